/*
 * Draws the full-screen camera HUD every frame while ClientState holds a live session. The HUD is
 * skipped when the game HUD or the session's own overlay is hidden. extractRenderState first lays
 * optional scanlines and a vignette, then stops if the overlay setting is off. Otherwise it draws
 * the corner brackets, header, footer, reticle and finally the shared alarm banner. The header,
 * footer and reticle helpers take the same opacity `op` from config, which scales the alpha of
 * their colours. The footer's helpers all position themselves relative to one baseline row near
 * the bottom edge.
 */
package net.valreren.cameramonitoring.client.hud;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.valreren.cameramonitoring.camera.CameraSnapshot;
import net.valreren.cameramonitoring.client.CMGui;
import net.valreren.cameramonitoring.client.ClientCameraSession;
import net.valreren.cameramonitoring.client.ClientState;
import net.valreren.cameramonitoring.config.CMClientConfig;
import net.valreren.cameramonitoring.module.ModuleInstance;

/**
 * In-game HUD shown whenever a client has a live {@link ClientCameraSession}.
 *
 * <p>Shows feed identity, status, clock, location, fitted modules, live detection
 * counts, zoom level, audio level and control hints.</p>
 */
public final class CameraMonitorLayer implements HudElement {

    /**
     * MARGIN is the inset from every screen edge for all elements. LINE is the vertical step
     * between stacked text rows.
     */
    private static final int MARGIN = 10;
    private static final int LINE = 10;

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        ClientCameraSession session = ClientState.session();
        if (session == null) return;
        var mc = Minecraft.getInstance();
        // Either flag suppresses everything, including the scanline and vignette effects below.
        if (mc.gui.hud.isHidden() || session.overlayHidden()) return;

        int w = graphics.guiWidth();
        int h = graphics.guiHeight();
        // Config opacity, multiplied into the alpha of most HUD colours and passed on to the alarm
        // banner.
        float op = (float) CMClientConfig.CONFIG.overlayOpacity.get().doubleValue();
        long gameTime = mc.level == null ? 0L : mc.level.getGameTime();
        // Falls back to 0 with no level loaded, which worldClock renders as "D0 06:00".
        long dayTime = mc.level == null ? 0L : mc.level.getOverworldClockTime();

        // The scanline and vignette effects come before the showOverlay check, so they stay
        // visible even when the text overlay is turned off.
        if (CMClientConfig.CONFIG.showScanlines.get()) {
            CMGui.scanlines(graphics, 0, 0, w, h, 22);
            CMGui.vignette(graphics, w, h, 120);
        }
        if (!CMClientConfig.CONFIG.showOverlay.get()) return;

        CameraSnapshot snapshot = session.snapshot();
        var font = mc.font;

