package ir.melvono.baham.network;
import static com.android.volley.Request.Method.POST;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.google.gson.Gson;
import ir.melvono.baham.classes.Extra_Data;
import ir.melvono.baham.classes.PV_Message;
import ir.melvono.baham.enums.XMPPMessageType;
import ir.melvono.baham.share.MyStringRequest;
import ir.melvono.baham.share.Public_Data;
import ir.melvono.baham.share.Public_Function;
import ir.melvono.baham.util.Application;
import ir.melvono.baham.tools.pr;
import java.util.HashMap;
import java.util.Map;

public class MainNetwork {


    public static void Get_Events(final Context mContext,
                    Response.Listener<String> responseListener,
                    Response.ErrorListener errorListener,
                    final String lastid,
                    final boolean FromAlarmReceiver) {

        String REQUEST_TAG = "getevents";
        String baseurl = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", REQUEST_TAG);
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ir.melvono.baham.share.ShareData.getData(mContext, "uname", ""));
        params.put("password", ir.melvono.baham.share.ShareData.getData(mContext, "upw", ""));
        params.put("lastid", lastid);
        params.put("FromAlarmReceiver", String.valueOf(FromAlarmReceiver));

        headers.put("Accept-Encoding", "gzip");

        MyStringRequest strReq = new MyStringRequest(params, headers, POST, baseurl, responseListener, errorListener, mContext);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(strReq);
    }

    public static void Get_New_Comments(final Activity mActivity,
                                        Response.Listener<String> responseListener,
                                        Response.ErrorListener errorListener,
                                        final String msgid,
                                        final String firstid,
                                        final String commenttime) {

        String REQUEST_TAG = "getnewcomments";
        String baseurl = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", REQUEST_TAG);
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("mid", msgid);
        params.put("cid", firstid);
        params.put("ctime", commenttime);

        headers.put("Accept-Encoding", "gzip");

        MyStringRequest strReq = new MyStringRequest(params, headers, POST, baseurl, responseListener, errorListener, mActivity);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(strReq);

    }

    public static void Get_Profile_Info(final Context mContext,
                                        Response.Listener<String> responseListener,
                                        Response.ErrorListener errorListener,
                                        final String uid) {
        String REQUEST_TAG = "getuserprofile";
        String baseurl = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", REQUEST_TAG);
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        String MyID = ir.melvono.baham.share.ShareData.getData(mContext, "MyID", "0");
        params.put("userid", uid);
        params.put("username", ir.melvono.baham.share.ShareData.getData(mContext, "uname", ""));
        params.put("password", ir.melvono.baham.share.ShareData.getData(mContext, "upw", ""));
        params.put("myid", MyID);

        headers.put("Accept-Encoding", "gzip");

        MyStringRequest strReq = new MyStringRequest(params, headers, POST, baseurl, responseListener, errorListener, mContext);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(strReq);
    }

    public static void Get_Profile_Pictures(final Activity mActivity,
                                            Response.Listener<String> responseListener,
                                            Response.ErrorListener errorListener,
                                            final String uid
    ) {
        String REQUEST_TAG = "getprofilepictures_v2";
        String baseurl = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", REQUEST_TAG);
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));

        params.put("uid", uid);
        params.put("yid", ir.melvono.baham.share.ShareData.getData(mActivity, "MyID", "0"));

        headers.put("Accept-Encoding", "gzip");

        MyStringRequest strReq = new MyStringRequest(params, headers, POST, baseurl, responseListener, errorListener, mActivity);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(strReq);
    }

    public static void Login(final Activity mActivity,
                             Response.Listener<String> responseListener,
                             Response.ErrorListener errorListener,
                             final String username,
                             final String password) {

        String REQUEST_TAG = "login";
        String baseurl = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", REQUEST_TAG);
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));

        params.put("username", username);
        params.put("password", password);

        headers.put("Accept-Encoding", "gzip");

        MyStringRequest strReq = new MyStringRequest(params, headers, POST, baseurl, responseListener, errorListener, mActivity);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(strReq);

    }

    public static void register_user_GCM(final Context mContext,
                              Response.Listener<String> responseListener,
                              Response.ErrorListener errorListener,
                              final String regid) {

        String REQUEST_TAG = "setGCM";
        String baseurl = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", REQUEST_TAG);
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("GcmCode", regid);

        headers.put("Accept-Encoding", "gzip");

        MyStringRequest strReq = new MyStringRequest(params, headers, POST, Public_Data.BaseURL, responseListener, errorListener, mContext);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(strReq);
    }

    public static void SendComment(final Context mContext,
                                   Response.Listener<String> responseListener,
                                   Response.ErrorListener errorListener,
                                   final String comment,
                                   final String messageID,final String stickerInfo) {
        String REQUEST_TAG = "sendcomment";
        String baseurl = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", REQUEST_TAG);
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ir.melvono.baham.share.ShareData.getData(mContext, "uname", ""));
        params.put("password", ir.melvono.baham.share.ShareData.getData(mContext, "upw", ""));

        params.put("message", comment);
        params.put("parentid", messageID);
        params.put("sticker", stickerInfo);

        headers.put("Accept-Encoding", "gzip");

        MyStringRequest strReq = new MyStringRequest(params, headers, POST, Public_Data.BaseURL, responseListener, errorListener, mContext);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(strReq);
    }

    public static void SendPrivateMessage(final Context mContext,
                                          Response.Listener<String> responseListener,
                                          Response.ErrorListener errorListener,
                                          final String Data, final String footer,
                                          final long MID,final String stickerInfo
                                          ,final Extra_Data extra_data) {
        if (XMPPUserCheck.isXMPPUser(mContext, footer) == 1) {
            pr.Print("XMPPChat");
            PV_Message msg = new PV_Message();
            msg.setUID(ir.melvono.baham.share.ShareData.getData(mContext, "MyID", ""));
            msg.setUPic(ir.melvono.baham.share.ShareData.getData(mContext, "MyPic", ""));
            msg.setUName(ir.melvono.baham.share.ShareData.getData(mContext, "uname", ""));
            msg.setMessage(Data);
            msg.setMID(String.valueOf(MID));
            msg.setSticker(stickerInfo);
            Gson gson=new Gson();
            msg.setExtra_data(gson.toJson(extra_data));
            Intent intent = new Intent("ir.melvono.baham.sendmessage");
            intent.putExtra("b_body", msg);
            intent.putExtra("b_type", XMPPMessageType.Chat);
            intent.putExtra("b_to", footer + XMPPConfig.XMPPServerAddress);
            mContext.sendBroadcast(intent);
            Public_Function.SaveToLogFile("Send XMPP MSG To " + footer);
        } else {
            pr.Print("HTTPChat");
            String REQUEST_TAG = "sendpmessage_v2";
            String baseurl = Public_Data.BaseURL;
            Map<String, String> params = new HashMap<>();
            Map<String, String> headers = new HashMap<>();
            params.put("fnname", REQUEST_TAG);
            params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
            params.put("username", ir.melvono.baham.share.ShareData.getData(mContext, "uname", ""));
            params.put("password", ir.melvono.baham.share.ShareData.getData(mContext, "upw", ""));

            params.put("Text", Data);
            Gson gson=new Gson();
            params.put("extra_data", gson.toJson(extra_data));
            params.put("ID", footer);
            params.put("MID", String.valueOf(MID));
            params.put("Sticker",stickerInfo);

            headers.put("Accept-Encoding", "gzip");

            MyStringRequest strReq = new MyStringRequest(params, headers, POST, Public_Data.BaseURL, responseListener, errorListener, mContext);
            Public_Function.SaveToLogFile("Send HTTP MSG To " + footer);
            strReq.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
            Application.getInstance().addToRequestQueue(strReq);
        }
    }

    public static void Deliver_Messages(final Context mContext,
                                        Response.Listener<String> responseListener,
                                        Response.ErrorListener errorListener,
                                        final String LastID,
                                        final boolean FromAlarmReceiver) {
        try {
            String REQUEST_TAG = "deliverpv";
            String baseurl = Public_Data.BaseURL;
            Map<String, String> params = new HashMap<>();
            Map<String, String> headers = new HashMap<>();
            params.put("fnname", REQUEST_TAG);
            params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
            params.put("username", ir.melvono.baham.share.ShareData.getData(mContext, "uname", ""));
            params.put("password", ir.melvono.baham.share.ShareData.getData(mContext, "upw", ""));
            params.put("LastID", LastID);
            params.put("FromAlarmReceiver", String.valueOf(FromAlarmReceiver));

            headers.put("Accept-Encoding", "gzip");

            MyStringRequest strReq = new MyStringRequest(params, headers, POST, baseurl, responseListener, errorListener, mContext);
            strReq.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
            Application.getInstance().addToRequestQueue(strReq);
        } catch (Exception ignored) {
        }
    }

    public static void SearchUsers(final Context mContext,
                                   final Response.Listener<String> responseListener,
                                   Response.ErrorListener errorListener,
                                   final String searchtxt,
                                   final String start) {
        String REQUEST_TAG = "searchuser";
        String baseurl = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", REQUEST_TAG);
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        String MyID = ir.melvono.baham.share.ShareData.getData(mContext, "MyID", "");
        params.put("userid", MyID);
        params.put("username", ir.melvono.baham.share.ShareData.getData(mContext, "uname", ""));
        params.put("password", ir.melvono.baham.share.ShareData.getData(mContext, "upw", ""));

        params.put("text", searchtxt);
        params.put("start", start);

        headers.put("Accept-Encoding", "gzip");
        MyStringRequest strReq = new MyStringRequest(params, headers, POST, Public_Data.BaseURL, responseListener, errorListener, mContext);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(strReq);
    }

    public static void GetPrivateMessage(final Context mContext,
                                         Response.Listener<String> responseListener,
                                         Response.ErrorListener errorListener,
                                         final boolean FromAlarmReceiver) {
        try {
            String REQUEST_TAG = "getPrivateMessages";
            String baseurl = Public_Data.BaseURL;
            Map<String, String> params = new HashMap<>();
            Map<String, String> headers = new HashMap<>();
            params.put("fnname", REQUEST_TAG);
            params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
            params.put("username", ir.melvono.baham.share.ShareData.getData(mContext, "uname", ""));
            params.put("password", ir.melvono.baham.share.ShareData.getData(mContext, "upw", ""));
            params.put("FromAlarmReceiver", String.valueOf(FromAlarmReceiver));

            headers.put("Accept-Encoding", "gzip");

            MyStringRequest strReq = new MyStringRequest(params, headers, POST, baseurl, responseListener, errorListener, mContext);
            strReq.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
            Application.getInstance().addToRequestQueue(strReq);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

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
        String baseurl = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", REQUEST_TAG);
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));

        params.put("username", username);
        params.put("password", meli);
        params.put("email", email);
        params.put("mobile", mobile);
        params.put("gender", gender);
        String invitecode = InviteCode.trim().length() == 0 ? "0" : InviteCode;
        params.put("InviteCode", invitecode);


        headers.put("Accept-Encoding", "gzip");

        MyStringRequest strReq = new MyStringRequest(params, headers, POST, baseurl, responseListener, errorListener, mActivity);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(strReq);

    }

    public static void Get_Message_Likers(final Activity mActivity,
                                          Response.Listener<String> responseListener,
                             Response.ErrorListener errorListener,
                         final  String ID,
            final String limit,final String search_txt) {

        String REQUEST_TAG = "getmessagelikers";
        String baseurl = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", REQUEST_TAG);
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));

        params.put("ID", ID);
        params.put("limit", limit);
        params.put("search", search_txt);

        headers.put("Accept-Encoding", "gzip");

        MyStringRequest strReq = new MyStringRequest(params, headers, POST, baseurl, responseListener, errorListener, mActivity);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(strReq);

    }


    public static void Get_Users_Friend(final Activity mActivity,
                                        Response.Listener<String> responseListener,
                                        Response.ErrorListener errorListener,
                                        final String id,
                                        final String type,
                                        final String start,
                                        final String search_txt) {
        String REQUEST_TAG = "getuserfriends";
        String baseurl = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", REQUEST_TAG);
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("userid", id);
        params.put("type", type);

        params.put("username", ir.melvono.baham.share.ShareData.getData(mActivity, "uname", ""));
        params.put("password", ir.melvono.baham.share.ShareData.getData(mActivity, "upw", ""));
        params.put("limit", start);
        params.put("search", search_txt);

        headers.put("Accept-Encoding", "gzip");

        MyStringRequest strReq = new MyStringRequest(params, headers, POST, baseurl, responseListener, errorListener, mActivity);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(strReq);

    }

    public static void Get_My_Real_Friends(final Activity mActivity,
                                           Response.Listener<String> responseListener,
                                           Response.ErrorListener errorListener,
                                           final String uid,
                                           final String type,
                                           final String limit,
                                           final String search_txt) {

        String REQUEST_TAG = "getmyrealfriends";
        String baseurl = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", REQUEST_TAG);
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("userid", uid);

        params.put("username", ir.melvono.baham.share.ShareData.getData(mActivity, "uname", ""));
        params.put("password", ir.melvono.baham.share.ShareData.getData(mActivity, "upw", ""));
        params.put("limit", limit);
        params.put("search", search_txt);

        headers.put("Accept-Encoding", "gzip");

        MyStringRequest strReq = new MyStringRequest(params, headers, POST, Public_Data.BaseURL, responseListener, errorListener, mActivity);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(strReq);

    }

    public static void Get_Profile_Visitors(final Context mContext,
                                            Response.Listener<String> responseListener,
                                            Response.ErrorListener errorListener,
                                            final String type,
                                            final String start,
                                            final String search_txt) {
        String REQUEST_TAG = "getprofilevisitors";
        String baseurl = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", REQUEST_TAG);
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("type", type);
        String MyID = ir.melvono.baham.share.ShareData.getData(mContext, "MyID", "");
        params.put("userid", MyID);
        params.put("username", ir.melvono.baham.share.ShareData.getData(mContext, "uname", ""));
        params.put("password", ir.melvono.baham.share.ShareData.getData(mContext, "upw", ""));

        params.put("limit", start);
        params.put("search", search_txt);


        headers.put("Accept-Encoding", "gzip");

        MyStringRequest strReq = new MyStringRequest(params, headers, POST, baseurl, responseListener, errorListener, mContext);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(strReq);

    }

    public static void Get_Block_List(final Activity mActivity,
                                      Response.Listener<String> responseListener,
                                      Response.ErrorListener errorListener,
                                      int position,
                                      final String search_txt) {
        String REQUEST_TAG = "getblocklistforchat";
        String baseurl = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", REQUEST_TAG);
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ir.melvono.baham.share.ShareData.getData(mActivity, "uname", ""));
        params.put("password", ir.melvono.baham.share.ShareData.getData(mActivity, "upw", ""));
        params.put("search", search_txt);
        params.put("limit", String.valueOf(position));

        headers.put("Accept-Encoding", "gzip");

        MyStringRequest strReq = new MyStringRequest(params, headers, POST, baseurl, responseListener, errorListener, mActivity);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(strReq);
    }

    public static void Get_Hashtags(final Context mContext,
                                    final Response.Listener<String> responseListener,
                                    Response.ErrorListener errorListener,
                                    final String number) {
        String REQUEST_TAG = "gettophashtags";
        String baseurl = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", REQUEST_TAG);
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("start", number);

        headers.put("Accept-Encoding", "gzip");

        MyStringRequest strReq = new MyStringRequest(params, headers, POST, Public_Data.BaseURL, responseListener, errorListener, mContext);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(strReq);

    }

    public static void Set_Like_or_Unlike(final Context mContext,
                                          Response.Listener<String> responseListener,
                                          Response.ErrorListener errorListener,
                                          final String JokeID,
                                          final String Likes) {
        String REQUEST_TAG = "reportlikes";
        String baseurl = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", REQUEST_TAG);
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ir.melvono.baham.share.ShareData.getData(mContext, "uname", ""));
        params.put("password", ir.melvono.baham.share.ShareData.getData(mContext, "upw", ""));
        params.put("jokeids", JokeID);
        params.put("values", Likes);

        headers.put("Accept-Encoding", "gzip");

        MyStringRequest strReq = new MyStringRequest(params, headers, POST, baseurl, responseListener, errorListener, mContext);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(strReq);

    }

    public static void Get_My_Messages(final Activity mActivity,
                                       Response.Listener<String> responseListener,
                                       Response.ErrorListener errorListener,
                                       final String start) {
        String REQUEST_TAG = "getmyhomemessages";
        String baseurl = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", REQUEST_TAG);
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ir.melvono.baham.share.ShareData.getData(mActivity, "uname", ""));
        params.put("password", ir.melvono.baham.share.ShareData.getData(mActivity, "upw", ""));
        params.put("limit", start);

        headers.put("Accept-Encoding", "gzip");

        MyStringRequest strReq = new MyStringRequest(params, headers, POST, baseurl, responseListener, errorListener, mActivity);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(strReq);

    }

    public static void ChangePassword(final Context mContext,
                                      Response.Listener<String> responseListener,
                                      Response.ErrorListener errorListener,
                                      final String uname,
                                      final String pwd,
                                      final String newPwd) {
        String REQUEST_TAG = "changepw";
        String baseurl = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", REQUEST_TAG);
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("uname", uname);
        params.put("pwd", pwd);
        params.put("newpwd", newPwd);

        headers.put("Accept-Encoding", "gzip");

        MyStringRequest strReq = new MyStringRequest(params, headers, POST, baseurl, responseListener, errorListener, mContext);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0f));
        Application.getInstance().addToRequestQueue(strReq);
    }

}
