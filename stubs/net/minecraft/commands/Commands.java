// Stand-in de Minecraft : les commandes d'un serveur (son répartiteur) et les fabriques de leurs nœuds.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

/**
 * The dispatcher starts empty, whereas Minecraft's Commands registers all built-in commands when
 * constructed.
 */
public class Commands {
    private final CommandDispatcher<CommandSourceStack> repartiteur = new CommandDispatcher<>();

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return repartiteur;
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String nom) {
        return LiteralArgumentBuilder.literal(nom);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String nom, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(nom, type);
    }
}
