/*
 * Shows a centered monitoring panel with four tabs for camera list and details, event log,
 * per-camera access list and system totals, all read from `ClientState` and drawn each frame in
 * `extractBackground`. Buttons and the text editors are rebuilt from scratch by `layoutWidgets`
 * whenever the tab, selection, editor or server data changes. The `editorDraft` and `editorCursor`
 * fields carry typed text across those rebuilds. Admin actions go to the server as
 * `CameraAdminC2S` payloads, and the screen waits for refreshed lists or details to arrive through
 * `onCameraListUpdated` and `onDetailsUpdated`. `tick` asks for a new camera list every 40 ticks.
 */
package net.valreren.cameramonitoring.client.screen;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.valreren.cameramonitoring.camera.CameraSnapshot;
import net.valreren.cameramonitoring.camera.CameraStatus;
import net.valreren.cameramonitoring.client.CMGui;
import net.valreren.cameramonitoring.client.CMMouse;
import net.valreren.cameramonitoring.client.ClientPacketHandler;
import net.valreren.cameramonitoring.client.ClientState;
import net.valreren.cameramonitoring.client.widget.CMButton;
import net.valreren.cameramonitoring.events.LogEntry;
import net.valreren.cameramonitoring.module.CameraModuleType;
import net.valreren.cameramonitoring.network.CMNetwork;
import net.valreren.cameramonitoring.network.c2s.CameraAdminC2S;
import net.valreren.cameramonitoring.network.c2s.RequestCameraAccessC2S;
import net.valreren.cameramonitoring.network.c2s.RequestSyncC2S;
import net.valreren.cameramonitoring.network.s2c.CameraDetailsS2C;
import net.valreren.cameramonitoring.registry.CMItems;
import net.valreren.cameramonitoring.security.AccessEntry;
import net.valreren.cameramonitoring.security.AccessLevel;

import org.jetbrains.annotations.Nullable;

public class MonitoringStationScreen extends Screen {

    /**
     * Largest panel size; `init` shrinks it to leave at least 10 pixels on each side of smaller
     * windows.
     */
    private static final int WIDTH = 400;
    private static final int HEIGHT = 242;
    /**
     * Vertical offsets: content starts at top + HEADER + TAB_HEIGHT + 4, which is top + 42.
     * `renderCameraList`, `renderCameraDetail` and `mouseClicked` all derive list bounds from
     * these same constants.
     */
    private static final int HEADER = 22;
    private static final int TAB_HEIGHT = 16;
    private static final int ROW_HEIGHT = 22;
    /**
     * Width of the camera list column; the detail pane starts at left + LIST_WIDTH + 10, both in
     * the renderers and in `buildCameraTab`.
     */
    private static final int LIST_WIDTH = 148;
    private static final int FOOTER_RESERVED = 48;

    /**
     * Each constant carries the translation key for its tab label. The ordinal fixes the button
     * position in `layoutWidgets`.
     */
    private enum Tab {
        CAMERAS("cameramonitoring.tab.cameras"),
        EVENTS("cameramonitoring.tab.events"),
        ACCESS("cameramonitoring.tab.access"),
        SYSTEM("cameramonitoring.tab.system");

        private final String key;

        Tab(String key) {
            this.key = key;
        }
    }

    /**
     * Which inline text editor is open. RENAME and PASSWORD belong to the cameras tab; ADD_USER
     * belongs to the access tab.
     */
    private enum Editor {
        NONE, RENAME, PASSWORD, ADD_USER
    }

    /**
     * Panel origin and size, set in `init` and used by every layout and hit-test computation.
     */
    private int left;
    private int top;
    private int panelWidth;
    private int panelHeight;
    private Tab tab = Tab.CAMERAS;
    private Editor editor = Editor.NONE;
    /**
     * Camera the details, actions and access tab refer to. It is replaced by the matching fresh
     * snapshot whenever the list is refreshed.
     */
    @Nullable
    private CameraSnapshot selected;
    /**
     * Row offsets for the three scrollable lists. `mouseScrolled` only keeps them from going below
     * zero; the renderers clamp the upper end.
     */
    private int listScroll;
    private int logScroll;
    private int accessScroll;
    /**
     * Counts down once per tick. Starting at zero means the first tick already requests a camera
     * list.
     */
    private int refreshCooldown;
    @Nullable
    private EditBox editBox;
    /**
     * Text and cursor captured from the old edit box just before a rebuild, so typing survives
     * layout refreshes. A cursor of -1 means no position to restore.
     */
    @Nullable
    private String editorDraft;
    private int editorCursor = -1;
    /**
     * Editor for which the current widgets were built. `layoutWidgets` only keeps a draft when
     * this still equals `editor`, so switching editors starts with fresh text.
     */
    private Editor builtEditor = Editor.NONE;
    /**
     * Access level offered by the add-user editor. It is cycled in place and is not reset when the
     * editor closes.
     */
    private AccessLevel pendingLevel = AccessLevel.VIEWER;

    public MonitoringStationScreen() {
        super(Component.translatable("cameramonitoring.screen.station"));
    }

    @Override
    protected void init() {
        // Example: in a 300×200 window the panel becomes 280×180, with left = 10 and top = 10.
        panelWidth = Math.min(WIDTH, this.width - 20);
        panelHeight = Math.min(HEIGHT, this.height - 20);
        left = (this.width - panelWidth) / 2;
        top = (this.height - panelHeight) / 2;
        // Reopening or resizing re-runs `init`, so the old selection is swapped for the current
        // snapshot at the same position. It falls back to the first camera if none matches.
        if (selected != null) {
            selected = findByPos(selected);
        }
        if (selected == null && !ClientState.cameras().isEmpty()) {
            selected = ClientState.cameras().get(0);
        }
        layoutWidgets();
    }

