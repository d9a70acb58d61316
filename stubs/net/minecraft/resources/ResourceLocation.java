// Stand-in de Minecraft : l'identifiant « espace:chemin » des registres et des ressources.
package net.minecraft.resources;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import javax.annotation.Nullable;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class ResourceLocation {
    public static final Codec<ResourceLocation> CODEC = Codec.STRING.comapFlatMap(
            texte -> {
                ResourceLocation lu = tryParse(texte);
                return lu == null ? DataResult.error(() -> "Not a valid resource location: " + texte) : DataResult.success(lu);
            }, ResourceLocation::toString);
    public static final StreamCodec<RegistryFriendlyByteBuf, ResourceLocation> STREAM_CODEC = new StreamCodec<>() {};

    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        if (!valide(namespace, "[a-z0-9_.-]*") || !valide(path, "[a-z0-9_./-]*"))
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in resource location: " + namespace + ":" + path);
        return new ResourceLocation(namespace, path);
    }

    public static ResourceLocation withDefaultNamespace(String path) {
        return fromNamespaceAndPath("minecraft", path);
    }

    public static ResourceLocation parse(String texte) {
        int deux = texte.indexOf(':');
        // A leading colon gives an empty namespace here; the game reads ":stone" as
        // minecraft:stone.
        return deux < 0 ? withDefaultNamespace(texte) : fromNamespaceAndPath(texte.substring(0, deux), texte.substring(deux + 1));
    }

    @Nullable
    public static ResourceLocation tryParse(String texte) {
        try {
            return parse(texte);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static boolean valide(String texte, String motif) {
        return texte.matches(motif);
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }
}
