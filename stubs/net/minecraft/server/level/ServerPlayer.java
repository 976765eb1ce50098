// Stand-in for Minecraft's ServerPlayer, written for this project: a player on the server, with its
// game mode, operator level, received messages, camera entity and open menu.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.Set;

import com.mojang.authlib.GameProfile;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityLevelChangeEvents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetCameraPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

public class ServerPlayer extends Player {
    public final net.minecraft.server.network.ServerGamePacketListenerImpl connection =
            new net.minecraft.server.network.ServerGamePacketListenerImpl();
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private PermissionSet permissions = new PermissionSet(0);
    private final List<Component> messages = new ArrayList<>();
    private final List<Component> overlayMessages = new ArrayList<>();
    @Nullable
    private Entity camera;
    @Nullable
    private MenuProvider menuProvider;
    private int containerCounter;

    public ServerPlayer(ServerLevel level, GameProfile profile) {
        super(level, profile);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    /** Puts the player in a level before it joins it (when logging in). */
    public void setServerLevel(ServerLevel level) {
        setLevel(level);
    }

    @Override
    public GameType gameMode() {
        return gameMode.getGameModeForPlayer();
    }

    public boolean setGameMode(GameType gameMode) {
        return this.gameMode.changeGameModeForPlayer(gameMode);
    }

    public PermissionSet permissions() {
        return permissions;
    }

    public void setPermissions(PermissionSet permissions) {
        this.permissions = permissions;
    }

    public void sendSystemMessage(Component message) {
        messages.add(message);
    }

    /** A message in chat, or above the hotbar when {@code overlay}. */
    public void sendSystemMessage(Component message, boolean overlay) {
        if (overlay) {
            overlayMessages.add(message);
        } else {
            sendSystemMessage(message);
        }
    }

    /** Messages received so far, oldest first. */
    public List<Component> receivedMessages() {
        return messages;
    }

    /** Messages shown above the hotbar so far, oldest first. */
    public List<Component> receivedOverlayMessages() {
        return overlayMessages;
    }

    // ----- camera -----

    /** The entity the player's view follows; the player itself when none is set. */
    public Entity getCamera() {
        return camera == null ? this : camera;
    }

    /**
     * Makes the view follow an entity; null (or the player) sets it back to the player. A change is
     * sent to the player's client.
     */
    public void setCamera(@Nullable Entity entity) {
        Entity previous = getCamera();
        this.camera = entity == this ? null : entity;
        if (getCamera() != previous) {
            connection.send(new ClientboundSetCameraPacket(getCamera()));
        }
    }

    /** The chunks this player's client has: the view distance around the player. */
    public ChunkTrackingView getChunkTrackingView() {
        return ChunkTrackingView.of(chunkPosition(), level().getServer().getPlayerList().getViewDistance());
    }

    // ----- menus -----

    /**
     * Opens the provider's menu with the next container id; it stays in {@code containerMenu} until
     * closed. Empty when the provider makes none.
     */
    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        if (provider == null) {
            return OptionalInt.empty();
        }
        if (containerMenu != null) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        containerMenu = menu;
        menuProvider = provider;
        return OptionalInt.of(containerCounter);
    }

    /** The provider of the open menu (its title and opening data), or null when none is open. */
    @Nullable
    public MenuProvider openMenuProvider() {
        return containerMenu == null ? null : menuProvider;
    }

    @Override
    public void closeContainer() {
        menuProvider = null;
        super.closeContainer();
    }

    /**
     * Effects count down, and an open menu that is no longer valid closes. While the view follows
     * another entity the player moves with it, and sneaking sets the view back to the player.
     */
    @Override
    public void tick() {
        super.tick();
        if (camera != null) {
            setPos(camera.position());
            if (isShiftKeyDown()) {
                setCamera(this);
            }
        }
        if (containerMenu != null && !containerMenu.stillValid(this)) {
            closeContainer();
        }
    }

    // ----- movement -----

    @Override
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relatives, float yRot,
                              float xRot, boolean setCamera) {
        ServerLevel origin = level();
        boolean moved = super.teleportTo(level, x, y, z, relatives, yRot, xRot, setCamera);
        if (setCamera) {
            setCamera(this);
        }
        if (moved && origin != level) {
            ServerEntityLevelChangeEvents.AFTER_PLAYER_CHANGE_LEVEL.invoker().afterChangeLevel(this, origin, level);
        }
        return moved;
    }

    // ----- saving -----

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putString("playerGameType", gameMode().getName());
        output.putString("Dimension", level().dimension().identifier().toString());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        GameType type = GameType.byName(input.getStringOr("playerGameType", ""));
        if (type != null) {
            setGameMode(type);
        }
    }

    /** The dimension a saved player was in, or null when the save names none. */
    @Nullable
    public static ResourceKey<Level> savedDimension(ValueInput input) {
        Identifier id = Identifier.tryParse(input.getStringOr("Dimension", ""));
        return id == null ? null : ResourceKey.create(Registries.DIMENSION, id);
    }
}
