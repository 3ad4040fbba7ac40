/*
 * Abstract binding that holds ten views of a search list layout, among them two RecyclerViews, an
 * edit text and an action button, plus a nullable FavoriteProfileViewModel variable. It defines no
 * binding logic, so a subclass supplies every view and any use of the variable.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import ui.profile.favorite.FavoriteProfileViewModel;
import ir.melvono.baham.tools.button.ActionButton;
import androidx.databinding.ViewDataBinding;

public abstract class ListSearchBinding extends ViewDataBinding {

    // views
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final RelativeLayout relativeLayout;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final AppCompatEditText editText;
    @NonNull
    public final RecyclerView secondRecyclerView;
    @NonNull
    public final ActionButton actionButton;
    @NonNull
    public final TextView subtitleView;
    @NonNull
    public final FrameLayout frameLayout;
    @NonNull
    public final TextView counterView;
    // variables
    @Nullable
    public FavoriteProfileViewModel mModel;

    /**
     * Each view is stored in the field of the same name, in parameter order. Several parameters
     * share a type: two RecyclerViews and three TextViews. A subclass that swaps two of them still
     * compiles, but the wrong view ends up in each field.
     */
    public ListSearchBinding(final Object bindingComponent, final View root, final int localFieldCount, final ImageView imageView, final RecyclerView recyclerView, final RelativeLayout relativeLayout, final TextView titleView, final AppCompatEditText editText, final RecyclerView secondRecyclerView, final ActionButton actionButton, final TextView subtitleView, final FrameLayout frameLayout, final TextView counterView) {
        super(bindingComponent, root, localFieldCount);

        this.imageView = imageView;
        this.recyclerView = recyclerView;
        this.relativeLayout = relativeLayout;
        this.titleView = titleView;
        this.editText = editText;
        this.secondRecyclerView = secondRecyclerView;
        this.actionButton = actionButton;
        this.subtitleView = subtitleView;
        this.frameLayout = frameLayout;
        this.counterView = counterView;

    }
}
