/*
 * Server-to-client delivery of one live team chat entry for a session. It carries the team id,
 * leader id, color and an optional sender skin. The static entry codec and readRgb are
 * package-level helpers that TeamChatHistoryPacket also uses, so both packets share one wire
 * layout per entry. handle gives the decoded packet to ClientTeamChatState.receiveLive.
 */
package com.ralmevia.wallteams.network;

import com.ralmevia.wallteams.SkinTexture;
import com.ralmevia.wallteams.TeamChatEntry;
import com.ralmevia.wallteams.TeamLimits;
import com.ralmevia.wallteams.client.ClientTeamChatState;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record TeamChatMessagePacket(
    long sessionId,
    UUID teamId,
    UUID leaderId,
    int colorRgb,
    TeamChatEntry entry,
    Optional<SkinTexture> senderSkinTexture
) {
    public TeamChatMessagePacket {
        // A null skin becomes Optional.empty(), so encode always passes an Optional to
        // SkinTexture.encode.
        senderSkinTexture = senderSkinTexture == null ? Optional.empty() : senderSkinTexture;
    }

    public static void encode(TeamChatMessagePacket packet, FriendlyByteBuf buffer) {
        buffer.writeLong(packet.sessionId());
        buffer.m_130077_(packet.teamId());
        buffer.m_130077_(packet.leaderId());
        buffer.writeInt(packet.colorRgb());
        encodeEntry(packet.entry(), buffer);
        SkinTexture.encode(packet.senderSkinTexture(), buffer);
    }

    public static TeamChatMessagePacket decode(FriendlyByteBuf buffer) {
        long sessionId = buffer.readLong();
        if (sessionId <= 0L) {
            throw new IllegalArgumentException("Sessao de chat invalida");
        }
        // Java evaluates the arguments left to right, which keeps these reads in the order encode
        // wrote them: team, leader, color, entry, skin.
        return new TeamChatMessagePacket(
            sessionId,
            buffer.m_130259_(),
            buffer.m_130259_(),
            readRgb(buffer),
            decodeEntry(buffer),
            SkinTexture.decode(buffer)
        );
    }

    static void encodeEntry(TeamChatEntry entry, FriendlyByteBuf buffer) {
        buffer.writeLong(entry.sequence());
        buffer.m_130077_(entry.senderId());
        // The sender name is limited to 64 here and in decodeEntry, so the two must change
        // together.
        buffer.m_130072_(entry.senderName(), 64);
        buffer.m_130072_(entry.text(), TeamLimits.MAX_CHAT_MESSAGE_LENGTH);
        buffer.writeLong(entry.timestamp());
    }

    static TeamChatEntry decodeEntry(FriendlyByteBuf buffer) {
        long sequence = buffer.readLong();
        // Sequences must be positive. A sequence of 0 or below fails the entry, and with it the
        // whole packet, whether live or history.
        if (sequence <= 0L) {
            throw new IllegalArgumentException("Sequência de chat inválida");
        }
        return new TeamChatEntry(
            sequence,
            buffer.m_130259_(),
            buffer.m_130136_(64),
            buffer.m_130136_(TeamLimits.MAX_CHAT_MESSAGE_LENGTH),
            buffer.readLong()
        );
    }

    static int readRgb(FriendlyByteBuf buffer) {
        int value = buffer.readInt();
        // Rejects any value with bits in the top byte, such as 0x01000000, matching the 24-bit
        // rule in CreateTeamPacket.
        if ((value & 0xFF000000) != 0) {
            throw new IllegalArgumentException("Cor de chat inválida");
        }
        return value;
    }

    public static void handle(TeamChatMessagePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ClientTeamChatState.receiveLive(packet);
        context.setPacketHandled(true);
    }
}
