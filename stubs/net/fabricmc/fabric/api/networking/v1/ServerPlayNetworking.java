// Stand-in for Fabric API's ServerPlayNetworking, written for this project.
package net.fabricmc.fabric.api.networking.v1;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import com.mojang.logging.LogUtils;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import org.slf4j.Logger;

/**
 * The server's end of the play connection. {@link #send} encodes and decodes a payload with its
 * registered codec and puts the result in the player's outbox, where the client side (or the
 * host, for players without a client) takes it with {@link #takeSent}. Payloads from clients are
 * queued by {@link #receive} and handed to the receivers of their types by {@link #handleIncoming},
 * as the server does with incoming packets on its own thread.
 */
public final class ServerPlayNetworking {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
    private static final Map<ServerPlayer, List<CustomPacketPayload>> OUTBOX = new WeakHashMap<>();
    private static final Deque<Incoming> INCOMING = new ArrayDeque<>();

    private ServerPlayNetworking() {
    }

    /** Sets the receiver of a client-to-server payload type; false when the type already has one. */
    public static synchronized <T extends CustomPacketPayload> boolean registerGlobalReceiver(
            CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    /** Sends a payload to a player's client: round trip through its codec, then into the player's outbox. */
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        CustomPacketPayload decoded = PayloadTypeRegistry.playS2C().transfer(payload);
        synchronized (ServerPlayNetworking.class) {
            OUTBOX.computeIfAbsent(player, p -> new ArrayList<>()).add(decoded);
        }
    }

    /** Removes and returns the payloads sent to the player since the last call, oldest first. */
    public static synchronized List<CustomPacketPayload> takeSent(ServerPlayer player) {
        List<CustomPacketPayload> sent = OUTBOX.remove(player);
        return sent == null ? List.of() : sent;
    }

    /** Queues a payload that arrived from the player's client (already decoded). */
    public static synchronized void receive(ServerPlayer player, CustomPacketPayload payload) {
        INCOMING.add(new Incoming(player, payload));
    }

    /**
     * Hands every queued client payload, in arrival order, to the receiver of its type (payloads
     * queued meanwhile are handled too). Returns whether any payload was handled.
     */
    public static boolean handleIncoming() {
        boolean any = false;
        while (true) {
            Incoming next;
            PlayPayloadHandler<?> handler;
            synchronized (ServerPlayNetworking.class) {
                next = INCOMING.poll();
                if (next == null) {
                    return any;
                }
                handler = RECEIVERS.get(next.payload().type().id());
            }
            any = true;
            if (handler == null) {
                LOGGER.warn("No server receiver for payload {} from {}", next.payload().type().id(),
                        next.player().getGameProfile().name());
                continue;
            }
            deliver(handler, next);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(PlayPayloadHandler<T> handler, Incoming incoming) {
        handler.receive((T) incoming.payload(), new PlayerContext(incoming.player()));
    }

    private record Incoming(ServerPlayer player, CustomPacketPayload payload) {
    }

    private record PlayerContext(ServerPlayer player) implements Context {
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /** Who sent the payload being handled. */
    public interface Context {
        ServerPlayer player();
    }
}
