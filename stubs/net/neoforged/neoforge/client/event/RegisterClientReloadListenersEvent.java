// Stand-in de NeoForge : l'inscription des écouteurs de rechargement des ressources du client (bus du mod).
package net.neoforged.neoforge.client.event;

import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterClientReloadListenersEvent extends Event implements IModBusEvent {
    private final ReloadableResourceManager ressources;

    public RegisterClientReloadListenersEvent(ReloadableResourceManager ressources) {
        this.ressources = ressources;
    }

    public void registerReloadListener(PreparableReloadListener ecouteur) {
        ressources.registerReloadListener(ecouteur);
    }
}
