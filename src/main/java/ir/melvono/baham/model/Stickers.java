/*
 * Groups stickers under an id and a title. The list starts empty, but setStickers can replace it
 * with another list or null, and the public fields can also be changed directly.
 */
package ir.melvono.baham.model;

import java.util.ArrayList;
import java.util.List;

public class Stickers {
    public long ID;
    public String Title;
    public List<Sticker> Stickers = new ArrayList<>();

    public long getID() {
        return ID;
    }

    public List<Sticker> getStickers() {
        return Stickers;
    }

    public String getTitle() {
        return Title;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public void setStickers(List<Sticker> stickers) {
        Stickers = stickers;
    }

    public void setTitle(String title) {
        Title = title;
    }

}
