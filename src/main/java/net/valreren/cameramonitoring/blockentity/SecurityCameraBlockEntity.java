package net.valreren.cameramonitoring.blockentity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;
import net.valreren.cameramonitoring.block.SecurityCameraBlock;
import net.valreren.cameramonitoring.camera.CameraOrientation;
import net.valreren.cameramonitoring.camera.CameraStatus;
import net.valreren.cameramonitoring.camera.CameraType;
import net.valreren.cameramonitoring.config.CMServerConfig;
import net.valreren.cameramonitoring.data.CameraNetworkData;
import net.valreren.cameramonitoring.data.CameraRecord;
import net.valreren.cameramonitoring.detection.Detection;
import net.valreren.cameramonitoring.item.CameraModuleItem;
import net.valreren.cameramonitoring.module.CameraModuleType;
import net.valreren.cameramonitoring.module.CameraModuleTypes;
import net.valreren.cameramonitoring.module.ModuleInstance;
import net.valreren.cameramonitoring.network.CMNetwork;
import net.valreren.cameramonitoring.registry.CMBlockEntities;
import net.valreren.cameramonitoring.registry.CMDataComponents;
import net.valreren.cameramonitoring.registry.CMSounds;

import org.jetbrains.annotations.Nullable;

/** The placed camera: its type, orientation, installed modules and network identity. */
public class SecurityCameraBlockEntity extends BlockEntity {

    /** Where the camera lens sits relative to the block centre, along the facing direction. */
    private static final double LENS_OFFSET = 0.46;
    /** Used instead when the block in front of the lens is not air. */
    private static final double LENS_OFFSET_OBSTRUCTED = 0.34;

    /**
     * Fixed size of the slot arrays and of the saved and synced slot lists. The usable count is
     * moduleSlots(), which never exceeds this.
     */
    public static final int MAX_SLOTS = 3;

    private final CameraOrientation orientation;
    /**
     * Holds every slot's item, including slots past the current limit, so those items are still
     * saved and dropped.
     */
    private final NonNullList<ItemStack> moduleItems = NonNullList.withSize(MAX_SLOTS, ItemStack.EMPTY);
    /**
     * Slot-aligned with moduleItems. An entry is null for an empty slot, a non-module item or a
     * slot at or beyond moduleSlots().
     */
    private final ModuleInstance[] modules = new ModuleInstance[MAX_SLOTS];

    private CameraType type = CameraType.STANDARD;

    // --- Cached snapshot of the network record (read by the client UI and the renderer) ---
    private String cachedName = "";
    /**
     * These default to true, so a camera read before any snapshot arrives shows as online.
     */
    private boolean cachedEnabled = true;
    private boolean cachedLinked = true;
    private boolean cachedProtected;

    // --- Runtime-only state (not persisted) ---
    private List<Detection> currentDetections = List.of();
    private long lastDetectionGameTime = Long.MIN_VALUE;
    /**
     * Long.MIN_VALUE marks "never" here and in lastManualControlGameTime.
     */
    private long lastAlarmGameTime = Long.MIN_VALUE;
    /**
     * Start of the current alarm-counting window. Starting at 0 means the first check after tick
     * 1200 opens a new window.
     */
    private long alarmWindowStart;
    private int alarmsInWindow;
    private int viewerCount;
    private long lastManualControlGameTime = Long.MIN_VALUE;
    /**
     * Starts at 0, so the first broadcast fires once the configured interval has passed.
     */
    private long lastOrientationSync;
    private boolean triggered;
    private boolean wasMoving;
    /**
     * Game time at which the trigger hold ends. Each markTriggered call moves it, even while
     * already triggered.
     */
    private long triggeredUntil;

    /**
     * The camera's network address, cached once computed while a level is assigned.
     * {@code null} until first needed.
     */
    @Nullable
    private GlobalPos cachedGlobalPos;

    /** Game ticks without viewer input before the camera returns to automatic surveillance. */
    private static final int MANUAL_CONTROL_TICKS = 60;
    /** Block update flags used by {@link #sync()} (neighbours + client). */
    private static final int UPDATE_FLAGS = Block.UPDATE_CLIENTS | Block.UPDATE_NEIGHBORS;

    public SecurityCameraBlockEntity(BlockPos pos, BlockState state) {
        super(CMBlockEntities.SECURITY_CAMERA.get(), pos, state);
        this.type = state.getBlock() instanceof SecurityCameraBlock block ? block.cameraType() : CameraType.STANDARD;
        // The orientation is created with the constructor-time type and is never replaced.
        this.orientation = new CameraOrientation(type);
    }

    /**
     * @return the camera type of this camera
     */
    public CameraType cameraType() {
        return type;
    }

    public CameraOrientation orientation() {
        return orientation;
    }

    /**
     * Yields the unique global address of this camera within the CCTV network. The value is retrieved
     * directly from the cache if available; otherwise, it is computed using the world's current
     * dimension (defaulting to the overworld if the level is unavailable) and memoized for future use.
     *
     * @return the calculated or cached {@link GlobalPos} representing the camera's network address
     */
    public GlobalPos globalPos() {
        GlobalPos pos = cachedGlobalPos;
        if (pos == null) {
            // Fall back to the overworld while the block entity has no level yet.
            // That transient value is not cached, so the real dimension is used
            // once the level is assigned.
            pos = GlobalPos.of(level == null ? Level.OVERWORLD : level.dimension(), worldPosition);
            if (level != null) {
                cachedGlobalPos = pos;
            }
        }
        return pos;
    }

    /**
     * The authoritative server-side record for this camera, or {@code null} on the client / before the
     * camera has been registered. Prefer the cached snapshot accessors below for rendering and quick reads.
     *
     * @return The corresponding server-side camera data record, or {@code null} if client-side or uninitialized.
     */
    @Nullable
    public CameraRecord record() {
        // Only the server holds CameraNetworkData. On the client this is always null, so the
        // accessors below fall back to the cached fields.
        if (level instanceof ServerLevel serverLevel) {
            return CameraNetworkData.get(serverLevel).camera(globalPos());
        }
        return null;
    }

    /**
     * Returns the current name of this surveillance camera. Retrieves the latest name from the server
     * record if available; defaults to a cached name otherwise.
     *
     * @return The current or cached camera name.
     */
    public String displayName() {
        CameraRecord record = record();
        return record != null ? record.name() : cachedName;
    }

