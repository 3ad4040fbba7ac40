package ir.melvono.baham.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;

import ir.melvono.baham.R;
import ir.melvono.baham.enums.BlockAction;
import ir.melvono.baham.share.MyStringRequest;
import ir.melvono.baham.share.Public_Data;
import ir.melvono.baham.share.Public_Function;
import ir.melvono.baham.share.ShareData;
import ir.melvono.baham.util.Application;
import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers that each send one POST to Public_Data.BaseURL. The "fnname" parameter picks the
 * server operation, and the other form fields are its arguments. Every helper works the same way:
 * it builds the form and a header map, wraps them in a MyStringRequest, sets the same retry
 * policy, and adds the request to the shared queue from Application. Each helper returns right
 * away. The result arrives only through listener or errorListener.
 */
public class MainNetwork {
    /**
     * Closes the support ticket TID. The stored username and password go with the request, so the
     * server acts for the signed-in account.
     */
    public static void CloseTicket(Context Con,
                                   Response.Listener<String> listener,
                                   Response.ErrorListener errorListener, String TID) {
        // All operations share one endpoint. Only the "fnname" field tells them apart.
        String url = Public_Data.BaseURL;
        // A HashMap does not keep insertion order, so the server must not rely on field order. A
        // second put with the same key replaces the first value.
        Map<String, String> params = new HashMap<>();
        Map<String, String> h = new HashMap<>();
        params.put("fnname", "closeticket");
        // ShareData returns "" when nothing is stored under the key. Before sign-in, empty
        // credentials are sent rather than the call failing here.
        params.put("username", ShareData.getData(Con, "uname", ""));
        params.put("password", ShareData.getData(Con, "upw", ""));
        params.put("TID", TID);
        // The device id is sent as its String.valueOf text with every request in this class.
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        // This only asks the server for a gzip response. Decoding the body is left to the request
        // class.
        h.put("Accept-Encoding", "gzip");
        MyStringRequest MyRequest = new MyStringRequest(params, h, Request.Method.POST, url,
                listener, errorListener, Con);
        // Volley's DefaultRetryPolicy uses the timeout, the retry count and the backoff
        // multiplier. With 17500 ms, 1 retry and multiplier 1.0, the first try waits 17500 ms. The
        // retry then waits 17500 + 17500 * 1.0 = 35000 ms, so a silent server can take about 52.5
        // s before errorListener runs. The same values appear in every method below.
        int socketTimeout = 17500;
        // A timed-out POST is sent once more, so the server can receive the same operation twice.
        // This matters for calls that change state, such as closing, deleting, reporting or
        // accepting.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        MyRequest.setRetryPolicy(policy);
        // The request runs on the queue's threads. The listeners are called later, after this
        // method has returned.
        Application.getInstance().addToRequestQueue(MyRequest);
    }

    /**
     * Fetches the support tickets for the signed-in account. It has no paging or filter arguments.
     */
    public static void GetSupportTickets(Context Con,
                                         Response.Listener<String> listener,
                                         Response.ErrorListener errorListener) {
        String url = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> h = new HashMap<>();
        params.put("fnname", "support_gettickets");
        params.put("username", ShareData.getData(Con, "uname", ""));
        params.put("password", ShareData.getData(Con, "upw", ""));
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        h.put("Accept-Encoding", "gzip");
        MyStringRequest MyRequest = new MyStringRequest(params, h, Request.Method.POST, url,
                listener, errorListener, Con);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        MyRequest.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(MyRequest);
    }


    /**
     * Posts a reply to ticket TID. MediaUrl is sent as given alongside the text.
     */
    public static void SupportAnswerTicket(Context Con,
                                           Response.Listener<String> listener,
                                           Response.ErrorListener errorListener,
                                           String text,
                                           String TID,
                                           String MediaUrl) {

        String url = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> h = new HashMap<>();
        params.put("fnname", "support_sendticketmessage_v2");
        params.put("username", ShareData.getData(Con, "uname", ""));
        params.put("password", ShareData.getData(Con, "upw", ""));
        params.put("TID", TID);
        params.put("text", text);
        // A HashMap accepts null values, so a null MediaUrl is still put into the form. How it is
        // encoded is up to MyStringRequest.
        params.put("MediaUrl", MediaUrl);
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        h.put("Accept-Encoding", "gzip");
        MyStringRequest MyRequest = new MyStringRequest(params, h, Request.Method.POST, url,
                listener, errorListener, Con);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        MyRequest.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(MyRequest);
    }

