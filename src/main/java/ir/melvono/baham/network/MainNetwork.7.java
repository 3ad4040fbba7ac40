package ir.melvono.baham.network;
import android.content.Context;
import android.content.Intent;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import ir.melvono.baham.classes.Extra_Data;
import ir.melvono.baham.classes.GroupPacket;
import ir.melvono.baham.classes.PV_Message;
import ir.melvono.baham.enums.GroupPacketAction;
import ir.melvono.baham.enums.XMPPMessageType;
import ir.melvono.baham.share.MyStringRequest;
import ir.melvono.baham.share.Public_Data;
import ir.melvono.baham.share.Public_Function;
import ir.melvono.baham.share.ShareData;
import ir.melvono.baham.util.Application;
import ir.melvono.baham.tools.pr;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each method posts a form to Public_Data.BaseURL, and the "fnname" field picks the server action.
 * Results and failures come back only through the given Volley listeners, on the queue held by
 * Application.
 */
public class MainNetwork {
    /**
     * The account is looked up by "number" with an empty username, so stored credentials are not
     * sent. "mobile" carries this device's own phone number, not the mobile argument.
     */
    public static void Recover_Account(Context context, Response.Listener<String> Listener, Response.ErrorListener ErrorListener, String mobile, String pw) {
        String webAddress = Public_Data.BaseURL;
        Map<String, String> mrequesParams = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        mrequesParams.put("fnname", "recover_account");
        mrequesParams.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        mrequesParams.put("username", "");
        mrequesParams.put("newpwd", pw);
        mrequesParams.put("number", mobile);
        mrequesParams.put("mobile", Public_Function.getMyPhoneNumber(context));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest postrRequest = new MyStringRequest(mrequesParams, headers, Request.Method.POST, webAddress, Listener, ErrorListener, context);
        // Timeout is 17500 ms with one retry and backoff multiplier 1.0, so the retry also waits
        // 17500 ms. The worst case before ErrorListener fires is about 35 seconds. The same policy
        // is used by most methods here.
        postrRequest.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(postrRequest);
    }
    public static void getInviteCode(Context context, Response.Listener<String> Listener, Response.ErrorListener ErrorListener) {
        String webAddress = Public_Data.BaseURL;
        Map<String, String> mrequesParams = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        mrequesParams.put("fnname", "get_my_invite_code");
        mrequesParams.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        mrequesParams.put("username", ShareData.getData(context, "uname", ""));
        mrequesParams.put("password", ShareData.getData(context, "upw", ""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest postrRequest = new MyStringRequest(mrequesParams, headers, Request.Method.POST, webAddress, Listener, ErrorListener, context);
        postrRequest.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(postrRequest);
    }
    /**
     * Unlike the other requests, this one adds no "Accept-Encoding: gzip" header, so the headers
     * map stays empty.
     */
    public static void EditGroup(Context context, Response.Listener<String> Listener, Response.ErrorListener ErrorListener,
                                 String GPublic, String G_ID, String GName, String Desc, String MediaUrl) {
        String webAddress = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<String, String>();
        HashMap<String, String> headers = new HashMap<String, String>();
        params.put("fnname", "EGroups_v2");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
        params.put("GPublic", GPublic);
        params.put("GID", G_ID);
        params.put("GName", GName);
        params.put("Desc", Desc);
        params.put("MediaUrl", MediaUrl);
        MyStringRequest postrRequest = new MyStringRequest(params, headers, Request.Method.POST, webAddress, Listener, ErrorListener, context);
        postrRequest.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(postrRequest);
    }
    public static void SendMSG_OnGroup(Context context, Response.Listener<String> Listener, Response.ErrorListener ErrorListener,
                                       String G_ID, String GM_ID, List<String> Members, String Text, String F_Name, String F_Lenght
            , String F_Size, String MediaPath, String Sticker, Extra_Data mExtra_Data) {
        String Extra_data = "";
        if (mExtra_Data != null) {
            Gson gson = new Gson();
            Extra_data = gson.toJson(mExtra_Data);
            // extra data without a reply username is sent with the "@V1" prefix
            if (mExtra_Data.getReply_Username() == null) {
                Extra_data = "@V1" + Extra_data;
            }
        }
        // Only the XMPP path parses IDs as numbers. Here GM_ID and the stored "MyID" must be
        // numeric strings, or Long.valueOf throws NumberFormatException. An empty "MyID" default
        // also throws.
        if (XMPPGroupManager.isXMPPGroup(context, G_ID)) {
            GroupPacket mPacket = new GroupPacket(GroupPacketAction.SendMessage);
            mPacket.setGID(G_ID);
            mPacket.setMText(Text);
            mPacket.setMID(Long.valueOf(GM_ID));
            mPacket.setFTitle(F_Name);
            // An empty F_Lenght leaves the packet's length unset instead of failing on
            // Long.valueOf(""). A null F_Lenght throws NullPointerException here.
            if (F_Lenght.length() > 0)
                mPacket.setFLenght(Long.valueOf(F_Lenght));
            mPacket.setFSize(F_Size);
            mPacket.setMPic(MediaPath);
            mPacket.setSticker(Sticker);
            mPacket.setExtra_data(Extra_data);
            // The room JID is the group id followed by XMPPConfig.MUCAddress.
            mPacket.setJID(G_ID + XMPPConfig.MUCAddress);
            mPacket.setMOwnerID(Long.valueOf(ShareData.getData(context, "MyID", "")));
            mPacket.setMOwnerPic(ShareData.getData(context, "MyPic", ""));
            mPacket.setMOwnerName(ShareData.getData(context, "uname", ""));
            Intent Intent_ManageGroup = new Intent("ir.melvono.baham.ManageGroup");
            // setPackage keeps the broadcast inside this app, so only its own receiver for
            // "ir.melvono.baham.ManageGroup" gets the packet.
            Intent_ManageGroup.setPackage(context.getPackageName());
            Intent_ManageGroup.putExtra("Data", mPacket);
            context.sendBroadcast(Intent_ManageGroup);
        } else {
            String webAddress = Public_Data.BaseURL;
            Map<String, String> mrequesParams = new HashMap<String, String>();
            Map<String, String> headers = new HashMap<String, String>();
            mrequesParams.put("fnname", "sendGmessage_v2");
            mrequesParams.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
            mrequesParams.put("username", ShareData.getData(context, "uname", ""));
            mrequesParams.put("password", ShareData.getData(context, "upw", ""));
            mrequesParams.put("Text", Text);
            mrequesParams.put("GID", G_ID);
            mrequesParams.put("GMID", GM_ID);
            mrequesParams.put("ftitle", F_Name);
            // On the HTTP path, F_Lenght is sent as given, even when empty.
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
    public static void Edit_Chanel(Context context, Response.Listener<String> Listener, Response.ErrorListener ErrorListener,
                                   String CID, String CName, String Desc, String CLink, String MediaUrl) {
        String webAddress = Public_Data.BaseURL;
        Map<String, String> mrequesParams = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        mrequesParams.put("fnname", "chanel_edit_v2");
        mrequesParams.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        mrequesParams.put("username", ShareData.getData(context, "uname", ""));
        mrequesParams.put("password", ShareData.getData(context, "upw", ""));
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
    public static void SendMSG_OnChanel(Context context, Response.Listener<String> Listener, Response.ErrorListener ErrorListener,
                                        String CID, String CM_ID, String Text, String F_Name, String F_Lenght, String F_Size, String MediaPath
            , Extra_Data mExtra_Data) {
        String webAddress = Public_Data.BaseURL;
        Map<String, String> mrequesParams = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        mrequesParams.put("fnname", "send_message_to_chanel_v2");
        mrequesParams.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        mrequesParams.put("username", ShareData.getData(context, "uname", ""));
        mrequesParams.put("password", ShareData.getData(context, "upw", ""));
        mrequesParams.put("Text", Text);
        mrequesParams.put("CID", CID);
        mrequesParams.put("CMID", CM_ID);
        mrequesParams.put("ftitle", F_Name);
        mrequesParams.put("fsize", F_Size);
        mrequesParams.put("flenght", F_Lenght);
        mrequesParams.put("MediaUrl", MediaPath);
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
    public static void SendUserCover(Context context, Response.Listener<String> Listener, Response.ErrorListener ErrorListener, String MediaUrl) {
        String webAddress = Public_Data.BaseURL;
        Map<String, String> mrequesParams = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        mrequesParams.put("fnname", "usercover_v2");
        mrequesParams.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        mrequesParams.put("username", ShareData.getData(context, "uname", ""));
        mrequesParams.put("password", ShareData.getData(context, "upw", ""));
        mrequesParams.put("MediaUrl", MediaUrl);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest postrRequest = new MyStringRequest(mrequesParams, headers, Request.Method.POST, webAddress, Listener, ErrorListener, context);
        postrRequest.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(postrRequest);
    }
    public static void SendUserProfilePic(Context context, Response.Listener<String> Listener, Response.ErrorListener ErrorListener, String MediaUrl) {
        String webAddress = Public_Data.BaseURL;
        Map<String, String> mrequesParams = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        mrequesParams.put("fnname", "uploadfile_v2");
        mrequesParams.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        mrequesParams.put("username", ShareData.getData(context, "uname", ""));
        mrequesParams.put("password", ShareData.getData(context, "upw", ""));
        mrequesParams.put("MediaUrl", MediaUrl);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest postrRequest = new MyStringRequest(mrequesParams, headers, Request.Method.POST, webAddress, Listener, ErrorListener, context);
        postrRequest.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(postrRequest);
    }
    /**
     * isXMPPUser must return exactly 1 to choose the XMPP path. Any other value, including unknown
     * status, falls through to HTTP.
     */
    public static void SendPic_OnPV(Context context, Response.Listener<String> Listener, Response.ErrorListener ErrorListener,
                                    String M_ID, String UID, String Text
            , String F_Name, String F_Lenght, String F_Size, String MediaPath, Extra_Data mExtra_Data) {
        if (XMPPUserCheck.isXMPPUser(context, UID) == 1) {//XMPP
            pr.Print("XMPPChat");
            PV_Message m = new PV_Message();
            m.setUID(ShareData.getData(context, "MyID", ""));
            m.setUPic(ShareData.getData(context, "MyPic", ""));
            m.setUName(ShareData.getData(context, "uname", ""));
            m.setMessage(Text);
            // String.valueOf on a String gives back the same value, and a null M_ID becomes the
            // text "null".
            m.setMID(String.valueOf(M_ID));
            Gson gson = new Gson();
            // Here Extra_Data is serialized with no null check and no "@V1" prefix. Gson turns a
            // null object into the text "null", whereas the HTTP path sends "" in that case.
            m.setExtra_data(gson.toJson(mExtra_Data));
            m.setFTitle(F_Name);
            m.setFLenght(F_Lenght);
            m.setFSize(F_Size);
            m.setMPic(MediaPath);
            Intent IntentSendMsg = new Intent("ir.melvono.baham.sendmessage");
            IntentSendMsg.setPackage(context.getPackageName());
            IntentSendMsg.putExtra("b_body", m);
            IntentSendMsg.putExtra("b_type", XMPPMessageType.Chat);
            // The recipient address is the user id followed by XMPPConfig.XMPPServerAddress.
            IntentSendMsg.putExtra("b_to", UID + XMPPConfig.XMPPServerAddress);
            context.sendBroadcast(IntentSendMsg);
            // Both paths write a log-file line, so the log shows which transport each message
            // used.
            Public_Function.SaveToLogFile("Send XMPP FMSG To " + UID);
        } else {//HTTP
            pr.Print("HTTPChat");
            String webAddress = Public_Data.BaseURL;
            Map<String, String> mrequesParams = new HashMap<String, String>();
            Map<String, String> headers = new HashMap<String, String>();
            // This matches the group method's rule: JSON is prefixed with "@V1" when
            // getReply_Username() is null, and "" is sent when there is no Extra_Data.
            String Extra_data = "";
            if (mExtra_Data != null) {
                Gson gson = new Gson();
                Extra_data = gson.toJson(mExtra_Data);
                if (mExtra_Data.getReply_Username() == null) {
                    Extra_data = "@V1" + Extra_data;
                }
            }
            mrequesParams.put("fnname", "sendpmessage_v2");
            mrequesParams.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
            mrequesParams.put("username", ShareData.getData(context, "uname", ""));
            mrequesParams.put("password", ShareData.getData(context, "upw", ""));
            mrequesParams.put("Text", Text);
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
            Public_Function.SaveToLogFile("Send HTTP FMSG To " + UID);
        }
    }
    public static void set_offline_status(Context context, Response.Listener<String> Listener, Response.ErrorListener ErrorListener) {
        String webAddress = Public_Data.BaseURL;
        Map<String, String> mrequesParams = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        mrequesParams.put("fnname", "set_offline_status");
        mrequesParams.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        mrequesParams.put("username", ShareData.getData(context, "uname", ""));
        mrequesParams.put("password", ShareData.getData(context, "upw", ""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest postrRequest = new MyStringRequest(mrequesParams, headers, Request.Method.POST, webAddress, Listener, ErrorListener, context);
        postrRequest.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(postrRequest);
    }
    public static void get_user_status(Context context, Response.Listener<String> Listener, Response.ErrorListener ErrorListener, String UID) {
        String webAddress = Public_Data.BaseURL;
        Map<String, String> mrequesParams = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        mrequesParams.put("fnname", "get_user_status");
        mrequesParams.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        mrequesParams.put("username", ShareData.getData(context, "uname", ""));
        mrequesParams.put("password", ShareData.getData(context, "upw", ""));
        mrequesParams.put("userid", UID);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest postrRequest = new MyStringRequest(mrequesParams, headers, Request.Method.POST, webAddress, Listener, ErrorListener, context);
        postrRequest.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(postrRequest);
    }
    /**
     * ResType is passed straight through as the "Type" field of the "get_confirmation" call.
     */
    public static void check_account_mobile(Context context, Response.Listener<String> Listener, Response.ErrorListener ErrorListener, String ResType) {
        String webAddress = Public_Data.BaseURL;
        Map<String, String> mrequesParams = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        mrequesParams.put("fnname", "get_confirmation");
        mrequesParams.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        mrequesParams.put("username", ShareData.getData(context, "uname", ""));
        mrequesParams.put("password", ShareData.getData(context, "upw", ""));
        mrequesParams.put("Type", ResType);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest postrRequest = new MyStringRequest(mrequesParams, headers, Request.Method.POST, webAddress, Listener, ErrorListener, context);
        // A 30000 ms timeout with zero retries means this call is attempted once only. A timed-out
        // confirmation request is never sent a second time by Volley.
        postrRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        Application.getInstance().addToRequestQueue(postrRequest);
    }
    public static void delete_account(Context context, Response.Listener<String> Listener, Response.ErrorListener ErrorListener, String code) {
        String webAddress = Public_Data.BaseURL;
        Map<String, String> mrequesParams = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        mrequesParams.put("fnname", "delete_account");
        mrequesParams.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        mrequesParams.put("username", ShareData.getData(context, "uname", ""));
        mrequesParams.put("password", ShareData.getData(context, "upw", ""));
        // The confirmation code goes in the "number" field, the same field name Recover_Account
        // uses for the phone number.
        mrequesParams.put("number", code);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest postrRequest = new MyStringRequest(mrequesParams, headers, Request.Method.POST, webAddress, Listener, ErrorListener, context);
        postrRequest.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(postrRequest);
    }
    public static void Group_Set_as_Fave(Context context, Response.Listener<String> Listener, Response.ErrorListener ErrorListener, String Gid) {
        // Any exception while building or queuing the request is caught and dropped. Neither
        // listener is then called, so callers get no response at all.
        try {
            String webAddress = Public_Data.BaseURL;
            Map<String, String> mrequesParams = new HashMap<String, String>();
            Map<String, String> headers = new HashMap<String, String>();
            // The action name sent here is "group_remove_as_fave".
            mrequesParams.put("fnname", "group_remove_as_fave");
            mrequesParams.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
            mrequesParams.put("username", ShareData.getData(context, "uname", ""));
            mrequesParams.put("password", ShareData.getData(context, "upw", ""));
            mrequesParams.put("GID", Gid);
            headers.put("Accept-Encoding", "gzip");
            MyStringRequest postrRequest = new MyStringRequest(mrequesParams, headers, Request.Method.POST, webAddress, Listener, ErrorListener, context);
            postrRequest.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
            Application.getInstance().addToRequestQueue(postrRequest);
        } catch (Exception e) {
        }
    }
    /**
     * Posts a video message to the page given by UID. MediaUrl is always sent empty, and Scope is
     * sent as its decimal text, e.g. 2 becomes "2".
     */
    public static void Send_VideoMessage(Context context, Response.Listener<String> Listener, Response.ErrorListener ErrorListener, String Text, String UID, String VideoName, String VTime, String VStatus, int Scope) {
        String webAddress = Public_Data.BaseURL;
        Map<String, String> mrequesParams = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        mrequesParams.put("fnname", "sendmessage_v2");
        mrequesParams.put("message", Text);
        mrequesParams.put("pageid", UID);
        mrequesParams.put("movie", VideoName);
        mrequesParams.put("MediaUrl", "");
        mrequesParams.put("CStatus", VStatus);
        mrequesParams.put("VideoTime", VTime);
        mrequesParams.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        mrequesParams.put("username", ShareData.getData(context, "uname", ""));
        mrequesParams.put("password", ShareData.getData(context, "upw", ""));
        mrequesParams.put("scope", String.valueOf(Scope));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest postrRequest = new MyStringRequest(mrequesParams, headers, Request.Method.POST, webAddress, Listener, ErrorListener, context);
        postrRequest.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(postrRequest);
    }
    /**
     * PostsID is sent unchanged as "PostIDs". Any list format is whatever the caller already
     * built.
     */
    public static void SendAcceptedPosts(Context context, Response.Listener<String> Listener, Response.ErrorListener ErrorListener, String PostsID) {
        // Exceptions here are dropped silently, as in Group_Set_as_Fave, so a failure before
        // queuing reaches neither listener.
        try {
            String webAddress = Public_Data.BaseURL;
            Map<String, String> mrequesParams = new HashMap<String, String>();
            Map<String, String> headers = new HashMap<String, String>();
            mrequesParams.put("fnname", "confirm_posts");
            mrequesParams.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
            mrequesParams.put("username", ShareData.getData(context, "uname", ""));
            mrequesParams.put("password", ShareData.getData(context, "upw", ""));
            mrequesParams.put("PostIDs", PostsID);
            headers.put("Accept-Encoding", "gzip");
            MyStringRequest postrRequest = new MyStringRequest(mrequesParams, headers, Request.Method.POST, webAddress, Listener, ErrorListener, context);
            postrRequest.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
            Application.getInstance().addToRequestQueue(postrRequest);
        } catch (Exception e) {
        }
    }
    /**
     * Fetches the bad-score posts list. Build errors are dropped, so the listeners may never be
     * called.
     */
    public static void GetBadScorePosts(Context context, Response.Listener<String> Listener, Response.ErrorListener ErrorListener) {
        try {
            String webAddress = Public_Data.BaseURL;
            Map<String, String> mrequesParams = new HashMap<String, String>();
            Map<String, String> headers = new HashMap<String, String>();
            mrequesParams.put("fnname", "get_bad_score_posts");
            mrequesParams.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
            mrequesParams.put("username", ShareData.getData(context, "uname", ""));
            mrequesParams.put("password", ShareData.getData(context, "upw", ""));
            headers.put("Accept-Encoding", "gzip");
            MyStringRequest postrRequest = new MyStringRequest(mrequesParams, headers, Request.Method.POST, webAddress, Listener, ErrorListener, context);
            postrRequest.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
            Application.getInstance().addToRequestQueue(postrRequest);
        } catch (Exception e) {
        }
    }
    /**
     * Asks only for the count of bad-score posts via "get_bad_score_posts_count", not for the
     * posts themselves.
     */
    public static void GetRemainedPosts(Context context, Response.Listener<String> Listener, Response.ErrorListener ErrorListener) {
        try {
            String webAddress = Public_Data.BaseURL;
            Map<String, String> mrequesParams = new HashMap<String, String>();
            Map<String, String> headers = new HashMap<String, String>();
            mrequesParams.put("fnname", "get_bad_score_posts_count");
            mrequesParams.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
            mrequesParams.put("username", ShareData.getData(context, "uname", ""));
            mrequesParams.put("password", ShareData.getData(context, "upw", ""));
            headers.put("Accept-Encoding", "gzip");
            MyStringRequest postrRequest = new MyStringRequest(mrequesParams, headers, Request.Method.POST, webAddress, Listener, ErrorListener, context);
            postrRequest.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
            Application.getInstance().addToRequestQueue(postrRequest);
        } catch (Exception e) {
        }
    }
}
