/*
 * Sets up the mod's single SimpleChannel and registers its thirteen message types, ten sent client
 * to server and three sent server to client, with a handler for each that runs on the main thread.
 * register must run before any packet is sent; its flag makes repeated calls do nothing.
 * sendSnapshot and sendToPlayer send to one player, and only when that player's side has the
 * channel, so players without the mod receive nothing.
 */
package com.ralmevia.wallteams.network;

import com.ralmevia.wallteams.WallTeams;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class TeamNetwork {
    /**
     * Peers that have the channel must report this same string; acceptMissingOr also lets peers
     * without the channel connect.
     */
    private static final String PROTOCOL_VERSION = "10";
    /**
     * Starts at 0 and is incremented per registration, so ids depend on registration order; both
     * sides must register in the same order.
     */
    private static int nextMessageId;
    private static boolean registered;

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.m_214293_(WallTeams.MOD_ID, "main"),
            () -> PROTOCOL_VERSION,
            NetworkRegistry.acceptMissingOr(PROTOCOL_VERSION),
            NetworkRegistry.acceptMissingOr(PROTOCOL_VERSION));

    private TeamNetwork() {
    }

    public static void register() {
        // Guards against a second registration, which would re-register the same classes under new
        // ids.
        if (registered) {
            return;
        }
        registered = true;

        // Message ids are 0 through 12 in the order below; reordering or inserting entries changes
        // the ids and so needs a new PROTOCOL_VERSION.
        CHANNEL.messageBuilder(RequestMenuDataPacket.class, nextMessageId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(RequestMenuDataPacket::encode)
                .decoder(RequestMenuDataPacket::decode)
                .consumerMainThread(RequestMenuDataPacket::handle)
                .add();
        CHANNEL.messageBuilder(MenuSnapshotPacket.class, nextMessageId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(MenuSnapshotPacket::encode)
                .decoder(MenuSnapshotPacket::decode)
                .consumerMainThread(MenuSnapshotPacket::handle)
                .add();
        CHANNEL.messageBuilder(InvitePlayersPacket.class, nextMessageId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(InvitePlayersPacket::encode)
                .decoder(InvitePlayersPacket::decode)
                .consumerMainThread(InvitePlayersPacket::handle)
                .add();
        CHANNEL.messageBuilder(LeaveTeamPacket.class, nextMessageId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(LeaveTeamPacket::encode)
                .decoder(LeaveTeamPacket::decode)
                .consumerMainThread(LeaveTeamPacket::handle)
                .add();
        CHANNEL.messageBuilder(CreateTeamPacket.class, nextMessageId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(CreateTeamPacket::encode)
                .decoder(CreateTeamPacket::decode)
                .consumerMainThread(CreateTeamPacket::handle)
                .add();
        CHANNEL.messageBuilder(RespondInvitationPacket.class, nextMessageId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(RespondInvitationPacket::encode)
                .decoder(RespondInvitationPacket::decode)
                .consumerMainThread(RespondInvitationPacket::handle)
                .add();
        CHANNEL.messageBuilder(ManageRosterPacket.class, nextMessageId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ManageRosterPacket::encode)
                .decoder(ManageRosterPacket::decode)
                .consumerMainThread(ManageRosterPacket::handle)
                .add();
        CHANNEL.messageBuilder(OpenTeamChatPacket.class, nextMessageId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(OpenTeamChatPacket::encode)
                .decoder(OpenTeamChatPacket::decode)
                .consumerMainThread(OpenTeamChatPacket::handle)
                .add();
        CHANNEL.messageBuilder(CloseTeamChatPacket.class, nextMessageId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(CloseTeamChatPacket::encode)
                .decoder(CloseTeamChatPacket::decode)
                .consumerMainThread(CloseTeamChatPacket::handle)
                .add();
        CHANNEL.messageBuilder(SendTeamChatPacket.class, nextMessageId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SendTeamChatPacket::encode)
                .decoder(SendTeamChatPacket::decode)
                .consumerMainThread(SendTeamChatPacket::handle)
                .add();
        CHANNEL.messageBuilder(RequestTeamChatHistoryPacket.class, nextMessageId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(RequestTeamChatHistoryPacket::encode)
                .decoder(RequestTeamChatHistoryPacket::decode)
                .consumerMainThread(RequestTeamChatHistoryPacket::handle)
                .add();
        CHANNEL.messageBuilder(TeamChatHistoryPacket.class, nextMessageId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(TeamChatHistoryPacket::encode)
                .decoder(TeamChatHistoryPacket::decode)
                .consumerMainThread(TeamChatHistoryPacket::handle)
                .add();
        CHANNEL.messageBuilder(TeamChatMessagePacket.class, nextMessageId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(TeamChatMessagePacket::encode)
                .decoder(TeamChatMessagePacket::decode)
                .consumerMainThread(TeamChatMessagePacket::handle)
                .add();
    }

    /**
     * Checks isRemotePresent before building the snapshot, so no snapshot is built for a player
     * whose side lacks the channel.
     */
    public static void sendSnapshot(ServerPlayer player) {
        if (!CHANNEL.isRemotePresent(player.f_8906_.f_9742_)) {
            return;
        }
        CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new MenuSnapshotPacket(TeamMenuSnapshot.create(player)));
    }

    /**
     * Sends nothing and reports nothing when the remote side lacks the channel.
     */
    public static void sendToPlayer(ServerPlayer player, Object packet) {
        if (CHANNEL.isRemotePresent(player.f_8906_.f_9742_)) {
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
        }
    }
}
