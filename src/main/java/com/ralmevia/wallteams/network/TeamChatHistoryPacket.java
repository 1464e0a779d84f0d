/*
 * Server-to-client page of team chat history for one session. It carries the team id, leader id,
 * color, entries, sender skin textures and a flag for older entries. Entries reuse
 * TeamChatMessagePacket's entry codec and color check. The skin map is bounded by
 * MAX_SKIN_PAYLOAD_BYTES in three places: limitSkinTextures trims a map before sending, encode
 * throws if a map still exceeds the bound, and decode throws once its running total passes it.
 * handle gives the packet to ClientTeamChatState.receiveHistory.
 */
package com.ralmevia.wallteams.network;

import com.ralmevia.wallteams.SkinTexture;
import com.ralmevia.wallteams.TeamChatEntry;
import com.ralmevia.wallteams.TeamLimits;
import com.ralmevia.wallteams.client.ClientTeamChatState;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record TeamChatHistoryPacket(
    long sessionId,
    UUID teamId,
    UUID leaderId,
    int colorRgb,
    List<TeamChatEntry> entries,
    Map<UUID, SkinTexture> skinTextures,
    boolean hasOlder
) {
    /**
     * 256 * 1024 = 262144 bytes is the ceiling on the summed payloadSize of all skins in one
     * packet.
     */
    public static final int MAX_SKIN_PAYLOAD_BYTES = 256 * 1024;

    /**
     * Both collections are replaced by unmodifiable copies, which throw on null elements, keys or
     * values.
     */
    public TeamChatHistoryPacket {
        entries = List.copyOf(entries);
        skinTextures = Map.copyOf(skinTextures);
    }

    public static void encode(TeamChatHistoryPacket packet, FriendlyByteBuf buffer) {
        // Validation runs before any byte is written, so an over-budget map throws without leaving
        // a partly written packet.
        validateSkinPayload(packet.skinTextures());
        buffer.writeLong(packet.sessionId());
        buffer.m_130077_(packet.teamId());
        buffer.m_130077_(packet.leaderId());
        buffer.writeInt(packet.colorRgb());
        // The field order here must match decode exactly: session, team, leader, color, hasOlder,
        // entries, then skins.
        buffer.writeBoolean(packet.hasOlder());
        buffer.m_130130_(packet.entries().size());
        for (TeamChatEntry entry : packet.entries()) {
            TeamChatMessagePacket.encodeEntry(entry, buffer);
        }
        buffer.m_130130_(packet.skinTextures().size());
        for (Map.Entry<UUID, SkinTexture> entry : packet.skinTextures().entrySet()) {
            buffer.m_130077_(entry.getKey());
            // Each texture is wrapped in an Optional so it uses the same form
            // TeamChatMessagePacket uses for its sender skin.
            SkinTexture.encode(Optional.of(entry.getValue()), buffer);
        }
    }

    public static TeamChatHistoryPacket decode(FriendlyByteBuf buffer) {
        long sessionId = buffer.readLong();
        // Session ids must be positive; 0 or a negative id fails decoding.
        if (sessionId <= 0L) {
            throw new IllegalArgumentException("Sessao de chat invalida");
        }
        UUID teamId = buffer.m_130259_();
        UUID leaderId = buffer.m_130259_();
        int colorRgb = TeamChatMessagePacket.readRgb(buffer);
        boolean hasOlder = buffer.readBoolean();
        int size = buffer.m_130242_();
        // The count is checked before allocating, so a bad count never sizes the list or drives
        // the read loop.
        if (size < 0 || size > TeamLimits.MAX_CHAT_HISTORY_PAGE_SIZE) {
            throw new IllegalArgumentException("Página de chat inválida: " + size);
        }
        List<TeamChatEntry> entries = new ArrayList<>(size);
        for (int index = 0; index < size; index++) {
            entries.add(TeamChatMessagePacket.decodeEntry(buffer));
        }
        int skinCount = buffer.m_130242_();
        // The skin count is capped by the same page-size limit as the entries.
        if (skinCount < 0 || skinCount > TeamLimits.MAX_CHAT_HISTORY_PAGE_SIZE) {
            throw new IllegalArgumentException("Quantidade de skins de chat inválida: " + skinCount);
        }
        Map<UUID, SkinTexture> textures = new LinkedHashMap<>();
        int payload = 0;
        for (int index = 0; index < skinCount; index++) {
            UUID playerId = buffer.m_130259_();
            Optional<SkinTexture> decoded = SkinTexture.decode(buffer);
            // An empty decoded texture is read from the buffer but not stored and not counted
            // against the budget.
            if (decoded.isPresent()) {
                payload += decoded.get().payloadSize();
                // The check runs after each addition, so decoding stops at the first texture that
                // pushes the total past 262144.
                if (payload > MAX_SKIN_PAYLOAD_BYTES) {
                    throw new IllegalArgumentException("Orçamento de skins do histórico excedido");
                }
                textures.put(playerId, decoded.get());
            }
        }
        return new TeamChatHistoryPacket(sessionId, teamId, leaderId, colorRgb, entries, textures, hasOlder);
    }

    /**
     * Walks the map in iteration order and keeps each texture that still fits. A texture that is
     * too large is skipped rather than ending the walk, so later, smaller ones can still be kept.
     * For example, with sizes 200000, 100000 and 50000, the first and third are kept, for a total
     * of 250000 bytes.
     */
    public static Map<UUID, SkinTexture> limitSkinTextures(Map<UUID, SkinTexture> textures) {
        // LinkedHashMap keeps the input order here, but the constructor's Map.copyOf does not
        // promise any order afterwards.
        Map<UUID, SkinTexture> bounded = new LinkedHashMap<>();
        int payload = 0;
        for (Map.Entry<UUID, SkinTexture> entry : textures.entrySet()) {
            int next = entry.getValue().payloadSize();
            if (payload + next <= MAX_SKIN_PAYLOAD_BYTES) {
                bounded.put(entry.getKey(), entry.getValue());
                payload += next;
            }
        }
        return bounded;
    }

    private static void validateSkinPayload(Map<UUID, SkinTexture> textures) {
        int payload = 0;
        for (SkinTexture texture : textures.values()) {
            payload += texture.payloadSize();
            if (payload > MAX_SKIN_PAYLOAD_BYTES) {
                throw new IllegalArgumentException("Orçamento de skins do histórico excedido");
            }
        }
    }

    public static void handle(TeamChatHistoryPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ClientTeamChatState.receiveHistory(packet);
        context.setPacketHandled(true);
    }
}
