package net.valreren.cameramonitoring.client;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lets the camera feeds draw even while a shader pack is running.
 *
 * <p>For the duration of the feeds, Iris's current pipeline, and the one it
 * keeps for the current dimension, are replaced by a vanilla rendering
 * pipeline. Afterwards the saved ones are put back.
 *
 * <p>Iris is resolved reflectively, by name, so nothing here needs Iris to be
 * installed. Every failure degrades to the status panel rather than to a
 * broken client.
 */
public final class IrisFeeds {

    private static final Logger LOGGER = LoggerFactory.getLogger("cameramonitoring");

    private static boolean resolved;
    private static boolean broken;

    private static Method getPipelineManager;
    private static Method getCurrentDimension;
    private static Field managerPipeline;
    private static Field managerPerDimension;

    private static Object vanilla;

    private static boolean swapped;
    private static Object manager;
    private static Object dimension;
    private static Object savedPipeline;
    private static Object savedForDimension;

    private IrisFeeds() {
    }

    /**
     * Whether a shader pack is on and the camera feeds cannot be drawn past
     * it; the panels show their status text instead.
     */
    public static boolean blocks() {
        return IrisCompat.shaderPackActive() && !usable();
    }

    public static boolean usable() {
        return !broken && resolve();
    }

    /** Hand the window to the vanilla pipeline for the duration of the feeds. */
    public static void begin() {
        // Reset first, so end() restores nothing after a skipped or failed begin().
        swapped = false;
        if (!IrisCompat.shaderPackActive() || !usable()) {
            return;
        }
        try {
            Object pipelineManager = getPipelineManager.invoke(null);
            Object currentDimension = getCurrentDimension.invoke(null);
            Map<Object, Object> perDimension = (Map<Object, Object>) managerPerDimension.get(pipelineManager);

            // Both originals are saved before anything is replaced, so end() can put back exactly
            // what was there.
            savedPipeline = managerPipeline.get(pipelineManager);
            savedForDimension = perDimension.get(currentDimension);
            manager = pipelineManager;
            dimension = currentDimension;

            // The per-dimension entry is replaced as well as the current pipeline, so both point
            // at vanilla.
            perDimension.put(currentDimension, vanilla);
            managerPipeline.set(pipelineManager, vanilla);
            swapped = true;
        } catch (Throwable failure) {
            fail("Could not draw camera feeds past the shader pack", failure);
        }
    }

    /** Give the window back to the pack once the feeds are drawn. */
    public static void end() {
        if (!swapped) {
            return;
        }
        // Cleared before restoring, so a failing restore is never retried by a second end().
        swapped = false;
        try {
            Map<Object, Object> perDimension = (Map<Object, Object>) managerPerDimension.get(manager);
            // A null saved entry means the dimension had none before, so the key is removed rather
            // than mapped to null.
            if (savedForDimension == null) {
                perDimension.remove(dimension);
            } else {
                perDimension.put(dimension, savedForDimension);
            }
            managerPipeline.set(manager, savedPipeline);
        } catch (Throwable failure) {
            fail("Could not hand the window back to the shader pack", failure);
        } finally {
            // Dropped either way, so the pack's pipeline is not held between frames and the next
            // begin() saves afresh.
            manager = dimension = savedPipeline = savedForDimension = null;
        }
    }

    private static boolean resolve() {
        if (resolved) {
            // A later failure in begin() or end() also sets broken, which turns usable() off from
            // then on.
            return !broken;
        }
        // Set before trying, so a failed lookup happens once and is not retried every frame;
        // broken then answers for it.
        resolved = true;
        try {
            Class<?> irisClass = Class.forName("net.irisshaders.iris.Iris");
            Class<?> managerClass = Class.forName("net.irisshaders.iris.pipeline.PipelineManager");
            Class<?> vanillaClass = Class.forName("net.irisshaders.iris.pipeline.VanillaRenderingPipeline");

            getPipelineManager = irisClass.getMethod("getPipelineManager");
            getCurrentDimension = irisClass.getMethod("getCurrentDimension");

            managerPipeline = managerClass.getDeclaredField("pipeline");
            managerPerDimension = managerClass.getDeclaredField("pipelinesPerDimension");
            managerPipeline.setAccessible(true);
            managerPerDimension.setAccessible(true);
            // The unchecked Map casts in begin() and end() rely on this check.
            if (!Map.class.isAssignableFrom(managerPerDimension.getType())) {
                throw new NoSuchFieldException("pipelinesPerDimension is not a map");
            }

            // Allocate the vanilla pipeline without running its constructor
            Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            Object unsafe = unsafeField.get(null);
            vanilla = unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, vanillaClass);

            LOGGER.info("Camera feeds will be drawn without the shader pack while one is on");
            return true;
        } catch (Throwable failure) {
            fail("This version of Iris is not one camera feeds know how to draw past", failure);
            return false;
        }
    }

    private static void fail(String message, Throwable failure) {
        // Only the first failure is logged; later ones just keep broken set.
        if (!broken) {
            LOGGER.error(message + "; panels will show their status instead", failure);
        }
        broken = true;
    }
}
