package net.valreren.cameramonitoring.client;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sets the Fabulous graphics render targets of the level renderer aside while
 * a camera feed is drawn, and puts them back afterwards.
 *
 * <p>The fields are found by their shape rather than by name: the level
 * renderer is the field holding the most render targets (five or more), and
 * every non-final field of it that holds a render target, or an object that
 * holds one, is cleared for the duration.
 */
public final class FabulousFeeds {
    private static final Logger LOGGER = LoggerFactory.getLogger("cameramonitoring");

    private static boolean resolved;
    private static boolean broken;
    private static Field levelRendererField;
    private static final List<Field> hidden = new ArrayList<>();

    private static Object renderer;
    private static Object[] saved;

    private FabulousFeeds() {
    }

    /**
     * Clear the render target fields, unless they could not be resolved or
     * setting them aside has failed before.
     */
    public static void begin(Object target, Object levelRenderer) {
        // Cleared first so that end() does nothing when begin() returns early, rather than
        // restoring the values of an earlier call.
        saved = null;

        if (broken || target == null || levelRenderer == null || !resolve(target, levelRenderer)) {
            return;
        }

        try {
            // Read from the renderer actually given, not a cached reference.
            Object instance = levelRendererField.get(levelRenderer);

            if (instance == null) {
                return;
            }

            Object[] values = new Object[hidden.size()];

            // All values are read before any is cleared, and saved keeps the same order as hidden
            // so end() can pair them by index.
            for (int i = 0; i < values.length; i++) {
                values[i] = hidden.get(i).get(instance);
            }

            for (Field field : hidden) {
                field.set(instance, null);
            }

            renderer = instance;
            saved = values;
        } catch (Throwable e) {
            fail(e);
        }
    }

    /**
     * Put the fields back exactly as begin() found them.
     */
    public static void end() {
        if (saved == null) {
            return;
        }

        try {
            for (int i = 0; i < saved.length; i++) {
                hidden.get(i).set(renderer, saved[i]);
            }
        } catch (Throwable e) {
            fail(e);
        } finally {
            // Reset even when a set fails, so a repeated end() never applies stale values.
            saved = null;
            renderer = null;
        }
    }

    private static boolean resolve(Object target, Object levelRenderer) {
        if (resolved) {
            return !broken;
        }

        // Set before the search so that a failed resolution is not retried; broken then makes
        // later calls return false.
        resolved = true;

        try {
            Class<?> targetType = target.getClass().getDeclaredField("target").getType();
            Class<?> rendererType = levelRenderer.getClass();
            int buffers = 0;

            for (Field field : rendererType.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.getType().isPrimitive()) {
                    continue;
                }

                int found = count(field.getType(), targetType);

                // Strictly greater, so on a tie the first field in declaration order is kept.
                if (found > buffers) {
                    buffers = found;
                    levelRendererField = field;
                }
            }

            if (levelRendererField == null || buffers < 5) {
                throw new NoSuchFieldException(
                    "no level renderer with the Fabulous buffers (best: " + buffers + ")"
                );
            }

            levelRendererField.setAccessible(true);

            Class<?> chainType = levelRendererField.getType();
            int chain = 0;

            for (Field field : chainType.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())
                    || Modifier.isFinal(field.getModifiers())
                    || field.getType().isPrimitive()) {
                    continue;
                }

                boolean owned = field.getType() == targetType;
                // Fields of the renderer's own type are skipped so that a reference back to the
                // outer renderer is never cleared.
                boolean borrowed = !owned
                    && field.getType() != rendererType
                    && count(field.getType(), targetType) > 0;

                if (!owned && !borrowed) {
                    continue;
                }

                field.setAccessible(true);
                hidden.add(field);

                if (borrowed) {
                    chain++;
                }
            }

            // Needs at least five direct targets and at least one holder of a target; any other
            // shape is treated as unknown.
            if (hidden.size() - chain < 5 || chain < 1) {
                throw new NoSuchFieldException(
                    "unexpected level renderer: " + (hidden.size() - chain) + " targets, " + chain + " chains"
                );
            }

            return true;
        } catch (Throwable e) {
            fail(e);
            return false;
        }
    }

    private static int count(Class<?> holder, Class<?> wanted) {
        int found = 0;

        for (Field field : holder.getDeclaredFields()) {
            // Counts exact type matches only; fields of a subclass type are not counted.
            if (!Modifier.isStatic(field.getModifiers()) && field.getType() == wanted) {
                found++;
            }
        }

        return found;
    }

    private static void fail(Throwable e) {
        // Logs only the first failure; after that begin() does nothing for the rest of the run.
        if (!broken) {
            LOGGER.error(
                "Camera feeds could not set Fabulous graphics aside; translucent blocks may be missing from them",
                e
            );
        }

        broken = true;
    }
}
