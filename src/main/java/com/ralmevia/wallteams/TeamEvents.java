/*
 * Forge event handlers that keep team state in step with the server lifecycle, player sessions,
 * ticks and chat. On start and on a reload of this mod's config, scoreboard teams are reconciled.
 * Login delivers queued notifications, clears a stale team-chat flag, reconciles the player's
 * scoreboard team, and then either drops invitations for team members or shows open invites. Login
 * also schedules a skin capture in a shared map that the tick handler drains and logout clears.
 * Chat from players with team chat on is cancelled and sent to team chat instead.
 */
package com.ralmevia.wallteams;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class TeamEvents {
    /**
     * Delay in game ticks from login to skin capture, about five seconds at the normal 20 ticks
     * per second.
     */
    private static final long SKIN_CAPTURE_DELAY_TICKS = 100L;
    /**
     * Player UUID mapped to the game tick at which that player's skin is due to be captured.
     */
    private static final Map<UUID, Long> PENDING_SKIN_CAPTURES = new HashMap<>();

    private TeamEvents() {
    }

    public static void onServerStarted(ServerStartedEvent event) {
        MinecraftServer server = event.getServer();
        TeamSavedData data = TeamSavedData.get(server);
        ScoreboardTeamBridge.reconcileAll(server);
        XaeroMinimapCompatibility.register(server, data);
    }

    public static void onConfigReloaded(ModConfigEvent.Reloading event) {
        // Reloading events fire for every mod's config, so only this mod's reloads trigger
        // reconciliation.
        if (!WallTeams.MOD_ID.equals(event.getConfig().getModId())) {
            return;
        }

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // With no running server there are no teams to reconcile.
        if (server != null) {
            // Defer team-rule reconciliation to the server thread.
            server.execute(() -> ScoreboardTeamBridge.reconcileAll(server));
        }
    }

    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        TeamSavedData data = TeamSavedData.get(player.m_20194_());
        // Example: login at tick 1,000 makes the capture due at tick 1,100; a repeated login
        // overwrites the earlier due tick.
        PENDING_SKIN_CAPTURES.put(player.m_20148_(),
                player.m_20194_().m_129783_().m_46467_() + SKIN_CAPTURE_DELAY_TICKS);
        for (TeamSavedData.PendingNotification notification : data.takeLocalizedNotifications(player.m_20148_())) {
            TeamMessages.sendInfo(player, TeamLocalization.component(player, notification));
        }
        // A team-chat flag left over from a team the player no longer belongs to is cleared, so
        // their public chat is not swallowed.
        if (data.isTeamChatEnabled(player.m_20148_()) && data.getTeamForPlayer(player.m_20148_()).isEmpty()) {
            data.setTeamChatEnabled(player.m_20148_(), false);
        }
        ScoreboardTeamBridge.reconcilePlayer(player);

        // Team members cannot accept invites, so any pending ones are discarded without being
        // shown.
        if (data.getTeamForPlayer(player.m_20148_()).isPresent()) {
            data.removeInvitationsForPlayer(player.m_20148_());
            return;
        }

        for (TeamSavedData.Invitation invite : data.invitationsForPlayer(player.m_20148_())) {
            Team team = data.getTeam(invite.teamId());
            // An invitation whose team no longer exists is deleted and reported by team id instead
            // of being shown.
            if (team == null) {
                data.removeInvitation(player.m_20148_(), invite.teamId());
                TeamMessages.sendErrorKey(player, "message.wallteams.error.login_invite_team_missing", invite.teamId());
                continue;
            }
            TeamMessages.sendInvite(player, invite.inviterName(), team.displayName(), team.internalName());
        }
    }

    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            TeamChatScreenTracker.close(player.m_20148_());
            PENDING_SKIN_CAPTURES.remove(player.m_20148_());
        }
    }

    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs once per tick, in the END phase only.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        MinecraftServer server = event.getServer();
        long tick = server.m_129783_().m_46467_();
        Iterator<Map.Entry<UUID, Long>> iterator = PENDING_SKIN_CAPTURES.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, Long> entry = iterator.next();
            if (tick < entry.getValue()) {
                continue;
            }

            // An entry is removed once due even if the player is offline, so the capture is never
            // retried.
            ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
            if (player != null) {
                TeamSavedData.get(server).captureSkinTexture(player);
            }
            // Removing through the iterator avoids a ConcurrentModificationException during the
            // loop.
            iterator.remove();
        }
    }

    public static void onServerChat(ServerChatEvent event) {
        ServerPlayer sender = event.getPlayer();
        TeamSavedData data = TeamSavedData.get(sender.m_20194_());
        if (!data.isTeamChatEnabled(sender.m_20148_())) {
            return;
        }

        // Team chat replaces the public chat broadcast for toggled players.
        event.setCanceled(true);
        // The public message stays cancelled even if sending fails; team chat is just switched off
        // for later messages.
        if (!TeamChatService.send(sender, event.getRawText())) {
            data.setTeamChatEnabled(sender.m_20148_(), false);
        }
    }
}
