package net.valreren.cameramonitoring.client;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.valreren.cameramonitoring.CameraMonitoring;

import org.jetbrains.annotations.Nullable;

import sun.misc.Unsafe;

/**
 * Draws camera feeds through the Iris shader pack.
 *
 * <p>A second pipeline is built for the feed, beside the window pipeline of the current dimension, with
 * the feed target standing in as the game's main render target. While a feed is drawn, that pipeline is
 * swapped in for the window pipeline and the feed target is made the main render target; both are handed
 * back afterwards. Building waits {@link #SETTLE_FRAMES} frames after the window pipeline changes and for
 * as long as its block ids are not initialized.
 *
 * <p>Iris has no API for this, so it is reached reflectively, once, and every failure degrades the panels
 * to their status message.
 */
public final class IrisFeedPass {
    /** Frames to wait after the window pipeline changes before a feed pipeline is built beside it. */
    private static final int SETTLE_FRAMES = 20;

    /**
     * The feed pipeline is kept only while both the window pipeline and the dimension it was built
     * beside stay the same.
     */
    @Nullable private static Object feedPipeline;
    @Nullable private static Object builtBeside;
    @Nullable private static Object builtFor;
    /**
     * Counts the frames seen with the same window pipeline; the count restarts whenever that
     * pipeline changes.
     */
    @Nullable private static Object settlingWindow;
    private static int settlingFrames;
    /**
     * Once set it stays set: run returns false and runAsMain just draws.
     */
    private static boolean broken;

    private static boolean resolved;
    private static Method getPipelineManager;
    private static Method getCurrentDimension;
    private static Field managerPipeline;
    private static Field managerPerDimension;
    private static Field managerFactory;
    private static Field mainTargetField;
    private static Unsafe unsafe;
    private static long mainTargetOffset;
    private static Class<?> shaderPipelineClass;

    private IrisFeedPass() {
    }

    /** Whether feeds may still be drawn through the shader pack. */
    public static boolean usable() {
        return !broken;
    }

    /**
     * Draws with the shader pack compositing onto the given target.
     *
     * @return true when the shader pack composited onto the texture, false when it did not.
     */
    public static boolean run(RenderTarget target, Runnable render) {
        if (broken || !resolve()) {
            return false;
        }
        Minecraft minecraft = Minecraft.getInstance();
        Object manager;
        Object dimension;
        Map<Object, Object> perDimension;
        Object windowPipeline;
        try {
            manager = getPipelineManager.invoke(null);
            dimension = getCurrentDimension.invoke(null);
            @SuppressWarnings("unchecked")
            Map<Object, Object> map = (Map<Object, Object>) managerPerDimension.get(manager);
            perDimension = map;
            windowPipeline = perDimension.get(dimension);
            if (!shaderPipelineClass.isInstance(windowPipeline)) {
                return false; // No shader pack pipeline is drawing the world.
            }
            if (feedPipeline == null || builtBeside != windowPipeline || !dimension.equals(builtFor)) {
                if (settlingWindow != windowPipeline) {
                    settlingWindow = windowPipeline;
                    settlingFrames = 0;
                }
                // Pre-increment, so with SETTLE_FRAMES at 20 the earliest build is on the 20th
                // frame with the same window pipeline. The count keeps rising while block ids are
                // not yet initialized.
                if (++settlingFrames < SETTLE_FRAMES || !blockIdsReady(windowPipeline)) {
                    // A feed pipeline built beside an older window pipeline is destroyed now
                    // rather than kept while waiting.
                    if (builtBeside != windowPipeline) {
                        release();
                    }
                    return false;
                }
                // The old pipeline is destroyed before the new one is created, so at most one feed
                // pipeline exists.
                release();
                RenderTarget window = minecraft.getMainRenderTarget();
                // The feed target stands in as the main render target while building, so the new
                // pipeline is built against it. The finally block puts the window back and rebinds
                // it for writing even if building throws.
                setMainTarget(minecraft, target);
                try {
                    feedPipeline = build(manager, dimension);
                } finally {
                    setMainTarget(minecraft, window);
                    window.bindWrite(true);
                }
                if (feedPipeline == null) {
                    return false;
                }
                // Recorded only after a successful build. A null build has already set broken, so
                // no retry follows.
                builtBeside = windowPipeline;
                builtFor = dimension;
            }
        } catch (Throwable t) {
            fail("Could not prepare the shader pack for camera feeds", t);
            return false;
        }
        // previous stays null until the manager's pipeline has been read. The finally block
        // restores when either the swap finished or that read succeeded, so a swap that stopped
        // partway is undone.
        Object previous = null;
        RenderTarget window = minecraft.getMainRenderTarget();
        boolean swapped = false;
        try {
            previous = managerPipeline.get(manager);
            // The map entry and the manager's current pipeline both point at the feed pipeline for
            // the pass, so a lookup by either route finds it.
            perDimension.put(dimension, feedPipeline);
            managerPipeline.set(manager, feedPipeline);
            setMainTarget(minecraft, target);
            swapped = true;
            render.run();
            return true;
        } catch (Throwable t) {
            fail("Camera feeds could not be drawn through the shader pack", t);
            return false;
        } finally {
            if (swapped || previous != null) {
                try {
                    setMainTarget(minecraft, window);
                    perDimension.put(dimension, windowPipeline);
                    managerPipeline.set(manager, previous);
                } catch (Throwable t) {
                    fail("Could not hand the window back to the shader pack", t);
                }
            }
        }
    }

