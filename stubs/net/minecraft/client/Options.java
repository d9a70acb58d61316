// Stand-in de Minecraft : les options du joueur et ses touches (déplacement, saut, accroupi, inventaire).
package net.minecraft.client;

public class Options {
    public boolean pauseOnLostFocus = true;
    public boolean hideGui;
    /**
     * These keys carry no name, default key or category in this stub, unlike Minecraft, whose
     * KeyMapping is built with all three.
     */
    public final KeyMapping keyUp = new KeyMapping();
    public final KeyMapping keyDown = new KeyMapping();
    public final KeyMapping keyLeft = new KeyMapping();
    public final KeyMapping keyRight = new KeyMapping();
    public final KeyMapping keyJump = new KeyMapping();
    public final KeyMapping keyShift = new KeyMapping();
    public final KeyMapping keyInventory = new KeyMapping();
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);
    private final OptionInstance<Double> fovEffectScale = new OptionInstance<>(1.0D);
    private CameraType camera = CameraType.FIRST_PERSON;

    public OptionInstance<Integer> fov() {
        return fov;
    }

    public OptionInstance<Double> fovEffectScale() {
        return fovEffectScale;
    }

    public CameraType getCameraType() {
        return camera;
    }

    public void setCameraType(CameraType camera) {
        this.camera = camera;
    }
}
