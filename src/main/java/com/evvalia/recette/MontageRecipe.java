/*
 * Describes an assembly recipe: a result item and an ordered list of steps, each naming the item
 * to fit and a model location. CODEC reads and writes it as data with keys "result" and "etapes",
 * and FLUX sends it over the network. Serialiseur exposes both to the game. matches is always
 * false, so the game's own recipe lookup never picks it. Callers read steps by index through
 * etape.
 */
package com.evvalia.recette;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.evvalia.Vehicles;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/// Une recette de montage : les pièces qu'il faut, dans cet ordre, pour faire le résultat.
///
public record MontageRecipe(ItemStack resultat, List<MontageRecipe.Etape> etapes) implements Recipe<MontageInput>
{
    /**
     * Each entry of "etapes" is an object with "item", a registry item name, and "modele", a
     * resource location.
     */
    public static final MapCodec<MontageRecipe> CODEC = RecordCodecBuilder.mapCodec(constructeur -> constructeur.group(
        ItemStack.CODEC.fieldOf("result").forGetter(MontageRecipe::resultat),
        Etape.CODEC.listOf().fieldOf("etapes").forGetter(MontageRecipe::etapes)
    ).apply(constructeur, MontageRecipe::new));

    /**
     * The network form writes the result stack, then the step list, each step as an item registry
     * id plus a resource location.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MontageRecipe> FLUX = StreamCodec.composite(
        ItemStack.STREAM_CODEC, MontageRecipe::resultat,
        Etape.FLUX.apply(ByteBufCodecs.list()), MontageRecipe::etapes,
        MontageRecipe::new
    );

    /// L'étape de ce rang, ou `null` hors de la liste.
    public Etape etape(int rang)
    {
        // With three steps, ranks 0 to 2 return a step, while 3 or -1 return null.
        return rang >= 0 && rang < this.etapes.size() ? this.etapes.get(rang) : null;
    }

    /// Jamais satisfaite : le montage ne passe pas par la recherche de recettes du jeu.
    @Override
    public boolean matches(MontageInput entree, Level monde)
    {
        return false;
    }

    @Override
    public ItemStack assemble(MontageInput entree, HolderLookup.Provider registres)
    {
        // Returns a copy so that the caller can modify the stack without changing the recipe's
        // stored result.
        return this.resultat.copy();
    }

    @Override
    public boolean canCraftInDimensions(int largeur, int hauteur)
    {
        // No grid is read, so any size fits.
        return true;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registres)
    {
        // Returns the stored stack itself, not a copy.
        return this.resultat;
    }

    @Override
    public RecipeSerializer<?> getSerializer()
    {
        return Vehicles.MONTAGE_SERIALISEUR.get();
    }

    @Override
    public RecipeType<?> getType()
    {
        return Vehicles.MONTAGE.get();
    }

    /// Une pièce à poser : l'[Item] prescrit et le modèle posé avec elle.
    ///
    public record Etape(Item piece, ResourceLocation modele)
    {
        /**
         * A name missing from the item registry makes decoding fail.
         */
        public static final Codec<Etape> CODEC = RecordCodecBuilder.create(constructeur -> constructeur.group(
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("item").forGetter(Etape::piece),
            ResourceLocation.CODEC.fieldOf("modele").forGetter(Etape::modele)
        ).apply(constructeur, Etape::new));

        public static final StreamCodec<RegistryFriendlyByteBuf, Etape> FLUX = StreamCodec.composite(
            ByteBufCodecs.registry(Registries.ITEM), Etape::piece,
            ResourceLocation.STREAM_CODEC, Etape::modele,
            Etape::new
        );
    }

    public static class Serialiseur implements RecipeSerializer<MontageRecipe>
    {
        @Override
        public MapCodec<MontageRecipe> codec()
        {
            return MontageRecipe.CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, MontageRecipe> streamCodec()
        {
            return MontageRecipe.FLUX;
        }
    }
}