    /**
     * Single rebuild point for all widgets: tab buttons, the active tab's controls, and a close
     * button in the bottom-right corner.
     */
    private void layoutWidgets() {
        // The draft must be read before `clearWidgets` and the reset of `editBox`, otherwise the
        // typed text would be lost with the old widget.
        if (editBox != null && editor != Editor.NONE && builtEditor == editor) {
            editorDraft = editBox.getValue();
            editorCursor = editBox.getCursorPosition();
        } else {
            editorDraft = null;
            editorCursor = -1;
        }
        clearWidgets();
        clearFocus();
        editBox = null;
        builtEditor = editor;

        int tabY = top + HEADER;
        // Integer division leaves a remainder, so the last tab takes whatever width is left.
        // Example: panelWidth 390 gives three tabs of 97 and a last tab of 390 − 291 = 99.
        int tabWidth = panelWidth / Tab.values().length;
        for (Tab current : Tab.values()) {
            int index = current.ordinal();
            CMButton button = new CMButton(left + index * tabWidth, tabY,
                    index == Tab.values().length - 1 ? panelWidth - tabWidth * index : tabWidth,
                    TAB_HEIGHT, Component.translatable(current.key),
                    CMButton.Style.NORMAL, () -> switchTab(current));
            button.setToggled(tab == current);
            addRenderableWidget(button);
        }
        if (tab == Tab.CAMERAS) {
            buildCameraTab();
        } else if (tab == Tab.EVENTS) {
            buildEventsTab();
        } else if (tab == Tab.ACCESS) {
            buildAccessTab();
        } else if (tab == Tab.SYSTEM) {
            buildSystemTab();
        }
        addRenderableWidget(new CMButton(left + panelWidth - 44, top + panelHeight - 18, 38, 14,
                Component.translatable("cameramonitoring.button.close"), CMButton.Style.QUIET, this::onClose));
    }

    /**
     * Leaving a tab closes any open editor and resets the log and access offsets, but keeps the
     * camera list offset. Entering EVENTS or ACCESS asks the server for the data those tabs show.
     */
    private void switchTab(Tab target) {
        tab = target;
        editor = Editor.NONE;
        logScroll = 0;
        accessScroll = 0;
        if (target == Tab.EVENTS) {
            requestLog();
        } else if (target == Tab.ACCESS && selected != null) {
            CMNetwork.sendToServer(RequestSyncC2S.details(selected.pos()));
        }
        layoutWidgets();
    }

    /**
     * Lays out four rows of paired action buttons in the detail pane, starting 96 pixels above the
     * panel bottom and 18 pixels apart. Example: panelWidth 400 gives detailLeft = left + 158,
     * detailRight = left + 394 and buttonWidth = (236 − 4) / 2 = 116.
     */
    private void buildCameraTab() {
        if (selected == null) {
            return;
        }
        int detailLeft = left + LIST_WIDTH + 10;
        int detailRight = left + panelWidth - 6;
        int buttonWidth = (detailRight - detailLeft - 4) / 2;
        int rowY = top + panelHeight - 96;
        // Viewing needs both view rights and a status that can stream. Every other action needs
        // admin rights.
        boolean observe = selected.access().canView() && selected.status().canStream();
        boolean edit = selected.access().canAdminister();

        CMButton viewButton = new CMButton(detailLeft, rowY, buttonWidth, 14,
                Component.translatable("cameramonitoring.button.view"), CMButton.Style.CONFIRM, this::openSelected);
        viewButton.active = observe;
        addRenderableWidget(viewButton);

        // The label and the flag sent both come from the current status: a DISABLED camera gets an
        // enable request (true), any other status a disable request (false). The lambda reads
        // `selected` at click time.
        CMButton powerButton = new CMButton(detailLeft + buttonWidth + 4, rowY, buttonWidth, 14,
                Component.translatable(selected.status() == CameraStatus.DISABLED
                        ? "cameramonitoring.button.enable" : "cameramonitoring.button.disable"),
                CMButton.Style.WARNING,
                () -> send(CameraAdminC2S.setEnabled(selected.pos(), selected.status() == CameraStatus.DISABLED)));
        powerButton.active = edit;
        addRenderableWidget(powerButton);

        rowY += 18;
        CMButton renameButton = new CMButton(detailLeft, rowY, buttonWidth, 14,
                Component.translatable("cameramonitoring.button.rename"), CMButton.Style.NORMAL,
                () -> openEditor(Editor.RENAME));
        renameButton.active = edit;
        addRenderableWidget(renameButton);

        CMButton modulesButton = new CMButton(detailLeft + buttonWidth + 4, rowY, buttonWidth, 14,
                Component.translatable("cameramonitoring.button.modules"), CMButton.Style.NORMAL,
                this::openModules);
        // Modules also require server-side permission to configure, as reported by
        // `ClientState.allowConfiguration`.
        modulesButton.active = edit && ClientState.allowConfiguration();
        addRenderableWidget(modulesButton);

        rowY += 18;
        CMButton passwordButton = new CMButton(detailLeft, rowY, buttonWidth, 14,
                Component.translatable(selected.passwordProtected()
                        ? "cameramonitoring.button.change_password" : "cameramonitoring.button.set_password"),
                CMButton.Style.WARNING, () -> openEditor(Editor.PASSWORD));
        passwordButton.active = edit;
        addRenderableWidget(passwordButton);

        // Like the power button, the status is read at click time: UNLINKED sends relink (true),
        // anything else sends unlink (false).
        CMButton unlinkButton = new CMButton(detailLeft + buttonWidth + 4, rowY, buttonWidth, 14,
                Component.translatable(selected.status() == CameraStatus.UNLINKED
                        ? "cameramonitoring.button.relink" : "cameramonitoring.button.unlink"),
                CMButton.Style.DANGER,
                () -> send(CameraAdminC2S.setLinked(selected.pos(), selected.status() == CameraStatus.UNLINKED)));
        unlinkButton.active = edit;
        addRenderableWidget(unlinkButton);

        rowY += 18;
        CMButton presetButton = new CMButton(detailLeft, rowY, buttonWidth, 14,
                Component.translatable("cameramonitoring.button.store_preset"), CMButton.Style.NORMAL,
                () -> send(CameraAdminC2S.storeHome(selected.pos())));
        presetButton.active = edit;
        addRenderableWidget(presetButton);

        CMButton resetButton = new CMButton(detailLeft + buttonWidth + 4, rowY, buttonWidth, 14,
                Component.translatable("cameramonitoring.button.reset_aim"), CMButton.Style.QUIET,
                () -> send(CameraAdminC2S.resetAim(selected.pos())));
        resetButton.active = edit;
        addRenderableWidget(resetButton);

        // The editor row sits at the panel bottom, below the fourth button row, and is 48 pixels
        // short of the detail width so it does not reach the close button.
        if (editor == Editor.RENAME || editor == Editor.PASSWORD) {
            buildInlineEditor(detailLeft, top + panelHeight - 18, detailRight - detailLeft - 48);
        }
    }

