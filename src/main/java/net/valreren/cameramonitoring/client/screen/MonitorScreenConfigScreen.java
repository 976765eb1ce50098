/*
 * Shows and edits one monitor screen's settings, which the server pushes as OpenScreenConfigS2C.
 * No button changes a field here: each sends a ScreenAdminC2S request for the panel, and the
 * values on screen change only when the server pushes back through applyPayload, which copies the
 * fields and rebuilds the widgets. Buttons are rebuilt from scratch on every tab switch, selection
 * change and push, while all text, including the camera list from ClientState.cameras(), is drawn
 * each frame in extractBackground at offsets that line up with those buttons. The list scroll
 * offset and the list geometry are shared by drawing, clicking and scrolling.
 */
package net.valreren.cameramonitoring.client.screen;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.valreren.cameramonitoring.blockentity.MonitorScreenBlockEntity;
import net.valreren.cameramonitoring.camera.CameraSnapshot;
import net.valreren.cameramonitoring.client.CMGui;
import net.valreren.cameramonitoring.client.ClientPacketHandler;
import net.valreren.cameramonitoring.client.ClientState;
import net.valreren.cameramonitoring.client.widget.CMButton;
import net.valreren.cameramonitoring.network.CMNetwork;
import net.valreren.cameramonitoring.network.c2s.ScreenAdminC2S;
import net.valreren.cameramonitoring.network.s2c.OpenScreenConfigS2C;

import org.jetbrains.annotations.Nullable;

/**
 * The configuration panel for a monitor screen: a camera list on the left and
 * two tabs on the right, one for the display (linked camera, size, refresh
 * rate) and one for auto-switching (rotation, hold time, cycling).
 *
 * <p>The tab shown on opening follows {@link OpenScreenConfigS2C#autoSwitch()};
 * later pushes of the same payload update the state without changing the tab.</p>
 */
public class MonitorScreenConfigScreen extends Screen {

	/**
	 * Picks both the widget builder used by rebuild and the detail renderer used by
	 * extractBackground.
	 */
	private enum Tab {
		DISPLAY,
		AUTO_SWITCH
	}

	private static final int WIDTH = 330;

	private static final int HEIGHT = 200;

	private static final int HEADER = 20;

	private static final int LIST_WIDTH = 148;

	private static final int ROW_HEIGHT = 20;

	private static final int TAB_WIDTH = 70;

	/**
	 * Text colour for the rotation badge in the list and for the auto-switch status line when it
	 * is on.
	 */
	private static final int AUTO = 0xFFFA78BE;

	/**
	 * Block position of the configured monitor; every request carries it, and it stays fixed for
	 * the life of the screen.
	 */
	private final BlockPos panel;

	/**
	 * Empty when no camera is linked; isLinked, linkedName and the unlink button's state all read
	 * it.
	 */
	private Optional<GlobalPos> linked;

	private int displayWidth;

	private int displayHeight;

	private int refreshHz;

	private boolean autoSwitch;

	private int holdSeconds;

	private boolean cycleWhenQuiet;

	/**
	 * Starts empty so contains and size work before the first payload; afterwards it holds the
	 * copy taken from the latest push.
	 */
	private List<GlobalPos> rotation = List.of();

	private Tab tab = Tab.DISPLAY;

	/**
	 * Set in init; left and top are the panel's top-left corner, and every widget and drawing
	 * offset is relative to them.
	 */
	private int left;

	private int top;

	/**
	 * Index of the first visible camera; the scroll wheel only bounds it below zero, and the upper
	 * bound is applied while drawing.
	 */
	private int listScroll;

	/**
	 * Chosen by clicking a row; it stays null only when the client knows no cameras.
	 */
	@Nullable
	private CameraSnapshot selected;

	public MonitorScreenConfigScreen(OpenScreenConfigS2C open) {
		super(Component.translatable("cameramonitoring.screen.panel"));
		this.panel = open.screen();
		// The tab is chosen only here; applyPayload leaves it alone, so later pushes never switch
		// tabs under the operator.
		this.tab = open.autoSwitch() ? Tab.AUTO_SWITCH : Tab.DISPLAY;
		// Before the screen is opened minecraft is still null, so applyPayload skips rebuild and
		// init builds the widgets instead.
		applyPayload(open);
	}

