/*
 * Client-side editor for one camera's module bays, rebuilt from scratch by rebuild() whenever the
 * selected bay, page, scroll position or working tag changes. init asks the server for every bay
 * and draws at once with whatever ClientState already holds; onSettingsReceived redraws as answers
 * arrive. Option widgets capture the tag returned by settings() and write into it directly,
 * setting dirty, so edits pile up without a redraw until apply sends that tag for the selected
 * bay. Any code that replaces working must call rebuild afterwards, or the widgets keep writing
 * into the discarded tag.
 */
package net.valreren.cameramonitoring.client.screen;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.valreren.cameramonitoring.blockentity.SecurityCameraBlockEntity;
import net.valreren.cameramonitoring.camera.CameraSnapshot;
import net.valreren.cameramonitoring.client.CMGui;
import net.valreren.cameramonitoring.client.ClientState;
import net.valreren.cameramonitoring.client.widget.CMButton;
import net.valreren.cameramonitoring.client.widget.CMSlider;
import net.valreren.cameramonitoring.client.widget.CMToggle;
import net.valreren.cameramonitoring.detection.DetectionCategory;
import net.valreren.cameramonitoring.detection.DetectionFilter;
import net.valreren.cameramonitoring.module.CameraModuleType;
import net.valreren.cameramonitoring.module.CameraModuleTypes;
import net.valreren.cameramonitoring.module.ModuleOption;
import net.valreren.cameramonitoring.network.CMNetwork;
import net.valreren.cameramonitoring.network.c2s.CameraAdminC2S;
import net.valreren.cameramonitoring.network.c2s.ModuleActionC2S;
import net.valreren.cameramonitoring.registry.CMItems;

import org.jetbrains.annotations.Nullable;

/**
 * Per-module settings. Each camera bay may hold a module; this screen shows a tab for every bay and
 * the settings of the selected one. Selecting a tab requests that bay's settings from the server.
 *
 * Edits accumulate in a {@link CompoundTag} copied from the received settings and are sent as one
 * payload on Apply.
 */
public class ModuleConfigScreen extends Screen {
    /**
     * The panel is 340 by 228 and centred in init; HEADER is the title strip, and SLOT_ROW is the
     * band holding the bay tabs and description, a height also reused for the two-line recipient
     * list.
     */
    private static final int WIDTH = 340;
    private static final int HEIGHT = 228;
    private static final int HEADER = 20;
    private static final int SLOT_ROW = 34;
    /**
     * Recipients are shown four at a time in a two-by-two grid, so one scroll step of two moves
     * exactly one visual line.
     */
    private static final int RECIPIENT_ROWS = 4;

    public ModuleConfigScreen(@Nullable Screen parent, CameraSnapshot camera) {
        super(Component.translatable("cameramonitoring.screen.modules"));
        this.parent = parent;
        this.camera = camera;
    }

    private final @Nullable Screen parent;
    private final CameraSnapshot camera;
    private int left;
    private int top;

    /**
     * Index of the selected bay, starting at 0; settings(), apply and the enable toggle all read
     * it at the moment they run.
     */
    private int slot;

    private enum Page {
        OPTIONS,
        TARGETS
    }

    private Page page = Page.OPTIONS;

    /** The settings being edited, copied from the received settings when first read. */
    private CompoundTag working = new CompoundTag();
    /**
     * Set by every widget callback that writes into working; it protects unsent edits from
     * onSettingsReceived and shows the unsaved notice, and is cleared by apply, Reset and
     * switching bays.
     */
    private boolean dirty;

    /**
     * recipientsTop and recipientCount are recorded during rebuild so that mouseScrolled and
     * extractBackground can hit-test the list and print the scroll hint without rebuilding.
     */
    private int recipientScroll;
    private int recipientsTop;
    private int recipientCount;

