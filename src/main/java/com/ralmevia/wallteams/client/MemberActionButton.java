/*
 * A small 14 by 15 button that paints its own bevelled look, shows the tooltip given at
 * construction and runs the caller's Runnable when pressed.
 */
package com.ralmevia.wallteams.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

final class MemberActionButton extends AbstractButton {
    static final int WIDTH = 14;
    static final int HEIGHT = 15;

    /**
     * Used only while active; an inactive button draws its label in dark grey.
     */
    private final int labelColor;
    private final Runnable onPress;

    MemberActionButton(int x, int y, String label, int labelColor, Component tooltip, Runnable onPress) {
        super(x, y, WIDTH, HEIGHT, Component.m_237113_(label));
        this.labelColor = labelColor;
        this.onPress = onPress;
        m_257544_(Tooltip.m_257550_(tooltip));
    }

    @Override
    public void m_5691_() {
        onPress.run();
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Paints a black outline with cut top corners, the body, light and dark bevel edges, then
        // the centred label.
        int x = m_252754_();
        int y = m_252907_();
        // The body is dark grey when inactive, otherwise one of two lighter greys picked by whether
        // it is hovered.
        int body = !f_93623_ ? 0xFF8B8B8B : m_198029_() ? 0xFFE0E0E0 : 0xFFC6C6C6;

        // The offset of 100 on the third axis holds only until the matching call at the end, so it
        // does not carry into later drawing.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(0.0F, 0.0F, 100.0F);
        graphics.m_280509_(x + 1, y, x + f_93618_ - 1, y + 2, 0xFF000000);
        graphics.m_280509_(x, y + 2, x + f_93618_, y + f_93619_, 0xFF000000);
        graphics.m_280509_(x + 1, y + 2, x + f_93618_ - 1, y + f_93619_, body);
        // Left and top edges are light and the right edge is dark. Both light edges fade to
        // 0xFFB0B0B0 when inactive.
        graphics.m_280509_(x + 2, y + 2, x + f_93618_ - 2, y + 3, f_93623_ ? 0xFFFFFFFF : 0xFFB0B0B0);
        graphics.m_280509_(x + 1, y + 3, x + 2, y + f_93619_, f_93623_ ? 0xFFFFFFFF : 0xFFB0B0B0);
        graphics.m_280509_(x + f_93618_ - 2, y + 3, x + f_93618_ - 1, y + f_93619_, 0xFF555555);
        graphics.m_280653_(Minecraft.m_91087_().f_91062_, m_6035_(), x + f_93618_ / 2, y + 4,
                f_93623_ ? labelColor : 0xFF555555);
        graphics.m_280168_().m_85849_();
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) {
        m_168802_(output);
    }
}
