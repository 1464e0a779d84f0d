// Stand-in for Minecraft's DefaultPlayerSkin: the built-in skin picked from a player's UUID.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public final class DefaultPlayerSkin {
    private DefaultPlayerSkin() {
    }

    /** getDefaultSkin */
    public static ResourceLocation m_118627_(UUID id) {
        return ResourceLocation.m_214293_("minecraft", slim(id) ? "textures/entity/alex.png" : "textures/entity/steve.png");
    }

    /** getSkinModelName */
    public static String m_118629_(UUID id) {
        return slim(id) ? "slim" : "default";
    }

    private static boolean slim(UUID id) {
        return (id.hashCode() & 1) == 1;
    }
}