    /**
     * Builds the shared rename/password editor. The box gets the width minus 76, followed by a
     * 34-pixel apply button and a 36-pixel second button. Example: width 188 gives a 112-pixel
     * box, apply at x + 116 and the second button at x + 152.
     */
    private void buildInlineEditor(int x, int y, int width) {
        boolean rename = editor == Editor.RENAME;
        EditBox box = new EditBox(font, x, y, width - 76, 14, Component.empty());
        // Names are capped at 32 characters and passwords at 64.
        box.setMaxLength(rename ? 32 : 64);
        box.setBordered(false);
        box.setTextColor(CMGui.TEXT);
        box.setHint(Component.translatable(rename
                ? "cameramonitoring.hint.new_name" : "cameramonitoring.hint.new_password"));
        // Rename pre-fills the current camera name; password starts empty. A saved draft from the
        // previous build takes precedence over either.
        applyDraft(box, rename && selected != null ? selected.name() : "");
        editBox = box;
        addRenderableWidget(box);
        setInitialFocus(box);
        addRenderableWidget(new CMButton(x + width - 72, y, 34, 14,
                Component.translatable("cameramonitoring.button.apply"), CMButton.Style.CONFIRM, this::applyEditor));
        // For rename this button only closes the editor. For password it also sends a request to
        // clear the camera's password before closing.
        addRenderableWidget(new CMButton(x + width - 36, y, 36, 14,
                Component.translatable(rename ? "cameramonitoring.button.cancel"
                        : "cameramonitoring.button.clear"),
                rename ? CMButton.Style.QUIET : CMButton.Style.DANGER,
                () -> {
                    if (!rename && selected != null) {
                        send(CameraAdminC2S.clearPassword(selected.pos()));
                    }
                    editor = Editor.NONE;
                    layoutWidgets();
                }));
    }

    /**
     * The refresh button re-requests the log for the selected camera (or the global log with no
     * selection). The second button always requests the global log.
     */
    private void buildEventsTab() {
        addRenderableWidget(new CMButton(left + 6, top + panelHeight - 18, 76, 14,
                Component.translatable("cameramonitoring.button.refresh"), CMButton.Style.NORMAL, this::requestLog));
        addRenderableWidget(new CMButton(left + 86, top + panelHeight - 18, 96, 14,
                Component.translatable("cameramonitoring.button.global_log"), CMButton.Style.QUIET,
                () -> CMNetwork.sendToServer(RequestSyncC2S.globalLog())));
    }

    /**
     * Only admins of the selected camera get controls here. The default-access button stays
     * disabled, showing NONE, until details for this camera have arrived.
     */
    private void buildAccessTab() {
        if (selected == null || !selected.access().canAdminister()) {
            return;
        }
        int y = top + panelHeight - 40;
        int right = left + panelWidth - 6;
        CameraDetailsS2C details = detailsForSelected();
        CMButton defaultButton = new CMButton(left + 6, y, 132, 14,
                Component.translatable("cameramonitoring.button.default_access",
                        details == null ? AccessLevel.NONE.displayName() : details.defaultLevel().displayName()),
                CMButton.Style.WARNING, this::cycleDefaultAccess);
        defaultButton.active = details != null;
        addRenderableWidget(defaultButton);
        addRenderableWidget(new CMButton(left + 142, y, 96, 14,
                Component.translatable("cameramonitoring.button.add_user"), CMButton.Style.NORMAL,
                () -> openEditor(Editor.ADD_USER)));
        // The add-user row holds a player-name box capped at 16 characters, a button that cycles
        // `pendingLevel`, and apply. Cycling rebuilds the layout, and the name is kept because the
        // draft logic preserves the same editor's text.
        if (editor == Editor.ADD_USER) {
            int editorY = top + panelHeight - 18;
            int editorRight = right - 48;
            EditBox box = new EditBox(font, left + 6, editorY, editorRight - left - 6 - 118, 14, Component.empty());
            box.setMaxLength(16);
            box.setBordered(false);
            box.setTextColor(CMGui.TEXT);
            box.setHint(Component.translatable("cameramonitoring.hint.player_name"));
            applyDraft(box, "");
            editBox = box;
            addRenderableWidget(box);
            setInitialFocus(box);
            addRenderableWidget(new CMButton(editorRight - 114, editorY, 70, 14,
                    pendingLevel.displayName(), CMButton.Style.NORMAL, () -> {
                        pendingLevel = pendingLevel.next();
                        layoutWidgets();
                    }));
            addRenderableWidget(new CMButton(editorRight - 40, editorY, 40, 14,
                    Component.translatable("cameramonitoring.button.apply"), CMButton.Style.CONFIRM, this::applyEditor));
        }
    }

