package ir.melvono.baham.network;
import android.content.Context;
import android.location.Location;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import ir.melvono.baham.enums.ChattingShop;
import ir.melvono.baham.enums.mSupporterType;
import ir.melvono.baham.share.MyStringRequest;
import ir.melvono.baham.share.Public_Data;
import ir.melvono.baham.share.Public_Function;
import ir.melvono.baham.share.ShareData;
import ir.melvono.baham.util.Application;
import ir.melvono.baham.tools.pr;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds and queues one form-encoded POST to the single backend endpoint for each server action.
 * The server picks the action from the "fnname" field, not from the URL, so every method posts to
 * Public_Data.BaseURL and differs only in its field set. Each request returns at once; the result
 * arrives later on the listener or error listener.
 */
public class MainNetwork {
    public static void DeleteMedal(final Context context, Response.Listener<String> callback, Response.ErrorListener errorcallback,String medalId) {
        String Url = Public_Data.BaseURL;
        final Map<String, String> params, headers;
        params = new HashMap<>();
        headers = new HashMap<>();
        params.put("fnname","remove_medal");
        // The device id is converted with String.valueOf, so an unset id is sent as whatever text
        // that value produces rather than being omitted.
        params.put("DeviceID",String.valueOf(Public_Data.MyDeviceID));
        // The medal id is sent unchanged under "MedalID".
        params.put("MedalID",medalId);
        // Credentials are read from local storage on every call. If none are stored, empty strings
        // are sent and the request is still queued.
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
        // Asks the server for a gzip-compressed response body. Every method in this class sets the
        // same header.
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest stringRequest2 = new MyStringRequest(params, headers, Request.Method.POST, Url, callback, errorcallback, context);
        // Volley retry policy: 17,500 ms socket timeout, one retry, backoff multiplier 1.0. With
        // multiplier 1.0 the retry also waits 17,500 ms, so a request can take about 35 s before
        // the error listener fires. Because the POST may be sent twice, the server can receive
        // this action twice.
        stringRequest2.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        // Requests go on the app-wide queue held by Application, so they run off the calling
        // thread. The callbacks may fire after the calling screen has gone away.
        Application.getInstance().addToRequestQueue(stringRequest2);
    }
    public static void Unconfirm_medalspost(final Context context, Response.Listener<String> callback, Response.ErrorListener errorcallback, String postId) {
        String Url = Public_Data.BaseURL;
        final Map<String, String> params, headers;
        params = new HashMap<>();
        headers = new HashMap<>();
        params.put("fnname","unconfirm_medalspost");
        params.put("DeviceID",String.valueOf(Public_Data.MyDeviceID));
        // The post id is sent under the key "PID".
        params.put("PID",postId);
        // "myid" falls back to "0" when no id has been stored locally.
        params.put("myid", ShareData.getData(context, "MyID", "0"));
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest stringRequest2 = new MyStringRequest(params, headers, Request.Method.POST, Url, callback, errorcallback, context);
        stringRequest2.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(stringRequest2);
    }
    public static void set_comments_status(final Context context, Response.Listener<String> callback, Response.ErrorListener errorcallback, String postId, int cStatus) {
        String Url = Public_Data.BaseURL;
        final Map<String, String> params, headers;
        params = new HashMap<>();
        headers = new HashMap<>();
        params.put("fnname","set_comments_status");
        params.put("DeviceID",String.valueOf(Public_Data.MyDeviceID));
        // Here the post id is sent under the key "PostID", not "PID". The key must match what each
        // server action expects.
        params.put("PostID",postId);
        // The comment status is sent as the decimal text of the int, for example 1 becomes "1".
        params.put("CStatus",String.valueOf(cStatus));
        params.put("username", ShareData.getData(context, "uname", ""));
        params.put("password", ShareData.getData(context, "upw", ""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest stringRequest2 = new MyStringRequest(params, headers, Request.Method.POST, Url, callback, errorcallback, context);
        stringRequest2.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(stringRequest2);
    }
    public static void check_is_gold(Context context, Response.Listener<String> mResp, Response.ErrorListener errorListener){
        String Url= Public_Data.BaseURL;
        final Map<String, String> params,headers;
        params= new HashMap<>();
        headers= new HashMap<>();
        params.put("fnname","check_is_gold");
        params.put("DeviceID",String.valueOf(Public_Data.MyDeviceID));
        params.put("myid", ShareData.getData(context,"MyID","0"));
        params.put("username", ShareData.getData(context,"uname",""));
        params.put("password", ShareData.getData(context,"upw",""));
        // The app version from Public_Function.GetVersion is included so the server can answer per
        // client version.
        params.put("ver", Public_Function.GetVersion(context));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest stringRequest2=new MyStringRequest(params,headers, Request.Method.POST, Url, mResp, errorListener,context);
        stringRequest2.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(stringRequest2);
    }
    public static void get_chatting_list(Context context, Response.Listener<String> mResp, Response.ErrorListener errorListener, String city, Location location){
        String Url= Public_Data.BaseURL;
        final Map<String, String> params,headers;
        params= new HashMap<>();
        headers= new HashMap<>();
        params.put("fnname","get_chatting_list");
        params.put("DeviceID",String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(context,"uname",""));
        params.put("password", ShareData.getData(context,"upw",""));
        // The city is sent as given, even when a location is also included.
        params.put("city",city);
        // Coordinates are sent only when a location is present. Without one the request carries
        // just the city and no "lat" or "lng" keys, not empty values.
        if(location!=null) {
            params.put("lat",String.valueOf(location.getLatitude()));
            params.put("lng",String.valueOf(location.getLongitude()));
            pr.Print("Locaton : ",location.getLatitude(),location.getLongitude());
        }
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest stringRequest2=new MyStringRequest(params,headers, Request.Method.POST, Url, mResp, errorListener,context);
        stringRequest2.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(stringRequest2);
    }
    public static void get_chatting_Profile(Context context, Response.Listener<String> mResp, Response.ErrorListener errorListener,String userid){
        String Url= Public_Data.BaseURL;
        final Map<String, String> params,headers;
        params= new HashMap<>();
        headers= new HashMap<>();
        params.put("fnname","get_chatting_profile");
        params.put("DeviceID",String.valueOf(Public_Data.MyDeviceID));
        // "userid" is the profile being requested, while "myid" identifies the caller.
        params.put("userid",userid);
        params.put("username", ShareData.getData(context,"uname",""));
        params.put("password", ShareData.getData(context,"upw",""));
        params.put("myid", ShareData.getData(context,"MyID","0"));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest stringRequest2=new MyStringRequest(params,headers, Request.Method.POST, Url, mResp, errorListener,context);
        stringRequest2.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(stringRequest2);
    }
    /**
     * Unlike most calls here, this one sends only the stored user id, without the stored username
     * and password.
     */
    public static void get_chatting_Values(Context context, Response.Listener<String> mResp, Response.ErrorListener errorListener,ChattingShop mType){
        String Url= Public_Data.BaseURL;
        final Map<String, String> params,headers;
        params= new HashMap<>();
        headers= new HashMap<>();
        params.put("fnname","get_chatting_values");
        params.put("DeviceID",String.valueOf(Public_Data.MyDeviceID));
        // The enum is sent by its toString() text, so renaming a ChattingShop constant changes
        // what the server receives. A null mType throws before any request is built.
        params.put("mType",mType.toString());
        params.put("myid", ShareData.getData(context,"MyID","0"));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest stringRequest2=new MyStringRequest(params,headers, Request.Method.POST, Url, mResp, errorListener,context);
        stringRequest2.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(stringRequest2);
    }
    public static void extra_in_chatting(Context context, Response.Listener<String> mResp, Response.ErrorListener errorListener,String MessageID, String city, Location location){
        String Url= Public_Data.BaseURL;
        final Map<String, String> params,headers;
        params= new HashMap<>();
        headers= new HashMap<>();
        params.put("fnname","extra_in_chatting");
        params.put("DeviceID",String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(context,"uname",""));
        params.put("password", ShareData.getData(context,"upw",""));
        // "mid" is the message id as given by the caller.
        params.put("mid", MessageID);
        params.put("myid", ShareData.getData(context,"MyID","0"));
        params.put("city", city);
        // Same rule as the chatting list: "lat" and "lng" are added only for a non-null location.
        if(location!=null) {
            params.put("lat",String.valueOf(location.getLatitude()));
            params.put("lng",String.valueOf(location.getLongitude()));
            pr.Print("Locaton : ",location.getLatitude(),location.getLongitude());
        }
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest stringRequest2=new MyStringRequest(params,headers, Request.Method.POST, Url, mResp, errorListener,context);
        stringRequest2.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(stringRequest2);
    }
    public static void getTicketAnswers(Context context, Response.Listener<String> mResp, Response.ErrorListener errorListener, String id){
        String Url= Public_Data.BaseURL;
        final Map<String, String> params,headers;
        params= new HashMap<>();
        headers= new HashMap<>();
        // Only the credentials and stored user id are sent for this action.
        params.put("fnname","get_ticket_answers");
        params.put("DeviceID",String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(context,"uname",""));
        params.put("password", ShareData.getData(context,"upw",""));
        params.put("myid", ShareData.getData(context,"MyID","0"));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest stringRequest2=new MyStringRequest(params,headers, Request.Method.POST, Url, mResp, errorListener,context);
        stringRequest2.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(stringRequest2);
    }
    public static void set_ticket_to_technical(Context context, Response.Listener<String> mResp, Response.ErrorListener errorListener, String ticketId,mSupporterType approve){
        String Url= Public_Data.BaseURL;
        final Map<String, String> params,headers;
        params= new HashMap<>();
        headers= new HashMap<>();
        params.put("fnname","set_ticket_to_technical");
        params.put("DeviceID",String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(context,"uname",""));
        params.put("password", ShareData.getData(context,"upw",""));
        params.put("myid", ShareData.getData(context,"MyID","0"));
        // The supporter type is sent by its enum toString() text. A null value throws before
        // queueing.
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
     * The action name sent is "UnSupport_Message", which differs from the method name. The server
     * matches the "fnname" text exactly.
     */
    public static void UsSupportMessage(Context context, Response.Listener<String> mResp, Response.ErrorListener errorListener,String id){
        String Url= Public_Data.BaseURL;
        final Map<String, String> params,headers;
        params= new HashMap<>();
        headers= new HashMap<>();
        params.put("fnname","UnSupport_Message");
        // The "ID" value is passed through unchanged.
        params.put("ID",id);
        params.put("DeviceID",String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(context,"uname",""));
        params.put("password", ShareData.getData(context,"upw",""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest stringRequest2=new MyStringRequest(params,headers, Request.Method.POST, Url, mResp, errorListener,context);
        stringRequest2.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(stringRequest2);
    }

    public static void validate_giftCard(Context context, Response.Listener<String> mResp, Response.ErrorListener errorListener, String code){
        String Url= Public_Data.BaseURL;
        final Map<String, String> params,headers;
        params= new HashMap<>();
        headers= new HashMap<>();
        params.put("fnname","validate_giftCard");
        // The gift card code is sent exactly as given; it is not trimmed or normalized here.
        params.put("code",code);
        params.put("DeviceID",String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(context,"uname",""));
        params.put("password", ShareData.getData(context,"upw",""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest stringRequest2=new MyStringRequest(params,headers, Request.Method.POST, Url, mResp, errorListener,context);
        stringRequest2.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(stringRequest2);
    }

    public static void Quiz_Status(Context context, Response.Listener<String> mResp, Response.ErrorListener errorListener){
        String Url= Public_Data.BaseURL;
        final Map<String, String> params,headers;
        params= new HashMap<>();
        headers= new HashMap<>();
        params.put("fnname","Quiz_Status");
        params.put("DeviceID",String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(context,"uname",""));
        params.put("password", ShareData.getData(context,"upw",""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest stringRequest2=new MyStringRequest(params,headers, Request.Method.POST, Url, mResp, errorListener,context);
        stringRequest2.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(stringRequest2);
    }

    public static void Quiz_Create_Game(Context context, Response.Listener<String> mResp, Response.ErrorListener errorListener, String competitor){
        String Url= Public_Data.BaseURL;
        final Map<String, String> params,headers;
        params= new HashMap<>();
        headers= new HashMap<>();
        params.put("fnname","Quiz_Create_Game");
        params.put("DeviceID",String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(context,"uname",""));
        params.put("password", ShareData.getData(context,"upw",""));
        params.put("myid", ShareData.getData(context,"MyID","0"));
        // The competitor value is passed through unchanged.
        params.put("competitor", competitor);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest stringRequest2=new MyStringRequest(params,headers, Request.Method.POST, Url, mResp, errorListener,context);
        stringRequest2.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(stringRequest2);
    }
    public static void Quiz_Get_Random_Category(Context context, Response.Listener<String> mResp, Response.ErrorListener errorListener, String gameId,String previousCategory,int userChangeCategory){
        String Url= Public_Data.BaseURL;
        final Map<String, String> params,headers;
        params= new HashMap<>();
        headers= new HashMap<>();
        params.put("fnname","Quiz_Get_Random_Category");
        params.put("DeviceID",String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(context,"uname",""));
        params.put("password", ShareData.getData(context,"upw",""));
        params.put("myid", ShareData.getData(context,"MyID","0"));
        // The game id is sent as given. The server ties the category choice to this game.
        params.put("gameid", gameId);
        // A null or empty previous category is sent as "0" rather than omitted, so the server
        // always gets a "categories" field. Any non-empty value is passed through unchanged.
        params.put("categories", (previousCategory==null||previousCategory.isEmpty())?"0":previousCategory);
        // The change-category count is sent as its decimal text, for example 2 becomes "2".
        params.put("ChangeCategories", String.valueOf(userChangeCategory));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest stringRequest2=new MyStringRequest(params,headers, Request.Method.POST, Url, mResp, errorListener,context);
        stringRequest2.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(stringRequest2);
    }

    public static void Quiz_Get_Questions(Context context, Response.Listener<String> mResp, Response.ErrorListener errorListener, String gameId, String CatId){
        String Url= Public_Data.BaseURL;
        final Map<String, String> params,headers;
        params= new HashMap<>();
        headers= new HashMap<>();
        params.put("fnname","Quiz_Get_Questions");
        params.put("DeviceID",String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(context,"uname",""));
        params.put("password", ShareData.getData(context,"upw",""));
        params.put("myid", ShareData.getData(context,"MyID","0"));
        params.put("gameid", gameId);
        // The category id is sent as given, together with the game id.
        params.put("catid", CatId);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest stringRequest2=new MyStringRequest(params,headers, Request.Method.POST, Url, mResp, errorListener,context);
        stringRequest2.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(stringRequest2);
    }
    public static void Quiz_Set_Step(Context context, Response.Listener<String> mResp, Response.ErrorListener errorListener, String gameId, String questions, String answers,String correctAnswers, String category, String step_id,int coins){
        String Url= Public_Data.BaseURL;
        final Map<String, String> params,headers;
        params= new HashMap<>();
        headers= new HashMap<>();
        params.put("fnname","Quiz_Set_Step");
        params.put("DeviceID",String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(context,"uname",""));
        params.put("password", ShareData.getData(context,"upw",""));
        params.put("myid", ShareData.getData(context,"MyID","0"));
        params.put("gameid", gameId);
        // Questions, answers and correct answers are passed as the caller's strings, with no
        // encoding or validation here.
        params.put("questions", questions);
        params.put("answers", answers);
        params.put("correct_answers", correctAnswers);
        params.put("category", category);
        // The step id is sent unchanged, together with the game id and category.
        params.put("step_id", step_id);
        // Coins go as the decimal text of the int; negative values are passed through as is.
        params.put("coins", String.valueOf(coins));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest stringRequest2=new MyStringRequest(params,headers, Request.Method.POST, Url, mResp, errorListener,context);
        stringRequest2.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(stringRequest2);
    }
    public static void Quiz_Get_Steps(Context context, Response.Listener<String> mResp, Response.ErrorListener errorListener, String gameId){
        String Url= Public_Data.BaseURL;
        final Map<String, String> params,headers;
        params= new HashMap<>();
        headers= new HashMap<>();
        params.put("fnname","Quiz_Get_Steps");
        params.put("DeviceID",String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(context,"uname",""));
        params.put("password", ShareData.getData(context,"upw",""));
        params.put("myid", ShareData.getData(context,"MyID","0"));
        // Only the game id and the caller's credentials identify which steps are returned.
        params.put("gameid", gameId);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest stringRequest2=new MyStringRequest(params,headers, Request.Method.POST, Url, mResp, errorListener,context);
        stringRequest2.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(stringRequest2);
    }
    public static void getMyFriends(Context context, Response.Listener<String> mResp, Response.ErrorListener errorListener, String contacts,int visibility){
        String Url= Public_Data.BaseURL;
        final Map<String, String> params,headers;
        params= new HashMap<>();
        headers= new HashMap<>();
        // The action name sent is "find_my_friends", not the method name.
        params.put("fnname","find_my_friends");
        params.put("DeviceID",String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(context,"uname",""));
        params.put("password", ShareData.getData(context,"upw",""));
        // Here the stored id defaults to an empty string when none is saved, while the methods
        // that send "myid" default to "0".
        params.put("userid", ShareData.getData(context,"MyID",""));
        // Contacts are sent as a single caller-built string; its format is decided by the caller.
        params.put("contacts",contacts);
        // Visibility travels as the decimal text of the int.
        params.put("visibility",String.valueOf(visibility));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest stringRequest2=new MyStringRequest(params,headers, Request.Method.POST, Url, mResp, errorListener,context);
        stringRequest2.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(stringRequest2);
    }
    public static void set_contact_visibility(Context context, Response.Listener<String> mResp, Response.ErrorListener errorListener, String visibility){
        String Url= Public_Data.BaseURL;
        final Map<String, String> params,headers;
        params= new HashMap<>();
        headers= new HashMap<>();
        params.put("fnname","set_contact_visibility");
        params.put("DeviceID",String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(context,"uname",""));
        params.put("password", ShareData.getData(context,"upw",""));
        // Same empty-string default for the stored id as in getMyFriends.
        params.put("userid", ShareData.getData(context,"MyID",""));
        // Visibility is passed through as the caller's string without conversion.
        params.put("visibility",visibility);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest stringRequest2=new MyStringRequest(params,headers, Request.Method.POST, Url, mResp, errorListener,context);
        stringRequest2.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(stringRequest2);
    }
    public static void White_Flag(Context context, Response.Listener<String> mResp, Response.ErrorListener errorListener, String gameId){
        String Url= Public_Data.BaseURL;
        final Map<String, String> params,headers;
        params= new HashMap<>();
        headers= new HashMap<>();
        // The action name sent is "Quiz_White_Flag", not the method name.
        params.put("fnname","Quiz_White_Flag");
        params.put("DeviceID",String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(context,"uname",""));
        params.put("password", ShareData.getData(context,"upw",""));
        // This request carries no stored user id, only the credentials and the game id.
        params.put("gameid", gameId);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest stringRequest2=new MyStringRequest(params,headers, Request.Method.POST, Url, mResp, errorListener,context);
        stringRequest2.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(stringRequest2);
    }
}
