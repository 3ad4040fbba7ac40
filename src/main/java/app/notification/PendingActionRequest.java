package app.notification;

import ir.melvono.baham.ui.notification.pushNotification.NotificationGroup;

import java.io.Serializable;

/**
 * The two constructors fill different fields. One sets group and tag, the other sets label and
 * detail, and the rest stay null.
 */
public class PendingActionRequest implements Serializable {

    public String label, detail, tag;
    public Object payload;
    public NotificationGroup group;
    public int rank;
    /**
     * Null until assigned. rank defaults to 0.
     */
    public Long sentAt;

    public PendingActionRequest(NotificationGroup group, String tag) {
        this.group = group;
        this.tag = tag;
    }

    public PendingActionRequest(String label, String detail) {
        this.group = group;
        this.label = label;
        this.detail = detail;
    }

    /** A chat's notification carries the chat's user id as its label and the user's name as its detail. */
    public String getUserId() {
        return label;
    }

    public String getName() {
        return detail;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Unlike the NotificationData getters, these return null rather than "" for unset text.
     */
    public String getLabel() {
        return label;
    }

    public Object getPayload() {
        return payload;
    }

    public String getDetail() {
        return detail;
    }

    public int getRank() {
        return rank;
    }

    public NotificationGroup getGroup() {
        return group;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    // The names NotificationHelper fills a request with: the action in tag, the notification id
    // in rank, the chat id in label, the name in detail and the data in payload.
    public String getAction() { return tag; }
    public void setId(int id) { this.rank = id; }
    public void setUserId(String userId) { this.label = userId; }
    public void setName(String name) { this.detail = name; }
    public void setData(Object data) { this.payload = data; }
}
