// Stand-in for Xaero Minimap's ISyncedPlayerTrackerSystem: decides how far one player tracks another.
package xaero.common.server.radar.tracker;

import net.minecraft.world.entity.player.Player;

public interface ISyncedPlayerTrackerSystem {
    int getTrackingLevel(Player viewer, Player tracked);

    boolean isPartySystem();
}
