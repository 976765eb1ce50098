// Stand-in for Minecraft's chat Component, written for this project.
package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

public interface Component {
    /** The plain text, with translation keys resolved from the loaded language. */
    String getString();

    Style getStyle();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }

    /** The text as it is laid out for drawing. */
    default FormattedCharSequence getVisualOrderText() {
        String text = getString();
        return () -> text;
    }

    default MutableComponent copy() {
        MutableComponent self = (MutableComponent) this;
        MutableComponent copy = new MutableComponent(self.text, self.key, self.args);
        copy.setStyle(self.getStyle());
        self.siblings.forEach(copy::append);
        return copy;
    }
}
