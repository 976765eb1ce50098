package net.valreren.cameramonitoring.module.types;

import java.util.List;

import net.valreren.cameramonitoring.module.CameraModuleType;
import net.valreren.cameramonitoring.module.ModuleInstance;
import net.valreren.cameramonitoring.module.ModuleOption;

/**
 * Adds extra zoom scaled by the bonus option, with an optional stabiliser that slows the servo.
 */
public class ZoomEnhancementModule extends CameraModuleType {

    /** Extra zoom at a 100% bonus. */
    private static final float MAX_BONUS = 4f;

    /**
     * Steps of 25 percent change the zoom in whole units: 25 gives 1, and 200 gives 8.
     */
    public static final ModuleOption.Int BONUS = new ModuleOption.Int("bonus", "cameramonitoring.option.zoom_bonus", 100, 25, 200, 25,
            "cameramonitoring.unit.percent");
    public static final ModuleOption.Bool STABILISER = new ModuleOption.Bool("stabiliser", "cameramonitoring.option.stabiliser", true);

    private static final List<ModuleOption<?>> OPTIONS = List.of(BONUS, STABILISER);

    public ZoomEnhancementModule() {
        super(0xFFC58FE0);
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
     * Extra zoom this module provides: {@link #MAX_BONUS} scaled by the bonus option.
     */
    @Override
    public float zoomBonus(net.valreren.cameramonitoring.module.ModuleInstance module) {
        // The default 100 gives 4.0, and the option's bounds give 1.0 to 8.0.
        return module.get(BONUS) / 100f * MAX_BONUS;
    }

    /** Whether the stabiliser is on; when it is, the servo runs at a reduced speed. */
    public boolean stabiliser(ModuleInstance module) {
        return module.get(STABILISER);
    }

    @Override
    public float servoSpeedMultiplier(ModuleInstance module) {
        // A factor of 0.85 leaves the servo at 85 percent of its speed.
        return module.get(STABILISER) ? 0.85f : 1f;
    }
}
