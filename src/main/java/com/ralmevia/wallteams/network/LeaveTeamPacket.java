/*
 * Carries a client's request to leave its team. The record has no payload, so encoding writes
 * nothing and decoding builds an empty instance. Handling removes the sending server player from
 * its team and replies with a snapshot.
 */
package com.ralmevia.wallteams.network;

import com.ralmevia.wallteams.TeamService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record LeaveTeamPacket() {
    public static void encode(LeaveTeamPacket packet, FriendlyByteBuf buffer) {
    }

    public static LeaveTeamPacket decode(FriendlyByteBuf buffer) {
        return new LeaveTeamPacket();
    }

    public static void handle(LeaveTeamPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer sender = context.getSender();
        if (sender != null) {
            TeamService.leaveTeam(sender);
            // The snapshot is sent after the leave, so the client receives the state without its
            // old team.
            TeamNetwork.sendSnapshot(sender);
        }
        context.setPacketHandled(true);
    }
}
