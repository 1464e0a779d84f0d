/*
 * Mirrors each saved team onto a vanilla scoreboard PlayerTeam, and puts players with no saved
 * team into a shared team named UNASSIGNED_NAME. A per-server map records which scoreboard names
 * were created or adopted here. Each move or removal first checks that the target, or the player's
 * current team, is one of these claims, so foreign teams are left as they are. reconcileAll clears
 * the map and rebuilds it from TeamSavedData, while reconcilePlayer, addMember and
 * assignUnassigned fix one player at a time. The map is held only in memory, so for a new server
 * instance nothing counts as owned until ensureUnassigned or projectTeam runs.
 */
package com.ralmevia.wallteams;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

public final class ScoreboardTeamBridge {
    public static final String UNASSIGNED_NAME = "wteams_none";
    private static final String UNASSIGNED_DISPLAY_NAME_KEY =
            "scoreboard.wallteams.unassigned";
    /**
     * These are the plain-text display names that isCompatibleUnassigned accepts; any other text
     * makes ensureUnassigned refuse an unclaimed team, even if its other settings match.
     */
    private static final Set<String> KNOWN_UNASSIGNED_DISPLAY_NAMES = Set.of(
            "No team", "Sem equipe");
    /**
     * Keyed weakly by server identity so each server keeps its own claims until it is discarded.
     * A value is the owning team id, or null for the unassigned team, so containsKey and get
     * together tell the two apart. Only the outer map is synchronized.
     */
    private static final Map<MinecraftServer, Map<String, UUID>> OWNED_PROJECTIONS =
            Collections.synchronizedMap(new WeakHashMap<>());

    private ScoreboardTeamBridge() {}

    /**
     * Returns true when the player has a current team that is neither a projection claimed for any
     * team id (null matches any owner) nor the claimed unassigned team. A projection that has not
     * been re-registered since the map was cleared or created also counts as foreign.
     */
    public static boolean hasForeignVanillaTeam(ServerPlayer player) {
        PlayerTeam current = player.m_20194_().m_129896_().m_83500_(player.m_6302_());
        return current != null
                && !isOwned(player.m_20194_(), current.m_5758_(), null)
                && !isOwnedUnassigned(player.m_20194_(), current.m_5758_());
    }

    public static void reconcileAll(MinecraftServer server) {
        // Clearing first drops claims on teams that no longer exist. ensureUnassigned runs before
        // any projectTeam call so the unassigned claim is back in place when projectTeam checks
        // whether a member may be moved out of it.
        ownership(server).clear();
        ensureUnassigned(server);
        for (Team team : TeamSavedData.get(server).teams()) {
            projectTeam(server, team);
        }
    }

    /**
     * Finds or creates the scoreboard team for this team and returns it. A team already under
     * scoreboardName is reused when it is claimed for this id or passes isCompatibleProjection.
     * Otherwise a fresh name is allocated, stored on the team and saved, so the unrelated team
     * keeps its name. A member is moved in only if they have no current team, or their current
     * team is the unassigned team or any claimed projection.
     */
    public static PlayerTeam projectTeam(MinecraftServer server, Team team) {
        Scoreboard scoreboard = server.m_129896_();
        String name = team.scoreboardName();
        PlayerTeam vanilla = scoreboard.m_83489_(name);
        if (vanilla != null && !isOwned(server, name, team.id())
                && !isCompatibleProjection(vanilla, team)) {
            name = allocateName(scoreboard, team.id());
            team.reallocateScoreboardName(name);
            TeamSavedData.get(server).markChanged();
            vanilla = null;
        }
        if (vanilla == null) {
            vanilla = scoreboard.m_83492_(name);
        }
        // The claim is recorded before members are moved, so a member already in this team passes
        // the isOwned check below.
        ownership(server).put(name, team.id());
        apply(vanilla, team);
        for (String memberName : team.members().values()) {
            PlayerTeam current = scoreboard.m_83500_(memberName);
            if (current == null || isOwnedUnassigned(server, current.m_5758_())
                    || isOwned(server, current.m_5758_(), null)) {
                scoreboard.m_6546_(memberName, vanilla);
            }
        }
        return vanilla;
    }

