// Stand-in de NeoForge : ce qui donne une capacité pour un objet et un contexte.
package net.neoforged.neoforge.capabilities;

import javax.annotation.Nullable;

@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
    @Nullable
    T getCapability(O objet, C contexte);
}
