/*
 * Shows reported posts in a MessageAdapter while reusing the parent's swipe and undo flow.
 * loadData is emptied, so no count request or title update happens. Posts come from getMessages on
 * every fetch. A swipe refreshes the row rather than removing it, and deletePost sends the server
 * delete. onCommentsRequested opens the comments of a reported post.
 */
package app.media;

import android.database.Cursor;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.recyclerview.widget.ItemTouchHelper;

import ir.melvono.baham.R;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.enums.MyFragmentsType;
import ir.melvono.baham.enums.PostArea;
import ir.melvono.baham.ui.comment.state.CommentRequest;
import ir.melvono.baham.tools.WrapContentLinearLayoutManager;

import app.helpers.AnalyticsLogger;

import app.api.ApiService;
import app.api.TextHolder;


public class ReportFragment extends PostListFragment2 {

    /**
     * Success callback for a single delete; the result is not read.
     */
    public static void onPostDeleted(TextHolder result) {
    }

    public static void handleError(ReportFragment report, Throwable e) {
        // Passes the error to showError, which shows the connection toast without using the
        // error's details.
        report.showError(e);
    }

    @Override
    public void onReloadStarted() {
        // Content observers reload from the provider; the options item then drops its action
        // view, and any failure there is only logged.
        getActivity().getContentResolver().notifyChange(BahamContentProvider.messagesUri, null);
        try {
            if (optionsMenuItem != null)
                optionsMenuItem.setActionView(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadData() {
    }

    @Override
    public void setupRecycler() {
        // Sets an adapter and fetches before the layout manager is set, then sets a fresh
        // MessageAdapter. Loader 0, with this fragment as callbacks, fills the cursor of the
        // adapter set last.
        adapter = new MessageAdapter(getActivity(), null, this);
        recyclerView.setAdapter(adapter);
        fetchPosts("0", "0");
        layoutManager = new WrapContentLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MessageAdapter(getActivity(), null, this);
        recyclerView.setAdapter(adapter);
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void fetchPosts(String offset2, String mStatus) {
        // Unlike the parent, no empty-list check runs, and a new ItemTouchHelper is attached on
        // every call. offset2 and mStatus go into the getMessages request; setupRecycler passes
        // "0" and "0".
        fragmentType = MyFragmentsType.Report;
        new ItemTouchHelper(swipeCallback).attachToRecyclerView(recyclerView);
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setEnabled(true);

        ApiService.INSTANCE.getMessages(offset2, "0", "0", "0", "1", "0", "", "", mStatus, "")
                .enqueue(this, successCallback, errorCallback);
    }

    @Override
    public void notifyItemRemoved(int position) {
        ((MessageAdapter) adapter).refreshRow(position);
    }

    @Override
    public void deletePost(String _id) {
        // The activity owns the request; errors go to a ReportErrorForwarder wrapping this
        // fragment.
        ApiService.INSTANCE.deletePost(_id).enqueue(getActivity(),
                response -> onPostDeleted((TextHolder) response),
                new ReportErrorForwarder(this));
    }

    /** Opens the comments of the reported post in the given row. */
    public void onCommentsRequested(int position) {
        Cursor cursor = adapter.getCursor();
        // Returns when there is no activity or cursor, or when the position is outside the cursor.
        if (getActivity() == null || cursor == null || !cursor.moveToPosition(position))
            return;
        long postId = cursor.getLong(cursor.getColumnIndex("_id"));
        long ownerId = cursor.getLong(cursor.getColumnIndex("MessageOwnerID"));
        int commentCount = cursor.getInt(cursor.getColumnIndex("MessageCommentCount"));
        // Opens the comment flow for this post in the Report area, passing its owner and comment
        // count.
        new CommentRequest(postId, ownerId, commentCount, PostArea.Report, null, null).start(getActivity());
    }

    public final void showError(Throwable err) {
        // The error itself is ignored; only the connection toast is shown.
        showErrorToast();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // super is not called, so only menureport's items appear, not the parent's manage menu.
        inflater.inflate(R.menu.menureport, menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A screen view is logged on every resume, not just the first.
        AnalyticsLogger.logScreenView(this);

    }
}
