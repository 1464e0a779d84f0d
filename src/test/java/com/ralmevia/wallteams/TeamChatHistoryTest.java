/*
 * Builds a team whose ten chat messages get sequences 1 to 10. Checks how chatHistoryBefore pages
 * them and how hasChatHistoryBefore answers at the edges. Also checks how Team.load treats
 * repeated or falling sequence numbers read from a tag.
 */
package com.ralmevia.wallteams;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import org.junit.jupiter.api.Test;

/** Chat history paging and loading. */
class TeamChatHistoryTest {
    private static final UUID SENDER = UUID.randomUUID();

    private static Team teamWithTen() {
        Team team = new Team(UUID.randomUUID(), "Hist", "Hist", "Hist", "H", SENDER, "Histor", 0);
        for (int i = 1; i <= 10; i++) team.addChatMessage(SENDER, "Histor", "m" + i, i);
        return team;
    }

    private static List<Long> sequences(List<TeamChatEntry> entries) {
        return entries.stream().map(TeamChatEntry::sequence).toList();
    }

    @Test
    void pageBeforeSequenceIsOldestFirst() {
        // Before 8 with a page of 3 takes the three highest sequences below 8, which are 5 to 7,
        // returned oldest first.
        assertEquals(List.of(5L, 6L, 7L), sequences(teamWithTen().chatHistoryBefore(8, 3)));
    }

    @Test
    void nonPositiveBeforeGivesLatest() {
        // A before value of 0 sets no upper bound, so the page holds the newest three, 8 to 10.
        assertEquals(List.of(8L, 9L, 10L), sequences(teamWithTen().chatHistoryBefore(0, 3)));
    }

    @Test
    void negativeMaximumGivesNothing() {
        assertTrue(teamWithTen().chatHistoryBefore(0, -1).isEmpty());
    }

    @Test
    void olderHistoryExistsOnlyBelowTheFirstSequence() {
        Team team = teamWithTen();
        // With sequences 1 to 10, only a before value above 1 leaves something older, and 0 is
        // answered as having nothing before it.
        assertFalse(team.hasChatHistoryBefore(1));
        assertTrue(team.hasChatHistoryBefore(2));
        assertFalse(team.hasChatHistoryBefore(0));
    }

    @Test
    void loadKeepsOnlyStrictlyIncreasingSequences() {
        ListTag history = new ListTag();
        for (long sequence : new long[] {1, 2, 2, 5, 3}) {
            CompoundTag entry = new CompoundTag();
            entry.m_128356_("Sequence", sequence);
            entry.m_128362_("Sender", SENDER);
            history.add(entry);
        }
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("ChatHistory", history);
        Team team = Team.load(tag, UUID.randomUUID(), "HistLoad", "HistLoad", "HistLoad");
        // Of 1, 2, 2, 5, 3, a value is kept only when it is above the last kept one, so the second
        // 2 and the 3 after 5 are dropped.
        assertEquals(List.of(1L, 2L, 5L), sequences(team.chatHistoryBefore(0, 10)));
        // The next message gets 6, one past the highest kept sequence.
        assertEquals(6L, team.addChatMessage(SENDER, "Histor", "next", 0).sequence());
    }
}
