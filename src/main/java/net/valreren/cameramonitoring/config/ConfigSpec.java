/*
 * Declares typed config values through the nested Builder, then loads them from a sectioned key =
 * value text file and writes that file back with comments, defaults and ranges. The builder
 * records an ordered list of section and entry nodes, and configure hands that list to an
 * immutable spec along with whatever the factory returned. load reads the file into a map keyed by
 * dotted path and passes each entry's raw string through apply, which parses, range-checks and
 * falls back to the default. It then rewrites the whole file from the same node list, so the
 * output follows declaration order. Callers read settings through get on the value objects.
 */
package net.valreren.cameramonitoring.config;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.valreren.cameramonitoring.CameraMonitoring;

import org.apache.commons.lang3.tuple.Pair;

/**
 * A small config file specification.
 *
 * <p>Values are declared through a {@link Builder}, loaded from — and written back to — a commented,
 * sectioned text file, and kept up to date at runtime by assigning their {@link ConfigValue value}
 * objects.
 */
public final class ConfigSpec {

    /**
     * Sections and entries in declaration order; load applies entries in this order and write lays
     * out the file from it.
     */
    private final List<Node> nodes;
    /**
     * Set only after every entry has been applied, so a true reading means all values hold their
     * loaded settings.
     */
    private volatile boolean loaded;

    private ConfigSpec(List<Node> nodes) {
        // List.copyOf takes an unmodifiable snapshot, so the builder's later declarations cannot
        // reach this spec.
        this.nodes = List.copyOf(nodes);
    }

    /** {@code true} once {@link #load} has run — i.e. the values record the configured settings. */
    public boolean isLoaded() {
        return loaded;
    }

    // ----- values -------------------------------------------------------------------------

    public abstract static sealed class ConfigValue<T> implements Supplier<T> permits
            IntValue, DoubleValue, BooleanValue {

        /**
         * Full dotted path such as "cameras.maxPerWorld"; read stores file values under the same
         * form of key, and load looks entries up by it.
         */
        private final String path;
        private final List<String> comment;
        private final T defaultValue;
        /**
         * Starts at the default, so get before any load returns the declared default.
         */
        private volatile T value;

        private ConfigValue(String path, List<String> comment, T defaultValue) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        /** The current value. */
        @Override
        public T get() {
            return value;
        }

        public T getDefault() {
            return defaultValue;
        }

        /** Updates the value, or resets it to the default when it is unusable. */
        public void set(T newValue) {
            // Example: an IntValue with range 0 ~ 10 given 15 falls back to its default, and so
            // does null, because every accepts rejects null.
            value = accepts(newValue) ? newValue : defaultValue;
        }

        /**
         * Per-type validity check; set and apply both rely on it to decide between the candidate
         * and the default.
         */
        abstract boolean accepts(T candidate);

        /**
         * May throw a RuntimeException on malformed text; apply catches it and resets to the
         * default.
         */
        abstract T parse(String text);

        /**
         * A null result means the value has no range, and write then omits the range comment line.
         */
        abstract String rangeLine();

        String name() {
            // Last dotted segment, e.g. "maxPerWorld" for "cameras.maxPerWorld"; a path with no
            // dot is returned whole. write uses this as the key under the section header.
            int dot = path.lastIndexOf('.');
            return dot < 0 ? path : path.substring(dot + 1);
        }

        /** The dotted path of the enclosing section, e.g. "cameras" for "cameras.maxPerWorld"; "" at the top. */
        String section() {
            int dot = path.lastIndexOf('.');
            return dot < 0 ? "" : path.substring(0, dot);
        }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        private IntValue(String path, List<String> comment, int def, int min, int max) {
            super(path, comment, def);
            this.min = min;
            this.max = max;
        }

        @Override
        boolean accepts(Integer candidate) {
            // Both bounds are inclusive: with min 0 and max 10, both 0 and 10 pass.
            return candidate != null && candidate >= min && candidate <= max;
        }

        @Override
        Integer parse(String text) {
            return Integer.parseInt(text);
        }

        @Override
        String rangeLine() {
            return "Range: " + min + " ~ " + max;
        }
    }

    public static final class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        private DoubleValue(String path, List<String> comment, double def, double min, double max) {
            super(path, comment, def);
            this.min = min;
            this.max = max;
        }

