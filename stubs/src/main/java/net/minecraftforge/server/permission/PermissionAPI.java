// Stand-in for Forge's PermissionAPI with the default handler: a gathered node resolves with its default resolver.
package net.minecraftforge.server.permission;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.permission.nodes.PermissionNode;

public final class PermissionAPI {
    private static Map<String, PermissionNode<?>> gathered = Map.of();

    private PermissionAPI() {
    }

    public static <T> T getPermission(ServerPlayer player, PermissionNode<T> node) {
        if (!gathered.containsKey(node.getNodeName())) {
            throw new IllegalStateException("Permission node was never gathered: " + node.getNodeName());
        }
        return node.getDefaultResolver().resolve(player, player.m_20148_());
    }

    /** Console-facing: replaces the gathered nodes with those of a PermissionGatherEvent.Nodes. */
    public static void initialize(Collection<PermissionNode<?>> nodes) {
        Map<String, PermissionNode<?>> byName = new HashMap<>();
        for (PermissionNode<?> node : nodes) {
            byName.put(node.getNodeName(), node);
        }
        gathered = Map.copyOf(byName);
    }
}
