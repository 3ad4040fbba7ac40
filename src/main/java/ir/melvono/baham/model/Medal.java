/*
 * Describes a medal with title, image, price, discount and ownership flags. The image path decides
 * whether it is animated: a file name starting with "a" has its ".png" swapped for ".bam" when
 * read. Other getters guard against a null title or image.
 */
package ir.melvono.baham.model;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * Lombok does not run in this build, so the getters and setters callers use are written out here.
 */
@Getter
@Setter
public class Medal implements Serializable {

    private String id;
    private String title;
    private String EnName;
    private String image;
    private boolean iHave;
    private String description;
    private String mcount;
    private String has_child;
    private String price;
    private int Discount;
    private boolean Active;
    private String chart_color;

    public boolean isAnimated() {
        if (image != null) {
            // Takes the text after the last slash, or the whole string if there is none. For
            // example, "x/y/abc.png" gives "abc.png", which starts with "a" and so counts as
            // animated.
            String fileOut_Name = image.substring(image.lastIndexOf("/") + 1);
            return fileOut_Name.startsWith("a");
        }
        return false;
    }

    public String getImage() {
        // For an animated image every ".png" occurrence is replaced, so "x/abc.png" becomes
        // "x/abc.bam". Other images are returned unchanged, or as an empty string when null.
        return isAnimated() ? image.replace(".png", ".bam") : image == null ? "" : image;
    }

    public boolean getHas_child() {
        // Surrounding spaces are ignored, so " 1 " gives true and anything else false. has_child
        // must not be null.
        return has_child.trim().equals("1");
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getMcount() {
        return mcount;
    }

    public boolean isActive() {
        return Active;
    }

    public boolean isiHave() {
        return iHave;
    }

    public void setiHave(boolean iHave) {
        this.iHave = iHave;
    }
}
