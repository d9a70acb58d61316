/*
 * Starts a world with a client and opens each mod menu the way a player would, checking that the
 * client shows the matching container screen and draws a frame with it. It then checks that every
 * mod entity type and the three machine block entity types have a renderer, and that the mod's
 * spawn eggs return no tint. A second test rides a bike in third person and measures how far back
 * the camera sits. The world lives in instance fields, so each test gets a fresh one because JUnit
 * builds a new instance per test method.
 */
package com.evvalia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvalia.entity.VehicleEntity;
import com.evvalia.garage.Machines;
import com.evvalia.tuning.PiecesStyle;
import com.evvalia.usure.Garage;
import com.evvalia.usure.GarageMenu;

import hote.Monde;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;

import org.junit.jupiter.api.Test;

/** Au démarrage avec le client, chaque menu du mod ouvre son écran, chaque engin et machine a son rendu, les œufs leur teinte, une image se dessine. */
class ClientTest {
    private final Monde monde = Monde.ouvrirAvecClient();
    private final Minecraft jeu = monde.client.jeu;

    /** Pose la machine sur le sol et rend la case de son entité de bloc. */
    private BlockPos poser(ItemStack objet, BlockPos sol) {
        // The block entity type is looked up under the item's own registry name, so this only
        // works for machines whose item and block entity type share one id.
        var genre = BuiltInRegistries.BLOCK_ENTITY_TYPE.get(BuiltInRegistries.ITEM.getKey(objet.getItem()));
        monde.joueur.setItemInHand(InteractionHand.MAIN_HAND, objet);
        monde.clicBloc(sol, Direction.UP);
        monde.joueur.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // Returns the first block entity of that type in the level; orElseThrow fails the test if
        // the click placed nothing.
        return monde.niveau.entitesDeBlocDuMonde().stream().filter(e -> e.getType() == genre).findFirst().orElseThrow().getBlockPos();
    }

    @Test
    void chaqueMenuOuvreSonEcranEtChaqueEnginOuMachineASonRendu() {
        VehicleEntity engin = monde.apparaitre(Vehicles.TRAIL1.get(), 4.5, 64, 0.5);
        // A LinkedHashMap keeps insertion order, so the menus open one after another in this order
        // and a failure names the first one that broke.
        Map<MenuType<?>, Runnable> ouvertures = new LinkedHashMap<>();
        ouvertures.put(Vehicles.MENU.get(), () -> {
            // Sneaking while clicking opens the bike's menu instead of mounting it; sneak is
            // released right after so the later openers start from a normal stance.
            monde.touches(0, 0, true);
            monde.clicEntite(engin);
            monde.touches(0, 0, false);
        });
        ouvertures.put(Vehicles.BATI_MENU.get(), () -> monde.clicBloc(poser(new ItemStack(Vehicles.BATI_OBJET.get()),
                new BlockPos(-4, 63, 0)), Direction.UP));
        ouvertures.put(Garage.MENU.get(), () -> monde.joueur.openMenu(new SimpleMenuProvider((id, sac, qui) -> new GarageMenu(id, sac, engin),
                Component.literal("garage")), tampon -> tampon.writeVarInt(engin.getId())));
        ouvertures.put(PiecesStyle.MENU.get(), () -> PiecesStyle.ouvrir(monde.joueur, engin));
        ouvertures.put(PiecesStyle.MENU_PEINTURE.get(), () -> PiecesStyle.ouvrirPeinture(monde.joueur, engin));
        ouvertures.put(Machines.CABINE_MENU.get(), () -> monde.clicBloc(poser(new ItemStack(Machines.CABINE_OBJET.get()),
                new BlockPos(0, 63, 8)), Direction.UP));
        // Requires one opener for each menu the mod registers, so adding a menu without an entry
        // here makes this count fail.
        assertEquals(BuiltInRegistries.MENU.keySet().stream().filter(n -> n.getNamespace().equals(Vehicles.MODID)).count(), ouvertures.size());
        monde.tick(1);
        ouvertures.forEach((genre, ouvrir) -> {
            ouvrir.run();
            // Passes what the server sent to the client; the screen assertion just below depends
            // on this step.
            monde.client.recevoir();
            assertTrue(jeu.screen instanceof AbstractContainerScreen<?> ecran && ecran.getMenu().getType() == genre,
                    BuiltInRegistries.MENU.getKey(genre) + " : " + jeu.screen);
            // Draws one frame with the screen open, so a screen that throws while drawing fails
            // here; closing afterwards lets the next opener start with no menu open.
            monde.client.image(1.0F);
            jeu.player.closeContainer();
        });

        BuiltInRegistries.ENTITY_TYPE.keySet().stream().filter(n -> n.getNamespace().equals(Vehicles.MODID))
                .forEach(n -> assertNotNull(jeu.getEntityRenderDispatcher().rendus.get(BuiltInRegistries.ENTITY_TYPE.get(n)), n.toString()));
        for (var type : new Object[] {Vehicles.BATI_BE.get(), Machines.PONT_BE.get(), Machines.CABINE_BE.get()})
            assertNotNull(jeu.getBlockEntityRenderDispatcher().rendus.get(type), type.toString());
        // Les 20 œufs du mod restent sans teinte (-1) au lieu des couleurs par défaut de l'œuf.
        BuiltInRegistries.ITEM.keySet().stream().filter(n -> n.getNamespace().equals(Vehicles.MODID))
                .map(BuiltInRegistries.ITEM::get).filter(o -> o instanceof SpawnEggItem)
                .forEach(o -> assertEquals(-1, jeu.getItemColors().getColor(new ItemStack(o), 0), o.toString()));
    }

    @Test
    void uneImageAvecUnEnginMonteSeDessine() {
        VehicleEntity engin = monde.apparaitre(Vehicles.TRAIL1.get(), 2.5, 64, 0.5);
        monde.clicEntite(engin);
        jeu.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        monde.tick(2);
        // Compares against the client's copy of the bike, found by id, since the client level
        // holds its own entity objects.
        assertSame(jeu.level.getEntity(engin.getId()), jeu.player.getVehicle());
        // Le recul de la caméra passe par CameraEnSelle : 1,5 fois le recul d'office à l'arrêt.
        assertEquals(6.0F, jeu.gameRenderer.getMainCamera().recul, 1.0E-4F);
    }
}
