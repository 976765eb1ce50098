// Stand-in for Minecraft's CharacterEvent, written for this project: one typed character.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint) {
    public String codepointAsString() {
        return Character.toString(codepoint);
    }
}
