/*
 * Builds and queues the app's calls to one backend, one static method per server action, plus a
 * few paths that hand chat messages to broadcast receivers instead of the network. Each method
 * reads the URL from Public_Data.getServerDefaultUrl() and fills a params map whose "fnname" entry
 * names the action. It adds that action's fields, usually the stored "uname"/"upw" pair and
 * Public_Data.getDeviceId(), and in most cases an "Accept-Encoding: gzip" header. Both maps go
 * into a MyStringRequest with a retry policy, and the request is handed to Application's shared
 * queue. No method returns a value or calls another method of this class, so results arrive only
 * on the Response listeners the caller supplied. SendPrivateMessage, SendPic_OnPV and
 * SendMSG_OnGroup choose between an Intent broadcast and the HTTP call, and the chat-block helpers
 * send a block broadcast before their request.
 */
package ir.melvono.baham.network;

import app.helpers.Logger;

import app.helpers.AppHelper;
import app.muc.AppSchedulers;
import ir.melvono.baham.util.utils.AppUtils2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import ir.melvono.baham.R;
import ir.melvono.baham.classes.Extra_Data;
import ir.melvono.baham.classes.GroupPacket;
import ir.melvono.baham.classes.OpenPayment;
import ir.melvono.baham.classes.PV_Message;
import ir.melvono.baham.enums.BlockAction;
import ir.melvono.baham.enums.ChattingShop;
import ir.melvono.baham.enums.ConversationParentType;
import ir.melvono.baham.enums.GroupPacketAction;
import ir.melvono.baham.enums.PaymentServices;
import ir.melvono.baham.enums.PaymentType;
import ir.melvono.baham.enums.XMPPMessageType;
import ir.melvono.baham.enums.mSupporterType;
import ir.melvono.baham.game.models.ReportReason;
import ir.melvono.baham.share.MyStringRequest;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.share.Public_Function;
import app.preferences.SecureSharedData;
import ir.melvono.baham.util.Application;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import static com.android.volley.Request.Method.POST;

/**
 * The class has no fields and declares no constructor, so nothing is shared between calls except
 * what each method reads at call time from SecureSharedData, Public_Data, AppUtils2 and
 * Application. Nothing in this class forces one call to come before another. Most methods share
 * one shape, so the comments below mainly note the fields, keys, fallbacks and policies that set a
 * method apart from its neighbours.
 */
public class MainNetwork {

    /**
     * Sends the "check" action with a device fingerprint. Each probe below runs in its own try
     * block, so a lookup that throws (for example a phone-state read without permission) only
     * leaves that one field at its default, usually "0". The form carries nothing but fnname;
     * every collected value travels in the single "Magent" header. A Firebase Performance trace
     * named "Baham_Info" wraps the collection and records model, release, screen pixels and
     * diagonal size as attributes.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static void Hello_BaHam(Activity activity, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        // The trace starts before the first probe, so its duration covers every telephony, package
        // and display lookup made below.
        Trace myTrace1 = FirebasePerformance.getInstance().newTrace("Baham_Info");
        myTrace1.start();
        // If this cast yields null, each telephony call below throws inside its own try and the
        // matching field keeps its default.
        TelephonyManager telephonyManager = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
        String deviceID = "0";
        try {
            // getDeviceId can also return null without throwing. In that case deviceID is null,
            // the key below is built from the MAC text instead, and the header's first slot
            // carries the text "null" produced by string concatenation.
            deviceID = telephonyManager.getDeviceId();
        } catch (Exception ex) {
            deviceID = "0";
        }
        String SimNumber = "0";
        try {
            // A null return from getSimSerialNumber or getNetworkOperatorName is not replaced, so
            // it also reaches the header as the text "null".
            SimNumber = telephonyManager.getSimSerialNumber();
        } catch (Exception ex) {
        }
        String SimName = "0";
        try {
            SimName = telephonyManager.getNetworkOperatorName();
        } catch (Exception ex) {
        }
        String ManufactureName = "0";
        try {
            ManufactureName = Build.MANUFACTURER;
        } catch (Exception ex) {
        }
        String versionDevice1 = "0";
        try {
            versionDevice1 = Build.MODEL;
            // The ternary keeps a null model out of putAttribute by recording "none";
            // versionDevice1 itself stays null and is joined into the header as "null".
            myTrace1.putAttribute("MODEL", versionDevice1 == null ? "none" : versionDevice1);
        } catch (Exception ex) {
            versionDevice1 = "0";
        }
        String versionDevice2 = "0";
        try {
            // SDK_INT is an int, so this always yields plain digits such as "30".
            versionDevice2 = String.valueOf(Build.VERSION.SDK_INT);
        } catch (Exception ex) {
        }
        String versionDevice3 = "0";
        try {
            versionDevice3 = Build.VERSION.RELEASE;
            // Same null guard as for MODEL: the trace gets "none", while a null versionDevice3
            // still reaches the header as "null".
            myTrace1.putAttribute("ANDROID_VERSION", versionDevice3 == null ? "none" : versionDevice3);
        } catch (Exception ex) {
            versionDevice3 = "0";
        }
        String AdresseMAC = "0";
        try {
            // The WifiManager is taken from the application context rather than the activity. If
            // the lookup throws, AdresseMAC stays "0", whose hashCode is 48; that value becomes
            // the key whenever deviceID is null.
            AdresseMAC = AppHelper.getMacAddress((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        } catch (Exception ex) {
        }
        String androidId = "";
        try {
            // ANDROID_ID is read through the activity's ContentResolver. Unlike the fields above,
            // its fallback is the empty string rather than "0", so a failed read leaves an empty
            // slot between two slashes in the header.
            androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
        }
        String versionCode = "0";
        try {
            // versionCode is the int from this package's own PackageInfo, written as decimal text
            // (250 becomes "250"). Only NameNotFoundException is caught here, and it leaves the
            // value at "0".
            versionCode = String.valueOf(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException ex) {
        }
        String key = "0";
        try {
            // key is the decimal String.hashCode of the device ID, or of the MAC text when
            // deviceID is null. Example: deviceID "0" hashes to 48, so key is "48"; a
            // two-character "ab" gives 97 × 31 + 98 = 3105; long IDs can produce negative values
            // such as "-1234567".
            key = deviceID != null ? String.valueOf(deviceID.hashCode()) : String.valueOf(AdresseMAC.hashCode());
        } catch (Exception ex) {
            key = String.valueOf(AdresseMAC.hashCode());
        }
        String width = "0";
        String height = "0";
        try {
            // These metrics come from the activity's Resources and give whole pixel counts, for
            // example widthPixels 1080 and heightPixels 1920.
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            width = String.valueOf(metrics.widthPixels);
            height = String.valueOf(metrics.heightPixels);
            // The attribute value is width and height joined with no separator, so a 1080 by 1920
            // screen is recorded as "10801920".
            myTrace1.putAttribute("WIDTHxHEIGHT", width == null ? "none" : width + height);
        } catch (Exception ex) {
            width = "0";
            height = "0";
        }
        String size = "0";
        try {
            // getMetrics fills a fresh DisplayMetrics from the default display; besides pixel
            // counts it carries xdpi and ydpi, the physical pixels per inch along each axis.
            final DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // An int divided by a float gives a floating-point result, so 1080 px at an xdpi of
            // 400 gives 2.7 inches, and 1920 px at a ydpi of 400 gives 4.8.
            double wi = dm.widthPixels / dm.xdpi;
            double hi = dm.heightPixels / dm.ydpi;
            double x = Math.pow(wi, 2);
            double y = Math.pow(hi, 2);
            // The diagonal follows Pythagoras: with 2.7 and 4.8 inches, sqrt(7.29 + 23.04) =
            // sqrt(30.33), which is about 5.507.
            double screenInches = Math.sqrt(x + y);
            DecimalFormat form = new DecimalFormat("#.#");
            // The "#.#" pattern keeps at most one decimal, so 5.507 is formatted as "5.5" and
            // comes back as "5.5". A whole value such as 6 is formatted "6" and re-printed by
            // String.valueOf(double) as "6.0". If parseDouble cannot read the formatted text, the
            // catch leaves size "0".
            size = String.valueOf(Double.parseDouble(form.format(screenInches)));
            myTrace1.putAttribute("DeviceSize", size == null ? "none" : size);
        } catch (Exception ex) {
            size = "0";
        }
        // Every method below starts from this same URL; apart from headers and retry policy, they
        // differ only in the form fields they put.
        String URL = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> _Header = new HashMap<String, String>();
        // Only the action name goes into the form. All fourteen device values ride in the Magent
        // header below, in fixed order, with height placed before width. A value that itself
        // contains a slash adds an extra separator and shifts the later positions.
        params.put("fnname", "check");
        // Device details sent as one slash-separated header
        _Header.put("Magent", deviceID + "/" + AdresseMAC + "/" + key + "/" + androidId
                + "/" + SimNumber + "/" + SimName + "/" + ManufactureName + "/" + versionDevice1
                + "/" + versionDevice2 + "/" + versionDevice3 + "/" + height + "/"
                + width + "/" + size + "/" + versionCode);
        // The trace is stopped before the request is created, so its duration and attributes cover
        // only the data gathering, never the network round trip.
        myTrace1.stop();
        // The activity is passed as the request's context; the params and header maps are handed
        // over exactly as built above.
        MyStringRequest myReq = new MyStringRequest(params, _Header, Request.Method.POST, URL, responseListener, errorListener, activity);
        int socketTimeout = 17500;
        // DefaultRetryPolicy(17500, 1, 1f) allows one retry. Volley adds timeout × multiplier
        // before each retry, so the first attempt waits 17.5 s and the retry 35 s. A server that
        // never answers therefore reaches errorListener after about 52.5 s.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        myReq.setRetryPolicy(policy);
        // Queueing returns at once; the caller learns the outcome only when responseListener or
        // errorListener is invoked later.
        Application.getInstance().addToRequestQueue(myReq);
    }

    /**
     * Requests a page of feed messages with the "getnewmessages" action. Each paging and filter
     * argument (limit, whom, tp, pageID, reported, showVideo, hashtagID, hashtagTop, lastID) is
     * sent exactly as given, so the caller must already hold them as text in the form the server
     * reads. The stored user id and credentials are added alongside.
     */
    public static void Get_New_Messages(Activity activity, Response.Listener<String> responseListener, Response.ErrorListener errorListener, String limit, String whom, String tp, String pageID, String reported, String showVideo, String hashtagID, String hashtagTop, String lastID) {
        String URL = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> _Header = new HashMap<String, String>();
        params.put("fnname", "getnewmessages");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("limit", limit);
        params.put("whom", whom);
        params.put("TP", tp);
        params.put("pageid", pageID);
        params.put("reported", reported);
        params.put("video", showVideo);
        // MyID is read with "0" as its fallback here, whereas several other methods, such as
        // SearchUsers, pass an empty fallback for the same key.
        params.put("myid", SecureSharedData.getData(activity, "MyID", "0"));
        params.put("htagid", hashtagID);
        params.put("htagtop", hashtagTop);
        params.put("lastmid", lastID);
        // The stored username and password are sent on every call, with empty strings as their
        // fallbacks.
        params.put("username", SecureSharedData.getData(activity, "uname", ""));
        params.put("password", SecureSharedData.getData(activity, "upw", ""));
        // The developer key is added only when Public_Data.IsDeveloper is true; otherwise the key
        // is absent, not sent as "0".
        if (Public_Data.IsDeveloper) params.put("developer", "1");
        // Most methods put this gzip header; Hello_BaHam, Edit_Message and EditGroup do not.
        _Header.put("Accept-Encoding", "gzip");
        MyStringRequest myReq = new MyStringRequest(params, _Header, Request.Method.POST, URL, responseListener, errorListener, activity);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        myReq.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(myReq);
    }

    /**
     * Asks for advertising content with "getadvcontent". The exceptItem argument is sent under the
     * key "ADVID". Only the device ID goes with it; no stored credentials are read.
     */
    public static void Get_ADV_Content(Activity activity, Response.Listener<String> responseListener, Response.ErrorListener errorListener, String exceptItem) {
        String URL = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> _Header = new HashMap<String, String>();
        params.put("fnname", "getadvcontent");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("ADVID", exceptItem);
        _Header.put("Accept-Encoding", "gzip");
        MyStringRequest myReq = new MyStringRequest(params, _Header, Request.Method.POST, URL, responseListener, errorListener, activity);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        myReq.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(myReq);
    }

    /**
     * Looks up a user by name with "getuserid". Neither the device ID nor stored credentials are
     * sent, only the username argument. When Public_Data.ShowBlockUsersProfile is set,
     * ShowBlockedUsers "1" is added; otherwise that key is left out entirely.
     */
    public static void Get_UserID(Activity activity, Response.Listener<String> responseListener, Response.ErrorListener errorListener, String userName) {
        String URL = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> _Header = new HashMap<String, String>();
        params.put("fnname", "getuserid");
        params.put("username", userName);
        if (Public_Data.ShowBlockUsersProfile)
            params.put("ShowBlockedUsers", "1");
        _Header.put("Accept-Encoding", "gzip");
        MyStringRequest myReq = new MyStringRequest(params, _Header, Request.Method.POST, URL, responseListener, errorListener, activity);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        myReq.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(myReq);
    }


    /**
     * Reports a purchase with "goldenuserv2": the purchase token as "token", the product id as
     * "sku", the stored credentials and the _friendID argument as "FriendID". No device ID is
     * sent.
     */
    public static void Golden_Me(Context context, Response.Listener<String> responseListener, Response.ErrorListener errorListener, String PurchaseToken, String ProductID, String market, String _friendID) {
        String URL = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> _Header = new HashMap<String, String>();
        params.put("fnname", "goldenuserv2");
        params.put("token", PurchaseToken);
        params.put("sku", ProductID);
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        // A null market is replaced by a fixed default market string. Any non-null value, even an
        // empty one, is passed through unchanged.
        if (market == null) params.put("market", "ir.cafebazaar.pardakht");
        else
            params.put("market", market);
        params.put("FriendID", _friendID);
        _Header.put("Accept-Encoding", "gzip");
        MyStringRequest myReq = new MyStringRequest(params, _Header, Request.Method.POST, URL, responseListener, errorListener, context);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        myReq.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(myReq);
    }

    /**
     * Asks the server to rename the account: the current stored username and password identify it,
     * and newUserName is the requested name. fromCoins is an int sent as decimal text, so 1
     * becomes "1". Nothing is written back to SecureSharedData here, so the stored "uname" keeps
     * its old value after this call.
     */
    public static void ChangeUsername(Context activity, Response.Listener<String> responseListener, Response.ErrorListener errorListener, String newUserName, int fromCoins) {
        String URL = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> _Header = new HashMap<String, String>();
        params.put("fnname", "changeusername");
        params.put("username", SecureSharedData.getData(activity, "uname", ""));
        params.put("password", SecureSharedData.getData(activity, "upw", ""));
        params.put("newusername", newUserName);
        params.put("FromCoins", String.valueOf(fromCoins));
        _Header.put("Accept-Encoding", "gzip");
        MyStringRequest myReq = new MyStringRequest(params, _Header, Request.Method.POST, URL, responseListener, errorListener, activity);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        myReq.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(myReq);
    }

    /**
     * Blocks a user for chat in two steps. First a broadcast with the block action carries
     * BlockAction.Block and the user's address. Then the "blockforchatv2" request goes out with
     * the stored credentials and the id as "blockuserid". The broadcast is sent before the request
     * is even queued, so it happens whether or not the server later accepts the block.
     */
    public static void Block_For_Chat(Context activity, Response.Listener<String> responseListener, Response.ErrorListener errorListener, String idToString) {

        Intent intBlock = new Intent("ir.melvono.baham.block");
        intBlock.putExtra("b_type", BlockAction.Block);
        // b_user is plain concatenation: the id text followed at once by
        // XMPPConfig.XMPPServerAddress, the same form SendPrivateMessage uses for its b_to extra.
        intBlock.putExtra("b_user", idToString + XMPPConfig.XMPPServerAddress);
        activity.sendBroadcast(intBlock);

        String URL = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> _Header = new HashMap<String, String>();
        params.put("fnname", "blockforchatv2");
        params.put("blockuserid", idToString);
        params.put("username", SecureSharedData.getData(activity, "uname", ""));
        params.put("password", SecureSharedData.getData(activity, "upw", ""));
        _Header.put("Accept-Encoding", "gzip");
        MyStringRequest myReq = new MyStringRequest(params, _Header, Request.Method.POST, URL, responseListener, errorListener, activity);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        myReq.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(myReq);
    }

    /**
     * Mirror of Block_For_Chat: the broadcast carries BlockAction.UnBlock and the request uses
     * "unblockforchat" (no v2 suffix). It takes an Activity rather than a Context, but uses it
     * only for the broadcast, the stored credentials and the request context.
     */
    public static void UnBlock_For_Chat(Activity activity, Response.Listener<String> responseListener, Response.ErrorListener errorListener, String idToString) {

        Intent intBlock = new Intent("ir.melvono.baham.block");
        intBlock.putExtra("b_type", BlockAction.UnBlock);
        intBlock.putExtra("b_user", idToString + XMPPConfig.XMPPServerAddress);
        activity.sendBroadcast(intBlock);

        String URL = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> _Header = new HashMap<String, String>();
        params.put("fnname", "unblockforchat");
        params.put("blockuserid", idToString);
        params.put("username", SecureSharedData.getData(activity, "uname", ""));
        params.put("password", SecureSharedData.getData(activity, "upw", ""));
        _Header.put("Accept-Encoding", "gzip");
        MyStringRequest myReq = new MyStringRequest(params, _Header, Request.Method.POST, URL, responseListener, errorListener, activity);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        myReq.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(myReq);
    }


