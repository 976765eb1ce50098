// Stand-in for Fabric API's ClientPlayNetworking, written for this project.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import com.mojang.logging.LogUtils;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * The client's end of the play connection to the integrated server. The host names the server
 * player that is this client's ({@link #setLocalPlayer}). {@link #send} encodes and decodes a
 * payload and queues it on the server for that player; {@link #handleIncoming} takes what the
 * server sent that player and hands each payload to the client receiver of its type.
 */
public final class ClientPlayNetworking {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
    private static final Context CONTEXT = new Context() {
    };
    @Nullable
    private static ServerPlayer localPlayer;

    private ClientPlayNetworking() {
    }

    /** Sets the receiver of a server-to-client payload type; false when the type already has one. */
    public static synchronized <T extends CustomPacketPayload> boolean registerGlobalReceiver(
            CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    /** The server player this client plays as; null when not connected. */
    public static synchronized void setLocalPlayer(@Nullable ServerPlayer player) {
        localPlayer = player;
    }

    @Nullable
    public static synchronized ServerPlayer localPlayer() {
        return localPlayer;
    }

    /** Sends a payload to the server: round trip through its codec, queued for the server's receiver. */
    public static void send(CustomPacketPayload payload) {
        ServerPlayer player = localPlayer();
        if (player == null) {
            throw new IllegalStateException("Cannot send " + payload.type().id() + " while not connected to a server");
        }
        ServerPlayNetworking.receive(player, PayloadTypeRegistry.playC2S().transfer(payload));
    }

    /**
     * Hands every payload the server has sent the local player, oldest first, to the client receiver
     * of its type. Returns whether any payload was handled.
     */
    public static boolean handleIncoming() {
        ServerPlayer player = localPlayer();
        if (player == null) {
            return false;
        }
        boolean any = false;
        for (CustomPacketPayload payload : ServerPlayNetworking.takeSent(player)) {
            any = true;
            PlayPayloadHandler<?> handler;
            synchronized (ClientPlayNetworking.class) {
                handler = RECEIVERS.get(payload.type().id());
            }
            if (handler == null) {
                LOGGER.warn("No client receiver for payload {}", payload.type().id());
                continue;
            }
            deliver(handler, payload);
        }
        return any;
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(PlayPayloadHandler<T> handler,
            CustomPacketPayload payload) {
        handler.receive((T) payload, CONTEXT);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /** The client the payload arrived at; there is one client, so it carries nothing yet. */
    public interface Context {
    }
}
