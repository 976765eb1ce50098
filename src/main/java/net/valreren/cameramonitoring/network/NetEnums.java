/*
 * Defines the enums that tag requests and admin actions in the mod's packets. Each enum has a
 * stream codec that sends the constant's ordinal as a VarInt id and decodes it through the shared
 * safe helper. Decoding never throws on an unknown id: an id outside the enum's range becomes that
 * enum's chosen fallback constant. Because the ordinal is the wire id, reordering or inserting
 * constants changes what each number means. Client and server must therefore share the same
 * declaration order.
 */
package net.valreren.cameramonitoring.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** Shared enum wire codecs for the protocol. */
public final class NetEnums {

    private NetEnums() {}

    /** Where in the UI a request originated. */
    public enum UiSource {
        STATION, REMOTE, COMMAND;
        /**
         * An id of 5 decodes to STATION here, since UiSource only has ordinals 0 to 2.
         */
        public static final StreamCodec<ByteBuf, UiSource> STREAM_CODEC = ByteBufCodecs.idMapper(
                i -> safe(values(), i, STATION), Enum::ordinal);
    }

    /** Which client form a password attempt belongs to. */
    public enum PasswordContext {
        CAMERA_VIEW, CAMERA_CONFIG, STATION;
        public static final StreamCodec<ByteBuf, PasswordContext> STREAM_CODEC = ByteBufCodecs.idMapper(
                i -> safe(values(), i, CAMERA_VIEW), Enum::ordinal);
    }

    public enum CameraAdminAction {
        RENAME, SET_ENABLED, SET_LINKED, SET_PASSWORD, CLEAR_PASSWORD, SET_DEFAULT_ACCESS,
        SET_USER_ACCESS, REMOVE_USER, STORE_HOME, RESET_AIM, OPEN_HARDWARE;
        public static final StreamCodec<ByteBuf, CameraAdminAction> STREAM_CODEC = ByteBufCodecs.idMapper(
                i -> safe(values(), i, RENAME), Enum::ordinal);
    }

    public enum StationAdminAction {
        RENAME, SET_PASSWORD, CLEAR_PASSWORD, SET_DEFAULT_ACCESS, SET_USER_ACCESS, REMOVE_USER;
        public static final StreamCodec<ByteBuf, StationAdminAction> STREAM_CODEC = ByteBufCodecs.idMapper(
                i -> safe(values(), i, RENAME), Enum::ordinal);
    }

    public enum ScreenAdminAction {
        LINK_CAMERA, CLEAR_CAMERA, SET_SIZE, SET_REFRESH, SET_AUTO_SWITCH,
        ADD_TO_ROTATION, REMOVE_FROM_ROTATION, SET_HOLD, SET_CYCLE;
        /**
         * Unlike the other action enums, an out-of-range id falls back to CLEAR_CAMERA rather than
         * to the first constant.
         */
        public static final StreamCodec<ByteBuf, ScreenAdminAction> STREAM_CODEC = ByteBufCodecs.idMapper(
                i -> safe(values(), i, CLEAR_CAMERA), Enum::ordinal);
    }

    public enum ModuleAction {
        APPLY_SETTINGS, SET_ENABLED, REQUEST_SETTINGS;
        /**
         * Out-of-range ids fall back to REQUEST_SETTINGS, the last constant.
         */
        public static final StreamCodec<ByteBuf, ModuleAction> STREAM_CODEC = ByteBufCodecs.idMapper(
                i -> safe(values(), i, REQUEST_SETTINGS), Enum::ordinal);
    }

    /** Kind of data a sync request asks the server to push. */
    public enum SyncKind {
        CAMERA_LIST, CAMERA_DETAILS, CAMERA_LOG, GLOBAL_LOG;
        public static final StreamCodec<ByteBuf, SyncKind> STREAM_CODEC = ByteBufCodecs.idMapper(
                i -> safe(values(), i, CAMERA_LIST), Enum::ordinal);
    }

    /** Maps an ordinal to its constant, or to {@code fallback} when out of range. */
    private static <E> E safe(E[] values, int ordinal, E fallback) {
        // Both bounds are checked, so a negative id such as -1 also yields the fallback.
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : fallback;
    }
}
