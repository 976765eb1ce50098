// Stand-in for Fabric Loader's FabricLoader, written for this project.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import com.google.gson.JsonParser;

/** The loader as the mod sees it: where config files go, which mods are loaded. The host may move the folder before it starts the mods. */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private volatile Path configDir = Path.of("run", "config");
    private volatile Set<String> modIds;

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** The folder for config files ({@code run/config} unless the host set another); created on first use. */
    public Path getConfigDir() {
        try {
            Files.createDirectories(configDir);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot create config folder " + configDir, e);
        }
        return configDir;
    }

    public void setConfigDir(Path configDir) {
        this.configDir = configDir;
    }

    /** True for the mods whose {@code fabric.mod.json} is on the class path (read once). */
    public boolean isModLoaded(String id) {
        if (modIds == null) {
            Set<String> ids = new HashSet<>();
            try {
                for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                    try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        ids.add(JsonParser.parseReader(in).getAsJsonObject().get("id").getAsString());
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot read fabric.mod.json", e);
            }
            modIds = Set.copyOf(ids);
        }
        return modIds.contains(id);
    }
}
