/*
 * Decides how much one player may track another on the minimap: a pair on the same team gets
 * TEAM_TRACKING, and every other case gets NO_TRACKING.
 */
package com.ralmevia.wallteams;

import java.util.UUID;

public final class XaeroTeamTrackingPolicy {
    /**
     * Levels are plain ints; only 0 and 2 are produced here.
     */
    public static final int NO_TRACKING = 0;
    public static final int TEAM_TRACKING = 2;

    private XaeroTeamTrackingPolicy() {}

    public static int trackingLevel(TeamSavedData data, UUID viewerId, UUID targetId) {
        // Null inputs and a player viewing themselves give no tracking.
        if (data == null || viewerId == null || targetId == null || viewerId.equals(targetId)) {
            return NO_TRACKING;
        }
        UUID viewerTeam = data.getTeamForPlayer(viewerId).map(Team::id).orElse(null);
        UUID targetTeam = data.getTeamForPlayer(targetId).map(Team::id).orElse(null);
        // A player without a team maps to null, so two teamless players never match. For example,
        // both on team T gives 2, while one on T and one on no team gives 0.
        return viewerTeam != null && viewerTeam.equals(targetTeam)
                ? TEAM_TRACKING
                : NO_TRACKING;
    }
}
