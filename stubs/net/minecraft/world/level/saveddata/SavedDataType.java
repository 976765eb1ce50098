// Stand-in for Minecraft's SavedDataType, written for this project: a kind of saved data, its file id,
// how to make a fresh one and its codec. The last part (the data fixer type) is not used here.
package net.minecraft.world.level.saveddata;

import java.util.function.Supplier;

import com.mojang.serialization.Codec;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

public record SavedDataType<T extends SavedData>(Identifier id, Supplier<T> constructor, Codec<T> codec,
                                                 @Nullable Object dataFixType) {
}
