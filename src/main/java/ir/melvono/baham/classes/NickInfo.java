/*
 * Splits a nick string at its last '-' and last '_'. For "12-34_56", getUserID gives "12",
 * getGroupID gives "34_56" and getGroupOwnerID gives "34".
 */
package ir.melvono.baham.classes;

public class NickInfo {
    private String nick;

    public NickInfo(String nick) {
        this.nick = nick;
    }

    public String getGroupID() {
        // With no '-', lastIndexOf returns -1, so this returns the whole nick, while getUserID's
        // substring(0, -1) throws StringIndexOutOfBoundsException.
        return nick.substring(nick.lastIndexOf('-') + 1);
    }

    public String getGroupOwnerID() {
        // Needs a '_' after the last '-'. Otherwise the end index is -1 or lies before the start
        // index, and substring throws.
        return nick.substring(nick.lastIndexOf('-') + 1, nick.lastIndexOf('_'));
    }

    public String getNick() {
        return nick;
    }

    public String getUserID() {
        return nick.substring(0, nick.lastIndexOf('-'));
    }
}
