/*
 * Sends a compact camera state to a client: a block position followed by yaw, pitch, zoom and
 * detection count, each squeezed into one signed byte. A factory packs float values into bytes,
 * and the unpack methods turn the bytes back into degrees, a zoom factor and a count. The packing
 * loses precision, and it caps zoom and detection count.
 */
package net.valreren.cameramonitoring.network.s2c;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.valreren.cameramonitoring.CameraMonitoring;

/**
 * Server -> client: a compact camera telemetry snapshot (yaw, pitch, zoom and
 * detection count), one byte per value.
 */
public record CameraOrientationS2C(BlockPos pos, byte yaw, byte pitch, byte zoom, byte detections)
        implements CustomPacketPayload {

    public static final Type<CameraOrientationS2C> TYPE = new Type<>(CameraMonitoring.id("camera_orientation"));

    public static final StreamCodec<RegistryFriendlyByteBuf, CameraOrientationS2C> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                // The block position is written in its packed long form, then the four bytes in
                // the same order the decoder reads them.
                buf.writeBlockPos(payload.pos);
                buf.writeByte(payload.yaw);
                buf.writeByte(payload.pitch);
                buf.writeByte(payload.zoom);
                buf.writeByte(payload.detections);
            },
            buf -> new CameraOrientationS2C(buf.readBlockPos(), buf.readByte(), buf.readByte(),
                    buf.readByte(), buf.readByte()));

    /** Packs float camera state into the byte-per-value wire format. */
    public static CameraOrientationS2C of(BlockPos pos, float yaw, float pitch, float zoom, int detections) {
        // Zoom is stored in eighths and capped: a zoom of 2.5 becomes 20, while a zoom of 20 would
        // give 160, so it is capped at 127 and reads back as 15.875. A detection count above 127,
        // such as 200, is sent as 127.
        return new CameraOrientationS2C(pos,
                packAngle(yaw),
                packAngle(pitch),
                (byte) Math.min(127, Math.round(zoom * 8f)),
                (byte) Math.min(127, detections));
    }

    /**
     * Turns the byte step back into degrees; a step of 64 gives 90, and -128 gives -180.
     */
    public float unpackYaw() {
        return yaw * 360f / 256f;
    }

    public float unpackPitch() {
        return pitch * 360f / 256f;
    }

    /**
     * Any stored zoom below 8, including negative bytes, reads back as 1, so small or corrupt
     * values never yield a zoom under one.
     */
    public float unpackZoom() {
        return Math.max(1f, zoom / 8f);
    }

    /**
     * A negative byte is reported as zero detections.
     */
    public int unpackDetections() {
        return Math.max(0, detections);
    }

    /** Degrees to 1/256-turn signed byte steps (256 positions per revolution). */
    private static byte packAngle(float degrees) {
        return (byte) Math.round(degrees * 256f / 360f);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
