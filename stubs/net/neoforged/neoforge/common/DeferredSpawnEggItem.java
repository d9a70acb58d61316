// Stand-in de NeoForge : un œuf d'apparition dont le type d'entité vient d'une entrée à venir.
package net.neoforged.neoforge.common;

import java.util.function.Supplier;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.SpawnEggItem;

public class DeferredSpawnEggItem extends SpawnEggItem {
    private final Supplier<? extends EntityType<? extends Mob>> type;

    public DeferredSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int fond, int taches, Properties proprietes) {
        super(null, fond, taches, proprietes);
        this.type = type;
    }

    @Override
    protected EntityType<?> getDefaultType() {
        return type.get();
    }
}