    @Override
    protected void init() {
        // If the window is smaller than the panel these offsets go negative and the panel
        // overhangs the edges.
        left = (this.width - WIDTH) / 2;
        top = (this.height - HEIGHT) / 2;

        // One request per bay, so every tab can eventually show its module name, not only the
        // selected bay's.
        for (int bay = 0; bay < bayCount(); bay++) {
            CMNetwork.sendToServer(ModuleActionC2S.request(camera.pos(), bay));
        }
        rebuild();
    }

    private int bayCount() {
        // Clamped so there is always at least one tab; a camera reporting 0 slots still gets one
        // bay, which also keeps the tab-width division in rebuild from dividing by zero.
        return Mth.clamp(camera.slots(), 1, SecurityCameraBlockEntity.MAX_SLOTS);
    }

    public void onSettingsReceived(int receivedSlot) {
        // Only the selected bay's working copy is dropped, and only when it holds no unsent edits;
        // emptying it makes the next settings() call copy the fresh server data, while dirty edits
        // survive until Reset or a bay switch.
        if (receivedSlot == slot && !dirty) {
            working = new CompoundTag();
        }
        // Rebuilt for any bay, because tab labels and enabled states depend on every bay's module
        // id.
        rebuild();
    }

    /**
     * Switching bays throws away pending edits without sending them and returns to the Options
     * page.
     */
    private void requestSlot(int newSlot) {
        slot = newSlot;
        page = Page.OPTIONS;
        dirty = false;
        working = new CompoundTag();
        CMNetwork.sendToServer(ModuleActionC2S.request(camera.pos(), newSlot));
    }

    private @Nullable CameraModuleType currentModule() {
        return moduleInBay(slot);
    }

    private @Nullable CameraModuleType moduleInBay(int index) {
        Identifier id = ClientState.moduleId(index);
        // Both a missing id and the network's empty-module marker count as an empty bay.
        if (id == null || id.equals(CMNetwork.EMPTY_MODULE)) {
            return null;
        }
        return CameraModuleTypes.get(id);
    }

    private CompoundTag settings() {
        // An empty working tag is the cue to copy from ClientState, so a server tag that is itself
        // empty is read again on each call. The copy keeps edits out of the cached server settings
        // until Apply.
        if (working.isEmpty()) {
            CompoundTag fromServer = ClientState.moduleSettings(slot);
            if (fromServer != null) {
                working = fromServer.copy();
            }
        }
        return working;
    }