        @Override
        boolean accepts(Double candidate) {
            // Bounds are inclusive, and a NaN read from the file never passes.
            return candidate != null && !candidate.isNaN() && candidate >= min && candidate <= max;
        }

        @Override
        Double parse(String text) {
            return Double.parseDouble(text);
        }

        @Override
        String rangeLine() {
            return "Range: " + min + " ~ " + max;
        }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        private BooleanValue(String path, List<String> comment, boolean def) {
            super(path, comment, def);
        }

        @Override
        boolean accepts(Boolean candidate) {
            return candidate != null;
        }

        @Override
        Boolean parse(String text) {
            // Only "true" or "false" in any letter case are recognised; text like "yes" or "1"
            // throws, and apply then logs it and uses the default.
            if (text.equalsIgnoreCase("true")) {
                return Boolean.TRUE;
            }
            if (text.equalsIgnoreCase("false")) {
                return Boolean.FALSE;
            }
            throw new IllegalArgumentException(text);
        }

        @Override
        String rangeLine() {
            return null;
        }
    }

    // ----- building ----------------------------------------------------------------------

    public static final class Builder {

        private final List<Node> nodes = new ArrayList<>();
        private final Deque<String> sections = new ArrayDeque<>();
        /**
         * Held until the next push or define takes it, then cleared.
         */
        private List<String> pendingComment = List.of();

        /** The comment placed above the next declared node. */
        public Builder comment(String... lines) {
            // Replaces rather than appends, so a second call before declaring anything discards
            // the first comment.
            pendingComment = List.of(lines);
            return this;
        }

        /** Starts a named section; everything declared after this, until {@link #pop}, lives in it. */
        public Builder push(String name) {
            // The section node gets the full dotted path: push("a") then push("b") records "a.b".
            // It also consumes any pending comment.
            sections.addLast(name);
            nodes.add(new Section(String.join(".", sections), takeComment()));
            return this;
        }

        public Builder pop() {
            // Adds no node. Entries declared afterwards are re-headed by write. Each pop must
            // follow a push, since removeLast throws on an empty deque.
            sections.removeLast();
            return this;
        }

        public IntValue defineInRange(String name, int def, int min, int max) {
            return add(new IntValue(path(name), takeComment(), def, min, max));
        }

        public DoubleValue defineInRange(String name, double def, double min, double max) {
            return add(new DoubleValue(path(name), takeComment(), def, min, max));
        }

        public BooleanValue define(String name, boolean def) {
            return add(new BooleanValue(path(name), takeComment(), def));
        }

        /** Lets {@code factory} declare its values, then returns them along with the spec. */
        public <T> Pair<T, ConfigSpec> configure(Function<Builder, T> factory) {
            // The factory runs first so every declaration is in nodes before the spec copies the
            // list. Declarations made on this builder after configure do not reach the returned
            // spec.
            T holder = factory.apply(this);
            return Pair.of(holder, new ConfigSpec(nodes));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            nodes.add(new Entry(value));
            return value;
        }

        private String path(String name) {
            // Inside sections "cameras" then "limits", name "max" becomes "cameras.limits.max"; at
            // top level it stays "max".
            return sections.isEmpty() ? name : String.join(".", sections) + "." + name;
        }

        private List<String> takeComment() {
            // Consuming the comment ties each comment to exactly one node, so it never repeats on
            // later values.
            List<String> comment = pendingComment;
            pendingComment = List.of();
            return comment;
        }
    }

    private sealed interface Node permits Section, Entry {}

    private record Section(String path, List<String> comment) implements Node {}

    private record Entry(ConfigValue<?> value) implements Node {}

    // ----- loading and saving --------------------------------------------------------------

    /** Reads {@code file} (when it exists), applies it, and rewrites the file with defaults filled in. */
    public synchronized void load(Path file) {
        Map<String, String> fileValues = new HashMap<>();
        if (Files.isRegularFile(file)) {
            try {
                fileValues = read(Files.readAllLines(file, StandardCharsets.UTF_8));
            } catch (IOException ex) {
                CameraMonitoring.LOGGER.warn("Could not read {}, using defaults", file, ex);
            }
        }

        for (Node node : nodes) {
            if (node instanceof Entry entry) {
                // An absent key yields null, which apply treats as "use the default".
                apply(entry.value(), fileValues.get(entry.value().path));
            }
        }
        // Set before the rewrite, so a failed write still leaves the spec marked as loaded.
        loaded = true;

        try {
            Files.createDirectories(file.getParent());
            // Writes the values as they stand after apply. Missing keys are added and rejected
            // values appear as their defaults.
            Files.writeString(file, write(), StandardCharsets.UTF_8);
        } catch (IOException ex) {
            CameraMonitoring.LOGGER.warn("Could not write {}", file, ex);
        }
    }

    private static <T> void apply(ConfigValue<T> value, String raw) {
        // Removing a line from the file therefore restores that value's default on the next load.
        if (raw == null) {
            value.set(value.getDefault());
            return;
        }
        try {
            T parsed = value.parse(raw);
            // Only warns here; the set call below swaps in the default because accepts already
            // returned false.
            if (!value.accepts(parsed)) {
                CameraMonitoring.LOGGER.warn("Config value {} = {} is out of range, using {}",
                        value.path, raw, value.getDefault());
            }
            value.set(parsed);
        } catch (RuntimeException ex) {
            CameraMonitoring.LOGGER.warn("Config value {} = {} is not valid, using {}",
                    value.path, raw, value.getDefault());
            value.set(value.getDefault());
        }
    }

    /** Parses {@code key = value} lines grouped under {@code [section]} headers, keyed by full path. */
    private static Map<String, String> read(List<String> lines) {
        Map<String, String> out = new HashMap<>();
        String section = "";
        for (String raw : lines) {
            // Everything from the first '#' onward is dropped, wherever it appears on the line.
            int comment = raw.indexOf('#');
            String line = (comment >= 0 ? raw.substring(0, comment) : raw).trim();
            if (line.isEmpty()) {
                continue;
            }
            if (line.startsWith("[") && line.endsWith("]")) {
                // "[cameras]" sets the section to "cameras". "[]" sets it back to "", so the
                // following keys are stored top-level; write relies on this.
                section = line.substring(1, line.length() - 1).trim();
                continue;
            }
            int equals = line.indexOf('=');
            // Skips lines with no '=' and lines starting with '=', which would have an empty key.
            if (equals <= 0) {
                continue;
            }
            String key = line.substring(0, equals).trim();
            String value = line.substring(equals + 1).trim();
            // Strips one pair of surrounding quotes, so "5" in quotes becomes 5. The length check
            // keeps a lone quote character from being taken as a pair.
            if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            // A key repeated in the file overwrites the earlier one, so the last occurrence wins.
            out.put(section.isEmpty() ? key : section + "." + key, value);
        }
        return out;
    }

    private String write() {
        StringBuilder out = new StringBuilder();
        String indent = "";
        // The section whose header was written last; entries before any header are top-level.
        String header = "";
        for (Node node : nodes) {
            if (node instanceof Section section) {
                // Puts a blank line between blocks but none at the start of the file.
                if (!out.isEmpty()) {
                    out.append('\n');
                }
                for (String line : section.comment()) {
                    out.append('#').append(line).append('\n');
                }
                // Section comments and headers are written unindented; only the entries below them
                // are indented.
                out.append('[').append(section.path()).append("]\n");
                // One tab per depth, e.g. "a.b" gives two tabs. The indent stays until the next
                // header. Entries before any section get none.
                indent = "\t".repeat(section.path().split("\\.").length);
                header = section.path();
            } else if (node instanceof Entry entry) {
                ConfigValue<?> value = entry.value();
                // A value declared after a pop lives in an enclosing section (or none, written "[]"),
                // so that section's header is written again before it.
                String home = value.section();
                if (!home.equals(header)) {
                    // Example: push a, define x, push b, define y, pop, define z writes "[a]"
                    // again before z. A top-level value after a pop writes "[]", which read maps
                    // back to the top level.
                    out.append("\n[").append(home).append("]\n");
                    indent = "\t".repeat(home.isEmpty() ? 0 : home.split("\\.").length);
                    header = home;
                }
                for (String line : value.comment) {
                    out.append(indent).append('#').append(line).append('\n');
                }
                // Every entry gets a Default line; the Range line follows only for types whose
                // rangeLine is non-null.
                out.append(indent).append("#Default: ").append(value.getDefault()).append('\n');
                String range = value.rangeLine();
                if (range != null) {
                    out.append(indent).append('#').append(range).append('\n');
                }
                // Writes the current value from get, which after load is the applied file value or
                // the default.
                out.append(indent).append(value.name()).append(" = ").append(value.get()).append('\n');
            }
        }
        return out.toString();
    }
}
