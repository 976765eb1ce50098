// Stand-in for Minecraft's NarrationElementOutput, written for this project: what a widget says to the
// narrator.
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

public interface NarrationElementOutput {
    void add(Component text);
}