	/**
	 * Take a fresh push from the server and rebuild the widgets if the screen
	 * is already open.
	 */
	public void applyPayload(OpenScreenConfigS2C open) {
		this.linked = open.camera();
		this.displayWidth = open.width();
		this.displayHeight = open.height();
		this.refreshHz = open.refreshHz();
		this.autoSwitch = open.autoSwitch();
		this.holdSeconds = open.holdSeconds();
		this.cycleWhenQuiet = open.cycleWhenQuiet();
		this.rotation = List.copyOf(open.rotation());

		// Keep the operator's selection across a refresh where it still exists,
		// reselect the linked one otherwise, take whatever is first if neither.
		if (selected != null) {
			// Matched by position rather than by reference, so the selection takes the current
			// snapshot object from the list, or becomes null when no camera has that position any
			// more.
			this.selected = findByPos(selected.pos());
		}
		if (selected == null) {
			this.selected = linked.map(this::findByPos).orElse(null);
		}
		if (selected == null && !ClientState.cameras().isEmpty()) {
			this.selected = ClientState.cameras().get(0);
		}

		if (minecraft != null) {
			rebuild();
		}
	}

	public BlockPos panel() {
		return panel;
	}

	@Nullable
	private CameraSnapshot findByPos(GlobalPos source) {
		for (CameraSnapshot c : ClientState.cameras()) {
			if (c.pos().equals(source)) {
				return c;
			}
		}
		return null;
	}

	@Override
	protected void init() {
		// init also runs after a window resize, so the panel is re-centred here; for example, a
		// scaled width of 427 gives left = (427 - 330) / 2 = 48.
		this.left = (width - WIDTH) / 2;
		this.top = (height - HEIGHT) / 2;
		rebuild();
	}

	private void rebuild() {
		// Without clearing, each rebuild would stack a second set of buttons on top of the first.
		clearWidgets();

		// The tab row is right-aligned in the header.
		int tabsRight = left + WIDTH - 6;
		// With tabsRight = left + 324, the first tab starts at left + 180 and the second at left +
		// 254, ending exactly at tabsRight with a 4 px gap between them.
		int firstTabLeft = tabsRight - TAB_WIDTH * 2 - 4;
		addRenderableWidget(new CMButton(firstTabLeft, top + 3, TAB_WIDTH, 14,
				Component.translatable("cameramonitoring.screen.panel_tab_display"), CMButton.Style.NORMAL,
				() -> switchTab(Tab.DISPLAY)).setToggled(tab == Tab.DISPLAY));
		addRenderableWidget(new CMButton(firstTabLeft + TAB_WIDTH + 4, top + 3, TAB_WIDTH, 14,
				Component.translatable("cameramonitoring.screen.panel_tab_auto"), CMButton.Style.NORMAL,
				() -> switchTab(Tab.AUTO_SWITCH)).setToggled(tab == Tab.AUTO_SWITCH));

		if (tab == Tab.DISPLAY) {
			rebuildDisplay();
		} else {
			rebuildAutoSwitch();
		}

		addRenderableWidget(new CMButton(left + WIDTH - 44, top + HEIGHT - 18, 38, 14,
				Component.translatable("cameramonitoring.button.close"), CMButton.Style.QUIET, this::onClose));
	}

	private void switchTab(Tab next) {
		// Clicking the active tab does nothing, so it causes no needless rebuild.
		if (tab == next) {
			return;
		}
		this.tab = next;
		rebuild();
	}

