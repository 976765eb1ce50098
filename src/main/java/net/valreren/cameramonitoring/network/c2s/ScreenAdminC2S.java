/*
 * Defines the packet a client sends to ask the server to change one screen block's configuration:
 * the screen's position, an action, an optional camera position and two integer operands. Each
 * static factory sets the operands its action needs, puts zero in any unused integer and leaves
 * the camera empty when the action takes none. Building packets through these factories keeps that
 * layout consistent. The stream codec writes the five fields and reads them back in the same
 * order.
 */
package net.valreren.cameramonitoring.network.c2s;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.valreren.cameramonitoring.CameraMonitoring;
import net.valreren.cameramonitoring.network.NetEnums;

/**
 * Client -> Server: a request to change a screen's configuration.
 *
 * <p>{@code first} doubles as the numeric operand for the SET_SIZE / SET_REFRESH
 * / SET_AUTO_SWITCH / SET_HOLD / SET_CYCLE actions ({@code second} carries the
 * height for SET_SIZE); {@code camera} is present only for the LINK_CAMERA /
 * ADD_TO_ROTATION / REMOVE_FROM_ROTATION actions.</p>
 */
public record ScreenAdminC2S(BlockPos screen, NetEnums.ScreenAdminAction action, Optional<GlobalPos> camera,
                             int first, int second) implements CustomPacketPayload {

    /**
     * Identifier under which this payload type is registered and matched on the receiving side.
     */
    public static final Type<ScreenAdminC2S> TYPE = new Type<>(CameraMonitoring.id("screen_admin"));

    /**
     * The decoder must read fields in exactly the order the encoder writes them. Inserting or
     * reordering a field on one side only would shift every later read and corrupt the packet.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ScreenAdminC2S> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                BlockPos.STREAM_CODEC.encode(buf, p.screen);
                NetEnums.ScreenAdminAction.STREAM_CODEC.encode(buf, p.action);
                // The optional codec writes a presence flag and, only when a camera is present,
                // the dimension-qualified position after it.
                ByteBufCodecs.optional(GlobalPos.STREAM_CODEC).encode(buf, p.camera);
                // VarInts take fewer bytes for small non-negative values such as sizes, seconds or
                // the 0/1 flags, but a negative value takes the full five bytes.
                buf.writeVarInt(p.first);
                buf.writeVarInt(p.second);
            },
            buf -> new ScreenAdminC2S(BlockPos.STREAM_CODEC.decode(buf), NetEnums.ScreenAdminAction.STREAM_CODEC.decode(buf),
                    ByteBufCodecs.optional(GlobalPos.STREAM_CODEC).decode(buf), buf.readVarInt(), buf.readVarInt()));

    public static ScreenAdminC2S link(BlockPos screen, GlobalPos camera) {
        return new ScreenAdminC2S(screen, NetEnums.ScreenAdminAction.LINK_CAMERA, Optional.of(camera), 0, 0);
    }

    public static ScreenAdminC2S clear(BlockPos screen) {
        return new ScreenAdminC2S(screen, NetEnums.ScreenAdminAction.CLEAR_CAMERA, Optional.empty(), 0, 0);
    }

    /**
     * Width goes in first and height in second; for example, size(pos, 3, 2) sends first=3,
     * second=2.
     */
    public static ScreenAdminC2S size(BlockPos screen, int width, int height) {
        return new ScreenAdminC2S(screen, NetEnums.ScreenAdminAction.SET_SIZE, Optional.empty(), width, height);
    }

    public static ScreenAdminC2S refresh(BlockPos screen, int hz) {
        return new ScreenAdminC2S(screen, NetEnums.ScreenAdminAction.SET_REFRESH, Optional.empty(), hz, 0);
    }

    /**
     * The flag is sent as the integer 1 for on and 0 for off in first, so the receiver has to
     * compare that number to turn it back into a boolean.
     */
    public static ScreenAdminC2S autoSwitch(BlockPos screen, boolean on) {
        return new ScreenAdminC2S(screen, NetEnums.ScreenAdminAction.SET_AUTO_SWITCH, Optional.empty(), on ? 1 : 0, 0);
    }

    public static ScreenAdminC2S addToRotation(BlockPos screen, GlobalPos camera) {
        return new ScreenAdminC2S(screen, NetEnums.ScreenAdminAction.ADD_TO_ROTATION, Optional.of(camera), 0, 0);
    }

    public static ScreenAdminC2S removeFromRotation(BlockPos screen, GlobalPos camera) {
        return new ScreenAdminC2S(screen, NetEnums.ScreenAdminAction.REMOVE_FROM_ROTATION, Optional.of(camera), 0, 0);
    }

    public static ScreenAdminC2S hold(BlockPos screen, int seconds) {
        return new ScreenAdminC2S(screen, NetEnums.ScreenAdminAction.SET_HOLD, Optional.empty(), seconds, 0);
    }

    /**
     * Uses the same 1/0 encoding in first as autoSwitch.
     */
    public static ScreenAdminC2S cycle(BlockPos screen, boolean on) {
        return new ScreenAdminC2S(screen, NetEnums.ScreenAdminAction.SET_CYCLE, Optional.empty(), on ? 1 : 0, 0);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
