/*
 * Builds the container screen for a security camera's module bay: a fixed row of module slots,
 * then the 27 main-inventory slots and 9 hotbar slots. On the server, tryOpen checks the camera's
 * record and the player's admin level. If the player is not yet authenticated it asks for a
 * password; otherwise it opens Provider, which wraps the camera in a CameraModuleContainer so
 * every edit is pushed back through acceptModuleItems. On the client, clientMenu builds the same
 * layout over an empty container with ContainerLevelAccess.NULL, using the position and slot count
 * from OpeningData. While the menu stays open, stillValid re-checks entity, reach, authentication
 * and, for remote openings, the UI session.
 */
package net.valreren.cameramonitoring.menu;

import io.netty.buffer.ByteBuf;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.valreren.cameramonitoring.blockentity.SecurityCameraBlockEntity;
import net.valreren.cameramonitoring.data.CameraRecord;
import net.valreren.cameramonitoring.item.CameraModuleItem;
import net.valreren.cameramonitoring.network.CMNetwork;
import net.valreren.cameramonitoring.registry.CMDataComponents;
import net.valreren.cameramonitoring.registry.CMMenus;
import net.valreren.cameramonitoring.registry.CMSounds;
import net.valreren.cameramonitoring.security.AuthSessions;
import net.valreren.cameramonitoring.server.UiSessions;
import net.valreren.cameramonitoring.util.CMLang;

/**
 * Three module slots and the player's inventory. Only the first slots up to the camera's configured
 * count accept items; the rest are inactive. Changes are written through to the block entity, and
 * placement rules are checked against the real entity when an item is placed.
 */
public class CameraMenu extends AbstractContainerMenu {

    /**
     * Pixel pitch of the player inventory grid; module slots use their own spacing of 26.
     */
    private static final int SLOT_SIZE = 18;
    private static final int MODULE_SLOT_X = 62;
    private static final int MODULE_SLOT_Y = 36;
    private static final int PLAYER_INV_X = 8;
    /**
     * The hotbar row is placed at y 142, four pixels below the end of the third main row (84 + 3 ×
     * 18 = 138).
     */
    private static final int PLAYER_INV_Y = 84;

    /**
     * On the server this is a CameraModuleContainer bound to one camera, on the client a plain
     * SimpleContainer; it must hold at least MAX_SLOTS stacks.
     */
    private final Container moduleContainer;
    /**
     * NULL on the client; cameraEntity and stillValid treat that as having no world to check
     * against.
     */
    private final ContainerLevelAccess access;
    private final BlockPos cameraPos;
    /**
     * Number of leading module slots that are active; it can be lower than MAX_SLOTS.
     */
    private final int slotCount;
    /** Set when the menu was opened remotely; the in-world reach check is skipped then. */
    private boolean remote;

    /** Data sent to the client on opening: the camera position and the usable slot count. */
    public record OpeningData(BlockPos pos, int slots) {
        /**
         * Field order on the wire is position, then var-int slot count; both sides decode with
         * this same codec.
         */
        public static final StreamCodec<ByteBuf, OpeningData> STREAM_CODEC = StreamCodec.composite(
                BlockPos.STREAM_CODEC, OpeningData::pos,
                ByteBufCodecs.VAR_INT, OpeningData::slots,
                OpeningData::new
        );
    }

    /**
     * Client-side factory for extended-data screen factories; the server sends the camera position
     * and usable slot count.
     */
    public static CameraMenu clientMenu(int windowId, Inventory inventory, OpeningData data) {
        // Always sized to MAX_SLOTS, whatever data.slots() is, so menu slot indices line up with
        // the server's; contents come from the normal slot synchronization.
        return new CameraMenu(windowId, inventory, new SimpleContainer(SecurityCameraBlockEntity.MAX_SLOTS),
                ContainerLevelAccess.NULL, data.pos(), data.slots());
    }

