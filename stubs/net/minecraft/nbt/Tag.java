// Stand-in for Minecraft's NBT Tag, written for this project: the value types the mod stores.
package net.minecraft.nbt;

public sealed interface Tag permits CompoundTag, ListTag, StringTag, NumericTag, IntArrayTag {
    byte TAG_BYTE = 1;
    byte TAG_SHORT = 2;
    byte TAG_INT = 3;
    byte TAG_LONG = 4;
    byte TAG_FLOAT = 5;
    byte TAG_DOUBLE = 6;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;

    byte getId();

    Tag copy();
}
