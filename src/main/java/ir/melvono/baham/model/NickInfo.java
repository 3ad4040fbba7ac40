/*
 * Splits a nick string at its last '-': the part before it is the user id and the part after it is
 * the group id, e.g. "12-34_56" gives "12" and "34_56".
 */
package ir.melvono.baham.model;

public class NickInfo {
    private String nick;

    public NickInfo(String nick) {
        this.nick = nick;
    }

    public String getUserID() {
        // With no '-' in nick, lastIndexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException.
        return nick.substring(0, nick.lastIndexOf('-'));
    }

    public String getGroupID() {
        return nick.substring(nick.lastIndexOf('-') + 1);
    }
    public String getGroupOwnerID() {
        // Takes the text between the last '-' and the last '_', e.g. "34". Throws if '_' is
        // missing or comes before that '-'.
        return nick.substring(nick.lastIndexOf('-') + 1,nick.lastIndexOf('_') );
    }

    public String getNick() {
        return nick;
    }
}
