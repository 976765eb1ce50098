package net.valreren.cameramonitoring.module;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.IntSupplier;

import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.util.Mth;
import net.valreren.cameramonitoring.config.CMServerConfig;
import net.valreren.cameramonitoring.detection.DetectionFilter;

import org.jetbrains.annotations.Nullable;

/**
 * One setting a module exposes to the editor.
 *
 * The settings live in the module instance as a {@link net.minecraft.nbt.CompoundTag}, and each
 * option reads and writes its own value there under its {@link #key()}. Renaming a key makes
 * previously stored values fall back to the default.
 */
public abstract class ModuleOption<T> {
    private final String key;
    private final String translationKey;
    private final T defaultValue;

    /** What kind of control the editor should draw, and which NBT type this option stores. */
    public enum Kind {
        /** A checkbox. Stored as a boolean. */
        TOGGLE,
        /** A horizontal slider. Stored as an int; range and step live on the option. */
        SLIDER,
        /** A dropdown. Stored as the enum's name. Values are listed on the option. */
        ENUM,
        /** An entity-type picker. Stored as a {@code DetectionFilter}. */
        ENTITY_FILTER,
        /** A player picker backing an {@link Set} of UUIDs — see {@link Players}. Stored as a list of UUID arrays. */
        PLAYER_LIST
    }

    protected ModuleOption(String key, String translationKey, T defaultValue) {
        this.key = key;
        this.translationKey = translationKey;
        this.defaultValue = defaultValue;
    }

    public final String key() { return key; }

    /** Lang key for the row label. */
    public final String translationKey() { return translationKey; }

    public final T defaultValue() { return defaultValue; }

    public abstract Kind kind();

    /** Reads this option's value out of {@code tag}, falling back to the default when absent. */
    public abstract T read(CompoundTag tag);

    /** Writes {@code value} into {@code tag} in this option's representation. */
    public abstract void write(CompoundTag tag, T value);

    /** Rewrites this option's value in {@code tag} as read back from it. */
    public final void sanitise(CompoundTag tag) {
        // Normalises in place; for an Int, a stored 150 with max 100 is rewritten as 100.
        write(tag, read(tag));
    }

    // --- Concrete kinds -----------------------------------------------------

    public static final class Bool extends ModuleOption<Boolean> {
        public Bool(String key, String translationKey, boolean defaultValue) {
            super(key, translationKey, defaultValue);
        }
        @Override public Kind kind() { return Kind.TOGGLE; }
        /**
         * The contains check makes a missing key give the default. A present key of the wrong type
         * reads as false.
         */
        @Override public Boolean read(CompoundTag tag) { return tag.contains(key()) ? tag.getBooleanOr(key(), false) : defaultValue(); }
        @Override public void write(CompoundTag tag, Boolean value) { tag.putBoolean(key(), value); }
    }

    public static final class Int extends ModuleOption<Integer> {
        private final int min;
        private final int max;
        private final int step;
        /** Translation key of the unit shown beside the value. */
        private final String unitKey;
        /**
         * Server-configured starting value, or null when the option has none. Only consulted
         * once the server config has loaded.
         */
        @Nullable
        private final IntSupplier configuredDefault;

        public Int(String key, String translationKey, int defaultValue, int min, int max, int step, String unitKey) {
            this(key, translationKey, defaultValue, min, max, step, unitKey, null);
        }

        /**
         * @param defaultValue the in-game default, and the fallback when nothing is configured
         * @param configuredDefault the server setting a fresh module starts from, or null
         */
        public Int(String key, String translationKey, int defaultValue, int min, int max, int step, String unitKey,
            @Nullable IntSupplier configuredDefault) {
            super(key, translationKey, defaultValue);
            this.min = min;
            this.max = max;
            // A step below 1 is raised to 1. For example, a step of 0 or -5 becomes 1.
            this.step = Math.max(1, step);
            this.unitKey = unitKey;
            this.configuredDefault = configuredDefault;
        }

        public int min() { return min; }
        public int max() { return max; }
        public int step() { return step; }
        public String unitKey() { return unitKey; }

        @Override public Kind kind() { return Kind.SLIDER; }

        @Override
        public Integer read(CompoundTag tag) {
            // A present key of the wrong type reads as 0 and is then clamped.
            int value = tag.contains(key()) ? tag.getIntOr(key(), 0) : startingValue();
            // Clamped on read, so a stored 500 with max 100 reads as 100 even if the tag was never
            // sanitised.
            return Mth.clamp(value, min, max);
        }

