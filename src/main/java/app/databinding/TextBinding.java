/*
 * Abstract binding holding one AppCompatTextView and a nullable EditProfileViewModel item.
 * Subclasses implement setItem.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.editprofile.EditProfileViewModel;
import androidx.databinding.ViewDataBinding;

public abstract class TextBinding extends ViewDataBinding {

    // views
    @NonNull
    public final AppCompatTextView textView;
    // variables
    @Nullable
    public EditProfileViewModel mItem;

    public TextBinding(final Object bindingComponent, final View root, final int localFieldCount, final AppCompatTextView textView) {
        super(bindingComponent, root, localFieldCount);

        this.textView = textView;

    }

    /**
     * The text view is fixed at construction, and only the item changes through this setter.
     */
    public abstract void setItem(@Nullable final EditProfileViewModel item);
}
