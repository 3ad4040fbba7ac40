/*
 * Carries a notification's title, message, optional tmpID and time string. The getters fill gaps:
 * a null title or message comes back as an empty string, and a null or "0" time comes back as the
 * current clock in milliseconds.
 */
package ir.melvono.baham.classes;

public class NotificationModel {
    private String Title;
    private String Message;

    public String getTmpID() {
        return tmpID;
    }

    private String tmpID;
    private String Time;

    public NotificationModel(String Title,String Message, String tmpID,String Time) {
        this.Title = Title;
        this.Message = Message;
        this.Time = Time;
        this.tmpID = tmpID;
    }
    public NotificationModel(String Title,String Message, String Time) {
        this.Title = Title;
        this.Message = Message;
        this.Time = Time;
    }
    public NotificationModel(String Title,String Message, long Time) {
        this.Title = Title;
        this.Message = Message;
        // A time of 0 is stored as "0", which both time getters then read as the current time.
        this.Time = String.valueOf(Time);
    }

    public String getTitle() {
        return Title == null ? "" : Title;
    }
    public String getMessage() {
        return Message == null ? "" : Message;
    }

    public String getTime() {
        return Time == null || Time.equals("0") ? String.valueOf(System.currentTimeMillis()) : Time;
    }

    public long getTimeAsLong() {
        // A stored "1700" returns 1700L, while non-numeric text makes Long.valueOf throw
        // NumberFormatException.
        return Time == null || Time.equals("0") ? System.currentTimeMillis() : Long.valueOf(Time);
    }

}
