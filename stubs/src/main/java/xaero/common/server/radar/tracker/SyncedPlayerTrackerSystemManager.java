// Stand-in for Xaero Minimap's SyncedPlayerTrackerSystemManager: the registered tracker systems by key.
package xaero.common.server.radar.tracker;

import java.util.LinkedHashMap;
import java.util.Map;

public class SyncedPlayerTrackerSystemManager {
    private final Map<String, ISyncedPlayerTrackerSystem> systems = new LinkedHashMap<>();

    public void register(String key, ISyncedPlayerTrackerSystem system) {
        systems.put(key, system);
    }

    public Map<String, ISyncedPlayerTrackerSystem> getSystems() {
        return systems;
    }
}
