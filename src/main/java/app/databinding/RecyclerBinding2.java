/*
 * Abstract binding base holding a RecyclerView, a second plain View and a UserMonitorPresenter
 * slot. It has no binding logic, and the presenter field is null until assigned and is not read
 * here.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.list2.UserMonitorPresenter;
import androidx.databinding.ViewDataBinding;

public abstract class RecyclerBinding2 extends ViewDataBinding{
    public UserMonitorPresenter mAdapter;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final View emptyView;
    public RecyclerBinding2(Object component, View root, int localFieldCount,
        RecyclerView recyclerView, View emptyView) {
        super(component, root, localFieldCount);
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
    }
}
