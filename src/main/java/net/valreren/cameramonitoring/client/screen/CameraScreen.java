package net.valreren.cameramonitoring.client.screen;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.valreren.cameramonitoring.client.CMGui;
import net.valreren.cameramonitoring.menu.CameraMenu;

/**
 * The camera's hardware panel: three module bays above the player's inventory. Bays past the
 * camera's usable slot count are drawn locked.
 */
public class CameraScreen extends AbstractContainerScreen<CameraMenu> {

    /** The bays are the menu's first three slots. */
    private static final int BAYS = 3;

    public CameraScreen(CameraMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 176;
        this.imageHeight = 166;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        CMGui.panel(graphics, leftPos, topPos, imageWidth, imageHeight);
        // Header strip behind the title; the title itself is drawn with the labels.
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + 18, CMGui.PANEL_RAISED);
        graphics.horizontalLine(leftPos, leftPos + imageWidth, topPos + 18, CMGui.ACCENT_DIM);

        Component lockLabel = Component.translatable("cameramonitoring.screen.bay_locked");
        for (int bay = 0; bay < BAYS; bay++) {
            Slot slot = menu.getSlot(bay);
            int x = leftPos + slot.x;
            int y = topPos + slot.y;
            if (bay < menu.usableSlots()) {
                // An open bay: a sunken well with an accent frame.
                CMGui.panel(graphics, x - 1, y - 1, 18, 18, CMGui.PANEL_SUNKEN, CMGui.ACCENT_DIM);
            } else {
                // A locked bay: greyed out, crossed, and labelled under the well so it reads as
                // unavailable rather than empty. The label is drawn at half size so neighbouring
                // locked bays (26 px apart) do not overlap.
                CMGui.panel(graphics, x - 1, y - 1, 18, 18, CMGui.PANEL_RAISED, CMGui.BORDER);
                graphics.horizontalLine(x + 3, x + 12, y + 8, CMGui.TEXT_FAINT);
                graphics.pose().pushMatrix();
                graphics.pose().translate(x + 8, y + 19);
                graphics.pose().scale(0.5F, 0.5F);
                graphics.text(font, lockLabel, -font.width(lockLabel) / 2, 0, CMGui.TEXT_FAINT, false);
                graphics.pose().popMatrix();
            }
        }

        // Inventory and hotbar wells, where the menu put those slots.
        for (int i = BAYS; i < menu.slots.size(); i++) {
            Slot slot = menu.getSlot(i);
            CMGui.panel(graphics, leftPos + slot.x - 1, topPos + slot.y - 1, 18, 18, CMGui.PANEL_SUNKEN, CMGui.BORDER);
        }
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.text(font, title, titleLabelX, titleLabelY, CMGui.ACCENT, false);
        graphics.text(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, CMGui.TEXT_DIM, false);
    }
}
