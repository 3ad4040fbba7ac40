/*
 * Holds a single RecyclerView reference and a nullable NeededReviewViewModel slot; the constructor
 * forwards the base arguments and stores the view.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.model2.NeededReviewViewModel;

public abstract class RecyclerLayoutBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Only a field, with no setter here; assigning it runs no code in this class.
   */
  @Nullable
  public NeededReviewViewModel viewModel;

  public RecyclerLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }
}
