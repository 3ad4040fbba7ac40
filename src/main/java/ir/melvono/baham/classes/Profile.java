/*
 * Wraps a user profile: a UserProfile with state and city, a UserPic with picture, cover, status
 * text, gender, username and id, a CFollowing string, a follow_status int starting at 0, and a
 * medals list. Only follow_status has a setter. UserProfile and UserPic are inner, non-static
 * classes, so each of their instances belongs to an enclosing Profile.
 */
package ir.melvono.baham.classes;

import ir.melvono.baham.model.medals;

import java.io.Serializable;
import java.util.ArrayList;

public class Profile implements Serializable {
    private UserProfile proflie;
    private UserPic Pic;
    private String CFollowing;
    private int follow_status = 0;

    public String getCFollowing() {
        return CFollowing;
    }

    public int getFollow_status() {
        return follow_status;
    }

    public ArrayList<medals> getMedals() {
        return medals;
    }

    private ArrayList<medals> medals;

    public UserPic getPic() {
        return Pic;
    }

    public UserProfile getProflie() {
        return proflie;
    }

    public void setFollow_status(int follow_status) {
        this.follow_status = follow_status;
    }

    public class UserProfile {
        private String State, City;

        public String getCity() {
            // Treats the text "null" like a missing value: null or "null" gives "", and any other
            // value is returned unchanged.
            return City == null || City.equals("null") ? "" : City;
        }

        public String getState() {
            return State == null || State.equals("null") ? "" : State;
        }
        public boolean showStateAndCity(){
            // True only when both values survive that mapping: State "A" with City "null" gives
            // false.
            return !getState().isEmpty() && !getCity().isEmpty();
        }
    }
    /**
     * Unlike UserProfile, these getters return stored values as they are, null included.
     */
    public class UserPic {
        private String StatusText, PicLocation, cover_location;
        private String user_gender, user_username,user_id;

        public String getCover_location() {
            return cover_location;
        }

        public String getPicLocation() {
            return PicLocation;
        }

        public String getStatusText() {
            return StatusText;
        }

        public String getUser_gender() {
            return user_gender;
        }

        public String getUser_id(){ return user_id; }

        public String getUser_username() {
            return user_username;
        }
    }
}
