// Stand-in de Minecraft : les registres du jeu, dans l'ordre où le jeu les remplit (les blocs avant les objets).
package net.minecraft.core.registries;

import javax.annotation.Nullable;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    /** Le registre des registres, dans l'ordre de remplissage. */
    public static final MappedRegistry<Registry<?>> REGISTRY =
            new MappedRegistry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root")), null);

    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = registre(Registries.DATA_COMPONENT_TYPE, null);
    public static final Registry<SoundEvent> SOUND_EVENT = registre(Registries.SOUND_EVENT, null);
    /**
     * No default entry here; the game's fluid registry defaults to minecraft:empty.
     */
    public static final Registry<Fluid> FLUID = registre(Registries.FLUID, null);
    public static final Registry<Block> BLOCK = registre(Registries.BLOCK, "air");
    public static final Registry<EntityType<?>> ENTITY_TYPE = registre(Registries.ENTITY_TYPE, "pig");
    public static final Registry<Item> ITEM = registre(Registries.ITEM, "air");
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = registre(Registries.BLOCK_ENTITY_TYPE, null);
    public static final Registry<MenuType<?>> MENU = registre(Registries.MENU, null);
    public static final Registry<RecipeType<?>> RECIPE_TYPE = registre(Registries.RECIPE_TYPE, null);
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = registre(Registries.RECIPE_SERIALIZER, null);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = registre(Registries.CREATIVE_MODE_TAB, null);

    private static <T> Registry<T> registre(ResourceKey<Registry<T>> cle, @Nullable String defaut) {
        return Registry.register(REGISTRY, cle.location(),
                new MappedRegistry<>(cle, defaut == null ? null : ResourceLocation.withDefaultNamespace(defaut)));
    }
}
