package net.valreren.cameramonitoring.client;

/**
 * Maps mouse button values from InputConstants to GLFW button numbers, falling back to the usual
 * numbers when a constant is not present.
 */
public final class CMMouse {
    private static final int LEFT = constant("MOUSE_BUTTON_LEFT", 0);
    private static final int RIGHT = constant("MOUSE_BUTTON_RIGHT", 1);
    private static final int MIDDLE = constant("MOUSE_BUTTON_MIDDLE", 2);

    private CMMouse() {
    }

    /**
     * Buttons other than the three known ones pass through unchanged.
     */
    public static int glfw(int button) {
        if (button == LEFT) {
            return 0;
        }
        if (button == RIGHT) {
            return 1;
        }
        if (button == MIDDLE) {
            return 2;
        }
        return button;
    }

    /**
     * Reads a public static int by name through reflection; any failure, including a missing class
     * or field, yields the fallback instead of an exception.
     */
    private static int constant(String name, int fallback) {
        try {
            Class<?> inputConstants = Class.forName("com.mojang.blaze3d.platform.InputConstants");
            return inputConstants.getField(name).getInt(null);
        } catch (Throwable ignored) {
            return fallback;
        }
    }
}
