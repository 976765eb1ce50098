// Stand-in for Minecraft's KeyEvent, written for this project: a key (an SDL scancode) with its modifiers.
package net.minecraft.client.input;

public record KeyEvent(int key, int modifiers) implements InputWithModifiers {
}
