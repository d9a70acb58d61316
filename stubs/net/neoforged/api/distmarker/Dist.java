// Stand-in de NeoForge : le côté où tourne le jeu.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