    public CameraMenu(int windowId, Inventory playerInventory, Container moduleContainer,
                      ContainerLevelAccess access, BlockPos cameraPos, int slotCount) {
        super(CMMenus.CAMERA.get(), windowId);
        this.moduleContainer = moduleContainer;
        this.access = access;
        this.cameraPos = cameraPos;
        this.slotCount = slotCount;
        // Throws if the container is smaller than MAX_SLOTS, since the loop below indexes every
        // one of them.
        checkContainerSize(moduleContainer, SecurityCameraBlockEntity.MAX_SLOTS);
        // Paired with stopOpen in removed.
        moduleContainer.startOpen(playerInventory.player);

        // Module slots: only the first `slotCount` accept items; the rest are inactive.
        for (int i = 0; i < SecurityCameraBlockEntity.MAX_SLOTS; i++) {
            // Module slots take menu indices 0 to MAX_SLOTS-1, which quickMoveStack depends on;
            // for example, slot 2 sits at x = 62 + 2 × 26 = 114.
            addSlot(new ModuleSlot(moduleContainer, i, MODULE_SLOT_X + i * 26, MODULE_SLOT_Y, i < slotCount));
        }
        // Player inventory + hotbar.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Main inventory indices 9 to 35; for example, row 1, column 0 is inventory index
                // 18, drawn at (8, 102).
                addSlot(new Slot(playerInventory, col + row * 9 + 9, PLAYER_INV_X + col * SLOT_SIZE,
                        PLAYER_INV_Y + row * SLOT_SIZE));
            }
        }
        for (int col = 0; col < 9; col++) {
            // Hotbar uses inventory indices 0 to 8.
            addSlot(new Slot(playerInventory, col, PLAYER_INV_X + col * SLOT_SIZE, 142));
        }
    }

    public BlockPos cameraPos() {
        return cameraPos;
    }

    /** Mark this menu as opened remotely; skips the in-world reach check. */
    public void markRemote() {
        // Read by the next stillValid call: a remote menu drops the 8-block reach test but then
        // needs a matching UI session and camera container.
        this.remote = true;
    }

    public int usableSlots() {
        return slotCount;
    }

    /**
     * Each module slot holds one module item, and whether it is usable is fixed when the menu is
     * built.
     */
    private final class ModuleSlot extends Slot {
        private final boolean usable;

        ModuleSlot(Container container, int index, int x, int y, boolean usable) {
            super(container, index, x, y);
            this.usable = usable;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            // Non-module items are refused in every slot, and anything at all is refused in an
            // inactive slot.
            if (!usable || !(stack.getItem() instanceof CameraModuleItem module)) {
                return false;
            }
            SecurityCameraBlockEntity be = cameraEntity();
            // With no reachable camera entity, as on the client with NULL access, any module item
            // is accepted here; the server's menu, which has real access, applies the camera's
            // rejection rule.
            if (be == null) {
                return true;
            }
            // Accepted only when the camera gives no rejection reason for this module type.
            return be.moduleRejectionReason(module.moduleType()) == null;
        }

        @Override
        public boolean isActive() {
            // Slots beyond the camera's usable count stay inactive.
            return usable;
        }

        @Override
        public int getMaxStackSize() {
            // One item per slot; moveItemStackTo respects this, so a shift-click moves a single
            // module in.
            return 1;
        }
    }

    private SecurityCameraBlockEntity cameraEntity() {
        // Yields null when access is NULL or the block at the position is no longer a camera.
        return access.evaluate((level, pos) -> {
            BlockEntity blockEntity = level.getBlockEntity(pos);
            return blockEntity instanceof SecurityCameraBlockEntity be ? be : null;
        }, null);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Indices below MAX_SLOTS are module slots; everything after is the player's inventory.
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        int moduleSlots = SecurityCameraBlockEntity.MAX_SLOTS;
        if (index < moduleSlots) {
            // From a module slot into the player inventory.
            if (!moveItemStackTo(stack, moduleSlots, slots.size(), true)) {
                // Nothing fitted; returning EMPTY tells the caller nothing moved.
                return ItemStack.EMPTY;
            }
        } else {
            // From the player inventory into the module slots; rejected stacks just don't move.
            if (!moveItemStackTo(stack, 0, moduleSlots, false)) {
                return ItemStack.EMPTY;
            }
        }
        // moveItemStackTo shrank the live stack in place; clearing it or marking it changed lets
        // the module container's setChanged write back to the camera.
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // The pre-move copy is returned, as the shift-click contract expects.
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        // Identity comparison with the NULL singleton picks out the client-side menu.
        if (access == ContainerLevelAccess.NULL) {
            return true; // client-side placeholder container
        }
        // evaluate falls back to false when there is no level, and Boolean.TRUE.equals also turns
        // a null result into false.
        return Boolean.TRUE.equals(access.evaluate((level, pos) -> {
            if (!(level.getBlockEntity(pos) instanceof SecurityCameraBlockEntity be)) {
                return false;
            }
            // 64.0 is 8 blocks squared, measured to the block's centre.
            if (!remote && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) > 64.0) {
                return false;
            }
            // Only a ServerPlayer gets the record and authentication checks; any other player
            // passes once the entity and reach tests hold.
            if (player instanceof ServerPlayer sp) {
                CameraRecord rec = be.record();
                // A missing record or a lost admin level falls through to false and closes the
                // menu.
                if (rec != null && rec.access().levelOf(sp).canAdminister()) {
                    // Authentication and configuration scope are re-checked while the menu stays open.
                    if (!AuthSessions.isAuthenticated(sp, be.globalPos(), rec.access())) {
                        return false;
                    }
                    // A remote menu also needs the player's UI session to allow configuring this
                    // camera, and its container must wrap this very entity instance; a replaced
                    // block entity closes it.
                    return !remote || (UiSessions.require(sp).allowsConfigurationOf(be.globalPos())
                            && moduleContainer instanceof CameraModuleContainer bay && bay.camera == be);
                }
                return false;
            }
            return true;
        }, false));
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Balances the startOpen call in the constructor.
        moduleContainer.stopOpen(player);
    }

    /**
     * Server-side: evaluate access (unknown camera or denied access → error chat) and either request
     * the password or open the real menu. Returns false when access is refused.
     */
    public static boolean tryOpen(ServerPlayer player, SecurityCameraBlockEntity camera) {
        // Returns true both when the menu opens and when a password prompt is sent; false only on
        // refusal.
        CameraRecord record = camera.record();
        if (record == null) {
            CMLang.sendError(player, "cameramonitoring.message.camera_unknown");
            return false;
        }
        if (!record.access().levelOf(player).canAdminister()) {
            CMLang.sendError(player, "cameramonitoring.message.access_denied");
            // A null player argument plays the denial sound to everyone nearby, the opener
            // included.
            player.level().playSound(null, camera.getBlockPos(), CMSounds.ACCESS_DENIED.get(),
                    SoundSource.BLOCKS, 0.6f, 1.0f);
            return false;
        }
        if (!AuthSessions.isAuthenticated(player, camera.globalPos(), record.access())) {
            // This call opens no menu; it only asks the client for the camera's password.
            CMNetwork.requestPassword(player, camera.globalPos(), record.name(), true);
            return true;
        }
        // As an ExtendedMenuProvider, Provider's OpeningData is sent to the client together with
        // the menu.
        player.openMenu(new Provider(camera));
        return true;
    }

    /** Screen container whose stacks mirror the camera's own module items. */
    private static final class CameraModuleContainer extends SimpleContainer {
        /**
         * Compared by reference in stillValid to tie a remote menu to one camera entity.
         */
        private final SecurityCameraBlockEntity camera;
        /**
         * Set while the constructor fills slots, because SimpleContainer.setItem calls setChanged
         * and would otherwise write back half-loaded contents.
         */
        private boolean loading;

        CameraModuleContainer(SecurityCameraBlockEntity camera) {
            super(SecurityCameraBlockEntity.MAX_SLOTS);
            this.camera = camera;
            loading = true;
            for (int i = 0; i < SecurityCameraBlockEntity.MAX_SLOTS; i++) {
                // Copies keep screen edits off the camera's stacks; changes reach the camera only
                // through acceptModuleItems.
                setItem(i, camera.moduleItem(i).copy());
            }
            loading = false;
        }

        @Override
        public void setChanged() {
            super.setChanged();
            if (loading) {
                return;
            }
            for (int i = 0; i < SecurityCameraBlockEntity.MAX_SLOTS; i++) {
                ItemStack stack = getItem(i);
                if (stack.isEmpty() || !(stack.getItem() instanceof CameraModuleItem module)) {
                    continue;
                }
                // A module without a settings component gets its type's defaults, set on this
                // container's stack before the write-back.
                if (!stack.has(CMDataComponents.MODULE_SETTINGS.get())) {
                    stack.set(CMDataComponents.MODULE_SETTINGS.get(), module.moduleType().defaultSettings());
                }
            }
            // The whole container is handed over on every change, not just the slot that changed.
            camera.acceptModuleItems(this);
        }
    }

    public record Provider(SecurityCameraBlockEntity camera) implements ExtendedMenuProvider<OpeningData> {

        @Override
        public Component getDisplayName() {
            // A literal, so the camera's name is shown as-is and not translated.
            return Component.literal(camera.displayName());
        }

        @Override
        public OpeningData getScreenOpeningData(ServerPlayer player) {
            return new OpeningData(camera.getBlockPos(), camera.moduleSlots());
        }

        @Override
        public AbstractContainerMenu createMenu(int windowId, Inventory inventory, Player player) {
            // The cast requires the camera to be in a server level; it gives a real
            // ContainerLevelAccess for reach and entity checks.
            ServerLevel level = (ServerLevel) camera.getLevel();
            return new CameraMenu(windowId, inventory, new CameraModuleContainer(camera),
                    ContainerLevelAccess.create(level, camera.getBlockPos()), camera.getBlockPos(), camera.moduleSlots());
        }
    }
}
