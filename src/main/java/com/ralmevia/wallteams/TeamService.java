/*
 * Carries out team commands for players and admins: each public method checks a permission node,
 * loads TeamSavedData, validates the request, then updates the saved team records, mirrors the
 * change onto the vanilla scoreboard through ScoreboardTeamBridge and sends localized feedback.
 * Every method returns 1 on success and 0 on a refusal, and the error message has already been
 * sent when 0 comes back. Scoreboard joins are attempted so that a failed join leaves no half-made
 * membership. Other affected players are reached through notify, which sends at once or queues the
 * message in the saved data.
 */
package com.ralmevia.wallteams;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.permission.nodes.PermissionNode;

public final class TeamService {
    /**
     * Upper bound on both the trimmed display name and the internal name derived from it; the same
     * value is passed into the length error message.
     */
    private static final int MAX_NAME = 16;
    /**
     * Upper bound on the trimmed prefix length, also shown in the prefix error message.
     */
    private static final int MAX_PREFIX = 4;
    private TeamService() {}

    /**
     * Creates a team led by the caller. The checks run in this order: permission, not already on a
     * team (a saved one or a vanilla team the bridge counts as foreign), name lengths, prefix
     * length, color range, and name uniqueness ignoring case; the first failure sends its error
     * and returns 0.
     */
    public static int createTeam(ServerPlayer player, String displayName, String prefix, int colorRgb) {
        if (!allowed(player, TeamPermissions.CREATE)) return 0;
        TeamSavedData data = TeamSavedData.get(player.m_20194_());
        // The internal name is derived from the trimmed display name, so both must pass the length
        // check: a 16-character display name is accepted only if its derived name also stays
        // within 16 characters.
        String display = displayName.trim(); String name = TeamIds.fromDisplayName(display); String clean = prefix.trim();
        if (data.getTeamForPlayer(player.m_20148_()).isPresent() || ScoreboardTeamBridge.hasForeignVanillaTeam(player)) { TeamMessages.sendErrorKey(player, "message.wallteams.error.already_in_team"); return 0; }
        if (display.isBlank() || display.length() > MAX_NAME || name.isBlank() || name.length() > MAX_NAME) { TeamMessages.sendErrorKey(player, "message.wallteams.error.team_name_length", MAX_NAME); return 0; }
        if (clean.isBlank() || clean.length() > MAX_PREFIX) { TeamMessages.sendErrorKey(player, "message.wallteams.error.prefix_length", MAX_PREFIX); return 0; }
        // Colors are packed 24-bit RGB, so 0x000000 through 0xFFFFFF (16777215) are accepted; a
        // negative or larger value is refused.
        if (colorRgb < 0 || colorRgb > 0xFFFFFF) { TeamMessages.sendErrorKey(player, "message.wallteams.error.prefix_rgb"); return 0; }
        // Both names are compared ignoring case, so an existing team called Red blocks a new one
        // called red.
        if (data.hasInternalNameIgnoreCase(name) || data.hasDisplayNameIgnoreCase(display)) { TeamMessages.sendErrorKey(player, "message.wallteams.error.team_name_exists"); return 0; }
        // A random UUID identifies the team and also derives its scoreboard team name; the caller
        // is recorded as leader.
        UUID teamId = UUID.randomUUID(); Team team = new Team(teamId, name, display, TeamSavedData.scoreboardName(teamId), clean, player.m_20148_(), player.m_36316_().getName(), colorRgb);
        data.addTeam(team);
        // The team is saved before the scoreboard join; if the join fails it is removed again, so
        // no saved team is left without its leader on the scoreboard.
        if (!ScoreboardTeamBridge.addMember(player, team)) { data.removeTeam(teamId); TeamMessages.sendErrorKey(player, "message.wallteams.error.create_add_failed"); return 0; }
        // Any invitations the new leader held are dropped because they now belong to a team.
        data.removeInvitationsForPlayer(player.m_20148_()); TeamMessages.sendSuccessKey(player, "message.wallteams.success.team_created", display); return 1;
    }