    private void rebuild() {
        // Every widget is discarded, so each must be recreated below; widget lambdas hold the tag
        // captured at build time.
        clearWidgets();
        // The hardware button appears only when ClientState reports no camera view in progress; it
        // sits 128 px from the right edge, clear of the title.
        if (!ClientState.isViewing()) {
            addRenderableWidget(
                    new CMButton(
                            left + WIDTH - 64 - 64,
                            top + 3,
                            98,
                            14,
                            Component.translatable("cameramonitoring.button.hardware"),
                            CMButton.Style.CONFIRM,
                            () -> CMNetwork.sendToServer(CameraAdminC2S.openHardware(camera.pos()))));
        }

        int bays = bayCount();
        // Tabs share the width minus a 6 px margin each side and 4 px gaps; for 3 bays that is
        // (340 - 12 - 8) / 3 = 106 px, placed 110 px apart.
        int tabWidth = (WIDTH - 12 - (bays - 1) * 4) / bays;
        for (int bay = 0; bay < bays; bay++) {
            // Copied to an effectively final local so each tab's lambda captures its own bay.
            int target = bay;
            CameraModuleType module = moduleInBay(bay);
            Component label =
                    module == null
                            ? Component.translatable("cameramonitoring.screen.empty_slot")
                            : module.displayName();
            CMButton tab =
                    new CMButton(
                            left + 6 + bay * (tabWidth + 4),
                            top + HEADER + 2,
                            tabWidth,
                            16,
                            label,
                            CMButton.Style.NORMAL,
                            () -> {
                                // requestSlot clears working first, so the rebuild copies whatever
                                // settings ClientState already caches for the new bay.
                                requestSlot(target);
                                rebuild();
                            });
            tab.setToggled(bay == slot);
            // Empty bays cannot be selected, although the bay selected at start (0) may itself be
            // empty.
            tab.active = module != null;
            addRenderableWidget(tab);
        }

        CameraModuleType module = currentModule();
        // With no module only the tabs, hardware and Back buttons exist; the background draws the
        // empty-bay message.
        if (module == null) {
            addBackButton();
            return;
        }

        boolean hasTargets = hasFilter(module);
        // Content starts 58 px below the panel top, under the header and the tab band.
        int contentTop = top + HEADER + SLOT_ROW + 4;
        if (hasTargets) {
            CMButton options =
                    new CMButton(
                            left + 6,
                            contentTop,
                            90,
                            14,
                            Component.translatable("cameramonitoring.tab.options"),
                            CMButton.Style.NORMAL,
                            () -> {
                                page = Page.OPTIONS;
                                rebuild();
                            });
            options.setToggled(page == Page.OPTIONS);
            addRenderableWidget(options);

            CMButton targets =
                    new CMButton(
                            left + 100,
                            contentTop,
                            90,
                            14,
                            Component.translatable("cameramonitoring.tab.targets"),
                            CMButton.Style.NORMAL,
                            () -> {
                                page = Page.TARGETS;
                                rebuild();
                            });
            targets.setToggled(page == Page.TARGETS);
            addRenderableWidget(targets);
            // The sub-tab row pushes the page content down by 18 px.
            contentTop += 18;
        }

        // TARGETS is only reachable through the sub-tab above, and requestSlot resets the page, so
        // a module without a filter always shows OPTIONS.
        if (page == Page.OPTIONS) {
            buildOptionWidgets(module, contentTop);
        } else {
            buildTargetWidgets(module, contentTop);
        }

        addRenderableWidget(
                new CMButton(
                        left + 6,
                        top + HEIGHT - 20,
                        90,
                        14,
                        Component.translatable("cameramonitoring.button.apply"),
                        CMButton.Style.CONFIRM,
                        this::apply));

        addRenderableWidget(
                new CMButton(
                        left + 100,
                        top + HEIGHT - 20,
                        90,
                        14,
                        Component.translatable("cameramonitoring.button.reset"),
                        CMButton.Style.WARNING,
                        () -> {
                            // Reset sends nothing: it empties working so the next settings() call
                            // copies the server's cached values again, then rebuilds so widgets
                            // capture that new tag.
                            working = new CompoundTag();
                            dirty = false;
                            rebuild();
                        }));

        // The module's on/off switch is sent straight away rather than through Apply, so Reset
        // leaves it alone.
        CMToggle activeToggle =
                new CMToggle(
                        left + 190,
                        top + HEIGHT - 20,
                        70,
                        14,
                        "cameramonitoring.option.module_short",
                        ClientState.moduleEnabled(slot),
                        value -> CMNetwork.sendToServer(ModuleActionC2S.setEnabled(camera.pos(), slot, value)));
        addRenderableWidget(activeToggle);

        addBackButton();
    }

    /**
     * Right-aligned on the bottom row, level with Apply and Reset.
     */
    private void addBackButton() {
        addRenderableWidget(
                new CMButton(
                        left + WIDTH - 70 - 6,
                        top + HEIGHT - 20,
                        70,
                        14,
                        Component.translatable("cameramonitoring.button.back"),
                        CMButton.Style.QUIET,
                        this::onClose));
    }

    private static boolean hasFilter(CameraModuleType module) {
        // A module gets the Targets page exactly when any of its options is a Filter.
        return module.options().stream().anyMatch(option -> option instanceof ModuleOption.Filter);
    }

    // --- Options page ----------------------------------------------------------------------

