/*
 * Sends one player a system message built from a translation key, so the client shows the text in
 * its own language; the two methods differ only in colour.
 */
package net.valreren.cameramonitoring.util;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Translatable messages to a player: errors in red, information in grey.
 */
public final class CMLang {
    private CMLang() {
    }

    public static void sendError(ServerPlayer player, String key) {
        player.sendSystemMessage(Component.translatable(key).withStyle(ChatFormatting.RED));
    }

    public static void sendInfo(ServerPlayer player, String key) {
        player.sendSystemMessage(Component.translatable(key).withStyle(ChatFormatting.GRAY));
    }
}
