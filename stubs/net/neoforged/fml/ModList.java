// Stand-in de NeoForge : la liste des mods chargés (le jeu, NeoForge et ce mod ; aucun autre).
package net.neoforged.fml;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ModList {
    private static final ModList LISTE = new ModList();

    private final Set<String> mods = ConcurrentHashMap.newKeySet();

    private ModList() {
        mods.add("minecraft");
        mods.add("neoforge");
    }

    public static ModList get() {
        return LISTE;
    }

    public boolean isLoaded(String id) {
        return mods.contains(id);
    }

    /** Le chargeur y inscrit le mod qu'il charge. */
    public void ajouter(String id) {
        mods.add(id);
    }
}
