// Stand-in de Minecraft : une touche du jeu, tenue ou non, et ses appuis pas encore lus.
package net.minecraft.client;

public class KeyMapping {
    private boolean enfoncee;
    private int appuis;

    public void setDown(boolean enfoncee) {
        if (enfoncee && !this.enfoncee) appuis++;
        this.enfoncee = enfoncee;
    }

    public boolean isDown() {
        return enfoncee;
    }

    public boolean consumeClick() {
        if (appuis == 0) return false;
        appuis--;
        return true;
    }
}
