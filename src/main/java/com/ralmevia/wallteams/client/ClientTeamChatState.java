/*
 * Holds the client's view of one team chat session: messages sorted by sequence, team id, leader,
 * colour and whether older history exists. open() starts a new session id and tells the server
 * about it. History and live packets are accepted only while active and when their session id
 * matches, so replies meant for an earlier opening are dropped. merge() removes duplicates by
 * sequence and bumps revision, which lets readers detect changes by comparing revision() values.
 */
package com.ralmevia.wallteams.client;

import com.ralmevia.wallteams.Team;
import com.ralmevia.wallteams.TeamChatEntry;
import com.ralmevia.wallteams.network.CloseTeamChatPacket;
import com.ralmevia.wallteams.network.OpenTeamChatPacket;
import com.ralmevia.wallteams.network.RequestTeamChatHistoryPacket;
import com.ralmevia.wallteams.network.SendTeamChatPacket;
import com.ralmevia.wallteams.network.TeamChatHistoryPacket;
import com.ralmevia.wallteams.network.TeamChatMessagePacket;
import com.ralmevia.wallteams.network.TeamNetwork;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

public final class ClientTeamChatState {
    private static final List<TeamChatEntry> ENTRIES = new ArrayList<>();
    /**
     * Set by the first accepted packet of a session. Packets for any other team are then ignored
     * until open() resets it.
     */
    private static UUID teamId;
    private static UUID leaderId;
    private static int colorRgb = Team.DEFAULT_COLOR_RGB;
    private static boolean hasOlder;
    private static long revision;
    /**
     * Session ids count up from 1. An activeSessionId of 0 means no session is open.
     */
    private static long nextSessionId;
    private static long activeSessionId;
    private static boolean active;

    private ClientTeamChatState() {
    }

    public static void open() {
        ENTRIES.clear();
        teamId = null;
        leaderId = null;
        hasOlder = false;
        // Pre-increment makes the first session id 1: with nextSessionId at 0 the result is 1.
        activeSessionId = ++nextSessionId;
        // Wrap around to a positive id on overflow
        if (activeSessionId <= 0) {
            nextSessionId = 1;
            activeSessionId = 1;
        }
        active = true;
        // colorRgb is not reset here, so it keeps the previous session's value until a packet for
        // the new session arrives.
        revision++;

        if (ClientTeamMenuState.isServerAvailable()) {
            TeamNetwork.CHANNEL.sendToServer(new OpenTeamChatPacket(activeSessionId));
        }
    }

    public static void close() {
        // The id is captured before the reset, so the packet names the session being closed.
        // Closing with no open session (id 0) sends nothing.
        long closingSessionId = activeSessionId;
        active = false;
        activeSessionId = 0;
        if (closingSessionId > 0 && ClientTeamMenuState.isServerAvailable()) {
            TeamNetwork.CHANNEL.sendToServer(new CloseTeamChatPacket(closingSessionId));
        }
    }

    public static void send(String text) {
        if (ClientTeamMenuState.isServerAvailable()) {
            TeamNetwork.CHANNEL.sendToServer(new SendTeamChatPacket(text));
        }
    }

    public static void requestOlder() {
        // The oldest entry's sequence is sent as the cursor, since ENTRIES is kept ascending.
        // Nothing is sent when the list is empty or the server reported no older messages.
        if (active && hasOlder && !ENTRIES.isEmpty() && ClientTeamMenuState.isServerAvailable()) {
            TeamNetwork.CHANNEL.sendToServer(new RequestTeamChatHistoryPacket(activeSessionId, ENTRIES.get(0).sequence()));
        }
    }

    public static void receiveHistory(TeamChatHistoryPacket packet) {
        if (!active || packet.sessionId() != activeSessionId) {
            return;
        }
        if (teamId != null && !teamId.equals(packet.teamId())) {
            return;
        }
        teamId = packet.teamId();
        leaderId = packet.leaderId();
        colorRgb = packet.colorRgb();
        // hasOlder changes only through history packets; live messages leave it unchanged.
        hasOlder = packet.hasOlder();
        ClientSkinTextureCache.receive(packet.skinTextures());
        merge(packet.entries());
    }

    public static void receiveLive(TeamChatMessagePacket packet) {
        if (!active || packet.sessionId() != activeSessionId) {
            return;
        }
        if (teamId != null && !teamId.equals(packet.teamId())) {
            return;
        }
        teamId = packet.teamId();
        leaderId = packet.leaderId();
        colorRgb = packet.colorRgb();
        ClientSkinTextureCache.put(packet.entry().senderId(), packet.senderSkinTexture());
        merge(List.of(packet.entry()));
    }

    private static void merge(List<TeamChatEntry> incoming) {
        for (TeamChatEntry entry : incoming) {
            // Each incoming entry scans the whole list, so merging n entries into m costs about
            // n×m comparisons. An entry whose sequence is already present is dropped even if its
            // content differs.
            if (ENTRIES.stream().noneMatch(existing -> existing.sequence() == entry.sequence())) {
                ENTRIES.add(entry);
            }
        }
        // Sorting after every merge keeps index 0 the oldest entry, which requestOlder depends on.
        ENTRIES.sort(Comparator.comparingLong(TeamChatEntry::sequence));
        revision++;
    }

    public static List<TeamChatEntry> entries() {
        // Returns an unmodifiable copy, so callers cannot change ENTRIES.
        return List.copyOf(ENTRIES);
    }

    public static UUID leaderId() {
        // Null until a packet is accepted for the current session.
        return leaderId;
    }

    public static int colorRgb() {
        return colorRgb;
    }

    public static boolean hasOlder() {
        return hasOlder;
    }

    public static long revision() {
        return revision;
    }
}
