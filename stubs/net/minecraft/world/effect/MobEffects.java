// Stand-in for Minecraft's MobEffects, written for this project: the effects used here.
package net.minecraft.world.effect;

public final class MobEffects {
    public static final MobEffect NIGHT_VISION = new MobEffect("effect.minecraft.night_vision");

    private MobEffects() {
    }
}
