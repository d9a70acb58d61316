/*
 * Listens to two server events. At server start it clears the engines kept by Moteurs. When
 * commands are registered it adds /garage usure <heures>. That command wears the engine of the
 * vehicle the player is riding up to the given hours, then reports both the requested value and
 * the value read back from the mechanics.
 */
package com.evvalia.usure;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.evvalia.entity.VehicleEntity;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

/** Remise à zéro au démarrage du serveur, et la commande d’usure. */
@EventBusSubscriber(modid = "moretransport_bike")
public final class Evenements {

    private Evenements() {}

    /** Au démarrage du serveur, les moteurs gardés en mémoire sont oubliés. */
    @SubscribeEvent
    static void auDepart(ServerStartingEvent evenement) {
        Moteurs.oublier();
    }

    /** /garage usure <heures> — use le moteur de l’engin monté jusqu’à ce nombre d’heures.
     * Réservé aux opérateurs. */
    @SubscribeEvent
    static void commandes(RegisterCommandsEvent evenement) {
        // requires(hasPermission(2)) limits the whole tree to operators, and the integer argument
        // rejects values outside 0 to 1000 before executes runs.
        evenement.getDispatcher().register(
                Commands.literal("garage").requires(source -> source.hasPermission(2))
                        .then(Commands.literal("usure").then(Commands.argument("heures", IntegerArgumentType.integer(0, 1000))
                                .executes(contexte -> {
                                    // This throws a command error when the source is not a player,
                                    // such as the server console.
                                    ServerPlayer joueur = contexte.getSource().getPlayerOrException();
                                    if (!(joueur.getVehicle() instanceof VehicleEntity engin)) {
                                        contexte.getSource().sendFailure(Component.translatable(
                                                "commands.moretransport_bike.garage.en_selle"));
                                        // Returning 0 marks the command as failed when the player
                                        // is not riding a VehicleEntity.
                                        return 0;
                                    }
                                    int heures = IntegerArgumentType.getInteger(contexte, "heures");
                                    // heuresTenues is read after userJusqua, so the success
                                    // message shows the state after the change.
                                    engin.mecanique().userJusqua(heures);
                                    contexte.getSource().sendSuccess(() -> Component.translatable(
                                            "commands.moretransport_bike.garage.usure", heures,
                                            engin.mecanique().heuresTenues()), false);
                                    return 1;
                                }))));
    }
}
