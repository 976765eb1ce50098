package net.valreren.cameramonitoring.events;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/**
 * Capacity-bounded list of {@link LogEntry}s, newest first.
 */
public final class EventLog {

    private final Deque<LogEntry> entries = new ArrayDeque<>();

    private int capacity;

    public EventLog(int capacity) {
        // A negative capacity is clamped to 0, which turns add() into a no-op.
        this.capacity = Math.max(0, capacity);
    }

    public void setCapacity(int capacity) {
        this.capacity = Math.max(0, capacity);
        // Shrinking the capacity drops the oldest entries immediately.
        trim();
    }

    /**
     * Prepends an entry, dropping the oldest once capacity is exceeded.
     */
    public void add(LogEntry entry) {
        // At zero capacity the entry is skipped rather than added and then trimmed away.
        if (this.capacity == 0) {
            return;
        }
        this.entries.addFirst(entry);
        trim();
    }

    private void trim() {
        while (this.entries.size() > this.capacity) {
            this.entries.removeLast();
        }
    }

    /**
     * Drops entries older than {@code maxAgeTicks}.
     *
     * @return whether anything was removed
     */
    public boolean pruneOlderThan(long currentGameTime, long maxAgeTicks) {
        // A negative age is rejected. With a negative limit every entry would count as too old.
        if (maxAgeTicks < 0) {
            return false;
        }
        // The comparison is strict, so an entry exactly maxAgeTicks old is kept. With time 1000
        // and max 200, an entry at 800 stays and one at 799 goes.
        return this.entries.removeIf(entry -> currentGameTime - entry.gameTime() > maxAgeTicks);
    }

    public boolean isEmpty() {
        return this.entries.isEmpty();
    }

    public int size() {
        return this.entries.size();
    }

    public void clear() {
        this.entries.clear();
    }

    /**
     * All entries, newest first.
     */
    public List<LogEntry> entries() {
        return List.copyOf(this.entries);
    }

    /**
     * The newest {@code count} entries, newest first.
     */
    public List<LogEntry> recent(int count) {
        // count must not be negative, because a negative initial capacity makes ArrayList throw.
        List<LogEntry> result = new ArrayList<>(Math.min(count, this.entries.size()));
        for (LogEntry entry : this.entries) {
            if (result.size() >= count) {
                break;
            }
            result.add(entry);
        }
        return result;
    }

    /**
     * Serializes newest first so the order survives a round trip through NBT.
     */
    public ListTag save() {
        ListTag list = new ListTag();
        for (LogEntry entry : this.entries) {
            list.add(entry.save());
        }
        return list;
    }

    public void load(ListTag list) {
        this.entries.clear();
        for (int i = 0; i < list.size(); i++) {
            Tag tag = list.get(i);
            if (tag instanceof CompoundTag compound) {
                // addLast keeps the saved newest-first order. Non-compound tags are skipped, and
                // trim() then applies the current capacity.
                this.entries.addLast(LogEntry.load(compound));
            }
        }
        trim();
    }
}
