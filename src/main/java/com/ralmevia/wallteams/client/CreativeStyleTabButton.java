/*
 * Tab-shaped button drawn from the vanilla creative inventory tab sheet, with either an item or a
 * 22×22 texture as its icon. The selected flag is stored inverted in f_93623_, and that flag picks
 * the sheet row. renderManuallyOnTop() skips drawing in the normal widget pass so a caller can
 * call renderBody() itself. clipBodyAt() bounds the drawn body at a given y. A press runs the
 * supplied Runnable.
 */
package com.ralmevia.wallteams.client;

import com.ralmevia.wallteams.WallTeams;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

final class CreativeStyleTabButton extends AbstractButton {
    static final int WIDTH = 26;
    static final int HEIGHT = 32;
    /**
     * WIDTH plus 2: the x step between neighbouring tabs.
     */
    static final int SPACING = 28;

    private static final ResourceLocation TABS_TEXTURE = ResourceLocation.m_214293_(
            "minecraft",
            "textures/gui/container/creative_inventory/tabs.png"
    );
    static final ResourceLocation TEAMS_ICON_TEXTURE =
            ResourceLocation.m_214293_(WallTeams.MOD_ID, "textures/gui/icon_on_inventory.png");

    private final ItemStack itemIcon;
    private final ResourceLocation textureIcon;
    private final int textureColumn;
    private final Runnable onPress;
    private boolean renderInScreenPass = true;
    /**
     * Integer.MAX_VALUE means no clipping, since no bottom edge can exceed it.
     */
    private int clipBottom = Integer.MAX_VALUE;

    CreativeStyleTabButton(
            int x,
            int y,
            int textureColumn,
            boolean selected,
            ItemStack icon,
            Component description,
            Runnable onPress
    ) {
        super(x, y, WIDTH, HEIGHT, description);
        this.textureColumn = textureColumn;
        this.itemIcon = icon;
        // Exactly one of itemIcon and textureIcon is non-null; renderBody chooses by testing
        // itemIcon.
        this.textureIcon = null;
        this.onPress = onPress;
        // Stored inverted: a selected tab gets f_93623_ false.
        this.f_93623_ = !selected;
        this.m_257544_(Tooltip.m_257550_(description));
    }

    CreativeStyleTabButton(
            int x,
            int y,
            int textureColumn,
            boolean selected,
            ResourceLocation icon,
            Component description,
            Runnable onPress
    ) {
        super(x, y, WIDTH, HEIGHT, description);
        this.textureColumn = textureColumn;
        this.itemIcon = null;
        this.textureIcon = icon;
        this.onPress = onPress;
        this.f_93623_ = !selected;
        this.m_257544_(Tooltip.m_257550_(description));
    }

    CreativeStyleTabButton renderManuallyOnTop() {
        // Returns this so it can be chained onto the constructor call.
        this.renderInScreenPass = false;
        return this;
    }

    CreativeStyleTabButton clipBodyAt(int bottom) {
        this.clipBottom = bottom;
        return this;
    }

    @Override
    public void m_5691_() {
        this.onPress.run();
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!this.renderInScreenPass) {
            return;
        }
        // Cut off the part of the tab that would overlap the screen body
        if (this.clipBottom < this.m_252907_() + this.f_93619_) {
            // Bounded only when clipBottom lies above the bottom edge. For example, if m_252907_()
            // plus f_93619_ is 42 and clipBottom is 30, the last 12 rows are cut. m_280618_ ends
            // the bound set by m_280588_.
            graphics.m_280588_(this.m_252754_(), this.m_252907_(), this.m_252754_() + this.f_93618_, this.clipBottom);
            renderBody(graphics);
            graphics.m_280618_();
        } else {
            renderBody(graphics);
        }
    }

    void renderBody(GuiGraphics graphics) {
        // The column selects the sheet x offset: column 1 reads from x 26.
        int textureX = this.textureColumn * WIDTH;
        // An unselected tab (f_93623_ true) reads row 0 and a selected one row 32.
        int textureY = this.f_93623_ ? 0 : HEIGHT;
        graphics.m_280218_(TABS_TEXTURE, this.m_252754_(), this.m_252907_(), textureX, textureY, WIDTH, HEIGHT);
        if (this.itemIcon != null) {
            // Item icons are offset by (5, 8). Texture icons are offset by (2, 5) and drawn 22×22
            // from a 22×22 image.
            graphics.m_280480_(this.itemIcon, this.m_252754_() + 5, this.m_252907_() + 8);
        } else {
            graphics.m_280163_(this.textureIcon, this.m_252754_() + 2, this.m_252907_() + 5, 0.0F, 0.0F, 22, 22, 22, 22);
        }
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) {
        this.m_168802_(output);
    }
}
