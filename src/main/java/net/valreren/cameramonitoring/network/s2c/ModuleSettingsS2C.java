/*
 * Sends a client the state of the module in one slot of a camera: the camera's position, the slot
 * number, the module's identifier, its settings as an NBT compound and whether it is enabled. The
 * codec writes these five values in declaration order and reads them back the same way.
 */
package net.valreren.cameramonitoring.network.s2c;

import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.valreren.cameramonitoring.CameraMonitoring;

/**
 * Server -> client: the settings and enabled state of the module in one slot
 * of a camera.
 */
public record ModuleSettingsS2C(GlobalPos camera, int slot, Identifier moduleId,
                                CompoundTag settings, boolean enabled) implements CustomPacketPayload {

    public static final Type<ModuleSettingsS2C> TYPE = new Type<>(CameraMonitoring.id("module_settings"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ModuleSettingsS2C> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                GlobalPos.STREAM_CODEC.encode(buf, payload.camera);
                // The slot is a VarInt, so small slot numbers cost one byte on the wire.
                buf.writeVarInt(payload.slot);
                buf.writeIdentifier(payload.moduleId);
                // Settings travel as a whole NBT compound, so their keys and meaning depend
                // entirely on the module named by the identifier before them.
                ByteBufCodecs.COMPOUND_TAG.encode(buf, payload.settings);
                buf.writeBoolean(payload.enabled);
            },
            buf -> new ModuleSettingsS2C(GlobalPos.STREAM_CODEC.decode(buf), buf.readVarInt(),
                    buf.readIdentifier(), ByteBufCodecs.COMPOUND_TAG.decode(buf), buf.readBoolean()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
