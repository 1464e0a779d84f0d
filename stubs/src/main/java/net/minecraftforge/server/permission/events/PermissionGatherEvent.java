// Stand-in for Forge's PermissionGatherEvent: Nodes collects the permission nodes mods declare at server start.
package net.minecraftforge.server.permission.events;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.server.permission.nodes.PermissionNode;

public class PermissionGatherEvent extends Event {
    public static class Nodes extends PermissionGatherEvent {
        private final Map<String, PermissionNode<?>> nodes = new LinkedHashMap<>();

        public void addNodes(PermissionNode<?>... added) {
            for (PermissionNode<?> node : added) {
                if (nodes.putIfAbsent(node.getNodeName(), node) != null) {
                    throw new IllegalArgumentException("Permission node gathered twice: " + node.getNodeName());
                }
            }
        }

        /**
         * Returns a copy made at call time, whereas Forge gives an unmodifiable view of the
         * gathered nodes.
         */
        public Collection<PermissionNode<?>> getNodes() {
            return List.copyOf(nodes.values());
        }
    }
}
