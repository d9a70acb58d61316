// Stand-in de Minecraft : la clé d'une donnée synchronisée d'entité (son rang et son sérialiseur).
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
