// Stand-in for Minecraft's ServerGamePacketListenerImpl, written for this project: a player's
// connection. Chunks are sent at once here, so none is ever pending.
package net.minecraft.server.network;

public class ServerGamePacketListenerImpl {
    public final PlayerChunkSender chunkSender = new PlayerChunkSender();

    public static class PlayerChunkSender {
        public boolean isPending(long chunkKey) {
            return false;
        }
    }
}
