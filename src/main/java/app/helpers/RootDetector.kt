/*
 * Gathers integrity signals about the installed app and reports them through the
 * DebugHttpConfigurer state. checkDexChecksums sums the CRC and size of the dex entries in the
 * app's own package file and sets the state to that pair. It then calls detectFrameworkHooks,
 * which appends marker characters for matching frames on the current call stack. The checksum
 * write replaces the state and the stack markers append to it, so the order of these steps decides
 * the final value. The native library load runs once, when the object is first accessed.
 */
package app.helpers

import app.api.DebugHttpConfigurer

import ir.melvono.baham.util.Application

import java.util.zip.ZipFile

object RootDetector {
    var enabled: Boolean = true
    private val threshold = 8
    var rootChecked: Boolean = false

    private val rootPackages = arrayOf(
        "com.noshufou.android.su",
        "com.noshufou.android.su.elite",
        "eu.chainfire.supersu",
        "com.koushikdutta.superuser",
        "com.thirdparty.superuser",
        "com.yellowes.su",
        "com.topjohnwu.magisk",
        "com.kingroot.kinguser",
        "com.kingo.root",
        "com.smedialink.oneclickroot",
        "com.zhiqupk.root.global",
        "com.alephzain.framaroot",

        )

    private val hookingPackages = arrayOf(
        "mobi.acpm.inspeckage",
        "com.guoshi.httpcanary",
        "com.njlabs.showjava",
        "com.solohsu.android.edxp.manager",
        "org.meowcat.edxposed.manager", // EdXposed
        "com.dimonvideo.luckypatcher",
        "com.chelpus.lackypatch",
        "com.chelpus.luckypatcher",
        "org.creeplays.hack",
        "com.evozi.injector",
        "com.evozi.injector.lite",
        "tech.httptoolkit.android.v1",
        "com.gmail.heagoo.apkeditor",
        "com.gmail.heagoo.apkeditor.pro",
        "com.gmail.heagoo.apkeditor.parser",
        "sk.styk.martin.apkanalyzer",

        )

    private val rootHidingPackages = arrayOf(
        "com.devadvance.rootcloak", "com.devadvance.rootcloakplus",
        "de.robv.android.xposed.installer", "com.saurik.substrate",
        "com.zachspong.temprootremovejb",
        "com.amphoras.hidemyroot", "com.amphoras.hidemyrootadfree",
        "com.formyhm.hiderootPremium", "com.formyhm.hideroot",

        )

    private val suPaths = arrayOf(
        "/data/local/", "/data/local/bin/", "/data/local/xbin/",
        "/sbin/", "/su/bin/", "/system/bin/", "/system/bin/.ext/",
        "/system/bin/failsafe/", "/system/sd/xbin/", "/system/usr/we-need-root/",
        "/system/xbin/", "/cache/", "/data/", "/dev/",

        )

    private val systemPaths = arrayOf(
        "/system", "/system/bin", "/system/sbin", "/system/xbin", "/vendor/bin", "/sbin", "/etc",

        )

    /**
     * True only if System.loadLibrary succeeded in init; a missing library leaves it false and is
     * otherwise ignored.
     */
    var nativeLoaded: Boolean = false

    init {
        try {
            System.loadLibrary("native-lib")
            nativeLoaded = true
        } catch (_: UnsatisfiedLinkError) {
        }
    }


    /**
     * Throwing and catching a local exception is how it gets the current stack trace. Each
     * matching frame appends one character to the state, so several matches append several
     * characters. The return value is the same constant whatever was found.
     */
    fun detectFrameworkHooks(): String {
        var count = 0
        // Inspect the current call stack for frames of hooking frameworks
        try {
            throw Exception("blah")
        } catch (e: Exception) {
            for (stackElement in e.stackTrace) {
                if (stackElement.className == "com.android.internal.os.ZygoteInit") {
                    // Only the second ZygoteInit frame triggers the append; the first and any
                    // after the second do not.
                    count++
                    if (count == 2) DebugHttpConfigurer.setState(DebugHttpConfigurer.getState() + "4")
                }
                if (stackElement.className == "com.saurik.substrate.MS\$2" &&
                    stackElement.methodName == "invoked"
                ) {
                    DebugHttpConfigurer.setState(DebugHttpConfigurer.getState() + "4")
                }
                if (stackElement.className == "de.robv.android.xposed.XposedBridge"
                    &&
                    ((stackElement.methodName == "handleHookedMethod") || (stackElement.methodName == "main"))
                ) {
                    DebugHttpConfigurer.setState(DebugHttpConfigurer.getState() + "5")
                }
            }
        }
        return "0"
    }

    /**
     * Entries are read by fixed name: classes.dex, then classes1.dex through classes6.dex.
     * getEntry returns null for an absent entry, so reading crc throws, the empty catch skips it,
     * and that entry adds nothing. Example: CRCs 100 and 250 with sizes 4000 and 6000 give the
     * state 350/10000.
     */
    fun checkDexChecksums() {
        try {
            val packageCodePath = Application.getInstance().applicationContext.packageCodePath
            val zipFile = ZipFile(packageCodePath)
            var dexChecksum: Long = 0
            var dexChecksumLength: Long = 0
            try {
                val dexFiles = zipFile.getEntry("classes.dex")
                // The first entry assigns rather than adds, which starts both sums.
                dexChecksum = dexFiles.crc
                dexChecksumLength = dexFiles.size
            } catch (_: Exception) {
            }
            try {
                val dexFiles = zipFile.getEntry("classes1.dex")
                dexChecksum += dexFiles.crc
                dexChecksumLength += dexFiles.size
            } catch (_: java.lang.Exception) {
            }
            try {
                val dexFiles = zipFile.getEntry("classes2.dex")
                dexChecksum += dexFiles.crc
                dexChecksumLength += dexFiles.size
            } catch (_: java.lang.Exception) {
            }
            try {
                val dexFiles = zipFile.getEntry("classes3.dex")
                dexChecksum += dexFiles.crc
                dexChecksumLength += dexFiles.size
            } catch (_: java.lang.Exception) {
            }
            try {
                val dexFiles = zipFile.getEntry("classes4.dex")
                dexChecksum += dexFiles.crc
                dexChecksumLength += dexFiles.size
            } catch (_: java.lang.Exception) {
            }
            try {
                val dexFiles = zipFile.getEntry("classes5.dex")
                dexChecksum += dexFiles.crc
                dexChecksumLength += dexFiles.size
            } catch (_: java.lang.Exception) {
            }
            try {
                val dexFiles = zipFile.getEntry("classes6.dex")
                dexChecksum += dexFiles.crc
                dexChecksumLength += dexFiles.size
            } catch (_: java.lang.Exception) {
            }

            // Overwrites the whole state. ZipEntry.size is the uncompressed size, and it is -1
            // when the archive does not record it.
            DebugHttpConfigurer.setState("$dexChecksum/$dexChecksumLength")
            zipFile.close()
        } catch (e: java.lang.Exception) {
            DebugHttpConfigurer.setState("1")
            e.printStackTrace()
        }

        // Runs after the failure path too, so the stack markers are appended to whichever value
        // was set above.
        detectFrameworkHooks()
    }
}
