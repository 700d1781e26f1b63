/*
 * Hashes a seed with MD5, so the same seed always yields the same 32-character id.
 */
package com.taotao.utils.id;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stable ids derived from a seed.
 */
public class IdGenerator {

    /**
     * The MD5 of the seed's UTF-8 bytes as 32 lowercase hex digits.
     */
    public static String generate(String seed) {
        try {
            // A null seed throws a NullPointerException here.
            byte[] digest = MessageDigest.getInstance("MD5").digest(seed.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Formatter treats a negative byte as unsigned, so -1 becomes "ff" and 10 becomes
                // "0a".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // every Java platform ships MD5
            throw new IllegalStateException(e);
        }
    }
}
