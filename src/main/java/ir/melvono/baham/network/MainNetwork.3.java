package ir.melvono.baham.network;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import ir.melvono.baham.share.MyStringRequest;
import ir.melvono.baham.share.Public_Data;
import ir.melvono.baham.share.ShareData;
import ir.melvono.baham.util.Application;
import java.util.HashMap;
import java.util.Map;

public class MainNetwork {
    public static void SetStatus(final Context mContext, Response.Listener<String> listener, Response.ErrorListener errorListener, String status, int successCode) {
        String mUrl;
        mUrl = Public_Data.BaseURL;
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();

        params.put("fnname", "setstatus");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(mContext, "uname", ""));
        params.put("password", ShareData.getData(mContext, "upw", ""));
        params.put("status", status);
        params.put("scode", String.valueOf(successCode));

        headers.put("Accept-Encoding", "gzip");

        MyStringRequest postRequest = new MyStringRequest(params, headers, Request.Method.POST, mUrl, listener, errorListener, mContext);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(17500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(postRequest);
    }

    public static void Get_Public_Groups(final Context mContext, Response.Listener<String> listener, Response.ErrorListener errorListener, String actualStart, String catid) {
        String mUrl = Public_Data.BaseURL;
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();

        params.put("fnname", "getPgroups");
        params.put("start", actualStart);
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("catid", catid);
        headers.put("Accept-Encoding", "gzip");

        MyStringRequest postRequest = new MyStringRequest(params, headers, Request.Method.POST, mUrl, listener, errorListener, mContext);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(17500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(postRequest);
    }

    public static void Get_Public_Channels(final Context mContext, Response.Listener<String> listener, Response.ErrorListener errorListener, String actualStart, String catid) {
        String mUrl = Public_Data.BaseURL;
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();

        params.put("fnname", "get_public_chanels");
        params.put("start", actualStart);
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("catid", catid);
        headers.put("Accept-Encoding", "gzip");

        MyStringRequest postRequest = new MyStringRequest(params, headers, Request.Method.POST, mUrl, listener, errorListener, mContext);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(17500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(postRequest);
    }

    public static void InviteToGroup(final Context mContext, Response.Listener<String> listener, Response.ErrorListener errorListener, String GID, String GMembers) {
        String mUrl = Public_Data.BaseURL;
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();

        params.put("fnname", "InviteToGroup");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(mContext, "uname", ""));
        params.put("password", ShareData.getData(mContext, "upw", ""));
        params.put("GID", GID);
        params.put("GMembers", GMembers);
        headers.put("Accept-Encoding", "gzip");

        MyStringRequest postRequest = new MyStringRequest(params, headers, Request.Method.POST, mUrl, listener, errorListener, mContext);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(17500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(postRequest);
    }

    public static void InviteToChanel(final Context mContext, Response.Listener<String> listener, Response.ErrorListener errorListener, String CID, String CMembers) {
        String mUrl = Public_Data.BaseURL;
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();

        params.put("fnname", "chanel_invite");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(mContext, "uname", ""));
        params.put("password", ShareData.getData(mContext, "upw", ""));
        params.put("CID", CID);
        params.put("CMembers", CMembers);
        headers.put("Accept-Encoding", "gzip");

        MyStringRequest postRequest = new MyStringRequest(params, headers, Request.Method.POST, mUrl, listener, errorListener, mContext);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(17500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(postRequest);
    }

    public static void Get_Groups_MSG(final Context mContext, Response.Listener<String> listener, Response.ErrorListener errorListener, String Gids, String mid, Boolean fromAlarmReceiver) {
        try {
            String mUrl = Public_Data.BaseURL;
            final Map<String, String> params = new HashMap<>();
            final Map<String, String> headers = new HashMap<>();
            params.put("fnname", "getGmessages");
            params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
            params.put("username", ShareData.getData(mContext, "uname", ""));
            params.put("password", ShareData.getData(mContext, "upw", ""));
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

    public static void Get_Channels_MSG(final Context mContext, Response.Listener<String> listener, Response.ErrorListener errorListener, String CIDS, String MTime, boolean fromAlarmReceiver) {

        try {
            String mUrl = Public_Data.BaseURL;
            final Map<String, String> params = new HashMap<>();
            final Map<String, String> headers = new HashMap<>();
            params.put("fnname", "get_chanels_messages");
            params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
            params.put("username", ShareData.getData(mContext, "uname", ""));
            params.put("password", ShareData.getData(mContext, "upw", ""));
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

    public static void Channel_Set_as_Fave(final Context mContext, Response.Listener<String> listener, Response.ErrorListener errorListener, String CIDS) {
        try {
            String mUrl = Public_Data.BaseURL;
            final Map<String, String> params = new HashMap<>();
            final Map<String, String> headers = new HashMap<>();

            params.put("fnname", "channel_set_as_fave");
            params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
            params.put("username", ShareData.getData(mContext, "uname", ""));
            params.put("password", ShareData.getData(mContext, "upw", ""));
            params.put("CID", CIDS);
            headers.put("Accept-Encoding", "gzip");

            MyStringRequest postRequest = new MyStringRequest(params, headers, Request.Method.POST, mUrl, listener, errorListener, mContext);
            postRequest.setRetryPolicy(new DefaultRetryPolicy(17500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Application.getInstance().addToRequestQueue(postRequest);
        } catch (Exception e) {
        }
    }

    public static void Get_LastChannels_MSG(final Context mContext, Response.Listener<String> listener, Response.ErrorListener errorListener, String CIDS) {

        try {
            String mUrl = Public_Data.BaseURL;
            final Map<String, String> params = new HashMap<>();
            final Map<String, String> headers = new HashMap<>();

            params.put("fnname", "get_Lastchanels_messages");
            params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
            params.put("username", ShareData.getData(mContext, "uname", ""));
            params.put("password", ShareData.getData(mContext, "upw", ""));
            params.put("CID", CIDS);

            headers.put("Accept-Encoding", "gzip");

            MyStringRequest postRequest = new MyStringRequest(params, headers, Request.Method.POST, mUrl, listener, errorListener, mContext);
            postRequest.setRetryPolicy(new DefaultRetryPolicy(17500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Application.getInstance().addToRequestQueue(postRequest);
        } catch (Exception e) {
        }
    }

    public static void Get_OldChannels_MSG(final Context mContext, Response.Listener<String> listener, Response.ErrorListener errorListener, String CIDS, String mTime) {

        try {
            String mUrl = Public_Data.BaseURL;
            final Map<String, String> params = new HashMap<>();
            final Map<String, String> headers = new HashMap<>();

            params.put("fnname", "get_Oldchanels_messages");
            params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
            params.put("username", ShareData.getData(mContext, "uname", ""));
            params.put("password", ShareData.getData(mContext, "upw", ""));
            params.put("CID", CIDS);
            params.put("MTime", mTime);

            headers.put("Accept-Encoding", "gzip");

            MyStringRequest postRequest = new MyStringRequest(params, headers, Request.Method.POST, mUrl, listener, errorListener, mContext);
            postRequest.setRetryPolicy(new DefaultRetryPolicy(17500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Application.getInstance().addToRequestQueue(postRequest);
        } catch (Exception e) {
        }
    }

    public static void LeftFromGroup(final Context mContext, Response.Listener<String> listener, Response.ErrorListener errorListener, String GID, String GMember) {
        String mUrl = Public_Data.BaseURL;
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();

        params.put("fnname", "LeftFromGroup");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(mContext, "uname", ""));
        params.put("password", ShareData.getData(mContext, "upw", ""));
        params.put("GID", GID);
        params.put("GMember", GMember);
        headers.put("Accept-Encoding", "gzip");

        MyStringRequest postRequest = new MyStringRequest(params, headers, Request.Method.POST, mUrl, listener, errorListener, mContext);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(17500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(postRequest);
    }

    public static void LeftFromChannel(final Context mContext, Response.Listener<String> listener, Response.ErrorListener errorListener, String CID, String CMember) {
        String mUrl = Public_Data.BaseURL;
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();

        params.put("fnname", "chanel_Left");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(mContext, "uname", ""));
        params.put("password", ShareData.getData(mContext, "upw", ""));
        params.put("CID", CID);
        params.put("CMember", CMember);
        headers.put("Accept-Encoding", "gzip");

        MyStringRequest postRequest = new MyStringRequest(params, headers, Request.Method.POST, mUrl, listener, errorListener, mContext);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(17500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(postRequest);
    }

    public static void JoinTo_Group(final Context mContext, Response.Listener<String> listener, Response.ErrorListener errorListener, String GID) {
        String mUrl = Public_Data.BaseURL;
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();

        params.put("fnname", "JoinToGroup");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(mContext, "uname", ""));
        params.put("password", ShareData.getData(mContext, "upw", ""));
        params.put("GID", GID);

        headers.put("Accept-Encoding", "gzip");

        MyStringRequest postRequest = new MyStringRequest(params, headers, Request.Method.POST, mUrl, listener, errorListener, mContext);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(17500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(postRequest);
    }

    public static void JoinTo_Channel(final Context mContext, Response.Listener<String> listener, Response.ErrorListener errorListener, String CID) {
        String mUrl = Public_Data.BaseURL;
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();

        params.put("fnname", "chanel_join");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(mContext, "uname", ""));
        params.put("password", ShareData.getData(mContext, "upw", ""));
        params.put("CID", CID);

        headers.put("Accept-Encoding", "gzip");

        MyStringRequest postRequest = new MyStringRequest(params, headers, Request.Method.POST, mUrl, listener, errorListener, mContext);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(17500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(postRequest);
    }
    public static void GetMyGroups(final Context mContext, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        String mUrl = Public_Data.BaseURL;
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();

        params.put("fnname", "getMgroups");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(mContext, "uname", ""));
        params.put("password", ShareData.getData(mContext, "upw", ""));
        headers.put("Accept-Encoding", "gzip");

        MyStringRequest postRequest = new MyStringRequest(params, headers, Request.Method.POST, mUrl, listener, errorListener, mContext);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(17500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(postRequest);
    }
    public static void GetChannelMembers(final Context mContext, Response.Listener<String> listener, Response.ErrorListener errorListener, String CID, String Start, String Search) {
        String mUrl = Public_Data.BaseURL;
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();
        params.put("fnname", "chanel_members");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("CID", CID);
        params.put("start", Start);
        params.put("search", Search);
        headers.put("Accept-Encoding", "gzip");

        MyStringRequest postRequest = new MyStringRequest(params, headers, Request.Method.POST, mUrl, listener, errorListener, mContext);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(17500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(postRequest);
    }
    public static void PaidForGroup(final Context mContext, Response.Listener<String> listener, Response.ErrorListener errorListener, String Token, String sku, String type) {
        String mUrl = Public_Data.BaseURL;
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();

        params.put("token", Token);
        params.put("sku", sku);
        params.put("fnname", "paidforgroupv2");
        params.put("userid", ShareData.getData(mContext, "MyID", ""));
        params.put("username", ShareData.getData(mContext, "uname", ""));
        params.put("password", ShareData.getData(mContext, "upw", ""));
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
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
    public static void Send_Message(final Context mContext, Response.Listener<String> listener, Response.ErrorListener errorListener, String T, String Media, String pageid, String Movie, String CrterStatus, int scope) {
        String mUrl = Public_Data.BaseURL;
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();

        params.put("fnname", "sendmessage_v2");
        params.put("message", T);
        params.put("pageid", pageid);
        params.put("movie", Movie);
        params.put("MediaUrl", Media);
        params.put("CStatus", CrterStatus);
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(mContext, "uname", ""));
        params.put("password", ShareData.getData(mContext, "upw", ""));
        params.put("scope", String.valueOf(scope));

        headers.put("Accept-Encoding", "gzip");

        MyStringRequest postRequest = new MyStringRequest(params, headers, Request.Method.POST, mUrl, listener, errorListener, mContext);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(17500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(postRequest);
    }

    public static void Send_CoinIsPayed(final Context mContext, Response.Listener<String> listener, Response.ErrorListener errorListener, String token, String packagename, String username, String pw, String type) {
        String time = String.valueOf(System.currentTimeMillis());
        String mUrl = Public_Data.BaseURL;
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();

        params.put("fnname", "addcoinsv3");
        params.put("time", time);
        params.put("token", token);
        params.put("sku", packagename);
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", username);
        params.put("password", pw);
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

    public static void getStikerList(final Context mContext, Response.Listener<String> listener, Response.ErrorListener errorListener, String catId) {
        String mUrl = Public_Data.BaseURL;
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();

        params.put("fnname", "getstickerlist");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("catid", catId);

        headers.put("Accept-Encoding", "gzip");

        MyStringRequest postRequest = new MyStringRequest(params, headers, Request.Method.POST, mUrl, listener, errorListener, mContext);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(17500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(postRequest);
    }

    public static void Get_StickerDetail(final Context mContext, Response.Listener<String> listener, Response.ErrorListener errorListener, String stikerName) {
        String mUrl = Public_Data.BaseURL;
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();

        params.put("fnname", "getstickerdetail");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("stickername", stikerName);

        headers.put("Accept-Encoding", "gzip");

        MyStringRequest postRequest = new MyStringRequest(params, headers, Request.Method.POST, mUrl, listener, errorListener, mContext);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(17500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(postRequest);
    }

    public static void Get_StickerDetailWithID(final Context mContext, Response.Listener<String> listener, Response.ErrorListener errorListener, String stikerID) {
        String mUrl = Public_Data.BaseURL;
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();

        params.put("fnname", "getstickerdetail");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("stickerid", stikerID);

        headers.put("Accept-Encoding", "gzip");

        MyStringRequest postRequest = new MyStringRequest(params, headers, Request.Method.POST, mUrl, listener, errorListener, mContext);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(17500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(postRequest);
    }

    public static void Get_HelpDetail(final Context mContext, Response.Listener<String> listener, Response.ErrorListener errorListener, String guideName) {
        String mUrl = Public_Data.BaseURL;
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();

        params.put("fnname", "gethelpdetail");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("guidename", guideName);

        headers.put("Accept-Encoding", "gzip");

        MyStringRequest postRequest = new MyStringRequest(params, headers, Request.Method.POST, mUrl, listener, errorListener, mContext);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(17500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(postRequest);
    }
}
