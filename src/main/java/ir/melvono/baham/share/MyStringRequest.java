/*
 * Extends Volley's StringRequest so that every request carries app-identifying form fields and
 * device-identifying headers, all set up in the constructor. The constructor adds pk and ver to
 * the caller's parameter map and fills in the Cookie, Nagent and pk headers. For a logged-in user
 * whose visibility is on, it also adds stuserid, unless the request came from the alarm while the
 * app is in the background. getParams and getHeaders return those same maps, so callers must pass
 * mutable maps. parseNetworkResponse inflates gzip bodies itself and otherwise leaves parsing to
 * Volley.
 */
package ir.melvono.baham.share;

import ir.melvono.baham.util.Public_Data;
import app.preferences.SecureSharedData;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import ir.melvono.baham.tools.UserStatus;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class MyStringRequest extends StringRequest {

    private Map<String, String> params;
    private Map<String, String> headers;

    public MyStringRequest(Map<String, String> Mainprm, Map<String, String> headers, int method, String Url, Response.Listener<String> listener, Response.ErrorListener errorListener,Context MainContext) {
        super(method, Url, listener, errorListener);
        String packName = MainContext.getApplicationContext().getPackageName();
        // Keeps the last dot-separated segment of the package name and capitalises its first
        // letter, so a package a.b.chat becomes Chat.
        packName = packName.substring(packName.lastIndexOf('.') + 1);
        packName = packName.substring(0, 1).toUpperCase() + packName.substring(1);
        Mainprm.put("pk", packName);
        Mainprm.put("ver", ir.melvono.baham.util.Application.getAppVersion());
        params = Mainprm;
        this.headers = headers;

        final UserStatus userStatus = new UserStatus(MainContext);

        TelephonyManager tManager = (TelephonyManager) MainContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Each identifier starts as a placeholder and keeps it if the lookup throws; the lookups
        // themselves may also return null.
        String sIMEI = "0";
        try {
            sIMEI = tManager.getDeviceId();
        } catch (Exception ex) {
        }
        String sIMSI = "0";
        try {
            sIMSI = tManager.getSimSerialNumber();
        } catch (Exception ex) {
        }
        String WifiMacAddress = "0";
        try {
            WifiManager wm = (WifiManager) MainContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiMacAddress = wm.getConnectionInfo().getMacAddress();
        } catch (Exception ex) {
        }
        String FingerPrint = "";
        try {
            FingerPrint = Settings.Secure.getString(MainContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
        }
        String MacAddress = "";
        try {
            // The IMEI hash is preferred. A null IMEI falls back to the Wi-Fi MAC hash, and if
            // both are null the value stays empty.
            if (sIMEI != null) {
                MacAddress = String.valueOf(sIMEI.hashCode());
            } else {
                MacAddress = String.valueOf(WifiMacAddress.hashCode());
            }
        } catch (Exception ex) {
            if (WifiMacAddress != null) {
                MacAddress = String.valueOf(WifiMacAddress.hashCode());
            }
        }
        try {
            // Sends the stored baham_ses session value as the cookie, or an empty string when none
            // is stored.
            this.headers.put("Cookie", SecureSharedData.getData(MainContext, "baham_ses", ""));
            // Joins the five identifiers with "/", and any null value appears as the text "null".
            this.headers.put("Nagent", sIMEI + "/" + WifiMacAddress + "/" + MacAddress + "/" + FingerPrint + "/" + sIMSI);
            this.headers.put("pk", packName);
        } catch (Exception ex) {
        }

        if (Public_Function.IsLogin(MainContext)) {
            if (userStatus.getMyVisibility()) {
                boolean FromAlarmReceiver = false;
                try {
                    // A missing FromAlarmReceiver key makes equals throw on null; the catch leaves
                    // the flag false. The key is removed so that it is not sent to the server.
                    FromAlarmReceiver = params.get("FromAlarmReceiver").equals("true");
                    params.remove("FromAlarmReceiver");
                } catch (Exception ex) {
                }

                // Because && binds tighter than ||, this means: the request did not come from the
                // alarm, or the app is in the foreground.
                if (!FromAlarmReceiver || lifecycle.AppVisibility.isForeground() && FromAlarmReceiver) {
                    this.params.put("stuserid", SecureSharedData.getData(MainContext, "MyID", "0"));
                }
            }
        }
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {

        // Any header whose value is exactly "gzip" triggers decompression, not only
        // Content-Encoding.
        if (response.headers.containsValue("gzip")) {
            StringBuilder sBuilder = new StringBuilder();
            try {
                GZIPInputStream gzin = new GZIPInputStream(new ByteArrayInputStream(response.data));
                InputStreamReader is = new InputStreamReader(gzin);
                BufferedReader bufReader = new BufferedReader(is);
                int read;
                // Reads one character at a time using the platform default charset, not a charset
                // taken from the response headers.
                while ((read = bufReader.read()) != -1) {
                    sBuilder.append((char) read);
                }
                is.close();
                bufReader.close();
                gzin.close();
            } catch (IOException e) {
                // A corrupt gzip body becomes a ParseError, which Volley passes to the error
                // listener.
                return Response.error(new ParseError());
            }
            return Response.success(sBuilder.toString(), HttpHeaderParser.parseCacheHeaders(response));
        }
        // Uncompressed bodies are decoded by StringRequest, using the charset from the headers.
        return super.parseNetworkResponse(response);
    }
}
