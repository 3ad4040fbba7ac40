/*
 * Holds one message for a grouped notification: title, url and subtitle are set in the
 * constructor, and a bitmap can be attached afterwards. The title and subtitle getters return an
 * empty string for null, while url and image come back as stored.
 */
package app.notification;

import android.graphics.Bitmap;

import java.io.Serializable;

public class GroupMessageItem implements Serializable {
    public String title, subtitle;
    public String url;
    public Bitmap image;
    /**
     * The argument order is title, url, subtitle, which differs from the field order, so swapping
     * the last two would put the subtitle into url.
     */
    public GroupMessageItem(String title, String url, String subTitle) {
        this.url = url;
        this.title = title;
        this.subtitle = subTitle;
    }

    public Bitmap getImage() {
        return image;
    }

    public String getSubtitle() {
        return subtitle != null ? subtitle : "";
    }

    public String getTitle() {
        return title != null ? title : "";
    }

    public String getUrl() {
        return url;
    }

    public void setImage(Bitmap bi) {
        this.image = bi;
    }
}
