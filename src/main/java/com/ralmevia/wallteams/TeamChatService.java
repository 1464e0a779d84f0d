/*
 * Server-side team chat. send validates the sender's team, permission and message length, appends
 * the entry to the team, marks the saved data changed and fans the entry out. Online members with
 * a tracked screen and the mod channel get a packet tied to their session, and other online
 * members get a formatted chat line. Monitoring administrators outside the team get a prefixed
 * copy. History pages are served only to a session registered through openAndSendInitialHistory,
 * with sender skin textures attached.
 */
package com.ralmevia.wallteams;

import com.ralmevia.wallteams.network.TeamChatHistoryPacket;
import com.ralmevia.wallteams.network.TeamChatMessagePacket;
import com.ralmevia.wallteams.network.TeamNetwork;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalLong;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class TeamChatService {

    private TeamChatService() {}

    /**
     * Returns true only when the message was stored and distributed; each failure sends the sender
     * one error and returns false.
     */
    public static boolean send(ServerPlayer sender, String rawText) {
        String text = rawText == null ? "" : rawText.strip();
        TeamSavedData data = TeamSavedData.get(sender.m_20194_());
        Team team = data.getTeamForPlayer(sender.m_20148_()).orElse(null);
        if (team == null || !team.hasMember(sender.m_20148_())) {
            // Clears any stale screen record, since the player has no team to chat in.
            TeamChatScreenTracker.close(sender.m_20148_());
            TeamMessages.sendErrorKey(sender, "message.wallteams.chat.requires_team");
            return false;
        }

        if (!TeamPermissions.canUse(sender.m_20203_(), TeamPermissions.CHAT)) {
            TeamMessages.sendErrorKey(sender, "message.wallteams.error.chat_permission");
            return false;
        }

        // Length is checked after stripping, so whitespace-only input counts as empty, and a
        // message exactly at the limit is accepted.
        if (text.isEmpty() || text.length() > TeamLimits.MAX_CHAT_MESSAGE_LENGTH) {
            TeamMessages.sendErrorKey(sender, "message.wallteams.error.chat_message_length", TeamLimits.MAX_CHAT_MESSAGE_LENGTH);
            return false;
        }

        // The skin is captured before distribute, which looks it up by sender id for the packets
        // it builds.
        data.captureSkinTexture(sender);
        TeamChatEntry entry = team.addChatMessage(sender.m_20148_(), sender.m_36316_().getName(), text,
                System.currentTimeMillis());
        // The entry now lives in the team held by the saved data, so the data is marked changed to
        // have it persisted.
        data.markChanged();
        distribute(sender.m_20194_(), team, entry);
        return true;
    }

    /**
     * Permission is checked before the tracker is touched, so a denied player keeps any earlier
     * record, while a failed open clears it.
     */
    public static void openAndSendInitialHistory(ServerPlayer player, long sessionId) {
        if (!TeamPermissions.canUse(player.m_20203_(), TeamPermissions.CHAT)) {
            TeamMessages.sendErrorKey(player, "message.wallteams.error.chat_permission");
            return;
        }
        Team team = TeamSavedData.get(player.m_20194_()).getTeamForPlayer(player.m_20148_()).orElse(null);
        if (!TeamChatScreenTracker.open(player, team, sessionId)) {
            return;
        }
        sendHistory(player, sessionId, 0L);
    }

    /**
     * A request from a closed or superseded screen fails the session check and is dropped without
     * an error message.
     */
    public static void sendHistory(ServerPlayer player, long sessionId, long beforeSequence) {
        if (!TeamPermissions.canUse(player.m_20203_(), TeamPermissions.CHAT)) {
            TeamMessages.sendErrorKey(player, "message.wallteams.error.chat_permission");
            return;
        }
        Team team = TeamSavedData.get(player.m_20194_()).getTeamForPlayer(player.m_20148_()).orElse(null);
        if (!TeamChatScreenTracker.isOpenFor(player, team, sessionId)) {
            return;
        }
        // Negative cursors are clamped to 0.
        long cursor = Math.max(0L, beforeSequence);
        // Loads one page of at most 75 entries older than the cursor
        List<TeamChatEntry> entries = team.chatHistoryBefore(cursor, TeamLimits.CHAT_HISTORY_PAGE_SIZE);
        // oldest is the sequence of the page's first entry, or the cursor when the page is empty;
        // it drives the more-history flag.
        long oldest = entries.isEmpty() ? cursor : entries.get(0).sequence();
        TeamSavedData data = TeamSavedData.get(player.m_20194_());
        // Collects a skin for each sender on the page, with repeat senders collapsing into one key
        // in first-seen order, before limitSkinTextures filters the map for the packet.
        Map<UUID, SkinTexture> availableSkinTextures = new LinkedHashMap<>();
        for (TeamChatEntry entry : entries) {
            data.skinTexture(entry.senderId())
                    .ifPresent(texture -> availableSkinTextures.put(entry.senderId(), texture));
        }
        Map<UUID, SkinTexture> skinTextures = TeamChatHistoryPacket.limitSkinTextures(availableSkinTextures);
        // The more-history flag is false whenever oldest is 0, as with an empty page on the
        // opening request; otherwise it asks the team whether entries older than oldest exist.
        TeamNetwork.sendToPlayer(player, new TeamChatHistoryPacket(sessionId, team.id(), team.leader(), team.colorRgb(),
                entries, skinTextures,
                oldest > 0L && team.hasChatHistoryBefore(oldest)));
    }

    private static void distribute(MinecraftServer server, Team team, TeamChatEntry entry) {
        // Only members online at send time receive the message live.
        for (Map.Entry<UUID, String> member : team.members().entrySet()) {
            ServerPlayer recipient = server.m_6846_().m_11259_(member.getKey());
            if (recipient == null) {
                continue;
            }
            // Players with the chat screen open and the mod installed get the packet, others plain chat
            OptionalLong session = TeamChatScreenTracker.sessionFor(recipient, team);
            if (session.isPresent() && TeamNetwork.CHANNEL.isRemotePresent(recipient.f_8906_.f_9742_)) {
                TeamNetwork.sendToPlayer(recipient, new TeamChatMessagePacket(session.getAsLong(),
                        team.id(), team.leader(), team.colorRgb(), entry,
                        TeamSavedData.get(server).skinTexture(entry.senderId())));
                // Skips the plain chat line, so a packet recipient does not get both.
                continue;
            }
            recipient.m_213846_(teamChatMessage(recipient, entry.senderName(), entry.text()));
        }

        // Monitoring administrators who are also members were reached in the loop above and are
        // skipped to avoid a duplicate. The admin chat permission is rechecked on each message
        // because it can change after toggling.
        for (UUID administratorId : TeamChatMonitor.recipients(team.id())) {
            if (team.hasMember(administratorId)) {
                continue;
            }
            ServerPlayer administrator = server.m_6846_().m_11259_(administratorId);
            if (administrator == null
                    || !TeamPermissions.canUseAdmin(administrator.m_20203_(), TeamPermissions.ADMIN_CHAT)) {
                continue;
            }
            administrator.m_213846_(monitoredChatMessage(administrator,
                    team.displayName(), entry.senderName(), entry.text()));
        }
    }

    /**
     * Joins the prefix in aqua, the localized sender label in white and the message text in gray
     * as siblings of an empty component.
     */
    private static Component teamChatMessage(ServerPlayer viewer, String senderName, String rawText) {
        return Component.m_237119_()
                .m_7220_(TeamLocalization.component(viewer, "message.wallteams.chat.team_prefix")
                        .m_130940_(ChatFormatting.AQUA))
                .m_7220_(TeamLocalization.component(viewer, "message.wallteams.chat.sender", senderName)
                        .m_130940_(ChatFormatting.WHITE))
                .m_7220_(Component.m_237113_(rawText).m_130940_(ChatFormatting.GRAY));
    }

    /**
     * Same layout as teamChatMessage, but the dark aqua prefix carries the team's display name so
     * watchers can tell teams apart.
     */
    private static Component monitoredChatMessage(ServerPlayer viewer, String teamName,
                                                  String senderName, String rawText) {
        return Component.m_237119_()
                .m_7220_(TeamLocalization.component(viewer, "message.wallteams.chat.monitor_prefix", teamName)
                        .m_130940_(ChatFormatting.DARK_AQUA))
                .m_7220_(TeamLocalization.component(viewer, "message.wallteams.chat.sender", senderName)
                        .m_130940_(ChatFormatting.WHITE))
                .m_7220_(Component.m_237113_(rawText).m_130940_(ChatFormatting.GRAY));
    }
}
