/*
 * Carries the content of one notification: title, description, picture, link, an optional Intent
 * and two flags. Getters turn null strings into "". cancelable and saveHistory start true and
 * change only through their setters.
 */
package ir.melvono.baham.model;

import android.content.Intent;

public class NotificationObject {
    private boolean cancelable = true;
    private boolean saveHistory = true;
    private String ID, Title;
    private String Description, Pic, Link;
    private Intent intent;

    public NotificationObject() {

    }
    /**
     * Leaves ID and intent unset, so getID gives "0" and getIntent gives null until setIntent is
     * called.
     */
    public NotificationObject(String title, String Description, String Pic, String Link) {
        Title = title;
        this.Description = Description;
        this.Pic = Pic;
        this.Link = Link;
    }

    public String getDesc() {
        return Description != null ? Description : "";
    }

    public String getID() {
        // Null and empty ids both become "0", so the result is never null or empty.
        return ID == null ? "0" : ID.isEmpty() ? "0" : ID;
    }

    public Intent getIntent() {
        return intent;
    }

    public String getLink() {
        return Link != null ? Link : "";
    }

    public String getPic() {
        return Pic != null ? Pic : "";
    }

    public String getTitle() {
        return Title != null ? Title : "";
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public boolean isSaveHistory() {
        return saveHistory;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setPic(String pic) {
        Pic = pic;
    }

    public void setSaveHistory(boolean saveHistory) {
        this.saveHistory = saveHistory;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
