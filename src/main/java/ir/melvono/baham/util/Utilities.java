package ir.melvono.baham.util;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Utilities {
    /**
     * Encrypts length bytes of data from offset in place with AES-CBC under key and iv. The range
     * must already hold its padding (a multiple of 16 bytes), so padding and paddingLength are not
     * read here.
     */
    public static void aesCbcEncryptionByteArray(byte[] data, byte[] key, byte[] iv, int offset, int length, int padding, int paddingLength) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        cipher.doFinal(data, offset, length, data, offset);
    }
}
