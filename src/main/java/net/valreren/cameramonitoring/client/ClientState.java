/*
 * Holds the client's camera-monitoring state in static fields: the viewing session and the
 * perspective it replaced, the camera list, the context of the open UI, one camera's details with
 * per-slot module settings, the log panel, recent alarms and a decaying audio level. Setters
 * replace whole groups at once. List setters store unmodifiable copies, so later changes to the
 * caller's list do not reach this state. reset() returns every field to its starting value.
 */
package net.valreren.cameramonitoring.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.CameraType;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.valreren.cameramonitoring.alarm.AlarmEvent;
import net.valreren.cameramonitoring.camera.CameraSnapshot;
import net.valreren.cameramonitoring.events.LogEntry;
import net.valreren.cameramonitoring.network.NetEnums;
import net.valreren.cameramonitoring.network.s2c.CameraDetailsS2C;

import org.jetbrains.annotations.Nullable;

/** Mutable client-side UI/session state. */
public final class ClientState {
    private ClientState() {
    }

    // ---- Viewing session ----

    private static @Nullable ClientCameraSession session;

    public static @Nullable ClientCameraSession session() {
        return session;
    }

    public static boolean isViewing() {
        return session != null;
    }

    public static void setSession(@Nullable ClientCameraSession value) {
        session = value;
    }

    private static @Nullable CameraType savedPerspective;

    /** Remember the player's perspective before the camera view replaces it; the first one saved wins. */
    public static void savePerspective(CameraType perspective) {
        // Later calls are ignored until takeSavedPerspective clears the value, so a second save
        // while already viewing keeps the perspective from before the first one.
        if (savedPerspective == null) {
            savedPerspective = perspective;
        }
    }

    public static @Nullable CameraType takeSavedPerspective() {
        // Read-and-clear: a second call returns null until savePerspective stores a value again.
        var value = savedPerspective;
        savedPerspective = null;
        return value;
    }

    // ---- Camera list ----

    private static List<CameraSnapshot> cameras = List.of();

    public static List<CameraSnapshot> cameras() {
        return cameras;
    }

    public static void setCameras(List<CameraSnapshot> value) {
        // List.copyOf takes a snapshot and throws on null elements, so the stored list never
        // contains nulls.
        cameras = List.copyOf(value);
    }

    // ---- UI context ----

    private static NetEnums.UiSource uiSource = NetEnums.UiSource.STATION;
    private static Optional<GlobalPos> uiDevice = Optional.empty();
    private static String uiDeviceName = "";
    private static boolean canAdministerStation;
    private static boolean allowConfiguration;

    public static void setUiContext(
            NetEnums.UiSource source,
            Optional<GlobalPos> device,
            String deviceName,
            boolean canAdminister,
            boolean configuration) {
        uiSource = source;
        uiDevice = device;
        uiDeviceName = deviceName;
        canAdministerStation = canAdminister;
        allowConfiguration = configuration;
    }

    public static NetEnums.UiSource uiSource() {
        return uiSource;
    }

    public static Optional<GlobalPos> uiDevice() {
        return uiDevice;
    }

    public static String uiDeviceName() {
        return uiDeviceName;
    }

    public static boolean canAdministerStation() {
        return canAdministerStation;
    }

    public static boolean allowConfiguration() {
        return allowConfiguration;
    }

    // ---- Camera settings screen ----

    private static @Nullable CameraDetailsS2C details;
    /**
     * These three maps share the same slot keys. setModuleSettings fills them together and
     * clearModuleSettings empties them together, so a slot is present in all three or in none.
     */
    private static final Map<Integer, CompoundTag> moduleSettings = new HashMap<>();
    private static final Map<Integer, Identifier> moduleIds = new HashMap<>();
    private static final Map<Integer, Boolean> moduleEnabled = new HashMap<>();

    public static @Nullable CameraDetailsS2C details() {
        return details;
    }

