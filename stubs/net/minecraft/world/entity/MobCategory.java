// Stand-in for Minecraft's MobCategory, written for this project.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER, CREATURE, WATER_CREATURE, AMBIENT, MISC
}
