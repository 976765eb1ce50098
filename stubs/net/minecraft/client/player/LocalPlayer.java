// Stand-in for Minecraft's LocalPlayer, written for this project: the client's own player. Each tick it
// reads its input (the keys held) and sneaks while the sneak key is held.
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

    @Override
    public void tick() {
        input.tick();
        setShiftKeyDown(input.keyPresses.shift());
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
