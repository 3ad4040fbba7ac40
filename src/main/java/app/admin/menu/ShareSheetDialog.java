/*
 * Shows a bottom sheet whose list is filled by ShareAdapter, with this fragment passed in as the
 * adapter's listener. onCreate sets the sheet style; onCreateView inflates root and then calls
 * setupRecycler, which needs root to find the list and the close view. The sheet closes either
 * through the optional close view or when the adapter calls dismissSheet.
 */
package app.admin.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.share.ShareAdapter;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import ir.melvono.baham.R;

/**
 * The admin sheet: lists the review screens (ShareAdapter); the adapter calls back through the Listener interface to
 * close it.
 */
public class ShareSheetDialog extends BottomSheetDialogFragment implements ShareAdapter.Listener {
    public static final String TAG = "l";


    public View root;

    public static ShareSheetDialog newInstance() {
        ShareSheetDialog fragment = new ShareSheetDialog();
        Bundle args = new Bundle();
        // The Bundle is empty; this class reads no arguments back.
        fragment.setArguments(args);
        return fragment;
    }

    private void setupRecycler() {
        ShareAdapter adapter = new ShareAdapter(getActivity(), this);
        RecyclerView list = (RecyclerView) root.findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);

        View close = root.findViewById(R.id.close);
        // The close view is optional: if the layout has no R.id.close, findViewById returns null
        // and no handler is set.
        if (close != null) close.setOnClickListener(this::onCloseClick);
    }

    public final void onCloseClick(View view) {
        dismiss();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate so the style is in place before the dialog is built.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, 2132017169);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root =  inflater.inflate(2131559001, container, false);
        setupRecycler();
        return root;
    }

    /**
     * Ends in the same dismiss() as onCloseClick, so both paths close the sheet the same way.
     */
    @Override
    public void dismissSheet() {
        dismiss();
    }
}
