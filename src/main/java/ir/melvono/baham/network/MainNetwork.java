package ir.melvono.baham.network;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import ir.melvono.baham.enums.BlockAction;
import ir.melvono.baham.share.MyStringRequest;
import ir.melvono.baham.share.Public_Data;
import ir.melvono.baham.share.Public_Function;
import ir.melvono.baham.share.ShareData;
import ir.melvono.baham.util.Application;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class MainNetwork {
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static void Hello_BaHam(Activity activity, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        Trace myTrace1 = FirebasePerformance.getInstance().newTrace("Baham_Info");
        myTrace1.start();
        TelephonyManager telephonyManager = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
        String deviceID = "0";
        try {
            deviceID = telephonyManager.getDeviceId();
        } catch (Exception ex) {
            deviceID = "0";
        }
        String SimNumber = "0";
        try {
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
            myTrace1.putAttribute("MODEL", versionDevice1 == null ? "none" : versionDevice1);
        } catch (Exception ex) {
            versionDevice1 = "0";
        }
        String versionDevice2 = "0";
        try {
            versionDevice2 = String.valueOf(Build.VERSION.SDK_INT);
        } catch (Exception ex) {
        }
        String versionDevice3 = "0";
        try {
            versionDevice3 = Build.VERSION.RELEASE;
            myTrace1.putAttribute("ANDROID_VERSION", versionDevice3 == null ? "none" : versionDevice3);
        } catch (Exception ex) {
            versionDevice3 = "0";
        }
        String AdresseMAC = "0";
        try {
            AdresseMAC = Public_Function.recupAdresseMAC((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        } catch (Exception ex) {
        }
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
        }
        String versionCode = "0";
        try {
            versionCode = String.valueOf(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException ex) {
        }
        String key = "0";
        try {
            key = deviceID != null ? String.valueOf(deviceID.hashCode()) : String.valueOf(AdresseMAC.hashCode());
        } catch (Exception ex) {
            key = String.valueOf(AdresseMAC.hashCode());
        }
        String width = "0";
        String height = "0";
        try {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            width = String.valueOf(metrics.widthPixels);
            height = String.valueOf(metrics.heightPixels);
            myTrace1.putAttribute("WIDTHxHEIGHT", width == null ? "none" : width + height);
        } catch (Exception ex) {
            width = "0";
            height = "0";
        }
        String size = "0";
        try {
            final DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            double wi = dm.widthPixels / dm.xdpi;
            double hi = dm.heightPixels / dm.ydpi;
            double x = Math.pow(wi, 2);
            double y = Math.pow(hi, 2);
            double screenInches = Math.sqrt(x + y);
            DecimalFormat form = new DecimalFormat("#.#");
            size = String.valueOf(Double.parseDouble(form.format(screenInches)));
            myTrace1.putAttribute("DeviceSize", size == null ? "none" : size);
        } catch (Exception ex) {
            size = "0";
        }
        String URL = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> _Header = new HashMap<String, String>();
        params.put("fnname", "check");
        // Device details sent as one slash-separated header
        _Header.put("Magent", deviceID + "/" + AdresseMAC + "/" + key + "/" + androidId
                + "/" + SimNumber + "/" + SimName + "/" + ManufactureName + "/" + versionDevice1
                + "/" + versionDevice2 + "/" + versionDevice3 + "/" + height + "/"
                + width + "/" + size + "/" + versionCode);
        myTrace1.stop();
        MyStringRequest myReq = new MyStringRequest(params, _Header, Request.Method.POST, URL, responseListener, errorListener, activity);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        myReq.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(myReq);
    }

    public static void Get_New_Messages(Activity activity, Response.Listener<String> responseListener, Response.ErrorListener errorListener, String limit, String whom, String tp, String pageID, String reported, String showVideo, String hashtagID, String hashtagTop, String lastID) {
        String URL = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> _Header = new HashMap<String, String>();
        params.put("fnname", "getnewmessages");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("limit", limit);
        params.put("whom", whom);
        params.put("TP", tp);
        params.put("pageid", pageID);
        params.put("reported", reported);
        params.put("video", showVideo);
        params.put("myid", ShareData.getData(activity, "MyID", "0"));
        params.put("htagid", hashtagID);
        params.put("htagtop", hashtagTop);
        params.put("lastmid", lastID);
        params.put("username", ShareData.getData(activity, "uname", ""));
        params.put("password", ShareData.getData(activity, "upw", ""));
        if (Public_Data.IsDeveloper) params.put("developer", "1");
        _Header.put("Accept-Encoding", "gzip");
        MyStringRequest myReq = new MyStringRequest(params, _Header, Request.Method.POST, URL, responseListener, errorListener, activity);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        myReq.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(myReq);
    }

    public static void Get_ADV_Content(Activity activity, Response.Listener<String> responseListener, Response.ErrorListener errorListener, String exceptItem) {
        String URL = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> _Header = new HashMap<String, String>();
        params.put("fnname", "getadvcontent");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("ADVID", exceptItem);
        _Header.put("Accept-Encoding", "gzip");
        MyStringRequest myReq = new MyStringRequest(params, _Header, Request.Method.POST, URL, responseListener, errorListener, activity);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        myReq.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(myReq);
    }

    public static void Get_UserID(Activity activity, Response.Listener<String> responseListener, Response.ErrorListener errorListener, String userName) {
        String URL = Public_Data.BaseURL;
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


    public static void Golden_Me(Context context, Response.Listener<String> responseListener, Response.ErrorListener errorListener, String PurchaseToken, String ProductID, String market, String _friendID) {
        String URL = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> _Header = new HashMap<String, String>();
        params.put("fnname", "goldenuserv2");
        params.put("token", PurchaseToken);
        params.put("sku", ProductID);
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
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

    public static void ChangeUsername(Context activity, Response.Listener<String> responseListener, Response.ErrorListener errorListener, String newUserName, int fromCoins) {
        String URL = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> _Header = new HashMap<String, String>();
        params.put("fnname", "changeusername");
        params.put("username", ShareData.getData(activity, "uname", ""));
        params.put("password", ShareData.getData(activity, "upw", ""));
        params.put("newusername", newUserName);
        params.put("FromCoins", String.valueOf(fromCoins));
        _Header.put("Accept-Encoding", "gzip");
        MyStringRequest myReq = new MyStringRequest(params, _Header, Request.Method.POST, URL, responseListener, errorListener, activity);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        myReq.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(myReq);
    }

    public static void Block_For_Chat(Context activity, Response.Listener<String> responseListener, Response.ErrorListener errorListener, String idToString) {

        Intent intBlock = new Intent("ir.melvono.baham.block");
        intBlock.putExtra("b_type", BlockAction.Block);
        intBlock.putExtra("b_user", idToString + XMPPConfig.XMPPServerAddress);
        activity.sendBroadcast(intBlock);

        String URL = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> _Header = new HashMap<String, String>();
        params.put("fnname", "blockforchatv2");
        params.put("blockuserid", idToString);
        params.put("username", ShareData.getData(activity, "uname", ""));
        params.put("password", ShareData.getData(activity, "upw", ""));
        _Header.put("Accept-Encoding", "gzip");
        MyStringRequest myReq = new MyStringRequest(params, _Header, Request.Method.POST, URL, responseListener, errorListener, activity);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        myReq.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(myReq);
    }

    public static void UnBlock_For_Chat(Activity activity, Response.Listener<String> responseListener, Response.ErrorListener errorListener, String idToString) {

        Intent intBlock = new Intent("ir.melvono.baham.block");
        intBlock.putExtra("b_type", BlockAction.UnBlock);
        intBlock.putExtra("b_user", idToString + XMPPConfig.XMPPServerAddress);
        activity.sendBroadcast(intBlock);

        String URL = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> _Header = new HashMap<String, String>();
        params.put("fnname", "unblockforchat");
        params.put("blockuserid", idToString);
        params.put("username", ShareData.getData(activity, "uname", ""));
        params.put("password", ShareData.getData(activity, "upw", ""));
        _Header.put("Accept-Encoding", "gzip");
        MyStringRequest myReq = new MyStringRequest(params, _Header, Request.Method.POST, URL, responseListener, errorListener, activity);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        myReq.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(myReq);
    }


    public static void Chanel_Check_Link(Context activity, String srtChecked, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        String URL = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> _Header = new HashMap<String, String>();
        params.put("fnname", "chanel_check_link");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(activity, "uname", ""));
        params.put("password", ShareData.getData(activity, "upw", ""));
        params.put("CLink", srtChecked);
        _Header.put("Accept-Encoding", "gzip");
        MyStringRequest myReq = new MyStringRequest(params, _Header, Request.Method.POST, URL, responseListener, errorListener, activity);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        myReq.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(myReq);
    }

    public static void Get_My_Chanels(Activity activity, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        String URL = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> _Header = new HashMap<String, String>();
        params.put("fnname", "get_my_chanels");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(activity, "uname", ""));
        params.put("password", ShareData.getData(activity, "upw", ""));
        _Header.put("Accept-Encoding", "gzip");
        MyStringRequest myReq = new MyStringRequest(params, _Header, Request.Method.POST, URL, responseListener, errorListener, activity);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        myReq.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(myReq);
    }

    public static void Check_New_Version(Activity activity, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        String URL = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> _Header = new HashMap<String, String>();
        String versionCode = "0";
        try {
            versionCode = String.valueOf(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException ex) {
            versionCode = "0";
        }
        params.put("fnname", "checkversionv2");
        params.put("version", versionCode);
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        _Header.put("Accept-Encoding", "gzip");
        MyStringRequest myReq = new MyStringRequest(params, _Header, Request.Method.POST, URL, responseListener, errorListener, activity);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        myReq.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(myReq);
    }

    public static void Get_ADV_Type(Context activity, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        String URL = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> _Header = new HashMap<String, String>();
        params.put("fnname", "Get_ADV_Type");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        _Header.put("Accept-Encoding", "gzip");
        MyStringRequest myReq = new MyStringRequest(params, _Header, Request.Method.POST, URL, responseListener, errorListener, activity);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        myReq.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(myReq);
    }

    public static void Delete_My_Pics(Activity activity, Response.Listener<String> responseListener, Response.ErrorListener errorListener, String picAdress) {
        String URL = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> _Header = new HashMap<String, String>();
        params.put("fnname", "deletemypics_v2");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("picaddress", picAdress);
        params.put("username", ShareData.getData(activity, "uname", ""));
        params.put("password", ShareData.getData(activity, "upw", ""));
        _Header.put("Accept-Encoding", "gzip");
        MyStringRequest myReq = new MyStringRequest(params, _Header, Request.Method.POST, URL, responseListener, errorListener, activity);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        myReq.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(myReq);
    }

    public static void Add_Request(Context context, Response.Listener<String> responseListener, Response.ErrorListener errorListener, String FriendID) {
        String URL = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> _Header = new HashMap<String, String>();
        params.put("fnname", "addrequest");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("accepterid", FriendID);
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
        _Header.put("Accept-Encoding", "gzip");
        MyStringRequest myReq = new MyStringRequest(params, _Header, Request.Method.POST, URL, responseListener, errorListener, context);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        myReq.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(myReq);
    }

    public static void Set_Message_Status(Context context, Response.Listener<String> responseListener, Response.ErrorListener errorListener, String messageID, String status) {
        String URL = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> _Header = new HashMap<String, String>();
        params.put("fnname", "setmessagestatus");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
        params.put("messageid", messageID);
        params.put("status", status);
        _Header.put("Accept-Encoding", "gzip");
        MyStringRequest myReq = new MyStringRequest(params, _Header, Request.Method.POST, URL, responseListener, errorListener, context);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        myReq.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(myReq);
    }


    public static void Remove_Request(Context context, Response.Listener<String> responseListener, Response.ErrorListener errorListener, String FriendID) {
        String URL = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> _Header = new HashMap<String, String>();
        params.put("fnname", "removerequest");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("accepterid", FriendID);
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
        _Header.put("Accept-Encoding", "gzip");
        MyStringRequest myReq = new MyStringRequest(params, _Header, Request.Method.POST, URL, responseListener, errorListener, context);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        myReq.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(myReq);
    }


    public static void Block_User(Activity activity, Response.Listener<String> responseListener, Response.ErrorListener errorListener, String userID, String reason) {
        String URL = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> _Header = new HashMap<String, String>();
        params.put("fnname", "blockuser");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("UserID", userID);
        params.put("reasonID", reason);
        params.put("username", ShareData.getData(activity, "uname", ""));
        params.put("password", ShareData.getData(activity, "upw", ""));
        _Header.put("Accept-Encoding", "gzip");
        MyStringRequest myReq = new MyStringRequest(params, _Header, Request.Method.POST, URL, responseListener, errorListener, activity);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        myReq.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(myReq);
    }

    public static void Delete_Comment(Activity activity, Response.Listener<String> responseListener, Response.ErrorListener errorListener, String commentID, String userID, String Why) {
        String URL = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> _Header = new HashMap<String, String>();
        params.put("fnname", "DeleteComment");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(activity, "uname", ""));
        params.put("password", ShareData.getData(activity, "upw", ""));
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

    public static void Delete_Post(Context context, Response.Listener<String> responseListener, Response.ErrorListener errorListener, String postID) {
        String URL = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> _Header = new HashMap<String, String>();
        params.put("fnname", "DeletePost");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
        params.put("ID", postID);
        _Header.put("Accept-Encoding", "gzip");
        MyStringRequest myReq = new MyStringRequest(params, _Header, Request.Method.POST, URL, responseListener, errorListener, context);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        myReq.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(myReq);
    }

}
