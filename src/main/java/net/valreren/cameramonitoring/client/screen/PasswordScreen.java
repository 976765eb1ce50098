package net.valreren.cameramonitoring.client.screen;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.valreren.cameramonitoring.client.CMGui;
import net.valreren.cameramonitoring.client.widget.CMButton;
import net.valreren.cameramonitoring.network.CMNetwork;
import net.valreren.cameramonitoring.network.c2s.AuthenticateC2S;
import net.valreren.cameramonitoring.network.s2c.RequestPasswordS2C;

/**
 * The password prompt for a locked device.
 *
 * <p>One field and nothing else: the device name, the remaining attempt count
 * and any lockout.</p>
 */
public class PasswordScreen extends Screen {

	private static final int WIDTH = 200;

	private static final int HEIGHT = 96;

	private final RequestPasswordS2C prompt;

	private EditBox input;

	private int left;

	private int top;

	public PasswordScreen(RequestPasswordS2C prompt) {
		super(Component.translatable("cameramonitoring.screen.password"));
		this.prompt = prompt;
	}

	@Override
	protected void init() {
		this.left = (width - WIDTH) / 2;
		this.top = (height - HEIGHT) / 2;

		// Borderless; the frame around it is drawn in extractBackground.
		this.input = new EditBox(font, left + 12, top + 46, WIDTH - 24, 16, Component.empty());
		// Input longer than 64 characters is refused by the field.
		input.setMaxLength(AuthenticateC2S.MAX_PASSWORD_LENGTH);
		input.setBordered(false);
		input.setTextColor(CMGui.TEXT);
		input.setHint(Component.translatable("cameramonitoring.hint.password"));
		addRenderableWidget(input);
		setInitialFocus(input);

		// Taken from the prompt when the screen opens; nothing on this screen counts the lockout
		// down.
		boolean lockedOut = prompt.lockoutSeconds() > 0;

		CMButton submit = new CMButton(left + 12, top + HEIGHT - 26, (WIDTH - 30) / 2, 16,
				Component.translatable("cameramonitoring.button.unlock"), CMButton.Style.CONFIRM, this::submit);
		// Greyed while locked out.
		submit.active = !lockedOut;
		addRenderableWidget(submit);

		addRenderableWidget(new CMButton(left + WIDTH / 2 + 3, top + HEIGHT - 26, (WIDTH - 30) / 2, 16,
				Component.translatable("cameramonitoring.button.cancel"), CMButton.Style.QUIET, this::onClose));
	}

	private void submit() {
		String password = input.getValue();
		// An empty field, or one typed during a lockout, sends nothing and the prompt stays open.
		if (password.isEmpty() || prompt.lockoutSeconds() > 0) {
			return;
		}
		// The password is sent to the server and the field is cleared before closing.
		CMNetwork.sendToServer(new AuthenticateC2S(prompt.device(), password, prompt.context()));
		input.setValue("");
		onClose();
	}

	@Override
	public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float deltaTicks) {
		super.extractBackground(graphics, mouseX, mouseY, deltaTicks);
		CMGui.panel(graphics, left, top, WIDTH, HEIGHT);

		graphics.fill(left, top, left + WIDTH, top + 20, CMGui.PANEL_RAISED);
		graphics.horizontalLine(left, left + WIDTH, top + 20, CMGui.WARN);
		graphics.text(font, Component.translatable("cameramonitoring.screen.locked"), left + 8, top + 6,
				CMGui.WARN, false);

		graphics.text(font, Component.translatable("cameramonitoring.screen.device", prompt.deviceName()),
				left + 12, top + 28, CMGui.TEXT_DIM, false);

		// A lockout message takes the place of the attempt count. A negative attemptsLeft shows
		// neither.
		if (prompt.lockoutSeconds() > 0) {
			graphics.text(font,
					Component.translatable("cameramonitoring.screen.locked_out", prompt.lockoutSeconds()),
					left + 12, top + 36, CMGui.ALERT, false);
		} else if (prompt.attemptsLeft() >= 0) {
			graphics.text(font,
					Component.translatable("cameramonitoring.screen.attempts_left", prompt.attemptsLeft()),
					left + 12, top + 36, CMGui.ALERT, false);
		}

		// Frame around the borderless input field.
		CMGui.panel(graphics, left + 9, top + 43, WIDTH - 18, 22, CMGui.PANEL_SUNKEN, CMGui.ACCENT_DIM);
	}

	@Override
	public boolean keyPressed(KeyEvent event) {
		int key = event.key();
		// Enter and keypad Enter submit.
		if (key == 40 || key == 88) {
			submit();
			return true;
		}
		return super.keyPressed(event);
	}

	@Override
	public boolean isPauseScreen() {
		return false;
	}
}
