package ir.melvono.baham.network;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import app.preferences.SecureSharedData;
import ir.melvono.baham.share.MyStringRequest;
import ir.melvono.baham.util.Application;
import ir.melvono.baham.util.Public_Data;

/**
 * The report screens' server calls: each posts its "fnname" form to the default server, like
 * MainNetwork's calls, and hands the answer's text to the listener.
 */
public final class ApiRequests {

    private ApiRequests() {
    }

    /** The chat shop's services and the user's chat status; the chat-room list when fromChatRoom is set. */
    public static void getChattingServices(Context context, boolean fromChatRoom, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("CallFromChatRoom", fromChatRoom ? "1" : "0");
        post(context, "Get_Chatting_Services", params, listener, errorListener);
    }

    /** Buys the chat shop service named by its extra data, with the user's token; the answer is the server's message. */
    public static void buyService(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String extraData, String token, boolean fromChatRoom) {
        Map<String, String> params = new HashMap<>();
        params.put("extra_data", extraData == null ? "" : extraData);
        params.put("token", token == null ? "" : token);
        params.put("CallFromChatRoom", fromChatRoom ? "1" : "0");
        post(context, "Buy_Chatting_Service", params, listener, errorListener);
    }

    /** The reasons a user can pick for reporting content of the given type; the answer is their JSON list. */
    public static void getReportReasons(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        post(context, "Get_Reporting_Reasons", params, listener, errorListener);
    }

    /** Reports the post with the given id for the given reason. */
    public static void sendReport(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String type, String reason, String messageId) {
        reportContent(context, listener, errorListener, type, reason, messageId);
    }

    /** Reports a message or post (by its id) of the given type for the given reason. */
    public static void reportContent(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String type, String reason, String id) {
        Map<String, String> params = new HashMap<>();
        params.put("MID", id == null ? "" : id);
        params.put("reason", reason == null ? "" : reason);
        params.put("type", type == null ? "" : type);
        post(context, "reportbadmessage", params, listener, errorListener);
    }

    /** Reports the profile of the given user id for the given reason. */
    public static void reportProfile(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String userId, String reason) {
        Map<String, String> params = new HashMap<>();
        params.put("PID", userId == null ? "" : userId);
        params.put("reason", reason == null ? "" : reason);
        post(context, "reportbadprofile", params, listener, errorListener);
    }

    /** Reports the story with the given id for the given reason. */
    public static void reportStory(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String storyId, String reason) {
        Map<String, String> params = new HashMap<>();
        params.put("id", storyId == null ? "" : storyId);
        params.put("reason", reason == null ? "" : reason);
        post(context, "reportstory", params, listener, errorListener);
    }

    /** Whether the username is free; a taken one is answered as an error with suggested names in "data". */
    public static void checkUsernameAvailability(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String username) {
        Map<String, String> params = new HashMap<>();
        params.put("username", username == null ? "" : username);
        post(context, "signup_check_username", params, listener, errorListener);
    }

    /** Registers a new account; an empty invite code is sent as "0". */
    public static void signUp(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String username, String password, String email, String deviceId, String countryCode, String gender, String inviteCode) {
        Map<String, String> params = new HashMap<>();
        params.put("username", username == null ? "" : username);
        params.put("password", password == null ? "" : password);
        params.put("email", email == null ? "" : email);
        params.put("countryCode", countryCode == null ? "" : countryCode);
        params.put("gender", gender == null ? "" : gender);
        params.put("InviteCode", inviteCode == null || inviteCode.trim().isEmpty() ? "0" : inviteCode);
        post(context, "signup", params, listener, errorListener);
    }

    /**
     * Sends a finished coin purchase (its token and sku) to the server, which credits the coins; the
     * market defaults to the one MainNetwork.Send_CoinIsPayed names when it is null.
     */
    public static void verifyCoinPurchase(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String token, String sku, int price, String market) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("sku", sku);
        params.put("price", String.valueOf(price));
        params.put("market", market == null ? "ir.cafebazaar.pardakht" : market);
        post(context, "addcoinsv3", params, listener, errorListener);
    }

    /** Sets the signed-in user's close friends from a JSON array of {user_id, user_username}. */
    public static void tagFriends(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String friends) {
        Map<String, String> params = new HashMap<>();
        params.put("friends", friends == null ? "" : friends);
        post(context, "setfriends", params, listener, errorListener);
    }

    private static void post(Context context, String fnName, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        Map<String, String> headers = new HashMap<>();
        params.put("fnname", fnName);
        if (!params.containsKey("username")) params.put("username", SecureSharedData.getData(context, "uname", ""));
        if (!params.containsKey("password")) params.put("password", SecureSharedData.getData(context, "upw", ""));
        params.put("DeviceID", String.valueOf(Public_Data.getDeviceId()));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest request = new MyStringRequest(params, headers, Request.Method.POST, Public_Data.getServerDefaultUrl(), listener, errorListener, context);
        request.setRetryPolicy(new DefaultRetryPolicy(17500, 1, 1.0F));
        Application.getInstance().addToRequestQueue(request);
    }
}
