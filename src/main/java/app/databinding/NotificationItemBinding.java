/*
 * Abstract binding for a notification row. It holds a message text with emoji support, a divider,
 * sender and receiver avatars, a photo, a title and a time text, plus the NotificationUi model.
 * The constructor only stores the views it is given, and setNotification is left to the concrete
 * subclass.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import ir.melvono.baham.tools.avatar.AvatarView;
import ir.melvono.baham.tools.avatar.RoundedImageView;
import ir.melvono.baham.ui.notification.domin.models.NotificationUi;
import ir.melvono.baham.tools.EmojiconTextView;

public abstract class NotificationItemBinding extends androidx.databinding.ViewDataBinding {
  public final EmojiconTextView messageText;

  public final View divider;

  public final AvatarView senderAvatar;

  public final AvatarView receiverAvatar;

  public final RoundedImageView photoImage;

  public final AppCompatTextView titleText;

  public final AppCompatTextView timeText;

  public NotificationUi notification;

  public NotificationItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EmojiconTextView messageText, View divider, AvatarView senderAvatar,
      AvatarView receiverAvatar, RoundedImageView photoImage, AppCompatTextView titleText,
      AppCompatTextView timeText) {
    // _localFieldCount goes to the base class, which sizes its observer slots for the fields the
    // subclass observes.
    super(_bindingComponent, _root, _localFieldCount);
    this.messageText = messageText;
    this.divider = divider;
    this.senderAvatar = senderAvatar;
    this.receiverAvatar = receiverAvatar;
    this.photoImage = photoImage;
    this.titleText = titleText;
    this.timeText = timeText;
  }

  public abstract void setNotification(NotificationUi notification);
}
