// Stand-in de NeoForge : le rendu d'un joueur, juste avant (Pre) et juste après (Post) (bus du jeu).
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

public abstract class RenderPlayerEvent extends Event {
    private final Player joueur;
    private final float partialTick;
    private final PoseStack pose;

    protected RenderPlayerEvent(Player joueur, float partialTick, PoseStack pose) {
        this.joueur = joueur;
        this.partialTick = partialTick;
        this.pose = pose;
    }

    public Player getEntity() {
        return joueur;
    }

    public float getPartialTick() {
        return partialTick;
    }

    public PoseStack getPoseStack() {
        return pose;
    }

    /**
     * This Pre cannot be cancelled, unlike NeoForge's, which implements ICancellableEvent so a
     * listener can skip the player's rendering.
     */
    public static class Pre extends RenderPlayerEvent {
        public Pre(Player joueur, float partialTick, PoseStack pose) {
            super(joueur, partialTick, pose);
        }
    }

    public static class Post extends RenderPlayerEvent {
        public Post(Player joueur, float partialTick, PoseStack pose) {
            super(joueur, partialTick, pose);
        }
    }
}
