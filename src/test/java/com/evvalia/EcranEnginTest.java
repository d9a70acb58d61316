/*
 * Drives the bike's screen through the client. It opens the menu with a sneaking click, reads the
 * text and tooltip drawn with the mouse at a point of the panel, and clicks buttons to switch the
 * ignition and the beacon. It also checks the jerrycan's bar, and its tooltip when the can sits in
 * the bike's chest.
 */
package com.evvalia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvalia.client.screen.VehicleScreen;
import com.evvalia.entity.VehicleEntity;
import com.evvalia.item.JerrycanItem;

import hote.Monde;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** L'écran de l'engin joué au client, et le jerrycan vu dans son coffre. */
class EcranEnginTest {
    private final Monde monde = Monde.ouvrirAvecClient();

    private void ouvrir(VehicleEntity engin) {
        // Sneak is held before the click so the click opens the menu rather than mounting; it is
        // never released, so later calls open the menu too.
        monde.touches(0, 0, true);
        monde.clicEntite(engin);
        monde.client.recevoir();
        assertTrue(monde.client.jeu.screen instanceof VehicleScreen);
    }

    /** L'écran tel que le client le dessine, la souris en (x, y) sur son panneau. */
    private GuiGraphics vu(int x, int y) {
        monde.client.recevoir();
        VehicleScreen ecran = (VehicleScreen) monde.client.jeu.screen;
        // x and y are offsets from the panel's top-left corner and are turned into screen
        // coordinates with getGuiLeft and getGuiTop before drawing.
        return monde.client.dessinerEcran(ecran.getGuiLeft() + x, ecran.getGuiTop() + y);
    }

    @Test
    void lEcranMontreJaugeEtEtatEtSesBoutonsMettentContactEtGyrophare() {
        VehicleEntity police = monde.apparaitre(Vehicles.POLICE.get(), 0.5, 64, 2.5);
        VehicleEntity trail = monde.apparaitre(Vehicles.TRAIL1.get(), 4.5, 64, 2.5);
        monde.tick(1);
        // Adding 500 before the screen opens is what makes it read 500 / 1000.
        police.ajouter(500, true);
        ouvrir(police);
        GuiGraphics contact = vu(30, 25);
        assertTrue(contact.textes.containsAll(List.of("Moto de police", "Carburant : 500 / 1000", "État : 100 %", "Moteur : 0 h / 60 h")));
        assertEquals(List.of("Mettre le contact"), contact.infobulle);
        assertEquals(List.of("Allumer le gyrophare"), vu(134, 25).infobulle);
        assertEquals(List.of("Réparez au garage avec des plaques de fer ou d'acier"), vu(60, 44).infobulle);

        // cliquer takes the same panel offsets as vu and returns whether a button reacted; the
        // entity state then confirms the switch.
        assertTrue(monde.client.cliquer(30, 25, 0) && police.contact());
        assertEquals(List.of("Couper le contact"), vu(30, 25).infobulle);
        assertTrue(monde.client.cliquer(134, 25, 0) && police.gyrophare());
        assertEquals(List.of("Éteindre le gyrophare"), vu(134, 25).infobulle);
        // Emptying slot 0 of the key container and ticking turns the ignition off, and the
        // button's tooltip changes to ask for the key.
        police.mecanique().cle().setItem(0, ItemStack.EMPTY);
        monde.tick(1);
        assertFalse(police.contact());
        assertEquals(List.of("Il faut la clé de cet engin pour démarrer"), vu(30, 25).infobulle);
        assertEquals(List.of("Clé de contact de cet engin"), vu(10, 25).infobulle);

        ouvrir(trail);
        assertNull(vu(134, 25).infobulle);
        // The trail bike has no beacon, so no tooltip appears at that spot and the click is
        // rejected.
        assertFalse(monde.client.cliquer(134, 25, 0) || trail.gyrophare());
    }

    @Test
    void leJerrycanMontreSaJaugeEtSonContenu() {
        JerrycanItem jerrycan = Vehicles.JERRYCAN.get();
        ItemStack pile = new ItemStack(jerrycan);
        assertTrue(jerrycan.isBarVisible(pile));
        // An empty can still shows its bar at width 0. 500 gives 7 and 1200 gives 13, the full
        // width of the vanilla durability bar, and at that point the bar is hidden.
        assertEquals(0, jerrycan.getBarWidth(pile));
        JerrycanItem.definir(pile, 500);
        assertEquals(7, jerrycan.getBarWidth(pile));
        assertEquals(0xE8A33D, jerrycan.getBarColor(pile));
        VehicleEntity engin = monde.apparaitre(Vehicles.TRAIL1.get(), 0.5, 64, 2.5);
        // A copy goes into the chest, so the later change to pile does not alter what the screen
        // shows.
        engin.coffre().setItem(0, pile.copy());
        ouvrir(engin);
        assertEquals(List.of("Jerrican d'essence", "Carburant : 500 / 1000"), vu(10, 70).infobulle);
        JerrycanItem.definir(pile, 1200);
        assertFalse(jerrycan.isBarVisible(pile));
        assertEquals(13, jerrycan.getBarWidth(pile));
    }
}
