/*
 * Registers a /moto command whose livree and pot branches each take one word and let a rider
 * choose a livery or exhaust by name. Suggestions merge the names from every Variantes entry.
 * Execution then checks the name against the list of the vehicle the player is riding. Both
 * branches run through changer, which receives the list getter, the setter applied by index and
 * the label used in messages.
 */
package com.evvalia.commande;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.evvalia.entity.Variantes;
import com.evvalia.entity.VehicleEntity;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** /moto livree <nom> et /moto pot <nom> : choisir a la main. */
@EventBusSubscriber(modid = "moretransport_bike")
public final class CommandeMoto {
    private CommandeMoto() {}

    @SubscribeEvent
    static void enregistrer(RegisterCommandsEvent evenement) {
        // The two branches differ only in the list getter, the VehicleEntity setter and the label,
        // so a new choice type needs one more branch of the same shape.
        evenement.getDispatcher().register(
                Commands.literal("moto")
                        .then(Commands.literal("livree")
                                .then(Commands.argument("nom", StringArgumentType.word())
                                        .suggests((c, b) -> SharedSuggestionProvider.suggest(toutes(Variantes::livrees), b))
                                        .executes(c -> changer(c, Variantes::livrees, VehicleEntity::changerLivree, "livree"))))
                        .then(Commands.literal("pot")
                                .then(Commands.argument("nom", StringArgumentType.word())
                                        .suggests((c, b) -> SharedSuggestionProvider.suggest(toutes(Variantes::pots), b))
                                        .executes(c -> changer(c, Variantes::pots, VehicleEntity::changerPot, "pot")))));
    }

    /** Suggere les choix de tous les modeles, sans doublons ; changer verifie ensuite. */
    private static List<String> toutes(Function<Variantes, List<String>> liste) {
        // Suggestions may offer a name the current vehicle lacks, since they span all models;
        // distinct keeps a name shared by several models from appearing twice.
        return Variantes.toutes().values().stream().flatMap(v -> liste.apply(v).stream()).distinct().toList();
    }

    /**
     * Returns 1 on success and 0 on any refusal, as Brigadier command results.
     */
    private static int changer(CommandContext<CommandSourceStack> c, Function<Variantes, List<String>> liste,
                               BiConsumer<VehicleEntity, Integer> poser, String quoi) {
        ServerPlayer joueur = c.getSource().getPlayer();
        // A non-player source such as the console has no player, so the command stops with 0 and
        // no message.
        if (joueur == null) return 0;
        if (!(joueur.getVehicle() instanceof VehicleEntity engin)) {
            c.getSource().sendFailure(Component.literal("Il faut etre en selle."));
            return 0;
        }
        Variantes variantes = Variantes.de(engin.profil());
        String nom = StringArgumentType.getString(c, "nom");
        // The name's position in this vehicle's own list is what gets applied; with pots ["stock",
        // "sport"], "sport" gives 1. A vehicle without Variantes, or an absent name, gives -1.
        int rang = variantes == null ? -1 : liste.apply(variantes).indexOf(nom);
        if (rang < 0) {
            c.getSource().sendFailure(Component.literal("Cet engin n'a pas de " + quoi + " \"" + nom + "\"."));
            return 0;
        }
        // The setter receives the index, not the name, so it depends on the list order used just
        // above.
        poser.accept(engin, rang);
        c.getSource().sendSuccess(() -> Component.literal(quoi + " : " + nom), false);
        return 1;
    }
}
