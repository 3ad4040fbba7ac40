package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Wraps a single RecyclerView. viewModel has no setter on this class.
 */
public abstract class RecyclerListBinding4 extends androidx.databinding.ViewDataBinding {

    public RecyclerListBinding4(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView listView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.listView = listView;
    }

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView listView;
    public ui.sharepref.SharePreferenceViewModel viewModel;
}
