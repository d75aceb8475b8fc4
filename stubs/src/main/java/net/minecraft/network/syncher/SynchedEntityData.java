// Stand-in for Minecraft's synced entity data: values by accessor, with the change callback.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public class SynchedEntityData {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final SyncedDataHolder holder;
    private final Map<Integer, Object> values;
    private final Map<Integer, EntityDataAccessor<?>> accessors;

    private SynchedEntityData(SyncedDataHolder holder, Map<Integer, Object> values, Map<Integer, EntityDataAccessor<?>> accessors) {
        this.holder = holder;
        this.values = values;
        this.accessors = accessors;
    }

    /**
     * One counter is shared by all classes and owner is ignored, so ids never restart per entity
     * class, unlike Minecraft, which numbers accessors per class after those of its superclass.
     */
    public static <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
        return serializer.createAccessor(NEXT_ID.getAndIncrement());
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        if (!values.containsKey(accessor.id())) {
            throw new IllegalStateException("Data accessor " + accessor.id() + " was not defined");
        }
        return (T) values.get(accessor.id());
    }

    /**
     * An accessor that was never defined is simply stored here, unlike Minecraft, which throws
     * when setting an undefined accessor.
     */
    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        if (!Objects.equals(values.put(accessor.id(), value), value)) {
            holder.onSyncedDataUpdated(accessor);
        }
    }

    public void assignValues(SynchedEntityData source) {
        accessors.values().forEach(accessor -> assign(source, accessor));
    }

    private <T> void assign(SynchedEntityData source, EntityDataAccessor<T> accessor) {
        set(accessor, source.get(accessor));
    }

    public interface SyncedDataHolder {
        void onSyncedDataUpdated(EntityDataAccessor<?> accessor);
    }

    public static class Builder {
        private final SyncedDataHolder holder;
        private final Map<Integer, Object> values = new HashMap<>();
        private final Map<Integer, EntityDataAccessor<?>> accessors = new HashMap<>();

        public Builder(SyncedDataHolder holder) {
            this.holder = holder;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            values.put(accessor.id(), value);
            accessors.put(accessor.id(), accessor);
            return this;
        }

        public SynchedEntityData build() {
            return new SynchedEntityData(holder, values, accessors);
        }
    }
}
