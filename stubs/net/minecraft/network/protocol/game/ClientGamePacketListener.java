// Stand-in for Minecraft's ClientGamePacketListener, written for this project.
package net.minecraft.network.protocol.game;

/** The client side of the play connection: the receiver type of clientbound packets. */
public interface ClientGamePacketListener {
}
