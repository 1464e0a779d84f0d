/*
 * Hand-builds root tags of older data versions with teams, invitations and pending notifications,
 * then loads them through TeamSavedData.load. It checks generated ids, renamed duplicates, dropped
 * memberless teams, invitation lookup by version, literal notifications and the name tag override
 * by version. Each helper builds one tag layer, and put returns the tag it filled so that calls
 * can nest.
 */
package com.ralmevia.wallteams;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import org.junit.jupiter.api.Test;

/** Loading older saved data. */
class TeamSavedDataLoadTest {
    /**
     * fields is read as key, value pairs. A null member leaves out both the Members list and the
     * Leader, which gives a team with no members.
     */
    private static CompoundTag team(UUID member, String... fields) {
        CompoundTag tag = new CompoundTag();
        for (int i = 0; i < fields.length; i += 2) tag.m_128359_(fields[i], fields[i + 1]);
        if (member != null) {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Uuid", member);
            entry.m_128359_("Name", "P" + member.hashCode());
            put(tag, "Members", entry);
            tag.m_128362_("Leader", member);
        }
        return tag;
    }

    private static CompoundTag put(CompoundTag tag, String key, Tag... items) {
        ListTag list = new ListTag();
        for (Tag item : items) list.add(item);
        tag.m_128365_(key, list);
        return tag;
    }

    private static CompoundTag root(int version, CompoundTag... teams) {
        CompoundTag root = new CompoundTag();
        root.m_128405_("DataVersion", version);
        return put(root, "Teams", teams);
    }

    private static CompoundTag invitation(UUID invitee, String team) {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("Invitee", invitee);
        tag.m_128362_("Inviter", UUID.randomUUID());
        tag.m_128359_("Team", team);
        return tag;
    }

    @Test
    void missingTeamUuidGivesStableId() {
        CompoundTag entry = team(UUID.randomUUID(), "InternalName", "LoadNoId", "DisplayName", "LoadNoId",
                "ScoreboardName", "LoadNoId", "Prefix", "N");
        entry.m_128356_("CreatedAt", 5L);
        entry.m_128405_("ColorRgb", 1);
        // The same tag is loaded twice, and the id given to a team without a UUID must come out
        // equal both times rather than being random.
        TeamSavedData first = TeamSavedData.load(root(6, entry));
        TeamSavedData second = TeamSavedData.load(root(6, entry));
        assertEquals(first.getTeam("LoadNoId").id(), second.getTeam("LoadNoId").id());
    }

    @Test
    void duplicateInternalNamesGetSuffix() {
        // The second internal name equals the first when case is ignored, so it gets the suffix _2
        // while the first keeps its name.
        TeamSavedData data = TeamSavedData.load(root(6,
                team(UUID.randomUUID(), "InternalName", "LoadDup", "DisplayName", "A"),
                team(UUID.randomUUID(), "InternalName", "loaddup", "DisplayName", "B")));
        assertEquals("A", data.getTeam("LoadDup").displayName());
        assertEquals("B", data.getTeam("loaddup_2").displayName());
    }

    @Test
    void teamsWithoutMembersAreDroppedAndFreeTheirName() {
        // The memberless team is dropped, and because it no longer holds LoadGhost, the kept team
        // gets that name without a suffix.
        TeamSavedData data = TeamSavedData.load(root(6,
                team(null, "InternalName", "LoadGhost", "DisplayName", "Empty"),
                team(UUID.randomUUID(), "InternalName", "LoadGhost", "DisplayName", "Kept")));
        assertEquals(1, data.teams().size());
        assertEquals("Kept", data.getTeam("LoadGhost").displayName());
        assertEquals("LoadGhost", data.getTeam("LoadGhost").internalName());
    }

    @Test
    void invitationsResolveByDisplayNameBeforeV3AndByLegacyIdAfter() {
        UUID invitee = UUID.randomUUID();
        UUID stray = UUID.randomUUID();
        // Both teams store a name under Id, and the invitation names LoadGold, which is the first
        // team's id and the second team's display name. Version 2 resolves it by display name to
        // the second team, and version 3 resolves it by id to the first team, Alpha. The Nobody
        // invitation matches no team and is lost.
        for (int version : new int[] {2, 3}) {
            CompoundTag root = root(version,
                    team(UUID.randomUUID(), "Id", "LoadGold", "DisplayName", "Alpha"),
                    team(UUID.randomUUID(), "Id", "LoadB", "DisplayName", "LoadGold"));
            put(root, "Invitations", invitation(invitee, "LoadGold"), invitation(stray, "Nobody"));
            TeamSavedData data = TeamSavedData.load(root);
            List<TeamSavedData.Invitation> found = data.invitationsForPlayer(invitee);
            assertEquals(version < 3 ? "LoadGold" : "Alpha", data.getTeam(found.get(0).teamId()).displayName());
            assertTrue(data.invitationsForPlayer(stray).isEmpty());
        }
    }

    @Test
    void legacyMessagesBecomeLiteralNotifications() {
        UUID player = UUID.randomUUID();
        CompoundTag entry = new CompoundTag();
        entry.m_128362_("Player", player);
        put(entry, "Messages", StringTag.m_129297_("Old news"));
        // A version 5 root with a Messages list of plain strings is expected to load as one
        // notification per string, with no arguments and true as its last field.
        TeamSavedData data = TeamSavedData.load(put(root(5), "PendingNotifications", entry));
        assertEquals(List.of(new TeamSavedData.PendingNotification("Old news", List.of(), true)),
                data.takeLocalizedNotifications(player));
    }

    @Test
    void versionBelowTwoDropsNameTagOverride() {
        // Version 1 loses the stored NameTagVisibleOverride, and version 2 keeps it.
        for (int version : new int[] {1, 2}) {
            CompoundTag entry = team(UUID.randomUUID(), "InternalName", "LoadTag");
            entry.m_128379_("NameTagVisibleOverride", true);
            Team team = TeamSavedData.load(root(version, entry)).getTeam("LoadTag");
            assertEquals(version >= 2, team.nameTagVisibleOverride().isPresent());
        }
    }
}
