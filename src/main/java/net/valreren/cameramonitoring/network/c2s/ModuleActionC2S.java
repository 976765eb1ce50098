/*
 * Carries one action aimed at the module in a numbered slot of a camera. A settings tag and an
 * enabled flag are sent with every action, whether that action uses them or not. The codec writes
 * position, slot, action, tag and flag in that order. The three builders supply placeholder values
 * for the fields their action ignores.
 */
package net.valreren.cameramonitoring.network.c2s;

import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.valreren.cameramonitoring.CameraMonitoring;
import net.valreren.cameramonitoring.network.NetEnums;

/**
 * Player → Server: interact with the module installed at {@code slot} on the camera
 * identified by {@code camera}.
 *
 * <p>{@link NetEnums.ModuleAction#REQUEST_SETTINGS} asks for the module's settings;
 * {@link NetEnums.ModuleAction#APPLY_SETTINGS} writes {@code settings} back;
 * {@link NetEnums.ModuleAction#SET_ENABLED} toggles the module via {@code enabled}.
 */
public record ModuleActionC2S(GlobalPos camera, int slot, NetEnums.ModuleAction action,
                              CompoundTag settings, boolean enabled) implements CustomPacketPayload {

    public static final Type<ModuleActionC2S> TYPE = new Type<>(CameraMonitoring.id("module_action"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ModuleActionC2S> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> {
                GlobalPos.STREAM_CODEC.encode(buf, pkt.camera);
                // Written as a VarInt, so small slot numbers take one byte, while a negative slot
                // takes the full five bytes. No range check happens here.
                buf.writeVarInt(pkt.slot);
                NetEnums.ModuleAction.STREAM_CODEC.encode(buf, pkt.action);
                ByteBufCodecs.COMPOUND_TAG.encode(buf, pkt.settings);
                buf.writeBoolean(pkt.enabled);
            },
            buf -> new ModuleActionC2S(
                    GlobalPos.STREAM_CODEC.decode(buf),
                    buf.readVarInt(),
                    NetEnums.ModuleAction.STREAM_CODEC.decode(buf),
                    ByteBufCodecs.COMPOUND_TAG.decode(buf),
                    buf.readBoolean()));

    public static ModuleActionC2S request(GlobalPos camera, int slot) {
        // Sends an empty tag and enabled set to true; neither value is an argument for a settings
        // request.
        return new ModuleActionC2S(camera, slot, NetEnums.ModuleAction.REQUEST_SETTINGS,
                new CompoundTag(), true);
    }

    public static ModuleActionC2S apply(GlobalPos camera, int slot, CompoundTag settings) {
        // Only the settings tag matters here; enabled is fixed to true.
        return new ModuleActionC2S(camera, slot, NetEnums.ModuleAction.APPLY_SETTINGS, settings, true);
    }

    public static ModuleActionC2S setEnabled(GlobalPos camera, int slot, boolean enabled) {
        // An empty tag is still supplied because the codec always encodes the settings field.
        return new ModuleActionC2S(camera, slot, NetEnums.ModuleAction.SET_ENABLED,
                new CompoundTag(), enabled);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
