/*
 * Checks TeamRules capacity answers against teams of chosen sizes. TeamConfig values are changed
 * through its spec, and finally blocks restore them because every test shares that config.
 */
package com.ralmevia.wallteams;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;
import org.junit.jupiter.api.Test;

/** Capacity rules: pending invitations, the unlimited sentinel and the config switch. */
class TeamRulesTest {
    /**
     * Creates one leader plus members minus one extra players, so members is the total head count.
     */
    private static Team team(String name, int members) {
        Team team = new Team(UUID.randomUUID(), name, name, name, "T", UUID.randomUUID(), name + "0", 0xFF0000);
        for (int i = 1; i < members; i++) team.addMember(UUID.randomUUID(), name + i);
        return team;
    }

    private static TeamSavedData data(Team team) {
        TeamSavedData data = new TeamSavedData();
        data.addTeam(team);
        return data;
    }

    @Test
    void pendingInvitationsReserveSlots() {
        String before = String.valueOf(TeamConfig.MAXIMUM_PLAYERS_PER_TEAM.get());
        TeamConfig.SPEC.set("teams.maximumPlayersPerTeam", "5");
        try {
            Team team = team("RulesCap", 3);
            TeamSavedData data = data(team);
            data.putInvitation(new TeamSavedData.Invitation(UUID.randomUUID(), "Inv", team.leader(), "L", team.id()));
            // A limit of 5 with 3 members and one pending invitation leaves one slot, so a request
            // for 2 fails and a request for 1 passes.
            assertFalse(TeamRules.hasCapacityFor(data, team, 2));
            assertTrue(TeamRules.hasCapacityFor(data, team, 1));
        } finally {
            TeamConfig.SPEC.set("teams.maximumPlayersPerTeam", before);
        }
    }

    @Test
    void unlimitedOverrideAlwaysHasRoom() {
        Team team = team("RulesUnl", 3);
        team.setMemberLimitOverride(Team.UNLIMITED_MEMBERS);
        // The unlimited override reports the UI maximum as the effective limit, yet a request for
        // Integer.MAX_VALUE still passes.
        assertEquals(TeamRules.UNLIMITED_UI_MAX_MEMBERS, TeamRules.effectiveMaxMembers(team));
        assertTrue(TeamRules.hasCapacityFor(data(team), team, Integer.MAX_VALUE));
    }

    @Test
    void nonPositiveRequestPassesOnFullTeam() {
        Team team = team("RulesFull", 2);
        team.setMemberLimitOverride(1);
        // Two members already exceed the limit of one, but a request for zero places still passes.
        assertTrue(TeamRules.hasCapacityFor(data(team), team, 0));
    }

    @Test
    void configLimitOffMeansUnlimited() {
        TeamConfig.SPEC.set("teams.enforceTeamMemberLimit", "false");
        try {
            Team team = team("RulesOff", 3);
            assertTrue(TeamRules.hasCapacityFor(data(team), team, 100));
        } finally {
            TeamConfig.SPEC.set("teams.enforceTeamMemberLimit", "true");
        }
    }
}
