/*
 * Writes raw buffers, either by hand or through the packets' own encode methods, and checks that
 * each decode accepts a value at its limit and throws on the first value beyond it. The buf helper
 * runs a writer against a fresh unpooled buffer. create and history write a fixed packet prefix so
 * that only one field varies.
 */
package com.ralmevia.wallteams.network;

import static org.junit.jupiter.api.Assertions.*;

import com.ralmevia.wallteams.TeamChatEntry;
import io.netty.buffer.Unpooled;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import net.minecraft.network.FriendlyByteBuf;
import org.junit.jupiter.api.Test;

/** Decode refusals of malformed packets. */
class PacketDecodeTest {
    private static final UUID ID = UUID.randomUUID();

    private static FriendlyByteBuf buf(Consumer<FriendlyByteBuf> writer) {
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        writer.accept(buffer);
        return buffer;
    }

    private static FriendlyByteBuf create(String name, int color) {
        return buf(b -> b.m_130072_(name, 32).m_130072_("R", 4).writeInt(color));
    }

    private static FriendlyByteBuf history(int entries) {
        // Writes session 1, two ids, a zero int and false, then passes entries to the last write,
        // which the tests read as the page size.
        return buf(b -> b.writeLong(1).m_130077_(ID).m_130077_(ID).writeInt(0).writeBoolean(false).m_130130_(entries));
    }

    @Test
    void createRefusesColourAboveTwentyFourBits() {
        assertEquals(0xFFFFFF, CreateTeamPacket.decode(create("Red", 0xFFFFFF)).colorRgb());
        // 0xFFFFFF is the largest 24-bit value and decodes, while 0x01000000 is one past it and
        // throws.
        assertThrows(IllegalArgumentException.class, () -> CreateTeamPacket.decode(create("Red", 0x01000000)));
    }

    @Test
    void createRefusesOverlongName() {
        // A 17-character name is expected to fail decode, and any RuntimeException is accepted.
        assertThrows(RuntimeException.class, () -> CreateTeamPacket.decode(create("x".repeat(17), 0)));
    }

    @Test
    void chatPacketsRefuseNonPositiveSession() {
        // Only the leading long is written, so decode must throw on a session of 0 or -1 before
        // reading anything further.
        assertThrows(IllegalArgumentException.class, () -> TeamChatMessagePacket.decode(buf(b -> b.writeLong(0))));
        assertThrows(IllegalArgumentException.class, () -> TeamChatHistoryPacket.decode(buf(b -> b.writeLong(-1))));
    }

    @Test
    void historyRefusesPageOverHundred() {
        List<TeamChatEntry> page = Collections.nCopies(100, new TeamChatEntry(1, ID, "Pager", "hi", 0));
        // A page of exactly 100 entries written by encode decodes intact, while a raw count of 101
        // is refused.
        FriendlyByteBuf full = buf(b -> TeamChatHistoryPacket.encode(new TeamChatHistoryPacket(1, ID, ID, 0, page, Map.of(), true), b));
        assertEquals(100, TeamChatHistoryPacket.decode(full).entries().size());
        assertThrows(IllegalArgumentException.class, () -> TeamChatHistoryPacket.decode(history(101)));
    }

    @Test
    void historyRefusesSkinCountOverHundred() {
        FriendlyByteBuf buffer = history(0);
        // With zero entries written, the next count read is the skin count, and 101 of them is
        // refused.
        buffer.m_130130_(101);
        assertThrows(IllegalArgumentException.class, () -> TeamChatHistoryPacket.decode(buffer));
    }

    @Test
    void inviteRefusesCountOver4096() {
        FriendlyByteBuf full = buf(b -> InvitePlayersPacket.encode(new InvitePlayersPacket(Collections.nCopies(4096, ID)), b));
        assertEquals(4096, InvitePlayersPacket.decode(full).playerIds().size());
        // 4096 ids survive encode and decode, while a bare count of 4097 is refused with no ids
        // following it.
        assertThrows(IllegalArgumentException.class, () -> InvitePlayersPacket.decode(buf(b -> b.m_130130_(4097))));
    }

    @Test
    void rosterRefusesActionIndexPastLast() {
        FriendlyByteBuf kick = buf(b -> ManageRosterPacket.encode(new ManageRosterPacket(ID, ManageRosterPacket.Action.KICK), b));
        assertEquals(ManageRosterPacket.Action.KICK, ManageRosterPacket.decode(kick).action());
        assertThrows(IllegalArgumentException.class, () -> ManageRosterPacket.decode(buf(b -> b.m_130077_(ID).m_130130_(3))));
    }

    @Test
    void snapshotRefusesOversizedMemberCount() {
        // The last value written, 4097, is the one the test expects decode to refuse as too many
        // members.
        FriendlyByteBuf buffer = buf(b -> b.writeBoolean(true).m_130072_("Big", 64).m_130072_("B", 128).writeInt(0)
                .m_130077_(ID).m_130072_("Boss", 64).m_130130_(1).m_130130_(0).writeLong(0).writeBoolean(true)
                .m_130130_(4097));
        assertThrows(IllegalArgumentException.class, () -> TeamMenuSnapshot.decode(buffer));
    }
}
