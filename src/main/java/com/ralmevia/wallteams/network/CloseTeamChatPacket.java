/*
 * Client-to-server message carrying a chat session id; its handler calls
 * TeamChatScreenTracker.close with the sending player and that id.
 */
package com.ralmevia.wallteams.network;

import com.ralmevia.wallteams.TeamChatScreenTracker;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record CloseTeamChatPacket(long sessionId) {
    public static void encode(CloseTeamChatPacket packet, FriendlyByteBuf buffer) {
        buffer.writeLong(packet.sessionId());
    }

    public static CloseTeamChatPacket decode(FriendlyByteBuf buffer) {
        return new CloseTeamChatPacket(buffer.readLong());
    }

    public static void handle(CloseTeamChatPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer sender = context.getSender();
        // When there is no sending player, the tracker is left untouched. The packet is marked
        // handled either way, so it is never left unhandled.
        if (sender != null) {
            TeamChatScreenTracker.close(sender.m_20148_(), packet.sessionId());
        }
        context.setPacketHandled(true);
    }
}
