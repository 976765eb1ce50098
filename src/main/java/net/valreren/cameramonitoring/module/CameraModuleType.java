package net.valreren.cameramonitoring.module;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.valreren.cameramonitoring.blockentity.SecurityCameraBlockEntity;

/**
 * The behaviour behind an installed module.
 *
 * An installed module is a {@link ModuleInstance}: one of these types, plus the settings and
 * runtime state of that particular copy. The type holds no per-copy data, so a single instance
 * serves every camera in the world.
 *
 * New module kinds are added by subclassing this, overriding the hooks they care about, and
 * registering them in {@link CameraModuleTypes}.
 */
public abstract class CameraModuleType {
    /**
     * Null until bindId runs; translationKey, displayName and description fail on an unbound type.
     */
    private Identifier id;
    private Supplier<? extends Item> item;
    private final int accentColor;

    protected CameraModuleType(int accentColor) {
        this.accentColor = accentColor;
    }

    public final void bindId(Identifier id) {
        // Binding is one-shot, so the same type object cannot be registered under two names.
        if (this.id != null) throw new IllegalStateException("Module type already bound to " + this.id);
        this.id = id;
    }

    public final Identifier id() { return id; }

    /** Lang key stem: {@code module.<namespace>.<path>}. */
    public final String translationKey() {
        return "module." + id.getNamespace() + "." + id.getPath();
    }

    public final MutableComponent displayName() { return Component.translatable(translationKey()); }
    public final MutableComponent description() { return Component.translatable(translationKey() + ".desc"); }

    public final int accentColor() { return accentColor; }

    // --- options ------------------------------------------------------------

    /** The settings this module exposes. */
    public List<ModuleOption<?>> options() { return List.of(); }

    /** Builds a fresh settings tag holding every option's default. */
    public final CompoundTag defaultSettings() {
        // Sanitising an empty tag makes every option fall back to its default.
        return sanitise(new CompoundTag());
    }

    /**
     * Forces {@code incoming} through each option's own codec, yielding a new tag holding
     * exactly the option keys.
     */
    public final CompoundTag sanitise(CompoundTag incoming) {
        // Builds a new tag, so keys no option claims are dropped and incoming is only read.
        CompoundTag clean = new CompoundTag();
        for (ModuleOption<?> option : options()) {
            copyOption(option, incoming, clean);
        }
        return clean;
    }

    /**
     * Captures T so the value read is accepted by write without a cast.
     */
    private static <T> void copyOption(ModuleOption<T> option, CompoundTag from, CompoundTag to) {
        option.write(to, option.read(from));
    }

    // --- server-side hooks --------------------------------------------------

    /** Whether {@link #serverTick} needs to run at all. */
    public boolean requiresServerTick() { return false; }

    /** How many server ticks pass between calls to {@link #serverTick}. */
    public int tickInterval() { return 20; }

    public void serverTick(SecurityCameraBlockEntity camera, ModuleInstance module) {}

    public void onInstalled(SecurityCameraBlockEntity camera, ModuleInstance module) {}

    public void onRemoved(SecurityCameraBlockEntity camera, ModuleInstance module) {}

    // --- viewer-facing hooks ------------------------------------------------

    /** Extra magnification this module adds. */
    public float zoomBonus(ModuleInstance module) { return 0f; }

    /** Multiplies the head slew rate. */
    public float servoSpeedMultiplier(ModuleInstance module) { return 1f; }

    // --- compatibility ------------------------------------------------------

    /** Whether this module and {@code other} cannot both be installed on one camera. */
    public boolean conflictsWith(CameraModuleType other) { return false; }

    // --- presentation to other mods ----------------------------------------

    /** Whether installing this module changes what the camera shows. */
    public boolean affectsView() { return false; }

    // --- item ---------------------------------------------------------------

    /** The item for this module, or air when none has been bound. */
    public final Item moduleItem() { return item == null ? Items.AIR : item.get(); }

    /** Binds the item once registration has created it. */
    public final void bindItem(Supplier<? extends Item> supplier) {
        // Unlike bindId, a later call simply replaces the supplier.
        this.item = supplier;
    }
}
