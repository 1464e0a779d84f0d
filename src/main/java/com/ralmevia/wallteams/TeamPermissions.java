/*
 * Declares the mod's permission nodes and decides whether a command source may use one. Regular
 * commands live under command.<name> and administrative ones under command.admin.<name>. By
 * default each node allows any player that passes a level 2 check. Every node is listed in ALL and
 * handed over when Forge gathers nodes. canUse skips checks entirely when the config does not
 * require command permissions, while canUseAdmin checks every time.
 */
package com.ralmevia.wallteams;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.permission.PermissionAPI;
import net.minecraftforge.server.permission.events.PermissionGatherEvent;
import net.minecraftforge.server.permission.nodes.PermissionNode;
import net.minecraftforge.server.permission.nodes.PermissionTypes;

public final class TeamPermissions {
    public static final PermissionNode<Boolean> CREATE = command("create");
    public static final PermissionNode<Boolean> DELETE = command("delete");
    public static final PermissionNode<Boolean> INVITE = command("invite");
    public static final PermissionNode<Boolean> ACCEPT = command("accept");
    public static final PermissionNode<Boolean> DENY = command("deny");
    public static final PermissionNode<Boolean> CANCEL = command("cancel");
    public static final PermissionNode<Boolean> PROMOTE = command("promote");
    public static final PermissionNode<Boolean> KICK = command("kick");
    public static final PermissionNode<Boolean> LEAVE = command("leave");
    public static final PermissionNode<Boolean> MEMBERS = command("members");
    public static final PermissionNode<Boolean> CHAT = command("chat");
    public static final PermissionNode<Boolean> LIST = command("list");
    public static final PermissionNode<Boolean> ADMIN_JOIN = admin("join");
    public static final PermissionNode<Boolean> ADMIN_DELETE = admin("delete");
    public static final PermissionNode<Boolean> ADMIN_MEMBERS = admin("members");
    public static final PermissionNode<Boolean> ADMIN_CHAT = admin("chat");
    public static final PermissionNode<Boolean> ADMIN_TELEPORT = admin("teleport");
    public static final PermissionNode<Boolean> ADMIN_MODIFY = admin("modify");

    /**
     * Eighteen nodes: the twelve command nodes and the six admin nodes. A node left out of this
     * list is not registered by onGatherPermissions.
     */
    private static final List<PermissionNode<Boolean>> ALL = List.of(
        CREATE, DELETE, INVITE, ACCEPT, DENY, CANCEL, PROMOTE, KICK, LEAVE, MEMBERS, CHAT,
        LIST, ADMIN_JOIN, ADMIN_DELETE, ADMIN_MEMBERS, ADMIN_CHAT, ADMIN_TELEPORT, ADMIN_MODIFY
    );

    private TeamPermissions() {
    }

    /**
     * The default resolver refuses a null player and otherwise requires a level 2 check on that
     * player.
     */
    private static PermissionNode<Boolean> command(String name) {
        return new PermissionNode<>(WallTeams.MOD_ID, "command." + name, PermissionTypes.BOOLEAN,
            (player, uuid, contexts) -> player != null && player.m_20310_(2));
    }

    /**
     * Same default as command; only the node path differs.
     */
    private static PermissionNode<Boolean> admin(String name) {
        return new PermissionNode<>(WallTeams.MOD_ID, "command.admin." + name, PermissionTypes.BOOLEAN,
            (player, uuid, contexts) -> player != null && player.m_20310_(2));
    }

    /**
     * Converts the list into the array form the event's addNodes takes.
     */
    public static void onGatherPermissions(PermissionGatherEvent.Nodes event) {
        event.addNodes(ALL.toArray(PermissionNode[]::new));
    }

    public static boolean canUse(CommandSourceStack source, PermissionNode<Boolean> node) {
        // With the config switch off, every source passes for these checks, whether player or not.
        if (!TeamConfig.REQUIRE_COMMAND_PERMISSIONS.get()) {
            return true;
        }
        ServerPlayer player = source.m_230896_();
        // Sources with no player behind them are checked on the source itself rather than
        // through PermissionAPI.
        return player == null
            ? source.m_6761_(2)
            : PermissionAPI.getPermission(player, node);
    }

    /**
     * Ignores the config switch, so admin actions stay checked even when regular commands are open
     * to everyone.
     */
    public static boolean canUseAdmin(CommandSourceStack source, PermissionNode<Boolean> node) {
        ServerPlayer player = source.m_230896_();
        return player == null ? source.m_6761_(2) : PermissionAPI.getPermission(player, node);
    }
}
