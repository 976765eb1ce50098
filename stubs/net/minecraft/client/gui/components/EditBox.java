// Stand-in for Minecraft's EditBox, written for this project: a one-line text field with a cursor and a
// selection (between the highlight position and the cursor). Typed characters replace the selection;
// Backspace/Delete, Left/Right, Home/End edit and move while it is focused.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private int highlightPos;
    private boolean bordered = true;
    private int textColor = 0xFFE0E0E0;
    @Nullable
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() {
        return value;
    }

    /** Sets the text (cut to the maximum length) and puts the cursor at its end. */
    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        moveCursorTo(value.length(), false);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            setValue(value);
        }
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /** Shown while the field is empty. */
    public void setHint(Component hint) {
        this.hint = hint;
    }

    public int getCursorPosition() {
        return cursorPos;
    }

    public void setCursorPosition(int pos) {
        cursorPos = Math.max(0, Math.min(value.length(), pos));
    }

    public void setHighlightPos(int pos) {
        highlightPos = Math.max(0, Math.min(value.length(), pos));
    }

    /** Puts text in place of the selection (or at the cursor), as much as the maximum length lets in. */
    public void insertText(String text) {
        int start = Math.min(cursorPos, highlightPos);
        int end = Math.max(cursorPos, highlightPos);
        int room = maxLength - value.length() + (end - start);
        String inserted = text.length() > room ? text.substring(0, Math.max(0, room)) : text;
        value = value.substring(0, start) + inserted + value.substring(end);
        moveCursorTo(start + inserted.length(), false);
    }

    /** Deletes the selection, or else one character before (-1) or after (1) the cursor. */
    private void deleteChars(int direction) {
        if (cursorPos == highlightPos) {
            int other = cursorPos + direction;
            if (other < 0 || other > value.length()) {
                return;
            }
            setHighlightPos(other);
        }
        insertText("");
    }

    private boolean canConsumeInput() {
        return visible && active && isFocused();
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!canConsumeInput() || Character.isISOControl(event.codepoint())) {
            return false;
        }
        insertText(event.codepointAsString());
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!canConsumeInput()) {
            return false;
        }
        switch (event.key()) {
            case InputConstants.KEY_BACKSPACE -> deleteChars(-1);
            case InputConstants.KEY_DELETE -> deleteChars(1);
            case InputConstants.KEY_LEFT -> moveCursorTo(cursorPos - 1, event.hasShiftDown());
            case InputConstants.KEY_RIGHT -> moveCursorTo(cursorPos + 1, event.hasShiftDown());
            case InputConstants.KEY_HOME -> moveCursorTo(0, event.hasShiftDown());
            case InputConstants.KEY_END -> moveCursorTo(value.length(), event.hasShiftDown());
            default -> {
                return false;
            }
        }
        return true;
    }

    private void moveCursorTo(int pos, boolean extendSelection) {
        setCursorPosition(pos);
        if (!extendSelection) {
            setHighlightPos(cursorPos);
        }
    }

    /** A click puts the cursor at the character clicked. */
    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        int offset = (int) event.x() - textX();
        moveCursorTo(font.plainSubstrByWidth(value, Math.max(0, offset)).length(), false);
    }

    private int textX() {
        return bordered ? getX() + 4 : getX();
    }

    /** Draws the end of the text that fits (or the hint while empty). */
    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (bordered) {
            graphics.fill(getX() - 1, getY() - 1, getX() + width + 1, getY() + height + 1, isFocused() ? -1 : 0xFFA0A0A0);
            graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
        }
        int innerWidth = bordered ? width - 8 : width;
        int textY = bordered ? getY() + (height - 8) / 2 : getY();
        if (value.isEmpty()) {
            if (hint != null) {
                graphics.text(font, hint, textX(), textY, 0xFF808080, false);
            }
            return;
        }
        String shown = value;
        while (font.width(shown) > innerWidth && !shown.isEmpty()) {
            shown = shown.substring(1);
        }
        graphics.text(font, shown, textX(), textY, textColor, true);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(Component.literal(value));
    }
}
