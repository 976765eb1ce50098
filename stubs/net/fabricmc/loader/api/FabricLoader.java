// Stand-in for Fabric Loader's FabricLoader, written for this project.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The loader as the mod sees it: the config folder and the ids of the loaded mods. The host sets
 * both before it starts the mods.
 */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private volatile Path configDir = Path.of("run", "config");
    private final Set<String> loadedMods = ConcurrentHashMap.newKeySet();

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** The folder for config files ({@code run/config} unless the host set another); created on first use. */
    public Path getConfigDir() {
        try {
            java.nio.file.Files.createDirectories(configDir);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException("Cannot create config folder " + configDir, e);
        }
        return configDir;
    }

    public void setConfigDir(Path configDir) {
        this.configDir = configDir;
    }

    public boolean isModLoaded(String id) {
        return loadedMods.contains(id);
    }

    /** Marks a mod id as loaded (the host does this for each mod it starts). */
    public void addLoadedMod(String id) {
        loadedMods.add(id);
    }
}
