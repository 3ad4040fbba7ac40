/*
 * Represents a tag with an id, title, color, message count and unread count. Both counts start at
 * 0 and change only through their setters. The two-argument constructor leaves the color null, and
 * the no-argument one leaves the id at 0 and the title and color null.
 */
package ir.melvono.baham.model;

public class Tag {
    int TagID;
    String TagTitle;
    String TagColor;
    int MCount = 0;
    int unreadCount=0;

    public Tag(int id, String title, String color) {
        TagID = id;
        TagTitle = title;
        TagColor=color;
    }

    public Tag(int id, String title) {
        TagID = id;
        TagTitle = title;

    }

    public int Get_MCount() {
        return MCount;
    }

    public String Get_TagColor() {
        return TagColor;
    }

    public int Get_TagId() {
        return TagID;
    }

    public String Get_TagTitle() {
        return TagTitle;
    }

    public int Get_UnreadCount() {
        return unreadCount;
    }

    public void set_MCount(int MCount) {
        this.MCount = MCount;
    }

    public void set_TagColor(String TagColor) {
        this.TagColor = TagColor;
    }

    public void set_TagId(int TagId) {
        this.TagID = TagId;
    }

    public void set_TagTitle(String TagTitle) {
        this.TagTitle = TagTitle;
    }

    public void set_UnreadCount(int UnreadCount) {
        this.unreadCount = UnreadCount;
    }

    public Tag(){}
}
