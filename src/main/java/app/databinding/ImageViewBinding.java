/*
 * Binding for a layout holding one ImageView, with a StoryItem model slot whose setter is left
 * abstract. Callers obtain it through inflate, which forwards to inflateInternal with the given
 * parent and attach flag.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.story.StoryItem;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ImageViewBinding extends ViewDataBinding {
  // views
  public final ImageView imageView;
  public StoryItem viewModel;

  public ImageViewBinding(Object bindingComponent, View root, int localFieldCount, ImageView imageView) {
    super(bindingComponent, root, localFieldCount);
    this.imageView = imageView;
  }

  /**
   * Calls DataBindingUtil.getDefaultComponent() and passes a null component to the overload below.
   */
  public static ImageViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, root, attachToRoot, null);
  }

  /**
   * When attachToRoot is true the inflated view is added to root, so root must be non-null in that
   * case; with false, root only supplies layout parameters.
   */
  public static ImageViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
    return (ImageViewBinding) ViewDataBinding.inflateInternal(inflater, 2131558813, root, attachToRoot, component);
  }

  public abstract void setViewModel(StoryItem viewModel);
}
