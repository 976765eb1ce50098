// Stand-in for Minecraft's ClickType, written for this project: how a menu slot was clicked.
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP, QUICK_MOVE
}
