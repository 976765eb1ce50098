/*
 * Creates a synced Fabric registry of CameraModuleType and registers seven built-in module types
 * into it during static initialisation, binding each type's id before inserting it. Calling
 * register() loads the class, which runs these registrations, and get and all read the registry
 * afterwards.
 */
package net.valreren.cameramonitoring.module;

import java.util.List;

import net.fabricmc.fabric.api.event.registry.FabricRegistryBuilder;
import net.fabricmc.fabric.api.event.registry.RegistryAttribute;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.valreren.cameramonitoring.CameraMonitoring;
import net.valreren.cameramonitoring.module.types.AudioModule;
import net.valreren.cameramonitoring.module.types.EntityDetectorModule;
import net.valreren.cameramonitoring.module.types.InfraredModule;
import net.valreren.cameramonitoring.module.types.MotionTrackingModule;
import net.valreren.cameramonitoring.module.types.NightVisionModule;
import net.valreren.cameramonitoring.module.types.PatrolModule;
import net.valreren.cameramonitoring.module.types.ZoomEnhancementModule;

import org.jetbrains.annotations.Nullable;

/**
 * The camera module registry and the built-in modules.
 */
public final class CameraModuleTypes {
    public static final Identifier REGISTRY_NAME = CameraMonitoring.id("camera_module_type");
    public static final ResourceKey<Registry<CameraModuleType>> REGISTRY_KEY = ResourceKey.createRegistryKey(REGISTRY_NAME);

    /**
     * Must stay above the built-in fields, since static initialisers run in textual order and
     * register would otherwise see a null REGISTRY.
     */
    public static final Registry<CameraModuleType> REGISTRY = FabricRegistryBuilder
        .create(REGISTRY_KEY)
        // Synced, so the client sees the same entries as the server.
        .attribute(RegistryAttribute.SYNCED)
        .buildAndRegister();

    // --- Built in -----------------------------------------------------------

    public static final EntityDetectorModule ENTITY_DETECTOR = register("entity_detector", new EntityDetectorModule());
    /**
     * Each name becomes the path of the type's id under the mod namespace, so "night_vision" gives
     * CameraMonitoring.id("night_vision") and the lang key module.<namespace>.night_vision.
     */
    public static final NightVisionModule NIGHT_VISION = register("night_vision", new NightVisionModule());
    public static final MotionTrackingModule MOTION_TRACKING = register("motion_tracking", new MotionTrackingModule());
    public static final InfraredModule INFRARED = register("infrared", new InfraredModule());
    public static final ZoomEnhancementModule ZOOM_ENHANCEMENT = register("zoom_enhancement", new ZoomEnhancementModule());
    public static final AudioModule AUDIO = register("audio", new AudioModule());
    public static final PatrolModule PATROL = register("patrol", new PatrolModule());

    private CameraModuleTypes() {}

    /**
     * bindId throws IllegalStateException if this type object is already bound, so an instance can
     * be registered only once. Binding comes first because Registry.register reads the key from
     * type.id().
     */
    private static <T extends CameraModuleType> T register(String name, T type) {
        type.bindId(CameraMonitoring.id(name));
        Registry.register(REGISTRY, type.id(), type);
        return type;
    }

    /** Loads the holding class so the registrations above run. */
    public static void register() {}

    /**
     * Returns null for an id with no registered type, and ModuleInstance.load relies on that to
     * drop modules whose type is unknown.
     */
    @Nullable
    public static CameraModuleType get(Identifier id) {
        return REGISTRY.getValue(id);
    }

    public static List<CameraModuleType> all() {
        // Returns a snapshot in the registry's iteration order, and Stream.toList gives an
        // unmodifiable list.
        return REGISTRY.stream().toList();
    }
}