    /**
     * Player form: deletes the team the caller leads.
     */
    public static int deleteTeam(ServerPlayer actor) { return deleteTeam(actor, null, false); }
    /**
     * With admin true, the team is looked up by internal name under the admin permission;
     * otherwise it must be the caller's led team, and a given name must match that team ignoring
     * case.
     */
    public static int deleteTeam(ServerPlayer actor, String internalName, boolean admin) {
        if (admin ? !adminAllowed(actor, TeamPermissions.ADMIN_DELETE) : !allowed(actor, TeamPermissions.DELETE)) return 0;
        TeamSavedData data = TeamSavedData.get(actor.m_20194_()); Team team = admin ? data.getTeam(internalName) : data.getLedTeam(actor.m_20148_()).orElse(null);
        if (team == null) { TeamMessages.sendErrorKey(actor, admin ? "message.wallteams.error.team_not_found" : "message.wallteams.error.delete_leader_only"); return 0; }
        if (!admin && internalName != null && !team.internalName().equalsIgnoreCase(internalName)) { TeamMessages.sendErrorKey(actor, "message.wallteams.error.delete_led_only"); return 0; }
        // The scoreboard team is torn down before members are reassigned and before the saved team
        // is removed.
        ScoreboardTeamBridge.removeProjection(actor.m_20194_(), team);
        // Each stored member name is moved to the unassigned state, and each member except the
        // actor receives the deletion as an error notification.
        for (var member : team.members().entrySet()) { ScoreboardTeamBridge.assignUnassigned(actor.m_20194_(), member.getValue()); if (!member.getKey().equals(actor.m_20148_())) notify(actor.m_20194_(), data, member.getKey(), "message.wallteams.notification.team_deleted", true, team.displayName()); }
        data.removeTeam(team.id()); TeamMessages.sendSuccessKey(actor, "message.wallteams.success.team_deleted", team.displayName()); return 1;
    }

    /**
     * Admin adding themselves to a team.
     */
    public static int adminJoinTeam(ServerPlayer actor, String internalName) { return adminJoinTeam(actor, internalName, actor); }
    /**
     * Adds target to a named team without an invitation, subject to the same already-in-team and
     * capacity rules as an invited join.
     */
    public static int adminJoinTeam(ServerPlayer actor, String internalName, ServerPlayer target) {
        if (!adminAllowed(actor, TeamPermissions.ADMIN_JOIN)) return 0;
        TeamSavedData data = TeamSavedData.get(actor.m_20194_()); Team team = data.getTeam(internalName);
        if (team == null) { TeamMessages.sendErrorKey(actor, "message.wallteams.error.team_not_found"); return 0; }
        if (data.getTeamForPlayer(target.m_20148_()).isPresent() || ScoreboardTeamBridge.hasForeignVanillaTeam(target)) { TeamMessages.sendErrorKey(actor, "message.wallteams.error.player_already_in_team", target.m_36316_().getName()); return 0; }
        // A pending invitation already reserves a slot for the target
        boolean invited = data.getInvitation(target.m_20148_(), team.id()) != null; if (!TeamRules.hasCapacityFor(data, team, invited ? 0 : 1)) { TeamMessages.sendErrorKey(actor, "message.wallteams.error.team_capacity", team.displayName(), limit(actor, team)); return 0; }
        // The scoreboard join comes first; on failure nothing is saved and any invitation the
        // target holds stays in place.
        if (!ScoreboardTeamBridge.addMember(target, team)) { TeamMessages.sendErrorKey(actor, "message.wallteams.error.admin_join_failed", target.m_36316_().getName()); return 0; }
        // Saved membership is updated, all of the target's invitations are dropped and the indexes
        // are rebuilt so player lookups find the new member.
        String targetName = target.m_36316_().getName(); team.addMember(target.m_20148_(), targetName); data.removeInvitationsForPlayer(target.m_20148_()); data.rebuildIndexesAndMarkChanged();
        // Existing members other than the target and the actor are notified.
        for (UUID member : team.members().keySet()) if (!member.equals(target.m_20148_()) && !member.equals(actor.m_20148_())) notify(actor.m_20194_(), data, member, "message.wallteams.notification.admin_joined", false, targetName);
        // The target hears about the admin join only when someone else added them.
        if (!target.m_20148_().equals(actor.m_20148_())) TeamMessages.sendInfoKey(target, "message.wallteams.info.added_by_admin", team.displayName());
        TeamMessages.sendSuccessKey(actor, "message.wallteams.success.admin_added", targetName, team.displayName()); return 1;
    }

