/*
 * Declares five keyboard mappings for the mod under one shared category and keeps them in a single
 * array, so registration and click draining always loop over the same set. register() has to be
 * called for the mappings to be handed to the Fabric helper, and drain() empties their queued
 * presses.
 */
package net.valreren.cameramonitoring.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.valreren.cameramonitoring.CameraMonitoring;

/** Client key mappings, all in one category. */
public final class CMKeys {
    /**
     * Every mapping below is created with this category, so they are grouped together in the
     * controls list.
     */
    private static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(
            CameraMonitoring.id("main"));

    public static final KeyMapping NEXT_CAMERA =
            new KeyMapping("key.cameramonitoring.next_camera", InputConstants.Type.KEYBOARD,
                    79, CATEGORY);
    public static final KeyMapping PREVIOUS_CAMERA =
            new KeyMapping("key.cameramonitoring.previous_camera", InputConstants.Type.KEYBOARD,
                    80, CATEGORY);
    public static final KeyMapping TOGGLE_OVERLAY =
            new KeyMapping("key.cameramonitoring.toggle_overlay", InputConstants.Type.KEYBOARD,
                    58, CATEGORY);
    public static final KeyMapping RECENTRE =
            new KeyMapping("key.cameramonitoring.recentre", InputConstants.Type.KEYBOARD,
                    21, CATEGORY);
    public static final KeyMapping RESET_ZOOM =
            new KeyMapping("key.cameramonitoring.reset_zoom", InputConstants.Type.KEYBOARD,
                    29, CATEGORY);

    /**
     * A new mapping must be added to this array as well, or it will be neither registered nor
     * drained.
     */
    private static final KeyMapping[] ALL = {NEXT_CAMERA, PREVIOUS_CAMERA, TOGGLE_OVERLAY,
            RECENTRE, RESET_ZOOM};

    private CMKeys() {
    }

    public static void register() {
        for (KeyMapping mapping : ALL) {
            KeyMappingHelper.registerKeyMapping(mapping);
        }
    }

    /** Discards any pending clicks on all of this mod's key mappings. */
    public static void drain() {
        for (KeyMapping mapping : ALL) {
            // consumeClick() returns true and uses up one pending press each time, so this loop
            // runs until none are left.
            while (mapping.consumeClick()) {
                // discard
            }
        }
    }
}
