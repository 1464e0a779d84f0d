/*
 * Connects the team data to Xaero Minimap's server-side synced player tracker. register looks up
 * Xaero's per-server data and installs one bridge under REGISTRY_KEY. After that, getTrackingLevel
 * answers each viewer/tracked pair by delegating to XaeroTeamTrackingPolicy with the TeamSavedData
 * captured at registration.
 */
package com.ralmevia.wallteams.compat.xaero;

import com.ralmevia.wallteams.TeamSavedData;
import com.ralmevia.wallteams.WallTeams;
import com.ralmevia.wallteams.XaeroTeamTrackingPolicy;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

import xaero.common.server.MinecraftServerData;
import xaero.common.server.radar.tracker.ISyncedPlayerTrackerSystem;

/** Publishes WaLL Teams' roster to Xaero Minimap through its server API. */
public final class XaeroSyncedPlayerTrackerBridge implements ISyncedPlayerTrackerSystem {
    public static final String REGISTRY_KEY = "wallteams";
    private final TeamSavedData teams;

    /**
     * Instances are created only through register, so each one is bound to the TeamSavedData
     * passed there.
     */
    private XaeroSyncedPlayerTrackerBridge(TeamSavedData teams) {
        this.teams = teams;
    }

    public static void register(MinecraftServer server, TeamSavedData teams) {
        MinecraftServerData data = MinecraftServerData.get(server);
        // With no Xaero data for this server, nothing is registered and only a warning is logged,
        // so team tracking stays off.
        if (data == null) {
            WallTeams.LOGGER.warn("WaLL Teams: Xaero Minimap server data is unavailable; team tracking was not registered.");
            return;
        }
        data.getSyncedPlayerTrackerSystemManager()
                .register(REGISTRY_KEY, new XaeroSyncedPlayerTrackerBridge(teams));
    }

    @Override
    public int getTrackingLevel(Player viewer, Player tracked) {
        return XaeroTeamTrackingPolicy.trackingLevel(
            teams,
            viewer.m_20148_(),
            tracked.m_20148_()
        );
    }

    @Override
    public boolean isPartySystem() {
        return true;
    }
}
