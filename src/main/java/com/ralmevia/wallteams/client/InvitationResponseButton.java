/*
 * Small 14×15 button showing a short text label in a colour chosen by the caller, with a tooltip,
 * and running a Runnable when pressed. Drawing is bracketed by m_85836_() and m_85849_() on
 * m_280168_(), with a z translation of 100 in between, so the offset does not carry into later
 * drawing.
 */
package com.ralmevia.wallteams.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

final class InvitationResponseButton extends AbstractButton {
    static final int WIDTH = 14;
    static final int HEIGHT = 15;

    private final int labelColor;
    private final Runnable onPress;

    InvitationResponseButton(int x, int y, String label, int labelColor, Component tooltip, Runnable onPress) {
        super(x, y, WIDTH, HEIGHT, Component.m_237113_(label));
        this.labelColor = labelColor;
        this.onPress = onPress;
        this.m_257544_(Tooltip.m_257550_(tooltip));
    }

    @Override
    public void m_5691_() {
        this.onPress.run();
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = this.m_252754_();
        int y = this.m_252907_();
        // When f_93623_ is false the face is 0xFF8B8B8B; otherwise m_198029_() chooses the lighter
        // 0xFFE0E0E0 over 0xFFC6C6C6.
        int background = !this.f_93623_ ? 0xFF8B8B8B : this.m_198029_() ? 0xFFE0E0E0 : 0xFFC6C6C6;
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(0.0F, 0.0F, 100.0F);
        // The full-width black block stops 2 rows above the bottom. The next strip fills those
        // last 2 rows inset by 1 pixel on each side, so the bottom corners stay open.
        graphics.m_280509_(x, y, x + this.f_93618_, y + this.f_93619_ - 2, 0xFF000000);
        graphics.m_280509_(x + 1, y + this.f_93619_ - 2, x + this.f_93618_ - 1, y + this.f_93619_, 0xFF000000);
        graphics.m_280509_(x + 1, y, x + this.f_93618_ - 1, y + this.f_93619_ - 2, background);
        graphics.m_280509_(x + 1, y, x + 2, y + this.f_93619_ - 3, this.f_93623_ ? 0xFFFFFFFF : 0xFFB0B0B0);
        graphics.m_280509_(x + this.f_93618_ - 2, y + 1, x + this.f_93618_ - 1, y + this.f_93619_ - 2, 0xFF555555);
        graphics.m_280509_(x + 2, y + this.f_93619_ - 3, x + this.f_93618_ - 2, y + this.f_93619_ - 2, 0xFF555555);
        // labelColor is used only while f_93623_ is true; otherwise the label is a fixed
        // 0xFF555555.
        graphics.m_280653_(
                Minecraft.m_91087_().f_91062_,
                this.m_6035_(),
                x + this.f_93618_ / 2,
                y + 1,
                this.f_93623_ ? this.labelColor : 0xFF555555
        );
        // Must pair with the earlier m_85836_() call, so the z translation is undone before other
        // widgets draw.
        graphics.m_280168_().m_85849_();
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) {
        this.m_168802_(output);
    }
}
