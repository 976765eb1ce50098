// Stand-in for Minecraft's GameType, written for this project.
package net.minecraft.world.level;

import java.util.Locale;

import org.jetbrains.annotations.Nullable;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** The game type with this name, or {@code fallback}. */
    public static GameType byName(String name, GameType fallback) {
        GameType type = byName(name);
        return type == null ? fallback : type;
    }

    @Nullable
    public static GameType byName(String name) {
        for (GameType type : values()) {
            if (type.getName().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
