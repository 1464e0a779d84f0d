/*
 * Client request to create a team from a name, a prefix and a 24-bit color. The compact
 * constructor rejects null strings and colors with alpha bits. Because decode builds through that
 * constructor, bad input fails while decoding. handle passes the values to TeamService.createTeam
 * and then sends the sender a fresh snapshot through TeamNetwork.
 */
package com.ralmevia.wallteams.network;

import com.ralmevia.wallteams.TeamService;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record CreateTeamPacket(String name, String prefix, int colorRgb) {
    private static final int MAX_NAME_LENGTH = 16;
    private static final int MAX_PREFIX_LENGTH = 4;

    public CreateTeamPacket {
        name = Objects.requireNonNull(name, "name");
        prefix = Objects.requireNonNull(prefix, "prefix");
        // Any bit in the top byte fails. For example, 0x00FF8800 passes but 0xFFFF8800 throws.
        if ((colorRgb & 0xFF000000) != 0) {
            throw new IllegalArgumentException("A cor precisa estar no formato RGB de 24 bits.");
        }
    }

    public static void encode(CreateTeamPacket packet, FriendlyByteBuf buffer) {
        // Name and prefix use the same limits, 16 and 4, on write and on read, so the two ends
        // must keep them in step.
        buffer.m_130072_(packet.name(), MAX_NAME_LENGTH);
        buffer.m_130072_(packet.prefix(), MAX_PREFIX_LENGTH);
        buffer.writeInt(packet.colorRgb());
    }

    public static CreateTeamPacket decode(FriendlyByteBuf buffer) {
        return new CreateTeamPacket(
            buffer.m_130136_(MAX_NAME_LENGTH),
            buffer.m_130136_(MAX_PREFIX_LENGTH),
            buffer.readInt()
        );
    }

    public static void handle(CreateTeamPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer sender = context.getSender();
        if (sender != null) {
            TeamService.createTeam(sender, packet.name(), packet.prefix(), packet.colorRgb());
            // The snapshot is sent after every attempt, so the client menu shows the server's
            // state whatever createTeam did.
            TeamNetwork.sendSnapshot(sender);
        }
        context.setPacketHandled(true);
    }
}
