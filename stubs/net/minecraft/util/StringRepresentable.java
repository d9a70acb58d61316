// Stand-in de Minecraft : une valeur qui a un nom sérialisé (les valeurs des propriétés de bloc).
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
