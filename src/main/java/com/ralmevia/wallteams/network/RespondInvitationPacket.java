/*
 * Client answer to a team invitation, naming the team by id with an accept flag. handle routes to
 * TeamService.acceptInvitation or declineInvitation by that flag, then sends the sender a
 * snapshot.
 */
package com.ralmevia.wallteams.network;

import com.ralmevia.wallteams.TeamService;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record RespondInvitationPacket(UUID teamId, boolean accept) {
    public static void encode(RespondInvitationPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130077_(packet.teamId());
        buffer.writeBoolean(packet.accept());
    }

    public static RespondInvitationPacket decode(FriendlyByteBuf buffer) {
        return new RespondInvitationPacket(buffer.m_130259_(), buffer.readBoolean());
    }

    public static void handle(RespondInvitationPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer sender = context.getSender();
        if (sender != null) {
            if (packet.accept()) {
                TeamService.acceptInvitation(sender, packet.teamId());
            } else {
                TeamService.declineInvitation(sender, packet.teamId());
            }
            // The snapshot follows either branch, so the menu updates after both an accept and a
            // decline.
            TeamNetwork.sendSnapshot(sender);
        }
        context.setPacketHandled(true);
    }
}
