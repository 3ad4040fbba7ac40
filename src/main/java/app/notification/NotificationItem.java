/*
 * Pairs an arbitrary payload with the NotificationGroup it belongs to. Both fields are public and
 * stored as passed. Only the payload has a setter, setData.
 */
package app.notification;

import ir.melvono.baham.ui.notification.pushNotification.NotificationGroup;

public class NotificationItem {


    public Object payload;
    public NotificationGroup group;


    public NotificationItem(Object payload, NotificationGroup group) {
        this.payload = payload;
        this.group = group;
    }

    public Object getData() {
        return payload;
    }

    public NotificationGroup getGroup() {
        return group;
    }

    public void setData(Object payload) {
        this.payload = payload;
    }
}
