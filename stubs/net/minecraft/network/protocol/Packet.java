// Stand-in for Minecraft's Packet, written for this project.
package net.minecraft.network.protocol;

/** A message for the listener type T on the other side of a connection. */
public interface Packet<T> {
}
