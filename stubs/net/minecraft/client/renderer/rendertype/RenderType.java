// Stand-in for Minecraft's RenderType, written for this project: how something is drawn, and with which texture.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public record RenderType(String name, Identifier texture) {
    @Override
    public String toString() {
        return name + "[" + texture + "]";
    }
}
