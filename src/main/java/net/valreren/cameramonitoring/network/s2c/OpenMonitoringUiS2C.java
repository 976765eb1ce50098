/*
 * Carries what the client needs to open the monitoring console: the kind of source, the device
 * position when there is one, its name, the camera snapshots the player may see, and two
 * permission flags. The codec writes the fields in declaration order and reads them back in the
 * same order, so both lambdas must change together.
 */
package net.valreren.cameramonitoring.network.s2c;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.GlobalPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.valreren.cameramonitoring.CameraMonitoring;
import net.valreren.cameramonitoring.camera.CameraSnapshot;
import net.valreren.cameramonitoring.network.NetEnums;

/**
 * Server -> client: open the monitoring console for a station, remote, body camera or command,
 * with the cameras the player may see.
 */
public record OpenMonitoringUiS2C(NetEnums.UiSource source, Optional<GlobalPos> device, String deviceName,
                                  List<CameraSnapshot> cameras, boolean canAdministerStation,
                                  boolean allowConfiguration) implements CustomPacketPayload {

    /**
     * The id sits in the mod's namespace and must be the same on client and server for the payload
     * to match.
     */
    public static final Type<OpenMonitoringUiS2C> TYPE = new Type<>(CameraMonitoring.id("open_monitoring_ui"));

    public static final StreamCodec<RegistryFriendlyByteBuf, OpenMonitoringUiS2C> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                NetEnums.UiSource.STREAM_CODEC.encode(buf, payload.source);
                ByteBufCodecs.optional(GlobalPos.STREAM_CODEC).encode(buf, payload.device);
                // writeUtf and readUtf share the 64-character cap, so a longer device name fails
                // to encode rather than being cut.
                buf.writeUtf(payload.deviceName, 64);
                CameraSnapshot.LIST_STREAM_CODEC.encode(buf, payload.cameras);
                buf.writeBoolean(payload.canAdministerStation);
                buf.writeBoolean(payload.allowConfiguration);
            },
            buf -> new OpenMonitoringUiS2C(NetEnums.UiSource.STREAM_CODEC.decode(buf),
                    ByteBufCodecs.optional(GlobalPos.STREAM_CODEC).decode(buf), buf.readUtf(64),
                    CameraSnapshot.LIST_STREAM_CODEC.decode(buf), buf.readBoolean(), buf.readBoolean()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
