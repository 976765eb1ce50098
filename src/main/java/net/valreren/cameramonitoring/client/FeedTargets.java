package net.valreren.cameramonitoring.client;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Points the feed passes at the targets they draw into.
 *
 * <p>The game's own main render target is moved onto the feed's target for the duration of the pass, so
 * anything that draws into the main target draws into the feed instead.
 *
 * <p>The field is resolved once and written through Unsafe.
 */
public final class FeedTargets {
    private static final Logger LOGGER = LoggerFactory.getLogger("cameramonitoring");

    /**
     * Set before the search, so a failed search is never repeated and field() returns null for the
     * rest of the run.
     */
    private static boolean resolved;
    private static Field mainTarget;
    private static Object unsafe;
    private static Method putObject;
    private static long offset;

    private FeedTargets() {
    }

    /** Draws with the target as the game's main render target, then hands the real one back. */
    public static boolean runAsMain(Object target, Runnable render, Object minecraft) {
        Field field = field(minecraft, target);
        Object previous = null;
        boolean ok = false;
        if (field != null) {
            try {
                previous = field.get(minecraft);
                putObject.invoke(unsafe, minecraft, offset, target);
                ok = true;
            } catch (Throwable t) {
                LOGGER.error("Could not draw a camera feed into its own buffer", t);
            }
        }
        // The render runs even when no field was found, drawing into whatever is bound; the false
        // return tells the caller.
        try {
            render.run();
        } finally {
            // Writes previous back only after the swap succeeded, so a failed read never puts null
            // into the field.
            if (ok) {
                try {
                    putObject.invoke(unsafe, minecraft, offset, previous);
                } catch (Throwable t) {
                    LOGGER.error("Could not give the window its main render target back", t);
                }
            }
        }
        return ok;
    }

    /**
     * The field is chosen by the class of the first target passed in; later targets are not
     * checked against it.
     */
    private static Field field(Object minecraft, Object target) {
        if (resolved) {
            return mainTarget;
        }
        resolved = true;
        // Walks from the runtime class up to Object and takes the first non-static field whose
        // type the target fits. Fields typed Object or an interface are skipped because almost any
        // target would fit them.
        for (Class<?> type = minecraft.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())
                        || field.getType() == Object.class
                        || field.getType().isInterface()
                        || !field.getType().isAssignableFrom(target.getClass())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
                    unsafeField.setAccessible(true);
                    unsafe = unsafeField.get(null);
                    offset = (long) unsafe.getClass().getMethod("objectFieldOffset", Field.class).invoke(unsafe, field);
                    putObject = unsafe.getClass().getMethod("putObject", Object.class, long.class, Object.class);
                    mainTarget = field;
                    return field;
                } catch (Throwable t) {
                    // Give up on this class and go on with its superclass.
                    break;
                }
            }
        }
        LOGGER.error("Camera feeds will be drawn into the bound buffer: the game's main render target was not found");
        return null;
    }
}
