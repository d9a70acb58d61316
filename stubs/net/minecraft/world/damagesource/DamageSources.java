// Stand-in de Minecraft : la fabrique des sources de dégâts d'un monde.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource source(ResourceKey<DamageType> genre, @Nullable Entity auteur) {
        return new DamageSource(genre, auteur);
    }

    public DamageSource source(ResourceKey<DamageType> genre) {
        return source(genre, null);
    }

    public DamageSource generic() {
        return source(DamageTypes.GENERIC);
    }

    public DamageSource drown() {
        return source(DamageTypes.DROWN);
    }

    public DamageSource cactus() {
        return source(DamageTypes.CACTUS);
    }

    public DamageSource inWall() {
        return source(DamageTypes.IN_WALL);
    }

    public DamageSource playerAttack(Player joueur) {
        return source(DamageTypes.PLAYER_ATTACK, joueur);
    }
}
