// Stand-in de Minecraft : le gestionnaire des ressources du client, sur les dossiers assets/ du classpath
// (assets/<espace>/<chemin>), et les écouteurs de rechargement qu'on lui inscrit.
package net.minecraft.server.packs.resources;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

import hote.Ressources;

public class ReloadableResourceManager implements ResourceManager {
    private final List<PreparableReloadListener> ecouteurs = new ArrayList<>();
    private Map<String, Path> fichiers;

    /** Les fichiers sous assets/, lus une fois (puis à chaque rechargement). */
    private Map<String, Path> fichiers() {
        if (fichiers == null) fichiers = Ressources.lister("assets");
        return fichiers;
    }

    public void registerReloadListener(PreparableReloadListener ecouteur) {
        ecouteurs.add(ecouteur);
    }

    /** Recharge : chaque écouteur relit les ressources. */
    public void recharger() {
        fichiers = null;
        for (PreparableReloadListener e : ecouteurs) {
            if (e instanceof ResourceManagerReloadListener r) r.onResourceManagerReload(this);
        }
    }

    @Override
    public Optional<Resource> getResource(ResourceLocation adresse) {
        return Optional.ofNullable(fichiers().get(adresse.getNamespace() + "/" + adresse.getPath())).map(Resource::new);
    }

    @Override
    public Map<ResourceLocation, Resource> listResources(String dossier, Predicate<ResourceLocation> filtre) {
        Map<ResourceLocation, Resource> trouvees = new LinkedHashMap<>();
        for (Map.Entry<String, Path> f : fichiers().entrySet()) {
            int barre = f.getKey().indexOf('/');
            ResourceLocation adresse = ResourceLocation.fromNamespaceAndPath(f.getKey().substring(0, barre), f.getKey().substring(barre + 1));
            if (adresse.getPath().startsWith(dossier + "/") && filtre.test(adresse)) trouvees.put(adresse, new Resource(f.getValue()));
        }
        return trouvees;
    }
}