    private void buildSystemTab() {
        addRenderableWidget(new CMButton(left + 6, top + panelHeight - 18, 96, 14,
                Component.translatable("cameramonitoring.button.refresh"), CMButton.Style.NORMAL,
                () -> CMNetwork.sendToServer(RequestSyncC2S.cameraList())));
    }

    /**
     * Fills a freshly built box from the saved draft or the fallback. If a cursor was saved, it
     * restores it and sets the highlight to the same spot so no text is selected.
     */
    private void applyDraft(EditBox box, String fallback) {
        box.setValue(editorDraft != null ? editorDraft : fallback);
        if (editorCursor >= 0) {
            box.setCursorPosition(editorCursor);
            box.setHighlightPos(box.getCursorPosition());
        }
    }

    /**
     * Pressing the button of the editor that is already open closes it; otherwise it switches to
     * the requested editor.
     */
    private void openEditor(Editor next) {
        editor = editor == next ? Editor.NONE : next;
        layoutWidgets();
    }

    /**
     * Sends the action for the open editor using the trimmed text. Blank input sends nothing. The
     * editor always closes afterward, and since `editor` becomes NONE, the rebuild drops the
     * draft.
     */
    private void applyEditor() {
        if (editBox == null || selected == null) {
            return;
        }
        String value = editBox.getValue().trim();
        switch (editor) {
            case RENAME -> {
                if (!value.isEmpty()) {
                    send(CameraAdminC2S.rename(selected.pos(), value));
                }
            }
            case PASSWORD -> {
                if (!value.isEmpty()) {
                    send(CameraAdminC2S.setPassword(selected.pos(), value));
                }
            }
            case ADD_USER -> {
                if (!value.isEmpty()) {
                    send(CameraAdminC2S.setUserAccess(selected.pos(), value, pendingLevel));
                }
            }
            default -> {
            }
        }
        editor = Editor.NONE;
        layoutWidgets();
    }

    /**
     * Asks the server to move the default level one step with `next()` from the level in the last
     * details. The button label changes only when new details arrive and `onDetailsUpdated`
     * rebuilds.
     */
    private void cycleDefaultAccess() {
        CameraDetailsS2C details = detailsForSelected();
        if (selected == null || details == null) {
            return;
        }
        send(CameraAdminC2S.setDefaultAccess(selected.pos(), details.defaultLevel().next()));
    }

    /**
     * `ClientState` holds a single details packet. It counts only when it describes the selected
     * camera's position; otherwise null, which the access tab shows as loading.
     */
    @Nullable
    private CameraDetailsS2C detailsForSelected() {
        CameraDetailsS2C details = ClientState.details();
        return selected != null && details != null && details.camera().equals(selected.pos()) ? details : null;
    }

    /**
     * Opening a feed is a request; the server decides. The UI source tells it how this screen was
     * reached.
     */
    private void openSelected() {
        if (selected == null) {
            return;
        }
        CMNetwork.sendToServer(new RequestCameraAccessC2S(selected.pos(), ClientState.uiSource()));
    }

    private void openModules() {
        if (selected != null) {
            this.minecraft.gui.setScreen(new ModuleConfigScreen(this, selected));
        }
    }

    /**
     * Falls back to the global log when no camera is selected.
     */
    private void requestLog() {
        if (selected != null) {
            CMNetwork.sendToServer(RequestSyncC2S.cameraLog(selected.pos()));
        } else {
            CMNetwork.sendToServer(RequestSyncC2S.globalLog());
        }
    }

    private void send(CameraAdminC2S payload) {
        CMNetwork.sendToServer(payload);
    }

    /**
     * Called when a new camera list arrives. The selection is re-resolved so labels and button
     * states reflect the fresh status, then the layout is rebuilt, keeping any open editor's
     * draft.
     */
    public void onCameraListUpdated() {
        if (selected != null) {
            selected = findByPos(selected);
        }
        if (selected == null && !ClientState.cameras().isEmpty()) {
            selected = ClientState.cameras().get(0);
        }
        layoutWidgets();
    }

    /**
     * Details only affect the access tab's widgets, so other tabs skip the rebuild.
     */
    public void onDetailsUpdated() {
        if (tab == Tab.ACCESS) {
            layoutWidgets();
        }
    }

    @Nullable
    private CameraSnapshot findByPos(CameraSnapshot previous) {
        for (CameraSnapshot camera : ClientState.cameras()) {
            if (camera.pos().equals(previous.pos()) && camera.name().equals(previous.name())) {
                return camera;
            }
        }
        for (CameraSnapshot camera : ClientState.cameras()) {
            if (camera.pos().equals(previous.pos())) {
                return camera;
            }
        }
        return null;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        CMGui.panel(graphics, left, top, panelWidth, panelHeight);
        renderHeader(graphics);

        int contentTop = top + HEADER + TAB_HEIGHT + 4;
        // Content ends 22 pixels above the panel bottom, leaving room for the footer buttons. With
        // the full 242 height that gives 242 − 22 − 42 = 178 pixels of content.
        int contentBottom = top + panelHeight - 22;
        if (tab == Tab.CAMERAS) {
            renderCameraList(graphics, mouseX, mouseY, contentTop, contentBottom);
            renderCameraDetail(graphics, contentTop, contentBottom);
        } else if (tab == Tab.EVENTS) {
            renderEvents(graphics, contentTop, contentBottom);
        } else if (tab == Tab.ACCESS) {
            renderAccess(graphics, contentTop, contentBottom);
        } else if (tab == Tab.SYSTEM) {
            renderSystem(graphics, contentTop, contentBottom);
        }
        // The edit boxes are built without borders, so this draws a sunken frame 3 pixels wider
        // and 2 pixels taller on each side.
        if (editBox != null) {
            CMGui.panel(graphics, editBox.getX() - 3, editBox.getY() - 2,
                    editBox.getWidth() + 6, editBox.getHeight() + 4, CMGui.PANEL_SUNKEN, CMGui.ACCENT_DIM);
        }
    }

