// Stand-in for Minecraft's VertexConsumer, written for this project.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

/**
 * Only six of Minecraft's vertex calls are declared.
 */
public interface VertexConsumer {
    VertexConsumer addVertex(Matrix4f pose, float x, float y, float z);

    VertexConsumer setColor(int argb);

    VertexConsumer setUv(float u, float v);

    VertexConsumer setOverlay(int overlay);

    VertexConsumer setLight(int light);

    VertexConsumer setNormal(float x, float y, float z);
}