	private void rebuildDisplay() {
		// The detail column runs from left + 162 to left + 322, which makes width 160.
		int detailLeft = left + LIST_WIDTH + 14;
		int detailRight = left + WIDTH - 8;
		int width = detailRight - detailLeft;
		// The first button row sits at top + 82, below the 54 px detail box that the renderers
		// draw from top + 24.
		int y = top + HEADER + 62;

		CMButton link = new CMButton(detailLeft, y, width, 14,
				Component.translatable("cameramonitoring.button.link_camera"), CMButton.Style.CONFIRM,
				this::linkSelected);
		// Greyed when the selected camera is already the linked one.
		link.active = selected != null && !isLinked(selected);
		addRenderableWidget(link);
		y += 18;

		CMButton unlink = new CMButton(detailLeft, y, width, 14,
				Component.translatable("cameramonitoring.button.unlink_camera"), CMButton.Style.DANGER,
				() -> send(ScreenAdminC2S.clear(panel)));
		unlink.active = linked.isPresent();
		addRenderableWidget(unlink);
		y += 22;

		// Each stepper asks for the current value plus or minus one; the active flags grey out a
		// side at the block entity's bounds, so at MAX_WIDTH only the minus button can be pressed.
		addStepper(detailLeft, y, width,
				() -> send(ScreenAdminC2S.size(panel, displayWidth - 1, displayHeight)),
				() -> send(ScreenAdminC2S.size(panel, displayWidth + 1, displayHeight)),
				displayWidth > MonitorScreenBlockEntity.MIN_WIDTH,
				displayWidth < MonitorScreenBlockEntity.MAX_WIDTH);
		y += 18;
		addStepper(detailLeft, y, width,
				() -> send(ScreenAdminC2S.size(panel, displayWidth, displayHeight - 1)),
				() -> send(ScreenAdminC2S.size(panel, displayWidth, displayHeight + 1)),
				displayHeight > MonitorScreenBlockEntity.MIN_HEIGHT,
				displayHeight < MonitorScreenBlockEntity.MAX_HEIGHT);
		y += 18;
		addStepper(detailLeft, y, width,
				() -> send(ScreenAdminC2S.refresh(panel, refreshHz - 1)),
				() -> send(ScreenAdminC2S.refresh(panel, refreshHz + 1)),
				refreshHz > MonitorScreenBlockEntity.MIN_REFRESH_HZ,
				refreshHz < MonitorScreenBlockEntity.MAX_REFRESH_HZ);
	}

	private void rebuildAutoSwitch() {
		int detailLeft = left + LIST_WIDTH + 14;
		int detailRight = left + WIDTH - 8;
		int width = detailRight - detailLeft;
		int y = top + HEADER + 62;

		// Requests the opposite of the state last pushed; the label, style and toggle show that
		// current state.
		CMButton toggle = new CMButton(detailLeft, y, width, 14,
				Component.translatable(autoSwitch ? "cameramonitoring.button.auto_switch_on"
						: "cameramonitoring.button.auto_switch_off"),
				autoSwitch ? CMButton.Style.CONFIRM : CMButton.Style.NORMAL,
				() -> send(ScreenAdminC2S.autoSwitch(panel, !autoSwitch)));
		toggle.setToggled(autoSwitch);
		addRenderableWidget(toggle);
		y += 18;

		// Adds the selected camera to the rotation, or removes it if it is
		// already in it; the label says which of the two it will do.
		boolean inList = selected != null && rotation.contains(selected.pos());
		CMButton membership = new CMButton(detailLeft, y, width, 14,
				Component.translatable(inList ? "cameramonitoring.button.rotation_remove"
						: "cameramonitoring.button.rotation_add"),
				inList ? CMButton.Style.DANGER : CMButton.Style.CONFIRM,
				() -> {
					if (selected == null) {
						return;
					}
					send(inList ? ScreenAdminC2S.removeFromRotation(panel, selected.pos())
							: ScreenAdminC2S.addToRotation(panel, selected.pos()));
				});
		// Removing stays possible when the rotation is full, but adding is disabled once the
		// rotation holds MAX_ROTATION cameras.
		membership.active = selected != null && (inList || rotation.size() < MonitorScreenBlockEntity.MAX_ROTATION);
		addRenderableWidget(membership);
		y += 22;

		addStepper(detailLeft, y, width,
				() -> send(ScreenAdminC2S.hold(panel, holdSeconds - 1)),
				() -> send(ScreenAdminC2S.hold(panel, holdSeconds + 1)),
				holdSeconds > MonitorScreenBlockEntity.MIN_HOLD_SECONDS,
				holdSeconds < MonitorScreenBlockEntity.MAX_HOLD_SECONDS);
		y += 18;

		CMButton cycle = new CMButton(detailLeft, y, width, 14,
				Component.translatable(cycleWhenQuiet ? "cameramonitoring.button.cycle_on"
						: "cameramonitoring.button.cycle_off"),
				CMButton.Style.NORMAL,
				() -> send(ScreenAdminC2S.cycle(panel, !cycleWhenQuiet)));
		cycle.setToggled(cycleWhenQuiet);
		addRenderableWidget(cycle);
	}

