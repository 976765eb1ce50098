/*
 * Registers thirteen sound events. Each one uses the same mod identifier both as its registry id
 * and as the sound event's location, so the name passed in is the only thing that separates them.
 */
package net.valreren.cameramonitoring.registry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;
import net.valreren.cameramonitoring.CameraMonitoring;

public final class CMSounds {
    /**
     * These fields call the private one-argument `register` helper, not the public no-argument
     * `register` method below.
     */
    public static final RegistryEntry<SoundEvent> CAMERA_SERVO = register("camera_servo");
    public static final RegistryEntry<SoundEvent> CAMERA_PLACE = register("camera_place");
    public static final RegistryEntry<SoundEvent> CAMERA_CONNECT = register("camera_connect");
    public static final RegistryEntry<SoundEvent> CAMERA_DISCONNECT = register("camera_disconnect");
    public static final RegistryEntry<SoundEvent> CAMERA_ZOOM = register("camera_zoom");
    public static final RegistryEntry<SoundEvent> ALARM_BEEP = register("alarm_beep");
    public static final RegistryEntry<SoundEvent> ALARM_SIREN = register("alarm_siren");
    public static final RegistryEntry<SoundEvent> STATION_OPEN = register("station_open");
    public static final RegistryEntry<SoundEvent> REMOTE_OPEN = register("remote_open");
    public static final RegistryEntry<SoundEvent> MODULE_INSTALL = register("module_install");
    public static final RegistryEntry<SoundEvent> ACCESS_DENIED = register("access_denied");
    public static final RegistryEntry<SoundEvent> ACCESS_GRANTED = register("access_granted");
    public static final RegistryEntry<SoundEvent> UI_CLICK = register("ui_click");

    private CMSounds() {
    }

    /**
     * `createVariableRangeEvent` gives the sound a hearing range that scales with playback volume
     * rather than a fixed range. `CameraMonitoring.id(name)` supplies both the event location and,
     * through `RegistryEntry`, the registry id.
     */
    private static RegistryEntry<SoundEvent> register(final String name) {
        return RegistryEntry.register(
            BuiltInRegistries.SOUND_EVENT,
            name,
            SoundEvent.createVariableRangeEvent(CameraMonitoring.id(name))
        );
    }

    /**
     * Has no body: calling it forces class initialization, which registers all thirteen sounds.
     */
    public static void register() {
    }
}
