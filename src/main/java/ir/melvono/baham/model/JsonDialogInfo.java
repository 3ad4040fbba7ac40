/*
 * Pairs a link with an id given at construction; afterwards only the link can be read or replaced.
 */
package ir.melvono.baham.model;

public class JsonDialogInfo {
    private String Link;
    private String MID;

    public String getLink() {
        return Link;
    }

    public void setLink(String link) {
        Link = link;
    }

    public JsonDialogInfo(String link, String mid) {
        Link = link;
        MID = mid;
    }
}
