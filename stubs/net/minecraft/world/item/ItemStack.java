// Stand-in de Minecraft : une pile d'objets, avec ses composants de données (sauvegardés par leur codec).
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.capabilities.ItemCapability;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

import hote.Etiquettes;
import hote.NbtJson;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    /** La forme des données : {"id": "ns:chemin", "count": 1}, le nombre pouvant manquer. */
    public static final Codec<ItemStack> CODEC = RecordCodecBuilder.create(i -> i.group(
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("id").forGetter(ItemStack::getItem),
            Codec.INT.optionalFieldOf("count", 1).forGetter(ItemStack::getCount)
    ).apply(i, ItemStack::new));
    /**
     * CODEC above reads and writes only id and count, so components are lost through it, while the
     * game's codec also carries them.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = new StreamCodec<>() {};

    @Nullable
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> composants = new LinkedHashMap<>();

    public ItemStack(ItemLike objet) {
        this(objet, 1);
    }

    public ItemStack(ItemLike objet, int nombre) {
        this.item = objet == null ? null : objet.asItem();
        this.count = nombre;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int nombre) {
        count = nombre;
    }

    public void grow(int n) {
        setCount(count + n);
    }

    public void shrink(int n) {
        grow(-n);
    }

    /** Retire n objets de cette pile et les rend dans une nouvelle. */
    public ItemStack split(int n) {
        int pris = Math.min(n, getCount());
        ItemStack part = copyWithCount(pris);
        shrink(pris);
        return part;
    }

    /** Consomme n objets, sauf pour qui a des ressources infinies (le créatif). */
    public void consume(int n, @Nullable LivingEntity qui) {
        if (qui == null || !qui.hasInfiniteMaterials()) shrink(n);
    }

    public ItemStack copy() {
        return copyWithCount(getCount());
    }

    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack copie = new ItemStack(item, n);
        copie.composants.putAll(composants);
        return copie;
    }

    /**
     * Comes only from the item's default here, whereas in the game the max stack size component of
     * a stack can change it.
     */
    public int getMaxStackSize() {
        return getItem().getDefaultMaxStackSize();
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1;
    }

    public boolean is(Item objet) {
        return getItem() == objet;
    }

    public boolean is(TagKey<Item> tag) {
        return Etiquettes.contient(tag, BuiltInRegistries.ITEM.getKey(getItem()));
    }

    @Nullable
    public <T> T get(DataComponentType<? extends T> genre) {
        @SuppressWarnings("unchecked") T v = (T) composants.get(genre);
        return v;
    }

    public <T> T getOrDefault(DataComponentType<? extends T> genre, T defaut) {
        T v = get(genre);
        return v != null ? v : defaut;
    }

    @Nullable
    public <T> T set(DataComponentType<? super T> genre, @Nullable T valeur) {
        @SuppressWarnings("unchecked") T avant = (T) (valeur == null ? composants.remove(genre) : composants.put(genre, valeur));
        return avant;
    }

    public Component getHoverName() {
        return getItem().getName(this);
    }

    /** Les lignes de l'infobulle : le nom, ce que l'objet y ajoute, puis ItemTooltipEvent sur le bus du jeu. */
    public List<Component> getTooltipLines(Item.TooltipContext contexte, @Nullable Player joueur, TooltipFlag drapeau) {
        // The game also adds component lines such as enchantments and, with advanced tooltips, the
        // item id, while here only the name, appendHoverText and the event fill the list.
        List<Component> lignes = new ArrayList<>();
        lignes.add(getHoverName());
        getItem().appendHoverText(this, contexte, lignes, drapeau);
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(this, lignes));
        return lignes;
    }

    /** NeoForge : avant useOn ; aucun objet d'ici ne s'en sert. */
    public InteractionResult onItemUseFirst(UseOnContext contexte) {
        // Always PASS, whereas NeoForge hands the call to the item's onItemUseFirst.
        return InteractionResult.PASS;
    }

    public DataComponentPatch getComponentsPatch() {
        return new DataComponentPatch(composants);
    }

    public InteractionResult useOn(UseOnContext contexte) {
        return getItem().useOn(contexte);
    }

    @Nullable
    public <T, C> T getCapability(ItemCapability<T, C> capacite, @Nullable C contexte) {
        return capacite.chercher(this, contexte);
    }

    @Nullable
    public <T> T getCapability(ItemCapability<T, Void> capacite) {
        return getCapability(capacite, null);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.is(b.getItem());
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.is(b.getItem()) && (a.isEmpty() && b.isEmpty() || a.composants.equals(b.composants));
    }

    /** {"id", "count", "components": {nom: valeur par son codec}} ; seuls les composants persistants sont écrits. */
    public Tag save(HolderLookup.Provider registres) {
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        CompoundTag balise = new CompoundTag();
        balise.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        balise.putInt("count", count);
        CompoundTag ecrits = new CompoundTag();
        composants.forEach((genre, valeur) -> ecrire(ecrits, genre, valeur));
        if (!ecrits.isEmpty()) balise.put("components", ecrits);
        return balise;
    }

    private static <T> void ecrire(CompoundTag ecrits, DataComponentType<T> genre, Object valeur) {
        @SuppressWarnings("unchecked") T v = (T) valeur;
        if (genre.codec() != null) ecrits.put(Objects.requireNonNull(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(genre)).toString(),
                NbtJson.versNbt(genre.codec().encodeStart(v).getOrThrow()));
    }

    public static Optional<ItemStack> parse(HolderLookup.Provider registres, Tag balise) {
        if (!(balise instanceof CompoundTag b)) return Optional.empty();
        ResourceLocation nom = ResourceLocation.tryParse(b.getString("id"));
        if (nom == null || !BuiltInRegistries.ITEM.containsKey(nom)) return Optional.empty();
        // Count is not range-checked here. The game rejects counts outside 1 to 99, while here a
        // zero or negative count gives an empty stack.
        ItemStack pile = new ItemStack(BuiltInRegistries.ITEM.get(nom), b.contains("count") ? b.getInt("count") : 1);
        CompoundTag lus = b.getCompound("components");
        for (String cle : lus.getAllKeys()) {
            DataComponentType<?> genre = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.tryParse(cle));
            if (genre != null && genre.codec() != null) lire(pile, genre, lus.get(cle));
        }
        return Optional.of(pile);
    }

    private static <T> void lire(ItemStack pile, DataComponentType<T> genre, Tag valeur) {
        genre.codec().parse(NbtJson.versJson(valeur)).result().ifPresent(v -> pile.set(genre, v));
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
