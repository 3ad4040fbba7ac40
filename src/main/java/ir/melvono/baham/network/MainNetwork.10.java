package ir.melvono.baham.network;
import android.app.Activity;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import ir.melvono.baham.classes.OpenPayment;
import ir.melvono.baham.enums.ConversationParentType;
import ir.melvono.baham.enums.PaymentServices;
import ir.melvono.baham.enums.PaymentType;
import ir.melvono.baham.game.models.ReportReason;
import ir.melvono.baham.share.MyStringRequest;
import ir.melvono.baham.share.Public_Data;
import ir.melvono.baham.share.ShareData;
import ir.melvono.baham.util.Application;
import java.util.HashMap;

/**
 * Each static method here builds one POST to the single endpoint Public_Data.BaseURL. The "fnname"
 * parameter picks the server action. Nothing is returned; the outcome arrives only through the
 * given Response listeners once Volley runs the request.
 */
public class MainNetwork {
    /**
     * Sends the quiz in jsons under "jsonquiz", with its category in lowercase "catid". Other
     * methods spell the key "CatID" or "qcat", and each spelling must match what its server action
     * reads.
     */
    public static void SendQuestion(Context context, Response.Listener<String> response, Response.ErrorListener errorListener, String jsons, String catid) {
        String URL = Public_Data.BaseURL;
        final HashMap<String, String> params = new HashMap<>();
        final HashMap<String, String> headers = new HashMap<>();
        params.put("fnname", "Quiz_Send_Question");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        // A missing stored login falls back to an empty string rather than null, so the key is
        // always present in the body.
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
        params.put("jsonquiz", jsons);
        params.put("catid", catid);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest strReq = new MyStringRequest(params, headers, Request.Method.POST, URL, response, errorListener, context);
        // Volley timing: the first attempt waits 17500 ms. With backoff multiplier 1 the timeout
        // grows by 17500 × 1 per retry, so the single retry waits 35000 ms. In the worst case
        // errorListener fires after about 52.5 seconds. The same values are used in every method
        // of this class.
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500,
                1,
                1));

        // Queueing is the last step, so params and headers must be complete by now. A retried POST
        // is sent again in full, so the server may receive the same question twice.
        Application.getInstance().addToRequestQueue(strReq);
    }

    public static void getUnConfirmedQuestions(Context context, Response.Listener<String> response, Response.ErrorListener errorListener, String catid) {
        String URL = Public_Data.BaseURL;
        final HashMap<String, String> params = new HashMap<>();
        final HashMap<String, String> headers = new HashMap<>();
        params.put("fnname", "Quiz_Get_NewQuestion");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
        // The key here is "CatID" with capitals, unlike "catid" in SendQuestion.
        params.put("CatID", catid);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest strReq = new MyStringRequest(params, headers, Request.Method.POST, URL, response, errorListener, context);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500,
                1,
                1));

        Application.getInstance().addToRequestQueue(strReq);
    }

    /**
     * status is sent as its decimal text, for example 1 becomes "1". qid, qdata and qcat are
     * forwarded as given.
     */
    public static void Quiz_Confirm_NewQuestion(Context context, Response.Listener<String> response, Response.ErrorListener errorListener, String qid, String qdata, String qcat, int status) {
        String URL = Public_Data.BaseURL;
        final HashMap<String, String> params = new HashMap<>();
        final HashMap<String, String> headers = new HashMap<>();
        params.put("fnname", "Quiz_Confirm_NewQuestion");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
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

    public static void Quiz_GetAllCats(Context context, Response.Listener<String> response, Response.ErrorListener errorListener) {
        String URL = Public_Data.BaseURL;
        final HashMap<String, String> params = new HashMap<>();
        final HashMap<String, String> headers = new HashMap<>();
        params.put("fnname", "Quiz_Get_Categories");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest strReq = new MyStringRequest(params, headers, Request.Method.POST, URL, response, errorListener, context);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500,
                1,
                1));

        Application.getInstance().addToRequestQueue(strReq);
    }

    public static void Enable_XMPP(Context context, Response.Listener<String> response, Response.ErrorListener errorListener) {
        String URL = Public_Data.BaseURL;
        final HashMap<String, String> params = new HashMap<>();
        final HashMap<String, String> headers = new HashMap<>();
        params.put("fnname", "Enable_XMPP");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest strReq = new MyStringRequest(params, headers, Request.Method.POST, URL, response, errorListener, context);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500,
                1,
                1));

        Application.getInstance().addToRequestQueue(strReq);
    }

    public static void getMyMobileNumber(Context context, Response.Listener<String> response, Response.ErrorListener errorListener) {
        String URL = Public_Data.BaseURL;
        final HashMap<String, String> params = new HashMap<>();
        final HashMap<String, String> headers = new HashMap<>();
        params.put("fnname", "Get_Phone_Number");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest strReq = new MyStringRequest(params, headers, Request.Method.POST, URL, response, errorListener, context);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500,
                1,
                1));

        Application.getInstance().addToRequestQueue(strReq);
    }

    /**
     * This request identifies the user by the stored "MyID" rather than by username and password.
     * videoID is sent under the key "adID".
     */
    public static void getMyVideoGift(Context context, Response.Listener<String> response, Response.ErrorListener errorListener, String videoID) {
        String URL = Public_Data.BaseURL;
        final HashMap<String, String> params = new HashMap<>();
        final HashMap<String, String> headers = new HashMap<>();
        params.put("fnname", "");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        // An absent "MyID" becomes an empty string here, while other methods default it to "0".
        params.put("userid", ShareData.getData(context, "MyID", ""));
        params.put("adID", videoID);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest strReq = new MyStringRequest(params, headers, Request.Method.POST, URL, response, errorListener, context);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500,
                1,
                1));

        Application.getInstance().addToRequestQueue(strReq);
    }

    /**
     * limit is sent as text, so a limit of 20 becomes "20". Its meaning as a page size or an
     * offset is decided by the server.
     */
    public static void Quiz_Get_MyQuestions(Context context, Response.Listener<String> response, Response.ErrorListener errorListener, int limit) {
        String URL = Public_Data.BaseURL;
        final HashMap<String, String> params = new HashMap<>();
        final HashMap<String, String> headers = new HashMap<>();
        params.put("fnname", "Quiz_Get_MyQuestions");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
        params.put("limit", String.valueOf(limit));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest strReq = new MyStringRequest(params, headers, Request.Method.POST, URL, response, errorListener, context);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500,
                1,
                1));

        Application.getInstance().addToRequestQueue(strReq);
    }

    public static void getRanking(Context context, Response.Listener<String> response, Response.ErrorListener errorListener, int limit) {
        String URL = Public_Data.BaseURL;
        final HashMap<String, String> params = new HashMap<>();
        final HashMap<String, String> headers = new HashMap<>();
        params.put("fnname", "Quiz_Get_Ranking");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
        params.put("limit", String.valueOf(limit));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest strReq = new MyStringRequest(params, headers, Request.Method.POST, URL, response, errorListener, context);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500,
                1,
                1));

        Application.getInstance().addToRequestQueue(strReq);
    }

    /**
     * UserID is sent as "userid" alongside the caller's own credentials, so the result can concern
     * another user. The Activity serves as the Context both for reading stored values and for
     * MyStringRequest.
     */
    public static void Quiz_getmyrealfriends(Activity activity, Response.Listener<String> response, Response.ErrorListener errorListener, String UserID, int limit) {
        String URL = Public_Data.BaseURL;
        final HashMap<String, String> params = new HashMap<>();
        final HashMap<String, String> headers = new HashMap<>();
        params.put("fnname", "Quiz_getmyrealfriends");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("userid", UserID);
        params.put("username", ShareData.getData(activity, "uname", ""));
        params.put("password", ShareData.getData(activity, "upw", ""));
        params.put("limit", String.valueOf(limit));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest strReq = new MyStringRequest(params, headers, Request.Method.POST, URL, response, errorListener, activity);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500,
                1,
                1));

        Application.getInstance().addToRequestQueue(strReq);
    }

    public static void Quiz_ReportQuestion(Activity activity, Response.Listener<String> response, Response.ErrorListener errorListener, String qid, ReportReason.ReportReasonType type) {
        String URL = Public_Data.BaseURL;
        final HashMap<String, String> params = new HashMap<>();
        final HashMap<String, String> headers = new HashMap<>();
        params.put("fnname", "Quiz_Questions_Report");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        // The reporter's id defaults to "0" when "MyID" has never been stored.
        params.put("userid", ShareData.getData(activity, "MyID", "0"));
        params.put("username", ShareData.getData(activity, "uname", ""));
        params.put("password", ShareData.getData(activity, "upw", ""));
        params.put("qid", qid);
        // reason is the enum's toString() text, so renaming a constant changes what the server
        // receives.
        params.put("reason", type.toString());
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest strReq = new MyStringRequest(params, headers, Request.Method.POST, URL, response, errorListener, activity);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500,
                1,
                1));
        Application.getInstance().addToRequestQueue(strReq);
    }


    public static void Quiz_Get_ReportedQuestions(Context context, Response.Listener<String> response, Response.ErrorListener errorListener) {
        String URL = Public_Data.BaseURL;
        final HashMap<String, String> params = new HashMap<>();
        final HashMap<String, String> headers = new HashMap<>();
        params.put("fnname", "Quiz_Get_ReportedQuestions");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest strReq = new MyStringRequest(params, headers, Request.Method.POST, URL, response, errorListener, context);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500,
                1,
                1));

        Application.getInstance().addToRequestQueue(strReq);
    }

    /**
     * This carries the same fields as Quiz_Confirm_NewQuestion plus "id". status again travels as
     * decimal text.
     */
    public static void Quiz_Confirm_ReportedQuestion(Context context, Response.Listener<String> response, Response.ErrorListener errorListener, String qid, String qdata, String qcat, int status, String id) {
        String URL = Public_Data.BaseURL;
        final HashMap<String, String> params = new HashMap<>();
        final HashMap<String, String> headers = new HashMap<>();
        params.put("fnname", "Quiz_Confirm_ReportedQuestion");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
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
     * Only the action and DeviceID are sent here, so this call works without any stored login.
     */
    public static void Quiz_Get_QuizZoneHelp(Context context, Response.Listener<String> response, Response.ErrorListener errorListener) {
        String URL = Public_Data.BaseURL;
        final HashMap<String, String> params = new HashMap<>();
        final HashMap<String, String> headers = new HashMap<>();
        params.put("fnname", "Quiz_Get_Rules");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest strReq = new MyStringRequest(params, headers, Request.Method.POST, URL, response, errorListener, context);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500,
                1,
                1));

        Application.getInstance().addToRequestQueue(strReq);
    }

    /**
     * MyIDd is sent as "ReceiverID". The sender is identified by the stored credentials.
     */
    public static void sendEnableXMPPCommand(Context context, Response.Listener<String> response, Response.ErrorListener errorListener, String MyIDd) {
        String URL = Public_Data.BaseURL;
        final HashMap<String, String> params = new HashMap<>();
        final HashMap<String, String> headers = new HashMap<>();
        params.put("fnname", "CALL_XMPP");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("ReceiverID", MyIDd);
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest strReq = new MyStringRequest(params, headers, Request.Method.POST, URL, response, errorListener, context);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500,
                1,
                1));

        Application.getInstance().addToRequestQueue(strReq);
    }

    /**
     * The service name is PaymentServices.toString(). Changing that enum's text changes the value
     * that must match on the server.
     */
    public static void Get_Service_Price(Context context, PaymentServices item, Response.Listener<String> response, Response.ErrorListener errorListener) {
        String URL = Public_Data.BaseURL;
        final HashMap<String, String> params = new HashMap<>();
        final HashMap<String, String> headers = new HashMap<>();
        params.put("fnname", "Get_Service_Price");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("service", item.toString());
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest strReq = new MyStringRequest(params, headers, Request.Method.POST, URL, response, errorListener, context);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500,
                1,
                1));

        Application.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Credentials come from the uname and upw arguments, not from ShareData. A caller can
     * therefore act for an account other than the stored one.
     */
    public static void SetZarinPaymentInfo(Context context, OpenPayment Authority, String uname, String upw, Response.Listener<String> response, Response.ErrorListener errorListener, String friend_id) {
        String URL = Public_Data.BaseURL;
        final HashMap<String, String> params = new HashMap<>();
        final HashMap<String, String> headers = new HashMap<>();
        params.put("fnname", "Set_Zarin_Pre_Payment_Info");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        // Authority and SKU are both read from the same OpenPayment object, so it must not be
        // null.
        params.put("Authority", Authority.getAuthority());
        params.put("SKU", Authority.getSKU());
        params.put("username", uname);
        params.put("password", upw);
        // friend_id is sent as given under "FriendID".
        params.put("FriendID", friend_id);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest strReq = new MyStringRequest(params, headers, Request.Method.POST, URL, response, errorListener, context);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500,
                1,
                1));

        Application.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Like SetZarinPaymentInfo, this takes credentials explicitly. paymentType's toString() text
     * is the value the server matches.
     */
    public static void Fix_Payment_Problems(Context context, String uname, String upw, PaymentType paymentType, Response.Listener<String> response, Response.ErrorListener errorListener) {
        String URL = Public_Data.BaseURL;
        final HashMap<String, String> params = new HashMap<>();
        final HashMap<String, String> headers = new HashMap<>();
        params.put("fnname", "Fix_Payment_Problems");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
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
     * limit and search are passed through as strings without any conversion. An empty search is
     * still sent as the key with an empty value.
     */
    public static void Get_No_Friends(Activity activity, Response.Listener<String> response, Response.ErrorListener errorListener, String limit, String search) {
        String URL = Public_Data.BaseURL;
        final HashMap<String, String> params = new HashMap<>();
        final HashMap<String, String> headers = new HashMap<>();
        params.put("fnname", "Get_No_Friends");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(activity, "uname", ""));
        params.put("password", ShareData.getData(activity, "upw", ""));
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
     * Both the profile being checked ("user_id") and the caller ("myid", default "0") are sent.
     */
    public static void Check_Reported_Profile(Context context, Response.Listener<String> response, Response.ErrorListener errorListener, String UserID) {
        String URL = Public_Data.BaseURL;
        final HashMap<String, String> params = new HashMap<>();
        final HashMap<String, String> headers = new HashMap<>();
        params.put("fnname", "Check_Reported_Profile");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("user_id", UserID);
        params.put("myid", ShareData.getData(context, "MyID", "0"));
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest strReq = new MyStringRequest(params, headers, Request.Method.POST, URL, response, errorListener, context);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500,
                1,
                1));
        Application.getInstance().addToRequestQueue(strReq);
    }

    /**
     * comment_id is forwarded unchanged, and the caller is identified the same way as in
     * Check_Reported_Profile.
     */
    public static void Check_Reported_Comment(Context context, Response.Listener<String> response, Response.ErrorListener errorListener, String CommentID) {
        String URL = Public_Data.BaseURL;
        final HashMap<String, String> params = new HashMap<>();
        final HashMap<String, String> headers = new HashMap<>();
        params.put("fnname", "Check_Reported_Comment");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("comment_id", CommentID);
        params.put("myid", ShareData.getData(context, "MyID", "0"));
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest strReq = new MyStringRequest(params, headers, Request.Method.POST, URL, response, errorListener, context);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500,
                1,
                1));

        Application.getInstance().addToRequestQueue(strReq);
    }

    /**
     * The body has no DeviceID here. Only "myid" and the credentials identify the caller.
     */
    public static void Quiz_Unlimited_Games(Context context, Response.Listener<String> response, Response.ErrorListener errorListener) {
        String URL = Public_Data.BaseURL;
        final HashMap<String, String> params = new HashMap<>();
        final HashMap<String, String> headers = new HashMap<>();
        params.put("fnname", "Quiz_Unlimited_Games");
        params.put("myid", ShareData.getData(context, "MyID", "0"));
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest strReq = new MyStringRequest(params, headers, Request.Method.POST, URL, response, errorListener, context);
        strReq.setRetryPolicy(new DefaultRetryPolicy(17500,
                1,
                1));

        Application.getInstance().addToRequestQueue(strReq);
    }

    /**
     * The type is sent lowercased, so an enum whose toString() gives "GROUP" is sent as "group".
     * ItemStatus is passed through unchanged. No DeviceID is included.
     */
    public static void Set_Invite_Status(Context context, ConversationParentType ItemType, String ItemStatus, Response.Listener<String> response, Response.ErrorListener errorListener) {
        String URL = Public_Data.BaseURL;
        final HashMap<String, String> params = new HashMap<>();
        final HashMap<String, String> headers = new HashMap<>();
        params.put("fnname", "Set_Invite_Status");
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
        // toLowerCase() without an argument follows the device's default locale.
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
