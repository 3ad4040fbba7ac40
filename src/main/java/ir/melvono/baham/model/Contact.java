/*
 * Serializable contact record combining a name and mobile number with an app user's id, username,
 * picture, colour, status and follow and chat state. The constructor takes only the name and
 * mobile; other fields are filled through setters and default to empty strings, 0 or false.
 * getProfileRequest turns the id, username and picture into a ProfileRequest.
 */
package ir.melvono.baham.model;

import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequest;
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequestBuilder;

import java.io.Serializable;

public class Contact implements Serializable {
    /**
     * user_id, user_username and Profile_Picture start as empty strings, but their setters can
     * still store null. StatusM, Name, UColor and user_mobile start as null.
     */
    private String user_id = "", user_username = "", Profile_Picture = "", StatusM, Name, UColor, user_mobile;
    private int follow_status = 0, chat_status;
    private boolean Pixeli = false;

    public Contact(String Name, String mobile) {
        this.Name = Name;
        user_mobile = mobile;
    }

    public int getChat_status() {
        return chat_status;
    }

    public void setChat_status(int chat_status) {
        this.chat_status = chat_status;
    }

    /**
     * Reads and writes follow_status despite the shorter accessor name.
     */
    public int getFStatus() {
        return follow_status;
    }

    public void setFStatus(int follow_status) {
        this.follow_status = follow_status;
    }

    public String getName() {
        return (Name == null) ? "" : Name;
    }

    public void setName(String name) {
        Name = name;
    }

    /**
     * Builds the request from the current id, username and picture.
     */
    public ProfileRequest getProfileRequest() {
        // If setUser_id stored null, getUser_id passes "0" here, while a null username or picture
        // is passed on as is.
        return new ProfileRequestBuilder(getUser_id(), getUser_username())
                .setPic(getProfile_Picture()).build();
    }

    public String getProfile_Picture() {
        return Profile_Picture;
    }

    public void setProfile_Picture(String Profile_Picture) {
        this.Profile_Picture = Profile_Picture;
    }

    public String getStatusM() {
        // StatusM has no setter or initializer in this class, so this may return null.
        return StatusM;
    }

    public String getUColor() {
        return (UColor == null) ? "" : UColor;
    }

    public String getUser_id() {
        // Null becomes "0" rather than the empty string the other null-safe getters use.
        return (user_id == null) ? "0" : user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_mobile() {
        return (user_mobile == null) ? "" : user_mobile;
    }

    public void setUser_mobile(String user_mobile) {
        this.user_mobile = user_mobile;
    }

    public String getUser_username() {
        return user_username;
    }

    public void setUser_username(String user_username) {
        this.user_username = user_username;
    }

    public boolean isPixeli() {
        return Pixeli;
    }

    public void setPixeli(boolean pixeli) {
        Pixeli = pixeli;
    }
}
