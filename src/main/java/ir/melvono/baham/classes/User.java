/*
 * Serializable profile of one user: identity, pictures, personal and work details, location and
 * education, follow counts, locks, score, level, medals and a selection flag. Most members are
 * plain getter and setter pairs, with prefixes that mix get_/set_, Set_ and plain camel case.
 * Several text fields start as "" and Status starts at -1. A few getters also turn null into a
 * default.
 */
package ir.melvono.baham.classes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class User implements Serializable {
    /**
     * Has no initializer, so getMedals returns null until setMedals is called.
     */
    private ArrayList<ir.melvono.baham.model.medals> medals;
    private int grade;
    private int user_id;
    /**
     * The text fields from here to Cover_Picture start as "", but their setters accept null. Only
     * the username and profile picture getters guard against null.
     */
    private String Username = "";
    private String Profile_Picture = "";
    private String BirthDay = "";
    private String OtherName = "";
    private String work = "";
    private String skills = "";
    private String workplace = "";
    private String Cover_Picture = "";
    /**
     * Starts at -1 rather than 0 until set_Status is called.
     */
    private int Status = -1;
    /**
     * Has no default and is set only through Set_StatusText.
     */
    private String StatusText;
    private Location UserLocation;
    /**
     * Starts as an empty list. Set_UserEducation replaces it with the caller's list, null
     * included, and get_Education returns that same reference.
     */
    private List<Education> UserEducation = new ArrayList<>();
    private int sex;
    /**
     * Four counters declared together, each with its own get_ and set_ pair; the follower one is
     * spelled CFollwer throughout.
     */
    private int CPages, CFollowStatus, CFollowing, CFollwer;
    /**
     * Starts false and is read and written only through get_Selected and set_Selected.
     */
    private boolean Selected = false;
    private int Reg;
    private long lastStoryId = 0;
    private String Score;
    /**
     * golden, grade and postCount are plain ints starting at 0.
     */
    private int golden;
    private int postCount;
    /**
     * Both lock values are stored as ints; nothing in this class interprets them.
     */
    private int private_message_lock;
    private int picture_lock;
    /**
     * Chanels and friends are reached through getMyChanels/setMyChanels and
     * getMyFriends/setMyFriends, and fStudy through getFstudy/setFstudy.
     */
    private String Chanels, friends, fStudy;
    /**
     * These ints are kept apart from the text Score field that getScore reads.
     */
    private int user_level, user_score;
    private String usercolor;
    /**
     * Starts at 0 and has only a plain getter and setter.
     */
    private int ChatStatus;

    public void Set_StatusText(String StatusText) {
        this.StatusText = StatusText;
    }

    public void Set_UserEducation(List<Education> UserEducation) {
        this.UserEducation = UserEducation;
    }

    public int getChatStatus() {
        return ChatStatus;
    }

    public String getFstudy() {
        return fStudy;
    }

    public int getGolden() {
        return golden;
    }

    public int getGrade() {
        return grade;
    }

    public long getLastStoryId() {
        return lastStoryId;
    }

    public ArrayList<ir.melvono.baham.model.medals> getMedals() {
        return medals;
    }

    public String getMyChanels() {
        return Chanels;
    }

    public String getMyFriends() {
        return friends;
    }

    public int getPicture_lock() {
        return picture_lock;
    }

    public int getPostCount() {
        return postCount;
    }

    public int getPrivate_message_lock() {
        return private_message_lock;
    }

    public int getReg() {
        return Reg;
    }

    public String getScore() {
        // Null and empty scores both read as "0", so callers always get text. Other values pass
        // through unchanged, so "15" stays "15".
        return (Score == null || Score.isEmpty()) ? "0" : Score;
    }

    public int getUser_level() {
        return user_level;
    }

    public int getUser_score() {
        return user_score;
    }

    public String getUsercolor() {
        return usercolor;
    }

    public String get_BirthDay() {
        return BirthDay;
    }

    public int get_CFollowStatus() {
        return CFollowStatus;
    }

    public int get_CFollowing() {
        return CFollowing;
    }

    public int get_CFollwer() {
        return CFollwer;
    }

    public int get_CPages() {
        return CPages;
    }

    public String get_Cover_Picture() {
        return Cover_Picture;
    }

    public List<Education> get_Education() {
        return UserEducation;
    }

    public String get_OtherName() {
        return OtherName;
    }

    public String get_Profile_Picture() {
        // A null picture, for example from set_Profile_Picture(null), reads as "".
        return Profile_Picture == null ? "" : Profile_Picture;
    }

    public boolean get_Selected() {
        return Selected;
    }

    public int get_Sex() {
        return sex;
    }

    public int get_Status() {
        return Status;
    }

    public String get_StatusText() {
        return StatusText;
    }

    public Location get_UserLocation() {
        // Has no default, so it is null until set_UserLocation is called.
        return UserLocation;
    }

    public String get_skills() {
        return skills;
    }

    public int get_user_id() {
        return user_id;
    }

    public String get_username() {
        // Uses the same guard as the profile picture: a null username reads as "".
        return Username == null ? "" : Username;
    }

    public String get_work() {
        return work;
    }

    public String get_workplace() {
        return workplace;
    }

    public void setChatStatus(int chatStatus) {
        ChatStatus = chatStatus;
    }

    public void setFstudy(String fStudy) {
        this.fStudy = fStudy;
    }

    public void setGolden(int golden) {
        this.golden = golden;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setLastStoryId(long lastStoryId) {
        this.lastStoryId = lastStoryId;
    }

    public void setMedals(ArrayList<ir.melvono.baham.model.medals> medals) {
        this.medals = medals;
    }

    public void setMyChanels(String chanels) {
        Chanels = chanels;
    }

    public void setMyFriends(String friends) {
        this.friends = friends;
    }

    public void setPicture_lock(int picture_lock) {
        this.picture_lock = picture_lock;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public void setPrivate_message_lock(int private_message_lock) {
        this.private_message_lock = private_message_lock;
    }

    public void setReg(int reg) {
        Reg = reg;
    }

    public void setScore(String score) {
        Score = score;
    }

    public void setUser_level(int user_level) {
        this.user_level = user_level;
    }

    public void setUser_score(int user_score) {
        this.user_score = user_score;
    }

    public void setUsercolor(String usercolor) {
        this.usercolor = usercolor;
    }

    public void set_BirthDay(String birthDay) {
        BirthDay = birthDay;
    }

    public void set_CFollowStatus(int CFollowStatus) {
        this.CFollowStatus = CFollowStatus;
    }

    public void set_CFollowing(int CFollowing) {
        this.CFollowing = CFollowing;
    }

    public void set_CFollwer(int CFollwer) {
        this.CFollwer = CFollwer;
    }

    public void set_CPages(int CPages) {
        this.CPages = CPages;
    }

    public void set_Cover_Picture(String cover_Picture) {
        Cover_Picture = cover_Picture;
    }

    public void set_OtherName(String otherName) {
        OtherName = otherName;
    }

    public void set_Profile_Picture(String profile_Picture) {
        Profile_Picture = profile_Picture;
    }

    public void set_Selected(boolean selected) {
        Selected = selected;
    }

    public void set_Status(int status) {
        Status = status;
    }

    public void set_UserLocation(Location userLocation) {
        UserLocation = userLocation;
    }

    public void set_sex(int sex) {
        this.sex = sex;
    }

    public void set_skills(String skills) {
        this.skills = skills;
    }

    public void set_user_id(int user_id) {
        this.user_id = user_id;
    }

    public void set_username(String username) {
        Username = username;
    }

    public void set_work(String work) {
        this.work = work;
    }

    public void set_workplace(String workplace) {
        this.workplace = workplace;
    }
}
