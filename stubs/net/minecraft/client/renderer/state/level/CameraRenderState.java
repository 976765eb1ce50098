// Stand-in for Minecraft's CameraRenderState, written for this project: the view a level is drawn from.
package net.minecraft.client.renderer.state.level;

import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class CameraRenderState {
    public Vec3 pos = Vec3.ZERO;
    /** Degrees, as entities turn. */
    public float yRot;
    public float xRot;
    /** Vertical field of view in degrees, after zoom and other changes. */
    public float fov;
    public Matrix4f projectionMatrix = new Matrix4f();
    public FogType fogType = FogType.NONE;
    public FogData fogData = new FogData();
}
