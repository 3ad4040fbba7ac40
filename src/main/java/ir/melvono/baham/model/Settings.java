/*
 * Holds a user's account settings: id, password, name, pictures, cover, coin and golden values,
 * lock and status strings, invite links, backup data and a sticker list. Several getters apply
 * fallbacks: the country code defaults to "98", mobile falls back to phone, and name, backup and
 * invite links read as "" when null. Some fields, such as phone, MS_Status, MS_Contact, Backup and
 * the invite links, have no setter in this class.
 */
package ir.melvono.baham.model;

import android.text.TextUtils;

import java.util.List;

public class Settings {

    private String mobile;

    private String phone;


    private String countryCode;


    private String MID;
    private String PWD;
    private String MS_Status;
    private String MS_PicLock;
    private String MS_PrivateLock;
    private String MName;
    private String MPic;
    private String MCover;
    private String MConis;
    private String MGolden;
    private String MConfirm;
    private String Backup;
    private String group_invite;
    private String channel_invite;
    private List<Sticker> Stickers;
    /**
     * MS_Contact defaults to 0, so contact access reads false unless the value is exactly 1.
     */
    private int MS_Contact ;
    public boolean getContactAccess() {
        return MS_Contact==1;
    }
    public String getBackup() {
        return Backup == null ? "" : Backup;
    }

    public String getChannel_invite() {
        return channel_invite == null ? "" : channel_invite;
    }

    public String getCountryCode() {
        // Null and "" both fall back to "98".
        if (TextUtils.isEmpty(countryCode)) return "98";
        return countryCode;
    }

    public String getGroup_invite() {
        return group_invite == null ? "" : group_invite;
    }

    public String getMS_Visibility() {
        // Reads the MS_Status field, which has no setter in this class.
        return MS_Status;
    }

    public String getMCover() {
        return MCover;
    }

    public String getMConfirm() {
        return MConfirm;
    }

    public String getMConis() {
        return MConis;
    }

    public String getMGolden() {
        return MGolden;
    }

    public String getMID() {
        return MID;
    }

    public String getMName() {
        return MName == null ? "" : MName;
    }

    public String getMPic() {
        return MPic;
    }

    public String getMSPicLock() {
        return MS_PicLock;
    }

    public String getMSPrivateLock() {
        return MS_PrivateLock;
    }

    public String getPWD() {
        return PWD;
    }

    public String getMobile() {
        // mobile is used when it is non-empty; otherwise phone is used, and a null phone gives "".
        // For example, mobile "" with phone "555" gives "555".
        return TextUtils.isEmpty(mobile) ? (phone == null ? "" : phone) : mobile;
    }

    public List<Sticker> getStickers() {
        // Returned by reference, and may be null.
        return Stickers;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setMConfirm(String MConfirm) {
        this.MConfirm = MConfirm;
    }

    public void setMConis(String MConis) {
        this.MConis = MConis;
    }

    public void setMCover(String MCover) {
        this.MCover = MCover;
    }

    public void setMGolden(String MGolden) {
        this.MGolden = MGolden;
    }

    public void setMID(String MID) {
        this.MID = MID;
    }

    public void setMName(String MName) {
        this.MName = MName;
    }

    public void setMPic(String MPic) {
        this.MPic = MPic;
    }

    public void setMSPicLock(String MS_PicLock) {
        this.MS_PicLock = MS_PicLock;
    }

    public void setMSPrivateLock(String MS_PrivateLock) {
        this.MS_PrivateLock = MS_PrivateLock;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPWD(String PWD) {
        this.PWD = PWD;
    }

    public void setStickers(List<Sticker> stickers) {
        Stickers = stickers;
    }


}
