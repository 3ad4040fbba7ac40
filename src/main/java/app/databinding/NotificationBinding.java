/*
 * Binds one NotificationUi to a notification row. setNotification() stores the model and marks bit
 * 0x1, invalidateAll() marks 0x2, and each requests a rebind, after which the data binding
 * framework runs executeBindings(). That pass takes and clears the pending flags under the lock
 * and reads every model property once. From which properties are null it derives visibilities,
 * sizes, colors and drawables, then writes all of them to the views in one block. The views come
 * from the eight-slot array that mapBindings fills: slot 0 is the root layout and the rest go to
 * the superclass.
 */
package app.databinding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import ir.melvono.baham.tools.BahamViewUtils;
import ir.melvono.baham.tools.avatar.AvatarView;
import ir.melvono.baham.tools.avatar.RoundedImageView;
import ir.melvono.baham.ui.notification.domin.models.EventContentState;
import ir.melvono.baham.ui.notification.domin.models.EventType;
import ir.melvono.baham.ui.notification.domin.models.NotificationUi;
import ir.melvono.baham.ui.notification.domin.models.SimpleUserUi;
import ir.melvono.baham.ui.notification.domin.models.TextWithAttrs;
import ir.melvono.baham.tools.EmojiconTextView;

import java.util.Date;

/**
 * Binding for a notification row with a single NotificationUi variable. The dirtyFlags bits are
 * 0x1 notification and 0x2 the initial bind; higher bits are only set inside executeBindings().
 */
public class NotificationBinding extends NotificationItemBinding  {

  // Included layouts

  public static final ViewDataBinding.IncludedLayouts includes = null;

  // View IDs

  public static final SparseIntArray viewIdMap = null;

  // Binding fields

  public final LinearLayout rootLayout;

  /**
   * Reads and writes go through synchronized (this), pairing the setters with the snapshot taken
   * in executeBindings(). Only 0x1 and 0x2 ever reach this field, because the larger values are
   * OR-ed into executeBindings()' local copy.
   */
  public long dirtyFlags = -1L;

  public NotificationBinding(DataBindingComponent bindingComponent, View view) {
    // mapBindings fills an 8-entry array from the inflated view, and the other constructor casts
    // each view by its index in it.
    this(bindingComponent, view, mapBindings(bindingComponent, view, 8, includes, viewIdMap));
  }

  public NotificationBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
    // The superclass receives the views in its own parameter order, not in array order. The 0
    // means no observable slots are reserved, which is why onFieldChange() has nothing to handle.
    super(bindingComponent, view, 0, (EmojiconTextView) bindings[6], (View) bindings[7], (AvatarView) bindings[1], (AvatarView) bindings[2], (RoundedImageView) bindings[5], (AppCompatTextView) bindings[3], (AppCompatTextView) bindings[4]);
    // Each mapped view's tag is cleared once the mapping is done.
    this.messageText.setTag(null);
    this.divider.setTag(null);
    this.senderAvatar.setTag(null);
    this.receiverAvatar.setTag(null);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.photoImage.setTag(null);
    this.titleText.setTag(null);
    this.timeText.setTag(null);
    // Registers this binding on the root view so it can be looked up from that view later.
    setRootTag(view);
    // Schedules the first binding pass; hasPendingBindings() reports true until it runs.
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Assigns rather than ORs, so a pending 0x1 is replaced by 0x2. executeBindings() treats both
   * the same, because each passes its 0x3 mask.
   */
  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  /**
   * Always false, since no local observable field was registered for this binding.
   */
  @Override
  public boolean onFieldChange(int localFieldID, Object object, int fieldID) {
    return false;
  }

  @Override
  public void executeBindings() {
    // The snapshot is taken and the field cleared in one locked step. A setNotification() that
    // arrives during the pass sets 0x1 again and causes another pass rather than being lost.
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }

