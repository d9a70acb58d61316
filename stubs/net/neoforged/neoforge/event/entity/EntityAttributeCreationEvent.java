// Stand-in de NeoForge : les attributs de base des types d'entité d'un mod (bus du mod).
package net.neoforged.neoforge.event.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class EntityAttributeCreationEvent extends Event implements IModBusEvent {
    private final Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributs = new HashMap<>();

    public void put(EntityType<? extends LivingEntity> type, AttributeSupplier attribut) {
        // Only repeats within this event throw here; NeoForge also rejects types that already have
        // vanilla default attributes.
        if (attributs.putIfAbsent(type, attribut) != null) throw new IllegalStateException("Duplicate DefaultAttributes entry: " + type.getDescriptionId());
    }

    public Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributs() {
        return attributs;
    }
}
