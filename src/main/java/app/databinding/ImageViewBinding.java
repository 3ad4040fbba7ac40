package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.story.StoryItem;
import p4.g_2;
import p4.r_2;

/**
 * Shows one StoryItem in a single image view.
 */
public abstract class ImageViewBinding extends r_2 {
  // views
  public final ImageView imageView;
  public StoryItem viewModel;

  public ImageViewBinding(Object bindingComponent, View root, int localFieldCount, ImageView imageView) {
    super(bindingComponent, root, localFieldCount);
    this.imageView = imageView;
  }

  /**
   * Calls g_2.g() and passes a null component to the overload below.
   */
  public static ImageViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    g_2.g();
    return inflate(inflater, root, attachToRoot, null);
  }

  public static ImageViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
    // The result is cast to this class; the resource must produce this binding type.
    return (ImageViewBinding) r_2.B(inflater, 2131558813, root, attachToRoot, component);
  }

  public abstract void setViewModel(StoryItem viewModel);
}