    private void buildOptionWidgets(CameraModuleType module, int contentTop) {
        CompoundTag tag = settings();
        // Two 161 px columns with 6 px margins and gap fill the 340 px panel: 6 + 161 + 6 + 161 +
        // 6.
        int columnWidth = 161;
        int row = 0;
        int column = 0;
        int rowHeight = 18;

        for (ModuleOption<?> option : module.options()) {
            // Filter and Players options are edited on the Targets page instead.
            if (option instanceof ModuleOption.Filter || option instanceof ModuleOption.Players) {
                continue;
            }

            int x = left + 6 + column * (columnWidth + 6);
            int y = contentTop + row * rowHeight;

            // Widgets write straight into tag, which is the working object itself, so no rebuild
            // is needed after a toggle or slide.
            if (option instanceof ModuleOption.Bool bool) {
                addRenderableWidget(new CMToggle(
                        x,
                        y,
                        columnWidth,
                        14,
                        bool.translationKey(),
                        bool.read(tag),
                        value -> {
                            bool.write(tag, value);
                            dirty = true;
                        }));
            } else if (option instanceof ModuleOption.Int integer) {
                addRenderableWidget(new CMSlider(
                        x,
                        y,
                        columnWidth,
                        14,
                        integer.translationKey(),
                        integer.unitKey(),
                        integer.read(tag),
                        integer.min(),
                        integer.max(),
                        integer.step(),
                        value -> {
                            integer.write(tag, value);
                            dirty = true;
                        }));
            } else if (option instanceof ModuleOption.Enumerated<?> enumerated) {
                // An option of any other kind gets no widget but still takes up a row, because row
                // advances below for every option that is not skipped.
                addRenderableWidget(enumButton(enumerated, tag, x, y, columnWidth));
            }

            row++;
            // After placing a row, the column wraps once the next row would pass top + 184,
            // leaving room for the bottom buttons and the unsaved note. From content at top + 58
            // that gives 8 rows (58 + 8 * 18 = 202 > 184); with sub-tabs, starting at top + 76, it
            // gives 7. Options past the second column are not shown.
            if (contentTop + row * rowHeight > top + HEIGHT - 20 - 24) {
                row = 0;
                column++;
                if (column > 1) {
                    break;
                }
            }
        }
    }

    private <E extends Enum<E>> CMButton enumButton(
            ModuleOption.Enumerated<E> option, CompoundTag tag, int x, int y, int width) {
        // The label reads "Name: value", where the value key is the option key plus the lowercase
        // constant name.
        E value = option.read(tag);
        Component name =
                Component.translatable(option.translationKey())
                        .append(Component.literal(": "))
                        .append(Component.translatable(
                                option.translationKey() + "." + value.name().toLowerCase(Locale.ROOT)));
        return new CMButton(x, y, width, 14, name, CMButton.Style.NORMAL, () -> {
            List<E> values = option.values();
            // Cycles to the next constant and wraps to the first; if the stored value is not in
            // the list, indexOf gives -1 and the result is index 0. The rebuild is needed because
            // the label is fixed when the button is made.
            int next = (values.indexOf(option.read(tag)) + 1) % values.size();
            option.write(tag, values.get(next));
            dirty = true;
            rebuild();
        });
    }

    // --- Targets page ----------------------------------------------------------------------

