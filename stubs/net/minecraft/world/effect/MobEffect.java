// Stand-in for Minecraft's MobEffect, written for this project: a kind of status effect.
package net.minecraft.world.effect;

public final class MobEffect {
    private final String descriptionId;

    public MobEffect(String descriptionId) {
        this.descriptionId = descriptionId;
    }

    @Override
    public String toString() {
        return descriptionId;
    }
}
