package ir.melvono.baham.network;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;

import ir.melvono.baham.R;
import ir.melvono.baham.enums.ConversationParentType;
import ir.melvono.baham.share.MyStringRequest;
import ir.melvono.baham.share.Public_Data;
import ir.melvono.baham.share.ShareData;
import ir.melvono.baham.util.Application;
import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers that each queue one POST to Public_Data.BaseURL. The server selects the action
 * from the "fnname" parameter, so every key string here must match what the server reads. Nothing
 * is returned; results arrive only through the success or error listener passed in.
 */
public class MainNetwork {
    public static void Get_GroupLinkInfo(Context mContext, Response.Listener<String> success, Response.ErrorListener err, String Link) {
        String url = Public_Data.BaseURL;

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        params.put("fnname", "GLinkInfo");
        // String.valueOf accepts any type of MyDeviceID and turns it into the text form the server
        // expects.
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("Link", Link);
        // Missing stored values fall back to "", so the request is still sent, just with empty
        // credentials.
        params.put("username", ShareData.getData(mContext, "uname", ""));
        params.put("password", ShareData.getData(mContext, "upw", ""));
        params.put("UserID", ShareData.getData(mContext, "MyID", ""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest jsonReq = new MyStringRequest(params, headers, Request.Method.POST, url, success,
                err, mContext);

        // Adding request to request queue
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        // Queuing returns at once. The listeners run later through the shared application request
        // queue.
        Application.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * Mirrors Get_GroupLinkInfo but uses the "chanel_link" action; that spelling is the key the
     * server expects.
     */
    public static void Get_ChannelLinkInfo(Context mContext, Response.Listener<String> success, Response.ErrorListener err, String Link) {
        String url = Public_Data.BaseURL;

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        params.put("fnname", "chanel_link");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("Link", Link);
        params.put("username", ShareData.getData(mContext, "uname", ""));
        params.put("password", ShareData.getData(mContext, "upw", ""));
        params.put("UserID", ShareData.getData(mContext, "MyID", ""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest jsonReq = new MyStringRequest(params,headers, Request.Method.POST, url, success,
                err, mContext);

        // Adding request to request queue
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(jsonReq);
    }

    public static void getMyStikers(Context mContext, Response.Listener<String> success, Response.ErrorListener err) {
        String url = Public_Data.BaseURL;

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        params.put("fnname", "getmystickers");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        // Unlike the link-info calls, no UserID is sent here; the server gets only the stored
        // username and password.
        params.put("username", ShareData.getData(mContext, "uname", ""));
        params.put("password", ShareData.getData(mContext, "upw", ""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest jsonReq = new MyStringRequest(params,headers, Request.Method.POST, url, success,
                err, mContext);

        // Adding request to request queue
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * Uses the login stored on the device. The overload below takes explicit credentials instead.
     */
    public static void GetMyCoins(Context mContext, Response.Listener<String> success, Response.ErrorListener fail){
        String url = Public_Data.BaseURL;

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        params.put("fnname", "getmycoins");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(mContext, "uname", ""));
        params.put("password", ShareData.getData(mContext, "upw", ""));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest jsonReq = new MyStringRequest(params,headers, Request.Method.POST, url, success,
                fail, mContext);

        // Adding request to request queue
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(jsonReq);
    }
    /**
     * Same "getmycoins" action as the overload above, but it sends the given credentials instead
     * of the stored ones. That lets it run before anything is saved under "uname" and "upw".
     */
    public static void GetMyCoins(Context mContext, Response.Listener<String> success, Response.ErrorListener fail,String username,String password){
        String url = Public_Data.BaseURL;

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        params.put("fnname", "getmycoins");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", username);
        params.put("password", password);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest jsonReq = new MyStringRequest(params,headers, Request.Method.POST, url, success,
                fail, mContext);

        // Adding request to request queue
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(jsonReq);
    }

    public static void GetCoins_v2(Context mContext, Response.Listener<String> success, Response.ErrorListener fail,String username,String password){
        String url = Public_Data.BaseURL;

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        params.put("fnname", "get_coins_v2");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", username);
        params.put("password", password);
        // The market value is fixed, so every install reports the same store regardless of where
        // it came from.
        params.put("market", "PlayStore");
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest jsonReq = new MyStringRequest(params,headers, Request.Method.POST, url, success,
                fail, mContext);

        // Adding request to request queue
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(jsonReq);
    }


    public static void BuySticker(Context mContext, Response.Listener<String> success, Response.ErrorListener fail
            , int StickerID,String StickerOwnerID){
        String url = Public_Data.BaseURL;

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        params.put("fnname", "buysticker");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(mContext, "uname", ""));
        params.put("password", ShareData.getData(mContext, "upw", ""));
        // The int ID is sent as its decimal text, for example 42 becomes "42".
        params.put("StickerID",String.valueOf( StickerID));
        params.put("StickerOwnerID",StickerOwnerID);
        // The txt value comes from a localized resource, so its content follows the device
        // language at call time.
        params.put("txt",mContext.getString(R.string.ThisIsSticker));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest jsonReq = new MyStringRequest(params,headers, Request.Method.POST, url, success,
                fail, mContext);

        // Adding request to request queue
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * No credentials are sent, so this works without a stored login.
     */
    public static void GetLastStickerID(Context mContext, Response.Listener<String> success, Response.ErrorListener fail){
        String url = Public_Data.BaseURL;

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        params.put("fnname", "getlaststickerid");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));

        headers.put("Accept-Encoding", "gzip");
        MyStringRequest jsonReq = new MyStringRequest(params,headers, Request.Method.POST, url, success,
                fail, mContext);

        // Adding request to request queue
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(jsonReq);
    }

    public static void SetMoreView(Context mContext, Response.Listener<String> success, Response.ErrorListener Error,String PostID,String Viewcount){
        String url = Public_Data.BaseURL;

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        params.put("fnname", "moreview");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        // Viewcount is forwarded as text with no parsing, so the caller decides its format.
        params.put("viewcount", Viewcount);
        params.put("username", ShareData.getData(mContext, "uname", ""));
        params.put("password", ShareData.getData(mContext, "upw", ""));
        params.put("postid", PostID);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest jsonReq = new MyStringRequest(params,headers, Request.Method.POST, url, success,
                Error, mContext);

        // Adding request to request queue
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(jsonReq);
    }

    public static void GetSupportedPosts(Context mContext, Response.Listener<String> success, Response.ErrorListener error, String LastPublishID) {
        String url = Public_Data.BaseURL;

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        params.put("fnname", "getsupportedpost");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("username", ShareData.getData(mContext, "uname", ""));
        params.put("password", ShareData.getData(mContext, "upw", ""));

        // The caller's LastPublishID is sent under the key "limit"; the server reads that key, not
        // the parameter's name.
        params.put("limit", LastPublishID);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest jsonReq = new MyStringRequest(params,headers, Request.Method.POST, url, success,
                error, mContext);

        // Adding request to request queue
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * Only the action and device ID are sent; no stored login is needed.
     */
    public static void GetHelpList(Context mContext, Response.Listener<String> success, Response.ErrorListener error) {
        String url = Public_Data.BaseURL;

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        params.put("fnname", "gethelplist");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest jsonReq = new MyStringRequest(params,headers, Request.Method.POST, url, success,
                error, mContext);

        // Adding request to request queue
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(jsonReq);
    }

    public static void GetMessage(Context mContext, Response.Listener<String> success, Response.ErrorListener fail,String PostID,String UserID) {
        String url = Public_Data.BaseURL;

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        params.put("fnname", "getmessage");
        params.put("post_id", PostID);
        // is_link is "1" only when UserID is longer than three characters: "abcd" gives "1", while
        // "123" or "" gives "0". The same value is always sent as user_name either way. A null
        // UserID throws here before anything is queued.
        params.put("is_link", UserID.length() > 3 ? "1" : "0");
        params.put("user_name", UserID);
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest jsonReq = new MyStringRequest(params,headers, Request.Method.POST, url, success,
                fail, mContext);

        // Adding request to request queue
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * ID and Status are forwarded as given. Change_Event_Status_ForOtherPost differs only in its
     * action name.
     */
    public static void Change_Event_Status(Context mContext, Response.Listener<String> success, Response.ErrorListener fail, String ID, String Status){
        String url = Public_Data.BaseURL;

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        params.put("fnname", "eventstatus");
        params.put("username", ShareData.getData(mContext, "uname", ""));
        params.put("password", ShareData.getData(mContext, "upw", ""));
        params.put("ID", ID);
        params.put("Status", Status);

        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest jsonReq = new MyStringRequest(params,headers, Request.Method.POST, url, success,
                fail, mContext);

        // Adding request to request queue
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * ids is passed through unchanged as one string, so any joining of several IDs must be done by
     * the caller.
     */
    public static void GetUsersInfo(Context mContext, Response.Listener<String> success, Response.ErrorListener fail,String ids) {
        String url = Public_Data.BaseURL;

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        params.put("fnname", "getusersinfo");
        params.put("ids", ids);
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));

        headers.put("Accept-Encoding", "gzip");
        MyStringRequest jsonReq = new MyStringRequest(params,headers, Request.Method.POST, url, success,
                fail, mContext);

        // Adding request to request queue
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * Same parameter set as Change_Event_Status but sent under "otherpostevent".
     */
    public static void Change_Event_Status_ForOtherPost(Context mContext, Response.Listener<String> success, Response.ErrorListener fail, String ID, String Status){
        String url = Public_Data.BaseURL;

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        params.put("fnname", "otherpostevent");
        params.put("username", ShareData.getData(mContext, "uname", ""));
        params.put("password", ShareData.getData(mContext, "upw", ""));
        params.put("ID", ID);
        params.put("Status", Status);

        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest jsonReq = new MyStringRequest(params,headers, Request.Method.POST, url, success,
                fail, mContext);

        // Adding request to request queue
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(jsonReq);
    }

    public static void Report_Bad_Messages(Context mContext, Response.Listener<String> success, Response.ErrorListener fail,String MessageID){
        String url = Public_Data.BaseURL;

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        params.put("fnname", "reportbadmessage");
        params.put("username", ShareData.getData(mContext, "uname", ""));
        params.put("password", ShareData.getData(mContext, "upw", ""));

        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        // The message ID is sent under the short key "MID".
        params.put("MID", MessageID);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest jsonReq = new MyStringRequest(params,headers, Request.Method.POST, url, success,
                fail, mContext);

        // Adding request to request queue
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(jsonReq);
    }

    public static void SendWarning(Context mContext, Response.Listener<String> success, Response.ErrorListener fail,String UserID,String ReasonID,String Score,String BadScore){
        String url = Public_Data.BaseURL;

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        params.put("fnname", "warnuser");
        params.put("username", ShareData.getData(mContext, "uname", ""));
        params.put("password", ShareData.getData(mContext, "upw", ""));
        params.put("UserID", UserID);
        // Score and BadScore are sent as separate keys, "Score" and "bad_score", with no check on
        // their values.
        params.put("Score", Score);
        params.put("bad_score", BadScore);
        params.put("reasonID", ReasonID);
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest jsonReq = new MyStringRequest(params,headers, Request.Method.POST, url, success,
                fail, mContext);

        // Adding request to request queue
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(jsonReq);
    }

    public static void SendWarningToChannelOrGroup(Context mContext, Response.Listener<String> success, Response.ErrorListener fail, String channelOrGroupID, ConversationParentType type, String userID, String text){
        String url = Public_Data.BaseURL;

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        // This shares the "warnuser" action with SendWarning. The server tells the two apart only
        // by the parameters sent: this one adds ID and replace_text and omits Score and bad_score.
        params.put("fnname", "warnuser");
        params.put("username", ShareData.getData(mContext, "uname", ""));
        params.put("password", ShareData.getData(mContext, "upw", ""));

        params.put("ID", channelOrGroupID);
        params.put("UserID", userID);

        params.put("replace_text",text);
        // Only ConversationParentType.Channel maps to "6"; every other type, including any added
        // later, maps to "7".
        params.put("reasonID", type == ConversationParentType.Channel ? "6" : "7");
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        headers.put("Accept-Encoding", "gzip");

        MyStringRequest jsonReq = new MyStringRequest(params,headers, Request.Method.POST, url, success,
                fail, mContext);

        // Adding request to request queue
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * Sends the stored login together with the post ID.
     */
    public static void CheckPost(Context mContext, Response.Listener<String> success, Response.ErrorListener fail,String PostID) {
        String url = Public_Data.BaseURL;

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        params.put("fnname", "checkpost");
        params.put("username", ShareData.getData(mContext, "uname", ""));
        params.put("password", ShareData.getData(mContext, "upw", ""));
        params.put("postid", PostID);
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest jsonReq = new MyStringRequest(params,headers, Request.Method.POST, url, success,
                fail, mContext);

        // Adding request to request queue
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(jsonReq);
    }


    public static void Edit_Message(Context mContext, Response.Listener<String> success, Response.ErrorListener fail, String ID, String Text, String OwnerID, String WhyEdit, boolean deletepic) {
        String url = Public_Data.BaseURL;

        Map<String, String> params = new HashMap<String, String>();
        // The headers map stays empty here, so unlike the other calls this request carries no
        // explicit Accept-Encoding header.
        HashMap<String, String> headers = new HashMap<>();
        params.put("fnname", "EditMessage");
        params.put("ID", ID);
        params.put("Text", Text);
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        params.put("OwnerID", OwnerID);
        params.put("WhyEdit", WhyEdit);
        params.put("username", ShareData.getData(mContext, "uname", ""));
        params.put("password", ShareData.getData(mContext, "upw", ""));
        // The flag is always sent, as "1" or "0", so the server never has to infer a default when
        // it is absent.
        if (deletepic) {
            params.put("deletepic", "1");
        } else {
            params.put("deletepic", "0");
        }
        MyStringRequest jsonReq = new MyStringRequest(params,headers, Request.Method.POST, url, success,
                fail, mContext);

        // Adding request to request queue
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(jsonReq);
    }


    /**
     * The "_v2" action accepts MediaUrl; the value is forwarded as given, even if it is empty.
     */
    public static void SendTicket(Context mContext, Response.Listener<String> success, Response.ErrorListener fail, String Subject, String Text, String TType,String MediaUrl) {
        String url = Public_Data.BaseURL;

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        params.put("fnname", "sendticket_v2");
        params.put("username", ShareData.getData(mContext, "uname", ""));
        params.put("password", ShareData.getData(mContext, "upw", ""));
        params.put("subject", Subject);
        params.put("text", Text);
        params.put("MediaUrl", MediaUrl);
        params.put("ttype", TType);
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest jsonReq = new MyStringRequest(params,headers, Request.Method.POST, url, success,
                fail, mContext);

        // Adding request to request queue
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(jsonReq);
    }


    public static void GetTickets(Context mContext, Response.Listener<String> success, Response.ErrorListener fail, String Status) {
        String url = Public_Data.BaseURL;

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        params.put("fnname", "gettickets");
        params.put("username", ShareData.getData(mContext, "uname", ""));
        params.put("password", ShareData.getData(mContext, "upw", ""));
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        // Status is forwarded as given, so the caller chooses which tickets are listed.
        params.put("status", Status);
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest jsonReq = new MyStringRequest(params,headers, Request.Method.POST, url, success,
                fail, mContext);

        // Adding request to request queue
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(jsonReq);
    }


    public static void GetTicketMessages(Context mContext, Response.Listener<String> success, Response.ErrorListener fail, String TID) {
        String url = Public_Data.BaseURL;

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        params.put("fnname", "getticketmessages");
        params.put("username", ShareData.getData(mContext, "uname", ""));
        params.put("password", ShareData.getData(mContext, "upw", ""));
        params.put("TID", TID);
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest jsonReq = new MyStringRequest(params,headers, Request.Method.POST, url, success,
                fail, mContext);

        // Adding request to request queue
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(jsonReq);
    }


    /**
     * The Text and TID parameter order differs from SendTicket's signature, so check the argument
     * order at call sites.
     */
    public static void AnswerTicket(Context mContext, Response.Listener<String> success, Response.ErrorListener fail, String Text, String TID, String MediaUrl) {
        String url = Public_Data.BaseURL;

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        // The "_v2" action carries MediaUrl along with the reply text.
        params.put("fnname", "sendticketmessage_v2");
        params.put("username", ShareData.getData(mContext, "uname", ""));
        params.put("password", ShareData.getData(mContext, "upw", ""));
        params.put("TID", TID);
        params.put("text", Text);
        params.put("MediaUrl", MediaUrl);
        params.put("DeviceID", String.valueOf(Public_Data.MyDeviceID));
        headers.put("Accept-Encoding", "gzip");
        MyStringRequest jsonReq = new MyStringRequest(params,headers, Request.Method.POST, url, success,
                fail, mContext);

        // Adding request to request queue
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                17500,
                1,
                1.0F));
        Application.getInstance().addToRequestQueue(jsonReq);
    }


}
