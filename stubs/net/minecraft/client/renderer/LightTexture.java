// Stand-in de Minecraft : la lumière tassée d'un rendu (lumière de bloc et du ciel, 0 à 15 chacune).
package net.minecraft.client.renderer;

public final class LightTexture {
    private LightTexture() {}

    public static final int FULL_BRIGHT = pack(15, 15);

    public static int pack(int bloc, int ciel) {
        return bloc << 4 | ciel << 20;
    }

    public static int block(int lumiere) {
        return lumiere >>> 4 & 15;
    }

    public static int sky(int lumiere) {
        return lumiere >>> 20 & 15;
    }
}