	/**
	 * A [-] and a [+] button at either end of one row.
	 */
	private void addStepper(int x, int y, int width, Runnable down, Runnable up, boolean canDown,
			boolean canUp) {
		// The minus button sits at the row's left edge and the plus button at its right edge;
		// centred fills the gap between them with the value label.
		CMButton minus = new CMButton(x, y, 14, 14, Component.literal("-"), CMButton.Style.NORMAL, down);
		minus.active = canDown;
		addRenderableWidget(minus);

		CMButton plus = new CMButton(x + width - 14, y, 14, 14, Component.literal("+"), CMButton.Style.NORMAL,
				up);
		plus.active = canUp;
		addRenderableWidget(plus);
	}

	private boolean isLinked(CameraSnapshot camera) {
		// Compares dimension-qualified positions, so a camera at the same coordinates in another
		// dimension does not count as linked.
		return linked.isPresent() && linked.get().equals(camera.pos());
	}

	private void linkSelected() {
		if (selected != null) {
			send(ScreenAdminC2S.link(panel, selected.pos()));
		}
	}

	private void send(ScreenAdminC2S packet) {
		CMNetwork.sendToServer(packet);
	}

	@Override
	public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY,
			float partialTick) {
		super.extractBackground(graphics, mouseX, mouseY, partialTick);
		// List and details are drawn as part of the background so the rebuilt buttons render on
		// top of them.
		CMGui.panel(graphics, left, top, WIDTH, HEIGHT);
		graphics.fill(left, top, left + WIDTH, top + HEADER, CMGui.PANEL_RAISED);
		graphics.horizontalLine(left, left + WIDTH, top + HEADER, CMGui.ACCENT_DIM);
		graphics.text(font, CMGui.fit(font, Component.translatable("cameramonitoring.screen.panel_title"),
				LIST_WIDTH + 18), left + 8, top + 6, CMGui.ACCENT, false);

		// These bounds must match the ones recomputed in mouseClicked, or clicks would land on the
		// wrong row.
		int bodyTop = top + HEADER + 6;
		int bodyBottom = top + HEIGHT - 24;
		renderCameraList(graphics, mouseX, mouseY, bodyTop, bodyBottom);

		if (tab == Tab.DISPLAY) {
			renderDisplayDetail(graphics, bodyTop);
		} else {
			renderAutoSwitchDetail(graphics, bodyTop);
		}
	}

	private void renderCameraList(GuiGraphicsExtractor graphics, int mouseX, int mouseY, int top,
			int bottom) {
		int listLeft = left + 6;
		CMGui.panel(graphics, listLeft - 2, top - 2, LIST_WIDTH + 4, bottom - top + 4, CMGui.PANEL_SUNKEN,
				CMGui.BORDER);

		List<CameraSnapshot> cameras = ClientState.cameras();
		if (cameras.isEmpty()) {
			graphics.text(font, Component.translatable("cameramonitoring.screen.no_admin_cameras"),
					listLeft + 5, top + 8, CMGui.TEXT_FAINT, false);
			return;
		}

		// The body is 200 - 24 - 26 = 150 px tall, so 150 / 20 = 7 full rows fit.
		int visibleRows = (bottom - top) / ROW_HEIGHT;
		// Keeps the offset between 0 and size minus visibleRows; with 10 cameras and 7 rows a
		// scroll of 9 becomes 3.
		listScroll = Math.max(0, Math.min(listScroll, Math.max(0, cameras.size() - visibleRows)));
		graphics.enableScissor(listLeft - 2, top - 2, listLeft + LIST_WIDTH + 2, bottom + 2);

		// One extra row is drawn: 7 rows fill 140 of the 150 px, and the eighth shows its top
		// part, cut off by the scissor.
		for (int row = 0; row < visibleRows + 1; row++) {
			int index = row + listScroll;
			if (index >= cameras.size()) {
				break;
			}
			CameraSnapshot camera = cameras.get(index);
			int rowTop = top + row * ROW_HEIGHT;
			boolean isSelected = selected != null && selected.pos().equals(camera.pos());
			boolean live = isLinked(camera);
			boolean inList = rotation.contains(camera.pos());

			if (isSelected) {
				graphics.fill(listLeft, rowTop, listLeft + LIST_WIDTH, rowTop + ROW_HEIGHT - 1,
						CMGui.withAlpha(CMGui.ACCENT, 0.18f));
				graphics.fill(listLeft, rowTop, listLeft + 1, rowTop + ROW_HEIGHT - 1, CMGui.ACCENT);
			} else if (mouseX >= listLeft && mouseX <= listLeft + LIST_WIDTH && mouseY >= rowTop
					&& mouseY < rowTop + ROW_HEIGHT) {
				graphics.fill(listLeft, rowTop, listLeft + LIST_WIDTH, rowTop + ROW_HEIGHT - 1,
						CMGui.withAlpha(CMGui.ACCENT, 0.08f));
			}

			CMGui.dot(graphics, listLeft + 5, rowTop + 4, 4, camera.status().color());

			// Cameras in the rotation get a badge, which takes its room from the name.
			int nameWidth = LIST_WIDTH - 24;
			if (inList) {
				Component badge = Component.translatable("cameramonitoring.screen.panel_in_list");
				int badgeWidth = font.width(badge);
				graphics.text(font, badge, listLeft + LIST_WIDTH - badgeWidth - 4, rowTop + 2, AUTO, false);
				nameWidth -= badgeWidth + 4;
			}
			graphics.text(font, CMGui.fit(font, Component.literal(camera.name()), nameWidth), listLeft + 13,
					rowTop + 2, isSelected ? CMGui.TEXT : CMGui.TEXT_DIM, false);
			// The second line shows the on-air label for the linked camera and the camera's status
			// name otherwise.
			graphics.text(font, live ? Component.translatable("cameramonitoring.screen.panel_on_air")
							: camera.status().displayName(),
					listLeft + 13, rowTop + 11, live ? CMGui.OK : CMGui.TEXT_FAINT, false);
		}

		graphics.disableScissor();
	}

	private void renderDisplayDetail(GuiGraphicsExtractor graphics, int detailTop) {
		int x = left + LIST_WIDTH + 14;
		int right = left + WIDTH - 8;
		CMGui.panel(graphics, x - 4, detailTop - 2, right - x + 8, 54, CMGui.PANEL_SUNKEN, CMGui.BORDER);

		// linkedName falls back to coordinates when the linked camera is not in the client's list.
		Component showing = linked.isEmpty() ? Component.translatable("cameramonitoring.screen.panel_unlinked")
				: Component.literal(linkedName());
		graphics.text(font, Component.translatable("cameramonitoring.screen.panel_showing"), x, detailTop + 4,
				CMGui.TEXT_FAINT, false);
		graphics.text(font, CMGui.fit(font, showing, right - x), x, detailTop + 15,
				linked.isEmpty() ? CMGui.TEXT_FAINT : CMGui.ACCENT, false);

		graphics.text(font,
				Component.translatable("cameramonitoring.screen.panel_size", displayWidth, displayHeight), x,
				detailTop + 30, CMGui.TEXT_DIM, false);
		graphics.text(font, Component.translatable("cameramonitoring.screen.panel_refresh", refreshHz), x,
				detailTop + 41, CMGui.TEXT_DIM, false);

		// top + 122 is rebuildDisplay's starting row plus the 18 and 22 px steps, so these three
		// labels sit between the width, height and refresh steppers.
		int y = top + HEADER + 62 + 40;
		centred(graphics, x, right, y, Component.translatable("cameramonitoring.button.width")
				.append(Component.literal(": " + displayWidth)));
		centred(graphics, x, right, y + 18, Component.translatable("cameramonitoring.button.height")
				.append(Component.literal(": " + displayHeight)));
		centred(graphics, x, right, y + 36, Component.translatable("cameramonitoring.button.refresh_rate")
				.append(Component.literal(": " + refreshHz)));

		// 268 px keeps the hint, which ends at left + 276, clear of the close button at left +
		// 286.
		graphics.text(font, CMGui.fit(font, Component.translatable("cameramonitoring.screen.panel_hint"), 268),
				left + 8, top + HEIGHT - 16, CMGui.TEXT_FAINT, false);
	}

	private void renderAutoSwitchDetail(GuiGraphicsExtractor graphics, int detailTop) {
		int x = left + LIST_WIDTH + 14;
		int right = left + WIDTH - 8;
		CMGui.panel(graphics, x - 4, detailTop - 2, right - x + 8, 54, CMGui.PANEL_SUNKEN, CMGui.BORDER);

		graphics.text(font, Component.translatable(autoSwitch ? "cameramonitoring.screen.panel_auto_on"
				: "cameramonitoring.screen.panel_auto_off"),
				x, detailTop + 4, autoSwitch ? AUTO : CMGui.TEXT_FAINT, false);
		graphics.text(font,
				Component.translatable("cameramonitoring.screen.panel_list_size", rotation.size(),
						MonitorScreenBlockEntity.MAX_ROTATION),
				x, detailTop + 15, CMGui.TEXT_DIM, false);

		// What is on air right now.
		Component showing = linked.isEmpty() ? Component.translatable("cameramonitoring.screen.panel_unlinked")
				: Component.literal(linkedName());
		graphics.text(font, CMGui.fit(font,
				Component.translatable("cameramonitoring.screen.panel_showing").append(Component.literal(": "))
						.append(showing), right - x),
				x, detailTop + 30, CMGui.TEXT_DIM, false);
		// Warns that auto-switch is on with nothing to rotate through.
		if (autoSwitch && rotation.isEmpty()) {
			graphics.text(font, CMGui.fit(font, Component.translatable("cameramonitoring.screen.panel_list_empty"),
					right - x), x, detailTop + 41, CMGui.WARN, false);
		}

		// Like the display tab, top + 122 lines the hold label up with rebuildAutoSwitch's hold
		// stepper after the toggle and membership rows.
		int y = top + HEADER + 62 + 40;
		centred(graphics, x, right, y, Component.translatable("cameramonitoring.button.hold")
				.append(Component.literal(": " + holdSeconds + "s")));

		graphics.text(font, CMGui.fit(font, Component.translatable("cameramonitoring.screen.panel_auto_hint"), 268),
				left + 8, top + HEIGHT - 16, CMGui.TEXT_FAINT, false);
	}

	private void centred(GuiGraphicsExtractor graphics, int left, int right, int y, Component text) {
		// 34 px are kept free for the two 14 px stepper buttons plus gaps, and y + 3 centres the
		// text in the 14 px row.
		Component fitted = CMGui.fit(font, text, right - left - 34);
		graphics.text(font, fitted, (left + right - font.width(fitted)) / 2, y + 3, CMGui.TEXT, false);
	}

	private String linkedName() {
		// Uses the camera's name when the client knows it, otherwise its x y z coordinates, and an
		// empty string when nothing is linked.
		CameraSnapshot camera = linked.map(this::findByPos).orElse(null);
		if (camera != null) {
			return camera.name();
		}
		GlobalPos pos = linked.orElse(null);
		return pos == null ? "" : pos.pos().getX() + " " + pos.pos().getY() + " " + pos.pos().getZ();
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean isDouble) {
		double mouseX = event.x();
		double mouseY = event.y();
		int bodyTop = top + HEADER + 6;
		int bodyBottom = top + HEIGHT - 24;
		int listLeft = left + 6;
		if (mouseX >= listLeft && mouseX <= listLeft + LIST_WIDTH && mouseY >= bodyTop
				&& mouseY < bodyBottom) {
			// Maps the pointer to a list index; for example, mouseY = bodyTop + 45 with listScroll
			// 2 gives row 2 + 2 = 4.
			int row = (int) ((mouseY - bodyTop) / ROW_HEIGHT) + listScroll;
			List<CameraSnapshot> cameras = ClientState.cameras();
			// Clicks below the last camera fall through to the base class.
			if (row >= 0 && row < cameras.size()) {
				selected = cameras.get(row);
				ClientPacketHandler.click();
				// Rebuilding makes the link and rotation buttons reflect the new selection.
				rebuild();
				return true;
			}
		}
		return super.mouseClicked(event, isDouble);
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
		if (deltaY != 0) {
			// Moves exactly one row per wheel event whatever its size, and scrolls the list
			// wherever the pointer is; the render-time clamp enforces the upper limit.
			listScroll = Math.max(0, listScroll + (deltaY > 0 ? -1 : 1));
			return true;
		}
		return super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
	}

	@Override
	public boolean isPauseScreen() {
		// Keeps a single-player game running while the panel is open.
		return false;
	}
}
