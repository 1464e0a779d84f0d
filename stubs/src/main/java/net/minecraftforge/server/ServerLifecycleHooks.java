// Stand-in for Forge's ServerLifecycleHooks: the server that is running now.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    private ServerLifecycleHooks() {
    }

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /** Console-facing: the running server, or null once it stops. */
    public static void setCurrentServer(MinecraftServer server) {
        currentServer = server;
    }
}
