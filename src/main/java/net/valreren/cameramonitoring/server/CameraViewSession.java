package net.valreren.cameramonitoring.server;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.valreren.cameramonitoring.security.AccessLevel;

import org.jetbrains.annotations.Nullable;

/**
 * One player's active camera feed.
 *
 * <p>Sessions are keyed by player UUID, so a player has at most one feed. The
 * return data is mirrored into the player's persistent data so that an
 * interrupted session can still restore the operator on reconnect.
 */
public final class CameraViewSession {
    /** How the view was opened. */
    public enum Source {
        STATION,
        REMOTE,
        COMMAND
    }

    /** Key of the restore data in the player's persistent data. */
    public static final String PERSIST_KEY = "cameramonitoring:view_session";

    /** Key, inside the restore data, of whether the view granted night vision. */
    public static final String NIGHT_VISION_KEY = "NightVision";

    /**
     * This session lives in SESSIONS under this player's UUID.
     */
    private final UUID playerId;
    private final GlobalPos camera;
    private final Source source;
    private final AccessLevel accessLevel;
    /** Whether the settings screens may be opened from this view. */
    private final boolean allowConfiguration;

    /** Where the operator returns once the session ends. */
    private final ResourceKey<Level> returnDimension;
    private final double returnX;
    private final double returnY;
    private final double returnZ;
    private final float returnYaw;
    private final float returnPitch;
    private final GameType returnGameType;

    /** Entity id of the camera view anchor to clean up. */
    private int viewEntityId = -1;
    /** Entity id of the operator's decoy body, or -1 if there is none. */
    private int decoyEntityId = -1;
    /** Whether the server granted night vision (so we can remove it again). */
    private boolean grantedNightVision;

    /**
     * This is the camera-level game time of the last operator input, and it drives the idle
     * timeout in tick.
     */
    private long lastInputGameTime;
    /** Camera-side game time the view was opened. */
    private long startedGameTime;

    public CameraViewSession(UUID playerId, GlobalPos camera, Source source, AccessLevel accessLevel,
            boolean allowConfiguration, ResourceKey<Level> returnDimension, double returnX, double returnY,
            double returnZ, float returnYaw, float returnPitch, GameType returnGameType) {
        this.playerId = playerId;
        this.camera = camera;
        this.source = source;
        this.accessLevel = accessLevel;
        this.allowConfiguration = allowConfiguration;
        this.returnDimension = returnDimension;
        this.returnX = returnX;
        this.returnY = returnY;
        this.returnZ = returnZ;
        this.returnYaw = returnYaw;
        this.returnPitch = returnPitch;
        this.returnGameType = returnGameType;
    }

    public UUID playerId() {
        return playerId;
    }

    public GlobalPos camera() {
        return camera;
    }

    public BlockPos cameraPos() {
        return camera.pos();
    }

    public Source source() {
        return source;
    }

    public AccessLevel accessLevel() {
        return accessLevel;
    }

    public boolean allowConfiguration() {
        return allowConfiguration;
    }

    public ResourceKey<Level> returnDimension() {
        return returnDimension;
    }

    public double returnX() {
        return returnX;
    }

    public double returnY() {
        return returnY;
    }

    public double returnZ() {
        return returnZ;
    }

    public float returnYaw() {
        return returnYaw;
    }

    public float returnPitch() {
        return returnPitch;
    }

    public GameType returnGameType() {
        return returnGameType;
    }

    public int viewEntityId() {
        return viewEntityId;
    }

    public void setViewEntityId(int id) {
        this.viewEntityId = id;
    }

    public int decoyEntityId() {
        return decoyEntityId;
    }

    public void setDecoyEntityId(int id) {
        this.decoyEntityId = id;
    }

    public boolean grantedNightVision() {
        return grantedNightVision;
    }

    public void setGrantedNightVision(boolean granted) {
        this.grantedNightVision = granted;
    }

    public long lastInputGameTime() {
        return lastInputGameTime;
    }

    public void noteInput(long gameTime) {
        this.lastInputGameTime = gameTime;
    }

    public long startedGameTime() {
        return startedGameTime;
    }

    /**
     * Also resets the idle timer, so a new session does not time out at once.
     */
    public void setStartedGameTime(long time) {
        this.startedGameTime = time;
        this.lastInputGameTime = time;
    }

    /** Writes the crash-recovery record for persistent player data. */
    public CompoundTag saveRestoreData() {
        CompoundTag tag = new CompoundTag();
        tag.putString("Dimension", returnDimension.identifier().toString());
        tag.putDouble("X", returnX);
        tag.putDouble("Y", returnY);
        tag.putDouble("Z", returnZ);
        tag.putFloat("Yaw", returnYaw);
        tag.putFloat("Pitch", returnPitch);
        // Stored by name so that GameType.byName can read it back.
        tag.putString("GameType", returnGameType.getName());
        return tag;
    }

    /** The position an interrupted session should return its operator to. */
    public record RestorePoint(ResourceKey<Level> dimension, double x, double y, double z, float yaw, float pitch,
            GameType gameType) {
    }

    /** Reads back a crash-recovery record; returns null if the data is unusable. */
    @Nullable
    public static RestorePoint loadRestoreData(CompoundTag tag) {
        if (tag == null || !tag.contains("Dimension")) {
            return null;
        }
        // tryParse returns null for a malformed id, and the record is then treated as unusable.
        Identifier dimensionId = Identifier.tryParse(tag.getStringOr("Dimension", ""));
        if (dimensionId == null) {
            return null;
        }
        // An unknown game type falls back to survival. Missing coordinates or rotation default to
        // 0.
        GameType gameType = GameType.byName(tag.getStringOr("GameType", ""), GameType.SURVIVAL);
        return new RestorePoint(
                ResourceKey.create(Registries.DIMENSION, dimensionId),
                tag.getDoubleOr("X", 0.0),
                tag.getDoubleOr("Y", 0.0),
                tag.getDoubleOr("Z", 0.0),
                tag.getFloatOr("Yaw", 0.0F),
                tag.getFloatOr("Pitch", 0.0F),
                gameType);
    }
}
