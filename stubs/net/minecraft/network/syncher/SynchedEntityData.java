// Stand-in for Minecraft's SynchedEntityData, written for this project: an entity's synced values,
// defined once by the entity and then read and set.
package net.minecraft.network.syncher;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class SynchedEntityData {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final Map<EntityDataAccessor<?>, Object> values;

    private SynchedEntityData(Map<EntityDataAccessor<?>, Object> values) {
        this.values = values;
    }

    /** A new key; the entity class is only named for the game's bookkeeping. */
    public static <T> EntityDataAccessor<T> defineId(Class<?> entityClass, EntityDataSerializer<T> serializer) {
        // Ids come from one counter shared by all entity classes; the game numbers each class from
        // where its parent's ids end and rejects ids above 254.
        return new EntityDataAccessor<>(NEXT_ID.getAndIncrement(), serializer);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        if (!values.containsKey(accessor)) {
            throw new IllegalArgumentException("Data value id " + accessor.id() + " is not defined");
        }
        return (T) values.get(accessor);
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        if (!values.containsKey(accessor)) {
            throw new IllegalArgumentException("Data value id " + accessor.id() + " is not defined");
        }
        values.put(accessor, value);
    }

    public static final class Builder {
        private final Map<EntityDataAccessor<?>, Object> values = new LinkedHashMap<>();

        public Builder(Object entity) {
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (values.containsKey(accessor)) {
                throw new IllegalArgumentException("Duplicate id value for " + accessor.id() + "!");
            }
            values.put(accessor, value);
            return this;
        }

        public SynchedEntityData build() {
            return new SynchedEntityData(values);
        }
    }
}
