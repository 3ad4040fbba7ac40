/*
 * Abstract binding for a profile header that holds 13 final view references, among them layouts, a
 * card, avatar, cover, badge and close images, an action button, an icon, a ViewPager2 and a text
 * view, plus a public ProfileViewModel field. The views are fixed when a subclass constructor
 * passes them in; this class declares no setter and no binding logic, so how the model reaches the
 * views is left to a subclass.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import androidx.databinding.ViewDataBinding;
import garlalix.ProfileViewModel;

public abstract class ProfileHeaderBinding2 extends ViewDataBinding {
    /**
     * Not assigned anywhere in this class; it stays null until something outside sets it.
     */
    public ProfileViewModel viewModel;
    public final RelativeLayout headerLayout;
    public final CardView cardView;
    public final AppCompatImageView avatarImage;
    public final AppCompatImageView coverImage;
    public final ConstraintLayout contentLayout;
    public final AppCompatButton actionButton;
    public final RelativeLayout footerLayout;
    public final ConstraintLayout bodyLayout;
    public final ImageView iconView;
    public final ViewPager2 pager;
    public final AppCompatImageView badgeImage;
    public final AppCompatImageView closeImage;
    public final TextView textView;

    /**
     * After the first three, parameters feed the fields of the same name, and several share a type
     * (four AppCompatImageView, two RelativeLayout, two ConstraintLayout), so swapping two of them
     * compiles but wires the wrong views.
     */
    public ProfileHeaderBinding2(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout headerLayout, CardView cardView, AppCompatImageView avatarImage, AppCompatImageView coverImage, ConstraintLayout contentLayout, AppCompatButton actionButton, RelativeLayout footerLayout, ConstraintLayout bodyLayout, ImageView iconView, ViewPager2 pager, AppCompatImageView badgeImage, AppCompatImageView closeImage, TextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerLayout = headerLayout;
        this.cardView = cardView;
        this.avatarImage = avatarImage;
        this.coverImage = coverImage;
        this.contentLayout = contentLayout;
        this.actionButton = actionButton;
        this.footerLayout = footerLayout;
        this.bodyLayout = bodyLayout;
        this.iconView = iconView;
        this.pager = pager;
        this.badgeImage = badgeImage;
        this.closeImage = closeImage;
        this.textView = textView;
    }
}