    /**
     * Checks whether the camera is currently enabled. Retrieves the live state from the server record
     * if available; defaults to a cached state otherwise.
     *
     * @return True if the camera is enabled, false otherwise.
     */
    public boolean isEnabled() {
        CameraRecord record = record();
        return record != null ? record.isEnabled() : cachedEnabled;
    }

    /**
     * Determines whether this camera is currently linked. The value is retrieved from
     * the server record if available, with a fallback to the locally cached state.
     *
     * @return true if the camera is linked, false otherwise.
     */
    public boolean isLinked() {
        CameraRecord record = record();
        return record != null ? record.isLinked() : cachedLinked;
    }

    /**
     * Checks if the surveillance camera is protected by a password. Retrieves the password
     * status from the server-side record. If the server record is unavailable (e.g., on the
     * client), it falls back to a cached value.
     *
     * @return {@code true} if the camera requires a password for access; {@code false} otherwise.
     */
    public boolean isPasswordProtected() {
        CameraRecord record = record();
        return record != null ? record.access().hasPassword() : cachedProtected;
    }

    /**
     * Returns the current operational status of the camera. Retrieves status from the server-side record
     * if available; otherwise derives {@link CameraStatus#UNLINKED}, {@link CameraStatus#DISABLED} or
     * {@link CameraStatus#ONLINE} from the cached state.
     *
     * @return The determined camera status.
     */
    public CameraStatus status() {
        CameraRecord record = record();
        if (record != null) {
            return record.status();
        }
        // An unlinked camera reports UNLINKED whatever its cached enabled flag says.
        if (!cachedLinked) {
            return CameraStatus.UNLINKED;
        }
        return cachedEnabled ? CameraStatus.ONLINE : CameraStatus.DISABLED;
    }

    /**
     * Determines the world-coordinate position of the camera's lens. This point is calculated
     * by offsetting from the block's center along the facing direction, by a smaller amount
     * when the block in front is not air.
     *
     * @return The calculated {@link Vec3} representing the lens's position in the world.
     */
    public Vec3 lensPosition() {
        // Without a FACING property the lens is assumed to face up.
        Direction face = getBlockState().hasProperty(SecurityCameraBlock.FACING)
                ? getBlockState().getValue(SecurityCameraBlock.FACING)
                : Direction.UP;
        Vec3 centre = Vec3.atCenterOf(worldPosition);
        // Pull the lens in slightly when the neighbouring block in front is not air.
        double offset = level != null && !level.getBlockState(worldPosition.relative(face)).isAir()
                ? LENS_OFFSET_OBSTRUCTED
                : LENS_OFFSET;
        // Example: at block (0, 64, 0) facing north (step z = -1), the centre is (0.5, 64.5, 0.5)
        // and the lens is at (0.5, 64.5, 0.04), or at (0.5, 64.5, 0.16) when obstructed.
        return centre.add(face.getStepX() * offset, face.getStepY() * offset, face.getStepZ() * offset);
    }

    // --- Modules --------------------------------------------------------------------------

    /**
     * Determines the actual number of installable module slots for this camera. The slot count
     * is derived from the camera's type and then capped by the server-defined maximum.
     *
     * @return The effective number of module slots available.
     */
    public int moduleSlots() {
        // Example: a type with 3 slots and a configured maximum of 2 gives 2. An item left in slot
        // 2 stays stored but gets no module instance.
        return Math.min(type.moduleSlots(), CMServerConfig.CONFIG.maxModulesPerCamera.get());
    }

    /**
     * Returns the 'persistence view' of the modules stored in the camera. This list intentionally
     * ignores the server configuration that limits the number of active modules on the camera, so
     * every module item in a slot is saved and dropped when the block is broken.
     *
     * @return A non-null list of the physical {@link ItemStack} modules in all slots.
     */
    public NonNullList<ItemStack> moduleItems() {
        return moduleItems;
    }

    /**
     * Fetches the {@link ItemStack} for the module in a specific slot index.
     * If the index is out of bounds, {@link ItemStack#EMPTY} is returned.
     *
     * @param slot - The index of the slot to retrieve (0 .. {@link #MAX_SLOTS} - 1).
     * @return The module stack in the slot, or an empty stack if the slot is invalid.
     */
    public ItemStack moduleItem(int slot) {
        // The bound is MAX_SLOTS, not moduleSlots(), so items in slots past the current limit can
        // still be read.
        return slot >= 0 && slot < MAX_SLOTS ? moduleItems.get(slot) : ItemStack.EMPTY;
    }

    /**
     * Returns the live, in-world module instance at a specific slot index.
     * These instances hold the runtime state and behavior for a module.
     *
     * @param slot - The index of the slot to retrieve.
     * @return The module instance, or {@code null} if the slot is empty or invalid.
     */
    @Nullable
    public ModuleInstance module(int slot) {
        // Slots past moduleSlots() are in range but always return null, because rebuildModules
        // leaves them empty.
        return slot >= 0 && slot < MAX_SLOTS ? modules[slot] : null;
    }

    /** All installed module instances, in slot order. */
    public List<ModuleInstance> installedModules() {
        List<ModuleInstance> result = new ArrayList<>(MAX_SLOTS);
        for (ModuleInstance module : modules) {
            if (module != null) {
                result.add(module);
            }
        }
        return result;
    }

    /** The registry ids of installed modules, as mirrored into the network record. */
    public List<Identifier> installedModuleIds() {
        List<Identifier> ids = new ArrayList<>();
        for (ModuleInstance module : modules) {
            if (module != null) {
                ids.add(module.id());
            }
        }
        return ids;
    }

    /**
     * Finds the installed module instance for a specific type, regardless of enable/active status.
     * Useful for checking if a module is present but possibly disabled.
     *
     * @param type - The desired {@link CameraModuleType}.
     * @return The {@link ModuleInstance} if found, or {@code null} otherwise.
     */
    @Nullable
    public ModuleInstance findModule(CameraModuleType type) {
        // Only live instances are searched, so an item in a slot past moduleSlots() is not found.
        for (ModuleInstance module : modules) {
            if (module != null && module.type() == type) {
                return module;
            }
        }
        return null;
    }

