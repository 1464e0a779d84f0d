package com.ralmevia.wallteams.network;

import com.ralmevia.wallteams.TeamChatService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record SendTeamChatPacket(String text) {
    public static void encode(SendTeamChatPacket packet, FriendlyByteBuf buffer) {
        // 256 is the text limit on both ends and matches the entry text limit in
        // TeamChatMessagePacket. Keep them in step.
        buffer.m_130072_(packet.text(), 256);
    }

    public static SendTeamChatPacket decode(FriendlyByteBuf buffer) {
        return new SendTeamChatPacket(buffer.m_130136_(256));
    }

    public static void handle(SendTeamChatPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer sender = context.getSender();
        if (sender != null) {
            TeamChatService.send(sender, packet.text());
        }
        context.setPacketHandled(true);
    }
}
