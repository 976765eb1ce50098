// Stand-in for Minecraft's LayerDefinition, written for this project: a mesh (its texture size goes unused).
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

public final class LayerDefinition {
    private final MeshDefinition mesh;

    private LayerDefinition(MeshDefinition mesh) {
        this.mesh = mesh;
    }

    public static LayerDefinition create(MeshDefinition mesh, int textureWidth, int textureHeight) {
        return new LayerDefinition(mesh);
    }

    /** A new part tree from the mesh, each part at its initial pose. */
    public ModelPart bakeRoot() {
        return mesh.getRoot().bake();
    }
}
