/*
 * Serializable medal record whose getters turn most null strings into empty strings and a null
 * type into graphical, and whose picture path doubles as an animation flag. convertToServerMedal
 * maps the record onto a MedalServer by parsing the two string values as integers and translating
 * type, kind and picture fields into server enums and a single background URL.
 */
package ir.melvono.baham.model;

import ir.melvono.baham.model.newV.MedalServer;
import ir.melvono.baham.model.newV.MedalServerActionType;
import ir.melvono.baham.model.newV.MedalServerDesignType;

import java.io.Serializable;

public class medals implements Serializable {
    private String Color1;
    private String Color2;
    private int MID;
    private String MBackgroud;
    private String MKind;
    private String MName;
    private String MPic;
    private String MPic2;
    /**
     * getMType substitutes graphical for null, while convertToServerMedal reads this field
     * directly and yields a null design type when it is null.
     */
    private MedalType MType = MedalType.graphical;
    private String MValue;
    private String MValue2;
    private int removable;
    private Boolean ContentValueHasExistInPicture = false;

    public medals() {
        MBackgroud = null;
        removable = 0;
    }

    public String getColor1() {
        return Color1;
    }

    public String getColor2() {
        return Color2;
    }

    public Boolean getContentValueHasExistInPicture() {
        return ContentValueHasExistInPicture;
    }

    public String getMBackground() {
        return MBackgroud == null ? "" : MBackgroud;
    }

    public int getMID() {
        return MID;
    }

    public String getMKind() {
        return MKind == null ? "" : MKind;
    }

    public String getMName() {
        return MName;
    }

    /**
     * For animated medals every ".png" in the path becomes ".bam", so "img/a12.png" returns
     * "img/a12.bam"; a null path is not animated and returns "".
     */
    public String getMPic() {
        if (isAnimated())
            return MPic.replace(".png", ".bam");
        return MPic == null ? "" : MPic;
    }

    public String getMPic2() {
        return MPic2;
    }

    public MedalType getMType() {
        return MType == null ? MedalType.graphical : MType;
    }

    public String getMValue() {
        return MValue == null ? "" : MValue;
    }

    public String getMValue2() {
        return MValue2 == null ? "" : MValue2;
    }

    public int getRemovable() {
        return removable;
    }

    public void setColor1(String color1) {
        Color1 = color1;
    }

    public void setColor2(String color2) {
        Color2 = color2;
    }

    public void setContentValueHasExistInPicture(Boolean contentValueHasExistInPicture) {
        ContentValueHasExistInPicture = contentValueHasExistInPicture;
    }

    public void setMID(int MID) {
        this.MID = MID;
    }

    public void setMKind(String MKind) {
        this.MKind = MKind;
    }

    public void setMName(String MName) {
        this.MName = MName;
    }

    public void setMPic(String MPic) {
        this.MPic = MPic;
    }

    public void setMPic2(String MPic2) {
        this.MPic2 = MPic2;
    }

    public void setMValue(String MValue) {
        this.MValue = MValue;
    }

    /**
     * Only the value 1 counts as removable; any other int gives false.
     */
    public boolean isRemovable() {
        return removable == 1;
    }

    /**
     * Checks the file name after the last "/": "img/a12.png" is animated and "img/b12.png" is not.
     * With no "/", lastIndexOf gives -1, so the whole string is checked.
     */
    public boolean isAnimated() {
        if (MPic != null)
            return MPic.substring(MPic.lastIndexOf("/") + 1).startsWith("a");
        else return false;
    }

    public MedalServer convertToServerMedal() {
        int value1 = 0;
        int value2 = 0;

        // Both parses share one try, so a failure on MValue leaves value2 at 0 as well: "x" and
        // "7" give 0 and 0, while "5" and "x" give 5 and 0. A null value also throws
        // NumberFormatException and lands here.
        try {
            value1 = Integer.parseInt(MValue);
            value2 = Integer.parseInt(MValue2);
        } catch (NumberFormatException e) {
            // values that cannot be parsed stay 0
        }

        MedalServerDesignType medalDesignType = null;
        if (MType != null) {
            if (MType == MedalType.graphical)
                medalDesignType = MedalServerDesignType.GRAPHIC;
            else if (MType == MedalType.shape)
                medalDesignType = MedalServerDesignType.SHAPE;
        }

        MedalServerActionType actionType = null;
        if (MKind != null) {
            // Matching ignores case, and any other kind leaves the action type null.
            switch (MKind.toLowerCase()) {
                case "hot_post":
                    actionType = MedalServerActionType.HOT_POST;
                    break;
                case "more_like":
                    actionType = MedalServerActionType.LIKE;
                    break;
            }
        }

        boolean isRemovable = removable == 1;

        String backgroundUrl = null;
        if (MPic != null && !MPic.isEmpty())
            backgroundUrl = MPic;

        // MPic2 wins when both are set, and MPic is used raw, without the ".bam" swap done in
        // getMPic.
        if (MPic2 != null && !MPic2.isEmpty())
            backgroundUrl = MPic2;

        // MBackgroud is passed as stored and may be null, unlike getMBackground, which returns "".
        return new MedalServer(MID, MName, medalDesignType, MBackgroud, backgroundUrl,
                value1, value2, actionType, isRemovable, getColor1(), getColor2(),getContentValueHasExistInPicture());
    }

    public enum MedalType {shape, graphical}
}
