// Stand-in for Minecraft's GuiEventListener: something on a screen that takes the pointer, keys and focus.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    /** Whether a click at this point reaches this listener (active, visible and under the pointer). */
    default boolean isMouseOver(double mouseX, double mouseY) {
        return false;
    }

    default boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        return false;
    }

    default boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    default boolean charTyped(char character) {
        return false;
    }

    default void setFocused(boolean focused) {
    }

    /** isFocused */
    default boolean m_93696_() {
        return false;
    }
}
