/*
 * Describes one navigation entry with an integer ID, a title and a red flag. The flag is private,
 * defaults to false and is set only by the three-argument constructor.
 */
package ir.melvono.baham.model;

public class Navigation {
    public int Icon;
    private boolean Red = false;
    public int ID;
    public String Title;

    public Navigation(int icon, String title, boolean red) {
        ID = icon;
        Title = title;
        Red = red;
    }

    public Navigation(int icon, String title) {
        ID = icon;
        Title = title;
    }

    public int getID() {
        return ID;
    }

    public String getTitle() {
        return Title;
    }

    public boolean isRed() {
        return Red;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
