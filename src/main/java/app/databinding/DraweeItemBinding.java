/*
 * Binding for one story row: an avatar drawn by Fresco, a link-capable emoji text and a name, plus
 * a StoryMediaItem slot set through setViewModel. The static inflate methods build it from a fixed
 * layout resource. The three-argument form delegates to the four-argument one, which calls
 * ViewDataBinding.inflateInternal and casts the result to this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;

import ir.melvono.baham.util.emoji.emojicon.EmojiconTextViewLink;

import story.StoryMediaItem;

public abstract class DraweeItemBinding extends ViewDataBinding {
  @NonNull
  public final SimpleDraweeView avatarView;

  @NonNull
  public final EmojiconTextViewLink linkText;

  @NonNull
  public final TextView nameText;

  /**
   * Nullable; setViewModel accepts null, so readers must handle a missing item.
   */
  @Nullable
  public StoryMediaItem viewModel;

  public DraweeItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SimpleDraweeView avatarView, EmojiconTextViewLink linkText, TextView nameText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarView = avatarView;
    this.linkText = linkText;
    this.nameText = nameText;
  }

  public abstract void setViewModel(@Nullable StoryMediaItem viewModel);

  @NonNull
  public static DraweeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // the default component is looked up, but no component is passed on
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, root, attachToRoot, null);
  }

  @NonNull
  @SuppressWarnings("deprecation")
  public static DraweeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast succeeds only if the resource id names this binding's layout; inflateInternal is
    // deprecated, which the annotation above silences.
    return (DraweeItemBinding)ViewDataBinding.inflateInternal(inflater, 2131558840, root, attachToRoot, component);
  }
}
