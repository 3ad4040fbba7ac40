/*
 * Keeps typed references to the ten views of a list screen: a header icon and title, a
 * RecyclerView, a checkbox, a search field, a container layout, a divider and three text labels.
 * It also keeps the EditProfileViewModel being displayed. The constructor only stores what it is
 * given, and the class declares no setter or binding logic of its own.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class ChatListBinding2 extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final android.widget.ImageView iconImage;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    @NonNull
    public final androidx.appcompat.widget.AppCompatCheckBox checkBox;
    @NonNull
    public final android.widget.EditText searchInput;
    @NonNull
    public final android.widget.RelativeLayout layout;
    @NonNull
    public final android.view.View divider;
    @NonNull
    public final android.widget.TextView labelOne;
    @NonNull
    public final android.widget.TextView labelTwo;
    @NonNull
    public final android.widget.TextView labelThree;
    /**
     * Public and non-final with no setter declared in this class; it is null until something
     * assigns it.
     */
    public app.folder.EditProfileViewModel mViewModel;

    public ChatListBinding2(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView iconImage, android.widget.TextView titleText
        , androidx.recyclerview.widget.RecyclerView recyclerView
        , androidx.appcompat.widget.AppCompatCheckBox checkBox, android.widget.EditText searchInput
        , android.widget.RelativeLayout layout, android.view.View divider, android.widget.TextView labelOne
        , android.widget.TextView labelTwo, android.widget.TextView labelThree
    ) {
        // ViewDataBinding receives the root and local field count first; the views are stored
        // afterwards and, being final, are never reassigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.recyclerView = recyclerView;
        this.checkBox = checkBox;
        this.searchInput = searchInput;
        this.layout = layout;
        this.divider = divider;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
    }

}
