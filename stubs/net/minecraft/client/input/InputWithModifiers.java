// Stand-in for Minecraft's InputWithModifiers, written for this project: an input with its modifier keys.
package net.minecraft.client.input;

public interface InputWithModifiers {
    int SHIFT = 1;

    /** The modifier keys held, as bits ({@link #SHIFT}). */
    int modifiers();

    default boolean hasShiftDown() {
        return (modifiers() & SHIFT) != 0;
    }
}
