// Stand-in for Minecraft's Minecraft (the client), written for this project: the one client, whose
// player, level, screen, options, font, sounds and input handlers the host sets up and drives.
package net.minecraft.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelExtractor;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    @Nullable
    private static Minecraft instance;

    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public final GameRenderer gameRenderer = new GameRenderer();
    public final LevelRenderer levelRenderer = new LevelRenderer();
    public final LevelExtractor levelExtractor = new LevelExtractor();
    private final TextureManager textureManager = new TextureManager();
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    /** The local player; set by the host once the client has joined. */
    @Nullable
    public LocalPlayer player;
    /** The level the client sees; set by the host. */
    @Nullable
    public ClientLevel level;
    private final SoundManager soundManager = new SoundManager();
    @Nullable
    private ClientPacketListener connection;
    @Nullable
    private Entity cameraEntity;
    private boolean windowActive = true;
    private int guiWidth = 427;
    private int guiHeight = 240;

    public Minecraft() {
        instance = this;
    }

    /** The client made last; the host makes it once, before the mod's client entrypoint runs. */
    public static Minecraft getInstance() {
        if (instance == null) {
            new Minecraft();
        }
        return instance;
    }

    /**
     * One client tick: the open screen ticks; with none open, the perspective key steps the
     * perspective; the level ticks (its time, client block entity tickers and entities, the player
     * among them once the host added it); then END_CLIENT_TICK.
     */
    public void tick() {
        if (gui.screen() != null) {
            gui.screen().tick();
        } else {
            while (options.keyTogglePerspective.consumeClick()) {
                options.setCameraType(options.getCameraType().cycle());
            }
        }
        if (level != null) {
            level.tick();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    /** Leaves the world: the screen closes and the level, player and connection go. */
    public void disconnect() {
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, this);
        gui.setScreen(null);
        level = null;
        player = null;
        connection = null;
        cameraEntity = null;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    @Nullable
    public ClientPacketListener getConnection() {
        return connection;
    }

    public void setConnection(@Nullable ClientPacketListener connection) {
        this.connection = connection;
    }

    /** The entity the view is drawn from: the one set, or else the player. */
    @Nullable
    public Entity getCameraEntity() {
        return cameraEntity != null ? cameraEntity : player;
    }

    public void setCameraEntity(@Nullable Entity entity) {
        this.cameraEntity = entity;
    }

    public boolean isWindowActive() {
        return windowActive;
    }

    /** The GUI size in scaled pixels, what screens and the HUD lay out against. */
    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }
}
