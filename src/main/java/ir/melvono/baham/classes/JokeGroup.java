/*
 * Plain data holder of public group and user fields, with no behavior.
 */
package ir.melvono.baham.classes;

public class JokeGroup {
    public int GroupMType;
    public int GroupPost;
    public int Groupid;
    public String Grouptitle;
    public int T1;
    public long user_id;
    public String user_username;
}
