/*
 * Tracks which team's chat each administrator is watching, in a static concurrent map from
 * administrator UUID to team UUID. toggleMonitor checks the admin chat permission and resolves the
 * team by internal name before flipping the entry. TeamChatService.distribute reads recipients to
 * relay each message, and removeTeam drops every watcher of a given team.
 */
package com.ralmevia.wallteams;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

public final class TeamChatMonitor {

    /**
     * Each administrator watches at most one team, so putting a new team replaces the previous
     * one.
     */
    private static final Map<UUID, UUID> MONITORED_TEAMS = new ConcurrentHashMap<>();

    private TeamChatMonitor() {}

    /**
     * Returns 0 after sending an error when permission or the team lookup fails, and 1 whether
     * monitoring was turned on or off.
     */
    public static int toggleMonitor(ServerPlayer administrator, String requestedTeamName) {
        if (!TeamPermissions.canUseAdmin(administrator.m_20203_(), TeamPermissions.ADMIN_CHAT)) {
            TeamMessages.sendErrorKey(administrator, "message.wallteams.error.chat_monitor_permission");
            return 0;
        }
        String requested = requestedTeamName == null ? "" : requestedTeamName.trim();
        Team team = TeamSavedData.get(administrator.m_20194_()).findTeamByInternalName(requested).orElse(null);
        if (team == null) {
            TeamMessages.sendErrorKey(administrator, "message.wallteams.error.team_not_found");
            return 0;
        }

        UUID current = MONITORED_TEAMS.get(administrator.m_20148_());
        // Repeating the watched team turns monitoring off, while a different team switches to it:
        // watching A and then toggling B leaves only B.
        if (team.id().equals(current)) {
            MONITORED_TEAMS.remove(administrator.m_20148_());
            TeamMessages.sendInfoKey(administrator,
                    "message.wallteams.info.chat_monitor_disabled", team.displayName());
            return 1;
        }

        MONITORED_TEAMS.put(administrator.m_20148_(), team.id());
        TeamMessages.sendSuccessKey(administrator,
                "message.wallteams.success.chat_monitor_enabled", team.displayName());
        return 1;
    }

    public static Set<UUID> recipients(UUID teamId) {
        Set<UUID> recipients = new LinkedHashSet<>();
        for (Map.Entry<UUID, UUID> entry : MONITORED_TEAMS.entrySet()) {
            if (entry.getValue().equals(teamId)) {
                recipients.add(entry.getKey());
            }
        }
        // Returns an unmodifiable snapshot, so callers iterating it are not affected by later
        // toggles.
        return Set.copyOf(recipients);
    }

    public static void removeTeam(UUID teamId) {
        MONITORED_TEAMS.values().removeIf(teamId::equals);
    }
}
