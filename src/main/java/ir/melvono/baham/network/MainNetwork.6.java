package ir.melvono.baham.network;
import android.app.Activity;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import ir.melvono.baham.classes.Extra_Data;
import ir.melvono.baham.share.MyStringRequest;
import ir.melvono.baham.share.Public_Data;
import ir.melvono.baham.share.Public_Function;
import ir.melvono.baham.share.ShareData;
import ir.melvono.baham.util.Application;
import java.util.HashMap;
import java.util.Map;

public class MainNetwork {

    /* Group Functions */
    public static void Get_moreGroupMembers(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String GID, String start) {
        String url = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", "get_moreGroupMembers");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("GID", GID);
        params.put("start", start);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest request = new MyStringRequest(params, headers, Request.Method.POST, url, listener, errorListener, context);
        int MY_SOCKET_TIMEOUT_MS = 17500;
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(request);
    }

    public static void SetGroupManager(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String GID, String ManagerID) {
        String url = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", "GAddManager");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("GID", GID);
        params.put("ManagerID", ManagerID);
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest request = new MyStringRequest(params, headers, Request.Method.POST, url, listener, errorListener, context);
        int MY_SOCKET_TIMEOUT_MS = 17500;
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(request);
    }

    public static void GetGroupManagers(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String GID) {
        String url = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", "GManagersList");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("GID", GID);
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest request = new MyStringRequest(params, headers, Request.Method.POST, url, listener, errorListener, context);
        int MY_SOCKET_TIMEOUT_MS = 17500;
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(request);
    }

    public static void DeleteGroupManager(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String GID, String ManagerID) {
        String url = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", "GRemoveManager");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("GID", GID);
        params.put("ManagerID", ManagerID);
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest request = new MyStringRequest(params, headers, Request.Method.POST, url, listener, errorListener, context);
        int MY_SOCKET_TIMEOUT_MS = 17500;
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(request);
    }

    /* Channel_Function */

    public static void GetChannelInfo(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String CID) {
        String url = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", "get_chanel_profile");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("CID", CID);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest request = new MyStringRequest(params, headers, Request.Method.POST, url, listener, errorListener, context);
        int MY_SOCKET_TIMEOUT_MS = 17500;
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(request);
    }

    public static void SetChanelManager(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String CID, String ManagerID) {
        String url = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", "chanel_AddManager");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("CID", CID);
        params.put("ManagerID", ManagerID);
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest request = new MyStringRequest(params, headers, Request.Method.POST, url, listener, errorListener, context);
        int MY_SOCKET_TIMEOUT_MS = 17500;
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(request);
    }

    public static void GetChanelManagers(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String CID) {
        String url = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", "chanel_ManagersList");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("CID", CID);
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest request = new MyStringRequest(params, headers, Request.Method.POST, url, listener, errorListener, context);
        int MY_SOCKET_TIMEOUT_MS = 17500;
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(request);
    }

    public static void DeleteChanelManager(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String CID, String ManagerID) {
        String url = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", "chanel_RemoveManager");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("CID", CID);
        params.put("ManagerID", ManagerID);
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest request = new MyStringRequest(params, headers, Request.Method.POST, url, listener, errorListener, context);
        int MY_SOCKET_TIMEOUT_MS = 17500;
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(request);
    }

    public static void SearchOnTags(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String Txt, String start) {
        String url = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", "searchtag");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("text", Txt);
        params.put("start", start);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest request = new MyStringRequest(params, headers, Request.Method.POST, url, listener, errorListener, context);
        int MY_SOCKET_TIMEOUT_MS = 17500;
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(request);
    }

    public static void GetGroupLink(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String GID, String Regenerate) {
        String url = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", "GCreateLink");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
        params.put("GID", GID);
        params.put("Regenerate", Regenerate);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest request = new MyStringRequest(params, headers, Request.Method.POST, url, listener, errorListener, context);
        int MY_SOCKET_TIMEOUT_MS = 17500;
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(request);
    }

