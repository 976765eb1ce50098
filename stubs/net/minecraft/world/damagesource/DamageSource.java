// Stand-in for Minecraft's DamageSource, written for this project: what hurt an entity.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

public class DamageSource {
    private final String type;
    @Nullable
    private final Entity attacker;

    public DamageSource(String type, @Nullable Entity attacker) {
        this.type = type;
        this.attacker = attacker;
    }

    public String type() {
        return type;
    }

    @Nullable
    public Entity getEntity() {
        return attacker;
    }

    @Override
    public String toString() {
        return "DamageSource (" + type + ")";
    }
}