    /**
     * Creates a pending invitation from the caller's led team to target. Capacity is checked
     * before the self-invite and membership checks.
     */
    public static int invitePlayer(ServerPlayer leader, ServerPlayer target) {
        if (!allowed(leader, TeamPermissions.INVITE)) return 0;
        TeamSavedData data = TeamSavedData.get(leader.m_20194_()); Team team = data.getLedTeam(leader.m_20148_()).orElse(null);
        if (team == null) { TeamMessages.sendErrorKey(leader, "message.wallteams.error.invite_leader_only"); return 0; }
        // modifySlots counts occupancy as members plus pending invitations, and this check must
        // pass before another invitation is created.
        if (!TeamRules.hasAvailableSlot(data, team)) { TeamMessages.sendErrorKey(leader, "message.wallteams.error.capacity_reached", limit(leader, team)); return 0; }
        if (target.m_20148_().equals(leader.m_20148_())) { TeamMessages.sendErrorKey(leader, "message.wallteams.error.invite_self"); return 0; }
        if (data.getTeamForPlayer(target.m_20148_()).isPresent() || ScoreboardTeamBridge.hasForeignVanillaTeam(target)) { TeamMessages.sendErrorKey(leader, "message.wallteams.error.invitee_already_in_team", target.m_36316_().getName()); return 0; }
        // Invitations are keyed by target and team, so only one may be pending for each pair.
        if (data.getInvitation(target.m_20148_(), team.id()) != null) { TeamMessages.sendErrorKey(leader, "message.wallteams.error.invite_already_pending", target.m_36316_().getName()); return 0; }
        // The invitation stores both UUIDs and the current names, so later messages can show
        // names; the target's invite message carries the team's display and internal names.
        TeamSavedData.Invitation invitation = new TeamSavedData.Invitation(target.m_20148_(), target.m_36316_().getName(), leader.m_20148_(), leader.m_36316_().getName(), team.id()); data.putInvitation(invitation); TeamMessages.sendInvite(target, invitation.inviterName(), team.displayName(), team.internalName()); TeamMessages.sendSuccessKey(leader, "message.wallteams.success.invite_sent", target.m_36316_().getName()); return 1;
    }

    /**
     * Withdraws an invitation that the caller's led team sent to invitee; the invitee is notified,
     * or the notice is queued when they cannot be reached.
     */
    public static int cancelInvitation(ServerPlayer leader, UUID invitee) {
        if (!allowed(leader, TeamPermissions.CANCEL)) return 0;
        TeamSavedData data = TeamSavedData.get(leader.m_20194_()); Team team = data.getLedTeam(leader.m_20148_()).orElse(null);
        if (team == null) { TeamMessages.sendErrorKey(leader, "message.wallteams.error.cancel_leader_only"); return 0; }
        // removeInvitation removes and returns the record; null means no invitation from this team
        // was pending.
        TeamSavedData.Invitation invitation = data.removeInvitation(invitee, team.id()); if (invitation == null) { TeamMessages.sendErrorKey(leader, "message.wallteams.error.invite_not_pending_for_team"); return 0; }
        notify(leader.m_20194_(), data, invitee, "message.wallteams.notification.invite_cancelled", false, team.displayName()); TeamMessages.sendSuccessKey(leader, "message.wallteams.success.invite_cancelled", invitation.inviteeName()); return 1;
    }

