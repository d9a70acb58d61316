// Stand-in de NeoForge : l'inscription des entrées d'un registre, un registre à la fois (bus du mod).
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterEvent extends Event implements IModBusEvent {
    private final ResourceKey<? extends Registry<?>> cle;
    private final Registry<?> registre;

    public RegisterEvent(ResourceKey<? extends Registry<?>> cle, Registry<?> registre) {
        this.cle = cle;
        this.registre = registre;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return cle;
    }

    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> cle, ResourceLocation nom, Supplier<T> valeur) {
        if (this.cle.equals(cle)) Registry.register((Registry<T>) registre, nom, valeur.get());
    }
}
