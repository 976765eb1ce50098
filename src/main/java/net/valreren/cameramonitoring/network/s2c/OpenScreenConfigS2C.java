/*
 * Carries a monitor screen's full configuration to the client: its position, the linked camera if
 * any, display size, refresh rate, auto-switch, hold time and quiet cycling, the rotation list and
 * the cameras it may link. It is sent both to open the configuration and as the reply to each
 * screen admin request, so the client's view always matches the entity after a change. Integers go
 * as VarInts and the decoder reads every field back in the order the encoder writes them.
 */
package net.valreren.cameramonitoring.network.s2c;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.valreren.cameramonitoring.CameraMonitoring;
import net.valreren.cameramonitoring.camera.CameraSnapshot;

/** Server -> client: open (or refresh) a monitor screen's configuration, with the linkable cameras. */
public record OpenScreenConfigS2C(BlockPos screen, Optional<GlobalPos> camera, int width, int height, int refreshHz,
                                  boolean autoSwitch, int holdSeconds, boolean cycleWhenQuiet,
                                  List<GlobalPos> rotation, List<CameraSnapshot> cameras)
        implements CustomPacketPayload {

    public static final Type<OpenScreenConfigS2C> TYPE = new Type<>(CameraMonitoring.id("open_screen_config"));

    /**
     * The rotation list is capped at 256 entries by ByteBufCodecs.list; the cast lets the plain
     * GlobalPos codec run on the registry-aware buffer the payload codec uses.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, List<GlobalPos>> ROTATION_CODEC =
            GlobalPos.STREAM_CODEC.<RegistryFriendlyByteBuf>cast().apply(ByteBufCodecs.list(256));

    /**
     * Encode and decode must keep the same field order; adding a field means changing both lambdas
     * at the same position.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenScreenConfigS2C> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                BlockPos.STREAM_CODEC.encode(buf, payload.screen);
                ByteBufCodecs.optional(GlobalPos.STREAM_CODEC).encode(buf, payload.camera);
                buf.writeVarInt(payload.width);
                buf.writeVarInt(payload.height);
                buf.writeVarInt(payload.refreshHz);
                buf.writeBoolean(payload.autoSwitch);
                buf.writeVarInt(payload.holdSeconds);
                buf.writeBoolean(payload.cycleWhenQuiet);
                // The rotation goes before the camera snapshots, and the decoder reads it back in
                // that order.
                ROTATION_CODEC.encode(buf, payload.rotation);
                CameraSnapshot.LIST_STREAM_CODEC.encode(buf, payload.cameras);
            },
            buf -> new OpenScreenConfigS2C(BlockPos.STREAM_CODEC.decode(buf),
                    ByteBufCodecs.optional(GlobalPos.STREAM_CODEC).decode(buf), buf.readVarInt(), buf.readVarInt(),
                    buf.readVarInt(), buf.readBoolean(), buf.readVarInt(), buf.readBoolean(),
                    ROTATION_CODEC.decode(buf), CameraSnapshot.LIST_STREAM_CODEC.decode(buf)));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
