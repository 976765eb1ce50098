/*
 * Carries one camera configuration action from a player: the camera position, the action, and
 * three general-purpose argument slots that every action shares. The codec always writes all five
 * fields in the same order, whatever the action. The builders below fill the slots an action does
 * not use with an empty string, AccessLevel.NONE or false. Each builder puts the action's argument
 * where that action reads it: text for names, passwords and player names, level for access levels,
 * and flag for on/off toggles.
 */
package net.valreren.cameramonitoring.network.c2s;

import net.minecraft.core.GlobalPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.valreren.cameramonitoring.CameraMonitoring;
import net.valreren.cameramonitoring.network.NetEnums;
import net.valreren.cameramonitoring.security.AccessLevel;

/**
 * Player → Server: configuration action on a camera. Generic {@code text}/{@code level}/
 * {@code flag} fields carry the action argument.
 *
 * <p>{@code text} doubles as the name, the target player, and the new password depending
 * on {@link NetEnums.CameraAdminAction}.
 */
public record CameraAdminC2S(GlobalPos camera, NetEnums.CameraAdminAction action, String text,
                             AccessLevel level, boolean flag) implements CustomPacketPayload {

    /**
     * This cap applies to the text slot whatever it holds, so names, passwords and player names
     * all share the 64-character limit on both encode and decode.
     */
    public static final int MAX_TEXT_LENGTH = 64;

    public static final Type<CameraAdminC2S> TYPE = new Type<>(CameraMonitoring.id("camera_admin"));

    public static final StreamCodec<RegistryFriendlyByteBuf, CameraAdminC2S> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> {
                GlobalPos.STREAM_CODEC.encode(buf, pkt.camera);
                NetEnums.CameraAdminAction.STREAM_CODEC.encode(buf, pkt.action);
                buf.writeUtf(pkt.text, MAX_TEXT_LENGTH);
                AccessLevel.STREAM_CODEC.encode(buf, pkt.level);
                buf.writeBoolean(pkt.flag);
            },
            buf -> new CameraAdminC2S(
                    GlobalPos.STREAM_CODEC.decode(buf),
                    NetEnums.CameraAdminAction.STREAM_CODEC.decode(buf),
                    buf.readUtf(MAX_TEXT_LENGTH),
                    AccessLevel.STREAM_CODEC.decode(buf),
                    buf.readBoolean()));

    // ---- Builders ------------------------------------------------------------------------

    public static CameraAdminC2S rename(GlobalPos camera, String name) {
        // The name travels in text; level and flag are placeholders.
        return new CameraAdminC2S(camera, NetEnums.CameraAdminAction.RENAME, name, AccessLevel.NONE, false);
    }

    public static CameraAdminC2S setEnabled(GlobalPos camera, boolean enabled) {
        // The new state travels in flag while text stays empty; setLinked below works the same
        // way.
        return new CameraAdminC2S(camera, NetEnums.CameraAdminAction.SET_ENABLED, "", AccessLevel.NONE, enabled);
    }

    public static CameraAdminC2S setLinked(GlobalPos camera, boolean linked) {
        return new CameraAdminC2S(camera, NetEnums.CameraAdminAction.SET_LINKED, "", AccessLevel.NONE, linked);
    }

    /**
     * The password travels in the text slot and is subject to MAX_TEXT_LENGTH like any other text.
     */
    public static CameraAdminC2S setPassword(GlobalPos camera, String password) {
        return new CameraAdminC2S(camera, NetEnums.CameraAdminAction.SET_PASSWORD, password, AccessLevel.NONE, false);
    }

    /**
     * Takes no argument, so every slot holds its placeholder.
     */
    public static CameraAdminC2S clearPassword(GlobalPos camera) {
        return new CameraAdminC2S(camera, NetEnums.CameraAdminAction.CLEAR_PASSWORD, "", AccessLevel.NONE, false);
    }

    public static CameraAdminC2S setDefaultAccess(GlobalPos camera, AccessLevel level) {
        // Only the level slot carries the argument; text stays empty.
        return new CameraAdminC2S(camera, NetEnums.CameraAdminAction.SET_DEFAULT_ACCESS, "", level, false);
    }

    public static CameraAdminC2S setUserAccess(GlobalPos camera, String playerName, AccessLevel level) {
        // Uses two slots: the player name identifies the entry in text, and level is the access to
        // assign.
        return new CameraAdminC2S(camera, NetEnums.CameraAdminAction.SET_USER_ACCESS, playerName, level, false);
    }

    public static CameraAdminC2S removeUser(GlobalPos camera, String playerName) {
        // The player name goes in text; level stays NONE because this action carries no access
        // value.
        return new CameraAdminC2S(camera, NetEnums.CameraAdminAction.REMOVE_USER, playerName, AccessLevel.NONE, false);
    }

    public static CameraAdminC2S storeHome(GlobalPos camera) {
        // Takes no argument beyond the camera, so all three slots hold placeholders. resetAim and
        // openHardware below are built the same way.
        return new CameraAdminC2S(camera, NetEnums.CameraAdminAction.STORE_HOME, "", AccessLevel.NONE, false);
    }

    public static CameraAdminC2S resetAim(GlobalPos camera) {
        return new CameraAdminC2S(camera, NetEnums.CameraAdminAction.RESET_AIM, "", AccessLevel.NONE, false);
    }

    public static CameraAdminC2S openHardware(GlobalPos camera) {
        return new CameraAdminC2S(camera, NetEnums.CameraAdminAction.OPEN_HARDWARE, "", AccessLevel.NONE, false);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
