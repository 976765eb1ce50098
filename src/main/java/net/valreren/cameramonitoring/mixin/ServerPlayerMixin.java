/*
 * Gives every ServerPlayer a mod-owned CompoundTag through PersistentPlayerData and saves it with
 * the player's own data under the "CameraMonitoringData" key. A copy is written, and only when the
 * tag is not empty. On load the field is replaced outright, and an absent key yields a new empty
 * tag.
 */
package net.valreren.cameramonitoring.mixin;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.valreren.cameramonitoring.server.PersistentPlayerData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Backs {@link PersistentPlayerData} with a real field and persists it with the player. */
@Mixin(ServerPlayer.class)
public abstract class ServerPlayerMixin implements PersistentPlayerData {

    @Unique
    private CompoundTag cameramonitoring$persistentData = new CompoundTag();

    @Override
    public CompoundTag cameramonitoring$getPersistentData() {
        // Returns the live tag, so callers' edits change what gets saved.
        return cameramonitoring$persistentData;
    }

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void cameramonitoring$save(ValueOutput output, CallbackInfo ci) {
        if (!cameramonitoring$persistentData.isEmpty()) {
            // A copy is stored, so later edits to the live tag do not alter the data being
            // written.
            output.store("CameraMonitoringData", CompoundTag.CODEC, cameramonitoring$persistentData.copy());
        }
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void cameramonitoring$load(ValueInput input, CallbackInfo ci) {
        // Replaces the field outright, so anything set before loading is lost; a missing key gives
        // a fresh empty tag.
        cameramonitoring$persistentData = input.read("CameraMonitoringData", CompoundTag.CODEC)
                .orElseGet(CompoundTag::new);
    }
}
