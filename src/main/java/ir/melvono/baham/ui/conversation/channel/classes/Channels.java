/*
 * Groups a titled, numbered list of Chanel entries. The list type is stored as a raw string and
 * converted to the ListType enum when read.
 */
package ir.melvono.baham.ui.conversation.channel.classes;

import android.text.TextUtils;

import ir.melvono.baham.enums.ListType;

import java.util.ArrayList;
import java.util.List;

public class Channels {
    public long ID;
    public String Title;
    public String ListType;
    public List<Chanel> Channels = new ArrayList<>();

    public List<Chanel> getGroups() {
        return Channels;
    }

    public long getID() {
        return ID;
    }

    public ListType getListType() {
        // Null or empty text yields ListType.none. Any other text must match an enum constant name
        // exactly, otherwise valueOf throws IllegalArgumentException.
        return TextUtils.isEmpty(ListType) ? ir.melvono.baham.enums.ListType.none : ir.melvono.baham.enums.ListType.valueOf(ListType);
    }

    public String getTitle() {
        return Title;
    }

    public void setGroups(List<Chanel> chanels) {
        Channels = chanels;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public void setListType(String listType) {
        ListType = listType;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
