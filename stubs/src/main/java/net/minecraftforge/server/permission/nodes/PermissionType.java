// Stand-in for Forge's PermissionType: the kind of value a permission node resolves to.
package net.minecraftforge.server.permission.nodes;

public final class PermissionType<T> {
    private final String typeName;

    PermissionType(String typeName) {
        this.typeName = typeName;
    }

    @Override
    public String toString() {
        return typeName;
    }
}