    private void buildTargetWidgets(CameraModuleType module, int contentTop) {
        CompoundTag tag = settings();
        ModuleOption.Filter filterOption = null;
        ModuleOption.Players players = null;
        // If a module has several options of one kind, the last one found is used.
        for (ModuleOption<?> option : module.options()) {
            if (option instanceof ModuleOption.Filter found) {
                filterOption = found;
            } else if (option instanceof ModuleOption.Players found) {
                players = found;
            }
        }
        if (filterOption == null) {
            return;
        }
        // Copied to an effectively final local so the toggle lambdas can capture it.
        ModuleOption.Filter filter = filterOption;

        // Used only for initial toggle states; each callback reads the filter from the tag again,
        // changes one field and writes it back, so earlier changes to other fields are kept.
        DetectionFilter current = filter.read(tag);
        int columnWidth = 161;
        int row = 0;

        for (DetectionCategory category : DetectionCategory.values()) {
            // Categories alternate between the left and right columns on 16 px lines; the fourth
            // category (row 3) lands in the right column on the second line.
            int x = left + 6 + (row % 2) * (columnWidth + 6);
            int y = contentTop + (row / 2) * 16;
            addRenderableWidget(new CMToggle(
                    x,
                    y,
                    columnWidth,
                    14,
                    category.translationKey(),
                    current.has(category),
                    value -> {
                        DetectionFilter edited = filter.read(tag);
                        edited.set(category, value);
                        filter.write(tag, edited);
                        dirty = true;
                    }));
            row++;
        }

        // Category lines are rounded up, so 5 categories take 3 lines (48 px), followed by a 6 px
        // gap before the two exemption toggles.
        int exemptionTop = contentTop + ((DetectionCategory.values().length + 1) / 2) * 16 + 6;
        addRenderableWidget(new CMToggle(
                left + 6,
                exemptionTop,
                columnWidth,
                14,
                "cameramonitoring.option.ignore_authorised",
                current.ignoreAuthorised(),
                value -> {
                    DetectionFilter edited = filter.read(tag);
                    edited.setIgnoreAuthorised(value);
                    filter.write(tag, edited);
                    dirty = true;
                }));
        addRenderableWidget(new CMToggle(
                left + 12 + columnWidth,
                exemptionTop,
                columnWidth,
                14,
                "cameramonitoring.option.ignore_pets",
                current.ignoreOwnedPets(),
                value -> {
                    DetectionFilter edited = filter.read(tag);
                    edited.setIgnoreOwnedPets(value);
                    filter.write(tag, edited);
                    dirty = true;
                }));

        if (players != null) {
            // Recipients start 20 px below the exemption row: its 14 px toggles plus a 6 px gap.
            buildRecipientWidgets(players, tag, exemptionTop + SLOT_ROW - 14, columnWidth);
        }
    }

