/*
 * Sends a client the security settings of one camera: its position, the default access level, a
 * password-protected flag and the per-user access entries. The codec writes the four values in
 * declaration order and reads them back the same way, delegating the level and entry list to the
 * codecs on those types.
 */
package net.valreren.cameramonitoring.network.s2c;

import java.util.List;

import net.minecraft.core.GlobalPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.valreren.cameramonitoring.CameraMonitoring;
import net.valreren.cameramonitoring.security.AccessEntry;
import net.valreren.cameramonitoring.security.AccessLevel;

/**
 * Server -> client: the security settings of one camera: its default access
 * level, whether it is password protected, and the per-user access list.
 */
public record CameraDetailsS2C(GlobalPos camera, AccessLevel defaultLevel, boolean passwordProtected,
                               List<AccessEntry> users) implements CustomPacketPayload {

    public static final Type<CameraDetailsS2C> TYPE = new Type<>(CameraMonitoring.id("camera_details"));

    /**
     * Field order here must match the decoder below exactly; the boolean sits between two
     * codec-encoded values, so a mismatch would misread both the flag and the list.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CameraDetailsS2C> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                GlobalPos.STREAM_CODEC.encode(buf, payload.camera);
                AccessLevel.STREAM_CODEC.encode(buf, payload.defaultLevel);
                buf.writeBoolean(payload.passwordProtected);
                // The per-user entries are written with the list codec on the access entry type,
                // so the entry format and the list framing are defined there, not here.
                AccessEntry.LIST_STREAM_CODEC.encode(buf, payload.users);
            },
            buf -> new CameraDetailsS2C(GlobalPos.STREAM_CODEC.decode(buf), AccessLevel.STREAM_CODEC.decode(buf),
                    buf.readBoolean(), AccessEntry.LIST_STREAM_CODEC.decode(buf)));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
