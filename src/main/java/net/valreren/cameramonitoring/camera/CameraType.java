package net.valreren.cameramonitoring.camera;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.StringRepresentable;

/**
 * Camera models. Every model has its own servo envelope (pan range, tilt limits, slew speed,
 * zoom cap) and its own module capacity. Standard cameras only pan around their mounting base;
 * domes have a full 360 degree pan range.
 */
public enum CameraType implements StringRepresentable {
    /**
     * Arguments are: name, pan range each way, min pitch, max pitch, max zoom, pan speed, tilt
     * speed, module slots.
     */
    STANDARD("standard", 70F, -30F, 60F, 4.0F, 55F, 45F, 3),
    DOME("dome", 180F, -20F, 85F, 8.0F, 95F, 70F, 3);

    /**
     * Saved data refers to types by their serialized name, not by ordinal.
     */
    public static final StringRepresentable.EnumCodec<CameraType> CODEC =
            StringRepresentable.fromEnum(CameraType::values);

    /**
     * On the network a type is its ordinal, so reordering constants changes what ids mean.
     * Out-of-range ids decode as STANDARD.
     */
    public static final StreamCodec<ByteBuf, CameraType> STREAM_CODEC =
            ByteBufCodecs.idMapper(i -> i >= 0 && i < values().length ? values()[i] : STANDARD, Enum::ordinal);

    private final String name;
    private final float panRange;
    private final float minPitch;
    private final float maxPitch;
    private final float maxZoom;
    private final float panSpeed;
    private final float tiltSpeed;
    private final int moduleSlots;

    CameraType(String name, float panRange, float minPitch, float maxPitch,
               float maxZoom, float panSpeed, float tiltSpeed, int moduleSlots) {
        this.name = name;
        this.panRange = panRange;
        this.minPitch = minPitch;
        this.maxPitch = maxPitch;
        this.maxZoom = maxZoom;
        this.panSpeed = panSpeed;
        this.tiltSpeed = tiltSpeed;
        this.moduleSlots = moduleSlots;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    public static CameraType byName(String name, CameraType fallback) {
        CameraType type = CODEC.byName(name);
        // An unknown name returns the fallback instead of null.
        return type == null ? fallback : type;
    }

    /** Maximum horizontal deviation from the mounting base yaw, in each direction, degrees. */
    public float panRange() {
        return panRange;
    }

    public boolean hasFullPan() {
        // The range applies in each direction, so 180 already covers the whole circle. DOME
        // qualifies, STANDARD with 70 does not.
        return panRange >= 180F;
    }

    public float minPitch() {
        return minPitch;
    }

    public float maxPitch() {
        return maxPitch;
    }

    public float maxZoom() {
        return maxZoom;
    }

    /** Servo slew speed in degrees per second. */
    public float panSpeed() {
        return panSpeed;
    }

    /**
     * Tilt speed is also in degrees per second.
     */
    public float tiltSpeed() {
        return tiltSpeed;
    }

    public int moduleSlots() {
        return moduleSlots;
    }

    /** Vertical offset of the camera head; only domes have one. */
    public float headOffset() {
        return this == DOME ? 0.19F : 0.0F;
    }

    public String translationKey() {
        return "cameramonitoring.camera_type." + name;
    }
}
