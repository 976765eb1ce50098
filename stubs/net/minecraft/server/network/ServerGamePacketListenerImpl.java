// Stand-in for Minecraft's ServerGamePacketListenerImpl, written for this project: a player's
// connection. Chunks are sent at once here, so none is ever pending; other packets wait in an outbox
// until the host hands them to the player's client.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;

public class ServerGamePacketListenerImpl {
    public final PlayerChunkSender chunkSender = new PlayerChunkSender();
    private final List<Packet<?>> sent = new ArrayList<>();

    public void send(Packet<?> packet) {
        sent.add(packet);
    }

    /** The packets sent since the last call, oldest first; clears them. */
    public List<Packet<?>> takeSent() {
        List<Packet<?>> taken = new ArrayList<>(sent);
        sent.clear();
        return taken;
    }

    public static class PlayerChunkSender {
        public boolean isPending(long chunkKey) {
            return false;
        }
    }
}
