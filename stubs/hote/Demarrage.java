// Stand-in de l'hôte : le démarrage (mvn -q compile exec:java) ; ouvre une partie et la fait tourner vehicles.ticks ticks.
package hote;

public final class Demarrage {
    private Demarrage() {}

    public static void main(String[] arguments) {
        Monde monde = Monde.ouvrir();
        int ticks = Integer.getInteger("vehicles.ticks", 200);
        // Sur la sortie standard : sous « mvn -q », Maven tait la journalisation slf4j.
        System.out.println("Partie ouverte, le joueur en " + monde.joueur.blockPosition() + " ; " + ticks + " ticks à jouer");
        monde.tick(ticks);
        System.out.println(monde.serveur.getTickCount() + " ticks joués, heure du jour " + monde.niveau.getDayTime() + " : fin.");
    }
}
