// Stand-in de Minecraft : les outils communs du jeu.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public final class Util {
    private Util() {}

    /** La fonction dont chaque résultat est gardé pour son argument. */
    public static <T, R> Function<T, R> memoize(Function<T, R> fonction) {
        Map<T, R> gardes = new ConcurrentHashMap<>();
        return t -> gardes.computeIfAbsent(t, fonction);
    }
}
