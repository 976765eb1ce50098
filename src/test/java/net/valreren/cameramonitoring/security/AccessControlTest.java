/*
 * Covers AccessControl's password handling, PasswordHash salting and the rejection of malformed
 * NBT, and level resolution in this order: owner, operator flag, per-user entry, then default. It
 * also checks AccessEntry listing. Each AccessControl is round-tripped through save and load to
 * confirm its state survives.
 */
package net.valreren.cameramonitoring.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

import org.junit.jupiter.api.Test;

class AccessControlTest {
    /**
     * The UUIDs are random on each run; the tests rely only on the three being distinct.
     */
    private static final UUID OWNER = UUID.randomUUID();
    private static final UUID USER = UUID.randomUUID();
    private static final UUID STRANGER = UUID.randomUUID();

    @Test
    void passwordIsSetMatchedRefusedSavedAndLoaded() {
        AccessControl acl = new AccessControl();
        acl.setPassword("hunter2");
        assertTrue(acl.hasPassword());
        assertTrue(acl.checkPassword("hunter2"));
        assertFalse(acl.checkPassword("hunter3"));

        AccessControl loaded = new AccessControl();
        loaded.load(acl.save());
        assertTrue(loaded.checkPassword("hunter2"));
        // The loaded copy must still reject an empty attempt.
        assertFalse(loaded.checkPassword(""));

        // An empty password clears it, and afterwards even an empty attempt is refused.
        acl.setPassword("");
        assertFalse(acl.hasPassword());
        assertFalse(acl.checkPassword(""));
    }

    @Test
    void passwordHashIsSaltedAndRejectsMalformedData() {
        PasswordHash first = PasswordHash.create("secret");
        PasswordHash second = PasswordHash.create("secret");
        // Saving the same password twice gives different tags because each hash gets its own salt.
        assertFalse(first.save().equals(second.save()), "two hashes of one password differ by salt");
        assertTrue(PasswordHash.load(first.save()).matches("secret"));

        // A null tag, an empty tag and a corrupt tag all load as null rather than throwing.
        assertNull(PasswordHash.load(null));
        assertNull(PasswordHash.load(new CompoundTag()));
        CompoundTag broken = first.save();
        // Overwrites the Hash field with text that is not valid Base64.
        broken.putString("Hash", "not base64!");
        assertNull(PasswordHash.load(broken));
    }

    @Test
    void levelsResolveOwnerOperatorUserEntryThenDefault() {
        AccessControl acl = new AccessControl();
        acl.setOwner(OWNER, "Owner");
        acl.setDefaultLevel(AccessLevel.VIEWER);
        acl.setUser(USER, "User", AccessLevel.NONE);

        assertEquals(AccessLevel.ADMIN, acl.levelOf(OWNER, false));
        // With the second argument true, a user who has no entry still gets ADMIN.
        assertEquals(AccessLevel.ADMIN, acl.levelOf(STRANGER, true));
        assertEquals(AccessLevel.NONE, acl.levelOf(USER, false), "an explicit NONE beats the default");
        assertEquals(AccessLevel.VIEWER, acl.levelOf(STRANGER, false));
        // A null user id falls through to the default level.
        assertEquals(AccessLevel.VIEWER, acl.levelOf(null, false));

        acl.setUser(OWNER, "Owner", AccessLevel.NONE);
        assertEquals(AccessLevel.ADMIN, acl.levelOf(OWNER, false), "an entry never demotes the owner");

        // atMost lowers a level to the ceiling but never raises it, as the VIEWER case below
        // shows.
        assertEquals(AccessLevel.OPERATOR, AccessLevel.ADMIN.atMost(AccessLevel.OPERATOR), "a ceiling caps the level");
        assertEquals(AccessLevel.VIEWER, AccessLevel.VIEWER.atMost(AccessLevel.OPERATOR));
        assertFalse(AccessLevel.VIEWER.canControl());
        assertTrue(AccessLevel.OPERATOR.canControl());

        AccessControl loaded = new AccessControl();
        loaded.load(acl.save());
        assertEquals(AccessLevel.NONE, loaded.levelOf(USER, false));
        assertEquals("User", loaded.userNames().get(USER));
        assertEquals(AccessLevel.ADMIN, loaded.levelOf(OWNER, false));
    }

    @Test
    void accessEntriesListTheOwnerFirstAndOnce() {
        AccessControl acl = new AccessControl();
        acl.setOwner(OWNER, "Owner");
        // The owner's own VIEWER entry is folded into the owner row, which reports ADMIN, so only
        // two entries result.
        acl.setUser(OWNER, "Owner", AccessLevel.VIEWER);
        acl.setUser(USER, null, AccessLevel.OPERATOR);

        var entries = AccessEntry.from(acl);
        assertEquals(2, entries.size());
        assertTrue(entries.get(0).owner());
        assertEquals(AccessLevel.ADMIN, entries.get(0).level());
        // A user saved without a name is listed under the first eight characters of their UUID.
        assertEquals(USER.toString().substring(0, 8), entries.get(1).name());
    }
}
