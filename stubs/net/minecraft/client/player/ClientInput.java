// Stand-in for Minecraft's ClientInput, written for this project: the movement the player asks for this
// tick; this base asks for none.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;

public class ClientInput {
    public Input keyPresses = Input.EMPTY;
    /** x: sideways (left positive), y: forwards. */
    public Vec2 moveVector = Vec2.ZERO;

    /** Reads the input for this tick. */
    public void tick() {
    }
}
