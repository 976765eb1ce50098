/*
 * Declares a view-affecting camera module type that chooses a false-colour palette, sets a
 * contrast percentage and switches highlighting of warm entities. It refuses to sit alongside the
 * night-vision type. Its accessors read each setting from the ModuleInstance they are given.
 */
package net.valreren.cameramonitoring.module.types;

import java.util.List;

import net.valreren.cameramonitoring.module.CameraModuleType;
import net.valreren.cameramonitoring.module.CameraModuleTypes;
import net.valreren.cameramonitoring.module.ModuleInstance;
import net.valreren.cameramonitoring.module.ModuleOption;

/**
 * Renders the feed as a heat map through a false-colour palette, optionally highlighting warm
 * entities. Cannot be combined with night vision.
 */
public class InfraredModule extends CameraModuleType {

    public enum Palette { IRONBOW, WHITE_HOT, BLACK_HOT, RAINBOW }

    public static final ModuleOption.Enumerated<Palette> PALETTE = new ModuleOption.Enumerated<>("palette",
            "cameramonitoring.option.palette", Palette.IRONBOW, Palette.class);
    public static final ModuleOption.Int CONTRAST = new ModuleOption.Int("contrast", "cameramonitoring.option.contrast", 120, 50, 250, 10,
            "cameramonitoring.unit.percent");
    public static final ModuleOption.Bool HIGHLIGHT_ENTITIES = new ModuleOption.Bool("highlight", "cameramonitoring.option.highlight_warm", true);

    private static final List<ModuleOption<?>> OPTIONS = List.of(PALETTE, CONTRAST, HIGHLIGHT_ENTITIES);

    public InfraredModule() {
        super(0xFFE0A63F);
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
     * Compares by identity with the registered night-vision type, so only that exact instance
     * counts as a conflict.
     */
    @Override
    public boolean conflictsWith(CameraModuleType other) {
        return other == CameraModuleTypes.NIGHT_VISION;
    }

    public Palette palette(ModuleInstance module) {
        return module.get(PALETTE);
    }

    /**
     * A stored 120 gives a contrast factor of 1.2f, and 250 gives 2.5f.
     */
    public float contrast(ModuleInstance module) {
        return module.get(CONTRAST) / 100f;
    }

    public boolean highlightWarm(ModuleInstance module) {
        return module.get(HIGHLIGHT_ENTITIES);
    }
}