    /**
     * Checks a channel link with "chanel_check_link", sending srtChecked as "CLink" together with
     * the device ID and stored credentials. Unlike most methods here, the checked value comes
     * before the two listeners in the parameter list.
     */
    public static void Chanel_Check_Link(Context activity, String srtChecked, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        String URL = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> _Header = new HashMap<String, String>();
        params.put("fnname", "chanel_check_link");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(activity, "uname", ""));
        params.put("password", SecureSharedData.getData(activity, "upw", ""));
        params.put("CLink", srtChecked);
        _Header.put("Accept-Encoding", "gzip");
        MyStringRequest myReq = new MyStringRequest(params, _Header, Request.Method.POST, URL, responseListener, errorListener, activity);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        myReq.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(myReq);
    }

    /**
     * Lists the caller's channels with "get_my_chanels"; the request carries only the device ID
     * and the stored credentials, no paging or filter.
     */
    public static void Get_My_Chanels(Activity activity, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        String URL = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> _Header = new HashMap<String, String>();
        params.put("fnname", "get_my_chanels");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(activity, "uname", ""));
        params.put("password", SecureSharedData.getData(activity, "upw", ""));
        _Header.put("Accept-Encoding", "gzip");
        MyStringRequest myReq = new MyStringRequest(params, _Header, Request.Method.POST, URL, responseListener, errorListener, activity);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        myReq.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(myReq);
    }

    /**
     * Sends the installed versionCode with "checkversionv2" as "version", plus the device ID. No
     * credentials are sent, so this works before any login.
     */
    public static void Check_New_Version(Activity activity, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        String URL = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> _Header = new HashMap<String, String>();
        String versionCode = "0";
        try {
            // Same lookup as in Hello_BaHam: a missing package name leaves the version at "0".
            versionCode = String.valueOf(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException ex) {
            versionCode = "0";
        }
        params.put("fnname", "checkversionv2");
        params.put("version", versionCode);
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        _Header.put("Accept-Encoding", "gzip");
        MyStringRequest myReq = new MyStringRequest(params, _Header, Request.Method.POST, URL, responseListener, errorListener, activity);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        myReq.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(myReq);
    }

    /**
     * Sends only the device ID under the action "Get_ADV_Type", whose spelling uses capitals
     * unlike most action names here; since the server matches this text, the exact case must be
     * kept.
     */
    public static void Get_ADV_Type(Context activity, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        String URL = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> _Header = new HashMap<String, String>();
        params.put("fnname", "Get_ADV_Type");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        _Header.put("Accept-Encoding", "gzip");
        MyStringRequest myReq = new MyStringRequest(params, _Header, Request.Method.POST, URL, responseListener, errorListener, activity);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        myReq.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(myReq);
    }

    /**
     * Deletes one of the caller's pictures with "deletemypics_v2". picAdress is sent as
     * "picaddress" alongside the device ID and stored credentials.
     */
    public static void Delete_My_Pics(Activity activity, Response.Listener<String> responseListener, Response.ErrorListener errorListener, String picAdress) {
        String URL = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> _Header = new HashMap<String, String>();
        params.put("fnname", "deletemypics_v2");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("picaddress", picAdress);
        params.put("username", SecureSharedData.getData(activity, "uname", ""));
        params.put("password", SecureSharedData.getData(activity, "upw", ""));
        _Header.put("Accept-Encoding", "gzip");
        MyStringRequest myReq = new MyStringRequest(params, _Header, Request.Method.POST, URL, responseListener, errorListener, activity);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        myReq.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(myReq);
    }

    /**
     * Sends a friend request with "addrequest"; the FriendID argument goes under the key
     * "accepterid". Remove_Request uses the same keys with a different action.
     */
    public static void Add_Request(Context context, Response.Listener<String> responseListener, Response.ErrorListener errorListener, String FriendID) {
        String URL = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> _Header = new HashMap<String, String>();
        params.put("fnname", "addrequest");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("accepterid", FriendID);
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        _Header.put("Accept-Encoding", "gzip");
        MyStringRequest myReq = new MyStringRequest(params, _Header, Request.Method.POST, URL, responseListener, errorListener, context);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        myReq.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(myReq);
    }

    /**
     * Updates a message's status with "setmessagestatus", passing messageID and status as given
     * text together with the stored credentials.
     */
    public static void Set_Message_Status(Context context, Response.Listener<String> responseListener, Response.ErrorListener errorListener, String messageID, String status) {
        String URL = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> _Header = new HashMap<String, String>();
        params.put("fnname", "setmessagestatus");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        params.put("messageid", messageID);
        params.put("status", status);
        _Header.put("Accept-Encoding", "gzip");
        MyStringRequest myReq = new MyStringRequest(params, _Header, Request.Method.POST, URL, responseListener, errorListener, context);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        myReq.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(myReq);
    }


    /**
     * Withdraws a friend request with "removerequest"; the field set matches Add_Request exactly,
     * so only the action name tells the two apart.
     */
    public static void Remove_Request(Context context, Response.Listener<String> responseListener, Response.ErrorListener errorListener, String FriendID) {
        String URL = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> _Header = new HashMap<String, String>();
        params.put("fnname", "removerequest");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("accepterid", FriendID);
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        _Header.put("Accept-Encoding", "gzip");
        MyStringRequest myReq = new MyStringRequest(params, _Header, Request.Method.POST, URL, responseListener, errorListener, context);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        myReq.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(myReq);
    }


    /**
     * Blocks a user with "blockuser", sending UserID and the reason as "reasonID". Unlike
     * Block_For_Chat and ReportChatRequest, no broadcast is sent, so nothing local is told about
     * this block by this call.
     */
    public static void Block_User(Activity activity, Response.Listener<String> responseListener, Response.ErrorListener errorListener, String userID, String reason) {
        String URL = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> _Header = new HashMap<String, String>();
        params.put("fnname", "blockuser");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("UserID", userID);
        params.put("reasonID", reason);
        params.put("username", SecureSharedData.getData(activity, "uname", ""));
        params.put("password", SecureSharedData.getData(activity, "upw", ""));
        _Header.put("Accept-Encoding", "gzip");
        MyStringRequest myReq = new MyStringRequest(params, _Header, Request.Method.POST, URL, responseListener, errorListener, activity);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        myReq.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(myReq);
    }

    /**
     * Deletes a comment with "DeleteComment": the comment id as "ID", its owner as "OwnerID" and
     * the reason as "WhyEdit", the same reason key Edit_Message uses.
     */
    public static void Delete_Comment(Activity activity, Response.Listener<String> responseListener, Response.ErrorListener errorListener, String commentID, String userID, String Why) {
        String URL = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> _Header = new HashMap<String, String>();
        params.put("fnname", "DeleteComment");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(activity, "uname", ""));
        params.put("password", SecureSharedData.getData(activity, "upw", ""));
        params.put("ID", commentID);
        params.put("OwnerID", userID);
        params.put("WhyEdit", Why);
        _Header.put("Accept-Encoding", "gzip");
        MyStringRequest myReq = new MyStringRequest(params, _Header, Request.Method.POST, URL, responseListener, errorListener, activity);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        myReq.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(myReq);
    }

    /**
     * Deletes a post with "DeletePost"; the post id goes under "ID" together with the device ID
     * and stored credentials.
     */
    public static void Delete_Post(Context context, Response.Listener<String> responseListener, Response.ErrorListener errorListener, String postID) {
        String URL = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> _Header = new HashMap<String, String>();
        params.put("fnname", "DeletePost");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        params.put("ID", postID);
        _Header.put("Accept-Encoding", "gzip");
        MyStringRequest myReq = new MyStringRequest(params, _Header, Request.Method.POST, URL, responseListener, errorListener, context);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        myReq.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(myReq);
    }




    /**
     * Fetches events newer than lastid with "getevents". FromAlarmReceiver is a primitive boolean,
     * so it is always sent as "true" or "false".
     */
    public static void Get_Events(final Context mContext,
                    Response.Listener<String> responseListener,
                    Response.ErrorListener errorListener,
                    final String lastid,
                    final boolean FromAlarmReceiver) {

        // REQUEST_TAG only supplies the fnname value; it is not attached to the request as a
        // Volley tag, so it cannot be used to cancel this request.
        String REQUEST_TAG = "getevents";
        String baseurl = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", REQUEST_TAG);
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", app.preferences.SecureSharedData.getData(mContext, "uname", ""));
        params.put("password", app.preferences.SecureSharedData.getData(mContext, "upw", ""));
        // lastid is sent as given; the method does not check that it is numeric or non-empty.
        params.put("lastid", lastid);
        params.put("FromAlarmReceiver", String.valueOf(FromAlarmReceiver));

        headers.put("Accept-Encoding", "gzip");

        MyStringRequest strReq = new MyStringRequest(params, headers, POST, baseurl, responseListener, errorListener, mContext);
        // Same one-retry policy as above, written inline: 17.5 s for the first attempt, 35 s for
        // the retry.
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Loads comments for one message with "getnewcomments": the message id as "mid", the anchor
     * comment as "cid" and a time as "ctime". No credentials are sent, only the device ID.
     */
    public static void Get_New_Comments(final Activity mActivity,
                                        Response.Listener<String> responseListener,
                                        Response.ErrorListener errorListener,
                                        final String msgid,
                                        final String firstid,
                                        final String commenttime) {

        String REQUEST_TAG = "getnewcomments";
        String baseurl = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", REQUEST_TAG);
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("mid", msgid);
        params.put("cid", firstid);
        params.put("ctime", commenttime);

        headers.put("Accept-Encoding", "gzip");

        MyStringRequest strReq = new MyStringRequest(params, headers, POST, baseurl, responseListener, errorListener, mActivity);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Loads a user's profile with "getuserprofile". The viewed user goes under "userid" and the
     * caller's own stored id under "myid", with "0" as the fallback, so the server gets both sides
     * of the view.
     */
    public static void Get_Profile_Info(final Context mContext,
                                        Response.Listener<String> responseListener,
                                        Response.ErrorListener errorListener,
                                        final String uid) {
        String REQUEST_TAG = "getuserprofile";
        String baseurl = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", REQUEST_TAG);
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        String MyID = app.preferences.SecureSharedData.getData(mContext, "MyID", "0");
        params.put("userid", uid);
        params.put("username", app.preferences.SecureSharedData.getData(mContext, "uname", ""));
        params.put("password", app.preferences.SecureSharedData.getData(mContext, "upw", ""));
        params.put("myid", MyID);

        headers.put("Accept-Encoding", "gzip");

        MyStringRequest strReq = new MyStringRequest(params, headers, POST, baseurl, responseListener, errorListener, mContext);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Loads a user's pictures with "getprofilepictures_v2". The viewed user is "uid" and the
     * caller's stored id is sent as "yid" with a "0" fallback; no credentials are sent.
     */
    public static void Get_Profile_Pictures(final Activity mActivity,
                                            Response.Listener<String> responseListener,
                                            Response.ErrorListener errorListener,
                                            final String uid
    ) {
        String REQUEST_TAG = "getprofilepictures_v2";
        String baseurl = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", REQUEST_TAG);
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));

        params.put("uid", uid);
        params.put("yid", app.preferences.SecureSharedData.getData(mActivity, "MyID", "0"));

        headers.put("Accept-Encoding", "gzip");

        MyStringRequest strReq = new MyStringRequest(params, headers, POST, baseurl, responseListener, errorListener, mActivity);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Logs in with the username and password arguments rather than stored values. Nothing is
     * written to SecureSharedData here, so saving the account after a successful reply is left to
     * the listener.
     */
    public static void Login(final Activity mActivity,
                             Response.Listener<String> responseListener,
                             Response.ErrorListener errorListener,
                             final String username,
                             final String password) {

        String REQUEST_TAG = "login";
        String baseurl = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", REQUEST_TAG);
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));

        params.put("username", username);
        params.put("password", password);

        headers.put("Accept-Encoding", "gzip");

        MyStringRequest strReq = new MyStringRequest(params, headers, POST, baseurl, responseListener, errorListener, mActivity);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Registers a push token with "setGCM"; regid is sent as "GcmCode" with only the device ID, no
     * user credentials, so the token is tied to the device ID alone.
     */
    public static void register_user_GCM(final Context mContext,
                              Response.Listener<String> responseListener,
                              Response.ErrorListener errorListener,
                              final String regid) {

        String REQUEST_TAG = "setGCM";
        String baseurl = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", REQUEST_TAG);
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("GcmCode", regid);

        headers.put("Accept-Encoding", "gzip");

        MyStringRequest strReq = new MyStringRequest(params, headers, POST, Public_Data.getServerDefaultUrl(), responseListener, errorListener, mContext);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Posts a comment with "sendcomment": the text as "message", the target message as "parentid"
     * and the sticker description as "sticker", along with the stored credentials.
     */
    public static void SendComment(final Context mContext,
                                   Response.Listener<String> responseListener,
                                   Response.ErrorListener errorListener,
                                   final String comment,
                                   final String messageID,final String stickerInfo) {
        String REQUEST_TAG = "sendcomment";
        String baseurl = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", REQUEST_TAG);
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", app.preferences.SecureSharedData.getData(mContext, "uname", ""));
        params.put("password", app.preferences.SecureSharedData.getData(mContext, "upw", ""));

        params.put("message", comment);
        params.put("parentid", messageID);
        params.put("sticker", stickerInfo);

        headers.put("Accept-Encoding", "gzip");

        MyStringRequest strReq = new MyStringRequest(params, headers, POST, Public_Data.getServerDefaultUrl(), responseListener, errorListener, mContext);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Sends a private text message by one of two routes. When XMPPUserCheck reports the peer as an
     * XMPP user, the message is packed into a PV_Message and broadcast to this app's own sender
     * receiver. Otherwise it goes over HTTP as "sendpmessage_v2". The two paths serialize
     * extra_data the same way but report success differently, as noted below.
     */
    public static void SendPrivateMessage(final Context mContext,
                                          Response.Listener<String> responseListener,
                                          Response.ErrorListener errorListener,
                                          final String Data, final String footer,
                                          final long MID,final String stickerInfo
                                          ,final Extra_Data extra_data) {
        // Only a return value of exactly 1 selects the broadcast route; any other value takes the
        // HTTP route.
        if (XMPPUserCheck.isXMPPUser(mContext, footer) == 1) {
            Logger.log("XMPPChat");
            PV_Message msg = new PV_Message();
            // Sender id, picture and name come from storage with empty fallbacks, so an unset
            // value arrives at the receiver as an empty field rather than null.
            msg.setUID(app.preferences.SecureSharedData.getData(mContext, "MyID", ""));
            msg.setUPic(app.preferences.SecureSharedData.getData(mContext, "MyPic", ""));
            msg.setUName(app.preferences.SecureSharedData.getData(mContext, "uname", ""));
            msg.setMessage(Data);
            // MID is the caller's long message id written as decimal text, for example 42 becomes
            // "42".
            msg.setMID(String.valueOf(MID));
            msg.setSticker(stickerInfo);
            Gson gson=new Gson();
            // Gson writes a null extra_data as the four-character text "null", not an empty
            // string. SendChanelMSG, by contrast, sends "" when its extra data is null.
            msg.setExtra_data(gson.toJson(extra_data));
            Intent intent = new Intent("ir.melvono.baham.sendmessage");
            // setPackage restricts delivery to receivers inside this app's own package.
            intent.setPackage(mContext.getPackageName());
            intent.putExtra("b_body", msg);
            intent.putExtra("b_type", XMPPMessageType.Chat);
            // b_to is the peer id joined directly to XMPPConfig.XMPPServerAddress, the same
            // address form the block broadcasts use.
            intent.putExtra("b_to", footer + XMPPConfig.XMPPServerAddress);
            // The method ends right after this broadcast, and neither responseListener nor
            // errorListener is ever called on this route. A caller that waits on them will not
            // hear back for XMPP sends.
            mContext.sendBroadcast(intent);
            AppUtils2.getDebugLogger().log("Send XMPP MSG To " + footer);
        } else {
            Logger.log("HTTPChat");
            String REQUEST_TAG = "sendpmessage_v2";
            String baseurl = Public_Data.getServerDefaultUrl();
            Map<String, String> params = new HashMap<>();
            Map<String, String> headers = new HashMap<>();
            params.put("fnname", REQUEST_TAG);
            params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
            params.put("username", app.preferences.SecureSharedData.getData(mContext, "uname", ""));
            params.put("password", app.preferences.SecureSharedData.getData(mContext, "upw", ""));

            params.put("Text", Data);
            Gson gson=new Gson();
            // On this HTTP route the JSON is sent as is, without the "@V1" prefix that
            // SendPic_OnPV adds when no reply username is set.
            params.put("extra_data", gson.toJson(extra_data));
            // "ID" names the recipient (the footer argument) and "MID" carries the caller's local
            // message id, so the server can tie its reply to the local copy.
            params.put("ID", footer);
            params.put("MID", String.valueOf(MID));
            params.put("Sticker",stickerInfo);

            headers.put("Accept-Encoding", "gzip");

            MyStringRequest strReq = new MyStringRequest(params, headers, POST, Public_Data.getServerDefaultUrl(), responseListener, errorListener, mContext);
            // The debug log line is written before the request is queued, so it records the
            // attempt, not a delivery.
            AppUtils2.getDebugLogger().log("Send HTTP MSG To " + footer);
            strReq.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
            Application.getInstance().addToRequestQueue(strReq);
        }
    }

    /**
     * Reports delivery of private messages up to LastID with "deliverpv". The whole build runs
     * inside a try that drops any exception; when that happens nothing is queued and neither
     * listener is ever called.
     */
    public static void Deliver_Messages(final Context mContext,
                                        Response.Listener<String> responseListener,
                                        Response.ErrorListener errorListener,
                                        final String LastID,
                                        final boolean FromAlarmReceiver) {
        try {
            String REQUEST_TAG = "deliverpv";
            String baseurl = Public_Data.getServerDefaultUrl();
            Map<String, String> params = new HashMap<>();
            Map<String, String> headers = new HashMap<>();
            params.put("fnname", REQUEST_TAG);
            params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
            params.put("username", app.preferences.SecureSharedData.getData(mContext, "uname", ""));
            params.put("password", app.preferences.SecureSharedData.getData(mContext, "upw", ""));
            params.put("LastID", LastID);
            params.put("FromAlarmReceiver", String.valueOf(FromAlarmReceiver));

            headers.put("Accept-Encoding", "gzip");

            MyStringRequest strReq = new MyStringRequest(params, headers, POST, baseurl, responseListener, errorListener, mContext);
            strReq.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
            Application.getInstance().addToRequestQueue(strReq);
        } catch (Exception ignored) {
        }
    }

    /**
     * Searches users with "searchuser": the search text as "text", the paging offset as "start",
     * and the caller's stored id as "userid" with an empty fallback rather than "0".
     */
    public static void SearchUsers(final Context mContext,
                                   final Response.Listener<String> responseListener,
                                   Response.ErrorListener errorListener,
                                   final String searchtxt,
                                   final String start) {
        String REQUEST_TAG = "searchuser";
        String baseurl = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", REQUEST_TAG);
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        String MyID = app.preferences.SecureSharedData.getData(mContext, "MyID", "");
        params.put("userid", MyID);
        params.put("username", app.preferences.SecureSharedData.getData(mContext, "uname", ""));
        params.put("password", app.preferences.SecureSharedData.getData(mContext, "upw", ""));

        params.put("text", searchtxt);
        params.put("start", start);

        headers.put("Accept-Encoding", "gzip");
        MyStringRequest strReq = new MyStringRequest(params, headers, POST, Public_Data.getServerDefaultUrl(), responseListener, errorListener, mContext);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Polls for private messages with "getPrivateMessages", sending only identity fields and
     * FromAlarmReceiver as "true" or "false". As in Deliver_Messages, any exception while building
     * is caught; here it is printed, and no listener fires.
     */
    public static void GetPrivateMessage(final Context mContext,
                                         Response.Listener<String> responseListener,
                                         Response.ErrorListener errorListener,
                                         final boolean FromAlarmReceiver) {
        try {
            String REQUEST_TAG = "getPrivateMessages";
            String baseurl = Public_Data.getServerDefaultUrl();
            Map<String, String> params = new HashMap<>();
            Map<String, String> headers = new HashMap<>();
            params.put("fnname", REQUEST_TAG);
            params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
            params.put("username", app.preferences.SecureSharedData.getData(mContext, "uname", ""));
            params.put("password", app.preferences.SecureSharedData.getData(mContext, "upw", ""));
            params.put("FromAlarmReceiver", String.valueOf(FromAlarmReceiver));

            headers.put("Accept-Encoding", "gzip");

            MyStringRequest strReq = new MyStringRequest(params, headers, POST, baseurl, responseListener, errorListener, mContext);
            strReq.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
            Application.getInstance().addToRequestQueue(strReq);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Registers a new account with "signup". The username, meli, email, mobile and gender
     * arguments are sent as given. meli goes under the "password" key, so that argument is what
     * the server stores as the password.
     */
    public static void SignUp(final Activity mActivity,
                              Response.Listener<String> responseListener,
                              Response.ErrorListener errorListener,
                              final String username,
                              final String meli,
                              final String email,
                              final String mobile,
                              final String gender,
                              final String InviteCode) {

        String REQUEST_TAG = "signup";
        String baseurl = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", REQUEST_TAG);
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));

        params.put("username", username);
        params.put("password", meli);
        params.put("email", email);
        params.put("mobile", mobile);
        params.put("gender", gender);
        // An invite code that is empty or only whitespace is sent as "0"; any other value is sent
        // untrimmed. So "   " becomes "0", while " ab " is sent as " ab ". A null InviteCode
        // throws NullPointerException here, before anything is queued.
        String invitecode = InviteCode.trim().length() == 0 ? "0" : InviteCode;
        params.put("InviteCode", invitecode);


        headers.put("Accept-Encoding", "gzip");

        MyStringRequest strReq = new MyStringRequest(params, headers, POST, baseurl, responseListener, errorListener, mActivity);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Lists who liked a message with "getmessagelikers": the message as "ID", the paging value as
     * "limit" and the filter as "search". No credentials are sent.
     */
    public static void Get_Message_Likers(final Activity mActivity,
                                          Response.Listener<String> responseListener,
                             Response.ErrorListener errorListener,
                         final  String ID,
            final String limit,final String search_txt) {

        String REQUEST_TAG = "getmessagelikers";
        String baseurl = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", REQUEST_TAG);
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));

        params.put("ID", ID);
        params.put("limit", limit);
        params.put("search", search_txt);

        headers.put("Accept-Encoding", "gzip");

        MyStringRequest strReq = new MyStringRequest(params, headers, POST, baseurl, responseListener, errorListener, mActivity);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(strReq);

    }


    /**
     * Lists a user's friends with "getuserfriends". The start argument is sent under the key
     * "limit", and type and search_txt pass through as given.
     */
    public static void Get_Users_Friend(final Activity mActivity,
                                        Response.Listener<String> responseListener,
                                        Response.ErrorListener errorListener,
                                        final String id,
                                        final String type,
                                        final String start,
                                        final String search_txt) {
        String REQUEST_TAG = "getuserfriends";
        String baseurl = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", REQUEST_TAG);
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("userid", id);
        params.put("type", type);

        params.put("username", app.preferences.SecureSharedData.getData(mActivity, "uname", ""));
        params.put("password", app.preferences.SecureSharedData.getData(mActivity, "upw", ""));
        params.put("limit", start);
        params.put("search", search_txt);

        headers.put("Accept-Encoding", "gzip");

        MyStringRequest strReq = new MyStringRequest(params, headers, POST, baseurl, responseListener, errorListener, mActivity);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Lists friends with "getmyrealfriends". uid is sent as "userid", and limit and search_txt as
     * "limit" and "search". The type argument is not placed in the form.
     */
    public static void Get_My_Real_Friends(final Activity mActivity,
                                           Response.Listener<String> responseListener,
                                           Response.ErrorListener errorListener,
                                           final String uid,
                                           final String type,
                                           final String limit,
                                           final String search_txt) {

        String REQUEST_TAG = "getmyrealfriends";
        String baseurl = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", REQUEST_TAG);
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("userid", uid);

        params.put("username", app.preferences.SecureSharedData.getData(mActivity, "uname", ""));
        params.put("password", app.preferences.SecureSharedData.getData(mActivity, "upw", ""));
        params.put("limit", limit);
        params.put("search", search_txt);

        headers.put("Accept-Encoding", "gzip");

        MyStringRequest strReq = new MyStringRequest(params, headers, POST, Public_Data.getServerDefaultUrl(), responseListener, errorListener, mActivity);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Lists profile visitors with "getprofilevisitors". The caller's own stored id is sent as
     * "userid" (empty fallback), and start is sent as "limit".
     */
    public static void Get_Profile_Visitors(final Context mContext,
                                            Response.Listener<String> responseListener,
                                            Response.ErrorListener errorListener,
                                            final String type,
                                            final String start,
                                            final String search_txt) {
        String REQUEST_TAG = "getprofilevisitors";
        String baseurl = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", REQUEST_TAG);
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("type", type);
        String MyID = app.preferences.SecureSharedData.getData(mContext, "MyID", "");
        params.put("userid", MyID);
        params.put("username", app.preferences.SecureSharedData.getData(mContext, "uname", ""));
        params.put("password", app.preferences.SecureSharedData.getData(mContext, "upw", ""));

        params.put("limit", start);
        params.put("search", search_txt);


        headers.put("Accept-Encoding", "gzip");

        MyStringRequest strReq = new MyStringRequest(params, headers, POST, baseurl, responseListener, errorListener, mContext);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Lists users blocked for chat with "getblocklistforchat". The int position is sent as decimal
     * text under "limit", so 20 becomes "20".
     */
    public static void Get_Block_List(final Activity mActivity,
                                      Response.Listener<String> responseListener,
                                      Response.ErrorListener errorListener,
                                      int position,
                                      final String search_txt) {
        String REQUEST_TAG = "getblocklistforchat";
        String baseurl = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", REQUEST_TAG);
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", app.preferences.SecureSharedData.getData(mActivity, "uname", ""));
        params.put("password", app.preferences.SecureSharedData.getData(mActivity, "upw", ""));
        params.put("search", search_txt);
        params.put("limit", String.valueOf(position));

        headers.put("Accept-Encoding", "gzip");

        MyStringRequest strReq = new MyStringRequest(params, headers, POST, baseurl, responseListener, errorListener, mActivity);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Requests top hashtags with "gettophashtags"; the number argument is the paging offset and
     * goes under "start". No credentials are sent.
     */
    public static void Get_Hashtags(final Context mContext,
                                    final Response.Listener<String> responseListener,
                                    Response.ErrorListener errorListener,
                                    final String number) {
        String REQUEST_TAG = "gettophashtags";
        String baseurl = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", REQUEST_TAG);
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("start", number);

        headers.put("Accept-Encoding", "gzip");

        MyStringRequest strReq = new MyStringRequest(params, headers, POST, Public_Data.getServerDefaultUrl(), responseListener, errorListener, mContext);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Reports likes or unlikes with "reportlikes". JokeID and Likes are sent as "jokeids" and
     * "values" exactly as given, so any list format inside them is the caller's to build and keep
     * in step.
     */
    public static void Set_Like_or_Unlike(final Context mContext,
                                          Response.Listener<String> responseListener,
                                          Response.ErrorListener errorListener,
                                          final String JokeID,
                                          final String Likes) {
        String REQUEST_TAG = "reportlikes";
        String baseurl = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", REQUEST_TAG);
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", app.preferences.SecureSharedData.getData(mContext, "uname", ""));
        params.put("password", app.preferences.SecureSharedData.getData(mContext, "upw", ""));
        params.put("jokeids", JokeID);
        params.put("values", Likes);

        headers.put("Accept-Encoding", "gzip");

        MyStringRequest strReq = new MyStringRequest(params, headers, POST, baseurl, responseListener, errorListener, mContext);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Loads the caller's own posts with "getmyhomemessages", sending start as "limit" alongside
     * the stored credentials.
     */
    public static void Get_My_Messages(final Activity mActivity,
                                       Response.Listener<String> responseListener,
                                       Response.ErrorListener errorListener,
                                       final String start) {
        String REQUEST_TAG = "getmyhomemessages";
        String baseurl = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", REQUEST_TAG);
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", app.preferences.SecureSharedData.getData(mActivity, "uname", ""));
        params.put("password", app.preferences.SecureSharedData.getData(mActivity, "upw", ""));
        params.put("limit", start);

        headers.put("Accept-Encoding", "gzip");

        MyStringRequest strReq = new MyStringRequest(params, headers, POST, baseurl, responseListener, errorListener, mActivity);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Changes the password with "changepw". Unlike most methods it takes the username and both
     * passwords as arguments and sends them under "uname", "pwd" and "newpwd" rather than the
     * "username"/"password" keys used elsewhere. Nothing is saved locally here.
     */
    public static void ChangePassword(final Context mContext,
                                      Response.Listener<String> responseListener,
                                      Response.ErrorListener errorListener,
                                      final String uname,
                                      final String pwd,
                                      final String newPwd) {
        String REQUEST_TAG = "changepw";
        String baseurl = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", REQUEST_TAG);
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("uname", uname);
        params.put("pwd", pwd);
        params.put("newpwd", newPwd);

        headers.put("Accept-Encoding", "gzip");

        MyStringRequest strReq = new MyStringRequest(params, headers, POST, baseurl, responseListener, errorListener, mContext);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(strReq);
    }


    /**
     * Sets a status text with "setstatus". successCode is an int sent as decimal text under
     * "scode", so 1 becomes "1".
     */
    public static void SetStatus(final Context mContext, Response.Listener<String> listener, Response.ErrorListener errorListener, String status, int successCode) {
        String mUrl;
        mUrl = Public_Data.getServerDefaultUrl();
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();

        params.put("fnname", "setstatus");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(mContext, "uname", ""));
        params.put("password", SecureSharedData.getData(mContext, "upw", ""));
        params.put("status", status);
        params.put("scode", String.valueOf(successCode));

        headers.put("Accept-Encoding", "gzip");

        MyStringRequest postRequest = new MyStringRequest(params, headers, Request.Method.POST, mUrl, listener, errorListener, mContext);
        // DEFAULT_MAX_RETRIES and DEFAULT_BACKOFF_MULT are Volley's 1 and 1.0, so this is the same
        // 17.5 s then 35 s policy the literal form gives elsewhere.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(17500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Lists public groups with "getPgroups": actualStart as the paging offset "start" and catid as
     * the category. No credentials are read.
     */
    public static void Get_Public_Groups(final Context mContext, Response.Listener<String> listener, Response.ErrorListener errorListener, String actualStart, String catid) {
        String mUrl = Public_Data.getServerDefaultUrl();
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();

        params.put("fnname", "getPgroups");
        params.put("start", actualStart);
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("catid", catid);
        headers.put("Accept-Encoding", "gzip");

        MyStringRequest postRequest = new MyStringRequest(params, headers, Request.Method.POST, mUrl, listener, errorListener, mContext);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(17500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Same shape as Get_Public_Groups but for channels, with the action "get_public_chanels".
     */
    public static void Get_Public_Channels(final Context mContext, Response.Listener<String> listener, Response.ErrorListener errorListener, String actualStart, String catid) {
        String mUrl = Public_Data.getServerDefaultUrl();
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();

        params.put("fnname", "get_public_chanels");
        params.put("start", actualStart);
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("catid", catid);
        headers.put("Accept-Encoding", "gzip");

        MyStringRequest postRequest = new MyStringRequest(params, headers, Request.Method.POST, mUrl, listener, errorListener, mContext);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(17500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Invites members to a group with "InviteToGroup". GMembers is one string; any list format
     * inside it is the caller's to build.
     */
    public static void InviteToGroup(final Context mContext, Response.Listener<String> listener, Response.ErrorListener errorListener, String GID, String GMembers) {
        String mUrl = Public_Data.getServerDefaultUrl();
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();

        params.put("fnname", "InviteToGroup");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(mContext, "uname", ""));
        params.put("password", SecureSharedData.getData(mContext, "upw", ""));
        params.put("GID", GID);
        params.put("GMembers", GMembers);
        headers.put("Accept-Encoding", "gzip");

        MyStringRequest postRequest = new MyStringRequest(params, headers, Request.Method.POST, mUrl, listener, errorListener, mContext);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(17500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Channel counterpart of InviteToGroup, using "chanel_invite" with "CID" and "CMembers".
     */
    public static void InviteToChanel(final Context mContext, Response.Listener<String> listener, Response.ErrorListener errorListener, String CID, String CMembers) {
        String mUrl = Public_Data.getServerDefaultUrl();
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();

        params.put("fnname", "chanel_invite");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(mContext, "uname", ""));
        params.put("password", SecureSharedData.getData(mContext, "upw", ""));
        params.put("CID", CID);
        params.put("CMembers", CMembers);
        headers.put("Accept-Encoding", "gzip");

        MyStringRequest postRequest = new MyStringRequest(params, headers, Request.Method.POST, mUrl, listener, errorListener, mContext);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(17500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Fetches group messages after mid for the groups in Gids, using "getGmessages".
     * fromAlarmReceiver is a boxed Boolean, so a null value is sent as the text "null" rather than
     * "false". Any exception while building is caught and dropped, and then neither listener
     * fires.
     */
    public static void Get_Groups_MSG(final Context mContext, Response.Listener<String> listener, Response.ErrorListener errorListener, String Gids, String mid, Boolean fromAlarmReceiver) {
        try {
            String mUrl = Public_Data.getServerDefaultUrl();
            final Map<String, String> params = new HashMap<>();
            final Map<String, String> headers = new HashMap<>();
            params.put("fnname", "getGmessages");
            params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
            params.put("username", SecureSharedData.getData(mContext, "uname", ""));
            params.put("password", SecureSharedData.getData(mContext, "upw", ""));
            params.put("GIDs", Gids);
            params.put("MID", mid);
            params.put("FromAlarmReceiver", String.valueOf(fromAlarmReceiver));

            headers.put("Accept-Encoding", "gzip");

            MyStringRequest postRequest = new MyStringRequest(params, headers, Request.Method.POST, mUrl, listener, errorListener, mContext);
            postRequest.setRetryPolicy(new DefaultRetryPolicy(17500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Application.getInstance().addToRequestQueue(postRequest);
        } catch (Exception e) {
        }
    }

    /**
     * Fetches channel messages for the channels in CIDS after MTime, using "get_chanels_messages".
     * Here the flag is a primitive boolean, so only "true" or "false" can be sent. Exceptions are
     * swallowed as in Get_Groups_MSG.
     */
    public static void Get_Channels_MSG(final Context mContext, Response.Listener<String> listener, Response.ErrorListener errorListener, String CIDS, String MTime, boolean fromAlarmReceiver) {

        try {
            String mUrl = Public_Data.getServerDefaultUrl();
            final Map<String, String> params = new HashMap<>();
            final Map<String, String> headers = new HashMap<>();
            params.put("fnname", "get_chanels_messages");
            params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
            params.put("username", SecureSharedData.getData(mContext, "uname", ""));
            params.put("password", SecureSharedData.getData(mContext, "upw", ""));
            params.put("CIDs", CIDS);
            params.put("MTime", MTime);
            params.put("FromAlarmReceiver", String.valueOf(fromAlarmReceiver));

            headers.put("Accept-Encoding", "gzip");

            MyStringRequest postRequest = new MyStringRequest(params, headers, Request.Method.POST, mUrl, listener, errorListener, mContext);
            postRequest.setRetryPolicy(new DefaultRetryPolicy(17500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Application.getInstance().addToRequestQueue(postRequest);
        } catch (Exception e) {
        }
    }

    /**
     * Marks a channel as a favourite with "channel_set_as_fave". The CIDS argument is sent under
     * the singular key "CID". A build failure is swallowed without a callback.
     */
    public static void Channel_Set_as_Fave(final Context mContext, Response.Listener<String> listener, Response.ErrorListener errorListener, String CIDS) {
        try {
            String mUrl = Public_Data.getServerDefaultUrl();
            final Map<String, String> params = new HashMap<>();
            final Map<String, String> headers = new HashMap<>();

            params.put("fnname", "channel_set_as_fave");
            params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
            params.put("username", SecureSharedData.getData(mContext, "uname", ""));
            params.put("password", SecureSharedData.getData(mContext, "upw", ""));
            params.put("CID", CIDS);
            headers.put("Accept-Encoding", "gzip");

            MyStringRequest postRequest = new MyStringRequest(params, headers, Request.Method.POST, mUrl, listener, errorListener, mContext);
            postRequest.setRetryPolicy(new DefaultRetryPolicy(17500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Application.getInstance().addToRequestQueue(postRequest);
        } catch (Exception e) {
        }
    }

    /**
     * Requests the latest channel messages with "get_Lastchanels_messages". CIDS goes under "CID",
     * with no time bound, unlike the old and new variants.
     */
    public static void Get_LastChannels_MSG(final Context mContext, Response.Listener<String> listener, Response.ErrorListener errorListener, String CIDS) {

        try {
            String mUrl = Public_Data.getServerDefaultUrl();
            final Map<String, String> params = new HashMap<>();
            final Map<String, String> headers = new HashMap<>();

            params.put("fnname", "get_Lastchanels_messages");
            params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
            params.put("username", SecureSharedData.getData(mContext, "uname", ""));
            params.put("password", SecureSharedData.getData(mContext, "upw", ""));
            params.put("CID", CIDS);

            headers.put("Accept-Encoding", "gzip");

            MyStringRequest postRequest = new MyStringRequest(params, headers, Request.Method.POST, mUrl, listener, errorListener, mContext);
            postRequest.setRetryPolicy(new DefaultRetryPolicy(17500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Application.getInstance().addToRequestQueue(postRequest);
        } catch (Exception e) {
        }
    }

    /**
     * Requests older channel messages with "get_Oldchanels_messages". It sends the channel as
     * "CID" and mTime as "MTime", the same time key Get_Channels_MSG uses for newer messages.
     */
    public static void Get_OldChannels_MSG(final Context mContext, Response.Listener<String> listener, Response.ErrorListener errorListener, String CIDS, String mTime) {

        try {
            String mUrl = Public_Data.getServerDefaultUrl();
            final Map<String, String> params = new HashMap<>();
            final Map<String, String> headers = new HashMap<>();

            params.put("fnname", "get_Oldchanels_messages");
            params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
            params.put("username", SecureSharedData.getData(mContext, "uname", ""));
            params.put("password", SecureSharedData.getData(mContext, "upw", ""));
            params.put("CID", CIDS);
            params.put("MTime", mTime);

            headers.put("Accept-Encoding", "gzip");

            MyStringRequest postRequest = new MyStringRequest(params, headers, Request.Method.POST, mUrl, listener, errorListener, mContext);
            postRequest.setRetryPolicy(new DefaultRetryPolicy(17500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Application.getInstance().addToRequestQueue(postRequest);
        } catch (Exception e) {
        }
    }

    /**
     * Removes a member from a group with "LeftFromGroup"; the member to remove is given as
     * "GMember", which need not be the caller.
     */
    public static void LeftFromGroup(final Context mContext, Response.Listener<String> listener, Response.ErrorListener errorListener, String GID, String GMember) {
        String mUrl = Public_Data.getServerDefaultUrl();
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();

        params.put("fnname", "LeftFromGroup");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(mContext, "uname", ""));
        params.put("password", SecureSharedData.getData(mContext, "upw", ""));
        params.put("GID", GID);
        params.put("GMember", GMember);
        headers.put("Accept-Encoding", "gzip");

        MyStringRequest postRequest = new MyStringRequest(params, headers, Request.Method.POST, mUrl, listener, errorListener, mContext);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(17500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Channel counterpart of LeftFromGroup, sending "CID" and "CMember" with "chanel_Left".
     */
    public static void LeftFromChannel(final Context mContext, Response.Listener<String> listener, Response.ErrorListener errorListener, String CID, String CMember) {
        String mUrl = Public_Data.getServerDefaultUrl();
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();

        params.put("fnname", "chanel_Left");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(mContext, "uname", ""));
        params.put("password", SecureSharedData.getData(mContext, "upw", ""));
        params.put("CID", CID);
        params.put("CMember", CMember);
        headers.put("Accept-Encoding", "gzip");

        MyStringRequest postRequest = new MyStringRequest(params, headers, Request.Method.POST, mUrl, listener, errorListener, mContext);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(17500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Joins a group by id with "JoinToGroup", sending only the group id, device ID and stored
     * credentials.
     */
    public static void JoinTo_Group(final Context mContext, Response.Listener<String> listener, Response.ErrorListener errorListener, String GID) {
        String mUrl = Public_Data.getServerDefaultUrl();
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();

        params.put("fnname", "JoinToGroup");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(mContext, "uname", ""));
        params.put("password", SecureSharedData.getData(mContext, "upw", ""));
        params.put("GID", GID);

        headers.put("Accept-Encoding", "gzip");

        MyStringRequest postRequest = new MyStringRequest(params, headers, Request.Method.POST, mUrl, listener, errorListener, mContext);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(17500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Joins a channel by id with "chanel_join"; it has the same shape as JoinTo_Group.
     */
    public static void JoinTo_Channel(final Context mContext, Response.Listener<String> listener, Response.ErrorListener errorListener, String CID) {
        String mUrl = Public_Data.getServerDefaultUrl();
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();

        params.put("fnname", "chanel_join");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(mContext, "uname", ""));
        params.put("password", SecureSharedData.getData(mContext, "upw", ""));
        params.put("CID", CID);

        headers.put("Accept-Encoding", "gzip");

        MyStringRequest postRequest = new MyStringRequest(params, headers, Request.Method.POST, mUrl, listener, errorListener, mContext);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(17500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(postRequest);
    }
    /**
     * Lists the caller's groups with "getMgroups", identified only by the device ID and the stored
     * credentials.
     */
    public static void GetMyGroups(final Context mContext, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        String mUrl = Public_Data.getServerDefaultUrl();
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();

        params.put("fnname", "getMgroups");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(mContext, "uname", ""));
        params.put("password", SecureSharedData.getData(mContext, "upw", ""));
        headers.put("Accept-Encoding", "gzip");

        MyStringRequest postRequest = new MyStringRequest(params, headers, Request.Method.POST, mUrl, listener, errorListener, mContext);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(17500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(postRequest);
    }
    /**
     * Lists channel members with "chanel_members", using Start as the paging offset and Search as
     * the filter. No credentials are sent.
     */
    public static void GetChannelMembers(final Context mContext, Response.Listener<String> listener, Response.ErrorListener errorListener, String CID, String Start, String Search) {
        String mUrl = Public_Data.getServerDefaultUrl();
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();
        params.put("fnname", "chanel_members");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("CID", CID);
        params.put("start", Start);
        params.put("search", Search);
        headers.put("Accept-Encoding", "gzip");

        MyStringRequest postRequest = new MyStringRequest(params, headers, Request.Method.POST, mUrl, listener, errorListener, mContext);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(17500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(postRequest);
    }
    /**
     * Reports a group purchase with "paidforgroupv2". It sends the token, SKU, the caller's stored
     * id as "userid", the stored credentials and a market value. The type argument is the market:
     * null is replaced by a fixed default market string, and any other value is sent as given.
     */
    public static void PaidForGroup(final Context mContext, Response.Listener<String> listener, Response.ErrorListener errorListener, String Token, String sku, String type) {
        String mUrl = Public_Data.getServerDefaultUrl();
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();

        params.put("token", Token);
        params.put("sku", sku);
        params.put("fnname", "paidforgroupv2");
        params.put("userid", SecureSharedData.getData(mContext, "MyID", ""));
        params.put("username", SecureSharedData.getData(mContext, "uname", ""));
        params.put("password", SecureSharedData.getData(mContext, "upw", ""));
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        if (type == null) {
            params.put("market", "ir.cafebazaar.pardakht");
        } else {
            params.put("market", type);
        }
        headers.put("Accept-Encoding", "gzip");

        MyStringRequest postRequest = new MyStringRequest(params, headers, Request.Method.POST, mUrl, listener, errorListener, mContext);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(17500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(postRequest);
    }
    /**
     * Publishes a post with "sendmessage_v2": text T as "message", the target page, a movie name,
     * a media URL, the creator status and an int scope sent as decimal text. Send_VideoMessage
     * uses the same action with a video-specific field set.
     */
    public static void Send_Message(final Context mContext, Response.Listener<String> listener, Response.ErrorListener errorListener, String T, String Media, String pageid, String Movie, String CrterStatus, int scope) {
        String mUrl = Public_Data.getServerDefaultUrl();
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();

        params.put("fnname", "sendmessage_v2");
        params.put("message", T);
        params.put("pageid", pageid);
        params.put("movie", Movie);
        params.put("MediaUrl", Media);
        params.put("CStatus", CrterStatus);
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(mContext, "uname", ""));
        params.put("password", SecureSharedData.getData(mContext, "upw", ""));
        params.put("scope", String.valueOf(scope));

        headers.put("Accept-Encoding", "gzip");

        MyStringRequest postRequest = new MyStringRequest(params, headers, Request.Method.POST, mUrl, listener, errorListener, mContext);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(17500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Credits purchased coins with "addcoinsv3". Credentials come from the username and pw
     * arguments, and packagename is sent as "sku". "time" is System.currentTimeMillis() as decimal
     * text, read when the method runs, so a retry made by Volley repeats the same value.
     */
    public static void Send_CoinIsPayed(final Context mContext, Response.Listener<String> listener, Response.ErrorListener errorListener, String token, String packagename, String username, String pw, String type) {
        String time = String.valueOf(System.currentTimeMillis());
        String mUrl = Public_Data.getServerDefaultUrl();
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();

        params.put("fnname", "addcoinsv3");
        params.put("time", time);
        params.put("token", token);
        params.put("sku", packagename);
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", username);
        params.put("password", pw);
        // A null market type is replaced by the same fixed default market string used by Golden_Me
        // and PaidForGroup.
        if (type == null) {
            params.put("market", "ir.cafebazaar.pardakht");
        } else {
            params.put("market", type);
        }

        headers.put("Accept-Encoding", "gzip");

        MyStringRequest postRequest = new MyStringRequest(params, headers, Request.Method.POST, mUrl, listener, errorListener, mContext);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(17500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Lists stickers in one category with "getstickerlist", sending catId as "catid" and no
     * credentials.
     */
    public static void getStikerList(final Context mContext, Response.Listener<String> listener, Response.ErrorListener errorListener, String catId) {
        String mUrl = Public_Data.getServerDefaultUrl();
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();

        params.put("fnname", "getstickerlist");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("catid", catId);

        headers.put("Accept-Encoding", "gzip");

        MyStringRequest postRequest = new MyStringRequest(params, headers, Request.Method.POST, mUrl, listener, errorListener, mContext);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(17500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Looks up a sticker by name with "getstickerdetail". Get_StickerDetailWithID uses the same
     * action but sends "stickerid" instead of "stickername".
     */
    public static void Get_StickerDetail(final Context mContext, Response.Listener<String> listener, Response.ErrorListener errorListener, String stikerName) {
        String mUrl = Public_Data.getServerDefaultUrl();
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();

        params.put("fnname", "getstickerdetail");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("stickername", stikerName);

        headers.put("Accept-Encoding", "gzip");

        MyStringRequest postRequest = new MyStringRequest(params, headers, Request.Method.POST, mUrl, listener, errorListener, mContext);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(17500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Same action as Get_StickerDetail, keyed by id through "stickerid"; only one of the two keys
     * is present in each request.
     */
    public static void Get_StickerDetailWithID(final Context mContext, Response.Listener<String> listener, Response.ErrorListener errorListener, String stikerID) {
        String mUrl = Public_Data.getServerDefaultUrl();
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();

        params.put("fnname", "getstickerdetail");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("stickerid", stikerID);

        headers.put("Accept-Encoding", "gzip");

        MyStringRequest postRequest = new MyStringRequest(params, headers, Request.Method.POST, mUrl, listener, errorListener, mContext);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(17500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Fetches one help page with "gethelpdetail"; guideName is sent as "guidename", with no
     * credentials.
     */
    public static void Get_HelpDetail(final Context mContext, Response.Listener<String> listener, Response.ErrorListener errorListener, String guideName) {
        String mUrl = Public_Data.getServerDefaultUrl();
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();

        params.put("fnname", "gethelpdetail");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("guidename", guideName);

        headers.put("Accept-Encoding", "gzip");

        MyStringRequest postRequest = new MyStringRequest(params, headers, Request.Method.POST, mUrl, listener, errorListener, mContext);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(17500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Static helpers that each queue one POST to Public_Data.getServerDefaultUrl(). The server selects the action
     * from the "fnname" parameter, so every key string here must match what the server reads. Nothing
     * is returned; results arrive only through the success or error listener passed in.
     */
    public static void Get_GroupLinkInfo(Context mContext, Response.Listener<String> success, Response.ErrorListener err, String Link) {
        // Resolves a group invite link with "GLinkInfo". Link is sent together with the stored
        // credentials and the caller's stored id as "UserID", with an empty fallback.
        String url = Public_Data.getServerDefaultUrl();

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        params.put("fnname", "GLinkInfo");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("Link", Link);
        params.put("username", SecureSharedData.getData(mContext, "uname", ""));
        params.put("password", SecureSharedData.getData(mContext, "upw", ""));
        params.put("UserID", SecureSharedData.getData(mContext, "MyID", ""));
        headers.put("Accept-Encoding", "gzip");
        // The request is named jsonReq but is the same MyStringRequest as elsewhere; the reply
        // still arrives on the listener as a plain string.
        MyStringRequest jsonReq = new MyStringRequest(params, headers, Request.Method.POST, url, success,
                err, mContext);

        // Adding request to request queue
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * Channel counterpart of Get_GroupLinkInfo, using "chanel_link" with the same Link,
     * credentials and "UserID" fields.
     */
    public static void Get_ChannelLinkInfo(Context mContext, Response.Listener<String> success, Response.ErrorListener err, String Link) {
        String url = Public_Data.getServerDefaultUrl();

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        params.put("fnname", "chanel_link");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("Link", Link);
        params.put("username", SecureSharedData.getData(mContext, "uname", ""));
        params.put("password", SecureSharedData.getData(mContext, "upw", ""));
        params.put("UserID", SecureSharedData.getData(mContext, "MyID", ""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest jsonReq = new MyStringRequest(params,headers, Request.Method.POST, url, success,
                err, mContext);

        // Adding request to request queue
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * Lists the caller's stickers with "getmystickers", sending only the device ID and stored
     * credentials.
     */
    public static void getMyStikers(Context mContext, Response.Listener<String> success, Response.ErrorListener err) {
        String url = Public_Data.getServerDefaultUrl();

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        params.put("fnname", "getmystickers");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(mContext, "uname", ""));
        params.put("password", SecureSharedData.getData(mContext, "upw", ""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest jsonReq = new MyStringRequest(params,headers, Request.Method.POST, url, success,
                err, mContext);

        // Adding request to request queue
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * Reads the coin balance with "getmycoins" for the stored account; the overload below sends
     * the same action with credentials passed in.
     */
    public static void GetMyCoins(Context mContext, Response.Listener<String> success, Response.ErrorListener fail){
        String url = Public_Data.getServerDefaultUrl();

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        params.put("fnname", "getmycoins");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(mContext, "uname", ""));
        params.put("password", SecureSharedData.getData(mContext, "upw", ""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest jsonReq = new MyStringRequest(params,headers, Request.Method.POST, url, success,
                fail, mContext);

        // Adding request to request queue
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(jsonReq);
    }
    /**
     * Same "getmycoins" request, but the username and password come from the arguments, so a
     * caller can query an account that is not yet stored.
     */
    public static void GetMyCoins(Context mContext, Response.Listener<String> success, Response.ErrorListener fail,String username,String password){
        String url = Public_Data.getServerDefaultUrl();

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        params.put("fnname", "getmycoins");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", username);
        params.put("password", password);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest jsonReq = new MyStringRequest(params,headers, Request.Method.POST, url, success,
                fail, mContext);

        // Adding request to request queue
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * Requests coin offers with "get_coins_v2", using credentials from the arguments. The market
     * field is always the fixed text "PlayStore" here, unlike the purchase methods that accept a
     * market value.
     */
    public static void GetCoins_v2(Context mContext, Response.Listener<String> success, Response.ErrorListener fail,String username,String password){
        String url = Public_Data.getServerDefaultUrl();

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        params.put("fnname", "get_coins_v2");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", username);
        params.put("password", password);
        params.put("market", "PlayStore");
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest jsonReq = new MyStringRequest(params,headers, Request.Method.POST, url, success,
                fail, mContext);

        // Adding request to request queue
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(jsonReq);
    }


    /**
     * Buys a sticker with "buysticker". The int StickerID is sent as decimal text and
     * StickerOwnerID as given.
     */
    public static void BuySticker(Context mContext, Response.Listener<String> success, Response.ErrorListener fail
            , int StickerID,String StickerOwnerID){
        String url = Public_Data.getServerDefaultUrl();

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        params.put("fnname", "buysticker");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(mContext, "uname", ""));
        params.put("password", SecureSharedData.getData(mContext, "upw", ""));
        params.put("StickerID",String.valueOf( StickerID));
        params.put("StickerOwnerID",StickerOwnerID);
        // getString resolves the resource for the device's current locale, so the "txt" value sent
        // varies with the language setting.
        params.put("txt",mContext.getString(R.string.ThisIsSticker));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest jsonReq = new MyStringRequest(params,headers, Request.Method.POST, url, success,
                fail, mContext);

        // Adding request to request queue
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * Asks for the newest sticker id with "getlaststickerid", sending only the device ID.
     */
    public static void GetLastStickerID(Context mContext, Response.Listener<String> success, Response.ErrorListener fail){
        String url = Public_Data.getServerDefaultUrl();

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        params.put("fnname", "getlaststickerid");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));

        headers.put("Accept-Encoding", "gzip");
        MyStringRequest jsonReq = new MyStringRequest(params,headers, Request.Method.POST, url, success,
                fail, mContext);

        // Adding request to request queue
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * Reports extra views for a post with "moreview". Viewcount is sent as given text under
     * "viewcount" and PostID under "postid".
     */
    public static void SetMoreView(Context mContext, Response.Listener<String> success, Response.ErrorListener Error,String PostID,String Viewcount){
        String url = Public_Data.getServerDefaultUrl();

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        params.put("fnname", "moreview");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("viewcount", Viewcount);
        params.put("username", SecureSharedData.getData(mContext, "uname", ""));
        params.put("password", SecureSharedData.getData(mContext, "upw", ""));
        params.put("postid", PostID);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest jsonReq = new MyStringRequest(params,headers, Request.Method.POST, url, success,
                Error, mContext);

        // Adding request to request queue
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * Lists supported posts with "getsupportedpost". The LastPublishID argument is sent under the
     * key "limit", so it acts as the paging value.
     */
    public static void GetSupportedPosts(Context mContext, Response.Listener<String> success, Response.ErrorListener error, String LastPublishID) {
        String url = Public_Data.getServerDefaultUrl();

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        params.put("fnname", "getsupportedpost");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(mContext, "uname", ""));
        params.put("password", SecureSharedData.getData(mContext, "upw", ""));

        params.put("limit", LastPublishID);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest jsonReq = new MyStringRequest(params,headers, Request.Method.POST, url, success,
                error, mContext);

        // Adding request to request queue
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * Lists help topics with "gethelplist", using only the device ID.
     */
    public static void GetHelpList(Context mContext, Response.Listener<String> success, Response.ErrorListener error) {
        String url = Public_Data.getServerDefaultUrl();

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        params.put("fnname", "gethelplist");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest jsonReq = new MyStringRequest(params,headers, Request.Method.POST, url, success,
                error, mContext);

        // Adding request to request queue
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * Loads one post with "getmessage", sending it as "post_id" and the UserID argument as
     * "user_name".
     */
    public static void GetMessage(Context mContext, Response.Listener<String> success, Response.ErrorListener fail,String PostID,String UserID) {
        String url = Public_Data.getServerDefaultUrl();

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        params.put("fnname", "getmessage");
        params.put("post_id", PostID);
        // is_link is "1" when UserID is longer than three characters and "0" otherwise. So "abcd"
        // gives "1" and "123" gives "0". A null UserID throws NullPointerException before anything
        // is queued.
        params.put("is_link", UserID.length() > 3 ? "1" : "0");
        params.put("user_name", UserID);
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest jsonReq = new MyStringRequest(params,headers, Request.Method.POST, url, success,
                fail, mContext);

        // Adding request to request queue
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * Changes an event's status with "eventstatus", sending ID and Status as given.
     * Change_Event_Status_ForOtherPost sends the same fields under "otherpostevent".
     */
    public static void Change_Event_Status(Context mContext, Response.Listener<String> success, Response.ErrorListener fail, String ID, String Status){
        String url = Public_Data.getServerDefaultUrl();

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        params.put("fnname", "eventstatus");
        params.put("username", SecureSharedData.getData(mContext, "uname", ""));
        params.put("password", SecureSharedData.getData(mContext, "upw", ""));
        params.put("ID", ID);
        params.put("Status", Status);

        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest jsonReq = new MyStringRequest(params,headers, Request.Method.POST, url, success,
                fail, mContext);

        // Adding request to request queue
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * Fetches several users at once with "getusersinfo". ids is sent as one string, so its list
     * format is up to the caller; no credentials are sent.
     */
    public static void GetUsersInfo(Context mContext, Response.Listener<String> success, Response.ErrorListener fail,String ids) {
        String url = Public_Data.getServerDefaultUrl();

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        params.put("fnname", "getusersinfo");
        params.put("ids", ids);
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));

        headers.put("Accept-Encoding", "gzip");
        MyStringRequest jsonReq = new MyStringRequest(params,headers, Request.Method.POST, url, success,
                fail, mContext);

        // Adding request to request queue
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * Same fields as Change_Event_Status, sent under the action "otherpostevent".
     */
    public static void Change_Event_Status_ForOtherPost(Context mContext, Response.Listener<String> success, Response.ErrorListener fail, String ID, String Status){
        String url = Public_Data.getServerDefaultUrl();

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        params.put("fnname", "otherpostevent");
        params.put("username", SecureSharedData.getData(mContext, "uname", ""));
        params.put("password", SecureSharedData.getData(mContext, "upw", ""));
        params.put("ID", ID);
        params.put("Status", Status);

        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest jsonReq = new MyStringRequest(params,headers, Request.Method.POST, url, success,
                fail, mContext);

        // Adding request to request queue
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * Reports a message as bad with "reportbadmessage", sending the message id as "MID" with the
     * stored credentials.
     */
    public static void Report_Bad_Messages(Context mContext, Response.Listener<String> success, Response.ErrorListener fail,String MessageID){
        String url = Public_Data.getServerDefaultUrl();

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        params.put("fnname", "reportbadmessage");
        params.put("username", SecureSharedData.getData(mContext, "uname", ""));
        params.put("password", SecureSharedData.getData(mContext, "upw", ""));

        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("MID", MessageID);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest jsonReq = new MyStringRequest(params,headers, Request.Method.POST, url, success,
                fail, mContext);

        // Adding request to request queue
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * Warns a user with "warnuser". It sends UserID, ReasonID as "reasonID", Score as "Score" and
     * BadScore as "bad_score", all as given text.
     */
    public static void SendWarning(Context mContext, Response.Listener<String> success, Response.ErrorListener fail,String UserID,String ReasonID,String Score,String BadScore){
        String url = Public_Data.getServerDefaultUrl();

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        params.put("fnname", "warnuser");
        params.put("username", SecureSharedData.getData(mContext, "uname", ""));
        params.put("password", SecureSharedData.getData(mContext, "upw", ""));
        params.put("UserID", UserID);
        params.put("Score", Score);
        params.put("bad_score", BadScore);
        params.put("reasonID", ReasonID);
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest jsonReq = new MyStringRequest(params,headers, Request.Method.POST, url, success,
                fail, mContext);

        // Adding request to request queue
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * Sends a warning about a channel or group through the same "warnuser" action as SendWarning.
     * The channel or group id goes as "ID", the warned user as "UserID" and the text as
     * "replace_text". No score fields are sent.
     */
    public static void SendWarningToChannelOrGroup(Context mContext, Response.Listener<String> success, Response.ErrorListener fail, String channelOrGroupID, ConversationParentType type, String userID, String text){
        String url = Public_Data.getServerDefaultUrl();

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        params.put("fnname", "warnuser");
        params.put("username", SecureSharedData.getData(mContext, "uname", ""));
        params.put("password", SecureSharedData.getData(mContext, "upw", ""));

        params.put("ID", channelOrGroupID);
        params.put("UserID", userID);

        params.put("replace_text",text);
        // reasonID is chosen from the parent type: ConversationParentType.Channel gives "6", and
        // any other value, including null, gives "7".
        params.put("reasonID", type == ConversationParentType.Channel ? "6" : "7");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        headers.put("Accept-Encoding", "gzip");

        MyStringRequest jsonReq = new MyStringRequest(params,headers, Request.Method.POST, url, success,
                fail, mContext);

        // Adding request to request queue
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * Checks a post with "checkpost", sending PostID as "postid" with the stored credentials.
     */
    public static void CheckPost(Context mContext, Response.Listener<String> success, Response.ErrorListener fail,String PostID) {
        String url = Public_Data.getServerDefaultUrl();

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        params.put("fnname", "checkpost");
        params.put("username", SecureSharedData.getData(mContext, "uname", ""));
        params.put("password", SecureSharedData.getData(mContext, "upw", ""));
        params.put("postid", PostID);
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest jsonReq = new MyStringRequest(params,headers, Request.Method.POST, url, success,
                fail, mContext);

        // Adding request to request queue
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(jsonReq);
    }


    /**
     * Edits a post with "EditMessage": new Text, the owner, the reason as "WhyEdit", and a
     * deletepic flag.
     */
    public static void Edit_Message(Context mContext, Response.Listener<String> success, Response.ErrorListener fail, String ID, String Text, String OwnerID, String WhyEdit, boolean deletepic) {
        String url = Public_Data.getServerDefaultUrl();

        Map<String, String> params = new HashMap<String, String>();
        // The header map is created but nothing is put in it, so, unlike most methods, no
        // Accept-Encoding header is added here.
        HashMap<String, String> headers = new HashMap<>();
        params.put("fnname", "EditMessage");
        params.put("ID", ID);
        params.put("Text", Text);
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("OwnerID", OwnerID);
        params.put("WhyEdit", WhyEdit);
        params.put("username", SecureSharedData.getData(mContext, "uname", ""));
        params.put("password", SecureSharedData.getData(mContext, "upw", ""));
        // The boolean becomes "1" or "0", so the server always receives the deletepic key.
        if (deletepic) {
            params.put("deletepic", "1");
        } else {
            params.put("deletepic", "0");
        }
        MyStringRequest jsonReq = new MyStringRequest(params,headers, Request.Method.POST, url, success,
                fail, mContext);

        // Adding request to request queue
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(jsonReq);
    }


    /**
     * Opens a support ticket with "sendticket_v2", sending the subject, text, ticket type as
     * "ttype" and an optional MediaUrl as given.
     */
    public static void SendTicket(Context mContext, Response.Listener<String> success, Response.ErrorListener fail, String Subject, String Text, String TType,String MediaUrl) {
        String url = Public_Data.getServerDefaultUrl();

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        params.put("fnname", "sendticket_v2");
        params.put("username", SecureSharedData.getData(mContext, "uname", ""));
        params.put("password", SecureSharedData.getData(mContext, "upw", ""));
        params.put("subject", Subject);
        params.put("text", Text);
        params.put("MediaUrl", MediaUrl);
        params.put("ttype", TType);
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest jsonReq = new MyStringRequest(params,headers, Request.Method.POST, url, success,
                fail, mContext);

        // Adding request to request queue
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(jsonReq);
    }


    /**
     * Lists the caller's tickets with "gettickets", filtered by the Status text as given.
     */
    public static void GetTickets(Context mContext, Response.Listener<String> success, Response.ErrorListener fail, String Status) {
        String url = Public_Data.getServerDefaultUrl();

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        params.put("fnname", "gettickets");
        params.put("username", SecureSharedData.getData(mContext, "uname", ""));
        params.put("password", SecureSharedData.getData(mContext, "upw", ""));
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("status", Status);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest jsonReq = new MyStringRequest(params,headers, Request.Method.POST, url, success,
                fail, mContext);

        // Adding request to request queue
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(jsonReq);
    }


    /**
     * Loads the messages of ticket TID with "gettickets"' companion action "getticketmessages",
     * sending the ticket id as "TID".
     */
    public static void GetTicketMessages(Context mContext, Response.Listener<String> success, Response.ErrorListener fail, String TID) {
        String url = Public_Data.getServerDefaultUrl();

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        params.put("fnname", "getticketmessages");
        params.put("username", SecureSharedData.getData(mContext, "uname", ""));
        params.put("password", SecureSharedData.getData(mContext, "upw", ""));
        params.put("TID", TID);
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest jsonReq = new MyStringRequest(params,headers, Request.Method.POST, url, success,
                fail, mContext);

        // Adding request to request queue
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(jsonReq);
    }


    /**
     * Replies to a ticket with "sendticketmessage_v2". The support-side reply in
     * SupportAnswerTicket uses the same fields under "support_sendticketmessage_v2".
     */
    public static void AnswerTicket(Context mContext, Response.Listener<String> success, Response.ErrorListener fail, String Text, String TID, String MediaUrl) {
        String url = Public_Data.getServerDefaultUrl();

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        params.put("fnname", "sendticketmessage_v2");
        params.put("username", SecureSharedData.getData(mContext, "uname", ""));
        params.put("password", SecureSharedData.getData(mContext, "upw", ""));
        params.put("TID", TID);
        params.put("text", Text);
        params.put("MediaUrl", MediaUrl);
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest jsonReq = new MyStringRequest(params,headers, Request.Method.POST, url, success,
                fail, mContext);

        // Adding request to request queue
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(jsonReq);
    }



    /**
     * Static helpers that each send one POST to Public_Data.getServerDefaultUrl(). The "fnname" parameter picks the
     * server operation, and the other form fields are its arguments. Every helper works the same way:
     * it builds the form and a header map, wraps them in a MyStringRequest, sets the same retry
     * policy, and adds the request to the shared queue from Application. Each helper returns right
     * away. The result arrives only through listener or errorListener.
     */
    public static void CloseTicket(Context Con,
                                   Response.Listener<String> listener,
                                   Response.ErrorListener errorListener, String TID) {
        // Closes ticket TID with "closeticket", sending only the ticket id, device ID and stored
        // credentials.
        String url = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> h = new HashMap<>();
        params.put("fnname", "closeticket");
        params.put("username", SecureSharedData.getData(Con, "uname", ""));
        params.put("password", SecureSharedData.getData(Con, "upw", ""));
        params.put("TID", TID);
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        h.put("Accept-Encoding", "gzip");
        MyStringRequest MyRequest = new MyStringRequest(params, h, Request.Method.POST, url,
                listener, errorListener, Con);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        MyRequest.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(MyRequest);
    }

    /**
     * Lists tickets for the support side with "support_gettickets"; apart from the action name it
     * sends the same identity fields as GetTickets, without a status filter.
     */
    public static void GetSupportTickets(Context Con,
                                         Response.Listener<String> listener,
                                         Response.ErrorListener errorListener) {
        String url = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> h = new HashMap<>();
        params.put("fnname", "support_gettickets");
        params.put("username", SecureSharedData.getData(Con, "uname", ""));
        params.put("password", SecureSharedData.getData(Con, "upw", ""));
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        h.put("Accept-Encoding", "gzip");
        MyStringRequest MyRequest = new MyStringRequest(params, h, Request.Method.POST, url,
                listener, errorListener, Con);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        MyRequest.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(MyRequest);
    }


    /**
     * Support-side reply to ticket TID with "support_sendticketmessage_v2", carrying the text and
     * optional MediaUrl.
     */
    public static void SupportAnswerTicket(Context Con,
                                           Response.Listener<String> listener,
                                           Response.ErrorListener errorListener,
                                           String text,
                                           String TID,
                                           String MediaUrl) {

        String url = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> h = new HashMap<>();
        params.put("fnname", "support_sendticketmessage_v2");
        params.put("username", SecureSharedData.getData(Con, "uname", ""));
        params.put("password", SecureSharedData.getData(Con, "upw", ""));
        params.put("TID", TID);
        params.put("text", text);
        params.put("MediaUrl", MediaUrl);
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        h.put("Accept-Encoding", "gzip");
        MyStringRequest MyRequest = new MyStringRequest(params, h, Request.Method.POST, url,
                listener, errorListener, Con);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        MyRequest.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(MyRequest);
    }

    /**
     * Fetches a medal description with "getmedaldesc", sending the medal id as "MID" with no
     * credentials.
     */
    public static void GetMedalInfo(Context Con,
                                    Response.Listener<String> listener,
                                    Response.ErrorListener errorListener,
                                    String MID) {
        String url = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> h = new HashMap<>();
        params.put("fnname", "getmedaldesc");
        params.put("MID", MID);
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        h.put("Accept-Encoding", "gzip");
        MyStringRequest MyRequest = new MyStringRequest(params, h, Request.Method.POST, url,
                listener, errorListener, Con);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        MyRequest.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(MyRequest);
    }

    /**
     * Changes a sticker's status and price with "changestatussticker". status, sid and price are
     * sent as given text, so any number formatting is the caller's.
     */
    public static void ChangeStatusSticker(Context Con,
                                           Response.Listener<String> listener,
                                           Response.ErrorListener errorListener,
                                           String status,
                                           String sid,
                                           String price) {
        String url = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> h = new HashMap<>();
        params.put("fnname", "changestatussticker");
        params.put("status", status);
        params.put("sid", sid);
        params.put("price", price);
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(Con, "uname", ""));
        params.put("password", SecureSharedData.getData(Con, "upw", ""));
        h.put("Accept-Encoding", "gzip");
        MyStringRequest MyRequest = new MyStringRequest(params, h, Request.Method.POST, url,
                listener, errorListener, Con);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        MyRequest.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(MyRequest);
    }

    /**
     * Fetches the SKU list for the gold option with "getgoldensku". It sends the stored id as
     * "userid" (empty fallback) but no credentials.
     */
    public static void GetGoldenSKU(Context Con,
                                    Response.Listener<String> listener,
                                    Response.ErrorListener errorListener) {
        String url = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> h = new HashMap<>();
        params.put("fnname", "getgoldensku");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("userid", SecureSharedData.getData(Con, "MyID", ""));
        h.put("Accept-Encoding", "gzip");
        MyStringRequest MyRequest = new MyStringRequest(params, h, Request.Method.POST, url,
                listener, errorListener, Con);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        MyRequest.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(MyRequest);
    }

    /**
     * Fetches special tags with "getspecialtags". Besides identity fields it sends "Width", the x
     * of AppUtils2's displaySize, so the reply can depend on the screen width.
     */
    public static void GetSpecialTags(Activity Con,
                                      Response.Listener<String> listener,
                                      Response.ErrorListener errorListener) {
        String url = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> h = new HashMap<>();
        params.put("fnname", "getspecialtags");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("userid", SecureSharedData.getData(Con, "MyID", ""));
        params.put("username", SecureSharedData.getData(Con, "uname", ""));
        params.put("password", SecureSharedData.getData(Con, "upw", ""));
        // displaySize is read at call time from the AppUtils2 instance, so its value at that
        // moment is the one sent.
        params.put("Width", String.valueOf(AppUtils2.getInstance().displaySize.x));
        h.put("Accept-Encoding", "gzip");
        MyStringRequest MyRequest = new MyStringRequest(params, h, Request.Method.POST, url,
                listener, errorListener, Con);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        MyRequest.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(MyRequest);
    }


    /**
     * Fetches messages for the given Hashtags with "gethashtagmessages", sending the tags as one
     * string with no credentials.
     */
    public static void GetHashtagMessages(Context Con,
                                          Response.Listener<String> listener,
                                          Response.ErrorListener errorListener, String Hashtags) {
        String url = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> h = new HashMap<>();
        params.put("fnname", "gethashtagmessages");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("hashtags", Hashtags);
        h.put("Accept-Encoding", "gzip");
        MyStringRequest MyRequest = new MyStringRequest(params, h, Request.Method.POST, url,
                listener, errorListener, Con);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        MyRequest.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(MyRequest);
    }

    /**
     * Deletes group Gid with "deletegroup", sending the description Des under "reason".
     */
    public static void DeleteGroup(Context Con,
                                   Response.Listener<String> listener,
                                   Response.ErrorListener errorListener,
                                   String Gid, String Des) {
        String url = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> h = new HashMap<>();
        params.put("fnname", "deletegroup");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("GID", Gid);
        params.put("reason", Des);
        params.put("username", SecureSharedData.getData(Con, "uname", ""));
        params.put("password", SecureSharedData.getData(Con, "upw", ""));
        h.put("Accept-Encoding", "gzip");
        MyStringRequest MyRequest = new MyStringRequest(params, h, Request.Method.POST, url,
                listener, errorListener, Con);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        MyRequest.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(MyRequest);
    }

    /**
     * Channel counterpart of DeleteGroup, using "delete_chanel" with "CID" and "reason".
     */
    public static void DeleteChannel(Context Con,
                                     Response.Listener<String> listener,
                                     Response.ErrorListener errorListener,
                                     String Cid, String Des) {
        String url = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> h = new HashMap<>();
        params.put("fnname", "delete_chanel");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("CID", Cid);
        params.put("reason", Des);
        params.put("username", SecureSharedData.getData(Con, "uname", ""));
        params.put("password", SecureSharedData.getData(Con, "upw", ""));
        h.put("Accept-Encoding", "gzip");
        MyStringRequest MyRequest = new MyStringRequest(params, h, Request.Method.POST, url,
                listener, errorListener, Con);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        MyRequest.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(MyRequest);
    }

    /**
     * Saves study details with "setprofilestudy", sending grade and fstudy as given together with
     * the stored credentials.
     */
    public static void SetMaghtaAndReshte(Context Con,
                                          Response.Listener<String> listener,
                                          Response.ErrorListener errorListener,
                                          String grade,
                                          String fstudy) {
        String url = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> h = new HashMap<>();
        params.put("fnname", "setprofilestudy");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(Con, "uname", ""));
        params.put("password", SecureSharedData.getData(Con, "upw", ""));
        params.put("grade", grade);
        params.put("fstudy", fstudy);

        h.put("Accept-Encoding", "gzip");
        MyStringRequest MyRequest = new MyStringRequest(params, h, Request.Method.POST, url,
                listener, errorListener, Con);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        MyRequest.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(MyRequest);
    }

    /**
     * Sends a friends list with "setfriends"; friends is one string, so its list format is up to
     * the caller.
     */
    public static void SetFriends(Context Con,
                                  Response.Listener<String> listener,
                                  Response.ErrorListener errorListener,
                                  String friends) {
        String url = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> h = new HashMap<>();
        params.put("fnname", "setfriends");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(Con, "uname", ""));
        params.put("password", SecureSharedData.getData(Con, "upw", ""));
        params.put("friends", friends);
        h.put("Accept-Encoding", "gzip");
        MyStringRequest MyRequest = new MyStringRequest(params, h, Request.Method.POST, url,
                listener, errorListener, Con);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        MyRequest.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(MyRequest);
    }

    /**
     * Reports a chat request with "ReportChatRequest". Like Block_For_Chat, it first broadcasts
     * BlockAction.Block for UID on the block action, so the local block is signalled before, and
     * independently of, the server call.
     */
    public static void ReportChatRequest(Context Con,
                                         Response.Listener<String> listener,
                                         Response.ErrorListener errorListener,
                                         String UID,
                                         String reason) {
        Intent intent = new Intent("ir.melvono.baham.block");
        intent.putExtra("b_type", BlockAction.Block);
        intent.putExtra("b_user", UID + XMPPConfig.XMPPServerAddress);
        Con.sendBroadcast(intent);
        String url = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> h = new HashMap<>();
        params.put("fnname", "ReportChatRequest");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(Con, "uname", ""));
        params.put("password", SecureSharedData.getData(Con, "upw", ""));
        params.put("UID", UID);
        params.put("reasonid", reason);
        h.put("Accept-Encoding", "gzip");
        MyStringRequest MyRequest = new MyStringRequest(params, h, Request.Method.POST, url,
                listener, errorListener, Con);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        MyRequest.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(MyRequest);
    }

    /**
     * Sends a chat request to UID with "ChatRequest". IsChatting is an int sent as decimal text
     * under "chatting", and content is sent as given.
     */
    public static void SendChatRequest(Context Con,
                                       Response.Listener<String> listener,
                                       Response.ErrorListener errorListener,
                                       String UID,
                                       String content,
                                       int IsChatting
    ) {
        String url = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> h = new HashMap<>();
        params.put("fnname", "ChatRequest");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(Con, "uname", ""));
        params.put("password", SecureSharedData.getData(Con, "upw", ""));
        params.put("UID", UID);
        params.put("chatting", String.valueOf(IsChatting));
        params.put("content", content);
        // The "message" value is a localized app string resolved on the sending device, so its
        // language follows the sender's locale.
        params.put("message", Con.getString(R.string.NeedToUpdateForGiveChatRequest));
        h.put("Accept-Encoding", "gzip");
        MyStringRequest MyRequest = new MyStringRequest(params, h, Request.Method.POST, url,
                listener, errorListener, Con);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        MyRequest.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(MyRequest);
    }

    /**
     * Accepts a chat request from UID with "AcceptChatRequest". No broadcast is sent, unlike the
     * block and report paths.
     */
    public static void AcceptChatRequest(Context Con,
                                         Response.Listener<String> listener,
                                         Response.ErrorListener errorListener,
                                         String UID) {
        String url = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> h = new HashMap<>();
        params.put("fnname", "AcceptChatRequest");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(Con, "uname", ""));
        params.put("password", SecureSharedData.getData(Con, "upw", ""));
        params.put("UID", UID);
        h.put("Accept-Encoding", "gzip");
        MyStringRequest MyRequest = new MyStringRequest(params, h, Request.Method.POST, url,
                listener, errorListener, Con);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        MyRequest.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(MyRequest);
    }

    /**
     * Deletes one private message with "DeleteSinglePVMessage", sending MsgID as "MID" with the
     * stored credentials.
     */
    public static void DeleteSinglePVMessage(Context Con,
                                             Response.Listener<String> listener,
                                             Response.ErrorListener errorListener,
                                             String MsgID) {

        String url = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> h = new HashMap<>();
        params.put("fnname", "DeleteSinglePVMessage");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("MID", MsgID);
        params.put("username", SecureSharedData.getData(Con, "uname", ""));
        params.put("password", SecureSharedData.getData(Con, "upw", ""));
        h.put("Accept-Encoding", "gzip");
        MyStringRequest MyRequest = new MyStringRequest(params, h, Request.Method.POST, url,
                listener, errorListener, Con);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        MyRequest.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(MyRequest);
    }


    /**
     * Lists sticker categories with "getstickerscat", using only the device ID.
     */
    public static void GetStickersCat(Context Con,
                                      Response.Listener<String> listener,
                                      Response.ErrorListener errorListener) {
        String url = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> h = new HashMap<>();
        params.put("fnname", "getstickerscat");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        h.put("Accept-Encoding", "gzip");
        MyStringRequest MyRequest = new MyStringRequest(params, h, Request.Method.POST, url,
                listener, errorListener, Con);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        MyRequest.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(MyRequest);
    }

    /**
     * Lists group categories with "getgroupscat", using only the device ID.
     */
    public static void GetGroupsCat(Context Con,
                                    Response.Listener<String> listener,
                                    Response.ErrorListener errorListener) {
        String url = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> h = new HashMap<>();
        params.put("fnname", "getgroupscat");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        h.put("Accept-Encoding", "gzip");
        MyStringRequest MyRequest = new MyStringRequest(params, h, Request.Method.POST, url,
                listener, errorListener, Con);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        MyRequest.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(MyRequest);
    }

    /**
     * Lists channel categories with "chanel_cats", using only the device ID.
     */
    public static void GetChannelsCat(Context Con,
                                      Response.Listener<String> listener,
                                      Response.ErrorListener errorListener) {
        String url = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> h = new HashMap<>();
        params.put("fnname", "chanel_cats");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        h.put("Accept-Encoding", "gzip");
        MyStringRequest MyRequest = new MyStringRequest(params, h, Request.Method.POST, url,
                listener, errorListener, Con);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        MyRequest.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(MyRequest);
    }

    /**
     * Lists group names with "getgroupnames"; SetGroupNameStatus changes one entry of that list by
     * id.
     */
    public static void GetGroupNames(Context Con,
                                     Response.Listener<String> listener,
                                     Response.ErrorListener errorListener) {
        String url = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> h = new HashMap<>();
        params.put("fnname", "getgroupnames");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(Con, "uname", ""));
        params.put("password", SecureSharedData.getData(Con, "upw", ""));
        h.put("Accept-Encoding", "gzip");
        MyStringRequest MyRequest = new MyStringRequest(params, h, Request.Method.POST, url,
                listener, errorListener, Con);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        MyRequest.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(MyRequest);
    }

    /**
     * Sets a group name's status with "setgroupnamestatus". The int status is sent as decimal
     * text, so 1 becomes "1".
     */
    public static void SetGroupNameStatus(Context Con,
                                          Response.Listener<String> listener,
                                          Response.ErrorListener errorListener, String id, int status) {
        String url = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> h = new HashMap<>();
        params.put("fnname", "setgroupnamestatus");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("ID", id);
        params.put("Status", String.valueOf(status));
        params.put("username", SecureSharedData.getData(Con, "uname", ""));
        params.put("password", SecureSharedData.getData(Con, "upw", ""));

        h.put("Accept-Encoding", "gzip");
        MyStringRequest MyRequest = new MyStringRequest(params, h, Request.Method.POST, url,
                listener, errorListener, Con);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        MyRequest.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(MyRequest);
    }

    /**
     * Searches groups with "searchgroup", sending the text, the paging offset "start" and the
     * caller's stored id as "userid".
     */
    public static void SearchOnGroups(Context Con,
                                      Response.Listener<String> listener,
                                      Response.ErrorListener errorListener,
                                      String text,
                                      String start) {
        String url = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> h = new HashMap<>();
        params.put("fnname", "searchgroup");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("userid", SecureSharedData.getData(Con, "MyID", ""));
        params.put("username", SecureSharedData.getData(Con, "uname", ""));
        params.put("password", SecureSharedData.getData(Con, "upw", ""));
        params.put("text", text);
        params.put("start", start);
        h.put("Accept-Encoding", "gzip");
        MyStringRequest MyRequest = new MyStringRequest(params, h, Request.Method.POST, url,
                listener, errorListener, Con);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        MyRequest.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(MyRequest);
    }

    /**
     * Channel counterpart of SearchOnGroups, using "chanel_search" with the same field set.
     */
    public static void SearchOnChannels(Context Con,
                                        Response.Listener<String> listener,
                                        Response.ErrorListener errorListener,
                                        String text,
                                        String start) {
        String url = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> h = new HashMap<>();
        params.put("fnname", "chanel_search");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("userid", SecureSharedData.getData(Con, "MyID", ""));
        params.put("username", SecureSharedData.getData(Con, "uname", ""));
        params.put("password", SecureSharedData.getData(Con, "upw", ""));
        params.put("text", text);
        params.put("start", start);
        h.put("Accept-Encoding", "gzip");
        MyStringRequest MyRequest = new MyStringRequest(params, h, Request.Method.POST, url,
                listener, errorListener, Con);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        MyRequest.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(MyRequest);
    }

    /**
     * Loads a group profile with "getgroupprofile", sending gid as "GID" and start as the paging
     * offset, with no credentials.
     */
    public static void GetGroupInfo(Context Con,
                                    Response.Listener<String> listener,
                                    Response.ErrorListener errorListener,
                                    String gid,
                                    String start) {
        String url = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> h = new HashMap<>();
        params.put("fnname", "getgroupprofile");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("GID", gid);
        params.put("start", start);
        h.put("Accept-Encoding", "gzip");
        MyStringRequest MyRequest = new MyStringRequest(params, h, Request.Method.POST, url,
                listener, errorListener, Con);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        MyRequest.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(MyRequest);
    }








    /* Group Functions */
    public static void Get_moreGroupMembers(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String GID, String start) {
        // Pages through group members with "get_moreGroupMembers", sending GID and the offset
        // start, with no credentials.
        String url = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", "get_moreGroupMembers");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("GID", GID);
        params.put("start", start);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest request = new MyStringRequest(params, headers, Request.Method.POST, url, listener, errorListener, context);
        // The local constant only names the 17500 ms timeout; the policy built from it allows one
        // retry at 35 s.
        int MY_SOCKET_TIMEOUT_MS = 17500;
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(request);
    }

    /**
     * Adds a group manager with "GAddManager", sending GID and ManagerID. DeleteGroupManager sends
     * the same keys under "GRemoveManager".
     */
    public static void SetGroupManager(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String GID, String ManagerID) {
        String url = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", "GAddManager");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("GID", GID);
        params.put("ManagerID", ManagerID);
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest request = new MyStringRequest(params, headers, Request.Method.POST, url, listener, errorListener, context);
        int MY_SOCKET_TIMEOUT_MS = 17500;
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(request);
    }

    /**
     * Lists managers of group GID with "GManagersList", using the stored credentials.
     */
    public static void GetGroupManagers(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String GID) {
        String url = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", "GManagersList");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("GID", GID);
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest request = new MyStringRequest(params, headers, Request.Method.POST, url, listener, errorListener, context);
        int MY_SOCKET_TIMEOUT_MS = 17500;
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(request);
    }

    /**
     * Removes a group manager with "GRemoveManager", sending the same GID and ManagerID keys as
     * SetGroupManager.
     */
    public static void DeleteGroupManager(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String GID, String ManagerID) {
        String url = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", "GRemoveManager");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("GID", GID);
        params.put("ManagerID", ManagerID);
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest request = new MyStringRequest(params, headers, Request.Method.POST, url, listener, errorListener, context);
        int MY_SOCKET_TIMEOUT_MS = 17500;
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(request);
    }

    /* Channel_Function */

    public static void GetChannelInfo(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String CID) {
        // Loads a channel profile with "get_chanel_profile", sending only the channel id and
        // device ID.
        String url = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", "get_chanel_profile");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("CID", CID);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest request = new MyStringRequest(params, headers, Request.Method.POST, url, listener, errorListener, context);
        int MY_SOCKET_TIMEOUT_MS = 17500;
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(request);
    }

    /**
     * Adds a channel manager with "chanel_AddManager"; it is the channel counterpart of
     * SetGroupManager.
     */
    public static void SetChanelManager(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String CID, String ManagerID) {
        String url = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", "chanel_AddManager");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("CID", CID);
        params.put("ManagerID", ManagerID);
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest request = new MyStringRequest(params, headers, Request.Method.POST, url, listener, errorListener, context);
        int MY_SOCKET_TIMEOUT_MS = 17500;
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(request);
    }

    /**
     * Lists managers of channel CID with "chanel_ManagersList".
     */
    public static void GetChanelManagers(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String CID) {
        String url = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", "chanel_ManagersList");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("CID", CID);
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest request = new MyStringRequest(params, headers, Request.Method.POST, url, listener, errorListener, context);
        int MY_SOCKET_TIMEOUT_MS = 17500;
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(request);
    }

    /**
     * Removes a channel manager with "chanel_RemoveManager", sending the same keys as
     * SetChanelManager.
     */
    public static void DeleteChanelManager(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String CID, String ManagerID) {
        String url = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", "chanel_RemoveManager");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("CID", CID);
        params.put("ManagerID", ManagerID);
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest request = new MyStringRequest(params, headers, Request.Method.POST, url, listener, errorListener, context);
        int MY_SOCKET_TIMEOUT_MS = 17500;
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(request);
    }

    /**
     * Searches tags with "searchtag", sending the text and paging offset with no credentials.
     */
    public static void SearchOnTags(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String Txt, String start) {
        String url = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", "searchtag");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("text", Txt);
        params.put("start", start);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest request = new MyStringRequest(params, headers, Request.Method.POST, url, listener, errorListener, context);
        int MY_SOCKET_TIMEOUT_MS = 17500;
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(request);
    }

    /**
     * Fetches a group invite link with "GCreateLink". Regenerate is sent as given text, so the
     * caller decides its exact value.
     */
    public static void GetGroupLink(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String GID, String Regenerate) {
        String url = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", "GCreateLink");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        params.put("GID", GID);
        params.put("Regenerate", Regenerate);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest request = new MyStringRequest(params, headers, Request.Method.POST, url, listener, errorListener, context);
        int MY_SOCKET_TIMEOUT_MS = 17500;
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(request);
    }

    /**
     * Lists users blocked in a group with "GBlockList". The group id goes under lowercase "gid",
     * unlike the "GID" used by most group actions, and the int limit is sent as decimal text.
     */
    public static void GetGroupBlockList(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String GID, int limit, String search) {
        String url = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", "GBlockList");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        params.put("gid", GID);
        params.put("search", search);
        params.put("limit", String.valueOf(limit));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest request = new MyStringRequest(params, headers, Request.Method.POST, url, listener, errorListener, context);
        int MY_SOCKET_TIMEOUT_MS = 17500;
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(request);
    }

    /**
     * Unblocks blockuserid in group GID with "GUnblock", using the same "blockuserid" key as the
     * chat block actions.
     */
    public static void UnBlockUserFromGroup(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String GID, String blockuserid) {
        String url = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", "GUnblock");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        params.put("GID", GID);
        params.put("blockuserid", blockuserid);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest request = new MyStringRequest(params, headers, Request.Method.POST, url, listener, errorListener, context);
        int MY_SOCKET_TIMEOUT_MS = 17500;
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(request);
    }

    /**
     * Posts to a channel with "send_message_to_chanel_v2", carrying text, channel id, the local
     * message id as "CMID" and a sticker URL. SendMSG_OnChanel uses the same action to carry file
     * fields instead of a sticker.
     */
    public static void SendChanelMSG(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String msg, String CID, String CMID, String StickerUrl, Extra_Data extraData) {
        String url = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", "send_message_to_chanel_v2");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        params.put("Text", msg);
        params.put("CID", CID);
        params.put("CMID", CMID);
        params.put("Sticker", StickerUrl);
        // A null extraData is sent as an empty string rather than Gson's "null", and no "@V1"
        // prefix is added on this path.
        params.put("extra_data", extraData == null ? "" : new Gson().toJson(extraData));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest request = new MyStringRequest(params, headers, Request.Method.POST, url, listener, errorListener, context);
        int MY_SOCKET_TIMEOUT_MS = 17500;
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(request);
    }

    /**
     * Reports extra views for a channel with "chanel_support", sending ViewCount as "viewcount",
     * the channel as lowercase "cid" and a message.
     */
    public static void SetMoreViewForChanel(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String CID, String ViewCount, String message) {
        String url = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", "chanel_support");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("viewcount", ViewCount);
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        params.put("cid", CID);
        params.put("message", message);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest request = new MyStringRequest(params, headers, Request.Method.POST, url, listener, errorListener, context);
        int MY_SOCKET_TIMEOUT_MS = 17500;
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(request);
    }

    /**
     * Reports a channel with "chanel_report", sending the reporter's description as
     * "ReporterDesc".
     */
    public static void Report_Bad_Channel(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String CID, String ReporterDesc) {
        String url = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", "chanel_report");
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("CID", CID);
        params.put("ReporterDesc", ReporterDesc);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest request = new MyStringRequest(params, headers, Request.Method.POST, url, listener, errorListener, context);
        int MY_SOCKET_TIMEOUT_MS = 17500;
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(request);
    }

    /**
     * Deletes message MID from channel CID with "delete_channel_msg", using the stored
     * credentials.
     */
    public static void DeleteChannelMessage(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String MID, String CID) {
        String url = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", "delete_channel_msg");
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("CID", CID);
        params.put("MID", MID);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest request = new MyStringRequest(params, headers, Request.Method.POST, url, listener, errorListener, context);
        int MY_SOCKET_TIMEOUT_MS = 17500;
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(request);
    }

    /**
     * Sends user feedback with "Set_User_Opinion", including the stored id as "userid" with a "0"
     * fallback. Any exception during the build is dropped, and then no listener fires.
     */
    public static void SendIDEA(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String opinion) {
        try {
            String url = Public_Data.getServerDefaultUrl();
            Map<String, String> params = new HashMap<>();
            Map<String, String> headers = new HashMap<>();
            params.put("fnname", "Set_User_Opinion");
            params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
            params.put("userid", SecureSharedData.getData(context, "MyID", "0"));
            params.put("username", SecureSharedData.getData(context, "uname", ""));
            params.put("password", SecureSharedData.getData(context, "upw", ""));
            params.put("opinion", opinion);
            headers.put("Accept-Encoding", "gzip");
            MyStringRequest request = new MyStringRequest(params, headers, Request.Method.POST, url, listener, errorListener, context);
            int MY_SOCKET_TIMEOUT_MS = 17500;
            request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                    1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Application.getInstance().addToRequestQueue(request);
        } catch (Exception ignored) {
        }
    }

    /**
     * Fetches specials with "Specials", sending the display width from AppUtils2 as "Width". As in
     * SendIDEA, a failure while building is swallowed without a callback.
     */
    public static void GetSpecials(Activity context, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        try {
            String url = Public_Data.getServerDefaultUrl();
            Map<String, String> params = new HashMap<>();
            Map<String, String> headers = new HashMap<>();
            params.put("fnname", "Specials");
            params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
            params.put("Width", String.valueOf(AppUtils2.getInstance().displaySize.x));
            headers.put("Accept-Encoding", "gzip");
            MyStringRequest request = new MyStringRequest(params, headers, Request.Method.POST, url, listener, errorListener, context);
            int MY_SOCKET_TIMEOUT_MS = 17500;
            request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                    1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Application.getInstance().addToRequestQueue(request);
        } catch (Exception ignored) {
        }
    }

    /**
     * Identifies the device with "Who_Are_You_v2", sending only the device ID, so it works without
     * an account.
     */
    public static void Who_Are_You(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        String url = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", "Who_Are_You_v2");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest request = new MyStringRequest(params, headers, Request.Method.POST, url, listener, errorListener, context);
        int MY_SOCKET_TIMEOUT_MS = 17500;
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(request);
    }

    /**
     * Lists transactions with "get_transactions", using the username and password arguments rather
     * than stored values.
     */
    public static void GetTransactions(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String username, String password) {
        String url = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", "get_transactions");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", username);
        params.put("password", password);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest request = new MyStringRequest(params, headers, Request.Method.POST, url, listener, errorListener, context);
        int MY_SOCKET_TIMEOUT_MS = 17500;
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(request);
    }

    /**
     * Loads posts by id with "PostsByIds"; PostIds is one string whose list format is up to the
     * caller.
     */
    public static void GetLikedPosts(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String PostIds) {
        String url = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", "PostsByIds");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        params.put("PostIds", PostIds);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest request = new MyStringRequest(params, headers, Request.Method.POST, url, listener, errorListener, context);
        int MY_SOCKET_TIMEOUT_MS = 17500;
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(request);
    }

    /**
     * Submits a mobile number with the "check_account_mobile" action. Note that the method named
     * check_account_mobile below sends a different action.
     */
    public static void SendUserNumber(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String number) {
        String url = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", "check_account_mobile");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        params.put("mobile", number);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest request = new MyStringRequest(params, headers, Request.Method.POST, url, listener, errorListener, context);
        int MY_SOCKET_TIMEOUT_MS = 30000;
        // This call uses a 30 s timeout and zero retries, so the number is posted once and a
        // timeout goes straight to errorListener after 30 s.
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(request);
    }

    /**
     * Confirms the account with "confirm_account", sending the code under "number" and the stored
     * invite code with a "0" fallback.
     */
    public static void Confirm_Account(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String code) {
        String url = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", "confirm_account");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));

        params.put("number", code);
        params.put("InviteCode", SecureSharedData.getData(context, "InviteCode", "0"));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest request = new MyStringRequest(params, headers, Request.Method.POST, url, listener, errorListener, context);
        int MY_SOCKET_TIMEOUT_MS = 17500;
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(request);
    }


    /**
     * Each method posts a form to Public_Data.getServerDefaultUrl(), and the "fnname" field picks the server action.
     * Results and failures come back only through the given Volley listeners, on the queue held by
     * Application.
     */
    public static void Recover_Account(Context context, Response.Listener<String> Listener, Response.ErrorListener ErrorListener, String mobile, String pw) {
        // Recovers an account with "recover_account". The username is sent empty, pw goes as
        // "newpwd", and the mobile argument goes under "number". The "mobile" key instead carries
        // the value Public_Function.getMyPhoneNumber returns for this device, so the two phone
        // fields come from different sources.
        String webAddress = Public_Data.getServerDefaultUrl();
        Map<String, String> mrequesParams = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        mrequesParams.put("fnname", "recover_account");
        mrequesParams.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        mrequesParams.put("username", "");
        mrequesParams.put("newpwd", pw);
        mrequesParams.put("number", mobile);
        mrequesParams.put("mobile", Public_Function.getMyPhoneNumber(context));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest postrRequest = new MyStringRequest(mrequesParams, headers, Request.Method.POST, webAddress, Listener, ErrorListener, context);
        postrRequest.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(postrRequest);
    }
    /**
     * Fetches the caller's invite code with "get_my_invite_code", using the stored credentials.
     */
    public static void getInviteCode(Context context, Response.Listener<String> Listener, Response.ErrorListener ErrorListener) {
        String webAddress = Public_Data.getServerDefaultUrl();
        Map<String, String> mrequesParams = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        mrequesParams.put("fnname", "get_my_invite_code");
        mrequesParams.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        mrequesParams.put("username", SecureSharedData.getData(context, "uname", ""));
        mrequesParams.put("password", SecureSharedData.getData(context, "upw", ""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest postrRequest = new MyStringRequest(mrequesParams, headers, Request.Method.POST, webAddress, Listener, ErrorListener, context);
        postrRequest.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(postrRequest);
    }
    /**
     * Edits a group with "EGroups_v2", sending the public flag, id, name, description and MediaUrl
     * as given.
     */
    public static void EditGroup(Context context, Response.Listener<String> Listener, Response.ErrorListener ErrorListener,
                                 String GPublic, String G_ID, String GName, String Desc, String MediaUrl) {
        String webAddress = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<String, String>();
        // The header map stays empty, so no Accept-Encoding header is added for this request.
        HashMap<String, String> headers = new HashMap<String, String>();
        params.put("fnname", "EGroups_v2");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        params.put("GPublic", GPublic);
        params.put("GID", G_ID);
        params.put("GName", GName);
        params.put("Desc", Desc);
        params.put("MediaUrl", MediaUrl);
        MyStringRequest postrRequest = new MyStringRequest(params, headers, Request.Method.POST, webAddress, Listener, ErrorListener, context);
        postrRequest.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(postrRequest);
    }
    /**
     * Sends a group message either as a broadcast packet or over HTTP. The extra data is
     * serialized once, so both routes carry the same text. When AppSchedulers reports G_ID as a
     * MUC room, a GroupPacket is broadcast to this app's own group manager and the listeners are
     * never called. Otherwise the fields go out as "sendGmessage_v2".
     */
    public static void SendMSG_OnGroup(Context context, Response.Listener<String> Listener, Response.ErrorListener ErrorListener,
                                       String G_ID, String GM_ID, List<String> Members, String Text, String F_Name, String F_Lenght
            , String F_Size, String MediaPath, String Sticker, Extra_Data mExtra_Data) {
        // Extra_data stays an empty string when mExtra_Data is null, unlike SendPrivateMessage,
        // where Gson would write "null".
        String Extra_data = "";
        if (mExtra_Data != null) {
            Gson gson = new Gson();
            Extra_data = gson.toJson(mExtra_Data);
            // extra data without a reply username is sent with the "@V1" prefix
            if (mExtra_Data.getReply_Username() == null) {
                // Example: JSON {"a":1} with no reply username is sent as @V1{"a":1}; with a reply
                // username it stays {"a":1}.
                Extra_data = "@V1" + Extra_data;
            }
        }
        // The room check decides the route; the Members list is not used on either route.
        if (AppSchedulers.INSTANCE.isMucRoom(G_ID)) {
            GroupPacket mPacket = new GroupPacket(GroupPacketAction.SendMessage);
            mPacket.setGID(G_ID);
            mPacket.setMText(Text);
            // GM_ID must be numeric text: "12" becomes 12L, while an empty or non-numeric value
            // throws NumberFormatException before anything is broadcast.
            mPacket.setMID(Long.valueOf(GM_ID));
            mPacket.setFTitle(F_Name);
            // An empty F_Lenght skips setFLenght, so the packet keeps its default length; the HTTP
            // route instead sends the text as given.
            if (F_Lenght.length() > 0)
                mPacket.setFLenght(Long.valueOf(F_Lenght));
            mPacket.setFSize(F_Size);
            mPacket.setMPic(MediaPath);
            mPacket.setSticker(Sticker);
            mPacket.setExtra_data(Extra_data);
            // The packet's JID is the group id joined directly to XMPPConfig.MUCAddress.
            mPacket.setJID(G_ID + XMPPConfig.MUCAddress);
            // This needs a numeric MyID in storage: the "" fallback would make Long.valueOf throw
            // NumberFormatException.
            mPacket.setMOwnerID(Long.valueOf(SecureSharedData.getData(context, "MyID", "")));
            mPacket.setMOwnerPic(SecureSharedData.getData(context, "MyPic", ""));
            mPacket.setMOwnerName(SecureSharedData.getData(context, "uname", ""));
            Intent Intent_ManageGroup = new Intent("ir.melvono.baham.ManageGroup");
            // setPackage keeps the broadcast inside this app, so only its own receiver for
            // "ir.melvono.baham.ManageGroup" gets the packet.
            Intent_ManageGroup.setPackage(context.getPackageName());
            Intent_ManageGroup.putExtra("Data", mPacket);
            // The method ends after this broadcast, so Listener and ErrorListener are not invoked
            // on the MUC route.
            context.sendBroadcast(Intent_ManageGroup);
        } else {
            String webAddress = Public_Data.getServerDefaultUrl();
            Map<String, String> mrequesParams = new HashMap<String, String>();
            Map<String, String> headers = new HashMap<String, String>();
            // On the HTTP route the file fields use the lowercase keys "ftitle", "flenght" and
            // "fsize", and the group message id goes as "GMID".
            mrequesParams.put("fnname", "sendGmessage_v2");
            mrequesParams.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
            mrequesParams.put("username", SecureSharedData.getData(context, "uname", ""));
            mrequesParams.put("password", SecureSharedData.getData(context, "upw", ""));
            mrequesParams.put("Text", Text);
            mrequesParams.put("GID", G_ID);
            mrequesParams.put("GMID", GM_ID);
            mrequesParams.put("ftitle", F_Name);
            mrequesParams.put("flenght", F_Lenght);
            mrequesParams.put("fsize", F_Size);
            mrequesParams.put("Sticker", Sticker);
            mrequesParams.put("MediaUrl", MediaPath);
            mrequesParams.put("extra_data", Extra_data);
            headers.put("Accept-Encoding", "gzip");
            MyStringRequest postrRequest = new MyStringRequest(mrequesParams, headers, Request.Method.POST, webAddress, Listener, ErrorListener, context);
            postrRequest.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
            Application.getInstance().addToRequestQueue(postrRequest);
        }
    }
    /**
     * Edits a channel with "chanel_edit_v2", sending id, name, description, link as "CLink" and
     * MediaUrl as given.
     */
    public static void Edit_Chanel(Context context, Response.Listener<String> Listener, Response.ErrorListener ErrorListener,
                                   String CID, String CName, String Desc, String CLink, String MediaUrl) {
        String webAddress = Public_Data.getServerDefaultUrl();
        Map<String, String> mrequesParams = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        mrequesParams.put("fnname", "chanel_edit_v2");
        mrequesParams.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        mrequesParams.put("username", SecureSharedData.getData(context, "uname", ""));
        mrequesParams.put("password", SecureSharedData.getData(context, "upw", ""));
        mrequesParams.put("CID", CID);
        mrequesParams.put("CName", CName);
        mrequesParams.put("Desc", Desc);
        mrequesParams.put("CLink", CLink);
        mrequesParams.put("MediaUrl", MediaUrl);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest postrRequest = new MyStringRequest(mrequesParams, headers, Request.Method.POST, webAddress, Listener, ErrorListener, context);
        postrRequest.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(postrRequest);
    }
    /**
     * Posts a file message to a channel with the same "send_message_to_chanel_v2" action as
     * SendChanelMSG. This variant sends file title, size, length and MediaUrl and omits the
     * Sticker key.
     */
    public static void SendMSG_OnChanel(Context context, Response.Listener<String> Listener, Response.ErrorListener ErrorListener,
                                        String CID, String CM_ID, String Text, String F_Name, String F_Lenght, String F_Size, String MediaPath
            , Extra_Data mExtra_Data) {
        String webAddress = Public_Data.getServerDefaultUrl();
        Map<String, String> mrequesParams = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        mrequesParams.put("fnname", "send_message_to_chanel_v2");
        mrequesParams.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        mrequesParams.put("username", SecureSharedData.getData(context, "uname", ""));
        mrequesParams.put("password", SecureSharedData.getData(context, "upw", ""));
        mrequesParams.put("Text", Text);
        mrequesParams.put("CID", CID);
        mrequesParams.put("CMID", CM_ID);
        mrequesParams.put("ftitle", F_Name);
        mrequesParams.put("fsize", F_Size);
        mrequesParams.put("flenght", F_Lenght);
        mrequesParams.put("MediaUrl", MediaPath);
        // A null mExtra_Data yields an empty string, and no "@V1" prefix is added on this channel
        // path.
        String Extra_data = "";
        if (mExtra_Data != null) {
            Gson gson = new Gson();
            Extra_data = gson.toJson(mExtra_Data);
        }
        mrequesParams.put("extra_data", Extra_data);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest postrRequest = new MyStringRequest(mrequesParams, headers, Request.Method.POST, webAddress, Listener, ErrorListener, context);
        postrRequest.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(postrRequest);
    }
    /**
     * Sets the profile cover with "usercover_v2", sending the already-uploaded MediaUrl as given.
     */
    public static void SendUserCover(Context context, Response.Listener<String> Listener, Response.ErrorListener ErrorListener, String MediaUrl) {
        String webAddress = Public_Data.getServerDefaultUrl();
        Map<String, String> mrequesParams = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        mrequesParams.put("fnname", "usercover_v2");
        mrequesParams.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        mrequesParams.put("username", SecureSharedData.getData(context, "uname", ""));
        mrequesParams.put("password", SecureSharedData.getData(context, "upw", ""));
        mrequesParams.put("MediaUrl", MediaUrl);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest postrRequest = new MyStringRequest(mrequesParams, headers, Request.Method.POST, webAddress, Listener, ErrorListener, context);
        postrRequest.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(postrRequest);
    }
    /**
     * Sets the profile picture with "uploadfile_v2"; only the MediaUrl travels, so the file must
     * already be uploaded.
     */
    public static void SendUserProfilePic(Context context, Response.Listener<String> Listener, Response.ErrorListener ErrorListener, String MediaUrl) {
        String webAddress = Public_Data.getServerDefaultUrl();
        Map<String, String> mrequesParams = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        mrequesParams.put("fnname", "uploadfile_v2");
        mrequesParams.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        mrequesParams.put("username", SecureSharedData.getData(context, "uname", ""));
        mrequesParams.put("password", SecureSharedData.getData(context, "upw", ""));
        mrequesParams.put("MediaUrl", MediaUrl);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest postrRequest = new MyStringRequest(mrequesParams, headers, Request.Method.POST, webAddress, Listener, ErrorListener, context);
        postrRequest.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(postrRequest);
    }
    /**
     * Sends a private file message with the same routing test as SendPrivateMessage. XMPP users
     * get a broadcast PV_Message with file fields, and no listener is called. Others get an HTTP
     * "sendpmessage_v2" request.
     */
    public static void SendPic_OnPV(Context context, Response.Listener<String> Listener, Response.ErrorListener ErrorListener,
                                    String M_ID, String UID, String Text
            , String F_Name, String F_Lenght, String F_Size, String MediaPath, Extra_Data mExtra_Data) {
        if (XMPPUserCheck.isXMPPUser(context, UID) == 1) {//XMPP
            Logger.log("XMPPChat");
            PV_Message m = new PV_Message();
            m.setUID(SecureSharedData.getData(context, "MyID", ""));
            m.setUPic(SecureSharedData.getData(context, "MyPic", ""));
            m.setUName(SecureSharedData.getData(context, "uname", ""));
            m.setMessage(Text);
            // M_ID is already a String, so String.valueOf returns it as is; a null M_ID becomes
            // the text "null".
            m.setMID(String.valueOf(M_ID));
            Gson gson = new Gson();
            // On this route a null mExtra_Data is written by Gson as "null", and no "@V1" prefix
            // is added, unlike the HTTP route below.
            m.setExtra_data(gson.toJson(mExtra_Data));
            m.setFTitle(F_Name);
            m.setFLenght(F_Lenght);
            m.setFSize(F_Size);
            m.setMPic(MediaPath);
            Intent IntentSendMsg = new Intent("ir.melvono.baham.sendmessage");
            IntentSendMsg.setPackage(context.getPackageName());
            IntentSendMsg.putExtra("b_body", m);
            IntentSendMsg.putExtra("b_type", XMPPMessageType.Chat);
            IntentSendMsg.putExtra("b_to", UID + XMPPConfig.XMPPServerAddress);
            context.sendBroadcast(IntentSendMsg);
            AppUtils2.getDebugLogger().log("Send XMPP FMSG To " + UID);
        } else {//HTTP
            Logger.log("HTTPChat");
            String webAddress = Public_Data.getServerDefaultUrl();
            Map<String, String> mrequesParams = new HashMap<String, String>();
            Map<String, String> headers = new HashMap<String, String>();
            String Extra_data = "";
            if (mExtra_Data != null) {
                Gson gson = new Gson();
                Extra_data = gson.toJson(mExtra_Data);
                // Only the HTTP route marks extra data that has no reply username with "@V1",
                // matching SendMSG_OnGroup.
                if (mExtra_Data.getReply_Username() == null) {
                    Extra_data = "@V1" + Extra_data;
                }
            }
            mrequesParams.put("fnname", "sendpmessage_v2");
            mrequesParams.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
            mrequesParams.put("username", SecureSharedData.getData(context, "uname", ""));
            mrequesParams.put("password", SecureSharedData.getData(context, "upw", ""));
            mrequesParams.put("Text", Text);
            // "ID" is the recipient UID and "MID" the caller's local message id, the same keys
            // SendPrivateMessage uses.
            mrequesParams.put("ID", UID);
            mrequesParams.put("MID", M_ID);
            mrequesParams.put("ftitle", F_Name);
            mrequesParams.put("extra_data", Extra_data);
            mrequesParams.put("flenght", F_Lenght);
            mrequesParams.put("fsize", F_Size);
            mrequesParams.put("MediaUrl", MediaPath);
            headers.put("Accept-Encoding", "gzip");
            MyStringRequest postrRequest = new MyStringRequest(mrequesParams, headers, Request.Method.POST, webAddress, Listener, ErrorListener, context);
            postrRequest.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
            Application.getInstance().addToRequestQueue(postrRequest);
            // The log line is written after queueing, unlike SendPrivateMessage, which logs before
            // queueing.
            AppUtils2.getDebugLogger().log("Send HTTP FMSG To " + UID);
        }
    }
    /**
     * Marks the caller offline with "set_offline_status", sending only identity fields.
     */
    public static void set_offline_status(Context context, Response.Listener<String> Listener, Response.ErrorListener ErrorListener) {
        String webAddress = Public_Data.getServerDefaultUrl();
        Map<String, String> mrequesParams = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        mrequesParams.put("fnname", "set_offline_status");
        mrequesParams.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        mrequesParams.put("username", SecureSharedData.getData(context, "uname", ""));
        mrequesParams.put("password", SecureSharedData.getData(context, "upw", ""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest postrRequest = new MyStringRequest(mrequesParams, headers, Request.Method.POST, webAddress, Listener, ErrorListener, context);
        postrRequest.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(postrRequest);
    }
    /**
     * Reads another user's online status with "get_user_status", sending UID as "userid".
     */
    public static void get_user_status(Context context, Response.Listener<String> Listener, Response.ErrorListener ErrorListener, String UID) {
        String webAddress = Public_Data.getServerDefaultUrl();
        Map<String, String> mrequesParams = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        mrequesParams.put("fnname", "get_user_status");
        mrequesParams.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        mrequesParams.put("username", SecureSharedData.getData(context, "uname", ""));
        mrequesParams.put("password", SecureSharedData.getData(context, "upw", ""));
        mrequesParams.put("userid", UID);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest postrRequest = new MyStringRequest(mrequesParams, headers, Request.Method.POST, webAddress, Listener, ErrorListener, context);
        postrRequest.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(postrRequest);
    }
    /**
     * Despite its name, this sends the action "get_confirmation" with ResType as "Type". It uses a
     * 30 s timeout and zero retries, so the request goes out exactly once.
     */
    public static void check_account_mobile(Context context, Response.Listener<String> Listener, Response.ErrorListener ErrorListener, String ResType) {
        String webAddress = Public_Data.getServerDefaultUrl();
        Map<String, String> mrequesParams = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        mrequesParams.put("fnname", "get_confirmation");
        mrequesParams.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        mrequesParams.put("username", SecureSharedData.getData(context, "uname", ""));
        mrequesParams.put("password", SecureSharedData.getData(context, "upw", ""));
        mrequesParams.put("Type", ResType);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest postrRequest = new MyStringRequest(mrequesParams, headers, Request.Method.POST, webAddress, Listener, ErrorListener, context);
        postrRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        Application.getInstance().addToRequestQueue(postrRequest);
    }
    /**
     * Deletes the account with "delete_account", sending the confirmation code under "number", the
     * same key Confirm_Account uses.
     */
    public static void delete_account(Context context, Response.Listener<String> Listener, Response.ErrorListener ErrorListener, String code) {
        String webAddress = Public_Data.getServerDefaultUrl();
        Map<String, String> mrequesParams = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        mrequesParams.put("fnname", "delete_account");
        mrequesParams.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        mrequesParams.put("username", SecureSharedData.getData(context, "uname", ""));
        mrequesParams.put("password", SecureSharedData.getData(context, "upw", ""));
        mrequesParams.put("number", code);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest postrRequest = new MyStringRequest(mrequesParams, headers, Request.Method.POST, webAddress, Listener, ErrorListener, context);
        postrRequest.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(postrRequest);
    }
    /**
     * Sends one group id as "GID" with the stored credentials. Any exception while building is
     * caught and dropped, and then neither listener fires.
     */
    public static void Group_Set_as_Fave(Context context, Response.Listener<String> Listener, Response.ErrorListener ErrorListener, String Gid) {
        try {
            String webAddress = Public_Data.getServerDefaultUrl();
            Map<String, String> mrequesParams = new HashMap<String, String>();
            Map<String, String> headers = new HashMap<String, String>();
            // The action name sent here is "group_remove_as_fave": the server's favourite toggle.
            mrequesParams.put("fnname", "group_remove_as_fave");
            mrequesParams.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
            mrequesParams.put("username", SecureSharedData.getData(context, "uname", ""));
            mrequesParams.put("password", SecureSharedData.getData(context, "upw", ""));
            mrequesParams.put("GID", Gid);
            headers.put("Accept-Encoding", "gzip");
            MyStringRequest postrRequest = new MyStringRequest(mrequesParams, headers, Request.Method.POST, webAddress, Listener, ErrorListener, context);
            postrRequest.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
            Application.getInstance().addToRequestQueue(postrRequest);
        } catch (Exception e) {
        }
    }
    /**
     * Publishes a video post with the same "sendmessage_v2" action as Send_Message. The UID
     * argument is sent as "pageid", MediaUrl is always empty, and VTime is added as "VideoTime".
     */
    public static void Send_VideoMessage(Context context, Response.Listener<String> Listener, Response.ErrorListener ErrorListener, String Text, String UID, String VideoName, String VTime, String VStatus, int Scope) {
        String webAddress = Public_Data.getServerDefaultUrl();
        Map<String, String> mrequesParams = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        mrequesParams.put("fnname", "sendmessage_v2");
        mrequesParams.put("message", Text);
        mrequesParams.put("pageid", UID);
        mrequesParams.put("movie", VideoName);
        mrequesParams.put("MediaUrl", "");
        mrequesParams.put("CStatus", VStatus);
        mrequesParams.put("VideoTime", VTime);
        mrequesParams.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        mrequesParams.put("username", SecureSharedData.getData(context, "uname", ""));
        mrequesParams.put("password", SecureSharedData.getData(context, "upw", ""));
        mrequesParams.put("scope", String.valueOf(Scope));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest postrRequest = new MyStringRequest(mrequesParams, headers, Request.Method.POST, webAddress, Listener, ErrorListener, context);
        postrRequest.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(postrRequest);
    }
    /**
     * Confirms posts with "confirm_posts", sending PostsID as "PostIDs" in whatever list format
     * the caller built. Build failures are swallowed without a callback.
     */
    public static void SendAcceptedPosts(Context context, Response.Listener<String> Listener, Response.ErrorListener ErrorListener, String PostsID) {
        try {
            String webAddress = Public_Data.getServerDefaultUrl();
            Map<String, String> mrequesParams = new HashMap<String, String>();
            Map<String, String> headers = new HashMap<String, String>();
            mrequesParams.put("fnname", "confirm_posts");
            mrequesParams.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
            mrequesParams.put("username", SecureSharedData.getData(context, "uname", ""));
            mrequesParams.put("password", SecureSharedData.getData(context, "upw", ""));
            mrequesParams.put("PostIDs", PostsID);
            headers.put("Accept-Encoding", "gzip");
            MyStringRequest postrRequest = new MyStringRequest(mrequesParams, headers, Request.Method.POST, webAddress, Listener, ErrorListener, context);
            postrRequest.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
            Application.getInstance().addToRequestQueue(postrRequest);
        } catch (Exception e) {
        }
    }
    /**
     * Lists posts with a bad score with "get_bad_score_posts", using identity fields only.
     * GetRemainedPosts asks for their count.
     */
    public static void GetBadScorePosts(Context context, Response.Listener<String> Listener, Response.ErrorListener ErrorListener) {
        try {
            String webAddress = Public_Data.getServerDefaultUrl();
            Map<String, String> mrequesParams = new HashMap<String, String>();
            Map<String, String> headers = new HashMap<String, String>();
            mrequesParams.put("fnname", "get_bad_score_posts");
            mrequesParams.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
            mrequesParams.put("username", SecureSharedData.getData(context, "uname", ""));
            mrequesParams.put("password", SecureSharedData.getData(context, "upw", ""));
            headers.put("Accept-Encoding", "gzip");
            MyStringRequest postrRequest = new MyStringRequest(mrequesParams, headers, Request.Method.POST, webAddress, Listener, ErrorListener, context);
            postrRequest.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
            Application.getInstance().addToRequestQueue(postrRequest);
        } catch (Exception e) {
        }
    }
    /**
     * Asks for the count of bad-score posts with "get_bad_score_posts_count", using the same
     * fields as GetBadScorePosts.
     */
    public static void GetRemainedPosts(Context context, Response.Listener<String> Listener, Response.ErrorListener ErrorListener) {
        try {
            String webAddress = Public_Data.getServerDefaultUrl();
            Map<String, String> mrequesParams = new HashMap<String, String>();
            Map<String, String> headers = new HashMap<String, String>();
            mrequesParams.put("fnname", "get_bad_score_posts_count");
            mrequesParams.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
            mrequesParams.put("username", SecureSharedData.getData(context, "uname", ""));
            mrequesParams.put("password", SecureSharedData.getData(context, "upw", ""));
            headers.put("Accept-Encoding", "gzip");
            MyStringRequest postrRequest = new MyStringRequest(mrequesParams, headers, Request.Method.POST, webAddress, Listener, ErrorListener, context);
            postrRequest.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
            Application.getInstance().addToRequestQueue(postrRequest);
        } catch (Exception e) {
        }
    }

    /**
     * Builds every request for one backend that receives all calls at Public_Data.getServerDefaultUrl(). Each method
     * names the server function in the "fnname" field, posts form parameters through MyStringRequest
     * and adds the request to the shared queue in Application. Results and failures reach the caller
     * only through the listener and errorListener passed in. No method returns a value.
     */

    /*region GROUP ****/

    public static void Create_Group(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String Public, String Members, String GroupName,String linkfile) {
        // Creates a group with "CGroups": the public flag as "GPublic", members as one "GMembers"
        // string, the name and MediaUrl. A build failure is swallowed and no listener fires.
        try {
            String URL = Public_Data.getServerDefaultUrl();
            Map<String, String> params = new HashMap<>();
            Map<String, String> header = new HashMap<>();
            params.put("fnname", "CGroups");
            params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
            params.put("username", SecureSharedData.getData(context, "uname", ""));
            params.put("password", SecureSharedData.getData(context, "upw", ""));
            params.put("GPublic", Public);
            params.put("GMembers", Members);
            params.put("GName", GroupName);
            params.put("MediaUrl", linkfile);
            header.put("Accept-Encoding", "gzip");
            MyStringRequest req = new MyStringRequest(params, header, Request.Method.POST, URL, listener, errorListener, context);
            // Adding String request to request queue
            req.setRetryPolicy(new DefaultRetryPolicy(
                    17500,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Application.getInstance().addToRequestQueue(req);
        } catch (final Exception e) {

        }

    }

    /**
     * Creates a channel with "create_chanel". The Id argument is sent as the channel link "CLink",
     * not as an id, and linkfile as "MediaUrl".
     */
    public static void Create_Channel(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String Id, String Members, String GroupName,String linkfile) {
        try {
            String URL = Public_Data.getServerDefaultUrl();
            Map<String, String> params = new HashMap<>();
            Map<String, String> header = new HashMap<>();


            params.put("fnname", "create_chanel");
            params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
            params.put("username", SecureSharedData.getData(context, "uname", ""));
            params.put("password", SecureSharedData.getData(context, "upw", ""));
            params.put("CLink", Id);
            params.put("CMembers", Members);
            params.put("CName", GroupName);
            params.put("MediaUrl", linkfile);
            header.put("Accept-Encoding", "gzip");
            MyStringRequest req = new MyStringRequest(params, header, Request.Method.POST, URL, listener, errorListener, context);
            // Adding String request to request queue
            req.setRetryPolicy(new DefaultRetryPolicy(
                    17500,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Application.getInstance().addToRequestQueue(req);
        } catch (final Exception e) {

        }

    }

    /**
     * Reports extra views for a group with "group_support", sending viewCoun as "viewcount",
     * lowercase "gid" and a message; it is the group counterpart of SetMoreViewForChanel.
     */
    public static void SetMoreViewForGroup(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String gid, String viewCoun, String MyMessage) {

        String URL = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();

        params.put("fnname", "group_support");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("viewcount", viewCoun);
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        params.put("gid", gid);
        params.put("message", MyMessage);

        header.put("Accept-Encoding", "gzip");
        MyStringRequest req = new MyStringRequest(params, header, Request.Method.POST, URL, listener, errorListener, context);
        // Adding String request to request queue
        req.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(req);

    }

    /**
     * Reports group gid with "report_group", sending Reason under "reason".
     */
    public static void ReportGroup(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String gid, String Reason) {

        String URL = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();

        params.put("fnname", "report_group");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        params.put("gid", gid);
        params.put("reason", Reason);

        header.put("Accept-Encoding", "gzip");
        MyStringRequest req = new MyStringRequest(params, header, Request.Method.POST, URL, listener, errorListener, context);
        // Adding String request to request queue
        req.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(req);
    }

    /**
     * Lists group reports with "get_groups_report", using the stored credentials.
     */
    public static void GetGroupsReport(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        String URL = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();

        params.put("fnname", "get_groups_report");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));

        header.put("Accept-Encoding", "gzip");
        MyStringRequest req = new MyStringRequest(params, header, Request.Method.POST, URL, listener, errorListener, context);
        // Adding String request to request queue
        req.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(req);
    }

    /**
     * Updates one group report with "set_groups_report_status", sending rid as "report_id".
     */
    public static void SetGroupReportStatus(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String rid) {

        String URL = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();

        params.put("fnname", "set_groups_report_status");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        params.put("report_id", rid);

        header.put("Accept-Encoding", "gzip");
        MyStringRequest req = new MyStringRequest(params, header, Request.Method.POST, URL, listener, errorListener, context);
        // Adding String request to request queue
        req.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(req);
    }

    /*end REGION GROUP****/

    /*region Channel ****/

    public static void GetChannelReport(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        // Lists channel reports with "get_channels_report", using the stored credentials.
        String URL = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();

        params.put("fnname", "get_channels_report");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));

        header.put("Accept-Encoding", "gzip");
        MyStringRequest req = new MyStringRequest(params, header, Request.Method.POST, URL, listener, errorListener, context);
        // Adding String request to request queue
        req.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(req);
    }

    /**
     * Updates a channel report with "set_channel_report_status". The rid argument is sent as
     * "channel_id", not as a report id key.
     */
    public static void SetChannelReportStatus(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String rid) {

        String URL = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();

        params.put("fnname", "set_channel_report_status");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        params.put("channel_id", rid);

        header.put("Accept-Encoding", "gzip");
        MyStringRequest req = new MyStringRequest(params, header, Request.Method.POST, URL, listener, errorListener, context);
        // Adding String request to request queue
        req.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(req);
    }

    /**
     * end REGION Channel
     **/


    /*region MEDAL */
    public static void GetMedalsList(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        // Lists top-level medals with "get_all_medals" and no "id" key; GetMedalChildList uses the
        // same action with an "id".
        String URL = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();

        params.put("fnname", "get_all_medals");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));

        header.put("Accept-Encoding", "gzip");
        MyStringRequest req = new MyStringRequest(params, header, Request.Method.POST, URL, listener, errorListener, context);
        // Adding String request to request queue
        req.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(req);
    }

    /**
     * Same action as GetMedalsList, but parentID is sent as "id", so the request names a parent
     * medal.
     */
    public static void GetMedalChildList(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String parentID) {

        String URL = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();

        params.put("fnname", "get_all_medals");
        params.put("id", parentID);
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));

        header.put("Accept-Encoding", "gzip");
        MyStringRequest req = new MyStringRequest(params, header, Request.Method.POST, URL, listener, errorListener, context);
        // Adding String request to request queue
        req.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(req);
    }

    /**
     * Buys a medal with "buy_medal"; the parentID argument is sent as the medal "id".
     */
    public static void BuyMedal(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String parentID) {

        String URL = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();

        params.put("fnname", "buy_medal");
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        params.put("id", parentID);
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));

        header.put("Accept-Encoding", "gzip");
        MyStringRequest req = new MyStringRequest(params, header, Request.Method.POST, URL, listener, errorListener, context);
        // Adding String request to request queue
        req.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(req);
    }

    /**
     * Fetches medal details with "get_medal_detail". The id argument goes under the key
     * "medalname", and no credentials are sent.
     */
    public static void Get_MedalDetail(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String id) {

        String URL = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();

        params.put("fnname", "get_medal_detail");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("medalname", id);

        header.put("Accept-Encoding", "gzip");
        MyStringRequest req = new MyStringRequest(params, header, Request.Method.POST, URL, listener, errorListener, context);
        // Adding String request to request queue
        req.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(req);
    }

    /**
     * Lists top users for a medal with "get_medal_topusers". The stored id is sent twice, under
     * both "UserID" and "userid", with the medal as "medal_id".
     */
    public static void GetTopUsersFromThisMedal(Activity activity, Response.Listener<String> listener, Response.ErrorListener errorListener, String MedalID) {

        String URL = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();

        params.put("fnname", "get_medal_topusers");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(activity, "uname", ""));
        params.put("password", SecureSharedData.getData(activity, "upw", ""));
        params.put("UserID", SecureSharedData.getData(activity, "MyID", ""));
        params.put("userid", SecureSharedData.getData(activity, "MyID", ""));
        params.put("medal_id", MedalID);

        header.put("Accept-Encoding", "gzip");
        MyStringRequest req = new MyStringRequest(params, header, Request.Method.POST, URL, listener, errorListener, activity);
        // Adding String request to request queue
        req.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(req);
    }
    /** end region medal**/


    /*REGION Phone Number*/
    public static void CheckNumber(Activity activity, Response.Listener<String> listener, Response.ErrorListener errorListener, String number) {

        // Checks a mobile number with "check_mobile", sending only the number and device ID, so it
        // needs no stored account.
        String URL = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();

        params.put("fnname", "check_mobile");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("mobile", number);

        header.put("Accept-Encoding", "gzip");
        MyStringRequest req = new MyStringRequest(params, header, Request.Method.POST, URL, listener, errorListener, activity);
        // Adding String request to request queue
        req.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(req);
    }

    /**
     * Answers a confirmation with "response_confirmation", sending the code as "code" with the
     * stored credentials.
     */
    public static void ResponseConfirmation(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String code) {

        String URL = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();

        params.put("fnname", "response_confirmation");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        params.put("code", code);

        header.put("Accept-Encoding", "gzip");
        MyStringRequest req = new MyStringRequest(params, header, Request.Method.POST, URL, listener, errorListener, context);
        // Adding String request to request queue
        req.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(req);
    }

    /**
     * Requests a confirmation for a new number with "get_confirmation_with_number".
     */
    public static void GetConfirmationWithNumber(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String number) {

        String URL = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();

        params.put("fnname", "get_confirmation_with_number");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        params.put("number", number);

        header.put("Accept-Encoding", "gzip");
        // A 30 s timeout with zero retries means the request is sent once; a timeout reaches
        // errorListener after 30 s.
        MyStringRequest req = new MyStringRequest(params, header, Request.Method.POST, URL, listener, errorListener, context);
        // Adding String request to request queue
        req.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(req);
    }

    /**
     * Changes the phone number with "change_phone_number", sending the old code, the new code and
     * the new number as "oldcode", "newcode" and "newnumber".
     */
    public static void ChangePhoneNumber(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String oldCode, String number, String newcode) {

        String URL = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();

        params.put("fnname", "change_phone_number");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        params.put("oldcode", oldCode);
        params.put("newcode", newcode);
        params.put("newnumber", number);

        header.put("Accept-Encoding", "gzip");
        MyStringRequest req = new MyStringRequest(params, header, Request.Method.POST, URL, listener, errorListener, context);
        // Adding String request to request queue
        req.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(req);
    }
    /**end region phoneNumber**/

    public static void GetAllSupportedPosts(Activity activity, Response.Listener<String> listener, Response.ErrorListener errorListener, String Limit,String LastMid) {

        // Lists supported posts with "get_all_supported", sending Limit and LastMid for paging
        // with the stored id as "myid".
        String URL = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();

        params.put("fnname", "get_all_supported");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("limit",Limit);
        params.put("myid", SecureSharedData.getData(activity, "MyID", "0"));
        params.put("username", SecureSharedData.getData(activity, "uname", ""));
        params.put("password", SecureSharedData.getData(activity, "upw", ""));
        params.put("lastmid", LastMid);
        // As in Get_New_Messages, the developer key is present only while Public_Data.IsDeveloper
        // is true.
        if (Public_Data.IsDeveloper)
            params.put("developer", "1");
        header.put("Accept-Encoding", "gzip");
        MyStringRequest req = new MyStringRequest(params, header, Request.Method.POST, URL, listener, errorListener, activity);
        // Adding String request to request queue
        req.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(req);
    }

    /**
     * Lists reported profiles with "get_reported_profile", paging by Limit and adding the
     * developer flag only when it is set.
     */
    public static void GetReportedProfiles(Activity activity, Response.Listener<String> listener, Response.ErrorListener errorListener, String Limit) {

        String URL = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();

        params.put("fnname", "get_reported_profile");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("limit",Limit);
        params.put("myid", SecureSharedData.getData(activity, "MyID", "0"));
        params.put("username", SecureSharedData.getData(activity, "uname", ""));
        params.put("password", SecureSharedData.getData(activity, "upw", ""));
        if (Public_Data.IsDeveloper)
            params.put("developer", "1");
        header.put("Accept-Encoding", "gzip");
        MyStringRequest req = new MyStringRequest(params, header, Request.Method.POST, URL, listener, errorListener, activity);
        // Adding String request to request queue
        req.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(req);
    }

    /**
     * Lists reported comments with "get_reported_comments", with the same paging and developer
     * flag as GetReportedProfiles.
     */
    public static void GetReportedComments(Activity activity, Response.Listener<String> listener, Response.ErrorListener errorListener, String Limit) {

        String URL = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();

        params.put("fnname", "get_reported_comments");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("limit",Limit);
        params.put("myid", SecureSharedData.getData(activity, "MyID", "0"));
        params.put("username", SecureSharedData.getData(activity, "uname", ""));
        params.put("password", SecureSharedData.getData(activity, "upw", ""));
        if (Public_Data.IsDeveloper)
            params.put("developer", "1");
        header.put("Accept-Encoding", "gzip");
        MyStringRequest req = new MyStringRequest(params, header, Request.Method.POST, URL, listener, errorListener, activity);
        // Adding String request to request queue
        req.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(req);
    }

    /** set_bad_hashtag**/
    public static void set_bad_hashtag(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String query) {

        // Flags a hashtag with "set_bad_hashtag", sending the query as "hashtag".
        String URL = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();

        params.put("fnname", "set_bad_hashtag");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        params.put("hashtag", query);
        header.put("Accept-Encoding", "gzip");
        MyStringRequest req = new MyStringRequest(params, header, Request.Method.POST, URL, listener, errorListener, context);
        // Adding String request to request queue
        req.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(req);
    }

    /**
     * Lists unconfirmed medal posts with "get_unconfirmed_medalspost". The lastPid argument is
     * sent under "limit" for paging.
     */
    public static void get_unconfirmed_medalsPost(Context context, Response.Listener<String> listener,
                                                  Response.ErrorListener errorListener, String lastPid) {

        String URL = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();

        params.put("fnname", "get_unconfirmed_medalspost");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("limit", lastPid);
        params.put("myid", SecureSharedData.getData(context, "MyID", "0"));
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        header.put("Accept-Encoding", "gzip");
        MyStringRequest req = new MyStringRequest(params, header, Request.Method.POST, URL, listener, errorListener, context);
        // Adding String request to request queue
        req.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(req);
    }

    /**
     * Confirms one medal post with "confirm_medalspost"; Unconfirm_medalspost sends the same "PID"
     * and "myid" keys.
     */
    public static void confirm_medalspost(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String PID) {

        String URL = Public_Data.getServerDefaultUrl();
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();
        params.put("fnname", "confirm_medalspost");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("PID", PID);
        params.put("myid", SecureSharedData.getData(context, "MyID", "0"));
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        header.put("Accept-Encoding", "gzip");
        MyStringRequest req = new MyStringRequest(params, header, Request.Method.POST, URL, listener, errorListener, context);
        // Adding String request to request queue
        req.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(req);
    }



    /**
     * Builds and queues one form-encoded POST to the single backend endpoint for each server action.
     * The server picks the action from the "fnname" field, not from the URL, so every method posts to
     * Public_Data.getServerDefaultUrl() and differs only in its field set. Each request returns at once; the result
     * arrives later on the listener or error listener.
     */
    public static void DeleteMedal(final Context context, Response.Listener<String> callback, Response.ErrorListener errorcallback,String medalId) {
        // Removes a medal with "remove_medal", sending medalId as "MedalID" with the stored
        // credentials.
        String Url = Public_Data.getServerDefaultUrl();
        final Map<String, String> params, headers;
        params = new HashMap<>();
        headers = new HashMap<>();
        params.put("fnname","remove_medal");
        params.put("DeviceID",String.valueOf(Public_Data.getDeviceId()));
        params.put("MedalID",medalId);
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest stringRequest2 = new MyStringRequest(params, headers, Request.Method.POST, Url, callback, errorcallback, context);
        stringRequest2.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(stringRequest2);
    }
    /**
     * Withdraws confirmation of medal post postId with "unconfirm_medalspost".
     */
    public static void Unconfirm_medalspost(final Context context, Response.Listener<String> callback, Response.ErrorListener errorcallback, String postId) {
        String Url = Public_Data.getServerDefaultUrl();
        final Map<String, String> params, headers;
        params = new HashMap<>();
        headers = new HashMap<>();
        params.put("fnname","unconfirm_medalspost");
        params.put("DeviceID",String.valueOf(Public_Data.getDeviceId()));
        params.put("PID",postId);
        params.put("myid", SecureSharedData.getData(context, "MyID", "0"));
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest stringRequest2 = new MyStringRequest(params, headers, Request.Method.POST, Url, callback, errorcallback, context);
        stringRequest2.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(stringRequest2);
    }
    /**
     * Sets a post's comment status with "set_comments_status". cStatus is an int sent as decimal
     * text under "CStatus".
     */
    public static void set_comments_status(final Context context, Response.Listener<String> callback, Response.ErrorListener errorcallback, String postId, int cStatus) {
        String Url = Public_Data.getServerDefaultUrl();
        final Map<String, String> params, headers;
        params = new HashMap<>();
        headers = new HashMap<>();
        params.put("fnname","set_comments_status");
        params.put("DeviceID",String.valueOf(Public_Data.getDeviceId()));
        params.put("PostID",postId);
        params.put("CStatus",String.valueOf(cStatus));
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest stringRequest2 = new MyStringRequest(params, headers, Request.Method.POST, Url, callback, errorcallback, context);
        stringRequest2.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(stringRequest2);
    }
    /**
     * Checks gold status with "check_is_gold". Besides identity fields it sends "ver", the value
     * Application.getAppVersion returns.
     */
    public static void check_is_gold(Context context, Response.Listener<String> mResp, Response.ErrorListener errorListener){
        String Url= Public_Data.getServerDefaultUrl();
        final Map<String, String> params,headers;
        params= new HashMap<>();
        headers= new HashMap<>();
        params.put("fnname","check_is_gold");
        params.put("DeviceID",String.valueOf(Public_Data.getDeviceId()));
        params.put("myid", SecureSharedData.getData(context,"MyID","0"));
        params.put("username", SecureSharedData.getData(context,"uname",""));
        params.put("password", SecureSharedData.getData(context,"upw",""));
        params.put("ver", Application.getAppVersion());
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest stringRequest2=new MyStringRequest(params,headers, Request.Method.POST, Url, mResp, errorListener,context);
        stringRequest2.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(stringRequest2);
    }
    /**
     * Lists chat partners with "get_chatting_list", sending city as given.
     */
    public static void get_chatting_list(Context context, Response.Listener<String> mResp, Response.ErrorListener errorListener, String city, Location location){
        String Url= Public_Data.getServerDefaultUrl();
        final Map<String, String> params,headers;
        params= new HashMap<>();
        headers= new HashMap<>();
        params.put("fnname","get_chatting_list");
        params.put("DeviceID",String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(context,"uname",""));
        params.put("password", SecureSharedData.getData(context,"upw",""));
        params.put("city",city);
        // Coordinates are added only when location is non-null; otherwise the "lat" and "lng" keys
        // are absent. String.valueOf(double) writes 35.7 as "35.7".
        if(location!=null) {
            params.put("lat",String.valueOf(location.getLatitude()));
            params.put("lng",String.valueOf(location.getLongitude()));
            Logger.log("Locaton : ",location.getLatitude(),location.getLongitude());
        }
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest stringRequest2=new MyStringRequest(params,headers, Request.Method.POST, Url, mResp, errorListener,context);
        stringRequest2.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(stringRequest2);
    }
    /**
     * Loads a chat profile with "get_chatting_profile", sending the viewed userid and the caller's
     * stored id as "myid".
     */
    public static void get_chatting_Profile(Context context, Response.Listener<String> mResp, Response.ErrorListener errorListener,String userid){
        String Url= Public_Data.getServerDefaultUrl();
        final Map<String, String> params,headers;
        params= new HashMap<>();
        headers= new HashMap<>();
        params.put("fnname","get_chatting_profile");
        params.put("DeviceID",String.valueOf(Public_Data.getDeviceId()));
        params.put("userid",userid);
        params.put("username", SecureSharedData.getData(context,"uname",""));
        params.put("password", SecureSharedData.getData(context,"upw",""));
        params.put("myid", SecureSharedData.getData(context,"MyID","0"));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest stringRequest2=new MyStringRequest(params,headers, Request.Method.POST, Url, mResp, errorListener,context);
        stringRequest2.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(stringRequest2);
    }
    /**
     * Fetches chatting shop values with "get_chatting_values". mType is sent by its enum name, and
     * a null mType throws NullPointerException before queueing.
     */
    public static void get_chatting_Values(Context context, Response.Listener<String> mResp, Response.ErrorListener errorListener,ChattingShop mType){
        String Url= Public_Data.getServerDefaultUrl();
        final Map<String, String> params,headers;
        params= new HashMap<>();
        headers= new HashMap<>();
        params.put("fnname","get_chatting_values");
        params.put("DeviceID",String.valueOf(Public_Data.getDeviceId()));
        params.put("mType",mType.toString());
        params.put("myid", SecureSharedData.getData(context,"MyID","0"));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest stringRequest2=new MyStringRequest(params,headers, Request.Method.POST, Url, mResp, errorListener,context);
        stringRequest2.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(stringRequest2);
    }
    /**
     * Sends extra chat data with "extra_in_chatting", including MessageID as "mid", city and, only
     * for a non-null location, "lat" and "lng".
     */
    public static void extra_in_chatting(Context context, Response.Listener<String> mResp, Response.ErrorListener errorListener,String MessageID, String city, Location location){
        String Url= Public_Data.getServerDefaultUrl();
        final Map<String, String> params,headers;
        params= new HashMap<>();
        headers= new HashMap<>();
        params.put("fnname","extra_in_chatting");
        params.put("DeviceID",String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(context,"uname",""));
        params.put("password", SecureSharedData.getData(context,"upw",""));
        params.put("mid", MessageID);
        params.put("myid", SecureSharedData.getData(context,"MyID","0"));
        params.put("city", city);
        if(location!=null) {
            params.put("lat",String.valueOf(location.getLatitude()));
            params.put("lng",String.valueOf(location.getLongitude()));
            Logger.log("Locaton : ",location.getLatitude(),location.getLongitude());
        }
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest stringRequest2=new MyStringRequest(params,headers, Request.Method.POST, Url, mResp, errorListener,context);
        stringRequest2.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(stringRequest2);
    }
    /**
     * Fetches ticket answers with "get_ticket_answers", sending the stored id as "myid" with a "0"
     * fallback.
     */
    public static void getTicketAnswers(Context context, Response.Listener<String> mResp, Response.ErrorListener errorListener, String id){
        String Url= Public_Data.getServerDefaultUrl();
        final Map<String, String> params,headers;
        params= new HashMap<>();
        headers= new HashMap<>();
        params.put("fnname","get_ticket_answers");
        params.put("DeviceID",String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(context,"uname",""));
        params.put("password", SecureSharedData.getData(context,"upw",""));
        params.put("myid", SecureSharedData.getData(context,"MyID","0"));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest stringRequest2=new MyStringRequest(params,headers, Request.Method.POST, Url, mResp, errorListener,context);
        stringRequest2.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(stringRequest2);
    }
    /**
     * Moves a ticket with "set_ticket_to_technical". approve is sent by its enum name under "type"
     * and ticketId as "TicketID".
     */
    public static void set_ticket_to_technical(Context context, Response.Listener<String> mResp, Response.ErrorListener errorListener, String ticketId,mSupporterType approve){
        String Url= Public_Data.getServerDefaultUrl();
        final Map<String, String> params,headers;
        params= new HashMap<>();
        headers= new HashMap<>();
        params.put("fnname","set_ticket_to_technical");
        params.put("DeviceID",String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(context,"uname",""));
        params.put("password", SecureSharedData.getData(context,"upw",""));
        params.put("myid", SecureSharedData.getData(context,"MyID","0"));
        params.put("type", approve.toString());
        params.put("TicketID", ticketId);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest stringRequest2=new MyStringRequest(params,headers, Request.Method.POST, Url, mResp, errorListener,context);
        stringRequest2.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(stringRequest2);
    }
    /**
     * Sends the action "UnSupport_Message" with the id as "ID" and the stored credentials.
     */
    public static void UsSupportMessage(Context context, Response.Listener<String> mResp, Response.ErrorListener errorListener,String id){
        String Url= Public_Data.getServerDefaultUrl();
        final Map<String, String> params,headers;
        params= new HashMap<>();
        headers= new HashMap<>();
        params.put("fnname","UnSupport_Message");
        params.put("ID",id);
        params.put("DeviceID",String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(context,"uname",""));
        params.put("password", SecureSharedData.getData(context,"upw",""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest stringRequest2=new MyStringRequest(params,headers, Request.Method.POST, Url, mResp, errorListener,context);
        stringRequest2.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(stringRequest2);
    }

    /**
     * Validates a gift card with "validate_giftCard", sending the code as given.
     */
    public static void validate_giftCard(Context context, Response.Listener<String> mResp, Response.ErrorListener errorListener, String code){
        String Url= Public_Data.getServerDefaultUrl();
        final Map<String, String> params,headers;
        params= new HashMap<>();
        headers= new HashMap<>();
        params.put("fnname","validate_giftCard");
        params.put("code",code);
        params.put("DeviceID",String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(context,"uname",""));
        params.put("password", SecureSharedData.getData(context,"upw",""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest stringRequest2=new MyStringRequest(params,headers, Request.Method.POST, Url, mResp, errorListener,context);
        stringRequest2.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(stringRequest2);
    }

    /**
     * Reads quiz status with "Quiz_Status", using only the device ID and stored credentials.
     */
    public static void Quiz_Status(Context context, Response.Listener<String> mResp, Response.ErrorListener errorListener){
        String Url= Public_Data.getServerDefaultUrl();
        final Map<String, String> params,headers;
        params= new HashMap<>();
        headers= new HashMap<>();
        params.put("fnname","Quiz_Status");
        params.put("DeviceID",String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(context,"uname",""));
        params.put("password", SecureSharedData.getData(context,"upw",""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest stringRequest2=new MyStringRequest(params,headers, Request.Method.POST, Url, mResp, errorListener,context);
        stringRequest2.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(stringRequest2);
    }

    /**
     * Starts a quiz game with "Quiz_Create_Game" against competitor, sending the caller's stored
     * id as "myid".
     */
    public static void Quiz_Create_Game(Context context, Response.Listener<String> mResp, Response.ErrorListener errorListener, String competitor){
        String Url= Public_Data.getServerDefaultUrl();
        final Map<String, String> params,headers;
        params= new HashMap<>();
        headers= new HashMap<>();
        params.put("fnname","Quiz_Create_Game");
        params.put("DeviceID",String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(context,"uname",""));
        params.put("password", SecureSharedData.getData(context,"upw",""));
        params.put("myid", SecureSharedData.getData(context,"MyID","0"));
        params.put("competitor", competitor);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest stringRequest2=new MyStringRequest(params,headers, Request.Method.POST, Url, mResp, errorListener,context);
        stringRequest2.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(stringRequest2);
    }
    /**
     * Asks for a quiz category with "Quiz_Get_Random_Category". The int userChangeCategory is sent
     * as "ChangeCategories".
     */
    public static void Quiz_Get_Random_Category(Context context, Response.Listener<String> mResp, Response.ErrorListener errorListener, String gameId,String previousCategory,int userChangeCategory){
        String Url= Public_Data.getServerDefaultUrl();
        final Map<String, String> params,headers;
        params= new HashMap<>();
        headers= new HashMap<>();
        params.put("fnname","Quiz_Get_Random_Category");
        params.put("DeviceID",String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(context,"uname",""));
        params.put("password", SecureSharedData.getData(context,"upw",""));
        params.put("myid", SecureSharedData.getData(context,"MyID","0"));
        params.put("gameid", gameId);
        // A null or empty previousCategory is sent as "0"; anything else, for example "3,5", is
        // passed through unchanged.
        params.put("categories", (previousCategory==null||previousCategory.isEmpty())?"0":previousCategory);
        params.put("ChangeCategories", String.valueOf(userChangeCategory));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest stringRequest2=new MyStringRequest(params,headers, Request.Method.POST, Url, mResp, errorListener,context);
        stringRequest2.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(stringRequest2);
    }

    /**
     * Loads questions for game gameId in category CatId with "Quiz_Get_Questions".
     */
    public static void Quiz_Get_Questions(Context context, Response.Listener<String> mResp, Response.ErrorListener errorListener, String gameId, String CatId){
        String Url= Public_Data.getServerDefaultUrl();
        final Map<String, String> params,headers;
        params= new HashMap<>();
        headers= new HashMap<>();
        params.put("fnname","Quiz_Get_Questions");
        params.put("DeviceID",String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(context,"uname",""));
        params.put("password", SecureSharedData.getData(context,"upw",""));
        params.put("myid", SecureSharedData.getData(context,"MyID","0"));
        params.put("gameid", gameId);
        params.put("catid", CatId);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest stringRequest2=new MyStringRequest(params,headers, Request.Method.POST, Url, mResp, errorListener,context);
        stringRequest2.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(stringRequest2);
    }
    /**
     * Records one quiz step with "Quiz_Set_Step". questions, answers and correct_answers are sent
     * as given strings, so their formats must stay aligned with each other. coins is an int sent
     * as decimal text.
     */
    public static void Quiz_Set_Step(Context context, Response.Listener<String> mResp, Response.ErrorListener errorListener, String gameId, String questions, String answers,String correctAnswers, String category, String step_id,int coins){
        String Url= Public_Data.getServerDefaultUrl();
        final Map<String, String> params,headers;
        params= new HashMap<>();
        headers= new HashMap<>();
        params.put("fnname","Quiz_Set_Step");
        params.put("DeviceID",String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(context,"uname",""));
        params.put("password", SecureSharedData.getData(context,"upw",""));
        params.put("myid", SecureSharedData.getData(context,"MyID","0"));
        params.put("gameid", gameId);
        params.put("questions", questions);
        params.put("answers", answers);
        params.put("correct_answers", correctAnswers);
        params.put("category", category);
        params.put("step_id", step_id);
        params.put("coins", String.valueOf(coins));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest stringRequest2=new MyStringRequest(params,headers, Request.Method.POST, Url, mResp, errorListener,context);
        stringRequest2.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(stringRequest2);
    }
    /**
     * Loads the steps of game gameId with "Quiz_Get_Steps".
     */
    public static void Quiz_Get_Steps(Context context, Response.Listener<String> mResp, Response.ErrorListener errorListener, String gameId){
        String Url= Public_Data.getServerDefaultUrl();
        final Map<String, String> params,headers;
        params= new HashMap<>();
        headers= new HashMap<>();
        params.put("fnname","Quiz_Get_Steps");
        params.put("DeviceID",String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(context,"uname",""));
        params.put("password", SecureSharedData.getData(context,"upw",""));
        params.put("myid", SecureSharedData.getData(context,"MyID","0"));
        params.put("gameid", gameId);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest stringRequest2=new MyStringRequest(params,headers, Request.Method.POST, Url, mResp, errorListener,context);
        stringRequest2.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(stringRequest2);
    }
    /**
     * Matches contacts with "find_my_friends". contacts is one string, and the int visibility is
     * sent as decimal text.
     */
    public static void getMyFriends(Context context, Response.Listener<String> mResp, Response.ErrorListener errorListener, String contacts,int visibility){
        String Url= Public_Data.getServerDefaultUrl();
        final Map<String, String> params,headers;
        params= new HashMap<>();
        headers= new HashMap<>();
        params.put("fnname","find_my_friends");
        params.put("DeviceID",String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(context,"uname",""));
        params.put("password", SecureSharedData.getData(context,"upw",""));
        params.put("userid", SecureSharedData.getData(context,"MyID",""));
        params.put("contacts",contacts);
        params.put("visibility",String.valueOf(visibility));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest stringRequest2=new MyStringRequest(params,headers, Request.Method.POST, Url, mResp, errorListener,context);
        stringRequest2.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(stringRequest2);
    }
    /**
     * Sets contact visibility with "set_contact_visibility". Here visibility is already a String
     * and is sent as given.
     */
    public static void set_contact_visibility(Context context, Response.Listener<String> mResp, Response.ErrorListener errorListener, String visibility){
        String Url= Public_Data.getServerDefaultUrl();
        final Map<String, String> params,headers;
        params= new HashMap<>();
        headers= new HashMap<>();
        params.put("fnname","set_contact_visibility");
        params.put("DeviceID",String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(context,"uname",""));
        params.put("password", SecureSharedData.getData(context,"upw",""));
        params.put("userid", SecureSharedData.getData(context,"MyID",""));
        params.put("visibility",visibility);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest stringRequest2=new MyStringRequest(params,headers, Request.Method.POST, Url, mResp, errorListener,context);
        stringRequest2.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(stringRequest2);
    }
    /**
     * Concedes quiz game gameId with "Quiz_White_Flag".
     */
    public static void White_Flag(Context context, Response.Listener<String> mResp, Response.ErrorListener errorListener, String gameId){
        String Url= Public_Data.getServerDefaultUrl();
        final Map<String, String> params,headers;
        params= new HashMap<>();
        headers= new HashMap<>();
        params.put("fnname","Quiz_White_Flag");
        params.put("DeviceID",String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(context,"uname",""));
        params.put("password", SecureSharedData.getData(context,"upw",""));
        params.put("gameid", gameId);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest stringRequest2=new MyStringRequest(params,headers, Request.Method.POST, Url, mResp, errorListener,context);
        stringRequest2.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(stringRequest2);
    }

    /**
     * Each static method here builds one POST to the single endpoint Public_Data.getServerDefaultUrl(). The "fnname"
     * parameter picks the server action. Nothing is returned; the outcome arrives only through the
     * given Response listeners once Volley runs the request.
     */
    public static void SendQuestion(Context context, Response.Listener<String> response, Response.ErrorListener errorListener, String jsons, String catid) {
        // Submits a quiz question with "Quiz_Send_Question", sending the jsons text as "jsonquiz"
        // and catid.
        String URL = Public_Data.getServerDefaultUrl();
        final HashMap<String, String> params = new HashMap<>();
        final HashMap<String, String> headers = new HashMap<>();
        params.put("fnname", "Quiz_Send_Question");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        params.put("jsonquiz", jsons);
        params.put("catid", catid);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest strReq = new MyStringRequest(params, headers, Request.Method.POST, URL, response, errorListener, context);
        // The third argument is the int 1, widened to the float multiplier 1.0f, so this is the
        // same 17.5 s then 35 s policy as elsewhere.
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500,
                1,
                1));

        Application.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Lists unconfirmed quiz questions for one category with "Quiz_Get_NewQuestion", using "CatID"
     * with a capital ID.
     */
    public static void getUnConfirmedQuestions(Context context, Response.Listener<String> response, Response.ErrorListener errorListener, String catid) {
        String URL = Public_Data.getServerDefaultUrl();
        final HashMap<String, String> params = new HashMap<>();
        final HashMap<String, String> headers = new HashMap<>();
        params.put("fnname", "Quiz_Get_NewQuestion");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        params.put("CatID", catid);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest strReq = new MyStringRequest(params, headers, Request.Method.POST, URL, response, errorListener, context);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500,
                1,
                1));

        Application.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Confirms or rejects a new quiz question with "Quiz_Confirm_NewQuestion". The int status is
     * sent as decimal text.
     */
    public static void Quiz_Confirm_NewQuestion(Context context, Response.Listener<String> response, Response.ErrorListener errorListener, String qid, String qdata, String qcat, int status) {
        String URL = Public_Data.getServerDefaultUrl();
        final HashMap<String, String> params = new HashMap<>();
        final HashMap<String, String> headers = new HashMap<>();
        params.put("fnname", "Quiz_Confirm_NewQuestion");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        params.put("qid", qid);
        params.put("qdata", qdata);
        params.put("qcat", qcat);
        params.put("status", String.valueOf(status));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest strReq = new MyStringRequest(params, headers, Request.Method.POST, URL, response, errorListener, context);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500,
                1,
                1));

        Application.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Lists quiz categories with "Quiz_Get_Categories", using the stored credentials.
     */
    public static void Quiz_GetAllCats(Context context, Response.Listener<String> response, Response.ErrorListener errorListener) {
        String URL = Public_Data.getServerDefaultUrl();
        final HashMap<String, String> params = new HashMap<>();
        final HashMap<String, String> headers = new HashMap<>();
        params.put("fnname", "Quiz_Get_Categories");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest strReq = new MyStringRequest(params, headers, Request.Method.POST, URL, response, errorListener, context);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500,
                1,
                1));

        Application.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Sends the "Enable_XMPP" action with only the device ID and stored credentials.
     */
    public static void Enable_XMPP(Context context, Response.Listener<String> response, Response.ErrorListener errorListener) {
        String URL = Public_Data.getServerDefaultUrl();
        final HashMap<String, String> params = new HashMap<>();
        final HashMap<String, String> headers = new HashMap<>();
        params.put("fnname", "Enable_XMPP");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest strReq = new MyStringRequest(params, headers, Request.Method.POST, URL, response, errorListener, context);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500,
                1,
                1));

        Application.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Reads the caller's stored mobile number from the server with "Get_Phone_Number".
     */
    public static void getMyMobileNumber(Context context, Response.Listener<String> response, Response.ErrorListener errorListener) {
        String URL = Public_Data.getServerDefaultUrl();
        final HashMap<String, String> params = new HashMap<>();
        final HashMap<String, String> headers = new HashMap<>();
        params.put("fnname", "Get_Phone_Number");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest strReq = new MyStringRequest(params, headers, Request.Method.POST, URL, response, errorListener, context);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500,
                1,
                1));

        Application.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Sends the stored id as "userid" and videoID as "adID" together with the device ID.
     */
    public static void getMyVideoGift(Context context, Response.Listener<String> response, Response.ErrorListener errorListener, String videoID) {
        String URL = Public_Data.getServerDefaultUrl();
        final HashMap<String, String> params = new HashMap<>();
        final HashMap<String, String> headers = new HashMap<>();
        params.put("fnname", "");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("userid", SecureSharedData.getData(context, "MyID", ""));
        params.put("adID", videoID);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest strReq = new MyStringRequest(params, headers, Request.Method.POST, URL, response, errorListener, context);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500,
                1,
                1));

        Application.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Lists the caller's own quiz questions with "Quiz_Get_MyQuestions"; the int limit is sent as
     * decimal text.
     */
    public static void Quiz_Get_MyQuestions(Context context, Response.Listener<String> response, Response.ErrorListener errorListener, int limit) {
        String URL = Public_Data.getServerDefaultUrl();
        final HashMap<String, String> params = new HashMap<>();
        final HashMap<String, String> headers = new HashMap<>();
        params.put("fnname", "Quiz_Get_MyQuestions");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        params.put("limit", String.valueOf(limit));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest strReq = new MyStringRequest(params, headers, Request.Method.POST, URL, response, errorListener, context);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500,
                1,
                1));

        Application.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Fetches quiz rankings with "Quiz_Get_Ranking", paging by the int limit.
     */
    public static void getRanking(Context context, Response.Listener<String> response, Response.ErrorListener errorListener, int limit) {
        String URL = Public_Data.getServerDefaultUrl();
        final HashMap<String, String> params = new HashMap<>();
        final HashMap<String, String> headers = new HashMap<>();
        params.put("fnname", "Quiz_Get_Ranking");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        params.put("limit", String.valueOf(limit));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest strReq = new MyStringRequest(params, headers, Request.Method.POST, URL, response, errorListener, context);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500,
                1,
                1));

        Application.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Lists friends for the quiz with "Quiz_getmyrealfriends", sending UserID as "userid" and the
     * int limit as text.
     */
    public static void Quiz_getmyrealfriends(Activity activity, Response.Listener<String> response, Response.ErrorListener errorListener, String UserID, int limit) {
        String URL = Public_Data.getServerDefaultUrl();
        final HashMap<String, String> params = new HashMap<>();
        final HashMap<String, String> headers = new HashMap<>();
        params.put("fnname", "Quiz_getmyrealfriends");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("userid", UserID);
        params.put("username", SecureSharedData.getData(activity, "uname", ""));
        params.put("password", SecureSharedData.getData(activity, "upw", ""));
        params.put("limit", String.valueOf(limit));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest strReq = new MyStringRequest(params, headers, Request.Method.POST, URL, response, errorListener, activity);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500,
                1,
                1));

        Application.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Reports a quiz question with "Quiz_Questions_Report". The reason is sent as the enum's
     * string form, and the stored id as "userid" with a "0" fallback.
     */
    public static void Quiz_ReportQuestion(Activity activity, Response.Listener<String> response, Response.ErrorListener errorListener, String qid, ReportReason.ReportReasonType type) {
        String URL = Public_Data.getServerDefaultUrl();
        final HashMap<String, String> params = new HashMap<>();
        final HashMap<String, String> headers = new HashMap<>();
        params.put("fnname", "Quiz_Questions_Report");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("userid", SecureSharedData.getData(activity, "MyID", "0"));
        params.put("username", SecureSharedData.getData(activity, "uname", ""));
        params.put("password", SecureSharedData.getData(activity, "upw", ""));
        params.put("qid", qid);
        params.put("reason", type.toString());
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest strReq = new MyStringRequest(params, headers, Request.Method.POST, URL, response, errorListener, activity);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500,
                1,
                1));
        Application.getInstance().addToRequestQueue(strReq);
    }


    /**
     * Lists reported quiz questions with "Quiz_Get_ReportedQuestions", using the stored
     * credentials.
     */
    public static void Quiz_Get_ReportedQuestions(Context context, Response.Listener<String> response, Response.ErrorListener errorListener) {
        String URL = Public_Data.getServerDefaultUrl();
        final HashMap<String, String> params = new HashMap<>();
        final HashMap<String, String> headers = new HashMap<>();
        params.put("fnname", "Quiz_Get_ReportedQuestions");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest strReq = new MyStringRequest(params, headers, Request.Method.POST, URL, response, errorListener, context);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500,
                1,
                1));

        Application.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Resolves a reported question with "Quiz_Confirm_ReportedQuestion". It sends the same fields
     * as Quiz_Confirm_NewQuestion plus the report id as "id".
     */
    public static void Quiz_Confirm_ReportedQuestion(Context context, Response.Listener<String> response, Response.ErrorListener errorListener, String qid, String qdata, String qcat, int status, String id) {
        String URL = Public_Data.getServerDefaultUrl();
        final HashMap<String, String> params = new HashMap<>();
        final HashMap<String, String> headers = new HashMap<>();
        params.put("fnname", "Quiz_Confirm_ReportedQuestion");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        params.put("qid", qid);
        params.put("qdata", qdata);
        params.put("qcat", qcat);
        params.put("id", id);
        params.put("status", String.valueOf(status));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest strReq = new MyStringRequest(params, headers, Request.Method.POST, URL, response, errorListener, context);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500,
                1,
                1));

        Application.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Fetches quiz rules with "Quiz_Get_Rules", sending only the device ID.
     */
    public static void Quiz_Get_QuizZoneHelp(Context context, Response.Listener<String> response, Response.ErrorListener errorListener) {
        String URL = Public_Data.getServerDefaultUrl();
        final HashMap<String, String> params = new HashMap<>();
        final HashMap<String, String> headers = new HashMap<>();
        params.put("fnname", "Quiz_Get_Rules");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest strReq = new MyStringRequest(params, headers, Request.Method.POST, URL, response, errorListener, context);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500,
                1,
                1));

        Application.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Sends "CALL_XMPP" naming MyIDd as the "ReceiverID", so the request targets another user
     * while being authenticated with the stored credentials.
     */
    public static void sendEnableXMPPCommand(Context context, Response.Listener<String> response, Response.ErrorListener errorListener, String MyIDd) {
        String URL = Public_Data.getServerDefaultUrl();
        final HashMap<String, String> params = new HashMap<>();
        final HashMap<String, String> headers = new HashMap<>();
        params.put("fnname", "CALL_XMPP");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("ReceiverID", MyIDd);
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest strReq = new MyStringRequest(params, headers, Request.Method.POST, URL, response, errorListener, context);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500,
                1,
                1));

        Application.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Asks for a service price with "Get_Service_Price". The PaymentServices item is sent by its
     * string form under "service".
     */
    public static void Get_Service_Price(Context context, PaymentServices item, Response.Listener<String> response, Response.ErrorListener errorListener) {
        String URL = Public_Data.getServerDefaultUrl();
        final HashMap<String, String> params = new HashMap<>();
        final HashMap<String, String> headers = new HashMap<>();
        params.put("fnname", "Get_Service_Price");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("service", item.toString());
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest strReq = new MyStringRequest(params, headers, Request.Method.POST, URL, response, errorListener, context);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500,
                1,
                1));

        Application.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Credentials come from the uname and upw arguments, not from SecureSharedData. A caller can
     * therefore act for an account other than the stored one.
     */
    public static void SetZarinPaymentInfo(Context context, OpenPayment Authority, String uname, String upw, Response.Listener<String> response, Response.ErrorListener errorListener, String friend_id) {
        // Records pre-payment info with "Set_Zarin_Pre_Payment_Info", reading the authority and
        // SKU from the OpenPayment object and sending friend_id as "FriendID".
        String URL = Public_Data.getServerDefaultUrl();
        final HashMap<String, String> params = new HashMap<>();
        final HashMap<String, String> headers = new HashMap<>();
        params.put("fnname", "Set_Zarin_Pre_Payment_Info");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("Authority", Authority.getAuthority());
        params.put("SKU", Authority.getSKU());
        params.put("username", uname);
        params.put("password", upw);
        params.put("FriendID", friend_id);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest strReq = new MyStringRequest(params, headers, Request.Method.POST, URL, response, errorListener, context);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500,
                1,
                1));

        Application.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Sends "Fix_Payment_Problems" with the credentials passed in and the PaymentType's string
     * form under "PaymentType".
     */
    public static void Fix_Payment_Problems(Context context, String uname, String upw, PaymentType paymentType, Response.Listener<String> response, Response.ErrorListener errorListener) {
        String URL = Public_Data.getServerDefaultUrl();
        final HashMap<String, String> params = new HashMap<>();
        final HashMap<String, String> headers = new HashMap<>();
        params.put("fnname", "Fix_Payment_Problems");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", uname);
        params.put("password", upw);
        params.put("PaymentType", paymentType.toString());
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest strReq = new MyStringRequest(params, headers, Request.Method.POST, URL, response, errorListener, context);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500,
                1,
                1));

        Application.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Lists users who are not friends with "Get_No_Friends", sending limit and search as given.
     */
    public static void Get_No_Friends(Activity activity, Response.Listener<String> response, Response.ErrorListener errorListener, String limit, String search) {
        String URL = Public_Data.getServerDefaultUrl();
        final HashMap<String, String> params = new HashMap<>();
        final HashMap<String, String> headers = new HashMap<>();
        params.put("fnname", "Get_No_Friends");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("username", SecureSharedData.getData(activity, "uname", ""));
        params.put("password", SecureSharedData.getData(activity, "upw", ""));
        params.put("limit", limit);
        params.put("search", search);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest strReq = new MyStringRequest(params, headers, Request.Method.POST, URL, response, errorListener, activity);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500,
                1,
                1));

        Application.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Checks a reported profile with "Check_Reported_Profile", sending the target as "user_id" and
     * the caller as "myid".
     */
    public static void Check_Reported_Profile(Context context, Response.Listener<String> response, Response.ErrorListener errorListener, String UserID) {
        String URL = Public_Data.getServerDefaultUrl();
        final HashMap<String, String> params = new HashMap<>();
        final HashMap<String, String> headers = new HashMap<>();
        params.put("fnname", "Check_Reported_Profile");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("user_id", UserID);
        params.put("myid", SecureSharedData.getData(context, "MyID", "0"));
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest strReq = new MyStringRequest(params, headers, Request.Method.POST, URL, response, errorListener, context);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500,
                1,
                1));
        Application.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Checks a reported comment with "Check_Reported_Comment", sending the comment as
     * "comment_id".
     */
    public static void Check_Reported_Comment(Context context, Response.Listener<String> response, Response.ErrorListener errorListener, String CommentID) {
        String URL = Public_Data.getServerDefaultUrl();
        final HashMap<String, String> params = new HashMap<>();
        final HashMap<String, String> headers = new HashMap<>();
        params.put("fnname", "Check_Reported_Comment");
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        params.put("comment_id", CommentID);
        params.put("myid", SecureSharedData.getData(context, "MyID", "0"));
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest strReq = new MyStringRequest(params, headers, Request.Method.POST, URL, response, errorListener, context);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500,
                1,
                1));

        Application.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Requests unlimited quiz games with "Quiz_Unlimited_Games". Unlike most methods here, no
     * DeviceID field is sent, only the stored id and credentials.
     */
    public static void Quiz_Unlimited_Games(Context context, Response.Listener<String> response, Response.ErrorListener errorListener) {
        String URL = Public_Data.getServerDefaultUrl();
        final HashMap<String, String> params = new HashMap<>();
        final HashMap<String, String> headers = new HashMap<>();
        params.put("fnname", "Quiz_Unlimited_Games");
        params.put("myid", SecureSharedData.getData(context, "MyID", "0"));
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest strReq = new MyStringRequest(params, headers, Request.Method.POST, URL, response, errorListener, context);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500,
                1,
                1));

        Application.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Sets the invite status for an item type with "Set_Invite_Status". No DeviceID field is sent.
     */
    public static void Set_Invite_Status(Context context, ConversationParentType ItemType, String ItemStatus, Response.Listener<String> response, Response.ErrorListener errorListener) {
        String URL = Public_Data.getServerDefaultUrl();
        final HashMap<String, String> params = new HashMap<>();
        final HashMap<String, String> headers = new HashMap<>();
        params.put("fnname", "Set_Invite_Status");
        params.put("username", SecureSharedData.getData(context, "uname", ""));
        params.put("password", SecureSharedData.getData(context, "upw", ""));
        // The enum name is lower-cased before sending, so ConversationParentType.Channel goes out
        // as "channel".
        params.put("ItemType", ItemType.toString().toLowerCase());
        params.put("ItemStatus", ItemStatus);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest strReq = new MyStringRequest(params, headers, Request.Method.POST, URL, response, errorListener, context);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500,
                1,
                1));

        Application.getInstance().addToRequestQueue(strReq);
    }

}
