/*
 * Describes the pictures to show in a zoomable viewer: the list, the starting index, a secure
 * flag, the image-loader source, and a Prefix that decides how each picture's full-size path is
 * built from its name. getCurrentPos returns FirstPos until setCurrentPos is first called.
 */
package ir.melvono.baham.classes;

import app.helpers.Logger;

import ir.melvono.baham.enums.Prefix;
import ir.melvono.baham.enums.SourceImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ZoomObject implements Serializable {

    private ArrayList<Picture> MyPictures = new ArrayList<>();
    private boolean Secure = false;
    private int FirstPos;
    private int currentPos;
    private boolean positionIsSet = false;
    private SourceImageLoader sourceImageLoader;
    private Prefix prefix;

    public ZoomObject() {
    }

    /**
     * Single-picture form: the list holds just this picture and viewing starts at index 0.
     */
    public ZoomObject(Picture picture, Prefix prefix, boolean secure, SourceImageLoader sourgeImageLoader) {
        Secure = secure;
        this.prefix = prefix;
        MyPictures.clear();
        MyPictures.add(picture);
        FirstPos = 0;
        this.sourceImageLoader = sourgeImageLoader;
    }

    public ZoomObject(ArrayList<Picture> pictures, int firstPos, Prefix prefix, boolean secure, SourceImageLoader sourgeImageLoader) {
        Secure = secure;
        this.prefix = prefix;
        // Keeps the caller's list itself, so later changes to it show up here; firstPos is not
        // checked against the list size.
        MyPictures = pictures;
        FirstPos = firstPos;
        this.sourceImageLoader = sourgeImageLoader;
    }

    /**
     * Any exception, including a bad pos or a null prefix in the switch, ends in "".
     */
    public String getBigImage(int pos) {
        try {
            switch (prefix) {
                case B_:
                    // insert "B_" after the first underscore of the file name
                    String s = getMyPictures().get(pos).getName();
                    String NewPath = s.substring(0, s.lastIndexOf("/")) + s.substring(s.lastIndexOf("/")).replaceFirst("_", "_B_");
                    Logger.log("NewPath : " + NewPath);
                    return NewPath;
                case None:
                    return getMyPictures().get(pos).Name;
                default:
                    // Removes every occurrence of the prefix constant's name from the picture
                    // name.
                    return getMyPictures().get(pos).Name.replace(getPrefix().toString(), "");
            }
        } catch (Exception ex) {
            return "";
        }
    }

    public boolean isFile(int pos) {
        return !getMyPictures().get(pos).Name.contains("http://") && !getMyPictures().get(pos).Name.contains("https://");
    }

    public String getThumbImage(int pos) {
        // The thumbnail is always the stored name, whatever the prefix.
        return getMyPictures().get(pos).getName();
    }

    public boolean isSecure() {
        return Secure;
    }

    public List<Picture> getMyPictures() {
        return MyPictures;
    }

    public int getCurrentPos() {
        return positionIsSet ? currentPos : FirstPos;
    }

    public void setCurrentPos(int pos) {
        positionIsSet = true;
        currentPos = pos;
    }


    public int getFirstPos() {
        return FirstPos;
    }

    public Prefix getPrefix() {
        return prefix;
    }

    public SourceImageLoader getSourceImageLoader() {
        return sourceImageLoader;
    }
}
