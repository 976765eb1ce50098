// Stand-in for Minecraft's ListTag, written for this project.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class ListTag implements Tag {
    public static final com.mojang.serialization.Codec<ListTag> CODEC = NbtOps.tagCodec(ListTag.class);

    private final List<Tag> list = new ArrayList<>();

    public boolean add(Tag tag) {
        return list.add(tag);
    }

    public int size() {
        return list.size();
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public Tag get(int index) {
        return list.get(index);
    }

    public String getStringOr(int index, String fallback) {
        return tagAt(index) instanceof StringTag s ? s.value() : fallback;
    }

    public java.util.Optional<int[]> getIntArray(int index) {
        return tagAt(index) instanceof IntArrayTag ints ? java.util.Optional.of(ints.getAsIntArray())
                : java.util.Optional.empty();
    }

    public CompoundTag getCompoundOrEmpty(int index) {
        return tagAt(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** The tag at the index, or null when the index is out of bounds. */
    @Nullable
    private Tag tagAt(int index) {
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        list.forEach(tag -> copy.add(tag.copy()));
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ListTag other && list.equals(other.list);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    @Override
    public String toString() {
        // Prints the Java list form of the tags, not the SNBT text Minecraft gives.
        return list.toString();
    }
}
