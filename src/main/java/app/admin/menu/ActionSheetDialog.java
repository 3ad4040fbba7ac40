/*
 * Shows a bottom sheet with three fixed entries and reports which one is tapped. newInstance
 * stores the listener on the fragment, and onCreate applies the sheet style. onCreateView inflates
 * root and then calls setupList, which fills items through addItems and hands that same list to
 * the inner SheetItemAdapter. Each bound row gets a click handler that dismisses the dialog and
 * then passes the tapped model's getText() value to the listener, if one is set.
 */
package app.admin.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.SheetItemListener;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import ir.melvono.baham.R;
import ir.melvono.baham.model.SimpleBottomSheetModel;

import java.util.ArrayList;

public class ActionSheetDialog extends BottomSheetDialogFragment {
    public static final String TAG = "v";
    /**
     * May stay null; selectItem checks it, so a sheet with no listener just closes when a row is
     * tapped.
     */
    public SheetItemListener listener;

    public static ActionSheetDialog newInstance(SheetItemListener listener) {
        ActionSheetDialog fragment = new ActionSheetDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        // The listener is held in a field, not in the Bundle, so it is lost if the system
        // recreates the fragment; selecting an item then only closes the sheet.
        fragment.setListener(listener);
        return fragment;
    }

    /**
     * The adapter keeps a reference to this same list, not a copy, so its getItemCount reports
     * this list's current size.
     */
    public ArrayList items = new ArrayList();
    public View root;

    /**
     * Needs root to be set, because the recycler view is looked up inside it; onCreateView assigns
     * root before calling this.
     */
    private void setupList() {
        addItems();
        SheetItemAdapter adapter = new SheetItemAdapter(items);
        RecyclerView list = (RecyclerView) root.findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
    }

    /**
     * Row order follows the order of these adds, and a tapped row's position indexes back into
     * this list.
     */
    public final void addItems() {
        items.add(new SimpleBottomSheetModel(2131952505, 2131231893));
        items.add(new SimpleBottomSheetModel(2131952924, 2131231822));
        items.add(new SimpleBottomSheetModel(2131952925, 2131231788));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only affects a dialog created after it, so it runs here in onCreate, before the
        // dialog is built.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, 2132017169);

    }
    public void setListener(SheetItemListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root =  inflater.inflate(2131559045, container, false);
        setupList();
        return root;
    }


    /**
     * An inner (non-static) class, so selectItem can reach the outer fragment's getDialog() and
     * listener.
     */
    public class SheetItemAdapter extends RecyclerView.Adapter<SheetItemAdapter.SheetItemHolder> {
        public ArrayList items;

        public SheetItemAdapter(ArrayList items) {
            this.items = items;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);

        }

        @Override
        public void onBindViewHolder(SheetItemHolder holder, int position) {
            bindItem(holder, position);
        }

        /**
         * The click lambda captures the position given at bind time, so a tap resolves to the item
         * that held that index when the row was bound.
         */
        public void bindItem(SheetItemHolder holder, int position) {
            holder.title.setText(((SimpleBottomSheetModel) items.get(position)).getText());
            holder.icon.setImageResource(((SimpleBottomSheetModel) items.get(position)).getIcon());
            holder.container.setOnClickListener((v) -> selectItem(position,v));

        }

        /**
         * Dismisses before notifying; getDialog() is checked because it is null when no dialog has
         * been created for the fragment.
         */
        private void selectItem(final int position, View v) {
             if (getDialog() != null)getDialog().dismiss();
            if (listener != null) listener.onItemSelected(((SimpleBottomSheetModel) items.get(position)).getText());
        }

        @Override
        public SheetItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(2131559043, parent, false);
            return new SheetItemHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Looks up the three views once per inflated row, so bindItem sets them without searching
         * the row again.
         */
        public class SheetItemHolder extends RecyclerView.ViewHolder {
            public TextView title;
            public ImageView icon;
            public View container;

            public SheetItemHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.title);
                icon = itemView.findViewById(R.id.icon);
                container = itemView.findViewById(R.id.container);
            }
        }
    }
}
