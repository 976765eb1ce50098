/*
 * Sends a client a list of camera snapshots. The list is the payload's only field, so its wire
 * form is whatever the snapshot type's list codec produces.
 */
package net.valreren.cameramonitoring.network.s2c;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.valreren.cameramonitoring.CameraMonitoring;
import net.valreren.cameramonitoring.camera.CameraSnapshot;

/** Server -> client: a list of camera snapshots. */
public record CameraListS2C(List<CameraSnapshot> cameras) implements CustomPacketPayload {

    public static final Type<CameraListS2C> TYPE = new Type<>(CameraMonitoring.id("camera_list"));

    /**
     * Both directions delegate to the snapshot list codec; changing the snapshot format there
     * changes this packet too.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CameraListS2C> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> CameraSnapshot.LIST_STREAM_CODEC.encode(buf, payload.cameras),
            buf -> new CameraListS2C(CameraSnapshot.LIST_STREAM_CODEC.decode(buf)));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
