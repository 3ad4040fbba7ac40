/*
 * Message record with public fields and matching getters. There are no setters, so values can only
 * be set by writing the public fields.
 */
package ir.melvono.baham.classes;

public class TMessage {
    public int id;
    public String Text;
    public String Images;
    public String ProfilePic;
    public String Username;
    public int UserID;
    public String mTime;

    public int getId() {
        return id;
    }

    public String getImages() {
        return Images;
    }

    public String getProfilePic() {
        return ProfilePic;
    }

    public String getText() {
        return Text;
    }

    public int getUserID() {
        return UserID;
    }

    public String getUserName() {
        // Reads the Username field.
        return Username;
    }

    public String getmTime() {
        return mTime;
    }
}
