/*
 * checkExtra reads each device detail on its own, catching failures field by field, then joins all
 * fourteen values with slashes in a fixed order.
 */
package app.api

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import app.helpers.AppHelper
import ir.melvono.baham.util.Application
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.hypot

/** What the client adds to a request of its own: the device check's Magent header. */
object ClientProvider {

    /**
     * The device's details, slash-separated as the legacy check (MainNetwork.Hello_BaHam) sends them:
     * deviceID/MAC/key/androidId/SimNumber/SimName/Manufacturer/Model/SDK/Release/height/width/size/versionCode.
     * A detail the device withholds is "0".
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    @JvmStatic
    fun checkExtra(): String {
        val context = Application.getInstance()
        val phone = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // A refused permission falls back to "0"; a null result is not caught, so it stays null
        // and is written as "null".
        val deviceId = runCatching { phone.deviceId }.getOrDefault("0")
        val mac = runCatching { AppHelper.getMacAddress(context.getSystemService(Context.WIFI_SERVICE) as WifiManager) }.getOrDefault("0")
        // Hashes the device id, or the MAC when the id is null; a failed id read gives "0", whose
        // hash is 48.
        val key = (deviceId ?: mac).hashCode().toString()
        val androidId = runCatching { Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) }.getOrDefault("")
        val simNumber = runCatching { phone.simSerialNumber }.getOrDefault("0")
        val simName = runCatching { phone.networkOperatorName }.getOrDefault("0")
        val dm = context.resources.displayMetrics
        val size = runCatching { DecimalFormat("#.#", DecimalFormatSymbols(Locale.US)).format(hypot(dm.widthPixels / dm.xdpi, dm.heightPixels / dm.ydpi)).toDouble() }.getOrDefault(0)
        val versionCode = runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionCode }.getOrDefault(0)
        return listOf(deviceId, mac, key, androidId, simNumber, simName, Build.MANUFACTURER, Build.MODEL, Build.VERSION.SDK_INT,
            Build.VERSION.RELEASE, dm.heightPixels, dm.widthPixels, size, versionCode).joinToString("/")
    }
}
