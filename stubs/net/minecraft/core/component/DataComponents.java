// Stand-in for Minecraft's DataComponents, written for this project: the vanilla item data used here.
package net.minecraft.core.component;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.item.component.CustomData;

public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = Registry.register(
            BuiltInRegistries.DATA_COMPONENT_TYPE, "custom_data",
            DataComponentType.<CustomData>builder()
                    .persistent(CustomData.CODEC)
                    .networkSynchronized(ByteBufCodecs.COMPOUND_TAG.map(CustomData::of, CustomData::copyTag))
                    .build());

    private DataComponents() {
    }

    /** Loads the vanilla component types into the registry. */
    public static void bootstrap() {
    }
}
