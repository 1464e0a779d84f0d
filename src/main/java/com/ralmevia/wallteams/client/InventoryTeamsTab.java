/*
 * After the player inventory screen initialises, adds two tab buttons above it. One is a selected
 * Inventory tab in column 0 with a no-op action. The other is a Teams tab in column 1 that opens
 * TeamsScreen and passes it the inventory screen. Any other screen is ignored.
 */
package com.ralmevia.wallteams.client;

import com.ralmevia.wallteams.WallTeams;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = WallTeams.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class InventoryTeamsTab {
    private InventoryTeamsTab() {
    }

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof InventoryScreen inventoryScreen)) {
            return;
        }

        int tabX = inventoryScreen.getGuiLeft();
        // The 32-pixel tab starts 28 pixels above the screen top, so it overlaps the screen by 4:
        // with getGuiTop() 50, tabY is 22 and the tab reaches 54.
        int tabY = inventoryScreen.getGuiTop() - CreativeStyleTabButton.HEIGHT + 4;

        // Its action does nothing, because the inventory screen is already open.
        CreativeStyleTabButton selectedInventoryTab = new CreativeStyleTabButton(
                tabX,
                tabY,
                0,
                true,
                new ItemStack(Items.f_41960_),
                Component.m_237115_("gui.wallteams.inventory"),
                () -> { }
        );
        event.addListener(selectedInventoryTab);

        // Clipped at getGuiTop(), so with tabY 22 and top 50 only 28 of its 32 rows are drawn,
        // leaving its lower part off the screen body.
        CreativeStyleTabButton teamsTab = new CreativeStyleTabButton(
                tabX + CreativeStyleTabButton.SPACING,
                tabY,
                1,
                false,
                CreativeStyleTabButton.TEAMS_ICON_TEXTURE,
                Component.m_237115_("gui.wallteams.team"),
                () -> Minecraft.m_91087_().m_91152_(new TeamsScreen(inventoryScreen))
        ).clipBodyAt(inventoryScreen.getGuiTop());
        event.addListener(teamsTab);
    }
}
