// Stand-in for Minecraft's chat HoverEvent, written for this project.
package net.minecraft.network.chat;

public interface HoverEvent {
    record ShowText(Component value) implements HoverEvent {
    }
}