        // Targeting brackets + centre reticle + limit indicators
        CMGui.corners(graphics, MARGIN - 4, MARGIN - 4, w - 2 * MARGIN + 8, h - 2 * MARGIN + 8, 18,
                CMGui.withAlpha(CMGui.ACCENT_DIM, op));
        // Later calls paint over earlier ones, so the alarm banner drawn last sits above the
        // header, footer and reticle.
        drawHeader(graphics, font, snapshot, session, w, gameTime, dayTime, op);
        drawFooter(graphics, font, snapshot, session, w, h, op);
        drawReticle(graphics, w, h, session, op);
        AlarmBanner.render(graphics, font, w, gameTime, op);
    }

    /**
     * Top rows: the system tag and camera name on the left, and the REC marker, feed status and
     * optional world clock right-aligned at the margin.
     */
    private void drawHeader(GuiGraphicsExtractor graphics, net.minecraft.client.gui.Font font,
                            CameraSnapshot snapshot, ClientCameraSession session,
                            int w, long gameTime, long dayTime, float op) {
        int x = MARGIN;
        int y = MARGIN;

        // System tag + camera name
        graphics.text(font, Component.translatable("cameramonitoring.hud.system"), x, y,
                CMGui.withAlpha(CMGui.TEXT_FAINT, op), false);
        graphics.text(font, Component.literal(snapshot.name()), x, y + LINE,
                CMGui.withAlpha(CMGui.TEXT, op), true);

        // Blinking REC dot
        boolean blink = (gameTime % 20) < 12;
        // The dot shows for 12 of every 20 ticks. recX reserves the width of "REC" plus 8 px so
        // the dot sits left of the label.
        int recX = w - MARGIN - font.width("REC") - 8;
        if (blink) CMGui.dot(graphics, recX, y + 1, 5, CMGui.withAlpha(CMGui.ALERT, op));
        graphics.text(font, Component.translatable("cameramonitoring.hud.rec"), recX + 8, y,
                CMGui.withAlpha(CMGui.ALERT, op), false);

        // Live status
        Component status = snapshot.status().displayName();
        // The status text uses the status's own colour rather than the opacity-scaled one.
        graphics.text(font, status, w - MARGIN - font.width(status), y + LINE,
                snapshot.status().color(), false);

        // World clock
        if (CMClientConfig.CONFIG.showTimestamp.get()) {
            Component timestamp = Component.literal(worldClock(dayTime));
            graphics.text(font, timestamp, w - MARGIN - font.width(timestamp), y + LINE * 2,
                    CMGui.withAlpha(CMGui.TEXT_DIM, op), false);
        }
    }

    /**
     * `bottom` is the lowest text row. The other footer pieces stack upward from it: module badges
     * 34 px above, detections one LINE up, and the zoom label and audio meter above the zoom bar
     * on the right.
     */
    private void drawFooter(GuiGraphicsExtractor graphics, net.minecraft.client.gui.Font font,
                            CameraSnapshot snapshot, ClientCameraSession session,
                            int w, int h, float op) {
        int bottom = h - MARGIN - LINE;

        // Feed location — only shown if the camera exposes it AND the player
        // has enabled the HUD coordinates toggle; otherwise a redacted indicator.
        if (snapshot.locationVisible() && CMClientConfig.CONFIG.showCoordinates.get()) {
            // Coordinates come from the snapshot's block position and are passed as integer
            // arguments to the translated template.
            Component feed = Component.translatable("cameramonitoring.hud.location",
                    snapshot.pos().pos().getX(), snapshot.pos().pos().getY(), snapshot.pos().pos().getZ());
            graphics.text(font, feed, MARGIN, bottom, CMGui.withAlpha(CMGui.TEXT_DIM, op), false);
        } else {
            graphics.text(font, Component.translatable("cameramonitoring.hud.location_hidden"),
                    MARGIN, bottom, CMGui.withAlpha(CMGui.TEXT_FAINT, op), false);
        }

        // Module status strip — icon badges from the CMItems registry
        drawModuleStrip(graphics, snapshot, MARGIN, bottom - 34, op);

        // Detection count
        drawDetection(graphics, font, session, MARGIN, bottom - LINE - 1, op);

        // Zoom gauge
        drawZoom(graphics, font, session, w, bottom, op);

        // Audio level meter (cameras with an audio module that has the visualiser enabled)
        drawAudioMeter(graphics, session, w, bottom, op);

        // Controls hint built from the keybind labels
        drawHints(graphics, font, session, w, h, op);
    }

    /** Segmented level meter for the camera's audio module. */
    private void drawAudioMeter(GuiGraphicsExtractor graphics, ClientCameraSession session,
                                int w, int bottom, float op) {
        ModuleInstance mic = session.viewModule(net.valreren.cameramonitoring.module.CameraModuleTypes.AUDIO);
        // Returns when the camera has no audio module or its visualiser option is off.
        if (mic == null || !net.valreren.cameramonitoring.module.CameraModuleTypes.AUDIO.visualiser(mic)) return;
        float level = ClientState.audioLevel();
        int bars = 8;
        int meterW = 72;
        int x = w - MARGIN - meterW;
        int y = bottom - LINE - 16;
        for (int i = 0; i < bars; i++) {
            // Bar i lights when the level exceeds its midpoint (i + 0.5) / 8. For example, a level
            // of 0.5 lights bars 0 to 3 (thresholds 0.0625 to 0.4375) but not bar 4 (0.5625).
            float threshold = (i + 0.5f) / bars;
            boolean lit = level > threshold;
            // The top two bars use the alert colour, the next two the warning colour, and the
            // lower four the OK colour.
            int hot = i >= bars - 2 ? CMGui.ALERT : i >= bars - 4 ? CMGui.WARN : CMGui.OK;
            // Each bar is 7 px wide on a 9 px pitch, so eight bars span 70 px of the 72 px meter
            // width.
            graphics.fill(x + i * 9, y, x + i * 9 + 7, y + 4, CMGui.withAlpha(lit ? hot : CMGui.PANEL_SUNKEN, op));
        }
    }

    /** Row of small item badges representing the modules fitted to this camera. */
    private void drawModuleStrip(GuiGraphicsExtractor graphics, CameraSnapshot snapshot,
                                 int x, int y, float op) {
        java.util.List<net.valreren.cameramonitoring.module.CameraModuleType> equipped =
                snapshot.resolveModules();
        int cursor = 0;
        for (net.valreren.cameramonitoring.module.CameraModuleType type : equipped) {
            ItemStack icon = new ItemStack(
                    net.valreren.cameramonitoring.registry.CMItems.itemFor(type));
            // Types whose item yields an empty stack are skipped without advancing the cursor, so
            // no gap is left in the row.
            if (icon.isEmpty()) continue;
            CMGui.panel(graphics, x + cursor - 2, y - 2, 20, 20,
                    CMGui.withAlpha(CMGui.PANEL_SUNKEN, op), CMGui.withAlpha(type.accentColor(), op * 0.7f));
            graphics.item(icon, x + cursor, y);
            // Badges are 20 px panels, so a 22 px step leaves a 2 px gap between them.
            cursor += 22;
        }
    }

    /**
     * Shows a red dot and the count of live detections; draws nothing when the count is zero or
     * negative.
     */
    private void drawDetection(GuiGraphicsExtractor graphics, net.minecraft.client.gui.Font font,
                               ClientCameraSession session, int x, int y, float op) {
        int count = session.liveDetections();
        if (count <= 0) return;
        Component line = Component.translatable("cameramonitoring.hud.detections", count);
        CMGui.dot(graphics, x, y + 1, 5, CMGui.withAlpha(CMGui.ALERT, op));
        graphics.text(font, line, x + 8, y, CMGui.withAlpha(CMGui.ALERT, op), false);
    }

    /**
     * Right-aligned zoom gauge: a "zoom" label, the current factor such as "2.5x" on the same row,
     * and a fill bar beneath.
     */
    private void drawZoom(GuiGraphicsExtractor graphics, net.minecraft.client.gui.Font font,
                          ClientCameraSession session, int w, int bottom, float op) {
        float zoom = session.currentZoom();
        float max = session.maxZoom();
        String label = String.format("%.1fx", zoom);
        int barW = 72;
        int x = w - MARGIN - barW;
        graphics.text(font, Component.translatable("cameramonitoring.hud.zoom"), x, bottom - LINE - 4,
                CMGui.withAlpha(CMGui.TEXT_FAINT, op), false);
        // Maps zoom 1 to max onto 0 to 1. For example, zoom 2.5 with max 4 gives 1.5 / 3 = 0.5. A
        // max of 1 or less yields 0 instead of dividing by zero.
        float frac = max <= 1f ? 0f : (zoom - 1f) / (max - 1f);
        CMGui.bar(graphics, x, bottom, barW, 4, frac,
                CMGui.withAlpha(CMGui.PANEL_SUNKEN, op), CMGui.withAlpha(CMGui.ACCENT, op));
        graphics.text(font, Component.literal(label),
                x + barW - font.width(label), bottom - LINE - 4,
                CMGui.withAlpha(CMGui.ACCENT, op), false);
    }

    /**
     * Builds the controls line from the current key labels. Controllable cameras get the longer
     * operator hint with recentre and zoom-reset keys, and view-only cameras get the viewer hint.
     */
    private void drawHints(GuiGraphicsExtractor graphics, net.minecraft.client.gui.Font font,
                           ClientCameraSession session, int w, int h, float op) {
        Component prev = net.valreren.cameramonitoring.client.CMKeys.PREVIOUS_CAMERA.getTranslatedKeyMessage();
        Component next = net.valreren.cameramonitoring.client.CMKeys.NEXT_CAMERA.getTranslatedKeyMessage();
        Component toggle = net.valreren.cameramonitoring.client.CMKeys.TOGGLE_OVERLAY.getTranslatedKeyMessage();
        Component hint;
        if (session.canControl()) {
            Component yawReset = net.valreren.cameramonitoring.client.CMKeys.RECENTRE.getTranslatedKeyMessage();
            Component zoomReset = net.valreren.cameramonitoring.client.CMKeys.RESET_ZOOM.getTranslatedKeyMessage();
            hint = Component.translatable("cameramonitoring.hud.hint_operator", prev, next, yawReset, zoomReset, toggle);
        } else {
            hint = Component.translatable("cameramonitoring.hud.hint_viewer", prev, next, toggle);
        }
        // Auto-fit: scale down if the hint is wider than the space between the
        // margins, so the controls line never reads as clipped.
        int limit = w - 2 * MARGIN;
        int natural = font.width(hint);
        // For example, a 300 px limit and a 400 px hint give a scale of 0.75.
        float scale = natural > limit ? (float) limit / natural : 1f;
        int y = h - MARGIN - 2;
        int col = CMGui.withAlpha(CMGui.TEXT_FAINT, op * 0.8f);
        if (scale >= 1f) {
            graphics.text(font, hint, (w - natural) / 2, y, col, false);
        } else {
            graphics.pose().pushMatrix();
            // Centres the scaled width, then draws at the origin of the scaled space. The push/pop
            // pair keeps the scale from leaking into later drawing.
            graphics.pose().translate((w - natural * scale) / 2f, y);
            graphics.pose().scale(scale, scale);
            graphics.text(font, hint, 0, 0, col, false);
            graphics.pose().popMatrix();
        }
    }

    /**
     * Centre crosshair with a 2 px gap and 5 px arms. On controllable cameras it adds warning
     * ticks 20 to 26 px out when the pan or tilt limit is reached.
     */
    private void drawReticle(GuiGraphicsExtractor graphics, int w, int h,
                             ClientCameraSession session, float op) {
        int cx = w / 2, cy = h / 2;
        int col = CMGui.withAlpha(CMGui.ACCENT_FAINT, op);
        graphics.horizontalLine(cx - 7, cx - 2, cy, col);
        graphics.horizontalLine(cx + 2, cx + 7, cy, col);
        graphics.verticalLine(cx, cy - 7, cy - 2, col);
        graphics.verticalLine(cx, cy + 2, cy + 7, col);
        // Limit edge markers (only meaningful on controllable cameras)
        if (!session.canControl()) return;
        if (session.atPanLimit()) {
            int warn = CMGui.withAlpha(CMGui.WARN, op);
            // Pan limit markers are horizontal dashes left and right of the centre.
            graphics.fill(cx - 26, cy - 1, cx - 20, cy + 1, warn);
            graphics.fill(cx + 20, cy - 1, cx + 26, cy + 1, warn);
        }
        if (session.atTiltLimit()) {
            int warn = CMGui.withAlpha(CMGui.WARN, op);
            // Tilt limit markers are vertical dashes above and below the centre.
            graphics.fill(cx - 1, cy - 26, cx + 1, cy - 20, warn);
            graphics.fill(cx - 1, cy + 20, cx + 1, cy + 26, warn);
        }
    }

    /** Header clock: D{day} HH:MM, derived from day time (0 = 06:00). */
    public static String worldClock(long dayTime) {
        // Adds 6000 ticks so that day time 0 reads 06:00, with 1000 ticks per hour. For example,
        // 30500 shifts to 12500, giving hour 12 and minute 500·60/1000 = 30, so "D1 12:30". The
        // day number uses the unshifted time, so it advances at 06:00 on the clock.
        long shifted = (dayTime + 6000L) % 24000L;
        int hour = (int) (shifted / 1000L);
        int minute = (int) ((shifted % 1000L) * 60L / 1000L);
        long day = dayTime / 24000L;
        return String.format("D%d %02d:%02d", day, hour, minute);
    }
}