    private void renderHeader(GuiGraphicsExtractor graphics) {
        graphics.fill(left, top, left + panelWidth, top + HEADER, CMGui.PANEL_RAISED);
        graphics.horizontalLine(left, left + panelWidth, top + HEADER, CMGui.ACCENT_DIM);
        graphics.text(font, Component.translatable("cameramonitoring.screen.title"),
                left + 8, top + 4, CMGui.ACCENT, false);
        graphics.text(font, Component.literal(ClientState.uiDeviceName()),
                left + 8, top + 13, CMGui.TEXT_FAINT, false);
        // The online count includes every camera whose status can stream, and is shown over the
        // total list size.
        int online = 0;
        for (CameraSnapshot camera : ClientState.cameras()) {
            if (camera.status().canStream()) {
                online++;
            }
        }
        Component counts = Component.translatable("cameramonitoring.screen.counts",
                online, ClientState.cameras().size());
        graphics.text(font, counts,
                left + panelWidth - 8 - font.width(counts), top + 4, CMGui.TEXT_DIM, false);
        // The mode line depends on how the screen was opened; any source other than REMOTE or
        // COMMAND reads as the station mode.
        String modeKey = switch (ClientState.uiSource()) {
            case REMOTE -> "cameramonitoring.screen.mode_remote";
            case COMMAND -> "cameramonitoring.screen.mode_console";
            default -> "cameramonitoring.screen.mode_station";
        };
        Component mode = Component.translatable(modeKey);
        graphics.text(font, mode, left + panelWidth - 8 - font.width(mode),
                top + 13, CMGui.TEXT_FAINT, false);
    }

    /**
     * Draws the selectable camera list with status dots, password and detection markers, module
     * dots and a scrollbar. `mouseClicked` maps clicks to rows using the same top, left and
     * ROW_HEIGHT.
     */
    private void renderCameraList(GuiGraphicsExtractor graphics, int mouseX, int mouseY, int listTop, int listBottom) {
        int listLeft = left + 6;
        CMGui.panel(graphics, listLeft - 2, listTop - 2, LIST_WIDTH + 4, listBottom - listTop + 4,
                CMGui.PANEL_SUNKEN, CMGui.BORDER);
        List<CameraSnapshot> cameras = ClientState.cameras();
        if (cameras.isEmpty()) {
            graphics.text(font, Component.translatable("cameramonitoring.screen.no_cameras"),
                    listLeft + 6, listTop + 8, CMGui.TEXT_FAINT, false);
            return;
        }
        // Example: 178 pixels / 22 = 8 full rows. With 20 cameras, listScroll is clamped to at
        // most 12, so the last row is never scrolled past.
        int visibleRows = (listBottom - listTop) / ROW_HEIGHT;
        listScroll = Math.max(0, Math.min(listScroll, Math.max(0, cameras.size() - visibleRows)));
        graphics.enableScissor(listLeft - 2, listTop - 2, listLeft + LIST_WIDTH + 2, listBottom + 2);
        // One extra row is drawn so a partly visible row at the bottom appears, and the scissor
        // clips it.
        for (int i = 0; i < visibleRows + 1; i++) {
            int index = i + listScroll;
            if (index >= cameras.size()) {
                break;
            }
            CameraSnapshot camera = cameras.get(index);
            int y = listTop + i * ROW_HEIGHT;
            // Rows are matched to the selection by position only, so a renamed camera stays
            // highlighted.
            boolean current = selected != null && selected.pos().equals(camera.pos());
            boolean hover = mouseX >= listLeft && mouseX <= listLeft + LIST_WIDTH
                    && mouseY >= y && mouseY < y + ROW_HEIGHT;
            if (current) {
                graphics.fill(listLeft, y, listLeft + LIST_WIDTH, y + ROW_HEIGHT - 1,
                        CMGui.withAlpha(CMGui.ACCENT, 0.18F));
                graphics.fill(listLeft, y, listLeft + 1, y + ROW_HEIGHT - 1, CMGui.ACCENT);
            } else if (hover) {
                graphics.fill(listLeft, y, listLeft + LIST_WIDTH, y + ROW_HEIGHT - 1,
                        CMGui.withAlpha(CMGui.ACCENT, 0.08F));
            }
            CMGui.dot(graphics, listLeft + 5, y + 5, 4, camera.status().color());
            graphics.text(font, Component.literal(trim(camera.name(), LIST_WIDTH - 40)),
                    listLeft + 13, y + 3, current ? CMGui.TEXT : CMGui.TEXT_DIM, false);
            graphics.text(font, camera.status().displayName(),
                    listLeft + 13, y + 12, CMGui.withAlpha(camera.status().color(), 0.75F), false);
            if (camera.passwordProtected()) {
                graphics.text(font, Component.literal("*"), listLeft + LIST_WIDTH - 9, y + 3, CMGui.WARN, false);
            }
            if (camera.detections() > 0) {
                CMGui.dot(graphics, listLeft + LIST_WIDTH - 9, y + 13, 4, CMGui.ALERT);
            }
            // Module dots start 20 pixels from the right edge and step 5 pixels leftward for each
            // module.
            int moduleX = listLeft + LIST_WIDTH - 20;
            for (CameraModuleType module : camera.resolveModules()) {
                CMGui.dot(graphics, moduleX, y + 5, 3, module.accentColor());
                moduleX -= 5;
            }
        }
        graphics.disableScissor();
        // The scrollbar appears only when the list overflows. Example: 20 cameras, 8 rows and a
        // 178-pixel track give a thumb of max(12, 178 × 8 / 20) = 71 pixels, moved by 107 ×
        // listScroll / 12. The max(1, …) guards against division by zero.
        if (cameras.size() > visibleRows) {
            int trackHeight = listBottom - listTop;
            int thumbHeight = Math.max(12, trackHeight * visibleRows / cameras.size());
            int thumbY = listTop + (trackHeight - thumbHeight) * listScroll
                    / Math.max(1, cameras.size() - visibleRows);
            graphics.fill(listLeft + LIST_WIDTH, listTop, listLeft + LIST_WIDTH + 2, listBottom, CMGui.PANEL);
            graphics.fill(listLeft + LIST_WIDTH, thumbY, listLeft + LIST_WIDTH + 2, thumbY + thumbHeight,
                    CMGui.ACCENT_DIM);
        }
    }

