package app.notification;

import android.content.Intent;
import android.graphics.Bitmap;

import ir.melvono.baham.ui.notification.pushNotification.NotificationGroup;

import java.io.Serializable;

/**
 * Only group is set by the constructor. Every other field is public and may be set directly or
 * through its setter, so any of them can still be unset.
 */
public class NotificationData implements Serializable {
    public Bitmap image;
    public String body;
    public String title;
    public Object payload;
    public Intent intent;
    public m3.k_2.i_2 target;
    public NotificationGroup group;
    public int priority;
    public String subtitle, footer;
    public String ticker;
    public boolean urgent, sticky, silent;
    /**
     * Boxed Long, so an unset send time stays null and is not confused with 0. delay is primitive
     * and defaults to 0.
     */
    public Long sentAt;
    public long delay;

    public NotificationData(NotificationGroup group) {
        this.group = group;

    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setTarget(m3.k_2.i_2 target) {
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
        // The text getters return "" instead of null, so callers can use them without null checks.
        // image, payload, intent, target and group can still come back null.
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

    public m3.k_2.i_2 getTarget() {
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
}