    public static int acceptInvitation(ServerPlayer player, UUID teamId) { return respond(player, teamId, true); }
    public static int declineInvitation(ServerPlayer player, UUID teamId) { return respond(player, teamId, false); }
    /**
     * Shared path for accepting and declining: each uses its own permission node and needs a
     * pending invitation for this player and team.
     */
    private static int respond(ServerPlayer player, UUID teamId, boolean accept) {
        if (!allowed(player, accept ? TeamPermissions.ACCEPT : TeamPermissions.DENY)) return 0;
        TeamSavedData data = TeamSavedData.get(player.m_20194_()); TeamSavedData.Invitation invitation = data.getInvitation(player.m_20148_(), teamId);
        if (invitation == null) { TeamMessages.sendErrorKey(player, "message.wallteams.error.no_pending_invite"); return 0; }
        Team team = data.getTeam(teamId);
        // Declining works even if the team has since been removed, using the team UUID as text in
        // place of the display name; the inviter is told either way.
        if (!accept) { data.removeInvitation(player.m_20148_(), teamId); String display = team == null ? teamId.toString() : team.displayName(); TeamMessages.sendInfoKey(player, "message.wallteams.info.invite_denied", display); notify(player.m_20194_(), data, invitation.inviter(), "message.wallteams.notification.invite_denied", false, player.m_36316_().getName(), display); return 1; }
        // Accepting a team that no longer exists discards the stale invitation.
        if (team == null) { data.removeInvitation(player.m_20148_(), teamId); TeamMessages.sendErrorKey(player, "message.wallteams.error.invite_team_missing"); return 0; }
        // If the player joined some team in the meantime, every invitation they hold is dropped.
        if (data.getTeamForPlayer(player.m_20148_()).isPresent() || ScoreboardTeamBridge.hasForeignVanillaTeam(player)) { data.removeInvitationsForPlayer(player.m_20148_()); TeamMessages.sendErrorKey(player, "message.wallteams.error.already_in_team_invites_removed"); return 0; }
        // On a failed scoreboard join the invitation is kept, so the player can accept again.
        if (!ScoreboardTeamBridge.addMember(player, team)) { TeamMessages.sendErrorKey(player, "message.wallteams.error.join_failed_invite_kept"); return 0; }
        // Same order as adminJoinTeam: add membership, drop all of the player's invitations,
        // rebuild indexes, then notify the inviter.
        team.addMember(player.m_20148_(), player.m_36316_().getName()); data.removeInvitationsForPlayer(player.m_20148_()); data.rebuildIndexesAndMarkChanged(); TeamMessages.sendSuccessKey(player, "message.wallteams.success.joined_team", team.displayName()); notify(player.m_20194_(), data, invitation.inviter(), "message.wallteams.notification.invite_accepted", false, player.m_36316_().getName(), team.displayName()); return 1;
    }

    /**
     * Removes the caller from their team; an emptied team is deleted, and a leaving leader hands
     * leadership to the member Team reports as first.
     */
    public static int leaveTeam(ServerPlayer player) {
        if (!allowed(player, TeamPermissions.LEAVE)) return 0;
        TeamSavedData data = TeamSavedData.get(player.m_20194_()); Team team = data.getTeamForPlayer(player.m_20148_()).orElse(null);
        if (team == null) { TeamMessages.sendErrorKey(player, "message.wallteams.error.not_in_team"); return 0; }
        // The stored member name is preferred over the current profile name, so the scoreboard
        // entry saved under the old name is the one removed.
        boolean leader = team.leader().equals(player.m_20148_()); String name = team.members().getOrDefault(player.m_20148_(), player.m_36316_().getName());
        ScoreboardTeamBridge.removeMember(player.m_20194_(), name, team); ScoreboardTeamBridge.assignUnassigned(player);
        // Team chat is switched off and the chat screen tracker is closed, so no team chat state
        // remains for a player without a team.
        team.removeMember(player.m_20148_()); data.removeInvitationsForPlayer(player.m_20148_()); data.setTeamChatEnabled(player.m_20148_(), false); TeamChatScreenTracker.close(player.m_20148_());
        // When the last member leaves, both the scoreboard team and the saved team are removed and
        // no one else is notified.
        if (team.memberCount() == 0) { ScoreboardTeamBridge.removeProjection(player.m_20194_(), team); data.removeTeam(team.id()); TeamMessages.sendSuccessKey(player, "message.wallteams.success.left_and_deleted", team.displayName()); return 1; }
        // The count check above guarantees a remaining member. For example, if leader L leaves a
        // team of L, A and B and A is now first, A becomes leader.
        if (leader) team.setLeader(team.firstMember().orElseThrow().getKey()); data.rebuildIndexesAndMarkChanged();
        // Remaining members get one of two keys; the new-leader variant adds the new leader's
        // stored name as a second argument.
        for (UUID member : team.members().keySet()) notify(player.m_20194_(), data, member, leader ? "message.wallteams.notification.member_left_new_leader" : "message.wallteams.notification.member_left", false, leader ? new Object[]{name, team.members().get(team.leader())} : new Object[]{name});
        TeamMessages.sendSuccessKey(player, "message.wallteams.success.left_team", team.displayName()); return 1;
    }

