// Stand-in de Minecraft : une référence vers une valeur de registre.
package net.minecraft.core;

public interface Holder<T> {
    T value();

    static <T> Holder<T> direct(T valeur) {
        return () -> valeur;
    }
}
