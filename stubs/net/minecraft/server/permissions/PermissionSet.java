// Stand-in for Minecraft's PermissionSet, written for this project: the operator level a source has.
package net.minecraft.server.permissions;

public record PermissionSet(int level) {
    public boolean hasPermission(Permission permission) {
        return level >= permission.level();
    }
}
