package net.valreren.cameramonitoring.client;

import java.lang.reflect.Method;

import net.fabricmc.loader.api.FabricLoader;
import net.valreren.cameramonitoring.CameraMonitoring;

/**
 * Whether an Iris shader pack is drawing the world. Iris is read through its public API by
 * reflection, so nothing here needs Iris to be present.
 */
public final class IrisCompat {

    private static boolean resolved;

    /** Null while Iris is absent or its API could not be read; shader packs then count as off. */
    private static Object api;
    private static Method shaderPackInUse;

    private IrisCompat() {
    }

    /** True only while Iris is loaded and a shader pack is in use. */
    public static boolean shaderPackActive() {
        if (!resolve()) {
            return false;
        }
        try {
            return (Boolean) shaderPackInUse.invoke(api);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Dropped for good, so a broken API is logged once rather than every frame.
            CameraMonitoring.LOGGER.warn("Could not ask Iris whether a shader pack is in use", e);
            api = null;
            return false;
        }
    }

    private static boolean resolve() {
        if (!resolved) {
            resolved = true;
            if (FabricLoader.getInstance().isModLoaded("iris")) {
                try {
                    Class<?> irisApi = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
                    shaderPackInUse = irisApi.getMethod("isShaderPackInUse");
                    api = irisApi.getMethod("getInstance").invoke(null);
                } catch (ReflectiveOperationException | LinkageError e) {
                    CameraMonitoring.LOGGER.warn("Iris is loaded but its API could not be read", e);
                }
            }
        }
        return api != null;
    }
}
