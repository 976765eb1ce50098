package net.valreren.cameramonitoring.module;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/**
 * One installed module: its type, its settings, and anything it needs to carry between ticks.
 */
public final class ModuleInstance {
    private final CameraModuleType type;
    /**
     * Only replaced through sanitise, so it holds exactly the type's option keys. Writes through
     * set go through the option's write.
     */
    private CompoundTag settings;

    /**
     * Runtime state the module keeps between ticks. Lives on the instance, so two modules of
     * the same type keep independent state. Not saved.
     */
    private final CompoundTag runtime = new CompoundTag();

    /** Whether the module is switched on. */
    private boolean enabled = true;

    public ModuleInstance(CameraModuleType type) {
        // The defaults are sanitised again by the next constructor, which changes nothing.
        this(type, type.defaultSettings());
    }

    public ModuleInstance(CameraModuleType type, CompoundTag settings) {
        this.type = type;
        // Stores a freshly built tag, so later changes to the caller's tag do not reach this
        // instance.
        this.settings = type.sanitise(settings);
    }

    public CameraModuleType type() { return type; }
    public Identifier id() { return type.id(); }

    public CompoundTag settings() { return settings; }

    /** Replaces the settings, dropping anything the type does not recognise. */
    public void applySettings(CompoundTag incoming) {
        this.settings = type.sanitise(incoming);
    }

    public <T> T get(ModuleOption<T> option) { return option.read(settings); }
    public <T> void set(ModuleOption<T> option, T value) { option.write(settings, value); }

    public CompoundTag runtime() { return runtime; }

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    // --- Persistence --------------------------------------------------------

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("Type", type.id().toString());
        tag.put("Settings", settings);
        tag.putBoolean("Enabled", enabled);
        return tag;
    }

    /**
     * Rebuilds an instance from its tag, or {@code null} when the type id is invalid or not
     * registered.
     */
    @Nullable
    public static ModuleInstance load(CompoundTag tag) {
        // A missing or unparsable Type gives a null id and a null result.
        Identifier id = Identifier.tryParse(tag.getStringOr("Type", ""));
        if (id == null) return null;
        CameraModuleType type = CameraModuleTypes.get(id);
        // Ids of types no longer registered are dropped here rather than failing.
        if (type == null) return null;

        // Stored settings pass through sanitise, so out-of-range or unknown values are repaired on
        // load.
        ModuleInstance instance = new ModuleInstance(type, tag.getCompoundOrEmpty("Settings"));
        // A missing flag means enabled, matching the field's default.
        instance.enabled = tag.getBooleanOr("Enabled", true);
        return instance;
    }

    /** Independent copy with its own settings; runtime state is not carried over. */
    public ModuleInstance copy() {
        // The copy starts with an empty runtime tag.
        ModuleInstance copy = new ModuleInstance(type, settings.copy());
        copy.enabled = enabled;
        return copy;
    }
}
