/*
 * Holds a container, an image and a RecyclerView from an inflated layout along with a
 * UserSessionsViewModel field; it declares no inflate helper or setter, and nothing here assigns
 * the model field.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import usersessions.UserSessionsViewModel;
import androidx.databinding.ViewDataBinding;

public abstract class ImageListBinding3 extends ViewDataBinding {
  // views
  public final RelativeLayout container;
  public final ImageView image;
  public final RecyclerView recyclerView;
  /**
   * Public and non-final, so any holder of the binding may read or replace it.
   */
  public UserSessionsViewModel viewModel;

  public ImageListBinding3(Object bindingComponent, View root, int localFieldCount, RelativeLayout container, ImageView image, RecyclerView recyclerView) {
    super(bindingComponent, root, localFieldCount);
    this.container = container;
    this.image = image;
    this.recyclerView = recyclerView;
  }
}
