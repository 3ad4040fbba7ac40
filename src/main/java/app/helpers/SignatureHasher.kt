/*
 * Computes the SHA-1 fingerprint of this app's own signing certificate as colon-separated
 * uppercase hex. It reads package info with the flag suited to the API level, takes the first
 * signer, parses it as an X.509 certificate and hashes its encoded form. getSignatureSha1 turns
 * any failure into an empty string.
 */
package app.helpers

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import java.io.ByteArrayInputStream
import java.security.MessageDigest
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.security.auth.x500.X500Principal

class SignatureHasher(
    private val context: Context,
) {

    private val debugPrincipal = X500Principal("CN=Android Debug,O=Android,C=US")

    /**
     * Returns a colon-delimited hex string.
     */
    private fun bytesToHexColons(bytes: ByteArray): String {
        val sb = StringBuilder(bytes.size * 2)
        for (i in bytes.indices) {
            // toHexString sign-extends negative bytes, so -1 gives "ffffffff" and only the last
            // two characters are kept; 10 gives "a", padded to "0a". Bytes {10, -1} yield "0A:FF".
            var hex = Integer.toHexString(bytes[i].toInt())
            val length = hex.length
            if (length == 1) hex = "0$hex"
            if (length > 2) hex = hex.substring(length - 2, length)
            sb.append(hex.uppercase())
            if (i < bytes.size - 1) sb.append(':')
        }
        return sb.toString()
    }

    val getSignatureSha1: String
        get() {
            return try {
                // A null from computeCertSha1 and any thrown exception both become "".
                val signatureSha1 = computeCertSha1()
                @Suppress("KotlinConstantConditions")
                signatureSha1 ?: ""
            } catch (e: Exception) {
                ""
            }
        }

    /**
     * Retrieves the flags to pass to [android.content.pm.PackageManager.getPackageInfo].
     */
    private val signatureFlags: Int
        get() =
            // api >=  28   GET_SIGNATURES is deprecated use GET_SIGNING_CERTIFICATES instead
            if (Build.VERSION.SDK_INT >= 28) {
                // Choose PackageManager.getPackageInfo flags for signatures based on API level
                PackageManager.GET_SIGNING_CERTIFICATES
            } else {
                PackageManager.GET_SIGNATURES
            }

    private fun fetchPackageInfo(pm: PackageManager, flags: Int): PackageInfo? {
        return try {
            pm.getPackageInfo(context.packageName, flags)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Normalize signature information retrieval between API levels <= 27 and >= 28
     *
     * @param packageInfo PackageInfo
     * @return certificate signatures
     */
    @Suppress("DEPRECATION")
    private fun getSigners(packageInfo: PackageInfo?): Array<Signature>? {

        // From API 28 the signers come from signingInfo.apkContentsSigners; a missing package info
        // or signingInfo yields null.
        return if (Build.VERSION.SDK_INT >= 28) {
            when {
                packageInfo == null -> null
                packageInfo.signingInfo != null -> packageInfo.signingInfo!!.apkContentsSigners
                else -> null
            }
        } else {
            packageInfo?.signatures
        }
    }

    /**
     * Retrieves the signing certificate's SHA-1 fingerprint from the package info.
     *
     * @return The certificate's SHA-1 fingerprint
     */
    @Suppress("LocalVariableName", "SpellCheckingInspection")
    private fun computeCertSha1(): String? {
        val pm = context.packageManager
        val pInfo = fetchPackageInfo(pm, signatureFlags)
        val sigs = getSigners(pInfo)
        // Only the first signer is used; with no package info or no signers, certBytes is null.
        val certBytes = sigs?.get(0)?.toByteArray()
        val input = ByteArrayInputStream(certBytes)
        try {
            val cf = CertificateFactory.getInstance("X509")
            val cert = cf.generateCertificate(input) as X509Certificate
            val m = MessageDigest.getInstance("SHA1")
            // The digest covers the whole encoded certificate and gives 20 bytes, printed as 59
            // characters with colons.
            val publicKey = m.digest(cert.encoded)
            return bytesToHexColons(publicKey)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
