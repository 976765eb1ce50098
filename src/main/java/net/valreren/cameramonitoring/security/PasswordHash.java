/*
 * Stores a password as a random 16-byte salt plus a 32-byte PBKDF2-HMAC-SHA256 key derived from
 * it. create draws a fresh salt and derives the key, and matches derives again with the stored
 * salt and compares the result. save and load move both arrays through an NBT tag as Base64
 * strings.
 */
package net.valreren.cameramonitoring.security;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import net.minecraft.nbt.CompoundTag;

import org.jetbrains.annotations.Nullable;

/**
 * An immutable salted password hash (PBKDF2 with HMAC-SHA256). The clear text is never kept.
 */
public final class PasswordHash {
    /**
     * One shared generator supplies every salt, so hashing the same password twice in practice
     * gives different salts and keys.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int SALT_BYTES = 16;
    /**
     * 256 bits gives a 32-byte key, the length load insists on.
     */
    private static final int HASH_BITS = 256;
    private static final int ITERATIONS = 10_000;

    private final byte[] salt;
    private final byte[] hash;

    private PasswordHash(byte[] salt, byte[] hash) {
        this.salt = salt;
        this.hash = hash;
    }

    public static PasswordHash create(String clearText) {
        byte[] salt = new byte[SALT_BYTES];
        RANDOM.nextBytes(salt);
        return new PasswordHash(salt, derive(clearText, salt));
    }

    /** Constant-time comparison of the candidate's hash with the stored one. */
    public boolean matches(String candidate) {
        // Re-deriving with the stored salt is what lets a correct candidate reproduce the same 32
        // bytes.
        return MessageDigest.isEqual(hash, derive(candidate, salt));
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("Salt", Base64.getEncoder().encodeToString(salt));
        tag.putString("Hash", Base64.getEncoder().encodeToString(hash));
        return tag;
    }

    /** Null when the tag is absent or does not hold a readable hash. */
    @Nullable
    public static PasswordHash load(@Nullable CompoundTag tag) {
        if (tag == null) {
            return null;
        }
        try {
            byte[] salt = Base64.getDecoder().decode(tag.getStringOr("Salt", ""));
            byte[] hash = Base64.getDecoder().decode(tag.getStringOr("Hash", ""));
            // Rejects any salt that is not 16 bytes and any key that is not 32 bytes (256 / 8), so
            // a damaged tag loads as null instead of as a hash.
            return salt.length == SALT_BYTES && hash.length == HASH_BITS / 8 ? new PasswordHash(salt, hash) : null;
        } catch (IllegalArgumentException e) {
            // Malformed Base64 throws IllegalArgumentException, which also ends in null.
            return null;
        }
    }

    private static byte[] derive(String clearText, byte[] salt) {
        try {
            PBEKeySpec spec = new PBEKeySpec(clearText.toCharArray(), salt, ITERATIONS, HASH_BITS);
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        } catch (GeneralSecurityException e) {
            // A missing algorithm becomes an unchecked exception, so create and matches declare no
            // checked exceptions.
            throw new IllegalStateException("PBKDF2WithHmacSHA256 is not available", e);
        }
    }
}
