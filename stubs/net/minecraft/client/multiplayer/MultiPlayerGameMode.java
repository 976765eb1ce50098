// Stand-in for Minecraft's MultiPlayerGameMode, written for this project: a click on a slot of the open
// menu is done on the client's menu at once and kept for the host to do on the server's menu.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;

public class MultiPlayerGameMode {
    private final List<SlotClick> slotClicks = new ArrayList<>();

    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType clickType, Player player) {
        if (player.containerMenu == null || player.containerMenu.containerId != containerId) {
            return;
        }
        player.containerMenu.clicked(slotId, button, clickType, player);
        slotClicks.add(new SlotClick(containerId, slotId, button, clickType));
    }

    /** The slot clicks since the last call, oldest first; clears them. */
    public List<SlotClick> takeSlotClicks() {
        List<SlotClick> taken = new ArrayList<>(slotClicks);
        slotClicks.clear();
        return taken;
    }

    public record SlotClick(int containerId, int slotId, int button, ClickType clickType) {
    }
}
