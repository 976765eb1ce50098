// Stand-in for Minecraft's chat ClickEvent, written for this project.
package net.minecraft.network.chat;

public interface ClickEvent {
    record SuggestCommand(String command) implements ClickEvent {
    }
}
