// Stand-in for Minecraft's ContainerHelper, written for this project: saves the stacks of a list
// under "Items" as [{Slot, id, count, components}] and loads them back.
package net.minecraft.world;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class ContainerHelper {
    private ContainerHelper() {
    }

    public static ItemStack removeItem(List<ItemStack> items, int slot, int amount) {
        return slot >= 0 && slot < items.size() && !items.get(slot).isEmpty() && amount > 0
                ? items.get(slot).split(amount) : ItemStack.EMPTY;
    }

    /** Writes the non-empty stacks; an all-empty list writes "Items" only when {@code alwaysPutTag}. */
    public static void saveAllItems(ValueOutput output, NonNullList<ItemStack> items, boolean alwaysPutTag) {
        ListTag list = new ListTag();
        for (int slot = 0; slot < items.size(); slot++) {
            ItemStack stack = items.get(slot);
            if (!stack.isEmpty()) {
                CompoundTag tag = stack.save();
                tag.putByte("Slot", (byte) slot);
                list.add(tag);
            }
        }
        if (!list.isEmpty() || alwaysPutTag) {
            output.putList("Items", list);
        }
    }

    /** Puts each saved stack back in its slot; slots not in the save are left as they are. */
    public static void loadAllItems(ValueInput input, NonNullList<ItemStack> items) {
        ListTag list = input.listOrEmpty("Items");
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.getCompoundOrEmpty(i);
            int slot = tag.getIntOr("Slot", -1) & 255;
            if (slot < items.size()) {
                ItemStack.parse(tag).ifPresent(stack -> items.set(slot, stack));
            }
        }
    }
}
