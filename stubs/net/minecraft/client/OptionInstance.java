// Stand-in de Minecraft : une option réglable, qui garde sa valeur.
package net.minecraft.client;

public class OptionInstance<T> {
    private T valeur;

    public OptionInstance(T valeur) {
        this.valeur = valeur;
    }

    public T get() {
        return valeur;
    }

    public void set(T valeur) {
        this.valeur = valeur;
    }
}
