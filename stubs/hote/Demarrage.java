// Stand-in de l'hôte : le démarrage (mvn -q compile exec:java) ; ouvre une partie solo avec son client et la fait tourner
// jusqu'à Minecraft.stop() ou vehicles.ticks ticks (200 par défaut ; 20000 au plus quand vehicles.capture est posé).
package hote;

import net.minecraft.client.Minecraft;

public final class Demarrage {
    private Demarrage() {}

    public static void main(String[] arguments) {
        Monde monde = Monde.ouvrirAvecClient();
        Minecraft jeu = monde.client.jeu;
        int ticks = Integer.getInteger("vehicles.ticks", System.getProperty("vehicles.capture") == null ? 200 : 20000);
        // Sur la sortie standard : sous « mvn -q », Maven tait la journalisation slf4j.
        System.out.println("Partie ouverte avec son client, le joueur en " + jeu.player.blockPosition() + " ; " + ticks
                + " ticks au plus");
        int joues = 0;
        while (joues < ticks && jeu.isRunning()) {
            monde.tick(1);
            joues++;
        }
        System.out.println(joues + " ticks joués et autant d'images, heure du jour " + jeu.level.getDayTime()
                + (jeu.isRunning() ? "" : ", le jeu s'est arrêté") + " : fin.");
    }
}
