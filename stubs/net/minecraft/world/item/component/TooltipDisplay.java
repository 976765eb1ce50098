// Stand-in for Minecraft's TooltipDisplay, written for this project: which tooltip parts are hidden.
package net.minecraft.world.item.component;

public record TooltipDisplay(boolean hideTooltip) {
    public static final TooltipDisplay DEFAULT = new TooltipDisplay(false);
}
