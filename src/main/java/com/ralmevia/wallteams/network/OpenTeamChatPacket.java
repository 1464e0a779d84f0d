/*
 * Client request that opens a team chat session under a client-supplied id. Its handler calls
 * TeamChatService.openAndSendInitialHistory with the sending player and that id.
 */
package com.ralmevia.wallteams.network;

import com.ralmevia.wallteams.TeamChatService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * The same id is later carried by CloseTeamChatPacket and RequestTeamChatHistoryPacket. The
 * server's history and message packets reject ids at or below zero when decoding.
 */
public record OpenTeamChatPacket(long sessionId) {
    public static void encode(OpenTeamChatPacket packet, FriendlyByteBuf buffer) {
        buffer.writeLong(packet.sessionId());
    }

    public static OpenTeamChatPacket decode(FriendlyByteBuf buffer) {
        return new OpenTeamChatPacket(buffer.readLong());
    }

    public static void handle(OpenTeamChatPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer sender = context.getSender();
        if (sender != null) {
            TeamChatService.openAndSendInitialHistory(sender, packet.sessionId());
        }
        context.setPacketHandled(true);
    }
}
