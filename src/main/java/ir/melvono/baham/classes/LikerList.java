package ir.melvono.baham.classes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Describes one user in a list: id, username, picture, time, color, status, manager flag, limit,
 * user type and two view counters, plus a Selected flag that starts false. Most fields are public
 * yet also have accessors. StatusM and UColor start as empty strings. The class is Serializable,
 * so whole entries pass through Java serialization.
 */
public class LikerList implements Serializable {
    public boolean Manager;
    public String Profile_Picture;
    public long Time, user_id;
    public String StatusM = "";
    public String user_username;
    public String UColor = "";
    public boolean Selected = false;
    @Expose
    @SerializedName("viewCount")
    private int spView = 0;
    @Expose
    @SerializedName("viewed")
    private int spViewDone = 0;


    private String limit;
    /**
     * Has a getter but no setter, so it is assigned only by reflection or keeps its default 0.
     */
    private int user_type;

    public int getUser_type() {
        return user_type;
    }
    public String getLimit() {
        return limit;
    }

    public int getSpView() {
        return spView;
    }

    public boolean isManager() {
        return this.Manager;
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

    public void setManager(boolean manager) {
        Manager = manager;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getProfile_Picture() {
        // A null picture reads as an empty string. StatusM and UColor start empty, but their
        // setters accept null and their getters do not guard against it.
        return this.Profile_Picture == null ? "" : this.Profile_Picture;
    }

    public String getStatusM() {
        return StatusM;
    }

    public void setStatusM(String statusM) {
        StatusM = statusM;
    }

    public long getTime() {
        return this.Time;
    }

    public String getUColor() {
        return this.UColor;
    }

    public long getUser_id() {
        return this.user_id;
    }

    public String getUser_username() {
        return this.user_username;
    }

    public void setProfile_Picture(String profile_Picture) {
        Profile_Picture = profile_Picture;
    }

    public void setTime(long time) {
        Time = time;
    }

    public void setUColor(String UColor) {
        this.UColor = UColor;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public void setUser_username(String user_username) {
        this.user_username = user_username;
    }

    public boolean isSelected() {
        return Selected;
    }

    public void setSelected(boolean selected) {
        Selected = selected;
    }
}
