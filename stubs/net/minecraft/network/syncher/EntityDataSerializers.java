// Stand-in de Minecraft : les genres de données synchronisées dont le mod se sert.
package net.minecraft.network.syncher;

import net.minecraft.nbt.CompoundTag;

public final class EntityDataSerializers {
    private EntityDataSerializers() {}

    public static final EntityDataSerializer<Float> FLOAT = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<CompoundTag> COMPOUND_TAG = new EntityDataSerializer<>() {};
}
