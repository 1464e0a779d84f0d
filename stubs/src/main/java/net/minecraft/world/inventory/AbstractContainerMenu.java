// Stand-in for Minecraft's AbstractContainerMenu: an open menu that receives slot clicks.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public abstract ItemStack m_7648_(Player player, int index);

    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
    }
}
