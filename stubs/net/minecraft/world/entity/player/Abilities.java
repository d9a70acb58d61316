// Stand-in de Minecraft : les capacités du joueur (créatif : il construit sans dépenser).
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean flying;
    public boolean instabuild;
}
