package ir.melvono.baham.tools

import android.util.Base64
import ir.melvono.baham.util.Public_Data
import java.security.InvalidKeyException
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES/CBC/PKCS5 text encryption with Base64 text out; the forms without a key use the app's key
 * and iv ([Public_Data.apiKey], [Public_Data.clientKey]).
 */
class EncryptionTool {
    fun encrypt(plainText: String): String = encrypt(plainText, Public_Data.apiKey, Public_Data.clientKey)

    fun encrypt(plainText: String, key: String, iv: String): String =
        Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plainText.toByteArray()), Base64.NO_WRAP)

    fun decrypt(encryptedText: String): String =
        String(cipher(Cipher.DECRYPT_MODE, Public_Data.apiKey, Public_Data.clientKey).doFinal(Base64.decode(encryptedText, Base64.DEFAULT)))

    /** An empty key (the app's, unset) is a key of the wrong size, as its callers handle it: an InvalidKeyException. */
    private fun cipher(mode: Int, key: String, iv: String): Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
        if (key.isEmpty()) throw InvalidKeyException("Invalid AES key length: 0 bytes")
        init(mode, SecretKeySpec(key.toByteArray(), "AES"), IvParameterSpec(iv.toByteArray()))
    }

    companion object {
        /** Base64 text back to the text it encodes. */
        @JvmStatic
        fun decode(encoded: String): String = String(Base64.decode(encoded, Base64.DEFAULT))
    }
}
