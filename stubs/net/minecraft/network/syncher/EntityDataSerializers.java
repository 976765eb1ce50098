// Stand-in for Minecraft's EntityDataSerializers, written for this project.
package net.minecraft.network.syncher;

import net.minecraft.network.codec.ByteBufCodecs;

public final class EntityDataSerializers {
    /**
     * Only two serializers exist here, unlike Minecraft's class, which has many.
     */
    public static final EntityDataSerializer<Boolean> BOOLEAN = EntityDataSerializer.forValueType(ByteBufCodecs.BOOL);
    public static final EntityDataSerializer<String> STRING = EntityDataSerializer.forValueType(ByteBufCodecs.STRING_UTF8);

    private EntityDataSerializers() {
    }
}
