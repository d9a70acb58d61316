// Stand-in de Minecraft : les attributs de chaque type d'entité vivante (le joueur, puis ceux de EntityAttributeCreationEvent).
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class DefaultAttributes {
    private DefaultAttributes() {}

    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> ATTRIBUTS =
            new HashMap<>(Map.of(EntityType.PLAYER, Player.createAttributes().build()));

    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        AttributeSupplier a = ATTRIBUTS.get(type);
        if (a == null) throw new IllegalStateException("No attributes for entity type " + type.getDescriptionId());
        return a;
    }

    /** Ajoute ceux que le mod donne par EntityAttributeCreationEvent. */
    public static void ajouter(Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributs) {
        ATTRIBUTS.putAll(attributs);
    }
}