    /**
     * Finds an operational instance of a module by its type. The module must be both installed AND enabled,
     * and the parent camera must also be enabled.
     *
     * @param type - The desired {@link CameraModuleType}.
     * @return The active {@link ModuleInstance} if found and usable, or {@code null} otherwise.
     */
    @Nullable
    public ModuleInstance findActiveModule(CameraModuleType type) {
        ModuleInstance module = findModule(type);
        return module != null && module.isEnabled() && isEnabled() ? module : null;
    }

    /**
     * Checks if a specific module type is currently installed on this camera.
     * Note that this check is independent of whether the module is enabled or active.
     *
     * @param type - The desired {@link CameraModuleType}.
     * @return {@code true} if the module is installed in any slot, {@code false} otherwise.
     */
    public boolean hasModule(CameraModuleType type) {
        return findModule(type) != null;
    }

    /**
     * Checks if a candidate module can be installed on this camera.
     * This method validates against duplicates and conflicts with already installed modules.
     *
     * @param candidate - The module type intended for installation.
     * @return The translation key for the rejection reason if incompatible, or {@code null} if it can be installed.
     */
    @Nullable
    public String moduleRejectionReason(CameraModuleType candidate) {
        // Duplicates are checked first, so a candidate that is both installed and conflicting
        // reports module_duplicate.
        if (hasModule(candidate)) {
            return "cameramonitoring.message.module_duplicate";
        }
        for (ModuleInstance module : modules) {
            // Both directions are checked, so a conflict declared on either type blocks the
            // install.
            if (module != null && (module.type().conflictsWith(candidate) || candidate.conflictsWith(module.type()))) {
                return "cameramonitoring.message.module_conflict";
            }
        }
        return null;
    }