    /**
     * Shows the selected camera's name, type and status, two columns of fields, and its modules as
     * item icons above the action buttons.
     */
    private void renderCameraDetail(GuiGraphicsExtractor graphics, int detailTop, int detailBottom) {
        int detailLeft = left + LIST_WIDTH + 10;
        int detailRight = left + panelWidth - 6;
        CMGui.panel(graphics, detailLeft - 2, detailTop - 2, detailRight - detailLeft + 4,
                detailBottom - detailTop + 4, CMGui.PANEL_SUNKEN, CMGui.BORDER);
        if (selected == null) {
            graphics.text(font, Component.translatable("cameramonitoring.screen.select_camera"),
                    detailLeft + 6, detailTop + 8, CMGui.TEXT_FAINT, false);
            return;
        }
        int y = detailTop + 5;
        graphics.text(font, Component.literal(selected.name()), detailLeft + 5, y, CMGui.TEXT, false);
        y += 11;
        graphics.text(font, Component.translatable(selected.type().translationKey()),
                detailLeft + 5, y, CMGui.TEXT_FAINT, false);
        graphics.text(font, selected.status().displayName(),
                detailRight - 5 - font.width(selected.status().displayName()),
                detailTop + 5, selected.status().color(), false);

        y += 13;
        CMGui.separator(graphics, detailLeft + 5, y, detailRight - detailLeft - 10);
        y += 5;
        // Columns split the inner width 45/55. Example: available 226 gives a 101-pixel left
        // column and a 125-pixel right column.
        int available = detailRight - detailLeft - 10;
        int column = available * 45 / 100;
        int otherColumn = available - column;
        int rightColumn = detailLeft + column;
        int leftY = y;
        int rightY = y;
        leftY = detailLine(graphics, detailLeft, leftY, column, "cameramonitoring.screen.owner",
                selected.owner().isEmpty() ? "-" : selected.owner());
        // Coordinates are shown only when the snapshot says the location is visible; otherwise the
        // translated "hidden" text is shown.
        leftY = detailLine(graphics, detailLeft, leftY, column, "cameramonitoring.screen.location",
                selected.locationVisible()
                        ? selected.pos().pos().getX() + " " + selected.pos().pos().getY() + " "
                        + selected.pos().pos().getZ()
                        : Component.translatable("cameramonitoring.screen.hidden").getString());
        leftY = detailLine(graphics, detailLeft, leftY, column, "cameramonitoring.screen.viewers",
                String.valueOf(selected.viewers()));
        rightY = detailLine(graphics, rightColumn, rightY, otherColumn,
                "cameramonitoring.screen.access", selected.access().displayName().getString());
        rightY = detailLine(graphics, rightColumn, rightY, otherColumn,
                "cameramonitoring.screen.protected",
                Component.translatable(selected.passwordProtected()
                        ? "cameramonitoring.common.yes" : "cameramonitoring.common.no").getString());
        rightY = detailLine(graphics, rightColumn, rightY, otherColumn,
                "cameramonitoring.screen.zoom_max", String.format("%.0fx", selected.maxZoom()));

        // Module icons sit 24 pixels above the first button row, but move down if the detail lines
        // have already run below that point.
        int moduleY = top + panelHeight - 96 - 24;
        if (moduleY < Math.max(leftY, rightY)) {
            moduleY = Math.max(leftY, rightY);
        }
        graphics.text(font, Component.translatable("cameramonitoring.screen.modules"),
                detailLeft + 5, moduleY + 6, CMGui.TEXT_FAINT, false);
        int moduleX = detailLeft + 5
                + font.width(Component.translatable("cameramonitoring.screen.modules")) + 8;
        List<CameraModuleType> modules = selected.resolveModules();
        if (modules.isEmpty()) {
            graphics.text(font, Component.translatable("cameramonitoring.screen.no_modules"),
                    moduleX, moduleY + 6, CMGui.TEXT_FAINT, false);
        } else {
            for (CameraModuleType module : modules) {
                ItemStack stack = new ItemStack(CMItems.itemFor(module));
                CMGui.panel(graphics, moduleX, moduleY, 20, 20, CMGui.PANEL,
                        CMGui.withAlpha(module.accentColor(), 0.8F));
                // Skips drawing the item when the stack is empty, leaving just the colored frame.
                if (!stack.isEmpty()) {
                    graphics.item(stack, moduleX + 2, moduleY + 2);
                }
                moduleX += 22;
            }
        }
    }

    /**
     * Draws a faint label followed by its dim value, trimmed to the remaining width but never
     * below 10 pixels. Returns the y of the next line, 10 pixels down, so callers can chain lines.
     */
    private int detailLine(GuiGraphicsExtractor graphics, int x, int y, int width, String labelKey, String value) {
        Component label = Component.translatable(labelKey);
        graphics.text(font, label, x + 5, y, CMGui.TEXT_FAINT, false);
        int labelWidth = font.width(label) + 6;
        graphics.text(font, Component.literal(trim(value, Math.max(10, width - labelWidth - 8))),
                x + 5 + labelWidth, y, CMGui.TEXT_DIM, false);
        return y + 10;
    }

