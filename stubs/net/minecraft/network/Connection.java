// Stand-in for Minecraft's Connection, written for this project: a player's link to the server. The
// client and server run in one process here, so it only records whether it is still open.
package net.minecraft.network;

public class Connection {
    private boolean connected = true;

    public boolean isConnected() {
        return connected;
    }

    public void disconnect() {
        connected = false;
    }
}
