/*
 * Represents one user in a list, as used for group members and medal rank lists: id, name,
 * picture, status text, color, a time value, manager and selection flags, and view-related
 * counters. Gson fills it from JSON, with the Expose-marked fields mapped to explicit keys.
 * getProfileRequest turns an entry into a profile request built from its id, name and picture.
 */
package ir.melvono.baham.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequest;
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequestBuilder;

import java.io.Serializable;

public class LikerList implements Serializable {
    public long user_id;
    public String user_username;
    public String Profile_Picture;
    /**
     * Status and color start as empty strings rather than null, though their setters accept null.
     */
    public String StatusM="";
    public String UColor="";//usercolor
    public long Time;

    public boolean Manager;
    /**
     * Starts false; nothing in this class changes it except setSelected.
     */
    public boolean Selected=false;

    public boolean isSelected() {
        return Selected;
    }

    public void setSelected(boolean selected) {
        Selected = selected;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getUser_username() {
        return user_username;
    }

    public void setUser_username(String user_username) {
        this.user_username = user_username;
    }

    public String getProfile_Picture() {
        // A null picture becomes an empty string, which is the value getProfileRequest passes on.
        return Profile_Picture == null ? "" : Profile_Picture;
    }

    public void setProfile_Picture(String profile_Picture) {
        Profile_Picture = profile_Picture;
    }

    public String getStatusM() {
        return StatusM;
    }

    public void setStatusM(String statusM) {
        StatusM = statusM;
    }

    public String getUColor() {
        return UColor;
    }

    public void setUColor(String UColor) {
        this.UColor = UColor;
    }

    public long getTime() {
        return Time;
    }

    public void setTime(long time) {
        Time = time;
    }

    /**
     * Expose matters only when Gson is built with excludeFieldsWithoutExposeAnnotation; the
     * SerializedName keys apply either way.
     */
    @Expose
    @SerializedName(value = "item")
    public int item;
    /**
     * Two separate counters have similar keys: the int key viewCount fills spView, while the text
     * key view_count fills the field named viewCount. Swapping them would read the wrong JSON
     * value.
     */
    @Expose
    @SerializedName(value = "viewCount")
    private int spView = 0;
    @Expose
    @SerializedName(value = "view_count")
    private String viewCount = "";
    @Expose
    @SerializedName(value = "viewed")
    private int spViewDone = 0;
    /**
     * Has a getter but no setter, so within this class only deserialization fills it.
     */
    private int user_type;


    /**
     * Stays null unless the JSON carries seekbarEmoji or setSeekbarEmoji is called.
     */
    @Expose
    @SerializedName(value = "seekbarEmoji")
    private String seekbarEmoji = null;


    public boolean isManager() {
        return Manager;
    }

    public void setManager(boolean manager) {
        Manager = manager;
    }

    public int getSpView() {
        return spView;
    }

    public String getSeekbarEmoji() {
        return seekbarEmoji;
    }

    public void setSeekbarEmoji(String seekbarEmoji) {
        this.seekbarEmoji = seekbarEmoji;
    }

    public void setSpView(int spView) {
        this.spView = spView;
    }

    public int getSpViewDone() {
        return spViewDone;
    }

    public void setSpViewDone(int spViewDone) {
        this.spViewDone = spViewDone;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public int getUser_type() {
        return user_type;
    }


    private String limit;

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }


    /**
     * Builds a profile request from the id as text, the user name, the picture (never null).
     */
    public ProfileRequest getProfileRequest() {
        // user_id is a long, so String.valueOf gives its decimal text; for example, 1200 becomes
        // "1200".
        return new ProfileRequestBuilder(String.valueOf(user_id), user_username)
                .setPic(getProfile_Picture())
                .build();
    }
}
