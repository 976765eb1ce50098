// Stand-in for Minecraft's Permissions, written for this project.
package net.minecraft.server.permissions;

public final class Permissions {
    public static final Permission COMMANDS_GAMEMASTER = new Permission("commands.gamemaster", 2);

    private Permissions() {
    }
}
