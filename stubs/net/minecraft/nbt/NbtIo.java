// Stand-in for Minecraft's NbtIo, written for this project: a binary form of tags, for buffers and
// for files in the world folder.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;

public final class NbtIo {
    private NbtIo() {
    }

    public static void writeToBuffer(ByteBuf buf, CompoundTag tag) {
        try {
            writeTag(new DataOutputStream(new ByteBufOutputStream(buf)), tag);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static CompoundTag readFromBuffer(ByteBuf buf) {
        try {
            return (CompoundTag) readTag(new DataInputStream(new ByteBufInputStream(buf)), Tag.TAG_COMPOUND);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The root compound is written bare, while the game puts its type id and an empty name first,
     * so these files and the game's cannot read each other.
     */
    public static void write(CompoundTag tag, Path file) throws IOException {
        Files.createDirectories(file.getParent());
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(file))) {
            writeTag(out, tag);
        }
    }

    public static CompoundTag read(Path file) throws IOException {
        try (DataInputStream in = new DataInputStream(Files.newInputStream(file))) {
            return (CompoundTag) readTag(in, Tag.TAG_COMPOUND);
        }
    }

    /**
     * Unlike the game's format, a list here stores its size first and then a type id before each
     * element, where the game writes one element id and then the size.
     */
    private static void writeTag(DataOutput out, Tag tag) throws IOException {
        if (tag instanceof CompoundTag compound) {
            for (String key : compound.keySet()) {
                Tag child = compound.get(key);
                out.writeByte(child.getId());
                out.writeUTF(key);
                writeTag(out, child);
            }
            out.writeByte(0);
        } else if (tag instanceof ListTag list) {
            out.writeInt(list.size());
            for (int i = 0; i < list.size(); i++) {
                out.writeByte(list.get(i).getId());
                writeTag(out, list.get(i));
            }
        } else if (tag instanceof StringTag string) {
            out.writeUTF(string.value());
        } else if (tag instanceof IntArrayTag array) {
            out.writeInt(array.value().length);
            for (int value : array.value()) {
                out.writeInt(value);
            }
        } else if (tag instanceof NumericTag number) {
            switch (number.getId()) {
                case Tag.TAG_BYTE -> out.writeByte(number.value().byteValue());
                case Tag.TAG_SHORT -> out.writeShort(number.value().shortValue());
                case Tag.TAG_INT -> out.writeInt(number.value().intValue());
                case Tag.TAG_LONG -> out.writeLong(number.value().longValue());
                case Tag.TAG_FLOAT -> out.writeFloat(number.value().floatValue());
                default -> out.writeDouble(number.value().doubleValue());
            }
        }
    }

    private static Tag readTag(DataInput in, byte id) throws IOException {
        switch (id) {
            case Tag.TAG_COMPOUND -> {
                CompoundTag compound = new CompoundTag();
                for (byte child = in.readByte(); child != 0; child = in.readByte()) {
                    String key = in.readUTF();
                    compound.put(key, readTag(in, child));
                }
                return compound;
            }
            case Tag.TAG_LIST -> {
                ListTag list = new ListTag();
                int size = in.readInt();
                for (int i = 0; i < size; i++) {
                    list.add(readTag(in, in.readByte()));
                }
                return list;
            }
            case Tag.TAG_STRING -> {
                return StringTag.valueOf(in.readUTF());
            }
            case Tag.TAG_INT_ARRAY -> {
                int[] values = new int[in.readInt()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = in.readInt();
                }
                return new IntArrayTag(values);
            }
            case Tag.TAG_BYTE -> {
                return new NumericTag(id, in.readByte());
            }
            case Tag.TAG_SHORT -> {
                return new NumericTag(id, in.readShort());
            }
            case Tag.TAG_INT -> {
                return new NumericTag(id, in.readInt());
            }
            case Tag.TAG_LONG -> {
                return new NumericTag(id, in.readLong());
            }
            case Tag.TAG_FLOAT -> {
                return new NumericTag(id, in.readFloat());
            }
            case Tag.TAG_DOUBLE -> {
                return new NumericTag(id, in.readDouble());
            }
            // Ids the game also knows, such as byte and long arrays, fail here.
            default -> throw new IOException("Unknown tag id " + id);
        }
    }
}
