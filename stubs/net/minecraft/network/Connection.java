// Stand-in for Minecraft's Connection, written for this project: a player's link to the server. The
// client and server run in one process here, so it carries nothing.
package net.minecraft.network;

public class Connection {
}