    /**
     * Finds the first available (empty) module slot that is also within the camera's current configured slot limit.
     *
     * @return The index of the first free slot (0 .. {@link #moduleSlots()} - 1) or -1 if no slots are available.
     */
    public int firstFreeSlot() {
        // The search stops at moduleSlots(), so a free slot past the current limit is never
        // offered.
        for (int i = 0; i < moduleSlots(); i++) {
            if (moduleItems.get(i).isEmpty()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Attempts to install a module into the camera from the provided {@code ItemStack}.
     * If a valid {@code slot} is provided and free, it's used; otherwise, the first available slot is chosen.
     * The input {@code ItemStack} count is decreased, and a copy of the single module item is stored.
     *
     * @param module - The stack containing the module item to install (count will be decreased by 1).
     * @param slot - The desired slot index to install into (or -1 for first free).
     * @return The index of the slot the module was installed into, or -1 if installation failed
     * (invalid item, duplicate/conflict, or no free slot).
     */
    public int installModule(ItemStack module, int slot) {
        // Non-module items are rejected before the stack is touched, so a failed call leaves the
        // count unchanged.
        if (!(module.getItem() instanceof CameraModuleItem moduleItem)) {
            return -1;
        }
        CameraModuleType type = moduleItem.moduleType();
        if (moduleRejectionReason(type) != null) {
            return -1;
        }
        // A requested slot that is out of range, past the limit or occupied falls back to the
        // first free slot instead of failing.
        int target = slot >= 0 && slot < moduleSlots() && moduleItems.get(slot).isEmpty() ? slot : firstFreeSlot();
        if (target < 0) {
            return -1;
        }
        // One item is copied off before the source stack shrinks. With a count of 1 the caller's
        // stack becomes empty.
        ItemStack stored = module.copyWithCount(1);
        module.shrink(1);
        moduleItems.set(target, stored);
        // The instance is built by rebuildModules, so this must run before the onInstalled
        // callback reads modules[target].
        rebuildModules();
        ModuleInstance installed = modules[target];
        // Install callbacks run only on the server. On the client the instance exists but gets no
        // callback.
        if (installed != null && level instanceof ServerLevel) {
            installed.type().onInstalled(this, installed);
        }
        // This also pushes the new id list to the record, clamps zoom and syncs clients.
        onModulesChanged();
        return target;
    }

    /**
     * Removes the module from the specified slot on the camera block entity.
     * After removal, the camera's internal module instances are rebuilt.
     *
     * @param slot - The index of the slot to remove the module from (0 .. {@link #MAX_SLOTS} - 1).
     * @return The {@code ItemStack} that was removed, or {@link ItemStack#EMPTY} if the slot was already empty or invalid.
     */
    public ItemStack removeModule(int slot) {
        if (slot < 0 || slot >= MAX_SLOTS) {
            return ItemStack.EMPTY;
        }
        ModuleInstance removed = modules[slot];
        // The callback runs while the instance is still in modules, before the slot is cleared and
        // the array rebuilt.
        if (removed != null && level instanceof ServerLevel) {
            removed.type().onRemoved(this, removed);
        }
        // The returned stack is the stored one itself, not a copy. The slot now holds EMPTY.
        ItemStack item = moduleItems.get(slot);
        moduleItems.set(slot, ItemStack.EMPTY);
        rebuildModules();
        onModulesChanged();
        return item;
    }

    /**
     * Applies a set of new configuration settings to a module in a specific slot.
     * The settings are applied to the live {@code ModuleInstance}, and the corresponding {@code MODULE_SETTINGS}
     * data component on the physical {@code ItemStack} is updated for persistence.
     *
     * @param slot - The index of the slot containing the module to be updated.
     * @param settings - A {@code CompoundTag} containing the new settings to apply.
     */
    public void updateModuleSettings(int slot, CompoundTag settings) {
        // A non-null module means the slot is a valid index into moduleItems from here on.
        ModuleInstance module = module(slot);
        if (module == null) {
            return;
        }
        module.applySettings(settings);
        ItemStack item = moduleItems.get(slot);
        if (!item.isEmpty()) {
            // The settings are copied before being stored, so later edits to the live instance do
            // not change the item's component.
            item.set(CMDataComponents.MODULE_SETTINGS.get(), module.settings().copy());
        }
        setChanged();
        sync();
    }

    /**
     * Sets the enabled/disabled state of a module in a specific slot.
     * The state is applied to the live {@code ModuleInstance}, and the corresponding {@code MODULE_ENABLED}
     * data component on the physical {@code ItemStack} is updated for persistence.
     *
     * @param slot - The index of the slot containing the module's state to be toggled.
     * @param enabled - The new enabled state ({@code true} for enabled, {@code false} for disabled).
     */
    public void setModuleEnabled(int slot, boolean enabled) {
        ModuleInstance module = module(slot);
        if (module == null) {
            return;
        }
        module.setEnabled(enabled);
        ItemStack item = moduleItems.get(slot);
        if (!item.isEmpty()) {
            // Written onto the item so the flag survives a rebuild, which reads MODULE_ENABLED
            // back. On load, the saved ModuleFlags list overrides it.
            item.set(CMDataComponents.MODULE_ENABLED.get(), enabled);
        }
        setChanged();
        sync();
    }

    /**
     * Diffs the container contents against the stored module items and applies the changes.
     * Only slots whose stacks actually changed get the removal/installation callbacks, so an
     * untouched module keeps its runtime state across an edit in a neighbouring slot.
     */
    public void acceptModuleItems(Container container) {
        boolean[] replaced = new boolean[MAX_SLOTS];
        boolean any = false;
        for (int i = 0; i < MAX_SLOTS; i++) {
            // A container smaller than MAX_SLOTS empties the slots it does not cover.
            ItemStack incoming = i < container.getContainerSize() ? container.getItem(i) : ItemStack.EMPTY;
            ItemStack previous = moduleItems.get(i);
            // ItemStack.matches compares item, count and components, so a settings change on the
            // same item also counts as replaced.
            if (!ItemStack.matches(previous, incoming)) {
                ModuleInstance outgoing = modules[i];
                // The outgoing instance is notified before the array is rebuilt, while it is still
                // in modules.
                if (outgoing != null && level instanceof ServerLevel) {
                    outgoing.type().onRemoved(this, outgoing);
                }
                // Copied so that later edits to the container do not reach the stored stack.
                moduleItems.set(i, incoming.copy());
                replaced[i] = true;
                any = true;
            }
        }
        // When nothing changed there is no rebuild, no callback and no sync.
        if (!any) {
            return;
        }
        rebuildModules();
        if (level instanceof ServerLevel) {
            for (int i = 0; i < MAX_SLOTS; i++) {
                ModuleInstance incoming = modules[i];
                // If the new item has the same module type as the old one, rebuildModules keeps
                // the old instance, so that instance receives both onRemoved and onInstalled.
                if (replaced[i] && incoming != null) {
                    incoming.type().onInstalled(this, incoming);
                }
            }
        }
        onModulesChanged();
    }

    /**
     * Reconstructs the {@code modules} array based on the current {@code moduleItems} contents.
     * Settings and enabled status from the {@code ItemStack}'s data components are transferred to the
     * live {@code ModuleInstance}. Slots at or beyond {@code moduleSlots()} get no instance.
     */
    private void rebuildModules() {
        for (int i = 0; i < MAX_SLOTS; i++) {
            ItemStack item = moduleItems.get(i);
            // Slots past the current limit, empty slots and non-module items all clear the
            // instance. Their items remain in moduleItems.
            if (i >= moduleSlots() || item.isEmpty() || !(item.getItem() instanceof CameraModuleItem moduleItem)) {
                modules[i] = null;
                continue;
            }
            // An item without stored settings starts from an empty tag, and a missing enabled
            // component counts as enabled.
            CompoundTag settings = item.getOrDefault(CMDataComponents.MODULE_SETTINGS.get(), new CompoundTag());
            ModuleInstance existing = modules[i];
            if (existing != null && existing.type() == moduleItem.moduleType()) {
                // Same module type: update the running instance so it keeps its runtime state.
                existing.applySettings(settings);
                existing.setEnabled(item.getOrDefault(CMDataComponents.MODULE_ENABLED.get(), true));
            } else {
                // Otherwise build a fresh instance.
                ModuleInstance instance = new ModuleInstance(moduleItem.moduleType(), settings);
                instance.setEnabled(item.getOrDefault(CMDataComponents.MODULE_ENABLED.get(), true));
                modules[i] = instance;
            }
        }
    }

    private void onModulesChanged() {
        // The entity is marked dirty on both sides. The record update and the zoom clamp run only
        // on the server, where the record exists.
        setChanged();
        if (level instanceof ServerLevel serverLevel) {
            CameraRecord record = record();
            if (record != null) {
                record.setModuleIds(installedModuleIds());
                CameraNetworkData.get(serverLevel).setDirty();
            }
            // Removing or disabling a zoom module lowers maxZoom(), so the live zoom is pulled
            // back here.
            clampZoomToCapability();
        }
        sync();
    }

    // --- Capability (base + module modifiers) ----------------------------------------------

    /**
     * Calculates the maximum zoom level supported by the camera, accounting for its base type
     * zoom and any enabled module modifiers. Active modules can add to this effective maximum zoom range.
     *
     * @return The maximum possible zoom level for the camera.
     */
    public float maxZoom() {
        // Bonuses add up. Example: a base of 4.0 with one enabled module giving 2.0 yields 6.0.
        // Disabled modules contribute nothing.
        float max = type.maxZoom();
        for (ModuleInstance module : modules) {
            if (module != null && module.isEnabled()) {
                max += module.type().zoomBonus(module);
            }
        }
        return max;
    }

    /**
     * Compounds the servo-speed multipliers of every enabled installed module.
     * Where several apply, they multiply together.
     */
    public float servoSpeedMultiplier() {
        // Example: enabled modules giving 1.5 and 0.8 result in 1.5 × 0.8 = 1.2. With none, the
        // result is 1.0.
        float speed = 1.0f;
        for (ModuleInstance module : modules) {
            if (module != null && module.isEnabled()) {
                speed *= module.type().servoSpeedMultiplier(module);
            }
        }
        return speed;
    }

    /** Pulls the live zoom back within what the camera can currently reach. */
    private void clampZoomToCapability() {
        orientation.snapZoom(Math.min(orientation.zoom(), maxZoom()), maxZoom());
    }

    // --- Live state -----------------------------------------------------------------------

    /**
     * Gets the current number of viewers watching this camera.
     *
     * @return The number of current viewers.
     */
    public int viewerCount() {
        return viewerCount;
    }

    /**
     * Increments the viewer count for this camera and its network record.
     */
    public void addViewer() {
        viewerCount++;
        CameraRecord record = record();
        if (record != null) {
            record.addViewer();
        }
    }

    /**
     * Decreases the viewer count. When the last viewer leaves, manual control is released
     * so the camera returns to automatic surveillance.
     */
    public void removeViewer() {
        // Clamped at 0 so an unmatched remove cannot go negative. The record is still told in that
        // case.
        viewerCount = Math.max(0, viewerCount - 1);
        CameraRecord record = record();
        if (record != null) {
            record.removeViewer();
        }
        if (viewerCount == 0) {
            // Resetting to the sentinel ends manual control at once instead of waiting out
            // MANUAL_CONTROL_TICKS.
            lastManualControlGameTime = Long.MIN_VALUE;
        }
    }

    /**
     * Records a manual control interaction from a viewer. This lock suppresses auto-tracking for
     * a short duration so player input is not immediately overridden by detections.
     */
    public void noteManualControl() {
        if (level != null) {
            // Without a level the call is ignored and no lock is taken.
            lastManualControlGameTime = level.getGameTime();
        }
    }

    /** Whether manual control prevents automatic orientation updates. */
    public boolean underManualControl() {
        // Example: input at tick 1000 holds control through tick 1059 and releases it at 1060. The
        // sentinel is tested first because subtracting Long.MIN_VALUE overflows.
        return level != null
                && lastManualControlGameTime != Long.MIN_VALUE
                && level.getGameTime() - lastManualControlGameTime < MANUAL_CONTROL_TICKS;
    }

    // --- Detections ------------------------------------------------------------------------

    /** Live detections presented on viewer screens (never persisted). */
    public List<Detection> currentDetections() {
        return currentDetections;
    }

    /**
     * Records the latest detections. When the count changes, an output-signal update
     * is broadcast so that any attached comparators pick up the new value.
     */
    public void setCurrentDetections(List<Detection> detections) {
        int previousCount = currentDetections.size();
        // An empty input is replaced by the shared List.of(). Otherwise the caller's list is
        // wrapped, not copied, so later changes to it show through.
        currentDetections = detections.isEmpty() ? List.of() : Collections.unmodifiableList(detections);
        if (!detections.isEmpty()) {
            // Only a non-empty update moves the timestamp, so clearing detections keeps the last
            // sighting time. Without a level the time is 0.
            lastDetectionGameTime = level == null ? 0L : level.getGameTime();
        }
        // The count before the swap is compared, so clearing an already empty list sends nothing.
        if (previousCount != currentDetections.size() && level != null && !level.isClientSide()) {
            // Comparator outputs are polled, not pushed: wake every attached one so
            // it re-reads the new detection count.
            level.updateNeighbourForOutputSignal(worldPosition, getBlockState().getBlock());
        }
    }

    public long lastDetectionGameTime() {
        return lastDetectionGameTime;
    }

    /** Holds the triggered state for the given number of ticks from now. */
    public void markTriggered(int ticks) {
        if (level == null) {
            return;
        }
        // Each call pushes the end forward from now, so repeated triggers extend the hold. The
        // blockstate changes only on the first call.
        triggeredUntil = level.getGameTime() + ticks;
        if (!triggered) {
            triggered = true;
            updateTriggeredState();
        }
    }

    public boolean isTriggered() {
        return triggered;
    }

    private void updateTriggeredState() {
        if (level == null) {
            return;
        }
        BlockState state = getBlockState();
        // Blocks without the TRIGGERED property are skipped, and a state that already matches is
        // not rewritten, so repeated calls cause no block updates.
        if (!state.hasProperty(SecurityCameraBlock.TRIGGERED)
                || state.getValue(SecurityCameraBlock.TRIGGERED) == triggered) {
            return;
        }
        // Mirror the triggered flag into the blockstate and notify neighbours.
        level.setBlock(worldPosition, state.setValue(SecurityCameraBlock.TRIGGERED, triggered), UPDATE_FLAGS);
        level.updateNeighborsAt(worldPosition, state.getBlock());
    }

    /**
     * Whether another alarm may be raised on this camera now: the larger of the module's and
     * the configured cooldown must have passed, and a per-camera rolling-minute ceiling applies.
     */
    public boolean canRaiseAlarm(int moduleCooldownTicks) {
        if (level == null) {
            return false;
        }
        long now = level.getGameTime();
        // The stricter cooldown wins. Example: a module cooldown of 40 and a configured 100 give
        // 100 ticks.
        int cooldown = Math.max(moduleCooldownTicks, CMServerConfig.CONFIG.alarmCooldownTicks.get());
        // A camera that never raised an alarm skips the cooldown. The sentinel is tested first
        // because now minus Long.MIN_VALUE overflows.
        if (lastAlarmGameTime != Long.MIN_VALUE && now - lastAlarmGameTime < cooldown) {
            return false;
        }
        // 1200 ticks is one minute at 20 ticks per second. The window restarts on the first check
        // after it expires, not on a fixed clock.
        if (now - alarmWindowStart > 1200L) {
            alarmWindowStart = now;
            alarmsInWindow = 0;
        }
        // This only checks. The caller must call noteAlarmRaised after raising, or neither the
        // cooldown nor the count advances. Example: with a limit of 3, a fourth alarm inside the
        // window is refused until the window restarts.
        return alarmsInWindow < CMServerConfig.CONFIG.maxAlarmsPerMinutePerCamera.get();
    }

    /** Stamps an alarm permitted by {@link #canRaiseAlarm}. */
    public void noteAlarmRaised() {
        if (level == null) {
            return;
        }
        lastAlarmGameTime = level.getGameTime();
        // This counts toward the window opened by canRaiseAlarm, so that check must run first.
        alarmsInWindow++;
    }

    // --- Ticking ---------------------------------------------------------------------------

    /**
     * The main server-side ticking function for the camera block entity.
     * Acts as a thin wrapper for vanilla's {@code BlockEntityTicker} to ensure {@link ServerLevel}
     * is provided for storage and network operations.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, SecurityCameraBlockEntity camera) {
        // Ticks on a non-server level do nothing.
        if (level instanceof ServerLevel serverLevel) {
            camera.tickServer(serverLevel);
        }
    }

    /** The client-side ticking function: advances the servo. */
    public static void clientTick(Level level, BlockPos pos, BlockState state, SecurityCameraBlockEntity camera) {
        // Runs every client tick even when the camera is disabled or unlinked, since the client
        // has no record to check.
        camera.orientation.tickServo(camera.servoSpeedMultiplier());
    }

    /**
     * Performs mounting setup if the camera hasn't been oriented yet.
     * Horizontal mounts take the yaw of the block's facing direction; vertical mounts
     * get a 25 degree pitch.
     */
    private void ensureMounting() {
        // Called on every server tick, but the mounting is set only once. After that this returns
        // immediately.
        if (orientation.isMounted()) {
            return;
        }
        BlockState state = getBlockState();
        Direction face = state.hasProperty(SecurityCameraBlock.FACING)
                ? state.getValue(SecurityCameraBlock.FACING)
                : Direction.UP;
        float baseYaw;
        float pitch;
        if (face.getAxis().isVertical()) {
            baseYaw = 0.0f;
            // Ceiling and floor mounts face no horizontal direction, so yaw is 0 and the pitch is
            // 25 degrees, with opposite signs for DOWN and UP.
            pitch = face == Direction.DOWN ? 25.0f : -25.0f;
        } else {
            // Wall mounts take the facing yaw, for example south 0, west 90, north 180 and east
            // 270.
            baseYaw = face.toYRot();
            pitch = 0.0f;
        }
        orientation.setMounting(baseYaw, pitch);
        setChanged();
        sync();
    }

    /**
     * Executes all server-side per-tick updates for the camera block entity.
     * This includes:
     * <ul>
     * <li>Ensuring the servo is properly initialised.</li>
     * <li>Ensuring a corresponding record exists in the network data.</li>
     * <li>Ticking the automated servo movement.</li>
     * <li>Ticking all enabled module logic.</li>
     * <li>Syncing camera data changes (rotation/detections) to clients if necessary.</li>
     * </ul>
     */
    private void tickServer(ServerLevel serverLevel) {
        long now = serverLevel.getGameTime();
        // Mounting runs first, so the servo ticked below starts from the placed orientation.
        ensureMounting();

        CameraRecord record = record();
        if (record == null) {
            // Register a camera that has no record yet; it starts unlinked.
            record = CameraNetworkData.get(serverLevel).registerCamera(globalPos(), type, defaultName(), null, null,
                    now);
            // registerCamera may return null, and then this tick ends below.
            if (record != null) {
                // New registrations start unlinked, so the camera stays inactive until it is
                // linked.
                record.setLinked(false);
            }
        }
        if (record == null) {
            return;
        }
        record.setLoaded(true);

        // Active only when both enabled and linked. An unlinked camera behaves as disabled here.
        boolean enabled = record.isEnabled() && record.isLinked();

        // Release the trigger once its hold time has passed, even while the camera is inactive.
        if (triggered && now >= triggeredUntil) {
            triggered = false;
            updateTriggeredState();
        }

        if (enabled) {
            boolean moved = orientation.tickServo(servoSpeedMultiplier());
            // The sound plays only on the rising edge, so continuous motion plays it once.
            if (moved && !wasMoving) {
                playServoSound();
            }
            wasMoving = moved;

            for (int i = 0; i < MAX_SLOTS; i++) {
                ModuleInstance module = modules[i];
                if (module == null || !module.isEnabled() || !module.type().requiresServerTick()) {
                    continue;
                }
                // Intervals below 1 are treated as 1, which avoids a modulo by zero.
                int interval = Math.max(1, module.type().tickInterval());
                // Stagger module ticks by slot so modules do not all run on the same tick.
                if ((now + slotPhase(i)) % interval == 0L) {
                    // Example: with interval 10 and phase 12, the module runs when now mod 10 is
                    // 8.
                    module.type().serverTick(this, module);
                }
            }

            // Orientation is broadcast only while moving or watched, and no more often than the
            // configured interval.
            if (moved || viewerCount > 0) {
                int interval = CMServerConfig.CONFIG.orientationUpdateIntervalTicks.get();
                if (now - lastOrientationSync >= interval) {
                    lastOrientationSync = now;
                    syncOrientation();
                }
            }
        } else {
            // A disabled camera still finishes a movement already in progress.
            if (orientation.isMoving()) {
                orientation.tickServo(servoSpeedMultiplier());
            }
            // Clearing goes through setCurrentDetections so comparators see the count drop to 0.
            if (!currentDetections.isEmpty()) {
                setCurrentDetections(List.of());
            }
        }

        // Live state for the monitor list.
        record.updateLiveState(orientation.yaw(), orientation.pitch(), orientation.zoom(), currentDetections.size());

        // Periodic housekeeping: mirror the module ids into the record.
        boolean housekeepingDue = (now + slotPhase(0)) % housekeepingInterval() == 0L;
        // Runs only on ticks where this camera's phase lines up with the housekeeping interval.
        if (housekeepingDue) {
            syncModuleIdsToRecord(serverLevel, record);
        }
        // Cached snapshot for the client.
        if (!cachedName.equals(record.name())
                || cachedEnabled != record.isEnabled()
                || cachedLinked != record.isLinked()
                || cachedProtected != record.access().hasPassword()) {
            // The snapshot is refreshed and synced only when a field differs, not on every tick.
            cachedName = record.name();
            cachedEnabled = record.isEnabled();
            cachedLinked = record.isLinked();
            cachedProtected = record.access().hasPassword();
            setChanged();
            sync();
        }
    }

    /** Stable per-camera and per-slot offset used to spread periodic work across ticks. */
    private int slotPhase(int slot) {
        // floorMod keeps the result in 0..19 even for a negative hash. Example: hash 45, slot 1
        // gives 45 + 7 = 52, and 52 mod 20 = 12.
        return Math.floorMod(worldPosition.hashCode() + slot * 7, 20);
    }

    private int housekeepingInterval() {
        // Values below 1 are raised to 1 to keep the modulo divisor positive.
        return Math.max(1, CMServerConfig.CONFIG.idleCameraTickInterval.get());
    }

    private void syncModuleIdsToRecord(ServerLevel serverLevel, CameraRecord record) {
        // Keep the record's module-id list aligned with the installed modules.
        List<Identifier> currentModules = installedModuleIds();
        // An unchanged list ends here, so no setDirty or sync is issued.
        if (currentModules.equals(record.moduleIds())) {
            return;
        }

        record.setModuleIds(currentModules);
        CameraNetworkData.get(serverLevel).setDirty();
        sync();
    }

    /** The name given to a camera placed without one. */
    public String defaultName() {
        // Example: a camera at (10, 64, -3) is named "Camera 10 64 -3".
        return "Camera " + worldPosition.getX() + " " + worldPosition.getY() + " " + worldPosition.getZ();
    }

    /**
     * Plays a servo-motor sound effect at the camera's position. Called when the camera's movement
     * state transitions from stationary to moving. Only executes on the server side.
     */
    public void playServoSound() {
        if (level != null && !level.isClientSide()) {
            level.playSound(
                    null,
                    worldPosition,
                    CMSounds.CAMERA_SERVO.get(),
                    SoundSource.BLOCKS,
                    0.35f,
                    1.0f);
        }
    }

    // --- Persistence -----------------------------------------------------------------------

    /**
     * Serialises the block entity's core data fields into the provided {@link CompoundTag}.
     * This includes the camera's orientation, per-slot module enabled flags, and a cache of
     * live status fields for quick display on the client.
     */
    private void saveData(CompoundTag tag) {
        tag.putString("CameraType", type.getSerializedName());

        CompoundTag orientationTag = new CompoundTag();
        orientation.save(orientationTag);
        tag.put("Orientation", orientationTag);

        ListTag flags = new ListTag();
        for (int i = 0; i < MAX_SLOTS; i++) {
            CompoundTag flag = new CompoundTag();
            // One entry per slot, always MAX_SLOTS long. Empty slots are written as on.
            flag.putBoolean("On", modules[i] == null || modules[i].isEnabled());
            flags.add(flag);
        }
        tag.put("ModuleFlags", flags);

        // Cached status.
        tag.putString("CachedName", cachedName);
        tag.putBoolean("CachedEnabled", cachedEnabled);
        tag.putBoolean("CachedLinked", cachedLinked);
        tag.putBoolean("CachedProtected", cachedProtected);
    }

    /** Restores the fields written by {@link #saveData}. */
    private void loadData(CompoundTag tag) {
        if (tag.contains("CameraType")) {
            // An unknown name keeps the current type.
            type = CameraType.byName(tag.getStringOr("CameraType", ""), type);
        }
        if (tag.contains("Orientation")) {
            orientation.load(tag.getCompoundOrEmpty("Orientation"));
        }
        // The flags are held until the module items are loaded and rebuilt, since no instances
        // exist yet at this point.
        pendingModuleFlags = tag.getListOrEmpty("ModuleFlags");

        // Missing cached fields default to enabled and linked.
        cachedName = tag.getStringOr("CachedName", "");
        cachedEnabled = tag.getBooleanOr("CachedEnabled", true);
        cachedLinked = tag.getBooleanOr("CachedLinked", true);
        cachedProtected = tag.getBooleanOr("CachedProtected", false);
    }

    /** Per-slot enabled state read from disk, applied once the modules exist. */
    private ListTag pendingModuleFlags = new ListTag();

    /** Number of detections reported by the server for client rendering. */
    private int clientDetectionCount;

    /** Applies pending per-module enabled state to the runtime instances. */
    private void applyModuleFlags() {
        // A shorter flag list leaves the remaining slots as rebuildModules set them. A slot whose
        // entry lacks "On" is switched off.
        for (int i = 0; i < Math.min(MAX_SLOTS, pendingModuleFlags.size()); i++) {
            if (modules[i] != null) {
                modules[i].setEnabled(pendingModuleFlags.getCompoundOrEmpty(i).getBooleanOr("On", false));
            }
        }
        // Cleared after use so that a later rebuild is not overridden by stale flags.
        pendingModuleFlags = new ListTag();
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        CompoundTag tag = new CompoundTag();
        saveData(tag);
        // Stored under "Data", the same key that getUpdateTag wraps its tag in.
        output.store("Data", CompoundTag.CODEC, tag);
        // The true flag writes the item list even when every slot is empty.
        ContainerHelper.saveAllItems(output, moduleItems, true);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        CompoundTag tag = input.read("Data", CompoundTag.CODEC).orElseGet(CompoundTag::new);
        // Only getUpdateTag writes ClientModules, so its presence marks sync data rather than
        // saved data.
        if (tag.contains("ClientModules")) {
            // Data in the update-packet format is read by the update-tag handler.
            handleUpdateTag(input);
            // Returning here leaves moduleItems untouched, so module items are never loaded from
            // sync data.
            return;
        }
        loadData(tag);

        // Cleared first so slots missing from the saved list become empty instead of keeping old
        // items.
        moduleItems.clear();
        ContainerHelper.loadAllItems(input, moduleItems);
        // Rebuild before applying the flags, because the flags target instances that only exist
        // after this.
        rebuildModules();
        applyModuleFlags();
    }

    // --- Network sync ------------------------------------------------------------------------

    /**
     * Generates the data tag for client synchronization.
     * Writes the camera's core data, a snapshot of its installed modules (ID and enabled status),
     * and the current detection count.
     */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag wrapper = new CompoundTag();
        CompoundTag tag = new CompoundTag();
        tag.putString("CameraType", type.getSerializedName());

        CompoundTag orientationTag = new CompoundTag();
        orientation.save(orientationTag);
        tag.put("Orientation", orientationTag);

        CameraRecord record = record();
        // On the server the live record is preferred, with the cached fields as fallback.
        tag.putString("CachedName", record != null ? record.name() : cachedName);
        tag.putBoolean("CachedEnabled", record != null ? record.isEnabled() : cachedEnabled);
        tag.putBoolean("CachedLinked", record != null ? record.isLinked() : cachedLinked);
        tag.putBoolean("CachedProtected", record != null ? record.access().hasPassword() : cachedProtected);

        // Always MAX_SLOTS entries. An empty compound stands for an empty slot, so indices stay
        // aligned.
        ListTag moduleList = new ListTag();
        for (ModuleInstance module : modules) {
            CompoundTag entry = new CompoundTag();
            if (module != null) {
                // Clients need module ids for rendering/adapting without carrying module item data.
                entry.putString("Id", module.id().toString());
                entry.putBoolean("On", module.isEnabled());
            }
            moduleList.add(entry);
        }
        tag.put("ClientModules", moduleList);
        // Only the count is sent. The detection list stays server-side.
        tag.putInt("Detections", currentDetections.size());

        // Wrapped under "Data" so loadAdditional reads it with the same key as saved data.
        wrapper.put("Data", tag);
        return wrapper;
    }

    /**
     * Reads data written by {@link #getUpdateTag}.
     * Updates the client-side representation of the camera's type, orientation, naming,
     * enabled/linked status, and installed module list.
     */
    private void handleUpdateTag(ValueInput input) {
        CompoundTag tag = input.read("Data", CompoundTag.CODEC).orElseGet(CompoundTag::new);
        // Unlike loadData, the type is read even when absent, falling back to the current type.
        type = CameraType.byName(tag.getStringOr("CameraType", ""), type);
        if (tag.contains("Orientation")) {
            orientation.load(tag.getCompoundOrEmpty("Orientation"));
        }
        cachedName = tag.getStringOr("CachedName", "");
        // Missing fields here default to disabled and unlinked, unlike the saved-data defaults.
        cachedEnabled = tag.getBooleanOr("CachedEnabled", false);
        cachedLinked = tag.getBooleanOr("CachedLinked", false);
        cachedProtected = tag.getBooleanOr("CachedProtected", false);

        ListTag moduleList = tag.getListOrEmpty("ClientModules");
        for (int i = 0; i < MAX_SLOTS; i++) {
            // Entries past the end of the list count as empty slots.
            CompoundTag entry = i < moduleList.size() ? moduleList.getCompoundOrEmpty(i) : new CompoundTag();
            if (entry.contains("Id")) {
                Identifier id = Identifier.tryParse(entry.getStringOr("Id", ""));
                // An id that fails to parse or is not registered leaves the slot empty.
                CameraModuleType candidateType = id == null ? null : CameraModuleTypes.get(id);
                if (candidateType != null) {
                    // A fresh instance is made on each sync, so client instances keep no state
                    // between updates.
                    ModuleInstance module = new ModuleInstance(candidateType);
                    module.setEnabled(entry.getBooleanOr("On", false));
                    modules[i] = module;
                } else {
                    modules[i] = null;
                }
            } else {
                modules[i] = null;
            }
        }
        // Client renders detections from the synced count (the full list stays server-side).
        clientDetectionCount = tag.getIntOr("Detections", 0);
    }

    /** Number of live detections to render on this client's copy of the camera. */
    public int clientDetectionCount() {
        // On the server the live list size is returned instead of the synced count.
        return level != null && level.isClientSide() ? clientDetectionCount : currentDetections.size();
    }

    public void setClientDetectionCount(int detections) {
        clientDetectionCount = detections;
    }

    // --- Removal -----------------------------------------------------------------------------

    /**
     * Creates a packet containing the data update for this block entity.
     *
     * @return a packet with the {@linkplain #getUpdateTag(HolderLookup.Provider) update tag}.
     */
    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet content comes from getUpdateTag.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * Handles the removal of this block entity from the world.
     * When on the server side, marks the camera's
     * {@link net.valreren.cameramonitoring.data.CameraRecord} as no longer loaded.
     */
    @Override
    public void setRemoved() {
        super.setRemoved();
        if (level instanceof ServerLevel serverLevel) {
            // The record is marked unloaded here. tickServer sets it back to loaded on every tick
            // the camera runs.
            CameraRecord record = CameraNetworkData.get(serverLevel).camera(globalPos());
            if (record != null) {
                record.setLoaded(false);
            }
        }
    }

    /**
     * Marks the linked camera record as loaded.
     * If the record is missing, the method will simply do nothing.
     */
    public void markLoaded() {
        CameraRecord record = record();
        if (record != null) {
            record.setLoaded(true);
        }
    }

    /**
     * Sends a block update so nearby clients receive this block entity's current data.
     * If the level is on the client side, no sync will be performed.
     */
    public void sync() {
        if (level != null && !level.isClientSide()) {
            // Passing the same state as old and new changes no block and only resends this block
            // entity's data.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), UPDATE_FLAGS);
        }
    }

    private void syncOrientation() {
        CMNetwork.broadcastOrientation(this);
    }

    /**
     * Gathers all removable items from the block entity's contents, which are the installed modules.
     *
     * @return a list of non-empty item stack copies installed in the camera.
     */
    public List<ItemStack> contentsForDrop() {
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack stack : moduleItems) {
            if (!stack.isEmpty()) {
                // Copies are returned so dropped stacks are independent of the stored ones.
                drops.add(stack.copy());
            }
        }
        return drops;
    }

    /**
     * Executed immediately before the block entity is removed from the world.
     * Drops the installed modules at the block's position.
     */
    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        super.preRemoveSideEffects(pos, state);
        // Every stored module drops, including ones in slots past the current limit.
        if (level != null) {
            for (ItemStack stack : contentsForDrop()) {
                Block.popResource(level, pos, stack);
            }
        }
    }

