/*
 * Client request for one roster action on a player: cancel an invitation, promote, or kick. The
 * action travels as its enum ordinal, and decode maps it back with a range check. handle
 * dispatches to the matching TeamService method and then sends the sender a snapshot.
 */
package com.ralmevia.wallteams.network;

import com.ralmevia.wallteams.TeamService;

import java.util.Objects;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record ManageRosterPacket(UUID playerId, Action action) {
    /**
     * The wire format carries the ordinal, so reordering or inserting constants changes what
     * existing indices mean. Both sides must share the same order.
     */
    public enum Action {
        CANCEL_INVITATION,
        PROMOTE,
        KICK
    }

    public ManageRosterPacket {
        playerId = Objects.requireNonNull(playerId, "playerId");
        action = Objects.requireNonNull(action, "action");
    }

    public static void encode(ManageRosterPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130077_(packet.playerId());
        buffer.m_130130_(packet.action().ordinal());
    }

    public static ManageRosterPacket decode(FriendlyByteBuf buffer) {
        UUID playerId = buffer.m_130259_();
        int actionIndex = buffer.m_130242_();
        Action[] actions = Action.values();
        // With three actions, only indices 0 to 2 are accepted. A value of 3 or a negative value
        // throws instead of indexing past the array.
        if (actionIndex < 0 || actionIndex >= actions.length) {
            throw new IllegalArgumentException("Ação de elenco inválida: " + actionIndex);
        }

        return new ManageRosterPacket(playerId, actions[actionIndex]);
    }

    public static void handle(ManageRosterPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer sender = context.getSender();
        if (sender != null) {
            switch (packet.action()) {
                case CANCEL_INVITATION -> TeamService.cancelInvitation(sender, packet.playerId());
                case PROMOTE -> TeamService.promoteMember(sender, packet.playerId());
                case KICK -> TeamService.kickMember(sender, packet.playerId());
            }
            // The snapshot follows every action so the sender's menu shows the roster after the
            // change.
            TeamNetwork.sendSnapshot(sender);
        }
        context.setPacketHandled(true);
    }
}