    private void buildRecipientWidgets(ModuleOption.Players option, CompoundTag tag, int rowsTop, int columnWidth) {
        // A snapshot used only for initial states; each callback reads the current set from the
        // tag again.
        Set<UUID> selected = new LinkedHashSet<>(option.read(tag));
        List<PlayerInfo> online = new ArrayList<>();
        if (minecraft != null && minecraft.getConnection() != null) {
            online.addAll(minecraft.getConnection().getOnlinePlayers());
        }
        // Fetched again on every rebuild and sorted by name, ignoring case, so a scroll index
        // points at the same player from one rebuild to the next while the player list stays
        // unchanged.
        online.sort(Comparator.comparing(info -> info.getProfile().name(), String.CASE_INSENSITIVE_ORDER));

        recipientsTop = rowsTop;
        recipientCount = online.size();
        // Keeps the scroll valid when players leave; with 10 online the first visible index can be
        // at most 6.
        recipientScroll = Mth.clamp(recipientScroll, 0, Math.max(0, online.size() - RECIPIENT_ROWS));

        for (int row = 0; row < RECIPIENT_ROWS; row++) {
            int index = row + recipientScroll;
            if (index >= online.size()) {
                break;
            }
            PlayerInfo player = online.get(index);
            UUID id = player.getProfile().id();
            // Row 0 is top-left, 1 top-right, 2 bottom-left and 3 bottom-right.
            int x = left + 6 + (row % 2) * (columnWidth + 6);
            int y = rowsTop + (row / 2) * 16;

            CMToggle toggle = new CMToggle(
                    x,
                    y,
                    columnWidth,
                    14,
                    "cameramonitoring.option.recipient",
                    selected.contains(id),
                    value -> {
                        Set<UUID> updated = new LinkedHashSet<>(option.read(tag));
                        if (value) {
                            updated.add(id);
                        } else {
                            updated.remove(id);
                        }
                        option.write(tag, updated);
                        dirty = true;
                    }) {
                // Every toggle shares one generic label key, so this subclass draws the player's
                // name over it, inset 3 px.
                @Override
                protected void extractContents(
                        GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
                    super.extractContents(graphics, mouseX, mouseY, partialTick);
                    graphics.text(
                            ModuleConfigScreen.this.minecraft.font,
                            player.getProfile().name(),
                            this.getX() + 3,
                            this.getY() + 3,
                            CMGui.TEXT,
                            false);
                }
            };
            addRenderableWidget(toggle);
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling is handled only on the Targets page, when more players are online than fit,
        // and only for vertical movement.
        if (page == Page.TARGETS && recipientCount > RECIPIENT_ROWS && scrollY != 0.0) {
            int listTop = recipientsTop;
            // The hit area spans the two 16 px lines of the list. Each notch moves two players,
            // clamped to the last full window; with 9 players, scrolling down from 4 gives 5, not
            // 6.
            if (mouseY >= listTop && mouseY < listTop + SLOT_ROW - 2) {
                int next = Mth.clamp(recipientScroll + (scrollY > 0 ? -2 : 2), 0, recipientCount - RECIPIENT_ROWS);
                if (next != recipientScroll) {
                    recipientScroll = next;
                    rebuild();
                }
                // The event is consumed over the list even when already at an end.
                return true;
            }
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    private void apply() {
        // Sends through settings(), so an untouched bay sends a copy of the server's values. dirty
        // is cleared at once, while working keeps the edits until the server's reply to
        // onSettingsReceived empties it.
        CMNetwork.sendToServer(ModuleActionC2S.apply(camera.pos(), slot, settings()));
        dirty = false;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        // The title is fitted to 196 px so that, starting at 8 px, it ends before the hardware
        // button at 212 px.
        CMGui.panel(graphics, left, top, WIDTH, HEIGHT);
        graphics.fill(left, top, left + WIDTH, top + HEADER, CMGui.PANEL_RAISED);
        graphics.horizontalLine(left, left + WIDTH, top + HEADER, CMGui.ACCENT_DIM);

        graphics.text(
                font,
                CMGui.fit(
                        font,
                        Component.translatable("cameramonitoring.screen.module_config", camera.name()),
                        196),
                left + 8,
                top + 6,
                CMGui.ACCENT,
                false);

        CameraModuleType module = currentModule();
        if (module != null) {
            ItemStack item = new ItemStack(CMItems.itemFor(module));
            if (!item.isEmpty()) {
                // The module's item icon sits at the right end of the header; an empty stack is
                // skipped.
                graphics.item(item, left + WIDTH - HEADER - 4, top + 2);
            }
            // The description goes just below the tabs, which end 38 px below the panel top.
            graphics.text(
                    font,
                    CMGui.fit(font, module.description(), WIDTH - 16),
                    left + 8,
                    top + HEADER + SLOT_ROW - 12,
                    CMGui.TEXT_FAINT,
                    false);
        } else {
            graphics.text(
                    font,
                    Component.translatable("cameramonitoring.screen.no_module_here"),
                    left + 8,
                    top + HEADER + SLOT_ROW + 6,
                    CMGui.TEXT_FAINT,
                    false);
        }

        if (page == Page.TARGETS && recipientCount > RECIPIENT_ROWS) {
            // Shows the 1-based range of visible players and the total; with scroll 2 and 9
            // players it reads 3, 6, 9.
            Component hint = Component.translatable(
                    "cameramonitoring.screen.recipient_scroll",
                    recipientScroll + 1,
                    Math.min(recipientScroll + RECIPIENT_ROWS, recipientCount),
                    recipientCount);
            // Drawn just under the 32 px recipient list.
            graphics.text(font, hint, left + 6, recipientsTop + SLOT_ROW - 1, CMGui.TEXT_FAINT, false);
        }

        if (dirty) {
            // Right-aligned above the bottom buttons.
            Component unsaved = Component.translatable("cameramonitoring.screen.unsaved");
            graphics.text(
                    font,
                    unsaved,
                    left + WIDTH - 8 - font.width(unsaved),
                    top + HEIGHT - 34,
                    CMGui.WARN,
                    false);
        }
    }

    @Override
    public void onClose() {
        // Returns to the screen this one was opened from.
        minecraft.gui.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false means opening this screen does not pause the game.
        return false;
    }
}
