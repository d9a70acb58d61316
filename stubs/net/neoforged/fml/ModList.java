// Stand-in de NeoForge : la liste des mods chargés (le jeu, NeoForge et ce mod ; un test peut en ajouter).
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

    /** Le chargeur y inscrit le mod qu'il charge ; un test y met ou en ôte un autre mod (`moreindustry_workshop`). */
    public void ajouter(String id) {
        mods.add(id);
    }

    public void retirer(String id) {
        mods.remove(id);
    }
}
