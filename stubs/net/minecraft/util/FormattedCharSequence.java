// Stand-in for Minecraft's FormattedCharSequence, written for this project: text laid out for drawing;
// the stand-in keeps its plain characters.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    /** The characters in order, without styles. */
    String text();
}
