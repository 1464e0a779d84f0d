/*
 * Records, per player UUID, which team chat screen is open and under which client session id. open
 * stores the pair only for a current member with a positive session, and otherwise clears any old
 * pair. The session-aware close and isOpenFor stop a stale session from closing or using a newer
 * one. Every query rechecks membership, so a player who leaves the team stops matching even before
 * close is called.
 */
package com.ralmevia.wallteams;

import java.util.Map;
import java.util.OptionalLong;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

public final class TeamChatScreenTracker {

    private static final Map<UUID, OpenChat> OPEN_TEAMS = new ConcurrentHashMap<>();

    private TeamChatScreenTracker() {}

    /**
     * Returns false and clears any earlier entry when the team is null, the player is not a
     * member, or sessionId is 0 or below.
     */
    public static boolean open(ServerPlayer player, Team team, long sessionId) {
        if (team == null || !team.hasMember(player.m_20148_()) || sessionId <= 0L) {
            OPEN_TEAMS.remove(player.m_20148_());
            return false;
        }
        OPEN_TEAMS.put(player.m_20148_(), new OpenChat(team.id(), sessionId));
        return true;
    }

    public static void close(UUID playerId) {
        OPEN_TEAMS.remove(playerId);
    }

    /** Closes the chat only if it still belongs to the given session. */
    public static void close(UUID playerId, long sessionId) {
        // Returning null from the remapping removes the mapping atomically: with session 7 stored,
        // close(id, 5) keeps it and close(id, 7) removes it.
        OPEN_TEAMS.computeIfPresent(playerId,
                (ignored, openChat) -> openChat.sessionId() == sessionId ? null : openChat);
    }

    public static boolean isOpenFor(ServerPlayer player, Team team) {
        return team != null && team.hasMember(player.m_20148_()) && matches(OPEN_TEAMS.get(player.m_20148_()), team);
    }

    /**
     * Stricter than the two-argument form, because the stored session id must also equal the
     * positive sessionId passed in.
     */
    public static boolean isOpenFor(ServerPlayer player, Team team, long sessionId) {
        OpenChat openChat = OPEN_TEAMS.get(player.m_20148_());
        return sessionId > 0L
                && openChat != null
                && openChat.sessionId() == sessionId
                && team != null
                && team.hasMember(player.m_20148_())
                && matches(openChat, team);
    }

    /**
     * Empty unless the open chat is for this team and the player is still a member;
     * TeamChatService uses the returned session to address live message packets.
     */
    public static OptionalLong sessionFor(ServerPlayer player, Team team) {
        OpenChat openChat = OPEN_TEAMS.get(player.m_20148_());
        return openChat != null
                && team != null
                && team.hasMember(player.m_20148_())
                && matches(openChat, team)
                ? OptionalLong.of(openChat.sessionId())
                : OptionalLong.empty();
    }

    private static boolean matches(OpenChat openChat, Team team) {
        return openChat != null && openChat.teamId().equals(team.id());
    }

    private record OpenChat(UUID teamId, long sessionId) {}
}