        /**
         * Where a value with nothing stored starts: the configured default when there is one
         * and the server config has loaded, otherwise the default, clamped into the range.
         */
        public int startingValue() {
            int value = defaultValue();
            // The config is consulted only once it has loaded; earlier reads use defaultValue. A
            // configured 300 with max 200 starts at 200.
            if (configuredDefault != null && CMServerConfig.SPEC.isLoaded()) value = configuredDefault.getAsInt();
            return Mth.clamp(value, min, max);
        }

        /**
         * Writes are clamped as well, but not snapped to step. For example, 7 with step 5 is
         * stored as 7.
         */
        @Override public void write(CompoundTag tag, Integer value) { tag.putInt(key(), Mth.clamp(value, min, max)); }
    }

    public static final class Enumerated<E extends Enum<E>> extends ModuleOption<E> {
        private final Class<E> enumClass;
        private final List<E> values;

        public Enumerated(String key, String translationKey, E defaultValue, Class<E> enumClass) {
            super(key, translationKey, defaultValue);
            this.enumClass = enumClass;
            // Constants in declaration order; this is the order the dropdown lists them.
            this.values = List.of(enumClass.getEnumConstants());
        }

        public List<E> values() { return values; }
        public Class<E> enumClass() { return enumClass; }

        @Override public Kind kind() { return Kind.ENUM; }

        @Override
        public E read(CompoundTag tag) {
            if (tag.contains(key())) {
                String name = tag.getStringOr(key(), "");
                for (E value : values) {
                    // Matching ignores case. A name with no match, such as a renamed constant,
                    // falls back to the default.
                    if (value.name().equalsIgnoreCase(name)) return value;
                }
            }
            return defaultValue();
        }

        @Override public void write(CompoundTag tag, E value) { tag.putString(key(), value.name()); }
    }

    /** An entity filter, stored as a {@link DetectionFilter} compound. */
    public static final class Filter extends ModuleOption<DetectionFilter> {
        public Filter(String key, String translationKey) {
            super(key, translationKey, DetectionFilter.defaultFilter());
        }

        @Override public Kind kind() { return Kind.ENTITY_FILTER; }
        @Override public DetectionFilter read(CompoundTag tag) {
            // A missing key gives a fresh default filter rather than loading an empty compound.
            return tag.contains(key()) ? DetectionFilter.load(tag.getCompoundOrEmpty(key())) : DetectionFilter.defaultFilter();
        }
        @Override public void write(CompoundTag tag, DetectionFilter value) { tag.put(key(), value.save()); }
    }

    /**
     * A set of players, stored as a list of UUID int arrays. Malformed entries are dropped on
     * read, and both reading and writing stop at {@link #MAX_ENTRIES}.
     */
    public static final class Players extends ModuleOption<Set<UUID>> {
        /** Most players kept per option. */
        public static final int MAX_ENTRIES = 64;

        public Players(String key, String translationKey) {
            // The default is an immutable empty set; read always returns a new mutable set.
            super(key, translationKey, Set.of());
        }

        @Override public Kind kind() { return Kind.PLAYER_LIST; }

        @Override
        public Set<UUID> read(CompoundTag tag) {
            // LinkedHashSet keeps stored order and collapses duplicates, so repeats do not count
            // toward the cap.
            Set<UUID> result = new LinkedHashSet<>();
            ListTag list = tag.getListOrEmpty(key());
            // Stops once 64 valid UUIDs are collected. With 100 stored, the first 64 valid ones
            // are kept.
            for (int i = 0; i < list.size() && result.size() < MAX_ENTRIES; i++) {
                // Entries that are not int arrays become empty arrays. Anything other than 4 ints
                // (one 128-bit UUID) is skipped.
                int[] raw = list.getIntArray(i).orElse(new int[0]);
                if (raw.length == 4) result.add(UUIDUtil.uuidFromIntArray(raw));
            }
            return result;
        }

        @Override
        public void write(CompoundTag tag, Set<UUID> value) {
            ListTag list = new ListTag();
            for (UUID id : value) {
                // The set's iteration order decides which 64 are kept.
                if (list.size() >= MAX_ENTRIES) break;
                list.add(new IntArrayTag(UUIDUtil.uuidToIntArray(id)));
            }
            // Replaces any earlier list under this key.
            tag.put(key(), list);
        }
    }
}
