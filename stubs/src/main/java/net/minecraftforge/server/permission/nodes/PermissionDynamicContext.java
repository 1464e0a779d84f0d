// Stand-in for Forge's PermissionDynamicContext: extra context passed to a permission resolver (none here).
package net.minecraftforge.server.permission.nodes;

public final class PermissionDynamicContext<T> {
    private PermissionDynamicContext() {
    }
}
