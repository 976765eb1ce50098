package net.valreren.cameramonitoring.client.hud;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.valreren.cameramonitoring.client.CMGui;
import net.valreren.cameramonitoring.client.ClientState;
import net.valreren.cameramonitoring.config.CMClientConfig;

/**
 * Transient HUD alert banner for the currently active alarm.
 *
 * <p>Uses a fade out on a fixed timer at the end of the display window.</p>
 */
public final class AlarmBanner implements HudElement {

    /** Total visible duration in game ticks (~7 s). */
    private static final long DISPLAY_TICKS = 140;
    /** Final fade-out window inside {@link #DISPLAY_TICKS}. */
    private static final long FADE_TICKS = 30;

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        var mc = Minecraft.getInstance();
        if (mc.gui.hud.isHidden()) return;
        // While viewing a feed the camera overlay draws the banner itself,
        // so the in-game banner is only shown while not viewing.
        if (ClientState.isViewing()) return;
        // Without a level the time falls back to 0, so alarm age and pulse phase are measured from
        // tick 0.
        long gameTime = mc.level == null ? 0L : mc.level.getGameTime();
        render(graphics, mc.font, graphics.guiWidth(), gameTime, 1.0f);
    }

    /**
     * Shared renderer, used both as an in-game HUD layer and inside the camera
     * overlay (where {@code opacity} carries the overlay opacity).
     */
    public static void render(GuiGraphicsExtractor graphics, net.minecraft.client.gui.Font font,
                              int screenWidth, long gameTime, float opacity) {
        if (!CMClientConfig.CONFIG.showAlarmToast.get()) return;
        ClientState.AlarmEntry entry = ClientState.activeAlarm(gameTime, DISPLAY_TICKS);
        if (entry == null) return;

        long age = gameTime - entry.receivedAt();
        // Fading starts after 110 ticks and runs linearly to 0 over the last 30. For example, age
        // 125 gives 1 - 15/30 = 0.5.
        float fade = age > DISPLAY_TICKS - FADE_TICKS
                ? 1f - (age - (DISPLAY_TICKS - FADE_TICKS)) / (float) FADE_TICKS : 1f;
        // The fade is clamped to 0..1 before the caller's opacity is applied. This way an overlay
        // opacity below 1 dims the banner all the way through.
        fade = Math.max(0f, Math.min(1f, fade)) * opacity;
        // Nearly transparent frames are skipped entirely.
        if (fade <= 0.02f) return;

        net.valreren.cameramonitoring.alarm.AlarmEvent ev = entry.event();
        int w = 190;
        // The extra 10 px holds the optional location row.
        int h = ev.showLocation() ? 56 : 46;
        int x = (screenWidth - w) / 2;
        int y = 24;

        // The border pulses between 0.6 and 1.0 of the fade with a 40-tick (2 s) period.
        float pulse = 0.6f + 0.4f * (float) Math.sin((gameTime % 40) / 40.0 * Math.PI * 2);
        CMGui.panel(graphics, x, y, w, h,
                CMGui.withAlpha(0xF01A0E0E, fade), CMGui.withAlpha(CMGui.ALERT, fade * pulse));

        int ty = y + 6;
        Component title = ev.title();
        graphics.text(font, title, x + (w - font.width(title)) / 2, ty,
                CMGui.withAlpha(CMGui.ALERT, fade), false);
        ty += 12;
        CMGui.separator(graphics, x + 6, ty - 3, w - 12);

        graphics.text(font, ev.cameraLine(), x + 8, ty,
                CMGui.withAlpha(CMGui.TEXT, fade), false);
        ty += 10;
        graphics.text(font, ev.detectionLine(), x + 8, ty,
                CMGui.withAlpha(ev.category().color(), fade), false);
        if (ev.showLocation()) {
            ty += 10;
            graphics.text(font, ev.locationLine(), x + 8, ty,
                    CMGui.withAlpha(CMGui.TEXT_DIM, fade), false);
        }

        Component clock = Component.literal(ev.clock());
        graphics.text(font, clock, x + w - 8 - font.width(clock), y + 6,
                CMGui.withAlpha(CMGui.TEXT_FAINT, fade), false);
    }
}
