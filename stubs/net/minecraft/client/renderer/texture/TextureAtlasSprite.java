// Stand-in for Minecraft's TextureAtlasSprite, written for this project: the mod only passes none.
package net.minecraft.client.renderer.texture;

public final class TextureAtlasSprite {
    private TextureAtlasSprite() {
    }
}
