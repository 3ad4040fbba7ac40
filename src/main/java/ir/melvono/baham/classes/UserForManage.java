/*
 * Read-only user entry with ids, pictures, a status, a username, a color and a reporter
 * description.
 */
package ir.melvono.baham.classes;

public class UserForManage {
    private String reporter_description;
    private String UColor;
    String user_id;
    private String Profile_Picture;
    private String cover_location;
    private String StatusM;
    private String user_username;

    public String getCover_location() {
        return cover_location;
    }

    public String getProfile_Picture() {
        return Profile_Picture;
    }

    public String getReporter_description() {
        // Writes the null-to-"" result back into the field. It then returns the text only if it is
        // longer than three characters, so "abc" gives "-" and "abcd" gives itself.
        reporter_description = reporter_description == null ? "" : reporter_description;
        return reporter_description.length() > 3 ? reporter_description : "-";
    }

    public String getStatusM() {
        return StatusM;
    }

    public String getUColor() {
        return UColor;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_username() {
        return user_username;
    }
}
