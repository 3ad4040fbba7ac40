/*
 * Serializable user summary holding online state, follow and chat status, a support flag, medals,
 * a boxed score and registration value, and two inner records: Pic for picture, username and
 * display data, and Profile for personal details. Pic reads its user id from the enclosing
 * UserInfo through the static userIdOf. getProfileRequest combines user_id with Pic's username and
 * picture location. A UserInfo can also wrap any object through Data.
 */
package ir.melvono.baham.model;

import ir.melvono.baham.model.newV.UserServer;
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequest;
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequestBuilder;

import java.io.Serializable;
import java.util.ArrayList;

public class UserInfo implements Serializable {
    private long user_id;
    /**
     * Public fields, so callers may read and assign them directly without getters.
     */
    public UserServer profile;
    public String Profile_Picture;
    private int is_online, CFollowStatus, ChatStatus, special;
    /**
     * Holds whatever object the one-argument constructor or setData supplied; this class never
     * inspects it.
     */
    private Object Data;
    private JoinType join_type;
    private String similarity, city;
    /**
     * Boxed so they can be null; unboxing a null getScore or getReg result into an int throws
     * NullPointerException.
     */
    private Integer Score, Reg;
    private Pic Pic_2;
    private long LastSeen;
    private ArrayList<medals> medals;
    /**
     * getProfile returns this field, not the public profile field.
     */
    private Profile proflie;

    public UserInfo() {
    }

    public UserInfo(Object o) {
        Data = o;
    }

    /**
     * Static accessor for the private id; Pic.getUser_id uses it to reach its enclosing UserInfo.
     */
    public static long userIdOf(UserInfo info) {
        return info.user_id;
    }

    public int getChatStatus() {
        return ChatStatus;
    }

    public Object getData() {
        return Data;
    }

    public int getFollowStatus() {
        return CFollowStatus;
    }

    public int getIs_online() {
        return is_online;
    }

    public JoinType getJoin_type() {
        return join_type;
    }

    public long getLastSeen() {
        return LastSeen;
    }

    /**
     * A null city is reported as "".
     */
    public String getLocation() {
        return city == null ? "" : city;
    }

    public ArrayList<medals> getMedals() {
        return medals;
    }

    public Pic getPic() {
        return Pic_2;
    }

    public Profile getProfile() {
        return proflie;
    }

    /**
     * Needs Pic_2 to be set: a null pic throws NullPointerException at Pic.usernameOf.
     */
    public ProfileRequest getProfileRequest() {
        // The long id becomes text through String.valueOf, e.g. 42 gives "42".
        return new ProfileRequestBuilder(String.valueOf(user_id), Pic.usernameOf(getPic()))
                .setPic(getPic().getPicLocation()).build();
    }

    public String getProfile_Picture() {
        return Profile_Picture;
    }

    public Integer getReg() {
        return Reg;
    }

    public Integer getScore() {
        return Score;
    }

    public String getSimilarity() {
        return similarity;
    }

    public int getSupport() {
        return special;
    }

    public long getUser_id() {
        return user_id;
    }

    /**
     * True only when special is exactly 1; getSupport returns the raw value.
     */
    public boolean isSupport() {
        return special == 1;
    }

    public void setChatStatus(int ChatStatus) {
        this.ChatStatus = ChatStatus;
    }

    public void setData(Object data) {
        Data = data;
    }

    public void setIs_online(int is_online) {
        this.is_online = is_online;
    }

    public void setJoin_type(JoinType join_type) {
        this.join_type = join_type;
    }

    public void setLastSeen(long lastSeen) {
        LastSeen = lastSeen;
    }

    public void setLocation(String city) {
        this.city = city;
    }

    public void setSimilarity(String similarity) {
        this.similarity = similarity;
    }

    public void setSupport(int special) {
        this.special = special;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    /**
     * Non-static inner class, so each Pic holds a reference to its UserInfo, and serializing a Pic
     * also serializes that UserInfo.
     */
    public class Pic implements Serializable {

        private Integer mreg, piclock, plock;
        private Integer user_score;
        private String usercolor, StatusText;
        private String PicLocation;
        private String Username, bdate, hot_post, more_like;
        private String cover_location, user_gender;
        private Integer golden;

        /**
         * Reads the field directly, so a null pic throws NullPointerException.
         */
        public static String usernameOf(Pic pic) {
            return pic.Username;
        }

        public String getBdate() {
            return bdate;
        }

        public String getCover_location() {
            return cover_location;
        }

        public Integer getGolden() {
            return golden;
        }

        public String getHot_post() {
            return hot_post;
        }

        public String getMore_like() {
            return more_like;
        }

        public Integer getMreg() {
            return mreg;
        }

        public String getPicLocation() {
            return PicLocation;
        }

        public Integer getPiclock() {
            return piclock;
        }

        public Integer getPlock() {
            return plock;
        }

        public String getStatusText() {
            // Missing status text is reported as "".
            return StatusText == null ? "" : StatusText;
        }

        public String getUser_gender() {
            return user_gender;
        }

        public Long getUser_id() {
            // Pic has no id field of its own; this returns the enclosing UserInfo's user_id, boxed
            // as a Long.
            return UserInfo.userIdOf(UserInfo.this);
        }

        public Integer getUser_score() {
            return user_score;
        }

        public String getUsercolor() {
            return usercolor;
        }

        public String getUsername() {
            return Username;
        }

        public boolean isMale() {
            // The match is case-sensitive and exact: "M" gives true, while "m" or "Male" gives
            // false.
            return user_gender.equals("M");
        }
    }

    /**
     * Inner, read-only record of personal details; like Pic, it keeps a reference to its enclosing
     * UserInfo.
     */
    public class Profile implements Serializable {
        private Integer Status, grade;
        private String BirthDay, OtherName, Work, Skills, WorkPlace, City, State, fStudy;

        public String getBirthDay() {
            return BirthDay;
        }

        public String getCity() {
            return City;
        }

        public Integer getGrade() {
            return grade;
        }

        public String getOtherName() {
            return OtherName;
        }

        public String getSkills() {
            return Skills;
        }

        public String getState() {
            return State;
        }

        public Integer getStatus() {
            return Status;
        }

        public String getWork() {
            return Work;
        }

        public String getWorkPlace() {
            return WorkPlace;
        }

        public String getfStudy() {
            return fStudy;
        }
    }
}
