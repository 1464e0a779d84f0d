// Stand-in for Xaero Minimap's MinecraftServerData: the minimap's per-server data, present while the mod is loaded.
package xaero.common.server;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.MinecraftServer;
import xaero.common.server.radar.tracker.SyncedPlayerTrackerSystemManager;

public class MinecraftServerData {
    private static final Map<MinecraftServer, MinecraftServerData> DATA = new WeakHashMap<>();
    private final SyncedPlayerTrackerSystemManager manager = new SyncedPlayerTrackerSystemManager();

    public static MinecraftServerData get(MinecraftServer server) {
        return DATA.get(server);
    }

    public static void install(MinecraftServer server) {
        DATA.put(server, new MinecraftServerData());
    }

    public SyncedPlayerTrackerSystemManager getSyncedPlayerTrackerSystemManager() {
        return manager;
    }
}
