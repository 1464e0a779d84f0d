/*
 * Lets a client ask the server for its team data. The empty record carries nothing over the wire,
 * and the server answers by sending the sender a snapshot through TeamNetwork.
 */
package com.ralmevia.wallteams.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record RequestMenuDataPacket() {
    public static void encode(RequestMenuDataPacket packet, FriendlyByteBuf buffer) {
    }

    public static RequestMenuDataPacket decode(FriendlyByteBuf buffer) {
        return new RequestMenuDataPacket();
    }

    public static void handle(RequestMenuDataPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer sender = context.getSender();
        if (sender != null) {
            TeamNetwork.sendSnapshot(sender);
        }
        // With a null sender nothing is sent back, but the packet is still marked handled.
        context.setPacketHandled(true);
    }
}
