/*
 * Holds typed references to the views of a user card layout: two CardViews, start and end
 * Guidelines, name, username and bio texts, three ConstraintLayouts and three ShapeableImageViews.
 * It also has a ServiceItemHolder slot. The two static inflate methods build the binding: the
 * three-argument form delegates to the four-argument one. That one asks
 * ViewDataBinding.inflateInternal for a fixed layout and casts the result.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;

import app.cards.ServiceItemHolder;

public abstract class ItemUserBinding extends ViewDataBinding {
    public final CardView cardAvatar;

    public final CardView cardBody;

    public final Guideline guideStart;

    public final Guideline guideEnd;

    public final TextView nameText;

    public final TextView usernameText;

    public final TextView bioText;

    public final ConstraintLayout contentLayout;

    public final ConstraintLayout infoLayout;

    public final ConstraintLayout actionsLayout;

    public final ShapeableImageView avatarImage;

    public final ShapeableImageView coverImage;

    public final ShapeableImageView badgeImage;

    /**
     * Public and not assigned in this class, so it is null until set elsewhere.
     */
    public ServiceItemHolder viewModel;

    /**
     * Many parameters share a type: two CardViews, two Guidelines, three TextViews, three
     * ConstraintLayouts and three ShapeableImageViews. The argument order must therefore match the
     * fields exactly, because a swap compiles but binds the wrong view.
     */
    public ItemUserBinding(Object _bindingComponent, View _root, int _localFieldCount, CardView cardAvatar,
                           CardView cardBody, Guideline guideStart, Guideline guideEnd, TextView nameText,
                           TextView usernameText, TextView bioText, ConstraintLayout contentLayout,
                           ConstraintLayout infoLayout, ConstraintLayout actionsLayout,
                           ShapeableImageView avatarImage, ShapeableImageView coverImage,
                           ShapeableImageView badgeImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardAvatar = cardAvatar;
        this.cardBody = cardBody;
        this.guideStart = guideStart;
        this.guideEnd = guideEnd;
        this.nameText = nameText;
        this.usernameText = usernameText;
        this.bioText = bioText;
        this.contentLayout = contentLayout;
        this.infoLayout = infoLayout;
        this.actionsLayout = actionsLayout;
        this.avatarImage = avatarImage;
        this.coverImage = coverImage;
        this.badgeImage = badgeImage;
    }

    /**
     * The result of getDefaultComponent is passed as the component to the four-argument overload.
     */
    public static ItemUserBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * inflateInternal inflates the layout with the given inflater and returns its binding; when
     * attachToRoot is true, the inflated view is also added to root. The cast throws
     * ClassCastException if that layout yields a binding of another type.
     */
    public static ItemUserBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
                                          Object component) {
        return (ItemUserBinding) ViewDataBinding.inflateInternal(inflater, 2131558830, root, attachToRoot,
                component);
    }
}