    public static void setDetails(@Nullable CameraDetailsS2C value) {
        details = value;
    }

    public static void setModuleSettings(int slot, Identifier moduleId, CompoundTag settings, boolean enabled) {
        moduleSettings.put(slot, settings);
        moduleIds.put(slot, moduleId);
        moduleEnabled.put(slot, enabled);
    }

    public static @Nullable CompoundTag moduleSettings(int slot) {
        return moduleSettings.get(slot);
    }

    public static @Nullable Identifier moduleId(int slot) {
        return moduleIds.get(slot);
    }

    public static boolean moduleEnabled(int slot) {
        // A slot that was never set counts as enabled, unlike moduleSettings and moduleId, which
        // return null for it.
        return moduleEnabled.getOrDefault(slot, true);
    }

    public static void clearModuleSettings() {
        moduleSettings.clear();
        moduleIds.clear();
        moduleEnabled.clear();
    }

    // ---- Events / log panel ----

    private static List<LogEntry> logEntries = List.of();
    private static Optional<GlobalPos> logCamera = Optional.empty();

    public static List<LogEntry> logEntries() {
        return logEntries;
    }

    public static Optional<GlobalPos> logCamera() {
        return logCamera;
    }

    public static void setLog(Optional<GlobalPos> camera, List<LogEntry> entries) {
        logCamera = camera;
        logEntries = List.copyOf(entries);
    }

    // ---- Local HUD alarms ----

    public record AlarmEntry(AlarmEvent event, long receivedAt) {
    }

    private static final List<AlarmEntry> alarms = new ArrayList<>();

    public static void addAlarm(AlarmEvent event, long now) {
        // The newest alarm goes to index 0. When a 33rd alarm arrives, the list grows to 33 and
        // the entry at index 32, the oldest, is dropped.
        alarms.add(0, new AlarmEntry(event, now));
        while (alarms.size() > 32) {
            alarms.remove(alarms.size() - 1);
        }
    }

    public static List<AlarmEntry> alarms() {
        // Returns a copy, so callers cannot change the stored list and later additions do not
        // appear in a list they already hold.
        return List.copyOf(alarms);
    }

    public static @Nullable AlarmEntry activeAlarm(long now, long ttlTicks) {
        if (alarms.isEmpty()) {
            return null;
        }
        var latest = alarms.get(0);
        // Only the newest alarm is checked. For example, with receivedAt 100 and ttlTicks 60, it
        // is returned at now 160 (60 <= 60) and gives null at 161. An older alarm is never
        // returned, even if it is still within the window.
        return now - latest.receivedAt() <= ttlTicks ? latest : null;
    }

    // ---- Audio level HUD ----

    private static float audioLevel;

    public static void noteAudio(float level) {
        // Acts as a peak hold: the input is capped at 1 and the level only rises. At 0.5, noting
        // 0.3 leaves it at 0.5, and noting 2 sets it to 1.
        audioLevel = Math.min(1f, Math.max(audioLevel, Math.min(1f, level)));
    }

    public static void decayAudio() {
        // Each call keeps 86% of the level. Starting from 1.0, the 31st call brings it to about
        // 0.0093, which is below 0.01, so it snaps to exactly 0.
        audioLevel *= 0.86f;
        if (audioLevel < 0.01f) {
            audioLevel = 0f;
        }
    }

    public static float audioLevel() {
        return audioLevel;
    }

    // ---- Reset ----

    public static void reset() {
        // Also empties the three module maps through clearModuleSettings. The alarms list is
        // cleared in place because the field itself is final.
        session = null;
        cameras = List.of();
        details = null;
        clearModuleSettings();
        logEntries = List.of();
        logCamera = Optional.empty();
        alarms.clear();
        audioLevel = 0f;
        savedPerspective = null;
        uiSource = NetEnums.UiSource.STATION;
        uiDevice = Optional.empty();
        uiDeviceName = "";
        canAdministerStation = false;
        allowConfiguration = false;
    }
}
