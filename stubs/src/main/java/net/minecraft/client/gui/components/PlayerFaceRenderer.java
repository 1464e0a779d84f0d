// Stand-in for Minecraft's PlayerFaceRenderer: draws (here records) a player's face from a skin.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public final class PlayerFaceRenderer {
    private PlayerFaceRenderer() {
    }

    /** draw */
    public static void m_280354_(GuiGraphics graphics, ResourceLocation skin, int x, int y, int size) {
        graphics.face(skin, Minecraft.m_91087_().m_91109_().ownerOf(skin), x, y, size);
    }
}
