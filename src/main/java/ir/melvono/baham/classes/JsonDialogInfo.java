/*
 * Holds a link and an MID set by the constructor. Afterwards only the link can be read or changed,
 * because MID has no accessor.
 */
package ir.melvono.baham.classes;

public class JsonDialogInfo {
    private String Link;
    private String MID;

    public JsonDialogInfo(String Link, String MID) {
        this.Link = Link;
        this.MID = MID;
    }


    public String getLink() {
        return this.Link;
    }

    public void setLink(String Link) {
        this.Link = Link;
    }
}
