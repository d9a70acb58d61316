// Stand-in de NeoForge : les entrées d'un mod pour un registre, créées quand le registre s'inscrit (RegisterEvent).
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registre;
    private final String espace;
    private final Map<ResourceLocation, Supplier<? extends T>> entrees = new LinkedHashMap<>();
    private boolean inscrit;

    protected DeferredRegister(ResourceKey<? extends Registry<T>> registre, String espace) {
        this.registre = registre;
        this.espace = espace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registre, String espace) {
        return new DeferredRegister<>(registre, espace);
    }

    public static Items createItems(String espace) {
        return new Items(espace);
    }

    public static Blocks createBlocks(String espace) {
        return new Blocks(espace);
    }

    public <I extends T> DeferredHolder<T, I> register(String nom, Supplier<? extends I> fournisseur) {
        if (inscrit) throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(espace, nom);
        if (entrees.putIfAbsent(id, fournisseur) != null) throw new IllegalArgumentException("Duplicate registration " + nom);
        return createHolder(registre, id);
    }

    protected <I extends T> DeferredHolder<T, I> createHolder(ResourceKey<? extends Registry<T>> registre, ResourceLocation id) {
        return DeferredHolder.create(registre, id);
    }

    /** S'accroche au bus du mod : les entrées se créent, dans l'ordre, quand leur registre s'inscrit. */
    public void register(IEventBus bus) {
        // Nothing stops a second call here, unlike NeoForge, which throws IllegalStateException
        // when a DeferredRegister is hooked to a bus twice.
        bus.addListener(RegisterEvent.class, this::inscrire);
    }

    private void inscrire(RegisterEvent evenement) {
        if (!evenement.getRegistryKey().equals(registre)) return;
        inscrit = true;
        entrees.forEach((id, fournisseur) -> evenement.register(registre, id, fournisseur::get));
    }

    public static class Items extends DeferredRegister<Item> {
        protected Items(String espace) {
            super(Registries.ITEM, espace);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected <I extends Item> DeferredHolder<Item, I> createHolder(ResourceKey<? extends Registry<Item>> registre, ResourceLocation id) {
            return (DeferredHolder<Item, I>) new DeferredItem<>(id);
        }

        public <I extends Item> DeferredItem<I> registerItem(String nom, Function<Item.Properties, ? extends I> fabrique) {
            return (DeferredItem<I>) this.<I>register(nom, () -> fabrique.apply(new Item.Properties()));
        }

        public DeferredItem<Item> registerSimpleItem(String nom) {
            return registerItem(nom, Item::new);
        }

        public DeferredItem<BlockItem> registerSimpleBlockItem(Holder<Block> bloc) {
            // This stub accepts only a DeferredHolder, so any other Holder fails the cast, while
            // NeoForge takes the name from any holder's resource key.
            return registerItem(((DeferredHolder<Block, ?>) bloc).getId().getPath(), p -> new BlockItem(bloc.value(), p));
        }
    }

    public static class Blocks extends DeferredRegister<Block> {
        protected Blocks(String espace) {
            super(Registries.BLOCK, espace);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected <I extends Block> DeferredHolder<Block, I> createHolder(ResourceKey<? extends Registry<Block>> registre, ResourceLocation id) {
            return (DeferredHolder<Block, I>) new DeferredBlock<>(id);
        }

        public <B extends Block> DeferredBlock<B> registerBlock(String nom, Function<BlockBehaviour.Properties, ? extends B> fabrique,
                                                               BlockBehaviour.Properties proprietes) {
            return (DeferredBlock<B>) this.<B>register(nom, () -> fabrique.apply(proprietes));
        }
    }
}
