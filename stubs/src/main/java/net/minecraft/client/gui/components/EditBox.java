// Stand-in for Minecraft's EditBox: a one-line text field kept within a maximum length and a filter.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/**
 * Text changes only at its end here: typing appends and Backspace (259) drops the last character.
 * There is no cursor, selection, Delete, arrow or clipboard key, unlike Minecraft's EditBox, which
 * edits at a movable cursor.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;
    private Consumer<String> responder;
    private Predicate<String> filter = text -> true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setMaxLength: a longer value is cut to it. */
    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            changed();
        }
    }

    /** setHint: shown while the box is empty and not focused. */
    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    /** setResponder: called with the new value after each change. */
    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    /** setFilter: a change whose result it refuses does not happen. */
    public void m_94153_(Predicate<String> filter) {
        this.filter = filter;
    }

    /** setValue */
    public void m_94144_(String text) {
        if (filter.test(text)) {
            value = text.length() > maxLength ? text.substring(0, maxLength) : text;
            changed();
        }
    }

    /** getValue */
    public String m_94155_() {
        return value;
    }

    /** tick: only the cursor blink, which is not drawn here. */
    public void m_94120_() {
    }

    @Override
    public boolean charTyped(char character) {
        if (!takesInput() || character < ' ' || character == 127 || character == '\u00a7') {
            return false;
        }
        edit(value.length() < maxLength ? value + character : value);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!takesInput() || keyCode != 259) {
            return false;
        }
        if (!value.isEmpty()) {
            edit(value.substring(0, value.length() - 1));
        }
        return true;
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_();
        int y = m_252907_();
        graphics.m_280509_(x - 1, y - 1, x + f_93618_ + 1, y + f_93619_ + 1, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.m_280509_(x, y, x + f_93618_, y + f_93619_, 0xFF000000);
        int textY = y + (f_93619_ - 8) / 2;
        if (value.isEmpty() && hint != null && !m_93696_()) {
            graphics.m_280614_(font, hint, x + 4, textY, 0x707070, false);
        } else {
            // Shows the end of the value that fits, where Minecraft shows a window kept around the
            // cursor, and draws no cursor.
            graphics.m_280056_(font, font.tailThatFits(value, f_93618_ - 8), x + 4, textY, 0xE0E0E0, true);
        }
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) {
        output.add(m_6035_());
    }

    private boolean takesInput() {
        return f_93624_ && m_93696_();
    }

    private void edit(String next) {
        if (!next.equals(value) && filter.test(next)) {
            value = next;
            changed();
        }
    }

    private void changed() {
        if (responder != null) {
            responder.accept(value);
        }
    }
}
