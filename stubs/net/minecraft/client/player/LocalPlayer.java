// Stand-in for Minecraft's LocalPlayer, written for this project: the client's own player. Each tick it
// reads its input (the keys held), walks where the movement keys point and sneaks while the sneak key
// is held.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class LocalPlayer extends Player {
    public ClientInput input;
    private GameType gameMode = GameType.SURVIVAL;

    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
        this.input = new KeyboardInput(Minecraft.getInstance().options);
    }

    /** Blocks walked per tick with a movement key held. */
    private static final double WALK_SPEED = 0.2;

    @Override
    public void tick() {
        input.tick();
        setShiftKeyDown(input.keyPresses.shift());
        // The input's move vector walks the player along its facing (x: left, y: forwards).
        double yaw = Math.toRadians(getYRot());
        double left = input.moveVector.x;
        double forward = input.moveVector.y;
        if (left != 0 || forward != 0) {
            setPos(getX() + (left * Math.cos(yaw) - forward * Math.sin(yaw)) * WALK_SPEED, getY(),
                    getZ() + (forward * Math.cos(yaw) + left * Math.sin(yaw)) * WALK_SPEED);
        }
        super.tick();
    }

    @Override
    public GameType gameMode() {
        return gameMode;
    }

    public void setGameMode(GameType gameMode) {
        this.gameMode = gameMode;
    }
}