    public static void GetGroupBlockList(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String GID, int limit, String search) {
        String url = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", "GBlockList");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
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

    public static void UnBlockUserFromGroup(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String GID, String blockuserid) {
        String url = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", "GUnblock");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
        params.put("GID", GID);
        params.put("blockuserid", blockuserid);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest request = new MyStringRequest(params, headers, Request.Method.POST, url, listener, errorListener, context);
        int MY_SOCKET_TIMEOUT_MS = 17500;
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(request);
    }

    public static void SendChanelMSG(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String msg, String CID, String CMID, String StickerUrl, Extra_Data extraData) {
        String url = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", "send_message_to_chanel_v2");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
        params.put("Text", msg);
        params.put("CID", CID);
        params.put("CMID", CMID);
        params.put("Sticker", StickerUrl);
        params.put("extra_data", extraData == null ? "" : new Gson().toJson(extraData));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest request = new MyStringRequest(params, headers, Request.Method.POST, url, listener, errorListener, context);
        int MY_SOCKET_TIMEOUT_MS = 17500;
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(request);
    }

    public static void SetMoreViewForChanel(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String CID, String ViewCount, String message) {
        String url = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", "chanel_support");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("viewcount", ViewCount);
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
        params.put("cid", CID);
        params.put("message", message);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest request = new MyStringRequest(params, headers, Request.Method.POST, url, listener, errorListener, context);
        int MY_SOCKET_TIMEOUT_MS = 17500;
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(request);
    }

    public static void Report_Bad_Channel(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String CID, String ReporterDesc) {
        String url = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", "chanel_report");
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("CID", CID);
        params.put("ReporterDesc", ReporterDesc);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest request = new MyStringRequest(params, headers, Request.Method.POST, url, listener, errorListener, context);
        int MY_SOCKET_TIMEOUT_MS = 17500;
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(request);
    }

    public static void DeleteChannelMessage(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String MID, String CID) {
        String url = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", "delete_channel_msg");
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("CID", CID);
        params.put("MID", MID);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest request = new MyStringRequest(params, headers, Request.Method.POST, url, listener, errorListener, context);
        int MY_SOCKET_TIMEOUT_MS = 17500;
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(request);
    }

    public static void SendIDEA(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String opinion) {
        try {
            String url = Public_Data.BaseURL;
            Map<String, String> params = new HashMap<>();
            Map<String, String> headers = new HashMap<>();
            params.put("fnname", "Set_User_Opinion");
            params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
            params.put("userid", ShareData.getData(context, "MyID", "0"));
            params.put("username", ShareData.getData(context, "uname", ""));
            params.put("password", ShareData.getData(context, "upw", ""));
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

    public static void GetSpecials(Activity context, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        try {
            String url = Public_Data.BaseURL;
            Map<String, String> params = new HashMap<>();
            Map<String, String> headers = new HashMap<>();
            params.put("fnname", "Specials");
            params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
            params.put("Width", Public_Function.getWidth(context));
            headers.put("Accept-Encoding", "gzip");
            MyStringRequest request = new MyStringRequest(params, headers, Request.Method.POST, url, listener, errorListener, context);
            int MY_SOCKET_TIMEOUT_MS = 17500;
            request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                    1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Application.getInstance().addToRequestQueue(request);
        } catch (Exception ignored) {
        }
    }

    public static void Who_Are_You(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        String url = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", "Who_Are_You_v2");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest request = new MyStringRequest(params, headers, Request.Method.POST, url, listener, errorListener, context);
        int MY_SOCKET_TIMEOUT_MS = 17500;
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(request);
    }

    public static void GetTransactions(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String username, String password) {
        String url = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", "get_transactions");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", username);
        params.put("password", password);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest request = new MyStringRequest(params, headers, Request.Method.POST, url, listener, errorListener, context);
        int MY_SOCKET_TIMEOUT_MS = 17500;
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(request);
    }

    public static void GetLikedPosts(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String PostIds) {
        String url = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", "PostsByIds");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
        params.put("PostIds", PostIds);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest request = new MyStringRequest(params, headers, Request.Method.POST, url, listener, errorListener, context);
        int MY_SOCKET_TIMEOUT_MS = 17500;
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(request);
    }

    public static void SendUserNumber(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String number) {
        String url = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", "check_account_mobile");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
        params.put("mobile", number);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest request = new MyStringRequest(params, headers, Request.Method.POST, url, listener, errorListener, context);
        int MY_SOCKET_TIMEOUT_MS = 30000;
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(request);
    }

    public static void Confirm_Account(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String code) {
        String url = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", "confirm_account");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));

        params.put("number", code);
        params.put("InviteCode", ShareData.getData(context, "InviteCode", "0"));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest request = new MyStringRequest(params, headers, Request.Method.POST, url, listener, errorListener, context);
        int MY_SOCKET_TIMEOUT_MS = 17500;
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(request);
    }

}
