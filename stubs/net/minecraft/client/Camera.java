// Stand-in for Minecraft's Camera, written for this project: where a view is drawn from. Each frame
// update() puts it at its entity's eyes, turned the entity's way (alignWithEntity), and works out the
// field of view (modifyFovBasedOnDeathOrFluid); in third person it stands back from the entity.
package net.minecraft.client;

import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class Camera {
    private static final double THIRD_PERSON_DISTANCE = 4.0;

    @Nullable
    private Entity entity;
    private Vec3 position = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private float fov = 70.0F;

    /** The stand-in has no use for the level. */
    public void setLevel(Level level) {
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    /** The host's per-frame call: the level and entity to view from, then update. */
    public void setup(Level level, Entity entity, DeltaTracker deltaTracker) {
        setLevel(level);
        setEntity(entity);
        update(deltaTracker);
    }

    /** Once a tick: nothing to move on, as an entity's eye height never changes here. */
    public void tick() {
    }

    /** Once a frame: position, rotation and field of view for this point in the tick. */
    public void update(DeltaTracker deltaTracker) {
        if (entity == null) {
            return;
        }
        float partialTicks = deltaTracker.getGameTimeDeltaPartialTick(true);
        alignWithEntity(partialTicks);
        fov = modifyFovBasedOnDeathOrFluid(partialTicks, Minecraft.getInstance().options.fov());
    }

    private void alignWithEntity(float partialTicks) {
        Entity viewed = entity;
        position = new Vec3(Mth.lerp(partialTicks, viewed.xo, viewed.getX()),
                Mth.lerp(partialTicks, viewed.yo, viewed.getY()) + viewed.getEyeHeight(),
                Mth.lerp(partialTicks, viewed.zo, viewed.getZ()));
        setRotation(viewed.yRotO + Mth.degreesDifference(viewed.yRotO, viewed.getYRot()) * partialTicks,
                Mth.lerp(partialTicks, viewed.xRotO, viewed.getXRot()));
        CameraType type = Minecraft.getInstance().options.getCameraType();
        if (type == CameraType.THIRD_PERSON_FRONT) {
            setRotation(yRot + 180.0F, -xRot);
        }
        if (type != CameraType.FIRST_PERSON) {
            position = position.subtract(Vec3.directionFromRotation(xRot, yRot).scale(THIRD_PERSON_DISTANCE));
        }
    }

    protected void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /** A dead (zero-health) entity's view narrows to half; no fluids exist here to change it. */
    private float modifyFovBasedOnDeathOrFluid(float partialTicks, float fov) {
        if (entity instanceof LivingEntity living && !living.isRemoved() && !living.isAlive()) {
            return fov / 2.0F;
        }
        return fov;
    }

    public Vec3 position() {
        return position;
    }

    public FogType getFluidInCamera() {
        return FogType.NONE;
    }

    /** Hands the view on to the level's drawing: position, rotation, field of view and projection. */
    public void extractRenderState(CameraRenderState state, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        state.pos = position;
        state.yRot = yRot;
        state.xRot = xRot;
        state.fov = fov;
        state.projectionMatrix.setPerspective((float) Math.toRadians(fov),
                (float) minecraft.guiWidth() / minecraft.guiHeight(), 0.05F,
                minecraft.options.getEffectiveRenderDistance() * 16 * 4.0F);
    }
}
