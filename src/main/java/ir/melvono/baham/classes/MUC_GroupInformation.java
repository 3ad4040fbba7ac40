/*
 * Holds a group's id, title, owner, description and admin list along with an error state. The
 * error state uses two fields that differ only by case: error holds the message and Error holds
 * the flag. Setting a message through setError(String) also raises the flag and logs the message,
 * while setError(boolean) changes only the flag.
 */
package ir.melvono.baham.classes;

import app.helpers.Logger;


import java.io.Serializable;
import java.util.ArrayList;

public class MUC_GroupInformation implements Serializable{
    private String GroupID,GroupTitle,Owner,GroupDescription,error;
    private boolean Error;
    private ArrayList<String> Admins;

    public ArrayList<String> getAdmins() {
        return this.Admins;
    }

    public String getError() {
        return this.error;
    }

    public String getErrorMessage() {
        return this.error;
    }

    public String getGroupDescription() {
        return this.GroupDescription == null ? "" : this.GroupDescription;
    }

    public String getGroupID() {
        return this.GroupID;
    }

    public String getGroupTitle() {
        return this.GroupTitle;
    }

    public String getOwner() {
        return this.Owner;
    }

    public boolean isError() {
        return this.Error;
    }

    public void setAdmins(ArrayList<String> Admins) {
        this.Admins = Admins;
    }

    public void setError(String error) {
        setError(true);
        Logger.log("GroupInformation error : " + error);
        this.error = error;
    }

    public void setGroupDescription(String GroupDescription) {
        if (GroupDescription == null) {
            GroupDescription = "";
        }
        this.GroupDescription = GroupDescription;
    }

    public void setGroupID(String GroupID) {
        this.GroupID = GroupID;
    }

    public void setGroupTitle(String GroupTitle) {
        // Null is stored as an empty string. The title getter has no null check of its own, so it
        // returns null only when this setter was never called.
        if (GroupTitle == null) {
            GroupTitle = "";
        }
        this.GroupTitle = GroupTitle;
    }

    public void setOwner(String Owner) {
        this.Owner = Owner;
    }

    public void setError(boolean error) {
        this.Error = error;
    }
}
