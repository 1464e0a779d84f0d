/*
 * Server-to-client wrapper around a TeamMenuSnapshot. Encoding and decoding are delegated to
 * TeamMenuSnapshot, and handle gives the decoded snapshot to ClientTeamMenuState.
 */
package com.ralmevia.wallteams.network;

import com.ralmevia.wallteams.client.ClientTeamMenuState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record MenuSnapshotPacket(TeamMenuSnapshot snapshot) {
    public static void encode(MenuSnapshotPacket packet, FriendlyByteBuf buffer) {
        TeamMenuSnapshot.encode(packet.snapshot(), buffer);
    }

    public static MenuSnapshotPacket decode(FriendlyByteBuf buffer) {
        return new MenuSnapshotPacket(TeamMenuSnapshot.decode(buffer));
    }

    public static void handle(MenuSnapshotPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // There is no sender to check here; the snapshot goes straight to the client state.
        ClientTeamMenuState.receive(packet.snapshot());
        context.setPacketHandled(true);
    }
}
