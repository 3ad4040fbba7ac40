/*
 * Mutable, Serializable set of values describing one notification. It is created with only its
 * group and filled in through setters. Getters for body, title, subtitle, ticker, footer, name and
 * userId return an empty string for null, so callers can skip null checks. Object fields come back
 * exactly as stored. The accessors at the end give second names to the same fields: message for
 * body, largeIcon for image, bigPicture for target, and data or groupItems for payload. A write
 * through one name is therefore seen through the other.
 */
package app.notification;

import android.content.Intent;
import android.graphics.Bitmap;

import ir.melvono.baham.ui.notification.pushNotification.NotificationGroup;

import java.io.Serializable;

public class NotificationData implements Serializable {
    public Bitmap image;
    public String body;
    public String title;
    public Object payload;
    public Intent intent;
    public androidx.core.app.NotificationCompat.Style target;
    public NotificationGroup group;
    /**
     * Stays 0 until setPriority is called, and no range is enforced here.
     */
    public int priority;
    public String subtitle, footer;
    public String ticker;
    public boolean urgent, sticky, silent;
    /**
     * Boxed so that null can mean no time was set; setTime autoboxes a long into it.
     */
    public Long sentAt;
    /**
     * Milliseconds, going by setDelay's parameter name, and 0 by default.
     */
    public long delay;

    /**
     * Only the group is assigned here, so every other field starts at its Java default (null,
     * false or 0) until a setter changes it.
     */
    public NotificationData(NotificationGroup group) {
        this.group = group;

    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setTarget(androidx.core.app.NotificationCompat.Style target) {
        this.target = target;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setDelay(long delayMillis) {
        this.delay = delayMillis;
    }

    public Bitmap getImage() {
        return image;
    }

    public String getBody() {
        return body != null ? body : "";
    }

    public String getTitle() {
        return title != null ? title : "";
    }

    public Object getPayload() {
        return payload;
    }

    public Intent getIntent() {
        return intent;
    }

    public int getPriority() {
        return priority;
    }

    public String getSubtitle() {
        return subtitle != null ? subtitle : "";
    }

    public String getTicker() {
        return ticker != null ? ticker : "";
    }

    public String getFooter() {
        return footer != null ? footer : "";
    }

    public androidx.core.app.NotificationCompat.Style getTarget() {
        return target;
    }

    public NotificationGroup getGroup() {
        return group;
    }

    public boolean isUrgent() {
        return urgent;
    }

    public boolean isSticky() {
        return sticky;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    // What NotificationHelper builds a notification from: the text in body, the large icon in
    // image, the style in target, the grouped messages in payload and the time in sentAt.
    public int id;
    public long trackId;
    /**
     * getImageUrl returns imageUrl unchanged and can return null, unlike getName and getUserId,
     * which map null to an empty string.
     */
    public String imageUrl, name, userId;
    /**
     * Each action flag is false until its setter turns it on.
     */
    public boolean showSeenAction, showReplyAction, showProfileAction;

    /**
     * Goes through getBody, so a null body also comes back as an empty string here.
     */
    public String getMessage() { return getBody(); }
    public void setMessage(String message) { this.body = message; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getName() { return name != null ? name : ""; }
    public void setName(String name) { this.name = name; }
    public String getUserId() { return userId != null ? userId : ""; }
    public void setUserId(String userId) { this.userId = userId; }
    /**
     * After this call sentAt is never null again, because the long is boxed into it.
     */
    public void setTime(long time) { this.sentAt = time; }
    public Bitmap getLargeIcon() { return image; }
    /**
     * Writes the same image field as setImage, so the later of the two calls decides the icon.
     */
    public void setLargeIcon(Bitmap largeIcon) { this.image = largeIcon; }
    public androidx.core.app.NotificationCompat.Style getBigPicture() { return target; }
    /**
     * Shares target with setTarget, and getBigPicture and getTarget return the same object.
     */
    public void setBigPicture(androidx.core.app.NotificationCompat.Style style) { this.target = style; }
    public Object getData() { return payload; }
    /**
     * setGroupItems, setPayload and setMessage-style aliasing all end in one field: payload is
     * read by both getData and getPayload, and whichever setter ran last wins.
     */
    public void setGroupItems(Object items) { this.payload = items; }
    public boolean isShowSeenAction() { return showSeenAction; }
    public void setShowSeenAction(boolean show) { this.showSeenAction = show; }
    public boolean isShowReplyAction() { return showReplyAction; }
    public void setShowReplyAction(boolean show) { this.showReplyAction = show; }
    public boolean isShowProfileAction() { return showProfileAction; }
    public void setShowProfileAction(boolean show) { this.showProfileAction = show; }
}
