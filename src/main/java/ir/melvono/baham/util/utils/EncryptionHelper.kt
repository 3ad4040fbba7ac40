/*
 * Wraps EncryptionTool and Utilities behind string helpers. Encrypted strings are marked with an
 * "Encrypted:" prefix: wrapEncrypted produces that form and decryptIfEncrypted recognises and
 * reverses it. Both catch the listed crypto exceptions and fall back to their input, while
 * decrypt, encrypt and encryptWithKey let those exceptions reach the caller. Several methods go
 * through the shared AppUtils2.encryptionHelper and AppUtils2.fileUtils instances rather than this
 * object.
 */
package ir.melvono.baham.util.utils

import ir.melvono.baham.util.Utilities
import ir.melvono.baham.tools.EncryptionTool
import java.io.UnsupportedEncodingException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

class EncryptionHelper {


    @Throws(
        NoSuchPaddingException::class,
        NoSuchAlgorithmException::class,
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class
    )
    fun aesEncrypt(
        data: ByteArray?,
        key: ByteArray?,
        iv: ByteArray,
        encryptStartIndex: Int,
        encryptLength: Int,
        padding: Int,
        paddingLength: Int
    ) {
        // A copy of iv is passed, so any change the callee makes to it never reaches the caller's
        // array.
        Utilities.aesCbcEncryptionByteArray(
            data, key, iv.clone(), encryptStartIndex, encryptLength, padding, paddingLength
        )
    }


    @Throws(
        NoSuchPaddingException::class,
        NoSuchAlgorithmException::class,
        InvalidAlgorithmParameterException::class,
        UnsupportedEncodingException::class,
        InvalidKeyException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class
    )
    fun decrypt(_encryptedText: String): String {
        // A null result from the tool is turned into an empty string, so callers cannot tell a
        // failed decryption from an empty plaintext.
        return EncryptionTool().decrypt(_encryptedText) ?: ""
    }

    fun decryptIfEncrypted(_encryptedText: String?): String {
        var s = ""
        // Null and empty inputs both give "", and input without the prefix comes back unchanged.
        if (_encryptedText.isNullOrEmpty())
            return s
        s = _encryptedText
        if (_encryptedText.startsWith("Encrypted:")) {
            try {
                val a = AppUtils2.encryptionHelper
                // replace removes every occurrence of the marker, not just the leading one, before
                // trimString and decrypt run. If one of the caught exceptions occurs, s still
                // holds the original prefixed text, and that text is returned.
                s = a.decrypt(
                    AppUtils2.fileUtils
                        .trimString(_encryptedText.replace("Encrypted:", ""))
                )
            } catch (e: InvalidKeyException) {
                e.printStackTrace()
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            } catch (e: InvalidAlgorithmParameterException) {
                e.printStackTrace()
            } catch (e: IllegalBlockSizeException) {
                e.printStackTrace()
            } catch (e: BadPaddingException) {
                e.printStackTrace()
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            } catch (e: NoSuchPaddingException) {
                e.printStackTrace()
            }
        }
        return s
    }


    @Throws(
        NoSuchPaddingException::class,
        NoSuchAlgorithmException::class,
        InvalidAlgorithmParameterException::class,
        UnsupportedEncodingException::class,
        InvalidKeyException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class
    )
    fun encrypt(_plainText: String): String {
        return EncryptionTool().encrypt(_plainText) ?: ""
    }

    @Throws(
        NoSuchPaddingException::class,
        NoSuchAlgorithmException::class,
        InvalidAlgorithmParameterException::class,
        UnsupportedEncodingException::class,
        InvalidKeyException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class
    )
    fun encryptWithKey(_plainText: String, _key: String, _iv: String): String {
        return EncryptionTool().encrypt(_plainText, _key, _iv) ?: ""
    }

    fun wrapEncrypted(s: String?): String {
        if (s.isNullOrEmpty())
            return ""
        var result: String = s
        try {
            // Builds the marker, the ciphertext, a dot and the extension of the plaintext; for
            // "photo.jpg" it yields "Encrypted:" + encrypt("photo.jpg") + "." + the result of
            // getFileExtension. If encryption throws a caught exception, the plaintext is returned
            // as is.
            result = String.format(
                "%s%s.%s",
                "Encrypted:", AppUtils2.encryptionHelper.encrypt(s), AppUtils2.fileUtils.getFileExtension(s)
            )
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        } catch (e: InvalidAlgorithmParameterException) {
            e.printStackTrace()
        } catch (e: IllegalBlockSizeException) {
            e.printStackTrace()
        } catch (e: BadPaddingException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: NoSuchPaddingException) {
            e.printStackTrace()
        }
        return result
    }

    fun decodeSafe(encoded: String?): String {
        if (encoded == null) return ""
        return EncryptionTool.decode(encoded) ?: ""
    }

    @Throws(
        NoSuchPaddingException::class,
        NoSuchAlgorithmException::class,
        InvalidAlgorithmParameterException::class,
        UnsupportedEncodingException::class,
        InvalidKeyException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class
    )
    fun decryptFrom(encoded: String?, from: Int): String {
        // from counts characters of the decoded text, so decoded "abcdef" with from 2 gives
        // "cdef". A null input decodes to "", and substring throws StringIndexOutOfBoundsException
        // whenever from exceeds the decoded length.
        return AppUtils2.encryptionHelper.decodeSafe(encoded).substring(from)
    }

    companion object {
        fun create(): EncryptionHelper = EncryptionHelper()
    }
}
