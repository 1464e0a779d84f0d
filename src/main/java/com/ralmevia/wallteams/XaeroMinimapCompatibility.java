/*
 * Hooks team tracking into Xaero's Minimap only when that mod is loaded. It loads the bridge class
 * by name through reflection, so this class has no direct reference to it.
 */
package com.ralmevia.wallteams;

import java.lang.reflect.Method;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.ModList;

public final class XaeroMinimapCompatibility {
    private static final String XAERO_MOD_ID = "xaerominimap";
    private static final String BRIDGE_CLASS =
            "com.ralmevia.wallteams.compat.xaero.XaeroSyncedPlayerTrackerBridge";

    private XaeroMinimapCompatibility() {}

    public static void register(MinecraftServer server, TeamSavedData data) {
        // Without the minimap mod there is nothing to register.
        if (!ModList.get().isLoaded(XAERO_MOD_ID)) return;
        try {
            // Loads and initializes the bridge with this class's loader, then calls its static
            // register(MinecraftServer, TeamSavedData).
            Class<?> bridge = Class.forName(
                    BRIDGE_CLASS, true, XaeroMinimapCompatibility.class.getClassLoader());
            Method register = bridge.getMethod(
                    "register", MinecraftServer.class, TeamSavedData.class);
            register.invoke(null, server, data);
        } catch (ReflectiveOperationException | LinkageError exception) {
            WallTeams.LOGGER.warn(
                    "WaLL Teams: Xaero Minimap was detected, but team tracking could not be registered.",
                    exception);
        }
    }
}
