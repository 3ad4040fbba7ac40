package ir.melvono.baham.network;
import android.app.Activity;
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

/**
 * Builds every request for one backend that receives all calls at Public_Data.BaseURL. Each method
 * names the server function in the "fnname" field, posts form parameters through MyStringRequest
 * and adds the request to the shared queue in Application. Results and failures reach the caller
 * only through the listener and errorListener passed in. No method returns a value.
 */
public class MainNetwork {

    /*region GROUP ****/

    public static void Create_Group(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String Public, String Members, String GroupName,String linkfile) {
        // Unlike most methods below, this one and Create_Channel catch exceptions. Methods without
        // the try block let an exception from ShareData or the request constructor reach their
        // caller.
        try {
            String URL = Public_Data.BaseURL;
            Map<String, String> params = new HashMap<>();
            Map<String, String> header = new HashMap<>();
            // "fnname" picks the server-side function, because every method posts to the same URL.
            // Two methods that share a value, such as get_all_medals, are told apart only by their
            // other parameters.
            params.put("fnname", "CGroups");
            params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
            // Credentials are read from stored preferences on each call, so a request always
            // carries the values stored at that moment. When nothing is stored, the empty-string
            // default is sent.
            params.put("username", ShareData.getData(context, "uname", ""));
            params.put("password", ShareData.getData(context, "upw", ""));
            params.put("GPublic", Public);
            params.put("GMembers", Members);
            params.put("GName", GroupName);
            params.put("MediaUrl", linkfile);
            // This only asks the server for a gzip body. Decoding it is left to MyStringRequest
            // and the HTTP stack.
            header.put("Accept-Encoding", "gzip");
            // Parameters are passed as maps. Keys are case-sensitive, and a second put with the
            // same key replaces the first value.
            MyStringRequest req = new MyStringRequest(params, header, Request.Method.POST, URL, listener, errorListener, context);
            // Adding String request to request queue
            req.setRetryPolicy(new DefaultRetryPolicy(
                    17500,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Volley's DefaultRetryPolicy takes the initial timeout in milliseconds, the retry
            // count and the backoff multiplier. With 17500, the library default of one retry and a
            // multiplier of 1, the first attempt waits 17500 ms. The retry then waits 17500 +
            // 17500 × 1 = 35000 ms, so the error listener can fire after about 52.5 s.
            Application.getInstance().addToRequestQueue(req);
        } catch (final Exception e) {

        }

    }

    public static void Create_Channel(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String Id, String Members, String GroupName,String linkfile) {
        try {
            String URL = Public_Data.BaseURL;
            Map<String, String> params = new HashMap<>();
            Map<String, String> header = new HashMap<>();


            // The server function name is sent exactly as written here. Changing its spelling
            // changes which server function is called.
            params.put("fnname", "create_chanel");
            params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
            params.put("username", ShareData.getData(context, "uname", ""));
            params.put("password", ShareData.getData(context, "upw", ""));
            // The Id parameter is sent as the channel link "CLink", not as a numeric id.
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

    public static void SetMoreViewForGroup(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String gid, String viewCoun, String MyMessage) {

        String URL = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();

        params.put("fnname", "group_support");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        // viewCoun is passed through unchanged as a string. Any parsing or range check is left to
        // the server.
        params.put("viewcount", viewCoun);
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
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

    public static void ReportGroup(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String gid, String Reason) {

        String URL = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();

        params.put("fnname", "report_group");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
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

    public static void GetGroupsReport(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        String URL = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();

        params.put("fnname", "get_groups_report");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));

        header.put("Accept-Encoding", "gzip");
        MyStringRequest req = new MyStringRequest(params, header, Request.Method.POST, URL, listener, errorListener, context);
        // Adding String request to request queue
        req.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(req);
    }

    public static void SetGroupReportStatus(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String rid) {

        String URL = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();

        params.put("fnname", "set_groups_report_status");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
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

        String URL = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();

        params.put("fnname", "get_channels_report");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));

        header.put("Accept-Encoding", "gzip");
        MyStringRequest req = new MyStringRequest(params, header, Request.Method.POST, URL, listener, errorListener, context);
        // Adding String request to request queue
        req.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(req);
    }

    public static void SetChannelReportStatus(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String rid) {

        String URL = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();

        params.put("fnname", "set_channel_report_status");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
        // The rid argument is sent under the key "channel_id", while SetGroupReportStatus sends
        // its rid as "report_id".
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

        String URL = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();

        // This call sends no credentials, only the device id. The medal list is requested without
        // a logged-in user.
        params.put("fnname", "get_all_medals");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));

        header.put("Accept-Encoding", "gzip");
        MyStringRequest req = new MyStringRequest(params, header, Request.Method.POST, URL, listener, errorListener, context);
        // Adding String request to request queue
        req.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(req);
    }

