// Stand-in de Minecraft : une ressource trouvée, qu'on ouvre pour la lire.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class Resource {
    private final Path fichier;

    /**
     * A file path; the game's Resource wraps a pack's stream supplier.
     */
    public Resource(Path fichier) {
        this.fichier = fichier;
    }

    public InputStream open() throws IOException {
        return Files.newInputStream(fichier);
    }

    public BufferedReader openAsReader() throws IOException {
        return Files.newBufferedReader(fichier, StandardCharsets.UTF_8);
    }
}
