package com.evvalia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.parallel.Execution;
import org.junit.jupiter.api.parallel.ExecutionMode;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Les outils de capture, une scène par classe d'outil, lancés comme le développeur les lance : le démarrage
 * avec -Dvehicles.capture, chacun dans sa JVM (VehicleEntity lit la propriété au chargement, et un outil ne joue qu'une
 * scène par partie). La scène arrête le jeu d'elle-même, écrit ses images et journalise ce qu'elle mesure ; un nom
 * inconnu donne le type par défaut du registre, qui n'est pas un engin, et la scène va au bout sans lui.
 */
class CaptureTest {
    @Execution(ExecutionMode.CONCURRENT)
    @ParameterizedTest
    @CsvSource(delimiter = '|', textBlock = """
            trail1:solidite   | solidite_          | 2  | apres une chute de 16 blocs 76.0 / 80.0
            trail1:usure      | ecran_trail1_usure | 2  | rapport 0.4000
            trail1:peinture   | peinture_trail1_   | 15 | essai rouge_mat -> {tuning_peinture={caisse={rgb=11540504, finition="mat"}
            trail1:pont       | pont_trail1_       | 7  | redescendu, pont leve false, engin a 0.3125
            trail1:atelier    | atelier_           | 3  | etabli pose PASS
            trail1:cabine     | cabine_trail1_     | 12 | peint true couleur #D78331 ; rouge 16 -> 12
            trail1:films      | films_trail1_      | 16 | finition=BRILLANT, film=hexagones
            trail1:style      | style_trail1_      | 5  | selle rallye posee true, bulle haute posee true, bulle courte sans piece false
            trail1:pieces     | pieces_trail1_     | 9  | Capture terminee
            trail1:roues      | roues_             | 8  | 30 cases de machine, 30 repondent au courant
            trail1:suspension | suspension_trail1_ | 10 | Train[nom=avant, glissiere=true
            velo              | engin_             | 12 | engin inconnu velo
            """)
    void laSceneVaAuBoutDElleMeme(String scene, String images, int nombre, String mesure) throws Exception {
        File dossier = new File("target/run/screenshots");
        File[] anciennes = dossier.listFiles((d, nom) -> nom.startsWith(images));
        for (File f : anciennes == null ? new File[0] : anciennes) f.delete();
        Process jeu = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-XX:TieredStopAtLevel=1",
                "-cp", System.getProperty("java.class.path"), "-Dvehicles.capture=" + scene,
                "-Dlog4j2.loggerContextFactory=" + System.getProperty("log4j2.loggerContextFactory"), "hote.Demarrage")
                .redirectErrorStream(true).start();
        String journal = new String(jeu.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, jeu.waitFor(), journal);
        assertTrue(journal.contains("le jeu s'est arr") && journal.contains(mesure), journal);
        assertEquals(nombre, dossier.listFiles((d, nom) -> nom.startsWith(images)).length, journal);
    }
}
