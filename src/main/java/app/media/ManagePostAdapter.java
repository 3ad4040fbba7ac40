package app.media;

import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import ir.melvono.baham.enums.MyFragmentsType;

/**
 * Post rows of the manage list (PostListFragment2), where a swiped row is removed at once while
 * its local delete reaches the loader.
 */
public class ManagePostAdapter extends PostAdapter {

    public ManagePostAdapter(FragmentActivity activity, Cursor c, MyFragmentsType fragmentType, Callbacks callbacks) {
        super(activity, c, fragmentType, callbacks);
    }

    /** Same as MessageAdapter.refreshRow: the row goes and the rows after it rebind. */
    public void removeItem(int position) {
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
    }
}
