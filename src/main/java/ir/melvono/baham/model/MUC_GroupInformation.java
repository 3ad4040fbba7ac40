/*
 * Collects a multi-user chat group's id, title, description, owner and admin list, plus an error
 * state. The title and description setters turn null into an empty string. Passing a message to
 * setError(String) raises the boolean flag and logs the message, so after that call isError and
 * getErrorMessage agree.
 */
package ir.melvono.baham.model;

import java.io.Serializable;
import java.util.ArrayList;

import app.helpers.Logger;

public class MUC_GroupInformation implements Serializable {
    private String GroupID;
    private String GroupTitle;
    private String GroupDescription;
    private String Owner;
    private ArrayList<String> Admins;

    public boolean isError() {
        return Error;
    }

    public void setError(boolean error) {
        Error = error;
    }

    /**
     * Two fields differ only in case: Error is the flag and error is the message.
     * setError(boolean) changes only the flag.
     */
    private boolean Error;
    private String error;

    public ArrayList<String> getAdmins() {
        return Admins;
    }

    public void setAdmins(ArrayList<String> admins) {
        Admins = admins;
    }

    public String getError() {
        return error;
    }

    public String getGroupDescription() {
        return GroupDescription == null ? "" : GroupDescription;
    }

    public void setGroupDescription(String groupDescription) {
        GroupDescription = groupDescription == null ? "" : groupDescription;
    }

    public String getErrorMessage() {
        return error;
    }

    public void setError(String error) {
        // The flag is raised before anything else, so any string, even null, marks the object as
        // failed.
        setError(true);
        Logger.log("GroupInformation error : " +error);
        this.error = error;
    }

    public void setGroupID(String groupID) {
        GroupID = groupID;
    }

    public void setGroupTitle(String groupTitle) {
        GroupTitle = groupTitle == null ? "" : groupTitle;
    }

    public void setOwner(String owner) {
        Owner = owner;
    }

    public String getGroupID() {
        return GroupID;
    }

    public String getGroupTitle() {

        // Returns null if setGroupTitle was never called, unlike getGroupDescription, which
        // substitutes an empty string.
        return GroupTitle;
    }

    public String getOwner() {
        return Owner;
    }
}
