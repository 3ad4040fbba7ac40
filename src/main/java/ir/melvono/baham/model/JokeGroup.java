/*
 * Public-field record of a group with its id, title, user id and name, and several integer
 * attributes.
 */
package ir.melvono.baham.model;

public class JokeGroup {
    public int Groupid;
    public long user_id;
    public String user_username;
    public String Grouptitle;
    public int GroupPost;
    public int GroupMType;
    public int T1;
}
