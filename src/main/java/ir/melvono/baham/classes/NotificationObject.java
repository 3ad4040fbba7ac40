/*
 * Carries what is needed to show one notification: title, description, picture, ID, link and an
 * optional Intent, plus cancelable and saveHistory flags that both start true. String getters
 * never return null. The text getters give "", and getID gives "0" for null or empty. Only the
 * four-argument constructor sets Link, and ID has no setter here.
 */
package ir.melvono.baham.classes;

import android.content.Intent;

public class NotificationObject {
    private String Title,Description,Pic,ID,Link;
    private boolean cancelable=true;

    public String getDesc(){
        return Description==null?"":Description;
    }

    public String getID() {
        // An empty ID also becomes "0", unlike the other getters, which replace only null.
        return ID==null || ID.isEmpty()?"0":ID;
    }

    private Intent intent;
    private boolean saveHistory = true;

    public Intent getIntent() {
        // Returns null unless setIntent was called.
        return intent;
    }

    public String getLink() {
        return Link==null?"":Link;
    }

    public String getPic() {
        return Pic==null?"":Pic;
    }

    public String getTitle() {
        return Title==null?"":Title;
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
    public NotificationObject(){}

    public NotificationObject(String title, String description, String pic, String link) {
        Title = title;
        Description = description;
        Pic = pic;
        Link = link;
    }
}
