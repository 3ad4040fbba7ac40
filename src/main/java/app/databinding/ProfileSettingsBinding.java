/*
 * Abstract binding base for a profile screen that stores nineteen views. It declares fields for
 * four bindable values, a referral view model and three counts, together with their abstract
 * setters. Nothing in this class reads those fields; concrete subclasses implement the setters.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;

import app.referral.ReferralViewModel;
import androidx.databinding.ViewDataBinding;

public abstract class ProfileSettingsBinding extends ViewDataBinding{
    @NonNull
    public final ImageView avatarView;

    @NonNull
    public final ConstraintLayout statsLayout;

    @NonNull
    public final ImageView verifiedIcon;

    @NonNull
    public final ImageView pinIcon;

    @NonNull
    public final TextView tagText;

    @NonNull
    public final ImageView shareIcon;

    @NonNull
    public final ConstraintLayout headerLayout;

    @NonNull
    public final ImageView badgeIcon;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final ImageView giftIcon;

    @NonNull
    public final ImageView moreIcon;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final TextView footerText;

    @NonNull
    public final ImageView lockIcon;

    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final MaterialButton followButton;

    @NonNull
    public final TextView bioText;

    @NonNull
    public final ImageView starIcon;

    @NonNull
    public final View separator;

    /**
     * Backing field for the value passed to setStatus, although the names differ.
     */
    public ReferralViewModel mStatusInfo;

    public Integer followerCount;

    public Integer followingCount;

    public Integer postCount;
    /**
     * The parameter order differs from the field order. Because several arguments share the
     * ImageView type, swapping two of them still compiles but stores the wrong view in each field.
     */
    public ProfileSettingsBinding(Object component, View root, int localFieldCount,
        MaterialButton followButton, ImageView avatarView, TextView nameText,
        ConstraintLayout headerLayout, TextView bioText, ImageView verifiedIcon,
        ImageView starIcon, ImageView pinIcon, ImageView lockIcon, ImageView badgeIcon,
        ImageView giftIcon, ImageView shareIcon, ImageView moreIcon,
        ConstraintLayout statsLayout, TextView tagText, FrameLayout contentFrame,
        NestedScrollView scrollView, View separator, TextView footerText) {
        super(component, root, localFieldCount);
        this.followButton = followButton;
        this.avatarView = avatarView;
        this.nameText = nameText;
        this.headerLayout = headerLayout;
        this.bioText = bioText;
        this.verifiedIcon = verifiedIcon;
        this.starIcon = starIcon;
        this.pinIcon = pinIcon;
        this.lockIcon = lockIcon;
        this.badgeIcon = badgeIcon;
        this.giftIcon = giftIcon;
        this.shareIcon = shareIcon;
        this.moreIcon = moreIcon;
        this.statsLayout = statsLayout;
        this.tagText = tagText;
        this.contentFrame = contentFrame;
        this.scrollView = scrollView;
        this.separator = separator;
        this.footerText = footerText;
    }

    /**
     * Each concrete binding decides how the value is stored and which views it refreshes.
     */
    public abstract void setStatus(@Nullable ReferralViewModel statusInfo);

    public abstract void setPostCount(@Nullable Integer postCount);

    public abstract void setFollowerCount(@Nullable Integer followerCount);

    public abstract void setFollowingCount(@Nullable Integer followingCount);
}