    /**
     * Fetches the description of medal MID. No credentials are sent, so this works without
     * sign-in.
     */
    public static void GetMedalInfo(Context Con,
                                    Response.Listener<String> listener,
                                    Response.ErrorListener errorListener,
                                    String MID) {
        String url = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> h = new HashMap<>();
        params.put("fnname", "getmedaldesc");
        params.put("MID", MID);
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        h.put("Accept-Encoding", "gzip");
        MyStringRequest MyRequest = new MyStringRequest(params, h, Request.Method.POST, url,
                listener, errorListener, Con);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        MyRequest.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(MyRequest);
    }

    /**
     * Sends the status, sid and price for a sticker along with the account credentials. All three
     * values are passed through as strings without any checks.
     */
    public static void ChangeStatusSticker(Context Con,
                                           Response.Listener<String> listener,
                                           Response.ErrorListener errorListener,
                                           String status,
                                           String sid,
                                           String price) {
        String url = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> h = new HashMap<>();
        params.put("fnname", "changestatussticker");
        params.put("status", status);
        params.put("sid", sid);
        params.put("price", price);
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(Con, "uname", ""));
        params.put("password", ShareData.getData(Con, "upw", ""));
        h.put("Accept-Encoding", "gzip");
        MyStringRequest MyRequest = new MyStringRequest(params, h, Request.Method.POST, url,
                listener, errorListener, Con);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        MyRequest.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(MyRequest);
    }

    /**
     * Fetches golden SKU data. The account is identified only by the stored "MyID" value, not by
     * username and password.
     */
    public static void GetGoldenSKU(Context Con,
                                    Response.Listener<String> listener,
                                    Response.ErrorListener errorListener) {
        String url = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> h = new HashMap<>();
        params.put("fnname", "getgoldensku");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("userid", ShareData.getData(Con, "MyID", ""));
        h.put("Accept-Encoding", "gzip");
        MyStringRequest MyRequest = new MyStringRequest(params, h, Request.Method.POST, url,
                listener, errorListener, Con);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        MyRequest.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(MyRequest);
    }

    /**
     * Takes an Activity rather than a Context because Public_Function.getWidth is given this
     * object.
     */
    public static void GetSpecialTags(Activity Con,
                                      Response.Listener<String> listener,
                                      Response.ErrorListener errorListener) {
        String url = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> h = new HashMap<>();
        params.put("fnname", "getspecialtags");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("userid", ShareData.getData(Con, "MyID", ""));
        params.put("username", ShareData.getData(Con, "uname", ""));
        params.put("password", ShareData.getData(Con, "upw", ""));
        // The width is sent as whatever getWidth returns, so the server can size its reply to the
        // screen.
        params.put("Width", Public_Function.getWidth(Con));
        h.put("Accept-Encoding", "gzip");
        MyStringRequest MyRequest = new MyStringRequest(params, h, Request.Method.POST, url,
                listener, errorListener, Con);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        MyRequest.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(MyRequest);
    }


    /**
     * Hashtags is sent as a single field. Any joining of several tags has to happen before this
     * call.
     */
    public static void GetHashtagMessages(Context Con,
                                          Response.Listener<String> listener,
                                          Response.ErrorListener errorListener, String Hashtags) {
        String url = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> h = new HashMap<>();
        params.put("fnname", "gethashtagmessages");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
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
     * Asks the server to delete group Gid, with Des sent as the "reason" field. Because of the
     * retry policy, a slow response can cause a second delete request for the same group.
     */
    public static void DeleteGroup(Context Con,
                                   Response.Listener<String> listener,
                                   Response.ErrorListener errorListener,
                                   String Gid, String Des) {
        String url = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> h = new HashMap<>();
        params.put("fnname", "deletegroup");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("GID", Gid);
        params.put("reason", Des);
        params.put("username", ShareData.getData(Con, "uname", ""));
        params.put("password", ShareData.getData(Con, "upw", ""));
        h.put("Accept-Encoding", "gzip");
        MyStringRequest MyRequest = new MyStringRequest(params, h, Request.Method.POST, url,
                listener, errorListener, Con);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        MyRequest.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(MyRequest);
    }

    /**
     * Deletes channel Cid, with Des sent as "reason". Note the field key is "CID" here, while
     * DeleteGroup uses "GID". The operation name "delete_chanel" must match the server's spelling
     * exactly.
     */
    public static void DeleteChannel(Context Con,
                                     Response.Listener<String> listener,
                                     Response.ErrorListener errorListener,
                                     String Cid, String Des) {
        String url = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> h = new HashMap<>();
        params.put("fnname", "delete_chanel");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("CID", Cid);
        params.put("reason", Des);
        params.put("username", ShareData.getData(Con, "uname", ""));
        params.put("password", ShareData.getData(Con, "upw", ""));
        h.put("Accept-Encoding", "gzip");
        MyStringRequest MyRequest = new MyStringRequest(params, h, Request.Method.POST, url,
                listener, errorListener, Con);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        MyRequest.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(MyRequest);
    }

    /**
     * Sends grade and fstudy under the operation "setprofilestudy". The method name does not
     * appear on the wire.
     */
    public static void SetMaghtaAndReshte(Context Con,
                                          Response.Listener<String> listener,
                                          Response.ErrorListener errorListener,
                                          String grade,
                                          String fstudy) {
        String url = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> h = new HashMap<>();
        params.put("fnname", "setprofilestudy");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(Con, "uname", ""));
        params.put("password", ShareData.getData(Con, "upw", ""));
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
     * Sends the friends value as a single field. Its format is set by the caller and the server.
     */
    public static void SetFriends(Context Con,
                                  Response.Listener<String> listener,
                                  Response.ErrorListener errorListener,
                                  String friends) {
        String url = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> h = new HashMap<>();
        params.put("fnname", "setfriends");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(Con, "uname", ""));
        params.put("password", ShareData.getData(Con, "upw", ""));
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
     * Blocks the user locally first, then reports them. The broadcast is sent before the request
     * is queued, so the local block stays in place even if the report fails or the server rejects
     * it.
     */
    public static void ReportChatRequest(Context Con,
                                         Response.Listener<String> listener,
                                         Response.ErrorListener errorListener,
                                         String UID,
                                         String reason) {
        Intent intent = new Intent("ir.melvono.baham.block");
        intent.putExtra("b_type", BlockAction.Block);
        // The block target is UID with XMPPConfig.XMPPServerAddress appended. Receivers of the
        // broadcast get this combined address, not the bare UID.
        intent.putExtra("b_user", UID + XMPPConfig.XMPPServerAddress);
        // sendBroadcast is asynchronous. Receivers may run before or after the request below is
        // sent.
        Con.sendBroadcast(intent);
        String url = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> h = new HashMap<>();
        params.put("fnname", "ReportChatRequest");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(Con, "uname", ""));
        params.put("password", ShareData.getData(Con, "upw", ""));
        params.put("UID", UID);
        // The reason argument is sent as "reasonid", so the caller passes the reason's id, not
        // free text.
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
     * Sends a chat request to UID. IsChatting is sent as its decimal text.
     */
    public static void SendChatRequest(Context Con,
                                       Response.Listener<String> listener,
                                       Response.ErrorListener errorListener,
                                       String UID,
                                       String content,
                                       int IsChatting
    ) {
        String url = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> h = new HashMap<>();
        params.put("fnname", "ChatRequest");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(Con, "uname", ""));
        params.put("password", ShareData.getData(Con, "upw", ""));
        params.put("UID", UID);
        params.put("chatting", String.valueOf(IsChatting));
        params.put("content", content);
        // A localized string from this app's resources is sent along with the request. Its text
        // depends on the device language at the moment of the call.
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
     * Accepts a pending chat request from UID for the signed-in account.
     */
    public static void AcceptChatRequest(Context Con,
                                         Response.Listener<String> listener,
                                         Response.ErrorListener errorListener,
                                         String UID) {
        String url = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> h = new HashMap<>();
        params.put("fnname", "AcceptChatRequest");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(Con, "uname", ""));
        params.put("password", ShareData.getData(Con, "upw", ""));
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
     * Deletes one private message. MsgID is sent under the key "MID".
     */
    public static void DeleteSinglePVMessage(Context Con,
                                             Response.Listener<String> listener,
                                             Response.ErrorListener errorListener,
                                             String MsgID) {

        String url = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> h = new HashMap<>();
        params.put("fnname", "DeleteSinglePVMessage");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("MID", MsgID);
        params.put("username", ShareData.getData(Con, "uname", ""));
        params.put("password", ShareData.getData(Con, "upw", ""));
        h.put("Accept-Encoding", "gzip");
        MyStringRequest MyRequest = new MyStringRequest(params, h, Request.Method.POST, url,
                listener, errorListener, Con);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        MyRequest.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(MyRequest);
    }


    /**
     * Fetches sticker categories. Only the device id is sent, so no sign-in is needed.
     */
    public static void GetStickersCat(Context Con,
                                      Response.Listener<String> listener,
                                      Response.ErrorListener errorListener) {
        String url = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> h = new HashMap<>();
        params.put("fnname", "getstickerscat");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        h.put("Accept-Encoding", "gzip");
        MyStringRequest MyRequest = new MyStringRequest(params, h, Request.Method.POST, url,
                listener, errorListener, Con);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        MyRequest.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(MyRequest);
    }

    /**
     * Fetches group categories with only the device id.
     */
    public static void GetGroupsCat(Context Con,
                                    Response.Listener<String> listener,
                                    Response.ErrorListener errorListener) {
        String url = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> h = new HashMap<>();
        params.put("fnname", "getgroupscat");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        h.put("Accept-Encoding", "gzip");
        MyStringRequest MyRequest = new MyStringRequest(params, h, Request.Method.POST, url,
                listener, errorListener, Con);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        MyRequest.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(MyRequest);
    }

    /**
     * Fetches channel categories. The server operation name is "chanel_cats", spelled as shown.
     */
    public static void GetChannelsCat(Context Con,
                                      Response.Listener<String> listener,
                                      Response.ErrorListener errorListener) {
        String url = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> h = new HashMap<>();
        params.put("fnname", "chanel_cats");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        h.put("Accept-Encoding", "gzip");
        MyStringRequest MyRequest = new MyStringRequest(params, h, Request.Method.POST, url,
                listener, errorListener, Con);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        MyRequest.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(MyRequest);
    }

    /**
     * Fetches group names for the signed-in account.
     */
    public static void GetGroupNames(Context Con,
                                     Response.Listener<String> listener,
                                     Response.ErrorListener errorListener) {
        String url = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> h = new HashMap<>();
        params.put("fnname", "getgroupnames");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(Con, "uname", ""));
        params.put("password", ShareData.getData(Con, "upw", ""));
        h.put("Accept-Encoding", "gzip");
        MyStringRequest MyRequest = new MyStringRequest(params, h, Request.Method.POST, url,
                listener, errorListener, Con);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        MyRequest.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(MyRequest);
    }

    /**
     * Sets the status of group name id. The int status is sent as its decimal text under "Status",
     * with a capital S.
     */
    public static void SetGroupNameStatus(Context Con,
                                          Response.Listener<String> listener,
                                          Response.ErrorListener errorListener, String id, int status) {
        String url = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> h = new HashMap<>();
        params.put("fnname", "setgroupnamestatus");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("ID", id);
        params.put("Status", String.valueOf(status));
        params.put("username", ShareData.getData(Con, "uname", ""));
        params.put("password", ShareData.getData(Con, "upw", ""));

        h.put("Accept-Encoding", "gzip");
        MyStringRequest MyRequest = new MyStringRequest(params, h, Request.Method.POST, url,
                listener, errorListener, Con);
        int socketTimeout = 17500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        MyRequest.setRetryPolicy(policy);
        Application.getInstance().addToRequestQueue(MyRequest);
    }

    /**
     * Searches groups for text. start is passed through as a string paging offset, and the caller
     * advances it between pages.
     */
    public static void SearchOnGroups(Context Con,
                                      Response.Listener<String> listener,
                                      Response.ErrorListener errorListener,
                                      String text,
                                      String start) {
        String url = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> h = new HashMap<>();
        params.put("fnname", "searchgroup");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("userid", ShareData.getData(Con, "MyID", ""));
        params.put("username", ShareData.getData(Con, "uname", ""));
        params.put("password", ShareData.getData(Con, "upw", ""));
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
     * Channel version of SearchOnGroups, with the same fields but the "chanel_search" operation.
     */
    public static void SearchOnChannels(Context Con,
                                        Response.Listener<String> listener,
                                        Response.ErrorListener errorListener,
                                        String text,
                                        String start) {
        String url = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> h = new HashMap<>();
        params.put("fnname", "chanel_search");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("userid", ShareData.getData(Con, "MyID", ""));
        params.put("username", ShareData.getData(Con, "uname", ""));
        params.put("password", ShareData.getData(Con, "upw", ""));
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
     * Fetches the profile of group gid starting at start. It sends no credentials, so the reply
     * does not depend on who is signed in.
     */
    public static void GetGroupInfo(Context Con,
                                    Response.Listener<String> listener,
                                    Response.ErrorListener errorListener,
                                    String gid,
                                    String start) {
        String url = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> h = new HashMap<>();
        params.put("fnname", "getgroupprofile");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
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






}
