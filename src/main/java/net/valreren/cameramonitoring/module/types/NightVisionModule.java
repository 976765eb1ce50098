/*
 * Declares a view-affecting camera module type with a brightness gain percentage, a green-tint
 * switch and a night-only switch. It refuses to sit alongside the infrared type, which mirrors
 * this check from its side. The accessors read each setting from the ModuleInstance they are
 * given.
 */
package net.valreren.cameramonitoring.module.types;

import java.util.List;

import net.valreren.cameramonitoring.module.CameraModuleType;
import net.valreren.cameramonitoring.module.CameraModuleTypes;
import net.valreren.cameramonitoring.module.ModuleInstance;
import net.valreren.cameramonitoring.module.ModuleOption;

/**
 * Brightens the feed, optionally with a green tint and only at night. Cannot be combined with
 * infrared.
 */
public class NightVisionModule extends CameraModuleType {

    public static final ModuleOption.Int GAIN = new ModuleOption.Int("gain", "cameramonitoring.option.gain", 100, 25, 200, 5,
            "cameramonitoring.unit.percent");
    public static final ModuleOption.Bool GREEN_TINT = new ModuleOption.Bool("tint", "cameramonitoring.option.green_tint", true);
    public static final ModuleOption.Bool AUTO_ONLY_AT_NIGHT = new ModuleOption.Bool("auto", "cameramonitoring.option.auto_night", false);

    private static final List<ModuleOption<?>> OPTIONS = List.of(GAIN, GREEN_TINT, AUTO_ONLY_AT_NIGHT);

    public NightVisionModule() {
        super(0xFF6FC96F);
    }

    @Override
    public List<ModuleOption<?>> options() {
        return OPTIONS;
    }

    @Override
    public boolean affectsView() {
        return true;
    }

    /**
     * Identity check against the registered infrared type, matching InfraredModule's own check.
     */
    @Override
    public boolean conflictsWith(CameraModuleType other) {
        return other == CameraModuleTypes.INFRARED;
    }

    /**
     * A stored 200 doubles the brightness factor to 2.0f, and the minimum option 25 gives 0.25f.
     */
    public float gain(ModuleInstance module) {
        return module.get(GAIN) / 100f;
    }

    public boolean greenTint(ModuleInstance module) {
        return module.get(GREEN_TINT);
    }

    public boolean onlyAtNight(ModuleInstance module) {
        return module.get(AUTO_ONLY_AT_NIGHT);
    }
}
