package net.valreren.cameramonitoring.entity;

import java.util.UUID;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.valreren.cameramonitoring.registry.CMEntities;

import org.jetbrains.annotations.Nullable;

/**
 * A purely cosmetic stand-in for a player who is looking through a camera, left at the spot and
 * in the pose the player had when they started viewing.
 *
 * The owner and whether they were crouching are carried through synced data.
 */
public class CameraDecoyEntity extends Entity {

    /**
     * The owner's UUID travels as a string. The empty default set in defineSynchedData means "no
     * owner", and owner() turns that into null.
     */
    private static final EntityDataAccessor<String> OWNER =
            SynchedEntityData.defineId(CameraDecoyEntity.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<Boolean> CROUCHING =
            SynchedEntityData.defineId(CameraDecoyEntity.class, EntityDataSerializers.BOOLEAN);

    public CameraDecoyEntity(EntityType<?> type, Level level) {
        super(type, level);
        // With no physics, no gravity and an empty tick(), the decoy never moves from the position
        // copied in create().
        this.noPhysics = true;
        this.setNoGravity(true);
        this.setPermanentlyInvulnerable(true);
    }

    /**
     * Creates a decoy copying the player's position, rotation, identity and crouch state.
     */
    public static CameraDecoyEntity create(ServerLevel level, ServerPlayer player) {
        CameraDecoyEntity decoy = new CameraDecoyEntity(CMEntities.CAMERA_DECOY.get(), level);
        decoy.setPos(player.getX(), player.getY(), player.getZ());
        decoy.setYRot(player.getYRot());
        decoy.setXRot(player.getXRot());
        // The previous-tick rotation is set as well, so the first rendered frame interpolates from
        // the player's angle instead of from zero.
        decoy.yRotO = player.getYRot();
        decoy.xRotO = player.getXRot();
        decoy.entityData.set(OWNER, player.getUUID().toString());
        // Crouch state is captured once here. Nothing else sets it, so it never changes
        // afterwards.
        decoy.entityData.set(CROUCHING, player.isShiftKeyDown());
        return decoy;
    }

    /**
     * The player this decoy stands in for, or null if the synced value is empty or malformed.
     */
    public @Nullable java.util.UUID owner() {
        String id = this.entityData.get(OWNER);
        if (id.isEmpty()) {
            return null;
        }
        // UUID.fromString throws IllegalArgumentException on a badly formed string. Catching it
        // makes owner() return null instead of failing.
        try {
            return java.util.UUID.fromString(id);
        } catch (IllegalArgumentException malformed) {
            return null;
        }
    }

    /**
     * True when the player was crouching as the decoy was created.
     */
    public boolean isCrouching() {
        return this.entityData.get(CROUCHING);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(OWNER, "");
        builder.define(CROUCHING, false);
    }

    @Override
    public void tick() {
        // Deliberately empty: the decoy stays exactly where it was placed.
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        // Transient: shouldBeSaved() is false, so there is nothing to read.
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }

    /**
     * Decoys are never written with the chunk, so none survive an unload or restart. This is why
     * the save methods can stay empty.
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

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }
}
