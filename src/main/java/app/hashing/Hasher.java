package app.hashing;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import ir.melvono.baham.ui.security.pin.enums.Algorithm;

/**
 * Hashes the salted lock pin with the stored algorithm, as lower-case hex.
 */
public final class Hasher {
    private Hasher() {
    }

    public static String hash(String text, Algorithm algorithm) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm == Algorithm.SHA256 ? "SHA-256" : "SHA-1");
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
