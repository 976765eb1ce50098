// Stand-in for Minecraft's Enemy marker, written for this project.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
