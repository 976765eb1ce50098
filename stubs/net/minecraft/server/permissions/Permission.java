// Stand-in for Minecraft's Permission, written for this project: a named operator level.
package net.minecraft.server.permissions;

public record Permission(String name, int level) {
}
