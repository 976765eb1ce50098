// Stand-in for Minecraft's DimensionDataStorage, written for this project: the saved data of a level,
// read from <data folder>/<namespace>/<path>.dat on first use and written back there by save() when
// dirty, as {"data": <the codec's tag>}.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.jetbrains.annotations.Nullable;

public class DimensionDataStorage {
    private final Path dataFolder;
    private final Map<SavedDataType<?>, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path dataFolder) {
        this.dataFolder = dataFolder;
    }

    public Path getDataFile(SavedDataType<?> type) {
        return dataFolder.resolve(type.id().getNamespace()).resolve(type.id().getPath() + ".dat");
    }

    /** The data of this type: kept, loaded from its file, or made fresh. */
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        T data = get(type);
        if (data == null) {
            data = type.constructor().get();
            set(type, data);
        }
        return data;
    }

    /** The data of this type when kept or on disk, else null. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedDataType<T> type) {
        SavedData kept = cache.get(type);
        if (kept == null) {
            kept = read(type);
            if (kept != null) {
                cache.put(type, kept);
            }
        }
        return (T) kept;
    }

    public <T extends SavedData> void set(SavedDataType<T> type, T data) {
        cache.put(type, data);
    }

    @Nullable
    private <T extends SavedData> T read(SavedDataType<T> type) {
        Path file = getDataFile(type);
        if (!Files.isRegularFile(file)) {
            return null;
        }
        try {
            CompoundTag tag = NbtIo.read(file);
            Tag data = tag.get("data");
            return data == null ? null : type.codec().parse(NbtOps.INSTANCE, data).getOrThrow();
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read saved data " + file, e);
        }
    }

    /** Writes every dirty data to its file and marks it clean. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void save() {
        for (Map.Entry<SavedDataType<?>, SavedData> entry : cache.entrySet()) {
            SavedData data = entry.getValue();
            if (!data.isDirty()) {
                continue;
            }
            SavedDataType type = entry.getKey();
            Tag encoded = (Tag) type.codec().encodeStart(NbtOps.INSTANCE, data).getOrThrow();
            CompoundTag tag = new CompoundTag();
            tag.put("data", encoded);
            try {
                NbtIo.write(tag, getDataFile(type));
            } catch (IOException e) {
                throw new UncheckedIOException("Could not save data " + type.id(), e);
            }
            data.setDirty(false);
        }
    }
}
