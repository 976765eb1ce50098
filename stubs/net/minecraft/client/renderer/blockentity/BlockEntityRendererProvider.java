// Stand-in for Minecraft's BlockEntityRendererProvider, written for this project.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity, S extends BlockEntityRenderState> {
    BlockEntityRenderer<T, S> create(Context context);

    /** What a renderer is made with: the baked-model source and the font. */
    record Context(EntityModelSet entityModelSet, Font font) {
        public ModelPart bakeLayer(ModelLayerLocation layer) {
            return entityModelSet.bakeLayer(layer);
        }
    }
}
