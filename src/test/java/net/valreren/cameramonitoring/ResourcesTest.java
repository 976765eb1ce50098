/*
 * Boots the game registries, runs the mod initialiser against a temporary config folder, and then
 * audits the resources tree. Every JSON file must parse, and each of the mod's blocks needs a
 * blockstate and a loot table whose first entry drops that block. Each item needs an item
 * definition, and each sound needs a sounds.json entry whose subtitle key is in en_us.json. Model
 * references are followed recursively by walk, and every texture literal in the client sources
 * must exist. Failures are gathered in problems rather than thrown, so a single run reports all of
 * them in one assertion message.
 */
package net.valreren.cameramonitoring;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.Bootstrap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Once the mod is initialised, the resource files cover every block, item and sound it registered, and
 * every model, texture and item they name exists.
 */
class ResourcesTest {
    /**
     * These paths are relative, so the test only finds the files when it runs with the project
     * root as the working directory.
     */
    private static final Path RES = Path.of("src/main/resources");
    private static final Path ASSETS = RES.resolve("assets/cameramonitoring");
    private static final Path SRC = Path.of("src/main/java/net/valreren/cameramonitoring");
    /**
     * Captures the textures/….png argument of CameraMonitoring.id calls written as a string
     * literal; an id built any other way is not matched.
     */
    private static final Pattern CODE_TEXTURE = Pattern.compile("CameraMonitoring\\.id\\(\"(textures/[a-z_/]+\\.png)\"\\)");

    /**
     * JUnit creates a new instance for each test method, so this list starts empty every time.
     */
    private final List<String> problems = new ArrayList<>();

    @TempDir
    Path dir;

    @Test
    void everyRegisteredIdHasItsResourcesAndEveryReferenceResolves() throws IOException {
        // Bootstrap must run before the mod registers into the built-in registries, and the config
        // directory is pointed at the temporary folder so initialisation writes its files there.
        Bootstrap.bootStrap();
        FabricLoader.getInstance().setConfigDir(dir);
        new CameraMonitoring().onInitialize();
        try (Stream<Path> files = Files.walk(RES)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".json")).toList()) {
                try {
                    // The parse result is discarded; this pass only catches syntax errors,
                    // reported with the parser's message.
                    JsonParser.parseString(Files.readString(file));
                } catch (RuntimeException e) {
                    problems.add(file + " does not parse: " + e.getMessage());
                }
            }
        }
        List<String> blocks = names(BuiltInRegistries.BLOCK);
        List<String> items = names(BuiltInRegistries.ITEM);
        List<String> sounds = names(BuiltInRegistries.SOUND_EVENT);
        // Guards against a vacuous pass when initialisation registered nothing in the mod's
        // namespace.
        assertTrue(!blocks.isEmpty() && !items.isEmpty() && !sounds.isEmpty());

        for (String block : blocks) {
            walk(read(ASSETS.resolve("blockstates/" + block + ".json")));
            // Only the first entry of the first pool is compared, so a loot table for block b must
            // drop "cameramonitoring:b" there.
            JsonObject loot = read(RES.resolve("data/cameramonitoring/loot_table/blocks/" + block + ".json"));
            String dropped = loot.getAsJsonArray("pools").get(0).getAsJsonObject()
                    .getAsJsonArray("entries").get(0).getAsJsonObject().get("name").getAsString();
            check(dropped.equals("cameramonitoring:" + block), "loot table of " + block + " drops " + dropped);
        }
        for (String item : items) {
            walk(read(ASSETS.resolve("items/" + item + ".json")));
        }
        JsonObject soundsJson = read(ASSETS.resolve("sounds.json"));
        JsonObject lang = read(ASSETS.resolve("lang/en_us.json"));
        for (String sound : sounds) {
            check(soundsJson.has(sound), "no sounds.json entry for " + sound);
            if (soundsJson.has(sound)) {
                // The subtitle is itself a lang key, which is then looked up in en_us.json.
                String subtitle = soundsJson.getAsJsonObject(sound).get("subtitle").getAsString();
                check(lang.has(subtitle), "no lang entry " + subtitle);
            }
        }
        // Only the client package is scanned for texture literals.
        try (Stream<Path> sources = Files.walk(SRC.resolve("client"))) {
            for (Path source : sources.filter(f -> f.toString().endsWith(".java")).toList()) {
                Matcher m = CODE_TEXTURE.matcher(Files.readString(source));
                while (m.find()) {
                    exists(ASSETS.resolve(m.group(1)), source.getFileName().toString());
                }
            }
        }
        assertTrue(problems.isEmpty(), String.join("\n", problems));
    }

    /** The paths of the mod's ids in a registry. */
    private static List<String> names(Registry<?> registry) {
        // Keeps ids whose namespace is the mod's and strips it, so "cameramonitoring:x" becomes
        // "x", which is the form the resource paths above are built from.
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(CameraMonitoring.MOD_ID))
                .map(Identifier::getPath).toList();
    }

    private JsonObject read(Path file) throws IOException {
        // A missing file is recorded once as a problem and replaced by an empty object, so walking
        // it finds nothing and the audit carries on.
        if (!exists(file, "registry")) {
            return new JsonObject();
        }
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }

    /** Follows "model", "base" and "parent" to model files, and model textures to PNGs. */
    private void walk(JsonElement element) throws IOException {
        // An array's elements are walked, and the isJsonObject check below then returns, since an
        // array is not an object.
        if (element.isJsonArray()) {
            for (JsonElement e : element.getAsJsonArray()) {
                walk(e);
            }
        }
        if (!element.isJsonObject()) {
            return;
        }
        for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
            JsonElement value = e.getValue();
            boolean modelRef = e.getKey().equals("model") || e.getKey().equals("base") || e.getKey().equals("parent");
            // A model reference that is not a plain string, such as an inline object under
            // "model", is skipped here rather than walked.
            if (modelRef && value.isJsonPrimitive()) {
                String ref = value.getAsString();
                // Only references in the mod's namespace are followed; for example
                // "cameramonitoring:block/x" leads to models/block/x.json, while vanilla parents
                // are ignored.
                if (ref.startsWith("cameramonitoring:")) {
                    walk(read(ASSETS.resolve("models/" + ref.substring(ref.indexOf(':') + 1) + ".json")));
                }
            } else if (e.getKey().equals("textures") && value.isJsonObject()) {
                // Each texture value is read as a string, and "cameramonitoring:block/x" maps to
                // textures/block/x.png.
                for (JsonElement texture : value.getAsJsonObject().asMap().values()) {
                    String ref = texture.getAsString();
                    if (ref.startsWith("cameramonitoring:")) {
                        exists(ASSETS.resolve("textures/" + ref.substring(ref.indexOf(':') + 1) + ".png"), "a model");
                    }
                }
            } else {
                // Any other key, such as variants or multipart lists, is searched recursively for
                // nested references.
                walk(value);
            }
        }
    }

    /**
     * Returns whether the file was found, so read can skip parsing a file that is not there.
     */
    private boolean exists(Path file, String namedBy) {
        boolean found = Files.isRegularFile(file);
        check(found, file + " (named by " + namedBy + ") is missing");
        return found;
    }

    private void check(boolean ok, String problem) {
        if (!ok) {
            problems.add(problem);
        }
    }
}
