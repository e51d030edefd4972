// Stand-in for the host class net.neoforged.fml.loading.FMLPaths.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Well-known folders of the game directory. The host may point them elsewhere, such as a test's
 * temporary folder.
 */
public enum FMLPaths {
    CONFIGDIR(Path.of("config"));

    private Path path;

    FMLPaths(Path path) {
        this.path = path;
    }

    public Path get() {
        return path;
    }

    /**
     * Points this folder elsewhere and creates it, as the loader does with its folders at start.
     */
    public void set(Path path) {
        try {
            Files.createDirectories(path);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        this.path = path;
    }
}
