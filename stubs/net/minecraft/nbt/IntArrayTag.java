// Stand-in for Minecraft's IntArrayTag, written for this project.
package net.minecraft.nbt;

public record IntArrayTag(int[] value) implements Tag {
    public int[] getAsIntArray() {
        // Returns a copy, unlike Minecraft, which returns the backing array so edits write
        // through.
        return value.clone();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntArrayTag other && java.util.Arrays.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(value);
    }

    @Override
    public byte getId() {
        return TAG_INT_ARRAY;
    }

    @Override
    public Tag copy() {
        return new IntArrayTag(value.clone());
    }
}
