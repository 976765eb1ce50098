/*
 * Checks how CMServerConfig.SPEC loads a TOML file: a missing file is written out with defaults,
 * edited values are read back, and out-of-range or unparseable values fall back to their defaults
 * and are rewritten. The last test builds its own spec to show a value defined after a popped
 * section is still read. CONFIG is static and shared, so each test is followed by a load that puts
 * the defaults back.
 */
package net.valreren.cameramonitoring.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerConfigTest {
    @TempDir
    Path dir;

    @AfterEach
    void restoreDefaults() {
        // Nothing ever creates defaults.toml, so this load starts from a missing file and leaves
        // every value at its default.
        CMServerConfig.SPEC.load(dir.resolve("defaults.toml"));
    }

    @Test
    void newFileIsWrittenWithDefaultsAndReadBack() throws Exception {
        Path file = dir.resolve("server.toml");
        CMServerConfig.SPEC.load(file);

        String text = Files.readString(file);
        assertTrue(text.contains("[limits]"), text);
        assertTrue(text.contains("maxCamerasPerWorld = 2048"), text);
        assertEquals(2048, CMServerConfig.CONFIG.maxCamerasPerWorld.get());

        Files.writeString(file, text.replace("maxCamerasPerWorld = 2048", "maxCamerasPerWorld = 7"));
        CMServerConfig.SPEC.load(file);
        assertEquals(7, CMServerConfig.CONFIG.maxCamerasPerWorld.get());
        assertTrue(Files.readString(file).contains("maxCamerasPerWorld = 7"));
    }

    @Test
    void badValuesResetToTheirDefaults() throws Exception {
        Path file = dir.resolve("server.toml");
        // 999999 is out of range for the camera cap and "many" is not a number, so both must
        // revert, to 2048 and 5, and the corrected value must be written back to the file.
        Files.writeString(file, "[limits]\nmaxCamerasPerWorld = 999999\n[security]\nmaxPasswordAttempts = many\n");
        CMServerConfig.SPEC.load(file);

        assertEquals(2048, CMServerConfig.CONFIG.maxCamerasPerWorld.get());
        assertEquals(5, CMServerConfig.CONFIG.maxPasswordAttempts.get());
        assertTrue(Files.readString(file).contains("maxCamerasPerWorld = 2048"));
    }

    @Test
    void aValueDeclaredAfterAClosedSectionKeepsItsSetting() throws Exception {
        // configure returns the value the lambda yields paired with the built spec; "outer" is
        // defined after pop, outside the "inner" section.
        var pair = new ConfigSpec.Builder().configure(builder -> {
            builder.push("inner").define("flag", false);
            builder.pop();
            return builder.defineInRange("outer", 1, 0, 9);
        });
        Path file = dir.resolve("spec.toml");
        pair.getRight().load(file);

        // Editing the written text and loading again proves the value is matched and read, not
        // reset to 1.
        Files.writeString(file, Files.readString(file).replace("outer = 1", "outer = 5"));
        pair.getRight().load(file);
        assertEquals(5, pair.getLeft().get());
    }
}