    /**
     * Hands leadership of the caller's led team to another member; the old leader stays on as a
     * member.
     */
    public static int promoteMember(ServerPlayer actor, UUID target) {
        if (!allowed(actor, TeamPermissions.PROMOTE)) return 0;
        TeamSavedData data = TeamSavedData.get(actor.m_20194_()); Team team = data.getLedTeam(actor.m_20148_()).orElse(null);
        if (team == null) { TeamMessages.sendErrorKey(actor, "message.wallteams.error.promote_leader_only"); return 0; }
        if (!team.hasMember(target) || target.equals(actor.m_20148_())) { TeamMessages.sendErrorKey(actor, "message.wallteams.error.not_member"); return 0; }
        String name = team.members().get(target); team.setLeader(target); data.rebuildIndexesAndMarkChanged();
        // Everyone except the actor is told, including the new leader.
        for (UUID member : team.members().keySet()) if (!member.equals(actor.m_20148_())) notify(actor.m_20194_(), data, member, "message.wallteams.notification.promoted", false, name, team.displayName());
        TeamMessages.sendSuccessKey(actor, "message.wallteams.success.promoted", name); return 1;
    }

    /**
     * Removes a member other than the caller from the caller's led team; no led team, a non-member
     * and the caller themselves all get the same not-member error.
     */
    public static int kickMember(ServerPlayer actor, UUID target) {
        if (!allowed(actor, TeamPermissions.KICK)) return 0;
        TeamSavedData data = TeamSavedData.get(actor.m_20194_()); Team team = data.getLedTeam(actor.m_20148_()).orElse(null);
        if (team == null || !team.hasMember(target) || target.equals(actor.m_20148_())) { TeamMessages.sendErrorKey(actor, "message.wallteams.error.not_member"); return 0; }
        // Scoreboard removal and unassignment use the stored name, so they also work for a target
        // who cannot be looked up. Saved state then drops the membership, the target's invitations
        // and their chat mode, and the kicked player is notified as an error.
        String name = team.members().get(target); ScoreboardTeamBridge.removeMember(actor.m_20194_(), name, team); ScoreboardTeamBridge.assignUnassigned(actor.m_20194_(), name); team.removeMember(target); data.removeInvitationsForPlayer(target); data.setTeamChatEnabled(target, false); TeamChatScreenTracker.close(target); data.rebuildIndexesAndMarkChanged(); notify(actor.m_20194_(), data, target, "message.wallteams.notification.kicked", true, team.displayName()); TeamMessages.sendSuccessKey(actor, "message.wallteams.success.kicked", name); return 1;
    }

    /**
     * Flips team chat for a team member; a player without a team is forced off, which clears any
     * leftover enabled flag.
     */
    public static int toggleTeamChat(ServerPlayer player) {
        if (!allowed(player, TeamPermissions.CHAT)) return 0;
        TeamSavedData data = TeamSavedData.get(player.m_20194_());
        if (data.getTeamForPlayer(player.m_20148_()).isEmpty()) { data.setTeamChatEnabled(player.m_20148_(), false); TeamMessages.sendErrorKey(player, "message.wallteams.chat.requires_team"); return 0; }
        // toggleTeamChat returns the new state: true means chat is now enabled.
        if (data.toggleTeamChat(player.m_20148_())) TeamMessages.sendSuccessKey(player, "message.wallteams.chat.enabled"); else TeamMessages.sendInfoKey(player, "message.wallteams.chat.disabled");
        return 1;
    }

