/*
 * Mutable, serializable profile record for a User: text details, integer counters and flags,
 * medals, education entries and a location. Most getters return fields unchanged. A few normalize:
 * getScore turns a missing score into "0", and the picture and username getters turn null into "".
 * Setters store the given values and references as they are, so shared lists stay shared.
 */
package ir.melvono.baham.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializing a User also serializes its Location, Education and medals objects, which Java then
 * requires to be Serializable as well, or NotSerializableException is thrown.
 */
public class User implements Serializable {
    /**
     * The first seven strings start as "", so their getters return non-null until a setter passes
     * null; Score, fStudy, friends, Chanels and StatusText start as null.
     */
    private String Profile_Picture = "", BirthDay = "", OtherName = "", work = "", skills = "", workplace = "",
            Cover_Picture = "", Score, fStudy, friends, Chanels, StatusText;
    /**
     * All of these int counters and flags start at 0 until their setters run.
     */
    private int grade, golden, postCount, Reg, private_message_lock, picture_lock, user_score, user_level,
            CFollowStatus, CFollwer, CFollowing, CPages, ChatStatus, sex;
    private ArrayList<medals> medals;
    /**
     * Status starts at -1 rather than 0, so a new User reports -1 from get_Status until set_Status
     * is called.
     */
    private int Status = -1;
    private int user_id;
    /**
     * Starts as an empty list, so get_Education is non-null until Set_UserEducation replaces it,
     * possibly with null.
     */
    private List<Education> UserEducation = new ArrayList<>();
    private Location UserLocation;
    private String Username = "";
    private String usercolor;
    private boolean Selected = false;
    /**
     * Stays 0 until setLastStoryId is called.
     */
    private long lastStoryId=0;
    /**
     * StatusText has no other writer in this class.
     */
    public void Set_StatusText(String statusText){StatusText=statusText;}
    /**
     * Stores the caller's list itself, not a copy.
     */
    public void Set_UserEducation(List<Education> userEducation){
        UserEducation=userEducation;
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

    /**
     * Both null and empty become "0"; any other text is returned unchanged and untrimmed, e.g. " "
     * stays " " and "15" stays "15".
     */
    public String getScore() {
        if (Score == null)
            return "0";
        if (Score.isEmpty())
            return "0";
        return Score;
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
        // A null picture path, for example one set through setProfilePicture(null), is reported as
        // "".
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
        return UserLocation;
    }

    public String get_skills() {
        return skills;
    }

    public int get_user_id() {
        return user_id;
    }

    public String get_username() {
        // Username starts as "", but set_username may store null, which this getter turns back
        // into "".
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

    public void setFstudy(String fstudy) {
        fStudy = fstudy;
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

    /**
     * Keeps the caller's list reference; later edits to that list change this user's medals.
     */
    public void setMedals(ArrayList<medals> medals) {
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

    /**
     * Stores the path unchanged; passing null is allowed because get_Profile_Picture maps null to
     * "".
     */
    public void setProfilePicture(String path) {
        Profile_Picture = path;
    }

    public void setReg(int reg) {
        Reg = reg;
    }

    public void setScore(String score) {
        this.Score = score;
    }

    public void setUserId(int user_id) {
        this.user_id = user_id;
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

    public void set_username(String username) {
        this.Username = username;
    }

    public void set_work(String work) {
        this.work = work;
    }

    public void set_workplace(String workplace) {
        this.workplace = workplace;
    }
}
