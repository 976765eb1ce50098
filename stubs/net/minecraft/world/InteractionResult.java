// Stand-in for Minecraft's InteractionResult, written for this project: the outcome of using an item
// or a block.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, FAIL, PASS, TRY_WITH_EMPTY_HAND;

    /** Whether the use did something (and so stops further handling). */
    public boolean consumesAction() {
        return this == SUCCESS || this == CONSUME;
    }
}
