/*
 * Builds skin textures of three sizes: a 16384-character value, the same value with a
 * 4096-character signature, and a one-character value. Checks how the chat history packet trims
 * skins before encode and refuses untrimmed ones. Also checks how the menu snapshot drops textures
 * at encode and refuses an oversized buffer at decode.
 */
package com.ralmevia.wallteams.network;

import static org.junit.jupiter.api.Assertions.*;

import com.ralmevia.wallteams.SkinTexture;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import net.minecraft.network.FriendlyByteBuf;
import org.junit.jupiter.api.Test;

/** Skin payload budgets of the chat history and the menu snapshot. */
class SkinBudgetTest {
    private static final SkinTexture FULL = new SkinTexture("x".repeat(16384), Optional.empty());
    private static final SkinTexture SIGNED = new SkinTexture("x".repeat(16384), Optional.of("s".repeat(4096)));
    private static final SkinTexture TINY = new SkinTexture("x", Optional.empty());

    /**
     * Returns fullBefore copies of FULL followed by SIGNED, FULL and TINY, and the callers pick
     * counts that put those three where the budget runs out.
     */
    private static List<SkinTexture> textures(int fullBefore) {
        List<SkinTexture> list = new ArrayList<>();
        for (int i = 0; i < fullBefore; i++) list.add(FULL);
        list.addAll(List.of(SIGNED, FULL, TINY));
        return list;
    }

    @Test
    void historyTrimSkipsOverflowAndEncodeRefusesUntrimmed() {
        Map<UUID, SkinTexture> all = new LinkedHashMap<>();
        List<UUID> ids = new ArrayList<>();
        for (SkinTexture texture : textures(15)) {
            UUID id = UUID.randomUUID();
            ids.add(id);
            all.put(id, texture);
        }
        // The fifteen FULL entries are kept and SIGNED at index 15 is skipped. The FULL at 16 is
        // still kept, so later entries are still tried after one is skipped, and TINY at 17 is
        // left out.
        Map<UUID, SkinTexture> kept = TeamChatHistoryPacket.limitSkinTextures(all);
        List<UUID> expected = new ArrayList<>(ids.subList(0, 15));
        expected.add(ids.get(16));
        assertEquals(expected, new ArrayList<>(kept.keySet()));

        ByteBuf raw = Unpooled.buffer();
        UUID team = UUID.randomUUID();
        // encode refuses the untrimmed map, and the writer index staying 0 shows that the check
        // runs before anything is written.
        assertThrows(IllegalArgumentException.class, () -> TeamChatHistoryPacket.encode(
                new TeamChatHistoryPacket(1, team, team, 0, List.of(), all, false), new FriendlyByteBuf(raw)));
        assertEquals(0, raw.writerIndex());
        // The trimmed map encodes and decodes back equal from the same buffer.
        TeamChatHistoryPacket.encode(new TeamChatHistoryPacket(1, team, team, 0, List.of(), kept, false), new FriendlyByteBuf(raw));
        assertEquals(kept, TeamChatHistoryPacket.decode(new FriendlyByteBuf(raw)).skinTextures());
    }

    @Test
    void snapshotEncodeDropsTexturesPastBudget() {
        List<TeamMenuSnapshot.OnlinePlayerInfo> players = new ArrayList<>();
        for (SkinTexture texture : textures(31)) {
            players.add(new TeamMenuSnapshot.OnlinePlayerInfo(UUID.randomUUID(), "Skin" + players.size(), "", Optional.of(texture)));
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        TeamMenuSnapshot.encode(new TeamMenuSnapshot(Optional.empty(), Optional.empty(), players), buffer);
        List<Boolean> present = TeamMenuSnapshot.decode(buffer).onlinePlayers().stream()
                .map(player -> player.skinTexture().isPresent()).toList();
        List<Boolean> expected = new ArrayList<>(Collections.nCopies(31, true));
        // Here 31 FULL textures fit, SIGNED is dropped, the next FULL is kept and TINY is dropped.
        // Every player remains, and only the texture goes.
        expected.addAll(List.of(false, true, false));
        assertEquals(expected, present);
    }

    @Test
    void snapshotDecodeRefusesOverBudgetBuffer() {
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        buffer.writeBoolean(false);
        buffer.writeBoolean(false);
        // After two false flags come 33 players, each with a FULL texture. That is one more FULL
        // than the encode test kept, so decode must refuse it.
        buffer.m_130130_(33);
        for (int i = 0; i < 33; i++) {
            buffer.m_130077_(UUID.randomUUID());
            buffer.m_130072_("Over" + i, 64);
            buffer.m_130072_("", 128);
            SkinTexture.encode(Optional.of(FULL), buffer);
        }
        assertThrows(IllegalArgumentException.class, () -> TeamMenuSnapshot.decode(buffer));
    }
}
