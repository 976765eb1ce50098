// Stand-in for Minecraft's DamageSource, written for this project: what hurt an entity (nothing here
// deals damage, so it carries nothing).
package net.minecraft.world.damagesource;

public class DamageSource {
}
