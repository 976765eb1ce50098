package net.valreren.cameramonitoring.registry;

import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;

/**
 * Item data the mod keeps on module items: their settings and whether they are switched on. Both
 * are saved with the item and synced to clients.
 */
public final class CMDataComponents {
    public static final RegistryEntry<DataComponentType<CompoundTag>> MODULE_SETTINGS = RegistryEntry.register(
        BuiltInRegistries.DATA_COMPONENT_TYPE,
        "module_settings",
        DataComponentType.<CompoundTag>builder()
            .persistent(CompoundTag.CODEC)
            .networkSynchronized(ByteBufCodecs.COMPOUND_TAG)
            .build()
    );

    public static final RegistryEntry<DataComponentType<Boolean>> MODULE_ENABLED = RegistryEntry.register(
        BuiltInRegistries.DATA_COMPONENT_TYPE,
        "module_enabled",
        DataComponentType.<Boolean>builder()
            .persistent(Codec.BOOL)
            .networkSynchronized(ByteBufCodecs.BOOL)
            .build()
    );

    private CMDataComponents() {
    }

    public static void register() {
    }
}
