/*
 * Public-field record of an invitation: numeric group id, user name and title.
 */
package ir.melvono.baham.model;

public class Invite {
    public int GID;
    public String UserName;
    public String Title;
}
