/*
 * Abstract binding that keeps a title view, a container, an editable search field and a list view,
 * all fixed at construction, and exposes a public view model field. No setter or binding logic is
 * declared here, so linking the search field and list to the model is up to a subclass.
 */
package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.devoptions.SharedPreferencesItemsViewModel;
import androidx.databinding.ViewDataBinding;

public abstract class SearchBinding extends ViewDataBinding {
    /**
     * Nothing in this class assigns it, so it is null until set from outside.
     */
    public SharedPreferencesItemsViewModel viewModel;
    public final AppCompatTextView titleView;
    public final RelativeLayout container;
    public final AppCompatEditText searchField;
    public final RecyclerView listView;

    public SearchBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatTextView titleView, RelativeLayout container, AppCompatEditText searchField, RecyclerView listView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.container = container;
        this.searchField = searchField;
        this.listView = listView;
    }
}
