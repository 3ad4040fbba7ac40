/*
 * Abstract binding for a feed item layout. It holds an image, a link-aware emoji text, and title,
 * count, date and status texts as final fields, plus the StoryItem bound through setPost. A
 * concrete subclass implements setPost. The inflate overloads create the binding from the layout
 * resource, and the short form passes a null component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.facebook.drawee.view.SimpleDraweeView;

import ir.melvono.baham.util.emoji.emojicon.EmojiconTextViewLink;
import app.story.StoryItem;

public abstract class FeedItemBinding extends androidx.databinding.ViewDataBinding {
  public final SimpleDraweeView imageView;

  public final EmojiconTextViewLink linkText;

  public final TextView titleText;

  public final AppCompatTextView countText;

  public final TextView dateText;

  public final TextView statusText;

  public StoryItem postModel;

  public FeedItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SimpleDraweeView imageView, EmojiconTextViewLink linkText, TextView titleText,
      AppCompatTextView countText, TextView dateText, TextView statusText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.linkText = linkText;
    this.titleText = titleText;
    this.countText = countText;
    this.dateText = dateText;
    this.statusText = statusText;
  }

  public abstract void setPost(StoryItem postModel);

  /**
   * Convenience overload that passes a null binding component; the androidx.databinding.DataBindingUtil.getDefaultComponent() call runs before the
   * inflating overload.
   */
  public static FeedItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    androidx.databinding.DataBindingUtil.getDefaultComponent();
    return inflate(inflater, root, attachToRoot, null);
  }

  /**
   * The component is handed to inflateInternal as the binding component. The result is cast to
   * this abstract type, which the binding class created for that layout must extend.
   */
  public static FeedItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return (FeedItemBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, 2131558819, root, attachToRoot, component);
  }
}