    /**
     * Draws with the given target as the game's main render target, then hands the real one back. When
     * Iris cannot be reached, draws as usual.
     *
     * @return true when the target stood in as the main render target.
     */
    public static boolean runAsMain(RenderTarget target, Runnable render) {
        // Unlike run, a missing or broken Iris still draws, just into the usual main target.
        if (broken || !resolve()) {
            render.run();
            return false;
        }
        Minecraft minecraft = Minecraft.getInstance();
        RenderTarget window = minecraft.getMainRenderTarget();
        setMainTarget(minecraft, target);
        try {
            render.run();
        } finally {
            setMainTarget(minecraft, window);
        }
        return true;
    }

    /** Destroys the feed pipeline; it is rebuilt the next time a feed is drawn. */
    public static void release() {
        // The fields are cleared before destroy, so a destroy that throws still leaves the state
        // empty and a rebuild follows.
        Object pipeline = feedPipeline;
        feedPipeline = null;
        builtBeside = null;
        builtFor = null;
        if (pipeline == null) {
            return;
        }
        try {
            pipeline.getClass().getMethod("destroy").invoke(pipeline);
        } catch (Throwable t) {
            CameraMonitoring.LOGGER.warn("Could not release the camera feed shader pipeline", t);
        } finally {
            // Rebinds the window's target whether or not destroy succeeded.
            Minecraft.getInstance().getMainRenderTarget().bindWrite(true);
        }
    }

    @Nullable
    private static Object build(Object manager, Object dimension) throws ReflectiveOperationException {
        @SuppressWarnings("unchecked")
        Function<Object, Object> factory = (Function<Object, Object>) managerFactory.get(manager);
        Object pipeline = factory.apply(dimension);
        if (!shaderPipelineClass.isInstance(pipeline)) {
            fail("The shader pack could not be built a second time for camera feeds", null);
            return null;
        }
        try {
            // The copy is marked initialized straight away; blockIdsReady makes the build wait for
            // the window pipeline's own flag instead.
            Field initialized = shaderPipelineClass.getDeclaredField("initializedBlockIds");
            initialized.setAccessible(true);
            initialized.setBoolean(pipeline, true);
        } catch (NoSuchFieldException ignored) {
            // Without the field there is nothing to mark.
        }
        CameraMonitoring.LOGGER.info("Built a shader pipeline for camera feeds");
        return pipeline;
    }

    private static boolean blockIdsReady(Object windowPipeline) {
        try {
            Field initialized = shaderPipelineClass.getDeclaredField("initializedBlockIds");
            initialized.setAccessible(true);
            return initialized.getBoolean(windowPipeline);
        } catch (ReflectiveOperationException e) {
            // Without the field, the wait comes down to SETTLE_FRAMES alone.
            return true;
        }
    }

    /**
     * Runs its lookups once; every later call just reports whether broken is set.
     */
    private static boolean resolve() {
        if (resolved) {
            return !broken;
        }
        resolved = true;
        try {
            Class<?> iris = Class.forName("net.irisshaders.iris.Iris");
            Class<?> managerClass = Class.forName("net.irisshaders.iris.pipeline.PipelineManager");
            shaderPipelineClass = Class.forName("net.irisshaders.iris.pipeline.IrisRenderingPipeline");
            getPipelineManager = iris.getMethod("getPipelineManager");
            getCurrentDimension = iris.getMethod("getCurrentDimension");
            managerPipeline = managerClass.getDeclaredField("pipeline");
            managerPerDimension = managerClass.getDeclaredField("pipelinesPerDimension");
            managerFactory = managerClass.getDeclaredField("pipelineFactory");
            managerPipeline.setAccessible(true);
            managerPerDimension.setAccessible(true);
            managerFactory.setAccessible(true);
            // The first non-static field of type RenderTarget declared on Minecraft is taken as
            // the main render target.
            for (Field field : Minecraft.class.getDeclaredFields()) {
                if (field.getType() == RenderTarget.class && !Modifier.isStatic(field.getModifiers())) {
                    mainTargetField = field;
                    break;
                }
            }
            if (mainTargetField == null) {
                throw new NoSuchFieldException("Minecraft has no main render target field");
            }
            Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            unsafe = (Unsafe) unsafeField.get(null);
            mainTargetOffset = unsafe.objectFieldOffset(mainTargetField);
            return true;
        } catch (Throwable t) { //SUPPRESS CHECKSTYLE IllegalCatch
            fail("This version of Iris is not one camera feeds know how to draw through", t);
            return false;
        }
    }

    private static void setMainTarget(Minecraft minecraft, RenderTarget target) {
        // Writes at the offset resolved once in resolve(), without any type check on target.
        unsafe.putObject(minecraft, mainTargetOffset, target);
    }

    /**
     * Only the first failure is logged; broken stays set afterwards.
     */
    private static void fail(final String what, @Nullable final Throwable cause) {
        if (!broken) {
            if (cause != null) {
                CameraMonitoring.LOGGER.error(what + "; panels will show their status instead", cause);
            } else {
                CameraMonitoring.LOGGER.error(what + "; panels will show their status instead");
            }
        }
        broken = true;
    }
}
