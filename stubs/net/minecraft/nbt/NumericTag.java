// Stand-in for Minecraft's numeric NBT tags, written for this project: one record holds a number
// and the tag id it was stored as.
package net.minecraft.nbt;

public record NumericTag(byte getId, Number value) implements Tag {
    @Override
    public Tag copy() {
        return this;
    }
}
