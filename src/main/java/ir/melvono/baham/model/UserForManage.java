/*
 * Row for a managed user: colour, picture, status, cover location, a reporter description, the id
 * and the username, all as strings. getProfileRequest turns the id, username and picture into a
 * ProfileRequest through ProfileRequestBuilder. getReporter_description replaces short or missing
 * descriptions with "-" for display.
 */
package ir.melvono.baham.model;

import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequest;
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequestBuilder;

public class UserForManage {
    private String UColor, Profile_Picture, StatusM, cover_location, reporter_description;
    /**
     * Package-private rather than private, so other classes in this package can read or write it
     * directly.
     */
    String user_id;
    private String user_username;

    public String getCover_location() {
        return cover_location;
    }

    /**
     * The builder gets the id and username, then the picture. The picture may be
     * null when the data left it out.
     */
    public ProfileRequest getProfileRequest() {
        // user_id is already a String, so String.valueOf returns it unchanged, except that a null
        // id becomes the text "null".
        return new ProfileRequestBuilder(String.valueOf(user_id), user_username)
                .setPic(getProfile_Picture())
                .build();
    }

    public String getProfile_Picture() {
        return Profile_Picture;
    }

    /**
     * Writes "" into the field when it is null, so this getter also changes state; descriptions of
     * 3 characters or fewer give "-", e.g. "ok" gives "-" and "spam" is returned as is.
     */
    public String getReporter_description() {
        if (reporter_description == null)
            reporter_description = "";
        if (reporter_description.length() > 3)
            return reporter_description;
        else
            return "-";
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
