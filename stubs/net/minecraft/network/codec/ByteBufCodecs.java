// Stand-in de Minecraft : les codecs réseau de base ; inertes, faute de réseau.
package net.minecraft.network.codec;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceKey;

public final class ByteBufCodecs {
    private ByteBufCodecs() {}

    public static final StreamCodec<RegistryFriendlyByteBuf, Integer> VAR_INT = new StreamCodec<>() {};
    public static final StreamCodec<RegistryFriendlyByteBuf, String> STRING_UTF8 = new StreamCodec<>() {};

    public static <T> StreamCodec<RegistryFriendlyByteBuf, T> registry(ResourceKey<? extends Registry<T>> registre) {
        return new StreamCodec<>() {};
    }

    public static <B, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        // Drops the element codec; the game's list encodes each element with it.
        return codec -> new StreamCodec<>() {};
    }
}
