/*
 * Wraps server actions as static calls that each build one request and return a string status or
 * nothing. The actions are comment edit and delete, profile field updates, reports, contact
 * messages and media upload. Each form call creates a new RestClient on Public_Data's default
 * server URL and sets a form-encoded Content-Type. It names the server operation in "fnname" and
 * adds the device id plus the "uname" and "upw" values read from SecureSharedData. Media uploads
 * go through HttpFileUpload to the upload server URL instead. Exceptions raised while building or
 * sending a request are caught and dropped, so callers see only the return value.
 */
package ir.melvono.baham.network;

import app.helpers.Logger;

import android.content.Context;

import ir.melvono.baham.enums.MediaType;
import ir.melvono.baham.enums.RequestMethod;
import ir.melvono.baham.util.Public_Data;
import app.preferences.SecureSharedData;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods and no fields, so calls share no state with each other.
 */
public class WebService_Manager {

    /**
     * ویرایش نظر
     */
    public static String Edit_Commnet(Context context, String CommentID, String Text, String OwnerID, String WhyEdit) {
        // Three kinds of result reach the caller: the raw response body on HTTP 200, "0" on any
        // other status, and this empty string if an exception is thrown before the response is
        // stored.
        String s = "";
        try {

            // Each call gets its own client instance. Headers and params added below belong only
            // to this request.
            RestClient client = new RestClient(Public_Data.getServerDefaultUrl(), context);
            client.AddHeader("Content-Type", "application/x-www-form-urlencoded");
            // The fnname value picks the operation; the remaining params are its arguments.
            client.AddParam("fnname", "EditComment");
            client.AddParam("ID", CommentID);
            client.AddParam("Text", Text);
            // The device id is sent in its String.valueOf text form, whatever its type is.
            client.AddParam("DeviceID", String.valueOf(Public_Data.getDeviceId()));
            client.AddParam("OwnerID", OwnerID);
            client.AddParam("WhyEdit", WhyEdit);
            // Stored credentials default to empty strings, so a request is still sent with blank
            // username and password when nothing has been saved.
            client.AddParam("username", SecureSharedData.getData(context, "uname", ""));
            client.AddParam("password", SecureSharedData.getData(context, "upw", ""));
            client.Execute(RequestMethod.POST, false);
            // The body is read before the status is checked. A non-200 reply then replaces it with
            // "0", so, for example, an error page returned with status 500 comes back as "0", not
            // as its text.
            s = client.getResponse();
            if (client.getResponseCode() != 200)
                s = "0";
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * حذف نظر
     */
    public static String Delete_Comment(Context context, String CommentID, String OwnerID, String WhyEdit) {
        // Same result contract as Edit_Commnet: body on 200, "0" on another status, "" on an
        // exception. The reason travels under the same "WhyEdit" name.
        String s = "";
        try {

            RestClient client = new RestClient(Public_Data.getServerDefaultUrl(), context);
            client.AddHeader("Content-Type", "application/x-www-form-urlencoded");
            client.AddParam("fnname", "DeleteComment");
            client.AddParam("ID", CommentID);
            client.AddParam("OwnerID", OwnerID);
            client.AddParam("WhyEdit", WhyEdit);
            client.AddParam("DeviceID", String.valueOf(Public_Data.getDeviceId()));
            client.AddParam("username", SecureSharedData.getData(context, "uname", ""));
            client.AddParam("password", SecureSharedData.getData(context, "upw", ""));
            client.Execute(RequestMethod.POST, false);
            s = client.getResponse();
            if (client.getResponseCode() != 200)
                s = "0";

        } catch (Exception e) {
        }
        return s;
    }

    /**
     * Uploads the files at the given paths as one request and returns the uploader's reply, or ""
     * if an exception escapes.
     */
    public static String SendMedia(Context context, List<String> paths, MediaType mediatype, String typeid) {
        String s = "";
        try {

            String PathDate = "";
            // Streams are opened in path order. Opening stops at the first path that throws; the
            // streams opened before it are kept and the upload still goes ahead. With no paths the
            // list stays empty.
            List<FileInputStream> fstream = new ArrayList<FileInputStream>();
            try {
                for (int i = 0; i < paths.size(); i++) {
                    fstream.add(new FileInputStream(paths.get(i)));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure to open a file is reported with this same message, whatever its
                // cause.
                System.out.println("No File Attached !");
            }

            String UploadUrl = Public_Data.getUploadServerUrl();
            // PathDate is always the empty string here.
            HttpFileUpload h = new HttpFileUpload(UploadUrl, paths, context, PathDate);
            // Params and ParamsValue are parallel lists: the value at index i belongs to the name
            // at index i. Every add to one must be paired with an add to the other, in the same
            // order.
            List<String> Params = new ArrayList<String>();
            List<String> ParamsValue = new ArrayList<String>();
            Params.add("fnname");
            ParamsValue.add("SendMedia");
            Params.add("MediaType");
            // The media type is sent as its String.valueOf text, which for an enum is its
            // toString.
            ParamsValue.add(String.valueOf(mediatype));
            Params.add("TypeId");
            ParamsValue.add(typeid);

            // Receives the opened streams and the full path list, together with the name and value
            // lists.
            s = h.uploadFiles(fstream, Params, ParamsValue, paths);
        } catch (Exception e) {
        }
        // Logged outside the try, so this also runs after a failure, and then logs the URL
        // followed by an empty result.
        Logger.log(Public_Data.getUploadServerUrl() + s);
        return s;
    }

    /**
     * Same upload as the four-argument overload, with one extra MultiImage pair appended after
     * TypeId.
     */
    public static String SendMedia(Context context, List<String> paths, MediaType mediatype, String typeid, String multiimage) {
        String s = "";
        try {

            String PathDate = "";
            List<FileInputStream> fstream = new ArrayList<FileInputStream>();
            try {
                for (int i = 0; i < paths.size(); i++) {
                    fstream.add(new FileInputStream(paths.get(i)));
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("No File Attached !");
            }

            String UploadUrl = Public_Data.getUploadServerUrl();
            HttpFileUpload h = new HttpFileUpload(UploadUrl, paths, context, PathDate);
            List<String> Params = new ArrayList<String>();
            List<String> ParamsValue = new ArrayList<String>();
            Params.add("fnname");
            ParamsValue.add("SendMedia");
            Params.add("MediaType");
            ParamsValue.add(String.valueOf(mediatype));
            Params.add("TypeId");
            ParamsValue.add(typeid);
            // Added last, so its name and value sit at matching index 3 in both lists.
            Params.add("MultiImage");
            ParamsValue.add(multiimage);

            s = h.uploadFiles(fstream, Params, ParamsValue, paths);
        } catch (Exception e) {
        }
        Logger.log(Public_Data.getUploadServerUrl() + s);
        return s;
    }

    // ارسال وضعیت
    public static String Send_Profile_Status(Context context, String Status) {
        // Unlike the comment calls, the profile setters ignore the response body. They return
        // "200" on success, "0" on any other status and "" when an exception is thrown.
        String s = "";
        try {

            RestClient client = new RestClient(Public_Data.getServerDefaultUrl(), context);
            client.AddHeader("Content-Type", "application/x-www-form-urlencoded");
            client.AddParam("fnname", "PStatus");
            client.AddParam("statusid", Status);
            client.AddParam("DeviceID", String.valueOf(Public_Data.getDeviceId()));
            client.AddParam("username", SecureSharedData.getData(context, "uname", ""));
            client.AddParam("password", SecureSharedData.getData(context, "upw", ""));

            client.Execute(RequestMethod.POST, false);

            // The status code itself becomes the result, so a success always yields the text
            // "200".
            if (client.getResponseCode() == 200)
                s = String.valueOf(client.getResponseCode());
            else {
                s = "0";
            }

        } catch (Exception e) {
        }
        return s;
    }

    // ارسال نام دلخواه
    public static String Send_Profile_OtherName(Context context, String OtherName) {
        String s = "";
        try {

            // Same request shape and result contract as Send_Profile_Status; only fnname and the
            // payload param differ.
            RestClient client = new RestClient(Public_Data.getServerDefaultUrl(), context);
            client.AddHeader("Content-Type", "application/x-www-form-urlencoded");
            client.AddParam("fnname", "PName");
            client.AddParam("Name", OtherName);
            client.AddParam("DeviceID", String.valueOf(Public_Data.getDeviceId()));
            client.AddParam("username", SecureSharedData.getData(context, "uname", ""));
            client.AddParam("password", SecureSharedData.getData(context, "upw", ""));
            client.Execute(RequestMethod.POST, false);

            if (client.getResponseCode() == 200)
                s = String.valueOf(client.getResponseCode());
            else {
                s = "0";
            }

        } catch (Exception e) {
        }
        return s;
    }

    // ارسال متن وضعیت
    public static String Send_Profile_StatusText(Context context, String StatusText) {
        String s = "";
        try {

            // Same contract as the other profile setters: "200", "0" or "".
            RestClient client = new RestClient(Public_Data.getServerDefaultUrl(), context);
            client.AddHeader("Content-Type", "application/x-www-form-urlencoded");
            client.AddParam("fnname", "PStatustext");
            client.AddParam("statustext", StatusText);
            client.AddParam("DeviceID", String.valueOf(Public_Data.getDeviceId()));
            client.AddParam("username", SecureSharedData.getData(context, "uname", ""));
            client.AddParam("password", SecureSharedData.getData(context, "upw", ""));
            client.Execute(RequestMethod.POST, false);

            if (client.getResponseCode() == 200)
                s = String.valueOf(client.getResponseCode());
            else {
                s = "0";
            }

        } catch (Exception e) {
        }
        return s;
    }

    // تغییر نام کاربری
    public static String Change_UserName(Context context, String NewUserName) {
        String s = "";
        try {

            // The current credentials go in "username" and "password" alongside "newusername",
            // which carries the requested name.
            RestClient client = new RestClient(Public_Data.getServerDefaultUrl(), context);
            client.AddHeader("Content-Type", "application/x-www-form-urlencoded");
            client.AddParam("fnname", "PChangeUsername");
            client.AddParam("newusername", NewUserName);
            client.AddParam("DeviceID", String.valueOf(Public_Data.getDeviceId()));
            client.AddParam("username", SecureSharedData.getData(context, "uname", ""));
            client.AddParam("password", SecureSharedData.getData(context, "upw", ""));
            client.Execute(RequestMethod.POST, false);

            if (client.getResponseCode() == 200)
                s = String.valueOf(client.getResponseCode());
            else {
                s = "0";
            }

        } catch (Exception e) {
        }
        return s;
    }

    public static String Send_Profile_BirthDate(Context context, String BirthDate) {
        String s = "";
        try {

            // The date string is sent unchanged; its format is whatever the caller passes.
            RestClient client = new RestClient(Public_Data.getServerDefaultUrl(), context);
            client.AddHeader("Content-Type", "application/x-www-form-urlencoded");
            client.AddParam("fnname", "PBirthDate");
            client.AddParam("BirthDate", BirthDate);
            client.AddParam("DeviceID", String.valueOf(Public_Data.getDeviceId()));
            client.AddParam("username", SecureSharedData.getData(context, "uname", ""));
            client.AddParam("password", SecureSharedData.getData(context, "upw", ""));
            client.Execute(RequestMethod.POST, false);

            if (client.getResponseCode() == 200)
                s = String.valueOf(client.getResponseCode());
            else {
                s = "0";
            }

        } catch (Exception e) {
        }
        return s;
    }

    // ارسال شغل
    public static String Send_Profile_Work(Context context, String Work) {
        String s = "";
        try {

            // Same request shape as the other profile setters, with the payload under "Work".
            RestClient client = new RestClient(Public_Data.getServerDefaultUrl(), context);
            client.AddHeader("Content-Type", "application/x-www-form-urlencoded");
            client.AddParam("fnname", "PWork");
            client.AddParam("Work", Work);
            client.AddParam("DeviceID", String.valueOf(Public_Data.getDeviceId()));
            client.AddParam("username", SecureSharedData.getData(context, "uname", ""));
            client.AddParam("password", SecureSharedData.getData(context, "upw", ""));
            client.Execute(RequestMethod.POST, false);

            if (client.getResponseCode() == 200)
                s = String.valueOf(client.getResponseCode());
            else {
                s = "0";
            }

        } catch (Exception e) {
        }
        return s;
    }

    // ارسال مهارت
    public static String Send_Profile_Skills(Context context, String Skills) {
        String s = "";
        try {

            // Same request shape as the other profile setters, with the payload under "Skills".
            RestClient client = new RestClient(Public_Data.getServerDefaultUrl(), context);
            client.AddHeader("Content-Type", "application/x-www-form-urlencoded");
            client.AddParam("fnname", "PSkills");
            client.AddParam("Skills", Skills);
            client.AddParam("DeviceID", String.valueOf(Public_Data.getDeviceId()));
            client.AddParam("username", SecureSharedData.getData(context, "uname", ""));
            client.AddParam("password", SecureSharedData.getData(context, "upw", ""));
            client.Execute(RequestMethod.POST, false);

            if (client.getResponseCode() == 200)
                s = String.valueOf(client.getResponseCode());
            else {
                s = "0";
            }

        } catch (Exception e) {
        }
        return s;
    }

    // ارسال محل کار
    public static String Send_Profile_WorkPlace(Context context, String WorkPlace) {
        String s = "";
        try {

            // Same request shape as the other profile setters, with the payload under "WorkPlace".
            RestClient client = new RestClient(Public_Data.getServerDefaultUrl(), context);
            client.AddHeader("Content-Type", "application/x-www-form-urlencoded");
            client.AddParam("fnname", "PWorkPlace");
            client.AddParam("WorkPlace", WorkPlace);
            client.AddParam("DeviceID", String.valueOf(Public_Data.getDeviceId()));
            client.AddParam("username", SecureSharedData.getData(context, "uname", ""));
            client.AddParam("password", SecureSharedData.getData(context, "upw", ""));
            client.Execute(RequestMethod.POST, false);

            if (client.getResponseCode() == 200)
                s = String.valueOf(client.getResponseCode());
            else {
                s = "0";
            }

        } catch (Exception e) {
        }
        return s;
    }

    // ارسال محل زندگی
    public static String Send_Profile_Location(Context context, String State, String City) {
        String s = "";
        try {

            // Both parts of the location go in one request, so they are stored or rejected
            // together.
            RestClient client = new RestClient(Public_Data.getServerDefaultUrl(), context);
            client.AddHeader("Content-Type", "application/x-www-form-urlencoded");
            client.AddParam("fnname", "Plocation");
            client.AddParam("State", State);
            client.AddParam("City", City);
            client.AddParam("DeviceID", String.valueOf(Public_Data.getDeviceId()));
            client.AddParam("username", SecureSharedData.getData(context, "uname", ""));
            client.AddParam("password", SecureSharedData.getData(context, "upw", ""));
            client.Execute(RequestMethod.POST, false);

            if (client.getResponseCode() == 200)
                s = String.valueOf(client.getResponseCode());
            else {
                s = "0";
            }

        } catch (Exception e) {
        }
        return s;
    }

    /**
     * Returns nothing, so the caller cannot tell whether the report was accepted or the request
     * failed.
     */
    public static void Report_Bad_Profile(Context context, String ProfileID, String Desc) {
        try {

            RestClient client = new RestClient(Public_Data.getServerDefaultUrl(), context);
            client.AddHeader("Content-Type", "application/x-www-form-urlencoded");
            client.AddParam("fnname", "reportbadprofile");
            client.AddParam("username", SecureSharedData.getData(context, "uname", ""));
            client.AddParam("password", SecureSharedData.getData(context, "upw", ""));
            client.AddParam("DeviceID", String.valueOf(Public_Data.getDeviceId()));
            client.AddParam("PID", ProfileID);
            client.AddParam("ReporterDesc", Desc);
            client.Execute(RequestMethod.POST, false);
            // The body is compared to "1" only after trimming surrounding whitespace, and only on
            // status 200.
            String s = client.getResponse();
            if (client.getResponseCode() == 200) {
                if (s.trim().equals("1")) {

                }
            }

        } catch (Exception e) {
        }

    }

    /**
     * Same fire-and-forget shape as Report_Bad_Profile, identifying the comment by "CID".
     */
    public static void Report_Bad_Comment(Context context, String CommentID) {
        try {

            RestClient client = new RestClient(Public_Data.getServerDefaultUrl(), context);
            client.AddHeader("Content-Type", "application/x-www-form-urlencoded");
            client.AddParam("fnname", "reportbadcomment");
            client.AddParam("username", SecureSharedData.getData(context, "uname", ""));
            client.AddParam("password", SecureSharedData.getData(context, "upw", ""));
            client.AddParam("DeviceID", String.valueOf(Public_Data.getDeviceId()));
            client.AddParam("CID", CommentID);
            client.Execute(RequestMethod.POST, false);
            String s = client.getResponse();
            if (client.getResponseCode() == 200) {
                if (s.trim().equals("1")) {

                }
            }

        } catch (Exception e) {
        }

    }

    /**
     * Sends the user's message text under "Desc". Like the report calls, it gives the caller no
     * result.
     */
    public static void Contact_Us(Context context, String Desc) {
        try {

            RestClient client = new RestClient(Public_Data.getServerDefaultUrl(), context);
            client.AddHeader("Content-Type", "application/x-www-form-urlencoded");
            client.AddParam("fnname", "contactus");
            client.AddParam("username", SecureSharedData.getData(context, "uname", ""));
            client.AddParam("password", SecureSharedData.getData(context, "upw", ""));
            client.AddParam("DeviceID", String.valueOf(Public_Data.getDeviceId()));
            client.AddParam("Desc", Desc);
            client.Execute(RequestMethod.POST, false);
            String s = client.getResponse();
            if (client.getResponseCode() == 200) {
                if (s.trim().equals("1")) {

                }
            }

        } catch (Exception e) {
        }

    }

    /**
     * Identifies the item by both message id and group id. The caller gets no result.
     */
    public static void Report_Bad_MessageOnGroup(Context context, String GID, String MID) {
        try {

            RestClient client = new RestClient(Public_Data.getServerDefaultUrl(), context);
            client.AddHeader("Content-Type", "application/x-www-form-urlencoded");
            client.AddParam("fnname", "reportbadcomment");
            client.AddParam("username", SecureSharedData.getData(context, "uname", ""));
            client.AddParam("password", SecureSharedData.getData(context, "upw", ""));
            client.AddParam("DeviceID", String.valueOf(Public_Data.getDeviceId()));
            client.AddParam("MID", MID);
            client.AddParam("GID", GID);
            client.Execute(RequestMethod.POST, false);
            String s = client.getResponse();
            if (client.getResponseCode() == 200) {
                if (s.trim().equals("1")) {

                }
            }

        } catch (Exception e) {
        }

    }

}
