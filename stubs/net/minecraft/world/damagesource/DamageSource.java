// Stand-in de Minecraft : une source de dégâts (son genre et qui les cause).
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class DamageSource {
    private final ResourceKey<DamageType> genre;
    /**
     * One entity only; the game's keeps causing and direct entities apart.
     */
    @Nullable
    private final Entity auteur;

    public DamageSource(ResourceKey<DamageType> genre, @Nullable Entity auteur) {
        this.genre = genre;
        this.auteur = auteur;
    }

    public boolean is(ResourceKey<DamageType> cle) {
        return genre.equals(cle);
    }

    @Nullable
    public Entity getEntity() {
        return auteur;
    }

    public boolean isCreativePlayer() {
        return auteur instanceof Player joueur && joueur.getAbilities().instabuild;
    }
}
