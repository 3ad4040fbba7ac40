/*
 * Holds a user's account and profile data as a Serializable object: the top level keeps identity,
 * score, support flag, chat status, last-seen time, location and a free-form data payload, while
 * the nested Profile and Pic classes group the descriptive profile fields and the picture and
 * display fields. Most values have getters only; chat status, last-seen time, location, data,
 * support flag and user id can also be set. Some getters return an empty string in place of a null
 * field, so callers can show them directly.
 */
package ir.melvono.baham.classes;

import ir.melvono.baham.model.medals;

import java.io.Serializable;
import java.util.ArrayList;

public class UserInfo implements Serializable{
    /**
     * Non-static inner class, so each Profile keeps a hidden reference to an enclosing UserInfo;
     * no constructor or setter here assigns its fields, so every getter returns null until the
     * fields are filled some other way.
     */
    public class Profile implements Serializable{
        private String BirthDay;
        private String City;
        private String OtherName;
        private String State;
        private String Work;
        private String WorkPlace;
        private String Skills;
        private String fStudy;
        /**
         * Boxed Integer, so getStatus and getGrade can return null, and unboxing that result into
         * an int throws NullPointerException.
         */
        private Integer Status;
        private Integer grade;

        public String getWorkPlace() {
            return WorkPlace;
        }

        public String getOtherName() {
            return OtherName;
        }

        public String getBirthDay() {
            return BirthDay;
        }

        public String getCity() {
            return City;
        }

        public String getState() {
            return State;
        }

        public String getWork() {
            return Work;
        }

        public String getfStudy() {
            return fStudy;
        }

        public Integer getStatus() {
            return Status;
        }

        public String getSkills() {
            return Skills;
        }

        public Integer getGrade() {
            return grade;
        }
    }
    /**
     * Like Profile, Pic implements Serializable, so a UserInfo whose Pic is non-null can be
     * Java-serialized.
     */
    public class Pic implements Serializable{
        private Integer golden;
        private Integer mreg;
        private Integer user_score;
        private Integer piclock;
        private Integer plock;
        private String user_gender;
        private String PicLocation;
        private String Username;
        private String cover_location;
        private String bdate;
        private String hot_post;
        private String more_like;
        private String usercolor;
        private  String StatusText;

        /**
         * A null StatusText comes back as "", so callers never get null from this getter.
         */
        public  String getStatusText() {
            return StatusText==null?"":StatusText;
        }

        public Integer getGolden() {
            return golden;
        }

        public Integer getMreg() {
            return mreg;
        }

        public String getUser_gender() {
            return user_gender;
        }

        public String getBdate() {
            return bdate;
        }

        public String getPicLocation() {
            return PicLocation;
        }

        public String getUsername() {
            return Username;
        }
        public Integer getPiclock() {
            return piclock;
        }

        public Integer getPlock() {
            return plock;
        }


        /**
         * Needs a non-null user_gender or the call throws; only the exact string "M" counts as
         * male, so "m" or "F" both give false.
         */
        public boolean isMale(){
            return user_gender.equals("M");
        }

        public String getUsercolor() {
            return usercolor;
        }

        /**
         * Pic declares no user_id field, so as an inner class it reads the enclosing UserInfo's
         * user_id and returns that same int, boxed.
         */
        public Integer getUser_id() {
            return user_id;
        }

        public String getMore_like() {
            return more_like;
        }

        public String getHot_post() {
            return hot_post;
        }

        public String getCover_location() {
            return cover_location;
        }

        public Integer getUser_score() {
            return user_score;
        }
    }


    /**
     * Untyped payload set by the one-argument constructor or setData; nothing here checks or
     * converts it.
     */
    private Object Data;
    private String city;
    private Pic Pic;
    private Profile proflie;
    private ArrayList<medals> medals;
    private Integer Reg;
    private int user_id;
    /**
     * Raw support flag: getSupport returns it as stored, while isSupport is true only when it
     * equals 1, so a value of 2 reads as false.
     */
    private int special;
    private Integer Score;
    private int ChatStatus;
    private long LastSeen;
    /**
     * Read only through getFollowStatus; no setter exists in this class, so it stays 0 unless
     * assigned elsewhere.
     */
    private int CFollowStatus;

    public UserInfo() {
    }

    public UserInfo(Object data) {
        Data = data;
    }

    public int getSupport() {
        return special;
    }
    public void setChatStatus(int status) {
        this.ChatStatus = status;
    }
    public int getChatStatus() {
        return ChatStatus;
    }
    public long getLastSeen() {
        return LastSeen;
    }
    public void setLastSeen(long lastseen) {
        LastSeen = lastseen;
    }

public  int getFollowStatus(){ return CFollowStatus;}
    /**
     * Writes the city field that getLocation reads back.
     */
    public void setLocation(String location) {
        this.city = location;
    }
    public void setData(Object data) {
        Data = data;
    }
    public void setSupport(int support) {
        this.special = support;
    }
    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
    public boolean isSupport() {
        return special == 1;
    }

    public Object getData() {
        return Data;
    }
    public String getLocation() {
        // A null city comes back as "".
        return city==null?"":city;
    }


    public Pic getPic() {
        return Pic;
    }

    public Profile getProfile() {
        return proflie;
    }

    public ArrayList<medals> getMedals() {
        return medals;
    }

    public Integer getReg() {
        return Reg;
    }


    public int getUser_id() {
        return user_id;
    }

    public Integer getScore() {
        return Score;
    }
}
