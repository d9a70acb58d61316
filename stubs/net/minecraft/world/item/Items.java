// Stand-in de Minecraft : les objets du jeu dont le mod se sert, et les seize colorants.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Holds only four items plus the sixteen dyes; unlike Minecraft, the dyes get no constant fields.
 */
public final class Items {
    private Items() {}

    public static final Item AIR = inscrire("air", new Item(new Item.Properties()));
    public static final Item BUCKET = inscrire("bucket", new Item(new Item.Properties().stacksTo(16)));
    public static final Item IRON_INGOT = inscrire("iron_ingot", new Item(new Item.Properties()));
    public static final Item LAVA_BUCKET = inscrire("lava_bucket", new Item(new Item.Properties().stacksTo(1)));

    static {
        for (DyeColor c : DyeColor.values()) inscrire(c.getName() + "_dye", new DyeItem(c, new Item.Properties()));
    }

    private static Item inscrire(String nom, Item objet) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(nom), objet);
    }
}