    /**
     * Deletes the scoreboard team only while it is claimed for this same team id, then drops the
     * claim; an unrelated team that now holds the name is left in place.
     */
    public static void removeProjection(MinecraftServer server, Team team) {
        PlayerTeam vanilla = server.m_129896_().m_83489_(team.scoreboardName());
        if (vanilla != null && isOwned(server, vanilla.m_5758_(), team.id())) {
            server.m_129896_().m_83475_(vanilla);
            ownership(server).remove(vanilla.m_5758_());
        }
    }

    /**
     * Returns false and changes nothing when the player's current team is neither the claimed
     * unassigned team nor this team's own projection, so foreign teams and other projections keep
     * the player. Otherwise it projects the team, which may rename it, and returns what m_6546_
     * reports.
     */
    public static boolean addMember(ServerPlayer player, Team team) {
        PlayerTeam current = player.m_20194_().m_129896_().m_83500_(player.m_6302_());
        if (current != null && !isOwnedUnassigned(player.m_20194_(), current.m_5758_())
                && !isOwned(player.m_20194_(), current.m_5758_(), team.id())) {
            return false;
        }
        return player.m_20194_().m_129896_().m_6546_(
                player.m_6302_(), projectTeam(player.m_20194_(), team));
    }

    /**
     * Acts only when the projection is claimed for this team and is also the player's current
     * team, so a player who has since moved elsewhere is not touched.
     */
    public static void removeMember(MinecraftServer server, String playerName, Team team) {
        PlayerTeam projection = server.m_129896_().m_83489_(team.scoreboardName());
        if (projection != null && isOwned(server, projection.m_5758_(), team.id())
                && server.m_129896_().m_83500_(playerName) == projection) {
            server.m_129896_().m_6519_(playerName, projection);
        }
    }

    /**
     * A player with no saved team goes to the unassigned team unless a foreign team already holds
     * them. When the saved name differs from the current one, for example saved "Alex" and current
     * "Alex2", the old name is removed from the projection and the new one is stored before
     * addMember runs. This matters because scoreboard entries here are keyed by name.
     */
    public static void reconcilePlayer(ServerPlayer player) {
        TeamSavedData data = TeamSavedData.get(player.m_20194_());
        Team team = data.getTeamForPlayer(player.m_20148_()).orElse(null);
        if (team == null) {
            if (!hasForeignVanillaTeam(player)) {
                assignUnassigned(player);
            }
            return;
        }
        String currentName = player.m_36316_().getName();
        String savedName = team.members().get(player.m_20148_());
        if (savedName != null && !savedName.equals(currentName)) {
            removeMember(player.m_20194_(), savedName, team);
            team.addMember(player.m_20148_(), currentName);
            data.rebuildIndexesAndMarkChanged();
        }
        addMember(player, team);
    }

    public static void assignUnassigned(ServerPlayer player) {
        assignUnassigned(player.m_20194_(), player.m_6302_());
    }

    /**
     * A null server, a null or blank name, or a refused unassigned team all return quietly. The
     * player is moved only if they have no current team or are already in the claimed unassigned
     * team.
     */
    public static void assignUnassigned(MinecraftServer server, String playerName) {
        if (server == null || playerName == null || playerName.isBlank()) {
            return;
        }
        PlayerTeam unassigned = ensureUnassigned(server);
        if (unassigned == null) {
            return;
        }
        PlayerTeam current = server.m_129896_().m_83500_(playerName);
        if (current == null || isOwnedUnassigned(server, current.m_5758_())) {
            server.m_129896_().m_6546_(playerName, unassigned);
        }
    }

    /**
     * Creates the unassigned team if it is absent. Returns null when an unclaimed team holds
     * UNASSIGNED_NAME and fails isCompatibleUnassigned. Otherwise the team is reconfigured and
     * claimed with a null owner, which is how isOwnedUnassigned tells it apart from a projection.
     */
    private static PlayerTeam ensureUnassigned(MinecraftServer server) {
        Scoreboard scoreboard = server.m_129896_();
        PlayerTeam team = scoreboard.m_83489_(UNASSIGNED_NAME);
        if (team != null && !isOwnedUnassigned(server, UNASSIGNED_NAME)
                && !isCompatibleUnassigned(team)) {
            WallTeams.LOGGER.warn("WaLL Teams: '{}' is owned by an incompatible external scoreboard team; not modifying it.", UNASSIGNED_NAME);
            return null;
        }
        if (team == null) {
            team = scoreboard.m_83492_(UNASSIGNED_NAME);
        }
        configureUnassigned(team);
        ownership(server).put(UNASSIGNED_NAME, null);
        return team;
    }

