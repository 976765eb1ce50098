/*
 * Checks EventLog as a bounded list kept newest first: overflow and shrinking drop the oldest
 * entries, a capacity of zero keeps nothing, pruning removes entries past a maximum age, and save
 * and load keep the order.
 */
package net.valreren.cameramonitoring.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

class EventLogTest {
    private static LogEntry at(long gameTime, String name) {
        // Passes the same number for both time values and puts the label in the secondary field,
        // which the assertions read back.
        return LogEntry.of(gameTime, gameTime, LogType.CAMERA_RENAMED, BlockPos.ZERO, "actor", name);
    }

    @Test
    void capacityDropsTheOldestAndKeepsNewestFirst() {
        EventLog log = new EventLog(3);
        for (int i = 1; i <= 5; i++) {
            // With capacity 3, adding e1 to e5 leaves e5, e4 and e3, newest at index 0.
            log.add(at(i, "e" + i));
        }
        assertEquals(3, log.size());
        assertEquals("e5", log.entries().get(0).secondary());
        assertEquals("e3", log.entries().get(2).secondary());

        log.setCapacity(1);
        assertEquals(1, log.size());
        assertEquals("e5", log.recent(10).get(0).secondary());

        EventLog closed = new EventLog(0);
        closed.add(at(1, "x"));
        assertTrue(closed.isEmpty());
    }

    @Test
    void pruningRemovesOnlyEntriesOlderThanTheMaxAge() {
        EventLog log = new EventLog(10);
        log.add(at(799, "old"));
        log.add(at(800, "edge"));
        log.add(at(1000, "new"));

        // A negative maximum age prunes nothing and returns false.
        assertFalse(log.pruneOlderThan(1000, -1));
        // The cutoff is 1000 − 200 = 800, so only 799 goes and 800 stays; a second prune finds
        // nothing and returns false.
        assertTrue(log.pruneOlderThan(1000, 200));
        assertEquals(2, log.size());
        assertEquals("edge", log.entries().get(1).secondary());
        assertFalse(log.pruneOlderThan(1000, 200));
    }

    @Test
    void saveAndLoadKeepTheOrder() {
        EventLog log = new EventLog(10);
        log.add(at(1, "first"));
        log.add(at(2, "second"));
        EventLog loaded = new EventLog(10);
        loaded.load(log.save());
        assertEquals(log.entries(), loaded.entries());
    }
}
