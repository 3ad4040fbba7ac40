/*
 * Abstract binding for a button, an avatar, an emoji-capable body text and a name text, bound to a
 * StoryItem through the abstract setViewModel. The two static inflate methods build it from one
 * layout resource: the four-argument form passes the given component to inflateInternal, and the
 * three-argument form delegates with null.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.button.MaterialButton;

import app.supervision.StoryItem;
import ir.melvono.baham.util.emoji.emojicon.EmojiconTextViewLink;

public abstract class ButtonAvatarTextBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final MaterialButton button;

  @NonNull
  public final SimpleDraweeView avatar;

  @NonNull
  public final EmojiconTextViewLink bodyText;

  @NonNull
  public final TextView nameText;

  /**
   * Holds the bound StoryItem for subclasses, which write it in their setViewModel.
   */
  public StoryItem mViewModel;

  public ButtonAvatarTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton button, SimpleDraweeView avatar, EmojiconTextViewLink bodyText,
      TextView nameText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
    this.avatar = avatar;
    this.bodyText = bodyText;
    this.nameText = nameText;
  }

  /**
   * Same as the four-argument overload with a null component, after a call to androidx.databinding.DataBindingUtil.getDefaultComponent().
   */
  @NonNull
  public static ButtonAvatarTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // the default component is looked up, but inflation runs without a component
    androidx.databinding.DataBindingUtil.getDefaultComponent();
    return inflate(inflater, root, attachToRoot, null);
  }

  @NonNull
  public static ButtonAvatarTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding; the cast throws
    // ClassCastException if that layout's binding is not a ButtonAvatarTextBinding.
    return (ButtonAvatarTextBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, 2131558843, root, attachToRoot, component);
  }

  public abstract void setViewModel(@Nullable StoryItem viewModel);
}