    /**
     * The rule changers store an override on the team and re-project the team onto the scoreboard
     * so the vanilla team reflects it.
     */
    public static int modifyPvp(ServerPlayer actor, String name, boolean enabled) { return modify(actor, name, team -> { team.setFriendlyFireOverride(enabled); ScoreboardTeamBridge.projectTeam(actor.m_20194_(), team); }, enabled ? "message.wallteams.success.pvp_enabled" : "message.wallteams.success.pvp_disabled", null); }
    public static int modifyNameTag(ServerPlayer actor, String name, boolean visible) { return modify(actor, name, team -> { team.setNameTagVisibleOverride(visible); ScoreboardTeamBridge.projectTeam(actor.m_20194_(), team); }, visible ? "message.wallteams.success.nametag_enabled" : "message.wallteams.success.nametag_disabled", null); }
    public static int resetTeamRules(ServerPlayer actor, String name) { return modify(actor, name, team -> { team.resetRuleOverrides(); ScoreboardTeamBridge.projectTeam(actor.m_20194_(), team); }, "message.wallteams.success.rules_reset", null); }
    /**
     * A slot count of 0 means unlimited. The custom message shows the new limit and warns when
     * occupancy exceeds it: a limit of 3 with 2 members and 2 pending invites gives occupancy 4
     * and the warning. No member or invitation is removed.
     */
    public static int modifySlots(ServerPlayer actor, String name, int slots) {
        return modify(actor, name, team -> team.setMemberLimitOverride(slots == 0 ? Team.UNLIMITED_MEMBERS : slots), "message.wallteams.success.member_limit_changed", (player, data, team) -> {
            TeamMessages.sendSuccessKey(player, "message.wallteams.success.member_limit_changed", team.displayName(), limit(player, team));
            long occupied = team.memberCount() + data.invitationCountForTeam(team.id()); int effective = TeamRules.effectiveMaxMembers(team);
            // The warning needs a positive effective limit that occupancy exceeds.
            if (effective > 0 && occupied > effective) TeamMessages.sendInfoKey(player, "message.wallteams.info.limit_below_occupancy", occupied);
        });
    }
    /**
     * Callback for a custom success message, given the actor, the saved data and the changed team.
     */
    @FunctionalInterface
    private interface ModifySuccess { void send(ServerPlayer player, TeamSavedData data, Team team); }
    /**
     * Shared admin path: checks the admin-modify permission, finds the team by name, applies the
     * mutation, marks the data changed, then sends either the custom success or the plain message
     * with the team's display name.
     */
    private static int modify(ServerPlayer actor, String name, Consumer<Team> mutation, String message, ModifySuccess success) {
        if (!adminAllowed(actor, TeamPermissions.ADMIN_MODIFY)) return 0; TeamSavedData data = TeamSavedData.get(actor.m_20194_()); Team team = data.getTeam(name);
        if (team == null) { TeamMessages.sendErrorKey(actor, "message.wallteams.error.team_not_found"); return 0; }
        mutation.accept(team); data.markChanged();
        if (success != null) success.send(actor, data, team); else TeamMessages.sendSuccessKey(actor, message, team.displayName());
        return 1;
    }

    /**
     * Both permission helpers send their own error, so callers only need to return 0 on false.
     */
    private static boolean allowed(ServerPlayer player, PermissionNode<Boolean> node) { if (TeamPermissions.canUse(player.m_20203_(), node)) return true; TeamMessages.sendErrorKey(player, "message.wallteams.error.permission"); return false; }
    private static boolean adminAllowed(ServerPlayer player, PermissionNode<Boolean> node) { if (TeamPermissions.canUseAdmin(player.m_20203_(), node)) return true; TeamMessages.sendErrorKey(player, "message.wallteams.error.admin_permission"); return false; }
    /**
     * Renders the effective member limit as a number, or as the localized unlimited label when it
     * equals the UI sentinel.
     */
    private static Component limit(ServerPlayer player, Team team) { int value = TeamRules.effectiveMaxMembers(team); return value == TeamRules.UNLIMITED_UI_MAX_MEMBERS ? TeamLocalization.component(player, "message.wallteams.label.unlimited") : Component.m_237113_(Integer.toString(value)); }
    // Offline players get the notification queued with stringified arguments
    private static void notify(MinecraftServer server, TeamSavedData data, UUID playerId, String key, boolean error, Object... args) { ServerPlayer player = server.m_6846_().m_11259_(playerId); if (player == null) { String[] arguments = new String[args.length]; for (int index = 0; index < args.length; index++) arguments[index] = String.valueOf(args[index]); data.queueLocalizedNotification(playerId, key, arguments); } else if (error) TeamMessages.sendErrorKey(player, key, args); else TeamMessages.sendInfoKey(player, key, args); }
}
