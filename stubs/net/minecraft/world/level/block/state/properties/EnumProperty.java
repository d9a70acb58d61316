// Stand-in de Minecraft : une propriété d'état dont les valeurs sont celles d'une énumération.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

import net.minecraft.util.StringRepresentable;

public class EnumProperty<T extends Enum<T> & StringRepresentable> extends Property<T> {
    protected EnumProperty(String nom, List<T> valeurs) {
        super(nom, valeurs);
    }

    @Override
    public String getName(T valeur) {
        return valeur.getSerializedName();
    }
}
