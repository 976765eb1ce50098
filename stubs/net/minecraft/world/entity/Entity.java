// Stand-in for Minecraft's Entity, written for this project: a position, rotation and id in a level,
// synced data, and saving through ValueOutput/ValueInput.
package net.minecraft.world.entity;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final EntityType<?> type;
    private Level level;
    protected UUID uuid = UUID.randomUUID();
    private int id = NEXT_ID.getAndIncrement();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private boolean removed;
    private boolean invisible;
    private boolean shiftKeyDown;
    private boolean noGravity;
    private boolean invulnerable;
    public boolean noPhysics;
    /** The position and rotation at the start of the tick, for smooth drawing. */
    public double xo;
    public double yo;
    public double zo;
    public float yRotO;
    public float xRotO;
    protected final SynchedEntityData entityData;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    /** Defines the entity's synced values; called once from the constructor. */
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    protected void setLevel(Level level) {
        this.level = level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public int getId() {
        return id;
    }

    /** A client's copy of an entity takes the id the server gave it. */
    public void setId(int id) {
        this.id = id;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public ChunkPos chunkPosition() {
        return ChunkPos.containing(blockPosition());
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setPos(Vec3 position) {
        setPos(position.x, position.y, position.z);
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public AABB getBoundingBox() {
        double half = type.getWidth() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + type.getHeight(), z + half);
    }

    public float getEyeHeight() {
        return type.getEyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, y + getEyeHeight(), z);
    }

    public double distanceToSqr(Vec3 point) {
        return position().distanceToSqr(point);
    }

    public double distanceToSqr(double px, double py, double pz) {
        return distanceToSqr(new Vec3(px, py, pz));
    }

    /**
     * Moves the entity to a position (parts named in {@code relatives} are added to the current
     * values) and rotation, in the given level: it leaves its old level's list and joins the new one.
     */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relatives, float yRot,
                              float xRot, boolean setCamera) {
        double nx = relatives.contains(Relative.X) ? getX() + x : x;
        double ny = relatives.contains(Relative.Y) ? getY() + y : y;
        double nz = relatives.contains(Relative.Z) ? getZ() + z : z;
        float nyRot = relatives.contains(Relative.Y_ROT) ? getYRot() + yRot : yRot;
        float nxRot = relatives.contains(Relative.X_ROT) ? getXRot() + xRot : xRot;
        // The same object moves between levels here; in the game, a non-player entity changing
        // level is replaced there by a new copy.
        if (level != this.level) {
            this.level.removeEntityFromList(this);
            this.level = level;
            level.addFreshEntity(this);
        }
        setPos(nx, ny, nz);
        setYRot(nyRot);
        setXRot(nxRot);
        setOldPosAndRot();
        return true;
    }

    public boolean isRemoved() {
        return removed;
    }

    /**
     * Only sets the flag here; the game's discard also takes the entity out of its level.
     */
    public void discard() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isSpectator() {
        return false;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    /** Makes the entity immune to all damage. */
    public void setPermanentlyInvulnerable(boolean invulnerable) {
        // Only stores and saves the flag; nothing in this stub checks it.
        this.invulnerable = invulnerable;
    }

    public boolean isPickable() {
        return false;
    }

    public boolean isPushable() {
        return false;
    }

    public boolean canBeCollidedWith(Entity other) {
        return false;
    }

    public boolean isAttackable() {
        return true;
    }

    /**
     * Fixed false; the game shows fire while the entity burns and is not a spectator.
     */
    public boolean displayFireAnimation() {
        return false;
    }

    /**
     * Fixed true; the game compares the distance to the camera with a render range.
     */
    public boolean shouldRender(double cameraX, double cameraY, double cameraZ) {
        return true;
    }

    /** Damage on the server; whether it took effect. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    // ----- saving -----

    /** Whether the entity is written when its level saves. */
    public boolean shouldBeSaved() {
        return !removed && type.canSerialize();
    }

    protected void readAdditionalSaveData(ValueInput input) {
    }

    protected void addAdditionalSaveData(ValueOutput output) {
    }

    /** Writes position, rotation, UUID and the entity's own data. */
    public void saveWithoutId(ValueOutput output) {
        // Position and rotation go under separate X, Y, Z, YRot and XRot keys, not the game's Pos
        // and Rotation lists, so these saves do not match the game's format.
        output.putDouble("X", x);
        output.putDouble("Y", y);
        output.putDouble("Z", z);
        output.putFloat("YRot", yRot);
        output.putFloat("XRot", xRot);
        output.store("UUID", UUIDUtil.CODEC, uuid);
        if (noGravity) {
            output.putBoolean("NoGravity", true);
        }
        if (invulnerable) {
            output.putBoolean("Invulnerable", true);
        }
        addAdditionalSaveData(output);
    }

    /** Reads what saveWithoutId wrote. */
    public void load(ValueInput input) {
        setPos(input.getDoubleOr("X", x), input.getDoubleOr("Y", y), input.getDoubleOr("Z", z));
        setYRot(input.getFloatOr("YRot", yRot));
        setXRot(input.getFloatOr("XRot", xRot));
        setOldPosAndRot();
        input.read("UUID", UUIDUtil.CODEC).ifPresent(id -> uuid = id);
        noGravity = input.getBooleanOr("NoGravity", false);
        invulnerable = input.getBooleanOr("Invulnerable", false);
        readAdditionalSaveData(input);
    }

    public Component getName() {
        var key = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        return Component.translatable(key == null ? "entity.unknown" : key.toLanguageKey("entity"));
    }

    public Component getDisplayName() {
        return getName();
    }

    public void tick() {
    }

    /** Remembers the position and rotation as the previous tick's (the level does this before a tick). */
    public void setOldPosAndRot() {
        xo = x;
        yo = y;
        zo = z;
        yRotO = yRot;
        xRotO = xRot;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getName().getString() + " #" + id + " at " + position() + "]";
    }
}
