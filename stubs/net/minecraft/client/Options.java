// Stand-in for Minecraft's Options, written for this project: the key mappings, perspective, mouse
// sensitivity, field of view and render distance.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

public class Options {
    public final KeyMapping keyUp = key("key.forward", InputConstants.KEY_W, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyLeft = key("key.left", InputConstants.KEY_A, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyDown = key("key.back", InputConstants.KEY_S, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyRight = key("key.right", InputConstants.KEY_D, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyShift = key("key.sneak", InputConstants.KEY_LSHIFT, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyTogglePerspective = key("key.togglePerspective", InputConstants.KEY_F5,
            KeyMapping.Category.MISC);
    /** Every mapping in the controls list: the vanilla ones above, then those mods register. */
    public final List<KeyMapping> keyMappings = new ArrayList<>(
            List.of(keyUp, keyLeft, keyDown, keyRight, keyShift, keyTogglePerspective));

    private CameraType cameraType = CameraType.FIRST_PERSON;
    private final OptionInstance<Double> sensitivity = new OptionInstance<>(0.5);
    private int fov = 70;
    private int renderDistance = 12;

    private static KeyMapping key(String name, int keyCode, KeyMapping.Category category) {
        return new KeyMapping(name, InputConstants.Type.KEYBOARD, keyCode, category);
    }

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }

    /** Mouse sensitivity, 0..1 (0.5 turns 0.15 degrees per pixel). */
    public OptionInstance<Double> sensitivity() {
        return sensitivity;
    }

    public int fov() {
        return fov;
    }

    public int getEffectiveRenderDistance() {
        return renderDistance;
    }
}
