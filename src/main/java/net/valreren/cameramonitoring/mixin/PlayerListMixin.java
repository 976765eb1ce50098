/*
 * Forwards player joins and leaves from the server's player list to the mod's event handlers. The
 * login hook runs after placeNewPlayer finishes, and the logout hook runs at the start of remove,
 * before the player list drops the player.
 */
package net.valreren.cameramonitoring.mixin;

import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.players.PlayerList;
import net.valreren.cameramonitoring.server.CMServerEvents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Forwards {@link net.minecraft.server.level.ServerPlayer} login / logout from the player list
 * to {@link CMServerEvents}.
 */
@Mixin(PlayerList.class)
public abstract class PlayerListMixin {

    /**
     * TAIL, so the handler sees a player who is already fully placed.
     */
    @Inject(method = "placeNewPlayer", at = @At("TAIL"))
    private void cameramonitoring$onLogin(Connection connection, ServerPlayer player,
                                          CommonListenerCookie cookie, CallbackInfo ci) {
        CMServerEvents.onPlayerLoggedIn(player);
    }

    /**
     * HEAD, so the handler runs while the player is still in the list.
     */
    @Inject(method = "remove", at = @At("HEAD"))
    private void cameramonitoring$onLogout(ServerPlayer player, CallbackInfo ci) {
        CMServerEvents.onPlayerLoggedOut(player);
    }
}
