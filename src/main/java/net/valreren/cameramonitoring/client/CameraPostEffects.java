package net.valreren.cameramonitoring.client;

import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.valreren.cameramonitoring.CameraMonitoring;
import net.valreren.cameramonitoring.config.CMClientConfig;
import net.valreren.cameramonitoring.module.CameraModuleTypes;
import net.valreren.cameramonitoring.module.ModuleInstance;
import net.valreren.cameramonitoring.module.types.InfraredModule;
import net.valreren.cameramonitoring.module.types.NightVisionModule;

import org.jetbrains.annotations.Nullable;

/**
 * Drives the game renderer's post effect from the active camera's view modules.
 *
 * <p>The effect id encodes the quantised module settings, so a settings change selects a different
 * effect. No effect is applied when there is no session, post-processing is disabled in the config,
 * or an Iris shader pack is active.
 */
public final class CameraPostEffects {
    /**
     * The effect last handed to the renderer; apply() and clear() compare against it so the
     * renderer is only called on a change.
     */
    @Nullable
    private static Identifier active;

    private CameraPostEffects() {
    }

    /** Applies the right post effect for the current session, or clears it when none applies. */
    public static void refresh() {
        ClientCameraSession session = ClientState.session();
        if (session == null || !CMClientConfig.CONFIG.postProcessing.get()
                || IrisCompat.shaderPackActive()) {
            clear();
            return;
        }

        Identifier effect = effectFor(session);
        if (effect == null) {
            clear();
        } else {
            apply(effect);
        }
    }

    /** Refreshes the post effect; the session argument is not used. */
    public static void pushUniforms(@Nullable ClientCameraSession session) {
        refresh();
    }

    /** The specific effect (including its quantised intensities) for the session's modules, or {@code null}. */
    @Nullable
    private static Identifier effectFor(ClientCameraSession session) {
        // Infrared is checked first, so night vision is ignored when both view modules are
        // present.
        if (session.hasViewModule(CameraModuleTypes.INFRARED)) {
            ModuleInstance module = session.viewModule(CameraModuleTypes.INFRARED);
            // A module id mapped to no settings still counts as present, so this can be null; the
            // effect is then cleared.
            if (module == null) {
                return null;
            }
            InfraredModule mod = CameraModuleTypes.INFRARED;
            // Example: contrast 137 is clamped to 137, (137-50)/10 = 8.7 rounds to 9, giving 50 +
            // 90 = 140. Ids therefore only use 50, 60, ... 250.
            int contrast = step(module.get(InfraredModule.CONTRAST), 50, 250, 10);
            int palette = mod.palette(module).ordinal();
            int highlight = mod.highlightWarm(module) ? 1 : 0;
            // Any change in a quantised value gives a different id, which is what makes apply()
            // switch effects.
            return CameraMonitoring.id("infrared/c" + contrast + "_p" + palette + "_h" + highlight);
        }
        if (session.hasViewModule(CameraModuleTypes.NIGHT_VISION)) {
            ModuleInstance module = session.viewModule(CameraModuleTypes.NIGHT_VISION);
            if (module == null) {
                return null;
            }
            NightVisionModule mod = CameraModuleTypes.NIGHT_VISION;
            // Same quantising as contrast: gain lands on 25, 30, ... 200.
            int gain = step(module.get(NightVisionModule.GAIN), 25, 200, 5);
            int tint = mod.greenTint(module) ? 1 : 0;
            return CameraMonitoring.id("night_vision/g" + gain + "_t" + tint);
        }
        return null;
    }

    /** Clamps a value to the range and rounds it to the nearest {@code step} above {@code min}. */
    private static int step(int value, int min, int max, int step) {
        int clamped = Mth.clamp(value, min, max);
        // Also exact at the top end: (250-50)/10 = 20, so max maps to itself.
        return min + Math.round((clamped - min) / (float) step) * step;
    }

    private static void apply(Identifier effect) {
        // Unchanged effect: skip, so repeated refreshes do not reload it.
        if (Objects.equals(active, effect)) {
            return;
        }
        Minecraft.getInstance().gameRenderer.setSpectatedEntityPostEffect(effect);
        active = effect;
    }

    public static void clear() {
        // Only clears an effect this class set; with nothing active, the renderer is not touched.
        if (active == null) {
            return;
        }
        Minecraft.getInstance().gameRenderer.clearSpectatedEntityPostEffect();
        active = null;
    }

    public static boolean isActive() {
        return active != null;
    }
}
