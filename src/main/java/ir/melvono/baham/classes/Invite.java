/*
 * Plain data holder with a group id, a title and a user name as public fields.
 */
package ir.melvono.baham.classes;

public class Invite {
    public int GID;
    public String Title;
    public String UserName;
}
