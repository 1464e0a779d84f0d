/*
 * Formats chat lines for players as a gold tag prefix followed by a coloured body, localized on
 * the server through TeamLocalization. The info, success and error helpers differ only in the body
 * colour. Invitations are the one case that checks the player's connection. A client that has the
 * mod's network channel gets the header as keys for it to translate, while other clients get
 * server-localized text. Either way, a clickable accept and deny line follows.
 */
package com.ralmevia.wallteams;

import com.ralmevia.wallteams.network.TeamNetwork;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;

public final class TeamMessages {
    private static final String TAG_KEY = "message.wallteams.tag";

    private TeamMessages() {}

    /** Component localized for a vanilla server or a client without WallTeams. */
    public static MutableComponent tagged(ServerPlayer player, Component message, ChatFormatting color) {
        // Starts from an empty root and appends the tag and then the message, so each part keeps
        // its own colour.
        return Component.m_237119_()
            .m_7220_(TeamLocalization.component(player, TAG_KEY).m_6881_().m_130940_(ChatFormatting.GOLD))
            .m_7220_(message.m_6881_().m_130940_(color));
    }

    /** Prefix translated by the client itself (a connection with WallTeams installed). */
    private static MutableComponent clientTranslated(Component message, ChatFormatting color) {
        return Component.m_237119_()
            .m_7220_(Component.m_237115_(TAG_KEY).m_130940_(ChatFormatting.GOLD))
            .m_7220_(message.m_6881_().m_130940_(color));
    }

    public static void sendInfo(ServerPlayer player, Component message) {
        player.m_213846_(tagged(player, message, ChatFormatting.YELLOW));
    }

    public static void sendInfoKey(ServerPlayer player, String key, Object... arguments) {
        sendInfo(player, TeamLocalization.component(player, key, arguments));
    }

    public static void sendSuccessKey(ServerPlayer player, String key, Object... arguments) {
        player.m_213846_(tagged(player, TeamLocalization.component(player, key, arguments),
            ChatFormatting.GREEN));
    }

    public static void sendErrorKey(ServerPlayer player, String key, Object... arguments) {
        player.m_213846_(tagged(player, TeamLocalization.component(player, key, arguments),
            ChatFormatting.RED));
    }

    public static void sendInvite(ServerPlayer target, String inviterName, String teamName, String teamId) {
        // Asks the mod's network channel whether the other end of this player's connection has it
        // too.
        boolean moddedClient = TeamNetwork.CHANNEL.isRemotePresent(target.f_8906_.f_9742_);

        if (moddedClient) {
            // The client translates it itself, so nobody ever reads a raw key.
            target.m_213846_(clientTranslated(
                Component.m_237110_("message.wallteams.invite.header", inviterName, teamName),
                ChatFormatting.YELLOW));
        } else {
            target.m_213846_(tagged(target,
                TeamLocalization.component(target, "message.wallteams.invite.header", inviterName, teamName),
                ChatFormatting.YELLOW));
        }

        // The buttons are localized on the server for both kinds of client. Clicking runs the
        // accept command with the team id, and hovering shows a localized tip naming the team.
        MutableComponent accept = TeamLocalization.component(target, "message.wallteams.invite.accept")
            .m_6881_().m_130938_(style -> style.m_131140_(ChatFormatting.GREEN)
                .m_131136_(true)
                .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/wteams accept " + teamId))
                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                    TeamLocalization.component(target, "message.wallteams.invite.accept_hover", teamName))));

        MutableComponent separator = Component.m_237113_("  ");

        // Built the same way as accept, but red, running the deny command for the same team id,
        // with its own hover text.
        MutableComponent decline = TeamLocalization.component(target, "message.wallteams.invite.deny")
            .m_6881_().m_130938_(style -> style.m_131140_(ChatFormatting.RED)
                .m_131136_(true)
                .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/wteams deny " + teamId))
                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                    TeamLocalization.component(target, "message.wallteams.invite.deny_hover"))));

        // Sent as a second message after the header, with the two buttons side by side.
        target.m_213846_(Component.m_237119_().m_7220_(accept).m_7220_(separator).m_7220_(decline));
    }
}
