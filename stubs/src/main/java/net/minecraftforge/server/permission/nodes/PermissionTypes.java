// Stand-in for Forge's PermissionTypes: the built-in permission value kinds.
package net.minecraftforge.server.permission.nodes;

public final class PermissionTypes {
    public static final PermissionType<Boolean> BOOLEAN = new PermissionType<>("boolean");

    private PermissionTypes() {
    }
}
