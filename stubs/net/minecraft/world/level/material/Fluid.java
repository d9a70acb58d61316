// Stand-in de Minecraft : un fluide, reconnu par son nom dans les tags.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;

import hote.Etiquettes;

public class Fluid {
    public boolean is(TagKey<Fluid> tag) {
        return Etiquettes.contient(tag, BuiltInRegistries.FLUID.getKey(this));
    }
}
