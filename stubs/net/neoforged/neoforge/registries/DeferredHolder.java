// Stand-in de NeoForge : une entrée de registre à venir ; get() répond une fois l'inscription faite.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<? extends Registry<R>> registre;
    private final ResourceLocation id;

    protected DeferredHolder(ResourceKey<? extends Registry<R>> registre, ResourceLocation id) {
        this.registre = registre;
        this.id = id;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registre, ResourceLocation id) {
        return new DeferredHolder<>(registre, id);
    }

    public ResourceLocation getId() {
        return id;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        // Looks the entry up again on every call rather than binding it once as NeoForge does; an
        // entry that is not yet registered still throws.
        Registry<R> r = (Registry<R>) BuiltInRegistries.REGISTRY.get(registre.location());
        if (r == null || !r.containsKey(id)) throw new NullPointerException("Trying to access unbound value: " + id);
        return (T) r.get(id);
    }

    @Override
    public T value() {
        return get();
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + id + "}";
    }
}
