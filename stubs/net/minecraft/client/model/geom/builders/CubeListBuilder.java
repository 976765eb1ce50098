// Stand-in for Minecraft's CubeListBuilder, written for this project.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;

public final class CubeListBuilder {
    private final List<ModelPart.Cube> cubes = new ArrayList<>();
    private int u;
    private int v;

    private CubeListBuilder() {
    }

    public static CubeListBuilder create() {
        return new CubeListBuilder();
    }

    /** Texture offset of the boxes added after this call. */
    public CubeListBuilder texOffs(int u, int v) {
        this.u = u;
        this.v = v;
        return this;
    }

    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth) {
        // The cube is built here without a texture size; Minecraft keeps a CubeDefinition and
        // bakes it later.
        cubes.add(new ModelPart.Cube(u, v, x, y, z, x + width, y + height, z + depth));
        return this;
    }

    List<ModelPart.Cube> cubes() {
        return List.copyOf(cubes);
    }
}
