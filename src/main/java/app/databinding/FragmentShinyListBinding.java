/*
 * Abstract binding for a list screen with an image, a RecyclerView and two ShiningTextView titles,
 * tied to a ProfileViewModel that a subclass sets through setViewModel. The static inflate methods
 * build the concrete binding from a LayoutInflater, and the one-argument form supplies the default
 * binding component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import ir.melvono.baham.tools.ShiningTextView;
import app.profile2.ProfileViewModel;

public abstract class FragmentShinyListBinding extends ViewDataBinding {
  public final ImageView imageView;

  public final RecyclerView recyclerView;

  public final ShiningTextView subtitleText;

  public final ShiningTextView titleText;

  public ProfileViewModel viewModel;

  public FragmentShinyListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView, RecyclerView recyclerView, ShiningTextView subtitleText,
      ShiningTextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.recyclerView = recyclerView;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  public static FragmentShinyListBinding inflate(LayoutInflater inflater) {
    // The default component is passed to the overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentShinyListBinding inflate(LayoutInflater inflater,
      Object component) {
    // Inflates the fixed layout id with no parent view and with attachToParent false, so the
    // caller must add the returned binding's root to a view hierarchy itself.
    return ViewDataBinding.<FragmentShinyListBinding>inflateInternal(inflater, 2131558637, null, false, component);
  }

  public abstract void setViewModel(ProfileViewModel viewModel);
}
