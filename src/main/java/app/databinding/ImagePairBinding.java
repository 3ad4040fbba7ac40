/*
 * Abstract binding holding two ImageViews and a TitleItemModel; the constructor forwards the
 * component, root and field count to ViewDataBinding, and a subclass implements setViewModel.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import app.model.TitleItemModel;

public abstract class ImagePairBinding extends ViewDataBinding {
  public final ImageView imageView;

  public final ImageView imageView2;

  public TitleItemModel viewModel;

  public ImagePairBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView, ImageView imageView2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.imageView2 = imageView2;
  }

  public abstract void setViewModel(TitleItemModel viewModel);
}
