/*
 * Client request for team chat history in one session, bounded by a sequence cursor. handle
 * forwards the session id and cursor, with the sender, to TeamChatService.sendHistory.
 */
package com.ralmevia.wallteams.network;

import com.ralmevia.wallteams.TeamChatService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record RequestTeamChatHistoryPacket(long sessionId, long beforeSequence) {
    public static void encode(RequestTeamChatHistoryPacket packet, FriendlyByteBuf buffer) {
        buffer.writeLong(packet.sessionId());
        // Negative cursors are clamped to 0 both when writing and when reading, so -5 arrives as
        // 0. What 0 means is left to sendHistory.
        buffer.writeLong(Math.max(0L, packet.beforeSequence()));
    }

    public static RequestTeamChatHistoryPacket decode(FriendlyByteBuf buffer) {
        return new RequestTeamChatHistoryPacket(buffer.readLong(), Math.max(0L, buffer.readLong()));
    }

    public static void handle(RequestTeamChatHistoryPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer sender = context.getSender();
        if (sender != null) {
            TeamChatService.sendHistory(sender, packet.sessionId(), packet.beforeSequence());
        }
        context.setPacketHandled(true);
    }
}
