package example;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/** Starts the host example in its own JVM, as the README's start does, types the lines and returns what it printed. */
final class HostRun {
    /** A security camera at 0 64 0 facing south and a dome camera at 4 64 0 facing north. */
    static final String[] TWO_CAMERAS = {"hold security_camera", "place 0 64 0 south", "hold dome_camera",
            "place 4 64 0 north", "tick 3"};
    /** A security camera at 0 64 0 facing south, which the player views. */
    static final String[] VIEWING = {"hold security_camera", "place 0 64 0 south", "tick 3", "/cm view 0 64 0",
            "tick 2"};

    private HostRun() {
    }

    /** Starts the host with this server config text written first. */
    static String runWithConfig(Path world, String config, String... lines) throws IOException, InterruptedException {
        java.nio.file.Files.createDirectories(world.resolveSibling("config"));
        java.nio.file.Files.writeString(world.resolveSibling("config").resolve("cameramonitoring-server.toml"), config);
        return run(world, lines);
    }

    static String run(Path world, String... lines) throws IOException, InterruptedException {
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        Path log = Files.createTempFile("host", ".out");
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dorg.slf4j.simpleLogger.log.mixin=warn", "-cp", classPath, "example.Main", world.toString())
                .redirectErrorStream(true).redirectOutput(log.toFile()).start();
        process.getOutputStream().write((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
        process.getOutputStream().close();
        if (!process.waitFor(60, TimeUnit.SECONDS)) {
            process.destroyForcibly().waitFor();
        }
        String output = new String(Files.readAllBytes(log), StandardCharsets.UTF_8);
        Files.delete(log);
        return output;
    }

    /** The lines of {@code first}, then {@code rest}. */
    static String[] concat(String[] first, String... rest) {
        return Stream.concat(Stream.of(first), Stream.of(rest)).toArray(String[]::new);
    }

    /** What each {@code world} line printed, in order. */
    static List<String> worlds(String out) {
        return Stream.of(out.split("> world\n")).skip(1).map(s -> s.substring(0, s.indexOf("\n> "))).toList();
    }

    /** What was printed from the line {@code from} up to the line {@code to} (or the end, when null). */
    static String between(String output, String from, String to) {
        int start = output.indexOf("> " + from + "\n");
        assertTrue(start >= 0, () -> "no line \"" + from + "\" in:\n" + output);
        int end = to == null ? -1 : output.indexOf("> " + to + "\n", start + 1);
        return output.substring(start, end < 0 ? output.length() : end);
    }

    static void assertHas(String output, String expected) {
        assertTrue(output.contains(expected), () -> "expected \"" + expected + "\" in:\n" + output);
    }
}
