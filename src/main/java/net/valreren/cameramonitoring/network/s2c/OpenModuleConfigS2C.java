/*
 * Tells a client to open the module configuration screen for one camera. It carries that camera's
 * full snapshot as its only field.
 */
package net.valreren.cameramonitoring.network.s2c;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.valreren.cameramonitoring.CameraMonitoring;
import net.valreren.cameramonitoring.camera.CameraSnapshot;

/** Server -> client: open the module config screen for the given camera. */
public record OpenModuleConfigS2C(CameraSnapshot camera) implements CustomPacketPayload {

    public static final Type<OpenModuleConfigS2C> TYPE = new Type<>(CameraMonitoring.id("open_module_config"));

    /**
     * This uses the snapshot's single-value codec, not the list codec used by the camera list
     * packet, because the payload holds exactly one camera.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenModuleConfigS2C> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> CameraSnapshot.STREAM_CODEC.encode(buf, payload.camera),
            buf -> new OpenModuleConfigS2C(CameraSnapshot.STREAM_CODEC.decode(buf)));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