    public static void GetMedalChildList(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String parentID) {

        String URL = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();

        // This uses the same server function as GetMedalsList. Only the added "id" parent key
        // makes it return the children of that medal.
        params.put("fnname", "get_all_medals");
        params.put("id", parentID);
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));

        header.put("Accept-Encoding", "gzip");
        MyStringRequest req = new MyStringRequest(params, header, Request.Method.POST, URL, listener, errorListener, context);
        // Adding String request to request queue
        req.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(req);
    }

    public static void BuyMedal(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String parentID) {

        String URL = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();

        // Unlike the medal listing calls, buying sends the stored credentials, so the server can
        // tie the purchase to the user.
        params.put("fnname", "buy_medal");
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
        params.put("id", parentID);
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));

        header.put("Accept-Encoding", "gzip");
        MyStringRequest req = new MyStringRequest(params, header, Request.Method.POST, URL, listener, errorListener, context);
        // Adding String request to request queue
        req.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(req);
    }

    public static void Get_MedalDetail(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String id) {

        String URL = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();

        params.put("fnname", "get_medal_detail");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        // The id argument is sent under the key "medalname". The server reads it as a medal name.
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

    public static void GetTopUsersFromThisMedal(Activity activity, Response.Listener<String> listener, Response.ErrorListener errorListener, String MedalID) {

        String URL = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();

        params.put("fnname", "get_medal_topusers");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(activity, "uname", ""));
        params.put("password", ShareData.getData(activity, "upw", ""));
        // The same stored MyID is sent under both "UserID" and "userid". They are separate map
        // keys because keys are case-sensitive, so both reach the server.
        params.put("UserID", ShareData.getData(activity, "MyID", ""));
        params.put("userid", ShareData.getData(activity, "MyID", ""));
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

        String URL = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();

        params.put("fnname", "check_mobile");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        // No stored credentials are sent here. The mobile number goes out with only the device id.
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

    public static void ResponseConfirmation(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String code) {

        String URL = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();

        params.put("fnname", "response_confirmation");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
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

    public static void GetConfirmationWithNumber(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String number) {

        String URL = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();

        params.put("fnname", "get_confirmation_with_number");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
        params.put("number", number);

        header.put("Accept-Encoding", "gzip");
        // This request uses its own retry policy. The timeout is 30000 ms and the retry count is
        // 0, so the POST is sent once and the error listener fires after at most about 30 s. It is
        // never resent automatically, so the server action runs at most once per call.
        MyStringRequest req = new MyStringRequest(params, header, Request.Method.POST, URL, listener, errorListener, context);
        // Adding String request to request queue
        req.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(req);
    }

    public static void ChangePhoneNumber(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String oldCode, String number, String newcode) {

        String URL = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();

        params.put("fnname", "change_phone_number");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
        // Both the old and new confirmation codes are sent with the new number. Their order and
        // meaning are defined by the server function "change_phone_number".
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

        String URL = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();

        params.put("fnname", "get_all_supported");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("limit",Limit);
        // "myid" defaults to "0" when no id is stored, whereas the credentials default to an empty
        // string.
        params.put("myid", ShareData.getData(activity, "MyID", "0"));
        params.put("username", ShareData.getData(activity, "uname", ""));
        params.put("password", ShareData.getData(activity, "upw", ""));
        // LastMid is passed with limit, apparently to page through results. Its exact meaning is
        // defined by the server.
        params.put("lastmid", LastMid);
        // The "developer" key is only present when Public_Data.IsDeveloper is set. Otherwise it is
        // left out entirely, not sent as "0".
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

    public static void GetReportedProfiles(Activity activity, Response.Listener<String> listener, Response.ErrorListener errorListener, String Limit) {

        String URL = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();

        params.put("fnname", "get_reported_profile");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("limit",Limit);
        params.put("myid", ShareData.getData(activity, "MyID", "0"));
        params.put("username", ShareData.getData(activity, "uname", ""));
        params.put("password", ShareData.getData(activity, "upw", ""));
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

    public static void GetReportedComments(Activity activity, Response.Listener<String> listener, Response.ErrorListener errorListener, String Limit) {

        String URL = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();

        params.put("fnname", "get_reported_comments");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("limit",Limit);
        params.put("myid", ShareData.getData(activity, "MyID", "0"));
        params.put("username", ShareData.getData(activity, "uname", ""));
        params.put("password", ShareData.getData(activity, "upw", ""));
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

        String URL = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();

        params.put("fnname", "set_bad_hashtag");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
        // The query string is sent unchanged as "hashtag". Any normalisation, such as stripping
        // '#', is not done here.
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

    public static void get_unconfirmed_medalsPost(Context context, Response.Listener<String> listener,
                                                  Response.ErrorListener errorListener, String lastPid) {

        String URL = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();

        params.put("fnname", "get_unconfirmed_medalspost");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        // The lastPid argument is sent under the key "limit", not under a post-id key.
        params.put("limit", lastPid);
        params.put("myid", ShareData.getData(context, "MyID", "0"));
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
        header.put("Accept-Encoding", "gzip");
        MyStringRequest req = new MyStringRequest(params, header, Request.Method.POST, URL, listener, errorListener, context);
        // Adding String request to request queue
        req.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(req);
    }

    public static void confirm_medalspost(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String PID) {

        String URL = Public_Data.BaseURL;
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();
        params.put("fnname", "confirm_medalspost");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        // The post id is sent under the upper-case key "PID".
        params.put("PID", PID);
        params.put("myid", ShareData.getData(context, "MyID", "0"));
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
        header.put("Accept-Encoding", "gzip");
        MyStringRequest req = new MyStringRequest(params, header, Request.Method.POST, URL, listener, errorListener, context);
        // Adding String request to request queue
        req.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Application.getInstance().addToRequestQueue(req);
    }


}
