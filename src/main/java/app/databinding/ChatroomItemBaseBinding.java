/*
 * Abstract base for a layout bound to one RemindDate, which setItem receives and the public item
 * field holds.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.Nullable;

import jalvivel.model.RemindDate;

public abstract class ChatroomItemBaseBinding extends androidx.databinding.ViewDataBinding {

    public ChatroomItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    public abstract void setItem(@Nullable RemindDate Item);

    public RemindDate item;
}
