package ir.melvono.baham.model;

import java.io.Serializable;

import ir.melvono.baham.ui.notification.pushNotification.NotificationGroup;

/**
 * The notification settings of one chat: its id (a user or group id), its name and the
 * notification group its channel belongs to.
 */
public class NotificationSettingItem implements Serializable {
    private final String id;
    private final String name;
    private final NotificationGroup type;

    public NotificationSettingItem(String id, String name, NotificationGroup type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public NotificationGroup getType() {
        return type;
    }
}
