package net.valreren.cameramonitoring.client;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Draws camera feeds through an active Iris shader pack. A second pipeline is built from the pipeline
 * manager's own factory and parked beside the world's pipeline; while the feeds draw, it is swapped
 * into the manager for the current dimension, and the world's own pipeline is put back afterwards.
 *
 * <p>Everything here is reflection against Iris, whose names are not API. If any of it fails, the
 * class stands down for good and {@link #blocks} reports that feeds cannot be drawn.
 */
public final class IrisFeedsPack {
    private static final Logger LOGGER = LoggerFactory.getLogger("cameramonitoring");

    /** The second pipeline is built this long after the first was seen: the pack settles. */
    private static final long SETTLE_MILLIS = 1000;

    private static boolean resolved;
    private static boolean broken;

    private static Method getPipelineManager;
    private static Method getCurrentDimension;
    private static Field managerPipeline;
    private static Field managerPerDimension;
    private static Field managerFactory;
    private static Class<?> shaderPipelineClass;
    private static Field initializedBlockIds;

    /** The second pipeline, built from the same factory and parked beside the world's own. */
    private static Object feedPipeline;
    private static Object builtBeside;
    private static Object builtFor;
    private static Object settlingWindow;
    private static long settlingSince;

    /** What was swapped out for the current frame, for {@link #end()} to put back. */
    private static boolean swapped;
    private static Object manager;
    private static Object dimension;
    private static Object savedPipeline;
    private static Object savedForDimension;
    private static Object[] hideHolders;
    private static Field[] hideFields;
    private static boolean[] hideSaved;

    private IrisFeedsPack() {
    }

    /** A shader pack is on, but feeds cannot be drawn through it. */
    public static boolean blocks() {
        // With no shader pack active this is false, whatever the reflection state.
        return IrisCompat.shaderPackActive() && !usable();
    }

    /** True when feeds can be drawn through the pack. */
    public static boolean usable() {
        return !broken && resolve();
    }

    /**
     * Swap our pipeline into the manager for the current dimension, building that pipeline first if
     * need be. Returns whether to draw.
     */
    public static boolean begin() {
        // Cleared first, so end() does nothing when this returns before swapping.
        swapped = false;
        if (!IrisCompat.shaderPackActive()) {
            return true; // no shader pack: draw normally
        }
        if (!usable()) {
            return false;
        }
        try {
            var owner = getPipelineManager.invoke(null);
            var key = getCurrentDimension.invoke(null);
            var pipelines = (Map<Object, Object>) managerPerDimension.get(owner);
            var pipeline = pipelines.get(key);

            if (!shaderPipelineClass.isInstance(pipeline)) {
                return false;
            }

            if (feedPipeline == null || builtBeside != pipeline || !key.equals(builtFor)) {
                // The old second pipeline is destroyed only when the world's pipeline or the
                // dimension has changed. If it was simply never built, there is nothing to
                // release.
                if (builtBeside != pipeline || !key.equals(builtFor)) {
                    release();
                }
                // wait until the world's pipeline has been the same one for a while before building beside it
                var now = System.currentTimeMillis();
                // A different pipeline object restarts the wait. If one is first seen at time t,
                // building happens no earlier than t + 1000 ms, and only after its block ids are
                // initialized.
                if (settlingWindow != pipeline) {
                    settlingWindow = pipeline;
                    settlingSince = now;
                }
                if (now - settlingSince < SETTLE_MILLIS || !initializedBlockIds.getBoolean(pipeline)) {
                    return false;
                }
                var built = ((java.util.function.Function<Object, Object>) managerFactory.get(owner))
                        .apply(key);
                if (!shaderPipelineClass.isInstance(built)) {
                    fail("The shader pack could not be built a second time for camera feeds", null);
                    return false;
                }
                // The world's pipeline had this flag set (checked above), so the new one is given
                // it too.
                initializedBlockIds.setBoolean(built, true);
                feedPipeline = built;
                builtBeside = pipeline;
                builtFor = key;
                LOGGER.info("Built a shader pipeline for camera feeds");
            }

            // Both the manager's current pipeline and the per-dimension entry are saved, because
            // both are overwritten below and end() puts both back.
            savedPipeline = managerPipeline.get(owner);
            savedForDimension = pipeline;
            manager = owner;
            dimension = key;
            pipelines.put(key, feedPipeline);
            managerPipeline.set(owner, feedPipeline);
            // Set only after both writes succeed. If either throws, nothing is marked for end() to
            // undo.
            swapped = true;
            hideHud();
            return true;
        } catch (Throwable e) {
            fail("Could not draw camera feeds through the shader pack", e);
            return false;
        }
    }

    /** Put the world's own pipeline back and restore the HUD flags. */
    public static void end() {
        if (!swapped) {
            return;
        }
        // Cleared before restoring, so a failing restore is never attempted a second time.
        swapped = false;
        restoreHud();
        try {
            ((Map<Object, Object>) managerPerDimension.get(manager)).put(dimension, savedForDimension);
            managerPipeline.set(manager, savedPipeline);
        } catch (Throwable e) {
            fail("Could not hand the window back to the shader pack", e);
        } finally {
            // The references are dropped even when the restore fails.
            manager = null;
            dimension = null;
            savedPipeline = null;
            savedForDimension = null;
        }
    }

    /**
     * Hides the GUI, and with it the hand, for the length of {@link #begin()}..{@link #end()},
     * remembering each flag's previous value for {@link #restoreHud()}.
     */
    private static void hideHud() {
        try {
            // The flag lookup runs once. After a failure the arrays are left empty, so later calls
            // hide nothing and do not retry.
            if (hideFields == null) {
                Class<?> minecraft = Class.forName("net.minecraft.client.Minecraft");
                var instance = minecraft.getMethod("getInstance").invoke(null);
                var holders = new ArrayList<>();
                var fields = new ArrayList<Field>();
                // Either flag may be missing; whichever exists is used.
                try {
                    Object options = minecraft.getField("options").get(instance);
                    fields.add(options.getClass().getField("hideGui"));
                    holders.add(options);
                } catch (NoSuchFieldException ignored) {
                }
                try {
                    var gui = minecraft.getField("gui").get(instance);
                    Object hud = gui.getClass().getField("hud").get(gui);
                    var isHidden = hud.getClass().getDeclaredField("isHidden");
                    isHidden.setAccessible(true);
                    fields.add(isHidden);
                    holders.add(hud);
                } catch (ReflectiveOperationException ignored) {
                }
                hideHolders = holders.toArray();
                hideFields = fields.toArray(new Field[0]);
                hideSaved = new boolean[hideFields.length];
            }
            for (int i = 0; i < hideFields.length; i++) {
                // The prior value is read before overwriting, so restoreHud puts back what the
                // player had.
                hideSaved[i] = hideFields[i].getBoolean(hideHolders[i]);
                hideFields[i].setBoolean(hideHolders[i], true);
            }
        } catch (Throwable e) {
            LOGGER.warn("Could not hide the hand from camera feeds", e);
            hideFields = new Field[0];
            hideHolders = new Object[0];
            hideSaved = new boolean[0];
        }
    }

    private static void restoreHud() {
        // Null until hideHud has run at least once.
        if (hideFields == null) {
            return;
        }
        for (int i = 0; i < hideFields.length; i++) {
            // Each flag is restored on its own, so one failure does not block the others.
            try {
                hideFields[i].setBoolean(hideHolders[i], hideSaved[i]);
            } catch (Throwable ignored) {
            }
        }
    }

    public static void release() {
        var pipeline = feedPipeline;
        // The fields are cleared before destroy, so a failing destroy still forces a rebuild next
        // time.
        feedPipeline = null;
        builtBeside = null;
        builtFor = null;
        if (pipeline != null) {
            try {
                pipeline.getClass().getMethod("destroy").invoke(pipeline);
            } catch (Throwable e) {
                LOGGER.warn("Could not release the camera feed shader pipeline", e);
            }
        }
    }

    private static boolean resolve() {
        // Resolution runs only once. Later calls return the cached outcome, and a failure is
        // permanent.
        if (resolved) {
            return !broken;
        }
        resolved = true;
        try {
            var iris = Class.forName("net.irisshaders.iris.Iris");
            var owner = Class.forName("net.irisshaders.iris.pipeline.PipelineManager");
            shaderPipelineClass = Class.forName("net.irisshaders.iris.pipeline.IrisRenderingPipeline");
            getPipelineManager = iris.getMethod("getPipelineManager");
            getCurrentDimension = iris.getMethod("getCurrentDimension");

            managerPipeline = owner.getDeclaredField("pipeline");
            managerPerDimension = owner.getDeclaredField("pipelinesPerDimension");
            managerFactory = owner.getDeclaredField("pipelineFactory");
            initializedBlockIds = shaderPipelineClass.getDeclaredField("initializedBlockIds");
            for (var f : new Field[] {managerPipeline, managerPerDimension, managerFactory, initializedBlockIds}) {
                f.setAccessible(true);
            }
            // Stand down if the fields do not have the expected types.
            if (!Map.class.isAssignableFrom(managerPerDimension.getType())
                    || !java.util.function.Function.class.isAssignableFrom(managerFactory.getType())) {
                throw new NoSuchFieldException("PipelineManager has another shape");
            }

            LOGGER.info("Camera feeds will be drawn through the shader pack while one is on");
            return true;
        } catch (Throwable e) {
            fail("This version of Iris is not one camera feeds know how to draw through", e);
            return false;
        }
    }

    private static void fail(String why, Throwable e) {
        // Only the first failure is logged. Nothing ever clears broken, so feeds stay off until
        // restart.
        if (!broken) {
            if (e == null) {
                LOGGER.error(why + "; panels will show their status instead");
            } else {
                LOGGER.error(why + "; panels will show their status instead", e);
            }
        }
        broken = true;
        // A broken state never keeps a second pipeline alive.
        release();
    }
}
