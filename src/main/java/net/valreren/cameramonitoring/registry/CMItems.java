/*
 * Registers every item: block items for the four blocks, three crafting items, three remote tiers,
 * the body camera and seven module items. Each module item is also stored in an insertion-ordered
 * map keyed by its module type and bound back to that type, so `itemFor` can turn a module type
 * into its item. All of this runs in static initialization in declaration order. `MODULE_ITEMS` is
 * declared first so the map exists before any `moduleItem` call puts into it; moved below the
 * module fields, it would still be null when they run.
 */
package net.valreren.cameramonitoring.registry;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.UnaryOperator;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.valreren.cameramonitoring.camera.CameraType;
import net.valreren.cameramonitoring.item.BodyCameraItem;
import net.valreren.cameramonitoring.item.CameraBlockItem;
import net.valreren.cameramonitoring.item.CameraModuleItem;
import net.valreren.cameramonitoring.item.RemoteMonitorItem;
import net.valreren.cameramonitoring.item.RemoteTier;
import net.valreren.cameramonitoring.module.CameraModuleType;
import net.valreren.cameramonitoring.module.CameraModuleTypes;

public final class CMItems {
    /**
     * It keeps insertion order and is filled only by `moduleItem` while the class initializes.
     */
    private static final Map<CameraModuleType, RegistryEntry<CameraModuleItem>> MODULE_ITEMS = new LinkedHashMap<>();

    /**
     * Camera items carry a `CameraType` as well as their block, and are registered without
     * `useBlockDescriptionPrefix`, unlike the simple block items below.
     */
    public static final RegistryEntry<CameraBlockItem> SECURITY_CAMERA = registerItem(
        "security_camera",
        props -> new CameraBlockItem(CMBlocks.SECURITY_CAMERA.get(), CameraType.STANDARD, props)
    );

    public static final RegistryEntry<CameraBlockItem> DOME_CAMERA = registerItem(
        "dome_camera",
        props -> new CameraBlockItem(CMBlocks.DOME_CAMERA.get(), CameraType.DOME, props)
    );

    /**
     * These blocks need no special item, so a plain `BlockItem` named after the block is used.
     */
    public static final RegistryEntry<BlockItem> MONITORING_STATION = registerSimpleBlockItem("monitoring_station", CMBlocks.MONITORING_STATION);
    public static final RegistryEntry<BlockItem> MONITOR_SCREEN = registerSimpleBlockItem("monitor_screen", CMBlocks.MONITOR_SCREEN);

    /**
     * Plain items with default properties apart from their registry id.
     */
    public static final RegistryEntry<Item> CAMERA_LENS = registerItem(
        "camera_lens",
        Item::new
    );

    public static final RegistryEntry<Item> SECURITY_CIRCUIT = registerItem(
        "security_circuit",
        Item::new
    );

    public static final RegistryEntry<Item> MODULE_HOUSING = registerItem(
        "module_housing",
        Item::new
    );

    public static final RegistryEntry<RemoteMonitorItem> BASIC_REMOTE = registerItem(
        "basic_remote",
        props -> new RemoteMonitorItem(RemoteTier.BASIC, props)
    );

    public static final RegistryEntry<RemoteMonitorItem> ADVANCED_REMOTE = registerItem(
        "advanced_remote",
        props -> new RemoteMonitorItem(RemoteTier.ADVANCED, props)
    );

    public static final RegistryEntry<RemoteMonitorItem> PROFESSIONAL_REMOTE = registerItem(
        "professional_remote",
        props -> new RemoteMonitorItem(RemoteTier.PROFESSIONAL, props)
    );

    public static final RegistryEntry<BodyCameraItem> BODY_CAMERA = registerItem(
        "body_camera",
        BodyCameraItem::new
    );

    public static final RegistryEntry<CameraModuleItem> ENTITY_DETECTOR_MODULE = moduleItem("entity_detector_module", CameraModuleTypes.ENTITY_DETECTOR);
    public static final RegistryEntry<CameraModuleItem> NIGHT_VISION_MODULE = moduleItem("night_vision_module", CameraModuleTypes.NIGHT_VISION);
    public static final RegistryEntry<CameraModuleItem> MOTION_TRACKING_MODULE = moduleItem("motion_tracking_module", CameraModuleTypes.MOTION_TRACKING);
    public static final RegistryEntry<CameraModuleItem> INFRARED_MODULE = moduleItem("infrared_module", CameraModuleTypes.INFRARED);
    public static final RegistryEntry<CameraModuleItem> ZOOM_ENHANCEMENT_MODULE = moduleItem("zoom_enhancement_module", CameraModuleTypes.ZOOM_ENHANCEMENT);
    public static final RegistryEntry<CameraModuleItem> AUDIO_MODULE = moduleItem("audio_module", CameraModuleTypes.AUDIO);
    public static final RegistryEntry<CameraModuleItem> PATROL_MODULE = moduleItem("patrol_module", CameraModuleTypes.PATROL);

    private CMItems() {
    }

    /**
     * Passes the identity operator, so the default properties are only given the id.
     */
    private static <I extends Item> RegistryEntry<I> registerItem(final String name, final Function<Item.Properties, I> factory) {
        return registerItem(name, factory, UnaryOperator.identity());
    }

    /**
     * It creates fresh `Properties`, applies the customising operator, and then calls
     * `setId(key)`. Because the id is set last, the operator cannot leave an item without its key.
     */
    private static <I extends Item> RegistryEntry<I> registerItem(
        final String name,
        final Function<Item.Properties, I> factory,
        final UnaryOperator<Item.Properties> properties
    ) {
        return RegistryEntry.registerWithKey(
            BuiltInRegistries.ITEM,
            name,
            key -> factory.apply(properties.apply(new Item.Properties()).setId(key))
        );
    }

    /**
     * `useBlockDescriptionPrefix` makes the item take its name from the block's translation key
     * rather than an item key.
     */
    private static RegistryEntry<BlockItem> registerSimpleBlockItem(final String name, final RegistryEntry<? extends Block> block) {
        return registerItem(
            name,
            props -> new BlockItem(block.get(), props),
            Item.Properties::useBlockDescriptionPrefix
        );
    }

    /**
     * The item's supplier captures the given `type`. After registration, the entry is stored in
     * `MODULE_ITEMS` and handed to `type.bindItem`. If the same type is passed twice, the map
     * keeps only the later entry.
     */
    private static RegistryEntry<CameraModuleItem> moduleItem(final String name, final CameraModuleType type) {
        RegistryEntry<CameraModuleItem> item = registerItem(
            name,
            props -> new CameraModuleItem(() -> type, props)
        );
        MODULE_ITEMS.put(type, item);
        type.bindItem(item);
        return item;
    }

    /**
     * Looks the type up in `MODULE_ITEMS`; on a miss it falls back to `type.moduleItem()`. For
     * example, `itemFor(CameraModuleTypes.AUDIO)` returns `AUDIO_MODULE.get()`, while a type never
     * passed to `moduleItem` is answered by its own `moduleItem()`.
     */
    public static Item itemFor(final CameraModuleType type) {
        RegistryEntry<CameraModuleItem> item = MODULE_ITEMS.get(type);
        return item == null ? type.moduleItem() : item.get();
    }

    /**
     * Has no body: calling it forces class initialization, which registers every item and fills
     * `MODULE_ITEMS`.
     */
    public static void register() {
    }
}
