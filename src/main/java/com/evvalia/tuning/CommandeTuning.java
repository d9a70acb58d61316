/*
 * Registers the /moto essai test commands: paint a zone or the whole body, restore the factory
 * paint, or fit a style part. Each handler finds the target vehicle with engin, reads its current
 * Tuning, derives a changed one and stores it with poser. Every handler returns 1 on success and 0
 * on failure.
 */
package com.evvalia.tuning;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.evvalia.entity.VehicleEntity;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@EventBusSubscriber(modid = "moretransport_bike")
public final class CommandeTuning
{
    private CommandeTuning () {}

    @SubscribeEvent
    static void enregistrer(RegisterCommandsEvent evenement)
    {
        // The permission check on "essai" applies to every subcommand under it. When no finish is
        // given, the paint command uses "brillant".
        evenement.getDispatcher().register(Commands.literal("moto")
            .then(Commands.literal("essai").requires(s -> s.hasPermission(2))
                .then(Commands.literal("peinture")
                    .then(Commands.argument("zone", StringArgumentType.word())
                        .suggests((c, b) -> SharedSuggestionProvider.suggest(Stream.concat(Tuning.ZONES.stream(), Stream.of("tout")), b))
                        .then(Commands.argument("couleur", StringArgumentType.word())
                            .executes(c -> peindre(c, "brillant"))
                            .then(Commands.argument("finition", StringArgumentType.word())
                                .suggests((c, b) -> SharedSuggestionProvider.suggest(Arrays.stream(Tuning.Finition.values()).map(Tuning.Finition::nom), b))
                                .executes(c -> peindre(c, StringArgumentType.getString(c, "finition")))))))
                .then(Commands.literal("origine").executes(CommandeTuning::origine))
                .then(Commands.literal("piece")
                    .then(Commands.argument("emplacement", StringArgumentType.word())
                        .suggests((c, b) -> SharedSuggestionProvider.suggest(PiecesStyle.EMPLACEMENTS, b))
                        .then(Commands.argument("variante", StringArgumentType.word())
                            .suggests((c, b) -> SharedSuggestionProvider.suggest(PiecesStyle.VARIANTES.values().stream().flatMap(Collection::stream).distinct().toList(), b))
                            .executes(CommandeTuning::piece))))));
    }

    private static int peindre(CommandContext<CommandSourceStack> c, String finition)
    {
        VehicleEntity engin = engin(c);
        if (engin == null) return 0;

        // Each '#' is removed before hex parsing and only the low 24 bits are kept, so "#1E8F3A"
        // gives 0x1E8F3A. Text that is not hex sends the usage message.
        int rgb; try { rgb = Integer.parseInt(StringArgumentType.getString(c, "couleur").replace("#", ""), 16) & 0xFFFFFF; }
        catch (NumberFormatException e) { c.getSource().sendFailure(Component.literal("Couleur attendue en RRGGBB, par exemple 1E8F3A.")); return 0; }

        String zone = StringArgumentType.getString(c, "zone");
        Tuning.Couche couche = new Tuning.Couche(rgb, Tuning.Finition.de(finition));
        // peindre returns a Tuning that is reassigned to t, so each zone builds on the previous
        // result. Nothing reaches the vehicle until poser.
        Tuning t = Tuning.de(engin);

        // "tout" paints only the zones that appear in both ZONES and CARROSSERIE, so zones outside
        // the body keep their paint.
        if (zone.equals("tout"))
        {
            for (String z : Tuning.ZONES)
                if (Tuning.CARROSSERIE.contains(z)) t = t.peindre(z, couche);
        }
        else if (Tuning.ZONES.contains(zone)) t = t.peindre(zone, couche);
        else { c.getSource().sendFailure(Component.literal("Zone inconnue : " + zone)); return 0; }

        t.poser(engin);
        // %06X pads to six digits, so 0x0000FF prints as 0000FF.
        c.getSource().sendSuccess(() -> Component.literal("peinture " + zone + " : #" + String.format("%06X", rgb) + " " + couche.finition().nom()), false);
        return 1;
    }

    private static int origine(CommandContext<CommandSourceStack> c)
    {
        VehicleEntity engin = engin(c);
        if (engin == null) return 0;
        Tuning.de(engin).sansPeinture().poser(engin);
        c.getSource().sendSuccess(() -> Component.literal("peinture d'origine"), false);
        return 1;
    }

    private static int piece(CommandContext<CommandSourceStack> c)
    {
        VehicleEntity engin = engin(c);
        if (engin == null) return 0;
        String empl = StringArgumentType.getString(c, "emplacement"), var = StringArgumentType.getString(c, "variante");
        // The part is refused unless the vehicle has parts, the slot belongs to this vehicle, and
        // the variant is allowed for that slot.
        if (!PiecesStyle.aDesPieces(engin) || !PiecesStyle.emplacements(engin).contains(empl) || !PiecesStyle.choix(empl).contains(var))
        { c.getSource().sendFailure(Component.literal("Piece inconnue pour cet engin : " + empl + " " + var)); return 0; }

        Tuning.de(engin).avecPiece(empl, var).poser(engin);
        c.getSource().sendSuccess(() -> Component.literal("piece " + empl + " : " + var), false);
        return 1;
    }

    /// L'engin visé : celui qu'on chevauche, sinon le plus proche à huit blocs au plus.
    ///
    private static VehicleEntity engin(CommandContext<CommandSourceStack> c)
    {
        // A source that is not a player, such as the console, gives null, and the handlers then
        // return 0 without a message.
        ServerPlayer joueur = c.getSource().getPlayer(); if (joueur == null) return null;
        // The vehicle being ridden wins even if another one is closer.
        if (joueur.getVehicle() instanceof VehicleEntity v) return v;

        // The search box is the player's box grown by eight blocks on each axis, and the closest
        // vehicle is chosen by squared distance.
        List<VehicleEntity> proches = joueur.serverLevel().getEntitiesOfClass(VehicleEntity.class, joueur.getBoundingBox().inflate(8));
        VehicleEntity v = proches.stream().min(Comparator.comparingDouble(joueur::distanceToSqr)).orElse(null);
        if (v == null) c.getSource().sendFailure(Component.literal("Aucun engin a moins de huit blocs."));
        return v;
    }
}
