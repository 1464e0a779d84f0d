// Stand-in for Minecraft's Screen: a full-window GUI with widgets, focus, pointer and key handling.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<AbstractWidget> renderables = new ArrayList<>();
    private GuiEventListener focused;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** Sizes the screen and runs its init on empty widget lists (Minecraft.m_91152_ does this). */
    public final void initAt(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        setFocusedListener(null);
        children.clear();
        renderables.clear();
        m_7856_();
    }

    /** init */
    protected void m_7856_() {
    }

    /** tick */
    public void m_86600_() {
    }

    /** render: draws the visible widgets, then the tooltip of the one under the pointer. */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : List.copyOf(renderables)) {
            widget.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
        for (AbstractWidget widget : renderables) {
            if (widget.f_93624_ && widget.hovered() && widget.tooltip() != null) {
                graphics.tooltip(widget.tooltip().message(), mouseX + 12, mouseY - 12);
                break;
            }
        }
    }

    /** onClose */
    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    /** isPauseScreen */
    public boolean m_7043_() {
        return true;
    }

    /** addRenderableWidget */
    protected <T extends AbstractWidget> T m_142416_(T widget) {
        addListener(widget);
        return widget;
    }

    /** setInitialFocus */
    protected void m_264313_(GuiEventListener listener) {
        setFocusedListener(listener);
    }

    /** renderBackground */
    public void m_280273_(GuiGraphics graphics) {
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    /** keyPressed: Escape closes; any other key goes to the focused widget. */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) {
            m_7379_();
            return true;
        }
        return focused != null && focused.keyPressed(keyCode, scanCode, modifiers);
    }

    /** mouseClicked: the first active, visible widget under the pointer takes focus and gets the click. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.isMouseOver(mouseX, mouseY)) {
                setFocusedListener(child);
                return child.mouseClicked(mouseX, mouseY, button);
            }
        }
        return false;
    }

    /** mouseScrolled: goes to the widget under the pointer. */
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.isMouseOver(mouseX, mouseY)) {
                return child.mouseScrolled(mouseX, mouseY, delta);
            }
        }
        return false;
    }

    /** A typed character goes to the focused widget. */
    public boolean charTyped(char character) {
        return focused != null && focused.charTyped(character);
    }

    /** Adds a widget (ScreenEvent.Init.Post listeners add theirs through this). */
    public void addListener(GuiEventListener listener) {
        children.add(listener);
        if (listener instanceof AbstractWidget widget) {
            renderables.add(widget);
        }
    }

    public List<GuiEventListener> listeners() {
        return List.copyOf(children);
    }

    public Component getTitle() {
        return f_96539_;
    }

    private void setFocusedListener(GuiEventListener listener) {
        if (focused != null && focused != listener) {
            focused.setFocused(false);
        }
        focused = listener;
        if (listener != null) {
            listener.setFocused(true);
        }
    }
}
