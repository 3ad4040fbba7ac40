/*
 * Binding for a story-style item layout with four image views, three link-aware text views and
 * eight other text views, plus a StoryItemViewModel slot whose setter is abstract. Both inflate
 * forms end in the four-argument one, where inflateInternal builds the binding for this layout id
 * and the result is cast to this class.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.facebook.drawee.view.SimpleDraweeView;

import ir.melvono.baham.util.emoji.emojicon.EmojiconTextViewLink;
import story.StoryItemViewModel;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ProfileItemBinding extends ViewDataBinding {
  public final EmojiconTextViewLink bodyLink;
  public final EmojiconTextViewLink captionLink;
  public final SimpleDraweeView photoBadge;
  public final SimpleDraweeView photoCenter;
  public final SimpleDraweeView photoLeft;
  public final SimpleDraweeView photoRight;
  public final AppCompatTextView actionText;
  public final TextView countText;
  public final TextView dateText;
  public final TextView footerText;
  public final EmojiconTextViewLink nameLink;
  public final TextView statusText;
  public final AppCompatTextView subtitleText;
  public final AppCompatTextView titleText;
  public final TextView timeText;
  public StoryItemViewModel viewModel;

  /**
   * The fifteen views must be passed in the parameter order here, not the field order; since many
   * share a type, for example the five TextView parameters timeText, dateText, countText,
   * footerText and statusText, a swap compiles and silently binds the wrong view.
   */
  public ProfileItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SimpleDraweeView photoLeft, SimpleDraweeView photoCenter, SimpleDraweeView photoRight,
      SimpleDraweeView photoBadge, EmojiconTextViewLink nameLink,
      EmojiconTextViewLink captionLink, EmojiconTextViewLink bodyLink, TextView timeText,
      TextView dateText, TextView countText, AppCompatTextView titleText,
      AppCompatTextView subtitleText, AppCompatTextView actionText, TextView footerText,
      TextView statusText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.photoLeft = photoLeft;
    this.photoCenter = photoCenter;
    this.photoRight = photoRight;
    this.photoBadge = photoBadge;
    this.nameLink = nameLink;
    this.captionLink = captionLink;
    this.bodyLink = bodyLink;
    this.timeText = timeText;
    this.dateText = dateText;
    this.countText = countText;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.actionText = actionText;
    this.footerText = footerText;
    this.statusText = statusText;
  }

  /**
   * Passes DataBindingUtil.getDefaultComponent() to the overload that takes a component.
   */
  public static ProfileItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Whatever DataBindingUtil currently holds as its default component reaches inflateInternal
    // unchanged, including null when none has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ProfileItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return (ProfileItemBinding) inflateInternal(inflater, 2131558848, root, attachToRoot, component);
  }

  public abstract void setViewModel(StoryItemViewModel viewModel);
}
