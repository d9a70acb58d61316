// Stand-in de NeoForge : l'inscription des commandes au démarrage d'un serveur (bus du jeu).
package net.neoforged.neoforge.event;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.neoforged.bus.api.Event;

public class RegisterCommandsEvent extends Event {
    private final CommandDispatcher<CommandSourceStack> repartiteur;

    public RegisterCommandsEvent(CommandDispatcher<CommandSourceStack> repartiteur) {
        this.repartiteur = repartiteur;
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return repartiteur;
    }
}
