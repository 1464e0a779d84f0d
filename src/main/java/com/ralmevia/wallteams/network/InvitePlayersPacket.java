/*
 * Client request to invite several players by UUID. The list travels as a count followed by the
 * ids. decode refuses counts outside 0..TeamLimits.MAX_INVITES_PER_REQUEST before allocating
 * anything. handle invites each distinct id that matches an online player, then sends the sender a
 * single snapshot.
 */
package com.ralmevia.wallteams.network;

import com.ralmevia.wallteams.TeamLimits;
import com.ralmevia.wallteams.TeamService;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record InvitePlayersPacket(List<UUID> playerIds) {
    public InvitePlayersPacket {
        // List.copyOf stores an unmodifiable list and throws on a null list or a null id.
        playerIds = List.copyOf(playerIds);
    }

    public static void encode(InvitePlayersPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.playerIds().size());
        for (UUID id : packet.playerIds()) {
            buffer.m_130077_(id);
        }
    }

    public static InvitePlayersPacket decode(FriendlyByteBuf buffer) {
        int size = buffer.m_130242_();
        // Checking the count first keeps a bad value from sizing the ArrayList or driving the read
        // loop.
        if (size < 0 || size > TeamLimits.MAX_INVITES_PER_REQUEST) {
            throw new IllegalArgumentException("Quantidade inválida de convites: " + size);
        }

        List<UUID> ids = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            ids.add(buffer.m_130259_());
        }

        return new InvitePlayersPacket(ids);
    }

    public static void handle(InvitePlayersPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer sender = context.getSender();
        if (sender != null) {
            // The LinkedHashSet drops repeats but keeps first-seen order. For example, [A, B, A]
            // leads to two invite calls, A then B.
            for (UUID id : new LinkedHashSet<>(packet.playerIds())) {
                ServerPlayer online = sender.m_20194_().m_6846_().m_11259_(id);
                // Ids with no matching online player are skipped without any message.
                if (online != null) {
                    TeamService.invitePlayer(sender, online);
                }
            }
            TeamNetwork.sendSnapshot(sender);
        }
        context.setPacketHandled(true);
    }
}
