/*
 * Client-side holder for the latest team menu snapshot and a revision counter that rises on each
 * reset or receive. Each outgoing action (create, invite, leave, respond, roster change) sends one
 * packet only when isServerAvailable() holds and otherwise silently does nothing. An incoming
 * snapshot first feeds its skin textures into ClientSkinTextureCache and then replaces the stored
 * snapshot.
 */
package com.ralmevia.wallteams.client;

import com.ralmevia.wallteams.network.CreateTeamPacket;
import com.ralmevia.wallteams.network.InvitePlayersPacket;
import com.ralmevia.wallteams.network.LeaveTeamPacket;
import com.ralmevia.wallteams.network.ManageRosterPacket;
import com.ralmevia.wallteams.network.RequestMenuDataPacket;
import com.ralmevia.wallteams.network.RespondInvitationPacket;
import com.ralmevia.wallteams.network.TeamMenuSnapshot;
import com.ralmevia.wallteams.network.TeamNetwork;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;

public final class ClientTeamMenuState {
    private static TeamMenuSnapshot snapshot;
    private static long revision;

    private ClientTeamMenuState() {
    }

    public static boolean isServerAvailable() {
        Minecraft minecraft = Minecraft.m_91087_();
        // The null check must come first, because the second call is made on m_91403_().
        // isRemotePresent asks whether the other side has the TeamNetwork channel.
        return minecraft.m_91403_() != null
                && TeamNetwork.CHANNEL.isRemotePresent(minecraft.m_91403_().m_104910_());
    }

    public static void resetAndRequest() {
        // Snapshot and textures are cleared before the request, so readers see null until the
        // server answers.
        snapshot = null;
        ClientSkinTextureCache.clear();
        revision++;
        requestRefresh();
    }

    public static void requestRefresh() {
        if (isServerAvailable()) {
            TeamNetwork.CHANNEL.sendToServer(new RequestMenuDataPacket());
        }
    }

    public static void invite(List<UUID> playerIds) {
        // An empty list sends nothing.
        if (isServerAvailable() && !playerIds.isEmpty()) {
            TeamNetwork.CHANNEL.sendToServer(new InvitePlayersPacket(playerIds));
        }
    }

    public static void leaveTeam() {
        if (isServerAvailable()) {
            TeamNetwork.CHANNEL.sendToServer(new LeaveTeamPacket());
        }
    }

    public static void createTeam(String name, String prefix, int colorRgb) {
        if (isServerAvailable()) {
            TeamNetwork.CHANNEL.sendToServer(new CreateTeamPacket(name, prefix, colorRgb));
        }
    }

    public static void respondToInvitation(UUID teamId, boolean accept) {
        if (isServerAvailable() && teamId != null) {
            TeamNetwork.CHANNEL.sendToServer(new RespondInvitationPacket(teamId, accept));
        }
    }

    public static void manageRoster(UUID playerId, ManageRosterPacket.Action action) {
        // A null player id or action sends nothing.
        if (isServerAvailable() && playerId != null && action != null) {
            TeamNetwork.CHANNEL.sendToServer(new ManageRosterPacket(playerId, action));
        }
    }

    public static void cancelInvitation(UUID playerId) {
        // This and the next two shortcuts go through manageRoster and share its checks.
        manageRoster(playerId, ManageRosterPacket.Action.CANCEL_INVITATION);
    }

    public static void promoteMember(UUID playerId) {
        manageRoster(playerId, ManageRosterPacket.Action.PROMOTE);
    }

    public static void kickMember(UUID playerId) {
        manageRoster(playerId, ManageRosterPacket.Action.KICK);
    }

    public static void receive(TeamMenuSnapshot newSnapshot) {
        // Textures are stored before the snapshot is replaced, so anything reacting to the new
        // revision finds them already cached.
        ClientSkinTextureCache.receive(newSnapshot);
        snapshot = newSnapshot;
        revision++;
    }

    public static TeamMenuSnapshot snapshot() {
        // Null before the first receive and again after resetAndRequest.
        return snapshot;
    }

    public static long revision() {
        return revision;
    }
}
