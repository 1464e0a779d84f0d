/*
 * Builds the /wteams Brigadier command tree and routes each subcommand to a handler that reads its
 * parsed arguments and hands the work to TeamService, TeamSavedData, TeamChatMonitor or one of the
 * menu classes. onRegisterCommands receives the Forge event and passes its dispatcher to register,
 * which attaches every node together with its permission predicate and suggestion provider.
 * Handlers that take a player or invitee name turn it into a UUID by searching the saved team data
 * before calling the service. Local check failures send a red localized message and return 0.
 * Otherwise a handler returns the service's result, or 1 after opening a menu.
 */
package com.ralmevia.wallteams;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.server.permission.nodes.PermissionNode;

public final class TeamCommands {
    /**
     * Holds only static members; the private constructor blocks instances.
     */
    private TeamCommands() {
    }

    /**
     * Entry point for the Forge command-registration event: it forwards that event's dispatcher so
     * the whole tree is attached each time the event fires.
     */
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
                // Each requires predicate hides its node from sources that fail it. create can run
                // with just name and prefix, or with all three colour components; stopping after
                // red or green reaches no executes, so it is a syntax error. Each component is
                // limited to 0..255 by its parser. delete, members and chat accept either the
                // common or the admin permission, but their nested team argument needs the admin
                // one, so ordinary users only reach the bare form. join and modify are admin-only.
                // Running bare wteams shows help.
                dispatcher.register(Commands.m_82127_("wteams")
                .executes(TeamCommands::help)
                .then(Commands.m_82127_("create").requires(source -> canUse(source, TeamPermissions.CREATE))
                        .then(Commands.m_82129_("name", StringArgumentType.string())
                                .then(Commands.m_82129_("prefix", StringArgumentType.string())
                                                .executes(TeamCommands::createTeam)
                                                .then(Commands.m_82129_("red", IntegerArgumentType.integer(0, 255))
                                                                .then(Commands.m_82129_("green", IntegerArgumentType.integer(0, 255))
                                                                                .then(Commands.m_82129_("blue", IntegerArgumentType.integer(0, 255))
                                                                                        .executes(TeamCommands::createTeam)))))))
                .then(Commands.m_82127_("invite").requires(source -> canUse(source, TeamPermissions.INVITE))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(TeamCommands::invitePlayer)))
                .then(Commands.m_82127_("accept").requires(source -> canUse(source, TeamPermissions.ACCEPT))
                        .then(Commands.m_82129_("team", StringArgumentType.word()).suggests(TeamCommands::suggestPlayerInvitations)
                                .executes(TeamCommands::acceptInvite)))
                .then(Commands.m_82127_("deny").requires(source -> canUse(source, TeamPermissions.DENY))
                        .then(Commands.m_82129_("team", StringArgumentType.word()).suggests(TeamCommands::suggestPlayerInvitations)
                                .executes(TeamCommands::denyInvite)))
                .then(Commands.m_82127_("cancel").requires(source -> canUse(source, TeamPermissions.CANCEL))
                        .then(Commands.m_82129_("player", StringArgumentType.word()).suggests(TeamCommands::suggestPendingInvitees)
                                .executes(TeamCommands::cancelInvitation)))
                .then(Commands.m_82127_("promote").requires(source -> canUse(source, TeamPermissions.PROMOTE))
                        .then(Commands.m_82129_("player", StringArgumentType.word()).suggests(TeamCommands::suggestLedTeamMembers)
                                .executes(TeamCommands::promoteMember)))
                .then(Commands.m_82127_("kick").requires(source -> canUse(source, TeamPermissions.KICK))
                        .then(Commands.m_82129_("player", StringArgumentType.word()).suggests(TeamCommands::suggestLedTeamMembers)
                                .executes(TeamCommands::kickPlayer)))
                .then(Commands.m_82127_("leave").requires(source -> canUse(source, TeamPermissions.LEAVE))
                        .executes(TeamCommands::leaveTeam))
                .then(Commands.m_82127_("delete").requires(source -> canUse(source, TeamPermissions.DELETE)
                                || canUseAdmin(source, TeamPermissions.ADMIN_DELETE))
                        .executes(TeamCommands::deleteOwnTeam)
                        .then(Commands.m_82129_("team", StringArgumentType.word())
                                .requires(source -> canUseAdmin(source, TeamPermissions.ADMIN_DELETE))
                                .suggests(TeamCommands::suggestTeams)
                                .executes(TeamCommands::deleteAdminTeam)))
                .then(Commands.m_82127_("members").requires(source -> canUse(source, TeamPermissions.MEMBERS)
                                || canUseAdmin(source, TeamPermissions.ADMIN_MEMBERS))
                        .executes(TeamCommands::showMembers)
                        .then(Commands.m_82129_("team", StringArgumentType.word())
                                .requires(source -> canUseAdmin(source, TeamPermissions.ADMIN_MEMBERS))
                                .suggests(TeamCommands::suggestTeams)
                                .executes(TeamCommands::showAdminMembers)))
                .then(Commands.m_82127_("chat").requires(source -> canUse(source, TeamPermissions.CHAT)
                                || canUseAdmin(source, TeamPermissions.ADMIN_CHAT))
                        .executes(TeamCommands::toggleTeamChat)
                        .then(Commands.m_82129_("team", StringArgumentType.word())
                                .requires(source -> canUseAdmin(source, TeamPermissions.ADMIN_CHAT))
                                .suggests(TeamCommands::suggestTeams)
                                .executes(TeamCommands::monitorTeamChat)))
                .then(Commands.m_82127_("join").requires(source -> canUseAdmin(source, TeamPermissions.ADMIN_JOIN))
                        .then(Commands.m_82129_("team", StringArgumentType.word())
                                .suggests(TeamCommands::suggestTeams)
                                .executes(TeamCommands::adminJoinTeam)
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(TeamCommands::adminJoinPlayer))))
                .then(Commands.m_82127_("modify").requires(source -> canUseAdmin(source, TeamPermissions.ADMIN_MODIFY))
                        .then(Commands.m_82129_("team", StringArgumentType.word())
                                .suggests(TeamCommands::suggestTeams)
                                .then(Commands.m_82127_("pvp")
                                        .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                                                .executes(TeamCommands::modifyTeamPvp)))
                                .then(Commands.m_82127_("nametag")
                                        .then(Commands.m_82129_("visible", BoolArgumentType.bool())
                                                .executes(TeamCommands::modifyTeamNametag)))
                                .then(Commands.m_82127_("slots")
                                        .then(Commands.m_82129_("value", StringArgumentType.word())
                                                .suggests(TeamCommands::suggestInfinity)
                                                .executes(TeamCommands::modifyTeamSlots)))
                                .then(Commands.m_82127_("reset")
                                        .executes(TeamCommands::resetTeamRules))))
                .then(Commands.m_82127_("list").requires(source -> canUse(source, TeamPermissions.LIST))
                        .executes(TeamCommands::listTeams)));
    }

    /**
     * Thin wrapper that keeps the requires lambdas short; the permission decision itself is made
     * by TeamPermissions.canUse.
     */
    private static boolean canUse(
            CommandSourceStack source,
            PermissionNode<Boolean> permission
    ) {
        return TeamPermissions.canUse(source, permission);
    }

    /**
     * Same wrapper for admin nodes, delegating to TeamPermissions.canUseAdmin, which may apply
     * different rules from canUse.
     */
    private static boolean canUseAdmin(
            CommandSourceStack source,
            PermissionNode<Boolean> permission
    ) {
        return TeamPermissions.canUseAdmin(source, permission);
    }

    /**
     * Sends a gold title and then four yellow sections, each looked up by its localization key,
     * and always reports success with 1.
     */
    private static int help(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        sendMessage(player, "command.wallteams.help.title", ChatFormatting.GOLD);
        sendMessage(player, "command.wallteams.help.create", ChatFormatting.YELLOW);
        sendMessage(player, "command.wallteams.help.invitation", ChatFormatting.YELLOW);
        sendMessage(player, "command.wallteams.help.members", ChatFormatting.YELLOW);
        sendMessage(player, "command.wallteams.help.general", ChatFormatting.YELLOW);
        return 1;
    }

    private static int createTeam(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        // White unless an RGB color was given
        int color = 0xFFFFFF;
        // The colour arguments are nested, so a parsed node named blue means red and green were
        // parsed as well. The check is needed because reading an argument that was not parsed
        // makes Brigadier throw IllegalArgumentException.
        boolean colorGiven = context.getNodes().stream().anyMatch(node -> node.getNode().getName().equals("blue"));
        if (colorGiven) {
            // Packs the components into 0xRRGGBB. For example, red 255, green 128 and blue 0 give
            // 16711680 + 32768 + 0 = 16744448 (0xFF8000).
            color = (IntegerArgumentType.getInteger(context, "red") << 16)
                    | (IntegerArgumentType.getInteger(context, "green") << 8)
                    | IntegerArgumentType.getInteger(context, "blue");
        }

        return TeamService.createTeam(
                player,
                StringArgumentType.getString(context, "name"),
                StringArgumentType.getString(context, "prefix"),
                color
        );
    }

        /**
         * The player argument is resolved from the selector and passed to the service together
         * with the inviting player, and the service does all validation.
         */
        private static int invitePlayer(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        return TeamService.invitePlayer(
                context.getSource().m_81375_(),
                EntityArgument.m_91474_(context, "player")
        );
    }

    /**
     * Accept and deny share respondToInvitation and differ only in the boolean that picks the
     * service call.
     */
    private static int acceptInvite(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        return respondToInvitation(context.getSource().m_81375_(), StringArgumentType.getString(context, "team"), true);
    }

    /**
     * Same resolution as accept, with false so the invitation is declined.
     */
    private static int denyInvite(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        return respondToInvitation(context.getSource().m_81375_(), StringArgumentType.getString(context, "team"), false);
    }

    /**
     * Turns the typed invitee name into a UUID by searching only the pending invitations of the
     * team the caller leads. The match ignores case and the first match wins. A caller who leads
     * no team gets not_leader, and a name with no pending invitation gets not_pending.
     */
    private static int cancelInvitation(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer leader = context.getSource().m_81375_();
        String requestedName = StringArgumentType.getString(context, "player");
        TeamSavedData data = TeamSavedData.get(leader.m_20194_());
        Optional<Team> team = data.getLedTeam(leader.m_20148_());
        if (team.isEmpty()) {
            sendMessage(leader, "message.wallteams.cancel.not_leader", ChatFormatting.RED);
            return 0;
        }

        // The match is on the name stored with the invitation, so the invitee does not need to be
        // online.
        Optional<TeamSavedData.Invitation> invitation = data.invitationsForTeam(team.get().id()).stream()
                .filter(candidate -> candidate.inviteeName().equalsIgnoreCase(requestedName))
                .findFirst();
        if (invitation.isEmpty()) {
            sendMessage(leader, "message.wallteams.cancel.not_pending", ChatFormatting.RED);
            return 0;
        }

        return TeamService.cancelInvitation(leader, invitation.get().invitee());
    }

    /**
     * Looks the name up among the members of the team the caller leads. Because the lookup goes
     * through flatMap, "not a leader" and "no such member" end in the same empty Optional and the
     * same not_in_own_team message.
     */
    private static int promoteMember(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer leader = context.getSource().m_81375_();
        String requestedName = StringArgumentType.getString(context, "player");
        Optional<Map.Entry<UUID, String>> member = TeamSavedData.get(leader.m_20194_()).getLedTeam(leader.m_20148_())
                .flatMap(team -> team.findMemberByName(requestedName));
        if (member.isEmpty()) {
            sendMessage(leader, "message.wallteams.member.not_in_own_team", ChatFormatting.RED, requestedName);
            return 0;
        }

        // Only the member's UUID, the key of the matched entry, is passed on, and the stored name
        // is dropped.
        return TeamService.promoteMember(leader, member.get().getKey());
    }

    /**
     * Resolves the target exactly as promoteMember does, so a non-leader also gets
     * not_in_own_team, with the typed name filled into the message.
     */
    private static int kickPlayer(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer leader = context.getSource().m_81375_();
        TeamSavedData data = TeamSavedData.get(leader.m_20194_());
        String requestedName = StringArgumentType.getString(context, "player");
        Optional<Team> team = data.getLedTeam(leader.m_20148_());
        Optional<Map.Entry<UUID, String>> member = team
                .flatMap(ledTeam -> ledTeam.findMemberByName(requestedName));
        if (member.isEmpty()) {
            sendMessage(leader, "message.wallteams.member.not_in_own_team", ChatFormatting.RED, requestedName);
            return 0;
        }

        return TeamService.kickMember(leader, member.get().getKey());
    }

    /**
     * Takes no argument; the service decides which team the player leaves and what happens if they
     * lead it.
     */
    private static int leaveTeam(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        return TeamService.leaveTeam(context.getSource().m_81375_());
    }

    /**
     * Deletes the caller's own team with no name argument, and the service decides which team that
     * is.
     */
    private static int deleteOwnTeam(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        return TeamService.deleteTeam(context.getSource().m_81375_());
    }

    /**
     * Admin form: the team is named by internal name, and the true flag marks the call as
     * administrative for the service.
     */
    private static int deleteAdminTeam(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        return TeamService.deleteTeam(
                context.getSource().m_81375_(),
                StringArgumentType.getString(context, "team"),
                true
        );
    }

    /**
     * Unlike the leader-only handlers, this uses getTeamForPlayer, so any member can open the
     * members menu of their own team.
     */
    private static int showMembers(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        Optional<Team> team = TeamSavedData.get(player.m_20194_()).getTeamForPlayer(player.m_20148_());
        if (team.isEmpty()) {
            sendMessage(player, "message.wallteams.member.not_in_team", ChatFormatting.RED);
            return 0;
        }

        TeamMembersMenu.open(player, team.get());
        return 1;
    }

    /**
     * Admin form: the team is found by internal name through findTeam, and a null result means no
     * team has that internal name.
     */
    private static int showAdminMembers(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        Team team = findTeam(player, StringArgumentType.getString(context, "team"));
        if (team == null) {
            sendMessage(player, "message.wallteams.team.not_found", ChatFormatting.RED);
            return 0;
        }

        TeamMembersMenu.openAdmin(player, team);
        return 1;
    }

    /**
     * Toggles the caller's own team-chat mode through the service.
     */
    private static int toggleTeamChat(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        return TeamService.toggleTeamChat(context.getSource().m_81375_());
    }

    /**
     * Admin form: switches monitoring of the named team's chat for this caller on or off, with the
     * state kept in TeamChatMonitor.
     */
    private static int monitorTeamChat(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        return TeamChatMonitor.toggleMonitor(
                context.getSource().m_81375_(),
                StringArgumentType.getString(context, "team")
        );
    }

    /**
     * Admin puts themself into the named team; the overload below does the same for another player
     * resolved from the selector.
     */
    private static int adminJoinTeam(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        return TeamService.adminJoinTeam(
                context.getSource().m_81375_(),
                StringArgumentType.getString(context, "team")
        );
    }

    /**
     * Same as adminJoinTeam but for the selected player instead of the caller.
     */
    private static int adminJoinPlayer(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        return TeamService.adminJoinTeam(
                context.getSource().m_81375_(),
                StringArgumentType.getString(context, "team"),
                EntityArgument.m_91474_(context, "player")
        );
    }

    /**
     * Sets the named team's PvP flag from the parsed boolean.
     */
    private static int modifyTeamPvp(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        return TeamService.modifyPvp(
                context.getSource().m_81375_(),
                StringArgumentType.getString(context, "team"),
                BoolArgumentType.getBool(context, "enabled")
        );
    }

    /**
     * Sets whether the named team's name tags are visible, from the parsed boolean.
     */
    private static int modifyTeamNametag(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        return TeamService.modifyNameTag(
                context.getSource().m_81375_(),
                StringArgumentType.getString(context, "team"),
                BoolArgumentType.getBool(context, "visible")
        );
    }

    /**
     * Parses the slot limit from a word argument so the inf keyword can be accepted next to
     * numbers. Traces: INF gives 0, 5 gives 5, 0 or -3 give the minimum message, and abc or a
     * number beyond int range gives the invalid message. A limit of 0 can therefore be reached
     * only through inf.
     */
    private static int modifyTeamSlots(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        String value = StringArgumentType.getString(context, "value");
        // "inf" is passed on as 0, meaning no slot limit
        if (value.equalsIgnoreCase("inf")) {
            return TeamService.modifySlots(
                    player,
                    StringArgumentType.getString(context, "team"),
                    0
            );
        }

        int limit;
        try {
            limit = Integer.parseInt(value);
        } catch (NumberFormatException exception) {
            sendMessage(player, "message.wallteams.slots.invalid", ChatFormatting.RED);
            return 0;
        }
        // Rejects zero and negatives so that 0 keeps its meaning of no limit and a typed 0 cannot
        // turn the limit off.
        if (limit < 1) {
            sendMessage(player, "message.wallteams.slots.minimum", ChatFormatting.RED);
            return 0;
        }

        return TeamService.modifySlots(
                player,
                StringArgumentType.getString(context, "team"),
                limit
        );
    }

    /**
     * Hands the named team to the service to reset its per-team rules.
     */
    private static int resetTeamRules(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        return TeamService.resetTeamRules(context.getSource().m_81375_(), StringArgumentType.getString(context, "team"));
    }

    /**
     * Opens the team list menu for the caller and always returns 1.
     */
    private static int listTeams(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        TeamListMenu.open(context.getSource().m_81375_());
        return 1;
    }

    /**
     * Suggests every saved team by internal name, the value the handlers look up, and shows the
     * display name as the tooltip.
     */
    private static CompletableFuture<Suggestions> suggestTeams(
            CommandContext<CommandSourceStack> context,
            SuggestionsBuilder builder
    ) {
        for (Team team : TeamSavedData.get(context.getSource().m_81377_()).teams()) {
            builder.suggest(team.internalName(), Component.m_237113_(team.displayName()));
        }
        return builder.buildFuture();
    }

    private static CompletableFuture<Suggestions> suggestInfinity(
            CommandContext<CommandSourceStack> context,
            SuggestionsBuilder builder
    ) {
        // Offers only the inf keyword; numbers are typed freely.
        return builder.suggest("inf").buildFuture();
    }

    /**
     * Suggests the teams that have invited the calling player. If an invitation's team can no
     * longer be found, the team UUID is offered instead so the entry still shows. The source's
     * player is null-checked, so a source without one gets an empty list.
     */
    private static CompletableFuture<Suggestions> suggestPlayerInvitations(
            CommandContext<CommandSourceStack> context,
            SuggestionsBuilder builder
    ) {
        ServerPlayer player = context.getSource().m_230896_();
        if (player != null) {
            TeamSavedData data = TeamSavedData.get(player.m_20194_());
            for (TeamSavedData.Invitation invitation : data.invitationsForPlayer(player.m_20148_())) {
                Team team = data.getTeam(invitation.teamId());
                if (team == null) {
                    builder.suggest(invitation.teamId().toString());
                } else {
                    builder.suggest(team.internalName(), Component.m_237113_(team.displayName()));
                }
            }
        }
        return builder.buildFuture();
    }

    /**
     * Lists invitee names for the caller's led team, the same names cancelInvitation matches.
     * Non-leaders get no suggestions.
     */
    private static CompletableFuture<Suggestions> suggestPendingInvitees(
            CommandContext<CommandSourceStack> context,
            SuggestionsBuilder builder
    ) {
        ServerPlayer player = context.getSource().m_230896_();
        if (player != null) {
            TeamSavedData data = TeamSavedData.get(player.m_20194_());
            data.getLedTeam(player.m_20148_()).ifPresent(team -> data.invitationsForTeam(team.id())
                    .forEach(invitation -> builder.suggest(invitation.inviteeName())));
        }
        return builder.buildFuture();
    }

    /**
     * Suggests the stored names of all members of the caller's led team, matching what promote and
     * kick search by name.
     */
    private static CompletableFuture<Suggestions> suggestLedTeamMembers(
            CommandContext<CommandSourceStack> context,
            SuggestionsBuilder builder
    ) {
        ServerPlayer player = context.getSource().m_230896_();
        if (player != null) {
            TeamSavedData.get(player.m_20194_()).getLedTeam(player.m_20148_())
                    .ifPresent(team -> team.members().values().forEach(builder::suggest));
        }
        return builder.buildFuture();
    }

    /**
     * Returns null rather than an Optional when no team has that internal name; callers must check
     * for null.
     */
    private static Team findTeam(ServerPlayer player, String requestedName) {
        TeamSavedData data = TeamSavedData.get(player.m_20194_());
        return data.findTeamByInternalName(requestedName).orElse(null);
    }

    /**
     * Resolves the typed internal name to a team id. An unknown name is reported as no pending
     * invite, not as team not found. Whether an invitation from that team actually exists is left
     * to TeamService.
     */
    private static int respondToInvitation(ServerPlayer player, String requestedInternalName, boolean accept) {
        TeamSavedData data = TeamSavedData.get(player.m_20194_());
        Team team = data.findTeamByInternalName(requestedInternalName).orElse(null);
        if (team == null) {
            TeamMessages.sendErrorKey(player, "message.wallteams.error.no_pending_invite");
            return 0;
        }

        return accept
                ? TeamService.acceptInvitation(player, team.id())
                : TeamService.declineInvitation(player, team.id());
    }

    /**
     * Localizes the key for this player through TeamLocalization, fills it with the given
     * arguments, applies the colour and sends the result to that player.
     */
    private static void sendMessage(ServerPlayer player, String key, ChatFormatting color, Object... arguments) {
        player.m_213846_(TeamLocalization.component(player, key, arguments).m_130940_(color));
    }
}
