/*
 * Declares a view-affecting camera module type with three settings: a gain percentage, a
 * noise-gate switch and a visualiser switch. The type keeps no per-camera state, and each accessor
 * reads its setting from the ModuleInstance it is given.
 */
package net.valreren.cameramonitoring.module.types;

import java.util.List;

import net.valreren.cameramonitoring.module.CameraModuleType;
import net.valreren.cameramonitoring.module.ModuleInstance;
import net.valreren.cameramonitoring.module.ModuleOption;

/**
 * Amplifies and filters the microphone feed, with an optional noise gate and visualiser.
 */
public class AudioModule extends CameraModuleType {

    public static final ModuleOption.Int GAIN = new ModuleOption.Int("gain", "cameramonitoring.option.audio_gain", 100, 10, 200, 10,
            "cameramonitoring.unit.percent");
    public static final ModuleOption.Bool NOISE_GATE = new ModuleOption.Bool("noise_gate", "cameramonitoring.option.noise_gate", true);
    public static final ModuleOption.Bool VISUALISER = new ModuleOption.Bool("visualiser", "cameramonitoring.option.audio_visualiser", true);

    private static final List<ModuleOption<?>> OPTIONS = List.of(GAIN, NOISE_GATE, VISUALISER);

    public AudioModule() {
        super(0xFFE0D23F);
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
     * Turns the stored percentage into a multiplier: a stored 150 gives 1.5f and the default 100
     * gives 1.0f.
     */
    public float gain(ModuleInstance module) {
        return module.get(GAIN) / 100f;
    }

    public boolean noiseGate(ModuleInstance module) {
        return module.get(NOISE_GATE);
    }

    public boolean visualiser(ModuleInstance module) {
        return module.get(VISUALISER);
    }
}