    // --- Mounting & permissions -------------------------------------------------------------

    /**
     * Sets the mounting angles for the camera, which serve as the rotational
     * reference point for servo movement.
     *
     * @param baseYaw  the horizontal angle used as the mounting reference.
     * @param basePitch the vertical angle used as the mounting reference.
     */
    public void initialiseMounting(float baseYaw, float basePitch) {
        orientation.setMounting(baseYaw, basePitch);
        // Unlike ensureMounting, this does not sync clients itself.
        setChanged();
    }

    /**
     * Checks if the given player has sufficient permissions to configure the camera.
     * If the level is on the client side, permissions are assumed true.
     * If on the server side, the player must be a server player whose access level
     * on the camera's record allows administration.
     *
     * @param player the player attempting to configure the camera.
     * @return {@code true} if the player is allowed to configure; {@code false} otherwise.
     */
    public boolean canConfigure(Player player) {
        if (!(level instanceof ServerLevel)) {
            // On the client, the server remains the source of truth.
            return true;
        }
        CameraRecord record = record();
        if (record == null) {
            // Without a record there is no access list to check, so configuration is refused.
            return false;
        }
        if (player instanceof ServerPlayer serverPlayer) {
            return record.access().levelOf(serverPlayer)
                    .canAdminister();
        }
        // A player that is not a ServerPlayer is refused on a server level.
        return false;
    }

    /**
     * Fetches the UUID of the owner of this camera from the camera network data.
     * If no record exists or the level is on the client side, {@code null} is returned.
     *
     * @return the owner UUID, or {@code null} if no record exists.
     */
    @Nullable
    public UUID ownerId() {
        CameraRecord record = record();
        return record == null ? null : record.owner();
    }
}
