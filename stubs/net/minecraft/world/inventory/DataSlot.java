// Stand-in de Minecraft : un entier d'un menu que le serveur tient à jour pour l'écran.
package net.minecraft.world.inventory;

public abstract class DataSlot {
    public abstract int get();

    public abstract void set(int valeur);

    public static DataSlot standalone() {
        return new DataSlot() {
            private int valeur;

            @Override
            public int get() {
                return valeur;
            }

            @Override
            public void set(int valeur) {
                this.valeur = valeur;
            }
        };
    }
}
