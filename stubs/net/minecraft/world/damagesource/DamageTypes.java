// Stand-in de Minecraft : les clés des genres de dégâts dont le mod se sert.
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class DamageTypes {
    private DamageTypes() {}

    public static final ResourceKey<DamageType> GENERIC = cle("generic");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = cle("player_attack");
    public static final ResourceKey<DamageType> FALL = cle("fall");
    public static final ResourceKey<DamageType> DROWN = cle("drown");
    public static final ResourceKey<DamageType> IN_WALL = cle("in_wall");
    public static final ResourceKey<DamageType> CRAMMING = cle("cramming");
    public static final ResourceKey<DamageType> CACTUS = cle("cactus");
    public static final ResourceKey<DamageType> SWEET_BERRY_BUSH = cle("sweet_berry_bush");
    public static final ResourceKey<DamageType> FREEZE = cle("freeze");
    public static final ResourceKey<DamageType> HOT_FLOOR = cle("hot_floor");
    public static final ResourceKey<DamageType> FLY_INTO_WALL = cle("fly_into_wall");

    private static ResourceKey<DamageType> cle(String nom) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(nom));
    }
}
