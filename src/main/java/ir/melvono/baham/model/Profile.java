/*
 * Holds a user's profile response: following info, follow status, medals, a location block and a
 * picture block with identity fields. UserProfile cleans its state and city strings. UserPic
 * exposes the picture, cover, status text, and the user id, username and gender. getProfileRequest
 * builds a profile request from the UserPic id and username.
 */
package ir.melvono.baham.model;

import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequest;
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequestBuilder;

import java.io.Serializable;
import java.util.ArrayList;

public class Profile implements Serializable {
    private String CFollowing;

    /**
     * Defaults to 0 and is the only top-level field with a setter.
     */
    private int follow_status=0;

    public Profile() {
    }

    private ArrayList<medals> medals;

    public String getCFollowing() {
        return CFollowing;
    }

    private UserProfile proflie;


    public ArrayList<medals> getMedals() {
        return medals;
    }

    public UserPic getPic() {
        return Pic;
    }

    private UserPic Pic;

    public int getFollow_status() {
        return follow_status;
    }

    public void setFollow_status(int follow_status) {
        this.follow_status = follow_status;
    }

    public UserProfile getProflie() {
        return proflie;
    }

    /**
     * Inner, non-static class, so each instance is tied to an enclosing Profile.
     */
    public class UserProfile {

        private String State;
        private String City;


        public String getCity() {
            // Treats both null and the literal text "null" as missing and returns "" for them.
            return City != null && !City.equals("null") ? City : "";
        }

        public String getState() {
            return State != null && !State.equals("null") ? State : "";
        }

        /**
         * True only when both state and city are non-empty after that cleaning.
         */
        public boolean showStateAndCity() {
            return !getState().isEmpty() && !getCity().isEmpty();
        }
    }

    public static class UserPic {

        private String cover_location;
        private String PicLocation;
        private String StatusText;
        private String user_username,user_gender,user_id;


        public String getCover_location() {
            return cover_location;
        }

        public String getPicLocation() {
            return PicLocation;
        }

        public String getStatusText() {
            return StatusText;
        }
        /**
         * Returns 0 when user_id is null or not a valid long, because parseLong throws and the
         * exception is caught; e.g. "42" gives 42.
         */
        public Long getUserId(){
            try {
                return Long.parseLong(user_id);

            } catch (Exception e) {
                return 0L;
            }
        }
        public String getUser_gender() {
            return user_gender;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_username() {
            return user_username;
        }


        /**
         * These static accessors read the private fields directly; pic must not be null.
         */
        public static String userIdOf(UserPic pic) {
            return pic.user_id;
        }
        public static String usernameOf(UserPic pic) {
            return pic.user_username;
        }
    }

    public ProfileRequest getProfileRequest() {
        // Needs Pic to be set; if Pic is null, userIdOf throws NullPointerException.
        return new ProfileRequestBuilder(UserPic.userIdOf(getPic()), UserPic.usernameOf(getPic())).build();
    }
}
