// Stand-in for Fabric API's HudElementRegistry, written for this project: the HUD layers by id, in
// drawing order. The game's own layers (VanillaHudElements) are there from the start and draw nothing
// here; mods add theirs around them or wrap them.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private static final List<Identifier> IDS = new ArrayList<>(VanillaHudElements.ORDER);
    private static final List<HudElement> ELEMENTS = new ArrayList<>();

    static {
        for (int i = 0; i < IDS.size(); i++) {
            ELEMENTS.add((graphics, deltaTracker) -> {
            });
        }
    }

    private HudElementRegistry() {
    }

    public static synchronized void addLast(Identifier id, HudElement element) {
        checkNew(id);
        IDS.add(id);
        ELEMENTS.add(element);
    }

    /** Adds the element just before the one with id {@code before}. */
    public static synchronized void attachElementBefore(Identifier before, Identifier id, HudElement element) {
        checkNew(id);
        int index = indexOf(before);
        IDS.add(index, id);
        ELEMENTS.add(index, element);
    }

    /** Puts the element the function makes from the current one in its place. */
    public static synchronized void replaceElement(Identifier id, Function<HudElement, HudElement> replacer) {
        int index = indexOf(id);
        ELEMENTS.set(index, replacer.apply(ELEMENTS.get(index)));
    }

    /** Draws every layer, in order (the game does this each frame). */
    public static void extractAll(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        List<HudElement> elements;
        synchronized (HudElementRegistry.class) {
            elements = List.copyOf(ELEMENTS);
        }
        for (HudElement element : elements) {
            element.extractRenderState(graphics, deltaTracker);
        }
    }

    private static int indexOf(Identifier id) {
        int index = IDS.indexOf(id);
        if (index < 0) {
            throw new IllegalArgumentException("No HUD element " + id);
        }
        return index;
    }

    private static void checkNew(Identifier id) {
        if (IDS.contains(id)) {
            throw new IllegalArgumentException("HUD element " + id + " is already registered");
        }
    }
}