    /**
     * Keep these settings in step with the checks in isCompatibleUnassigned, so that after the map
     * is rebuilt a team set up here can be adopted again.
     */
    private static void configureUnassigned(PlayerTeam team) {
        team.m_83353_(TeamLocalization.serverComponent(UNASSIGNED_DISPLAY_NAME_KEY)
                .m_130940_(ChatFormatting.GRAY));
        team.m_83360_(Component.m_237119_());
        team.m_83365_(Component.m_237119_());
        team.m_83351_(ChatFormatting.WHITE);
        team.m_83355_(true);
        team.m_83346_(net.minecraft.world.scores.Team.Visibility.NEVER);
    }

    private static boolean isCompatibleUnassigned(PlayerTeam team) {
        return KNOWN_UNASSIGNED_DISPLAY_NAMES.contains(team.m_83364_().getString())
                && team.m_83370_().getString().isEmpty()
                && team.m_83371_().getString().isEmpty()
                && team.m_6260_()
                && team.m_7470_() == net.minecraft.world.scores.Team.Visibility.NEVER;
    }

    /**
     * Overwrites the team's settings from the team and TeamRules. The prefix text is "[" + prefix
     * + "] " tinted with colorRgb, so prefix "ABC" gives "[ABC] ". When name tags are visible the
     * team uses HIDE_FOR_OTHER_TEAMS rather than full visibility.
     */
    private static void apply(PlayerTeam vanilla, Team team) {
        vanilla.m_83353_(Component.m_237113_(team.displayName()));
        vanilla.m_83360_(Component.m_237113_("[" + team.prefix() + "] ")
                .m_130938_(style -> style.m_131148_(TextColor.m_131266_(team.colorRgb()))));
        vanilla.m_83351_(ChatFormatting.WHITE);
        vanilla.m_83355_(TeamRules.effectiveFriendlyFire(team));
        vanilla.m_83346_(TeamRules.effectiveNameTagsVisible(team)
                ? net.minecraft.world.scores.Team.Visibility.HIDE_FOR_OTHER_TEAMS
                : net.minecraft.world.scores.Team.Visibility.NEVER);
    }

    /**
     * Adoption test for an unclaimed team: the display text and bracketed prefix must match, there
     * must be at least one entry, and every entry must be a saved member name. For example,
     * entries {Alex} with members {Alex, Sam} match, but {Alex, Eve} do not, and an empty team
     * never matches.
     */
    private static boolean isCompatibleProjection(PlayerTeam vanilla, Team team) {
        return vanilla.m_83364_().getString().equals(team.displayName())
                && vanilla.m_83370_().getString().equals("[" + team.prefix() + "] ")
                && !vanilla.m_6809_().isEmpty()
                && team.members().values().containsAll(vanilla.m_6809_())
                && vanilla.m_6809_().stream().anyMatch(team.members().values()::contains);
    }

    /**
     * The unassigned claim is stored with a null owner, so it never passes this check, even when
     * expectedTeamId is null.
     */
    private static boolean isOwned(MinecraftServer server, String name, UUID expectedTeamId) {
        UUID owner = ownership(server).get(name);
        return owner != null && (expectedTeamId == null || owner.equals(expectedTeamId));
    }

    private static boolean isOwnedUnassigned(MinecraftServer server, String name) {
        return UNASSIGNED_NAME.equals(name)
                && ownership(server).containsKey(UNASSIGNED_NAME)
                && ownership(server).get(UNASSIGNED_NAME) == null;
    }

    private static Map<String, UUID> ownership(MinecraftServer server) {
        return OWNED_PROJECTIONS.computeIfAbsent(server, ignored -> new LinkedHashMap<>());
    }

    /**
     * Tries TeamSavedData.scoreboardName(id), then base plus "_1", "_2" and so on until the name
     * is free, trimming base so each suffixed candidate is at most 16 characters. For example,
     * suffix 1 keeps 14 base characters and suffix 10 keeps 13. substring needs base to be at
     * least that long.
     */
    private static String allocateName(Scoreboard scoreboard, UUID id) {
        String base = TeamSavedData.scoreboardName(id);
        int suffix = 0;
        while (true) {
            String candidate = suffix == 0 ? base
                    : base.substring(0, Math.max(1, 16 - ("_" + suffix).length())) + "_" + suffix;
            if (scoreboard.m_83489_(candidate) == null) {
                return candidate;
            }
            suffix++;
        }
    }
}
