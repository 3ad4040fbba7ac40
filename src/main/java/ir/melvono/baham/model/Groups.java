/*
 * A titled, identified list of groups whose list type is stored as raw text and converted to the
 * ListType enum each time it is read.
 */
package ir.melvono.baham.model;

import android.text.TextUtils;

import ir.melvono.baham.enums.ListType;

import java.util.ArrayList;
import java.util.List;

public class Groups {
    public List<Group> Groups = new ArrayList<>();
    public String Title;
    public long ID;

    public String ListType_2;

    public List<Group> getGroups() {
        return Groups;
    }

    public long getID() {
        return ID;
    }

    public ListType getListType() {
        // Null or empty text maps to ListType.none. Any other text must match an enum constant
        // name exactly, or valueOf throws IllegalArgumentException.
        return TextUtils.isEmpty(ListType_2) ? ListType.none : ListType.valueOf(ListType_2);
    }

    public String getTitle() {
        return Title;
    }

    public void setGroups(List<Group> groups) {
        Groups = groups;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public void setListType(String listType) {
        ListType_2 = listType;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