    NotificationUi notificationModel = this.notification;
    // Nonzero when the model changed (0x1) or a full bind was requested (0x2), and both cases run
    // the same full recompute.
    long notificationChanged = dirtyFlags & 0x3L;
    TextWithAttrs notificationModelDescription = null;
    Object user2Image = null;
    String eventTitle;
    String notificationModelPostPreview;
    String userImage;
    Drawable user2Drawable;
    float avatarSize;
    int dividerColor;
    int user2Visibility;
    String titleTextTitle;
    float messageMargin;
    int rootColor;
    int postPreviewVisibility;
    Drawable userDrawable;
    int resIcon;
    int descriptionVisibility;
    boolean showBorder;

    if (notificationChanged != 0) {
      SimpleUserUi notificationModelUser;
      Date notificationModelSeenDate;
      EventContentState eventContent;
      SimpleUserUi notificationModelUser2;
      // A null model makes every property null. That hides the description, preview and receiver
      // avatar, takes the null-seen-date branch for colors and drawables, and leaves the icon at
      // 0.
      if (notificationModel != null) {
        notificationModelUser = notificationModel.getUser();
        eventTitle = notificationModel.getEventTitle();
        notificationModelSeenDate = notificationModel.getSeenDate();
        notificationModelDescription = notificationModel.getDescription();
        notificationModelPostPreview = notificationModel.getPostPreview();
        titleTextTitle = notificationModel.getTitle();
        eventContent = notificationModel.getEventContent();
        notificationModelUser2 = notificationModel.getUser2();
      } else {
        notificationModelUser2 = null;
        notificationModelUser = null;
        eventTitle = null;
        notificationModelSeenDate = null;
        notificationModelDescription = null;
        notificationModelPostPreview = null;
        titleTextTitle = null;
        eventContent = null;
      }
      userImage = notificationModelUser != null ? notificationModelUser.getUserImage() : null;
      boolean notificationModelSeenDateNull = notificationModelSeenDate == null;
      boolean notificationModelDescriptionNull = notificationModelDescription == null;
      boolean notificationModelPostPreviewNull = notificationModelPostPreview == null;
      boolean notificationModelUser2Null = notificationModelUser2 == null;
      // The receiver avatar's border follows the presence of a second user, as user2Visibility
      // does below.
      showBorder = notificationModelUser2 != null;

      if (notificationChanged != 0) {
        // These OR-ed bits only record which branch was taken; after this point executeBindings() tests nothing
        // except 0x3.
        dirtyFlags |= notificationModelSeenDateNull ? 664064L : 332032L;
      }
      // Inside this branch (dirtyFlags & 0x3) is already nonzero, so this check and the next two
      // always pass.
      if ((dirtyFlags & 0x3L) != 0) {
        dirtyFlags |= notificationModelDescriptionNull ? 2048L : 1024L;
      }
      if ((dirtyFlags & 0x3L) != 0) {
        dirtyFlags |= notificationModelPostPreviewNull ? 8L : 4L;
      }
      if ((dirtyFlags & 0x3L) != 0) {
        dirtyFlags |= notificationModelUser2Null ? 32928L : 16464L;
      }

      EventType eventType;
      if (eventContent != null) {
        eventType = eventContent.getType();
      } else {
        eventType = null;
      }
      // user2Image stays null when there is no second user, and receiverAvatar is then also hidden.
      if (notificationModelUser2 != null) {
        user2Image = notificationModelUser2.getUserImage();
      }

      // Unseen notifications use the highlighted drawables and colors
      Context context = this.receiverAvatar.getContext();
      // Both avatars pick from the same pair of drawables, chosen only by whether the seen date is
      // null. Each chosen drawable is later used as both the placeholder and the error image.
      user2Drawable = notificationModelSeenDateNull ? androidx.appcompat.content.res.AppCompatResources.getDrawable(context, 2131231313) : androidx.appcompat.content.res.AppCompatResources.getDrawable(context, 2131231312);
      userDrawable = notificationModelSeenDateNull ? androidx.appcompat.content.res.AppCompatResources.getDrawable(this.senderAvatar.getContext(), 2131231313) : androidx.appcompat.content.res.AppCompatResources.getDrawable(this.senderAvatar.getContext(), 2131231312);
      // Color 2131099827 appears in both pairs: it colors the divider when the seen date is null
      // and the root background otherwise.
      dividerColor = notificationModelSeenDateNull ? getColorFromResource(this.divider, 2131099827) : getColorFromResource(this.divider, 2131101021);
      rootColor = notificationModelSeenDateNull ? getColorFromResource(this.rootLayout, 2131101106) : getColorFromResource(this.rootLayout, 2131099827);

      // 8 is View.GONE and 0 is View.VISIBLE, so a missing description, preview or second user
      // removes that view from the layout.
      descriptionVisibility = notificationModelDescriptionNull ? 8 : 0;
      postPreviewVisibility = notificationModelPostPreviewNull ? 8 : 0;
      user2Visibility = notificationModelUser2Null ? 8 : 0;

      // Without a second user, the sender avatar gets a different size and the message text a
      // different top margin. Both values come from Resources.getDimension in pixels.
      avatarSize = notificationModelUser2Null ? this.senderAvatar.getResources().getDimension(2131165871) : this.senderAvatar.getResources().getDimension(2131165424);
      messageMargin = notificationModelUser2Null ? this.messageText.getResources().getDimension(2131165230) : this.messageText.getResources().getDimension(2131165352);
      // A notification without event content or type gets icon 0, which is still passed to
      // setDrawableStart() below.
      resIcon = eventType != null ? eventType.getResIcon() : 0;
    } else {
      // Reached only when neither 0x1 nor 0x2 is set. These defaults are then never applied,
      // because the view block below needs the same bits.
      messageMargin = 0.0F;
      avatarSize = 0.0F;
      userDrawable = null;
      user2Drawable = null;
      titleTextTitle = null;
      userImage = null;
      eventTitle = null;
      notificationModelPostPreview = null;
      postPreviewVisibility = 0;
      user2Visibility = 0;
      descriptionVisibility = 0;
      showBorder = false;
      rootColor = 0;
      resIcon = 0;
      dividerColor = 0;
    }

