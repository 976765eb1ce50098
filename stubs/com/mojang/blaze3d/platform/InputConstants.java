// Stand-in for Minecraft's InputConstants, written for this project: keys are SDL scancodes, as the mod's
// code uses them.
package com.mojang.blaze3d.platform;

import java.util.Map;

import net.minecraft.network.chat.Component;

public final class InputConstants {
    public static final int KEY_A = 4;
    public static final int KEY_D = 7;
    public static final int KEY_S = 22;
    public static final int KEY_W = 26;
    public static final int KEY_RETURN = 40;
    public static final int KEY_ESCAPE = 41;
    public static final int KEY_BACKSPACE = 42;
    public static final int KEY_SPACE = 44;
    public static final int KEY_F5 = 62;
    public static final int KEY_HOME = 74;
    public static final int KEY_DELETE = 76;
    public static final int KEY_END = 77;
    public static final int KEY_RIGHT = 79;
    public static final int KEY_LEFT = 80;
    public static final int KEY_NUMPADENTER = 88;
    public static final int KEY_LSHIFT = 225;

    private static final Map<Integer, String> NAMES = Map.ofEntries(
            Map.entry(KEY_RETURN, "Enter"), Map.entry(KEY_ESCAPE, "Escape"), Map.entry(KEY_BACKSPACE, "Backspace"),
            Map.entry(43, "Tab"), Map.entry(KEY_SPACE, "Space"), Map.entry(KEY_HOME, "Home"),
            Map.entry(KEY_DELETE, "Delete"), Map.entry(KEY_END, "End"), Map.entry(KEY_RIGHT, "Right Arrow"),
            Map.entry(KEY_LEFT, "Left Arrow"), Map.entry(81, "Down Arrow"), Map.entry(82, "Up Arrow"),
            Map.entry(KEY_NUMPADENTER, "Keypad Enter"), Map.entry(KEY_LSHIFT, "Left Shift"));

    private InputConstants() {
    }

    public enum Type {
        KEYBOARD,
        MOUSE;

        public Key getOrCreate(int value) {
            // This stub makes a new Key on each call, where Minecraft caches one per code; as
            // records, two Keys with the same type and value are still equal.
            return new Key(this, value);
        }
    }

    /** A key or mouse button. */
    public record Key(Type type, int value) {
        /** The name a player reads: letters, digits, F-keys and the named keys above. */
        public Component getDisplayName() {
            // These are plain English literals; Minecraft uses translation keys for mouse buttons
            // and named keys, so its names follow the game's language.
            if (type == Type.MOUSE) {
                return Component.literal("Button " + (value + 1));
            }
            if (value >= KEY_A && value <= 29) {
                return Component.literal(String.valueOf((char) ('A' + value - KEY_A)));
            }
            if (value >= 30 && value <= 39) {
                return Component.literal(String.valueOf((value - 29) % 10));
            }
            if (value >= 58 && value <= 69) {
                return Component.literal("F" + (value - 57));
            }
            String name = NAMES.get(value);
            return Component.literal(name != null ? name : "Key " + value);
        }
    }
}
