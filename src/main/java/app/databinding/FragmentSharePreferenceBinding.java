package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Wraps a single RecyclerView. viewModel has no setter on this class.
 */
public abstract class FragmentSharePreferenceBinding extends androidx.databinding.ViewDataBinding {

    public FragmentSharePreferenceBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView list
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.list = list;
    }

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView list;
    public ui.sharepref.SharePreferenceViewModel viewModel;
}
