/*
 * Describes the current connection: the raw telephony network type, a generation label, the
 * operator code, and a connection name that prefers Wi-Fi over mobile data. getNetworkTypeName
 * throws MissingPermissionException when ACCESS_NETWORK_STATE is missing. Otherwise it checks
 * Wi-Fi first and then mobile; for mobile it converts getNetworkType's value through
 * toNetworkTypeName. AnetworkNetworkType folds ConnectivityManager type constants into four
 * numbered categories whose string form is the number.
 */
package ir.talriza.core.utils;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.anetwork.anlogger.AnLogger;

public class NetworkUtil {

    /**
     * Returns -1 when there is no TelephonyManager. Otherwise it passes TelephonyManager's
     * constant through unchanged, which may be NETWORK_TYPE_UNKNOWN.
     */
    public static int getNetworkType(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            return telephonyManager.getNetworkType();
        }
        return -1;
    }

    /**
     * Has three kinds of result: a generation label, an empty string for any type not listed, and
     * null when there is no TelephonyManager. For example, HSPAP gives "3G" and LTE gives "4G".
     */
    public static String getNetworkGeneration(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            switch (telephonyManager.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                default:
                    return "";
            }
        }
        return null;
    }

    public static String getOperatorName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // getNetworkOperator returns the numeric operator code (MCC followed by MNC), not a
            // display name.
            return telephonyManager.getNetworkOperator();
        }
        return null;
    }

    public static String getNetworkTypeName(Context context) throws MissingPermissionException {
        // A missing permission is reported by throwing, so callers see an exception rather than
        // "none".
        if (!DeviceUtils.checkPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            throw new MissingPermissionException(Manifest.permission.ACCESS_NETWORK_STATE);
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (DeviceUtils.checkPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            if (cm != null) {
                NetworkInfo wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // Wi-Fi is tested first, so the result is "wifi" when both Wi-Fi and mobile are
                // up. A connection still being set up counts as connected.
                if (wifiNetworkInfo != null && wifiNetworkInfo.isConnectedOrConnecting()) {
                    return "wifi";
                } else if (mobileNetworkInfo != null && mobileNetworkInfo.isConnectedOrConnecting()) {
                    // The name comes from TelephonyManager's network type, not from NetworkInfo.
                    // When there is no TelephonyManager, the -1 maps to "data".
                    int networkType = NetworkUtil.getNetworkType(context);
                    return toNetworkTypeName(networkType);
                }
            } else {
                AnLogger.log("ADAD_SDK", "ConnectionManager is null, can't getNetworkTypeName");
            }
        } else {
            AnLogger.log("ADAD_SDK", "ACCESS\u200c_NETWORK_STATE permission is not granted to getNetworkTypeName");
        }

        // Reached when ConnectivityManager is null or when neither Wi-Fi nor mobile is connected
        // or connecting.
        return "none";
    }

    /**
     * Returns lowercase names for the listed types. Some names contain a space, for example EVDO_A
     * gives "evdo a". Any other value, including unknown types and -1, gives "data".
     */
    private static String toNetworkTypeName(int telephonyNetworkType) {
        switch (telephonyNetworkType) {
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "lte";
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "hspap";
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "edge";
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "ehrpd";
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "cdma";
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "iden";
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "1xrtt";
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "umts";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "evdo 0";
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return "evdo a";
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return "evdo b";
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "hspa";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return "hsdpa";
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return "hsupa";
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "gprs";
            default:
                return "data";
        }
    }

    /**
     * Possible Anetwork network type keys.
     */
    public enum AnetworkNetworkType {
        UNKNOWN(0),
        ETHERNET(1),
        WIFI(2),
        MOBILE(3);

        private final int mId;

        AnetworkNetworkType(final int id) {
            mId = id;
        }

        /**
         * Maps every mobile variant (default, DUN, HIPRI, MMS and SUPL) to MOBILE, Wi-Fi to WIFI
         * and Ethernet to ETHERNET. Bluetooth, dummy, WiMAX and any unlisted type become UNKNOWN.
         */
        private static AnetworkNetworkType fromAndroidNetworkType(final int networkType) {
            switch (networkType) {
                case ConnectivityManager.TYPE_BLUETOOTH:
                    return UNKNOWN;
                case ConnectivityManager.TYPE_DUMMY:
                    return UNKNOWN;
                case ConnectivityManager.TYPE_ETHERNET:
                    return ETHERNET;
                case ConnectivityManager.TYPE_MOBILE:
                    return MOBILE;
                case ConnectivityManager.TYPE_MOBILE_DUN:
                    return MOBILE;
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                    return MOBILE;
                case ConnectivityManager.TYPE_MOBILE_MMS:
                    return MOBILE;
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                    return MOBILE;
                case ConnectivityManager.TYPE_WIFI:
                    return WIFI;
                case ConnectivityManager.TYPE_WIMAX:
                    return UNKNOWN;
                default:
                    return UNKNOWN;
            }
        }

        public int getId() {
            return mId;
        }

        @Override
        public String toString() {
            // Prints the numeric id instead of the constant name, so WIFI becomes "2".
            return Integer.toString(mId);
        }
    }
}