    /**
     * Draws log rows 11 pixels high. Example: 178 pixels gives 16 visible rows, with the offset
     * clamped the same way as the camera list.
     */
    private void renderEvents(GuiGraphicsExtractor graphics, int listTop, int listBottom) {
        int listLeft = left + 6;
        int width = panelWidth - 12;
        CMGui.panel(graphics, listLeft - 2, listTop - 2, width + 4, listBottom - listTop + 4,
                CMGui.PANEL_SUNKEN, CMGui.BORDER);
        List<LogEntry> entries = ClientState.logEntries();
        if (entries.isEmpty()) {
            graphics.text(font, Component.translatable("cameramonitoring.screen.no_events"),
                    listLeft + 6, listTop + 8, CMGui.TEXT_FAINT, false);
            return;
        }
        int rowHeight = 11;
        int visibleRows = (listBottom - listTop) / rowHeight;
        logScroll = Math.max(0, Math.min(logScroll, Math.max(0, entries.size() - visibleRows)));
        graphics.enableScissor(listLeft, listTop, listLeft + width, listBottom);
        for (int i = 0; i < visibleRows + 1; i++) {
            int index = i + logScroll;
            if (index >= entries.size()) {
                break;
            }
            LogEntry entry = entries.get(index);
            int y = listTop + i * rowHeight;
            // Stripes follow the absolute entry index rather than the screen row, so each entry
            // keeps its shade while scrolling.
            if ((index & 1) == 0) {
                graphics.fill(listLeft, y, listLeft + width, y + rowHeight, 0x18000000);
            }
            String time = "D" + entry.day() + " " + entry.clock();
            graphics.text(font, Component.literal(time), listLeft + 4, y + 2, CMGui.TEXT_FAINT, false);
            graphics.text(font, entry.message(), listLeft + 74, y + 2,
                    entry.type().severity().color(), false);
        }
        graphics.disableScissor();
    }

    /**
     * The access list is drawn only for admins once matching details are present. The frame stops
     * 20 pixels short of the content bottom, leaving room for the access-tab controls.
     */
    private void renderAccess(GuiGraphicsExtractor graphics, int listTop, int listBottom) {
        int listLeft = left + 6;
        int width = panelWidth - 12;
        CMGui.panel(graphics, listLeft - 2, listTop - 2, width + 4, listBottom - listTop - 20,
                CMGui.PANEL_SUNKEN, CMGui.BORDER);
        if (selected == null) {
            graphics.text(font, Component.translatable("cameramonitoring.screen.select_camera"),
                    listLeft + 6, listTop + 8, CMGui.TEXT_FAINT, false);
            return;
        }
        if (!selected.access().canAdminister()) {
            graphics.text(font, Component.translatable("cameramonitoring.screen.access_denied"),
                    listLeft + 6, listTop + 8, CMGui.ALERT, false);
            return;
        }
        CameraDetailsS2C details = detailsForSelected();
        if (details == null) {
            graphics.text(font, Component.translatable("cameramonitoring.screen.loading_users"),
                    listLeft + 6, listTop + 8, CMGui.TEXT_FAINT, false);
            return;
        }
        List<AccessEntry> users = details.users();
        graphics.text(font, Component.translatable("cameramonitoring.screen.users_for", selected.name()),
                listLeft + 4, listTop + 3, CMGui.TEXT_DIM, false);
        int rowHeight = 12;
        // `mouseClicked` repeats this row geometry (listTop + 15, listBottom − 22, 12-pixel rows)
        // to hit-test entries, so both places must change together.
        int rowsTop = listTop + 15;
        int rowsBottom = listBottom - 22;
        // At least one row is assumed, so a very short panel still gives a valid clamp. Example:
        // (178 − 15 − 22) / 12 = 11 rows.
        int visibleRows = Math.max(1, (rowsBottom - rowsTop) / rowHeight);
        accessScroll = Math.max(0, Math.min(accessScroll, Math.max(0, users.size() - visibleRows)));
        if (users.isEmpty()) {
            graphics.text(font, Component.translatable("cameramonitoring.screen.no_users"),
                    listLeft + 6, rowsTop + 4, CMGui.TEXT_FAINT, false);
            return;
        }
        graphics.enableScissor(listLeft, rowsTop, listLeft + width, rowsBottom);
        for (int i = 0; i < visibleRows + 1; i++) {
            int index = i + accessScroll;
            if (index >= users.size()) {
                break;
            }
            AccessEntry entry = users.get(index);
            int y = rowsTop + i * rowHeight;
            graphics.text(font, CMGui.fit(font, Component.literal(entry.name()), 118),
                    listLeft + 6, y + 2, entry.owner() ? CMGui.ACCENT : CMGui.TEXT_DIM, false);
            graphics.text(font, CMGui.fit(font, entry.level().displayName(), 84),
                    listLeft + 130, y + 2, CMGui.TEXT_DIM, false);
            Component note = entry.owner()
                    ? Component.translatable("cameramonitoring.screen.owner_tag")
                    : Component.translatable("cameramonitoring.screen.click_cycle");
            graphics.text(font, CMGui.fit(font, note, width - 226),
                    listLeft + 220, y + 2,
                    entry.owner() ? CMGui.ACCENT_DIM : CMGui.TEXT_FAINT, false);
        }
        graphics.disableScissor();
    }

