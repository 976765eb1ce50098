// Stand-in for Minecraft's Npc marker, written for this project.
package net.minecraft.world.entity.npc;

public interface Npc {
}
