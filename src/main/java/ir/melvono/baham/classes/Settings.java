/*
 * Account settings held in one record: name, pictures, contact numbers, country code, stickers,
 * privacy and lock values, invite texts and a backup value. Backup, both invite texts, phone,
 * MS_Contact and MS_Status have no setter here, so only their getters touch them. Getters supply
 * defaults for the country code, mobile, name, backup and invites so callers get text instead of
 * null.
 */
package ir.melvono.baham.classes;

import android.text.TextUtils;

import java.util.List;

public class Settings {
    private String MCover;
    private String MPic;
    private String MName;
    private String mobile;
    private String phone;
    private String MID;
    private String countryCode;
    /**
     * The sticker list is stored and returned as the same reference that setStickers received.
     */
    private List<Sticker> Stickers;
    private int MS_Contact;
    private String MS_Status;
    private String PWD;
    private String MConfirm;
    private String MConis;
    private String MGolden;
    private String MS_PicLock;
    private String MS_PrivateLock;
    private String Backup;
    private String channel_invite;
    private String group_invite;

    public String getBackup() {
        return Backup == null ? "" : Backup;
    }

    public String getChannel_invite() {
        return channel_invite == null ? "" : channel_invite;
    }

    public boolean getContactAccess() {
        // Access counts as granted only for the value 1; 0 or any other number gives false.
        return MS_Contact == 1;
    }

    public String getCountryCode() {
        // TextUtils.isEmpty treats null and "" alike, so both give the default "98".
        return TextUtils.isEmpty(countryCode) ? "98" : countryCode;
    }

    public String getGroup_invite() {
        return group_invite == null ? "" : group_invite;
    }

    public String getMConfirm() {
        return MConfirm;
    }

    public String getMConis() {
        return MConis;
    }

    public String getMCover() {
        return MCover;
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

    public String getMS_Visibility() {
        // Returns the MS_Status field; the class has no separate visibility field.
        return MS_Status;
    }

    public String getMobile() {
        // Prefers mobile when it has text. Otherwise it falls back to phone, and to "" when phone
        // is null too. For mobile "" and phone "555" the result is "555".
        return TextUtils.isEmpty(mobile) ? phone == null ? "" : phone : mobile;
    }

    public String getPWD() {
        return PWD;
    }

    public List<Sticker> getStickers() {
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
