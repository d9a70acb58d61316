// Stand-in de Minecraft : les ressources des packs (ici les assets/ du classpath), par adresse.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    Optional<Resource> getResource(ResourceLocation adresse);

    /** Les fichiers sous ce dossier de chaque espace de noms, dont l'adresse passe le filtre. */
    Map<ResourceLocation, Resource> listResources(String dossier, Predicate<ResourceLocation> filtre);

    default InputStream open(ResourceLocation adresse) throws IOException {
        return getResource(adresse).orElseThrow(() -> new FileNotFoundException(adresse.toString())).open();
    }
}
