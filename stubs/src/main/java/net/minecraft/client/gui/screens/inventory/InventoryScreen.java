// Stand-in for Minecraft's InventoryScreen: the player's inventory panel with the player's model.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class InventoryScreen extends AbstractContainerScreen {
    private final Player player;

    public InventoryScreen(Player player) {
        super(Component.m_237115_("container.crafting"));
        this.player = player;
    }

    /** renderEntityInInventoryFollowsMouse: records the entity's model standing at x, y. */
    public static void m_274545_(GuiGraphics graphics, int x, int y, int scale, float mouseX, float mouseY,
                                 LivingEntity entity) {
        // Only records the model and ignores the mouse offsets, while Minecraft turns the drawn
        // entity toward the pointer.
        graphics.model(x, y, scale, entity);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        graphics.m_280509_(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
        if (player != null) {
            m_274545_(graphics, leftPos + 51, topPos + 75, 30, leftPos + 51 - mouseX, topPos + 25 - mouseY, player);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
}