    /**
     * `top` and `bottom` here are the content bounds passed in, and they shadow the panel's `top`
     * field inside this method.
     */
    private void renderSystem(GuiGraphicsExtractor graphics, int top, int bottom) {
        CMGui.panel(graphics, left + 4, top - 2, panelWidth - 8, bottom - top + 4,
                CMGui.PANEL_SUNKEN, CMGui.BORDER);
        int x = left + 8;
        int y = top + 4;
        graphics.text(font, Component.translatable("cameramonitoring.screen.system_header"),
                x, y, CMGui.ACCENT, false);
        y += 14;
        int online = 0;
        int alarms = 0;
        int protectedCount = 0;
        // Cameras are counted in three independent tallies: can stream, have at least one
        // detection, and are password protected.
        for (CameraSnapshot camera : ClientState.cameras()) {
            if (camera.status().canStream()) {
                online++;
            }
            if (camera.detections() > 0) {
                alarms++;
            }
            if (camera.passwordProtected()) {
                protectedCount++;
            }
        }
        int width = panelWidth - 20;
        y = detailLine(graphics, x - 5, y, width, "cameramonitoring.screen.total",
                String.valueOf(ClientState.cameras().size()));
        y = detailLine(graphics, x - 5, y, width, "cameramonitoring.screen.online", String.valueOf(online));
        y = detailLine(graphics, x - 5, y, width, "cameramonitoring.screen.alarming", String.valueOf(alarms));
        y = detailLine(graphics, x - 5, y, width, "cameramonitoring.screen.protected_count",
                String.valueOf(protectedCount));
        y += 6;
        graphics.text(font, Component.translatable("cameramonitoring.screen.system_hint"),
                x, y, CMGui.TEXT_FAINT, false);
    }

    /**
     * Returns the text unchanged when it fits; otherwise cuts it to the width minus the width of
     * "..." and appends "...", so the result stays within the width.
     */
    private String trim(String text, int width) {
        if (font.width(text) <= width) {
            return text;
        }
        return font.plainSubstrByWidth(text, width - font.width("...")) + "...";
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        double mouseX = click.x();
        double mouseY = click.y();
        // The click button is converted to a GLFW button code, compared below against 1.
        int button = CMMouse.glfw(click.button());
        // In the camera tab, a click inside the list selects the row under the cursor, closes any
        // editor, and requests details when the player can administer it.
        if (tab == Tab.CAMERAS) {
            int listTop = top + HEADER + TAB_HEIGHT + 4;
            int listBottom = top + panelHeight - 22;
            int listLeft = left + 6;
            if (mouseX >= listLeft && mouseX <= listLeft + LIST_WIDTH
                    && mouseY >= listTop && mouseY < listBottom) {
                // The row comes from the click offset and the scroll offset. Example: a click 50
                // pixels below listTop with listScroll 3 gives 50 / 22 = 2, plus 3, so index 5.
                int index = (int) ((mouseY - listTop) / ROW_HEIGHT) + listScroll;
                List<CameraSnapshot> cameras = ClientState.cameras();
                if (index >= 0 && index < cameras.size()) {
                    selected = cameras.get(index);
                    editor = Editor.NONE;
                    ClientPacketHandler.click();
                    if (selected.access().canAdminister()) {
                        CMNetwork.sendToServer(RequestSyncC2S.details(selected.pos()));
                    }
                    layoutWidgets();
                    return true;
                }
            }
        } else if (tab == Tab.ACCESS && selected != null && detailsForSelected() != null) {
            int rowsTop = top + HEADER + TAB_HEIGHT + 4 + 15;
            int rowsBottom = top + panelHeight - 22 - 22;
            int rowHeight = 12;
            int listLeft = left + 6;
            int listWidth = panelWidth - 12;
            // The index is computed before the bounds test, but it is only used once the click is
            // known to lie inside the rows and the index inside the user list.
            int index = (int) ((mouseY - rowsTop) / rowHeight) + accessScroll;
            List<AccessEntry> users = detailsForSelected().users();
            if (mouseX >= listLeft && mouseX <= listLeft + listWidth
                    && mouseY >= rowsTop && mouseY < rowsBottom
                    && index >= 0 && index < users.size()) {
                AccessEntry entry = users.get(index);
                if (!entry.owner()) {
                    ClientPacketHandler.click();
                    if (button == 1) {
                        send(CameraAdminC2S.removeUser(selected.pos(), entry.name()));
                    } else {
                        send(CameraAdminC2S.setUserAccess(selected.pos(), entry.name(), entry.level().next()));
                    }
                    return true;
                }
            }
        }
        return super.mouseClicked(click, doubled);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Wheel up gives -1 (scroll toward the start) and wheel down gives +1. Only the lower
        // bound is enforced here; the next render clamps the upper bound.
        int direction = scrollY > 0 ? -1 : (scrollY < 0 ? 1 : 0);
        if (direction != 0) {
            if (tab == Tab.CAMERAS) {
                listScroll = Math.max(0, listScroll + direction);
            } else if (tab == Tab.EVENTS) {
                logScroll = Math.max(0, logScroll + direction);
            } else if (tab == Tab.ACCESS) {
                accessScroll = Math.max(0, accessScroll + direction);
            }
            // Any nonzero scroll is consumed, even on the system tab, which has no list.
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(KeyEvent key) {
        int code = key.key();
        // While the edit box has focus, codes 40 and 88 apply the editor. Other keys go to the box
        // first, so typing is not taken by screen shortcuts.
        if (editBox != null && editBox.isFocused()) {
            if (code == 40 || code == 88) {
                applyEditor();
                return true;
            }
            if (editBox.keyPressed(key)) {
                return true;
            }
        }
        return super.keyPressed(key);
    }

    @Override
    public void tick() {
        super.tick();
        // Every 40 ticks the camera list is re-requested; the reply reaches `onCameraListUpdated`.
        if (--refreshCooldown <= 0) {
            refreshCooldown = 40;
            CMNetwork.sendToServer(RequestSyncC2S.cameraList());
        }
    }

    /**
     * Returning false keeps the game running behind the screen.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
