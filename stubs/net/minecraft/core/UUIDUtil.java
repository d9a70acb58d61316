// Stand-in de Minecraft : les codecs d'un UUID (en texte dans les données).
package net.minecraft.core;

import com.mojang.serialization.Codec;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class UUIDUtil {
    private UUIDUtil() {}

    public static final Codec<UUID> CODEC = Codec.STRING.xmap(UUID::fromString, UUID::toString);
    public static final StreamCodec<RegistryFriendlyByteBuf, UUID> STREAM_CODEC = new StreamCodec<>() {};
}
