// Stand-in for Minecraft's ModelFeatureRenderer, written for this project: the mod names only its
// crumbling overlay.
package net.minecraft.client.renderer.feature;

public final class ModelFeatureRenderer {
    private ModelFeatureRenderer() {
    }

    /** The block-breaking cracks drawn over a block entity, by progress 0-9. */
    public record CrumblingOverlay(int progress) {
    }
}
