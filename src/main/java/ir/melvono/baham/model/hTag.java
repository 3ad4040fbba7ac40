/*
 * Tag item with a title, an id, a count string and a selection flag, all mutable through setters.
 */
package ir.melvono.baham.model;

public class hTag {
    /**
     * mcount starts as "" rather than null; Title and ID come from the constructor.
     */
    private String Title, mcount = "", ID;
    /**
     * Boxed Boolean that starts as false; setSelected accepts null, and unboxing that null throws
     * NullPointerException.
     */
    private Boolean Selected = false;

    public hTag(String s, String id) {
        this.Title = s;
        ID = id;
    }

    public String getID() {
        return ID;
    }

    public String getMcount() {
        return mcount;
    }

    public Boolean getSelected() {
        return Selected;
    }

    public String getTitle() {
        return Title;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setMcount(String mcount) {
        this.mcount = mcount;
    }

    public void setSelected(Boolean Selected) {
        this.Selected = Selected;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

}
