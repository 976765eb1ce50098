package net.valreren.cameramonitoring.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;
import net.valreren.cameramonitoring.registry.CMEntities;

import org.jetbrains.annotations.Nullable;

/**
 * An invisible, immovable, never-rendered marker placed at a camera's view position while a
 * player views it, remembering the viewer and the camera block.
 */
public class CameraViewEntity extends Entity {

    /**
     * These fields are neither synced nor saved. They are set only by create(), so on the client
     * they are always null.
     */
    private @Nullable UUID viewer;
    private @Nullable BlockPos cameraPos;

    public CameraViewEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
        this.setInvisible(true);
        this.setPermanentlyInvulnerable(true);
    }

    /**
     * @param viewPos the view position to anchor; the entity is placed so its eyes sit there.
     */
    public static CameraViewEntity create(ServerLevel level, Vec3 viewPos, BlockPos cameraPos, UUID viewer) {
        CameraViewEntity entity = new CameraViewEntity(CMEntities.CAMERA_VIEW.get(), level);
        // Eye height is subtracted so the eyes, not the feet, land on viewPos. For example, with
        // viewPos.y 65.5 and an eye height of 1.5, the entity stands at y 64.0.
        entity.setPos(viewPos.x, viewPos.y - entity.getEyeHeight(), viewPos.z);
        entity.cameraPos = cameraPos;
        entity.viewer = viewer;
        return entity;
    }

    /**
     * The player viewing this camera, or null if none was set.
     */
    public @Nullable UUID viewer() {
        return viewer;
    }

    /**
     * The camera block being viewed, or null if none was set.
     */
    public @Nullable BlockPos cameraPos() {
        return cameraPos;
    }

    @Override
    public void tick() {
        // On the server, a marker without a viewer serves no purpose and removes itself.
        if (!level().isClientSide() && viewer == null) {
            discard();
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }

    /**
     * Not saved, which matches the empty save methods. The viewer and camera position would be
     * lost on reload anyway.
     */
    @Override
    public boolean shouldBeSaved() {
        return false;
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean canBeCollidedWith(@Nullable Entity other) {
        return false;
    }

    @Override
    public boolean isAttackable() {
        return false;
    }

    @Override
    public boolean displayFireAnimation() {
        return false;
    }

    /**
     * Never drawn at any distance, independent of the invisible flag.
     */
    @Override
    public boolean shouldRender(double cameraX, double cameraY, double cameraZ) {
        return false;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }
}
