package com.ralmevia.wallteams;

/** Effective values combining the global config with each team's own settings. */
public final class TeamRules {
    /** Unlimited capacity as shown in the interface. */
    public static final int UNLIMITED_UI_MAX_MEMBERS = 0;

    private TeamRules() {}

    public static int effectiveMaxMembers(Team team) {
        if (team.memberLimitOverride().isPresent()) {
            int override = team.memberLimitOverride().getAsInt();
            // An override of -1 maps to 0, the same "unlimited" value used when the config limit
            // is off.
            return override == Team.UNLIMITED_MEMBERS ? UNLIMITED_UI_MAX_MEMBERS : override;
        }
        return TeamConfig.ENFORCE_TEAM_MEMBER_LIMIT.get()
            ? TeamConfig.MAXIMUM_PLAYERS_PER_TEAM.get() : UNLIMITED_UI_MAX_MEMBERS;
    }

    public static boolean effectiveFriendlyFire(Team team) {
        return team.friendlyFireOverride().orElseGet(TeamConfig.FRIENDLY_FIRE_BETWEEN_MEMBERS::get);
    }

    public static boolean defaultFriendlyFire() {
        return TeamConfig.FRIENDLY_FIRE_BETWEEN_MEMBERS.get();
    }

    public static boolean defaultNameTagsVisible() {
        return TeamConfig.NAME_TAGS_VISIBLE_TO_TEAM_MEMBERS.get();
    }

    public static boolean effectiveNameTagsVisible(Team team) {
        return team.nameTagVisibleOverride().orElse(defaultNameTagsVisible());
    }

    public static boolean hasAvailableSlot(TeamSavedData data, Team team) {
        return hasCapacityFor(data, team, 1);
    }

    /**
     * Checks whether the team can take a whole group.
     * Pending invitations count as places already reserved.
     */
    public static boolean hasCapacityFor(TeamSavedData data, Team team, int additionalOccupancy) {
        // A non-positive request always passes, even for a team already over its limit.
        if (additionalOccupancy <= 0) return true;

        int maximum = effectiveMaxMembers(team);
        if (maximum == UNLIMITED_UI_MAX_MEMBERS) return true;

        // The invitation count is a long, so the sum cannot overflow. With limit 5, 3 members and
        // 1 pending invitation, a group of 2 is refused, since 3 + 1 + 2 = 6.
        long occupiedOrReserved = team.memberCount() + data.invitationCountForTeam(team.id());
        return occupiedOrReserved + additionalOccupancy <= maximum;
    }
}
