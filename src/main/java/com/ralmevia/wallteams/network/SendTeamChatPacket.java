/*
 * Client request to post a line of text to team chat; handle passes the decoded text and the
 * sender to TeamChatService.send.
 */
package com.ralmevia.wallteams.network;

import com.ralmevia.wallteams.TeamChatService;
import com.ralmevia.wallteams.TeamLimits;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record SendTeamChatPacket(String text) {
    public static void encode(SendTeamChatPacket packet, FriendlyByteBuf buffer) {
        // Both ends, and the entry text in TeamChatMessagePacket, use the same chat message limit.
        buffer.m_130072_(packet.text(), TeamLimits.MAX_CHAT_MESSAGE_LENGTH);
    }

    public static SendTeamChatPacket decode(FriendlyByteBuf buffer) {
        return new SendTeamChatPacket(buffer.m_130136_(TeamLimits.MAX_CHAT_MESSAGE_LENGTH));
    }

    /**
     * The text is passed on exactly as decoded; any further handling of its content happens in
     * TeamChatService.send.
     */
    public static void handle(SendTeamChatPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer sender = context.getSender();
        if (sender != null) {
            TeamChatService.send(sender, packet.text());
        }
        context.setPacketHandled(true);
    }
}
