/*
 * Fixed 20×18 button drawn entirely from filled rectangles plus a label, giving a bevelled look. A
 * press runs the given Runnable. When f_93623_ is false the face is darker grey and the top-left
 * highlight is dimmed; otherwise m_198029_() chooses between the lighter and normal face colours.
 */
package com.ralmevia.wallteams.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

final class InventoryStyleArrowButton extends AbstractButton {
    static final int WIDTH = 20;
    static final int HEIGHT = 18;

    private final Runnable onPress;

    InventoryStyleArrowButton(int x, int y, Component label, Runnable onPress) {
        super(x, y, WIDTH, HEIGHT, label);
        this.onPress = onPress;
    }

    @Override
    public void m_5691_() {
        this.onPress.run();
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = this.m_252754_();
        int y = this.m_252907_();
        int background = !this.f_93623_ ? 0xFF8B8B8B : this.m_198029_() ? 0xFFE0E0E0 : 0xFFC6C6C6;
        // Two overlapping black rectangles, each one pixel shorter on a different axis, leave the
        // four corner pixels undrawn, which rounds the outline.
        graphics.m_280509_(x + 1, y, x + this.f_93618_ - 1, y + this.f_93619_, 0xFF000000);
        graphics.m_280509_(x, y + 1, x + this.f_93618_, y + this.f_93619_ - 1, 0xFF000000);
        graphics.m_280509_(x + 1, y + 1, x + this.f_93618_ - 1, y + this.f_93619_ - 1, background);
        // One-pixel top and left lines are light while bottom and right are dark grey.
        graphics.m_280509_(x + 2, y + 2, x + this.f_93618_ - 2, y + 3, this.f_93623_ ? 0xFFFFFFFF : 0xFFB0B0B0);
        graphics.m_280509_(x + 2, y + 2, x + 3, y + this.f_93619_ - 2, this.f_93623_ ? 0xFFFFFFFF : 0xFFB0B0B0);
        graphics.m_280509_(x + 2, y + this.f_93619_ - 3, x + this.f_93618_ - 2, y + this.f_93619_ - 2, 0xFF555555);
        graphics.m_280509_(x + this.f_93618_ - 3, y + 2, x + this.f_93618_ - 2, y + this.f_93619_ - 2, 0xFF555555);
        // The label x is the middle of the button, x + 10 for the fixed width of 20.
        graphics.m_280653_(
                Minecraft.m_91087_().f_91062_,
                this.m_6035_(),
                x + this.f_93618_ / 2,
                y + 5,
                this.f_93623_ ? 0xFF404040 : 0xFF555555
        );
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) {
        this.m_168802_(output);
    }
}
