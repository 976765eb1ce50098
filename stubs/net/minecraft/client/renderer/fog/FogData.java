// Stand-in for Minecraft's FogData, written for this project.
package net.minecraft.client.renderer.fog;

import org.joml.Vector4f;

public class FogData {
    /** Where terrain fog ends, in blocks. */
    public float renderDistanceEnd;
    public Vector4f color = new Vector4f();
}