    // Every view is rewritten on any change; the single model variable gives no finer split.
    if ((dirtyFlags & 0x3L) != 0) {
      this.messageText.setVisibility(descriptionVisibility);
      BahamViewUtils.setTopMargin(this.messageText, messageMargin);
      this.messageText.setTextWithAttr(notificationModelDescription);
      ViewBindingAdapter.setBackground(this.divider, Converters.convertColorToDrawable(dividerColor));
      // setError() and setPlaceholder() get the same drawable, so both a pending load and a failed
      // one show the drawable chosen by the seen date.
      this.senderAvatar.setError(userDrawable);
      this.senderAvatar.setImage(userImage);
      BahamViewUtils.setViewSize(this.senderAvatar, avatarSize);
      this.senderAvatar.setPlaceholder(userDrawable);
      this.receiverAvatar.setVisibility(user2Visibility);
      this.receiverAvatar.setError(user2Drawable);
      this.receiverAvatar.setImage(user2Image);
      this.receiverAvatar.setPlaceholder(user2Drawable);
      this.receiverAvatar.setShowBorder(showBorder);
      ViewBindingAdapter.setBackground(this.rootLayout, Converters.convertColorToDrawable(rootColor));
      this.photoImage.setVisibility(postPreviewVisibility);
      this.photoImage.setImage(notificationModelPostPreview);
      TextViewBindingAdapter.setText(this.titleText, titleTextTitle);
      TextViewBindingAdapter.setText(this.timeText, eventTitle);
      BahamViewUtils.setDrawableStart(this.timeText, resIcon);
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Only variable id 6 is accepted; any other id returns false to tell the caller this layout
    // has no such variable.
    boolean variableSet = true;
    if (6 == variableId) {
      setNotification((NotificationUi) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setNotification(NotificationUi Notification) {
    // The model is stored before the bit is set and the rebind requested, so the pass that follows
    // reads the new value.
    this.notification = Notification;
    synchronized (this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(6);
    super.requestRebind();
  }
}
