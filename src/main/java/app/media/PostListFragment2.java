/*
 * Runs a manage screen for bad-score posts on top of PostListFragment. onCreate makes the loading
 * dialog and calls loadData, whose count result sets the toolbar title. fetchPosts loads the posts
 * only while the list is empty and attaches swipe handling. A swipe first copies the row into
 * ContentValues, then deletes it from the local provider and offers an undo snackbar holding a
 * remote-delete action and a re-insert action. A menu item sends every listed id in one delete
 * request, and the result dialog can clear all local rows of this post type. Count and delete
 * errors go through FragmentErrorForwarder to showErrorToast.
 */
package app.media;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import ir.melvono.baham.R;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.enums.MyFragmentsType;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.ui.base.ActivityWithFragment;
import ir.melvono.baham.tools.LoadingDialog;

import app.helpers.AppHelper;

import app.api.ApiService;
import app.api.ErrorCallback;
import app.api.ResponseCallback;
import app.api.TextHolder;

import app.dialog.MessageDialog;

import app.groupsupport.UndoSnackbarHelper;

public class PostListFragment2 extends PostListFragment {

    /**
     * Made in onCreate. Shown before a bulk delete; dismissed when a count or delete result
     * arrives, or on error.
     */
    public ProgressDialog progressDialog;
    /**
     * Set in onViewCreated; it must exist before any swipe is handled, because onSwipeDeleted ends
     * in runSyncedAction.
     */
    public UndoSnackbarHelper undoSnackbar;
    /**
     * Made once, on the first fetchPosts with an empty list, then reused, so later refreshes
     * reattach the same helper.
     */
    private ItemTouchHelper touchHelper;
    /**
     * Drag is allowed upward and swipe left or right. onMove reports every move as accepted but
     * reorders no data, so only a swipe changes anything.
     */
    public ItemTouchHelper.Callback swipeCallback = new ItemTouchHelper.Callback() {
        @Override
        public boolean onMove(RecyclerView view, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            int position = viewHolder.getAdapterPosition();
            // The adapter position can be NO_POSITION while a layout is pending; it is skipped.
            if (position == RecyclerView.NO_POSITION)
                return;
            onSwipeDeleted(position);
        }

        @Override
        public int getMovementFlags(RecyclerView view, RecyclerView.ViewHolder viewHolder) {
            return makeMovementFlags(ItemTouchHelper.UP, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        }
    };

    /**
     * Static bridge used by FragmentErrorForwarder.onError; the error object goes no further than
     * onLoadFailed.
     */
    public static void handleLoadError(PostListFragment2 fragment, Throwable e) {
        fragment.onLoadFailed(e);
    }

    public boolean isListEmpty() {
        // Empty means no adapter yet or zero items. fetchPosts, refresh and home all branch on
        // this.
        return this.adapter == null || this.adapter.getItemCount() <= 0;
    }

    private void onLoadFailed(Throwable t) {
        showErrorToast();
    }

    private void showCountTitle(TextHolder result) {
        // The response can arrive after the fragment has detached, and getString and getActivity
        // need it attached. A cast failure at the next line is caught before dismiss, so the
        // dialog then stays up. For example, a result "12" gives a title of the blocklist string
        // plus " 12".
        if (isAdded()) {
            try {
                String count = (String) result.getValue();
                progressDialog.dismiss();
                // The count is shown only when above zero; a value that is not a
                // number throws and is only logged, after the dialog has closed.
                int n = Integer.parseInt(count.trim());
                ((ActivityWithFragment) getActivity()).toolbar.setTitle(getString(R.string.blocklist)
                        + (n > 0 ? " " + count.trim() : ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void loadData() {
        // The fragment owns the request. The result goes to countResultHandler and any error to
        // errorHandler. It runs from onCreate and again after each bulk-delete result, so the
        // title follows the new count.
        ApiService.INSTANCE.getBadScorePostsCount().enqueue(this, countResultHandler, errorHandler);
    }

    /**
     * Field initializers run at construction, before onCreate, so both handlers exist when
     * loadData enqueues.
     */
    public ErrorCallback errorHandler = new FragmentErrorForwarder(this);
    public ResponseCallback countResultHandler =
            response -> showCountTitleFor(PostListFragment2.this, (TextHolder) response);

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_manage, menu);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Created before loadData, so the count result always finds a dialog to dismiss.
        progressDialog = LoadingDialog.create(getActivity());
        loadData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Joins every row id into one request. For rows with ids 7, 9 and 12 the builder holds
        // ",7,9,12", and substring(1) sends "7,9,12". A null adapter, a null cursor or zero rows
        // sends nothing.
        if (item.getItemId() == R.id.action_frinds) {
            if (adapter != null) {
                if (adapter.getCursor() != null) {
                    if (adapter.getCursor().getCount() > 0) {
                        Cursor cursor = adapter.getCursor();
                        StringBuilder ids = new StringBuilder();
                        // The adapter may have left the cursor anywhere, so it is reset to the
                        // first row before walking getCount rows.
                        cursor.moveToFirst();
                        for (int i = 0; i < cursor.getCount(); i++) {
                            ids.append(",").append(cursor.getString(cursor.getColumnIndex("_id")));
                            cursor.moveToNext();
                        }
                        progressDialog.show();
                        deleteMessages(ids.substring(1));
                    }
                }
            }

        } else {
            if (item.getItemId() == R.id.action_refresh) {
                // A refresh fetches only when the list is empty; otherwise it shows the
                // not-supported toast. pageOffset is reset to 0 after the fetch is queued.
                if (!isListEmpty())
                    mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.doesntsupportcontact));
                else {
                    fetchPosts("0", "0");
                    pageOffset = 0;
                }

            } else if (item.getItemId() == android.R.id.home) {
                // Home finishes the activity only when the list is empty. Otherwise it shows the
                // toast and returns true, so the superclass never sees the event.
                if (!isListEmpty()) {
                    mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.doesntsupportcontact));
                    return true;
                } else getActivity().finish();
            }
        }
        // Every other item, and home with an empty list, also reaches the superclass.
        return super.onOptionsItemSelected(item);
    }

    public static void showCountTitleFor(PostListFragment2 fragment, TextHolder result) {
        fragment.showCountTitle(result);
    }

    public ResponseCallback deleteResultHandler =
            response -> showDeleteDialogFor(PostListFragment2.this, (TextHolder) response);

    public void deleteMessages(String ids) {
        // One request carries the comma-joined ids; its result goes to deleteResultHandler and its
        // errors to errorHandler.
        ApiService.INSTANCE.deletePost(ids).enqueue(this, deleteResultHandler, errorHandler);
    }

    public static void showDeleteDialogFor(PostListFragment2 fragment, TextHolder result) {
        fragment.deleteDialog(result);
    }

    private void clearReportedPosts(MessageDialog dialog) {
        try {
            if (isAdded()) {
                // Removes every local row whose PostType equals this fragment's type id. The
                // notifyChange that follows makes observers on messagesUri requery.
                getActivity().getContentResolver().delete(BahamContentProvider.messagesUri, "PostType=?", new String[]{String.valueOf(getPostTypeId())});
                getActivity().getContentResolver().notifyChange(BahamContentProvider.messagesUri, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Snapshots the row under the cursor so it can be re-inserted on undo; the cursor must already
     * sit on that row. PostType comes from getPostTypeId, not from the cursor.
     */
    public final ContentValues cursorToValues(Cursor cursor) {
        ContentValues values = new ContentValues();
        values.put("_id", cursor.getLong(cursor.getColumnIndex("_id")));
        values.put("MessageText", cursor.getString(cursor.getColumnIndex("MessageText")));
        values.put("MessageTime", cursor.getLong(cursor.getColumnIndex("MessageTime")));
        values.put("MessageOwnerID", cursor.getLong(cursor.getColumnIndex("MessageOwnerID")));
        values.put("MessageOwnerName", cursor.getString(cursor.getColumnIndex("MessageOwnerName")));
        values.put("MessageOwnerPic", cursor.getString(cursor.getColumnIndex("MessageOwnerPic")));
        values.put("MessageLikeCount", cursor.getInt(cursor.getColumnIndex("MessageLikeCount")));
        values.put("MessageCommentCount", cursor.getInt(cursor.getColumnIndex("MessageCommentCount")));
        values.put("PostType", getPostTypeId());
        values.put("medialist", cursor.getString(cursor.getColumnIndex("medialist")));
        values.put("mlocaltime", cursor.getLong(cursor.getColumnIndex("mlocaltime")));
        values.put("ViewRepport", cursor.getString(cursor.getColumnIndex("ViewRepport")));
        values.put("MessagePic", cursor.getString(cursor.getColumnIndex("MessagePic")));
        values.put("MessageStatus", cursor.getInt(cursor.getColumnIndex("MessageStatus")));
        values.put("MessageType", cursor.getInt(cursor.getColumnIndex("MessageType")));
        values.put("MessageVideo", cursor.getString(cursor.getColumnIndex("MessageVideo")));
        values.put("Spnsers", cursor.getString(cursor.getColumnIndex("Spnsers")));
        values.put("mylike", cursor.getString(cursor.getColumnIndex("mylike")));
        values.put("mfeature", cursor.getInt(cursor.getColumnIndex("mfeature")));
        return values;
    }

    public final kotlin.Unit insertLocalPost(ContentValues values, int position) {
        insertAndNotify(values, position);
        // Returns kotlin.Unit.INSTANCE after the re-insert, so the call can stand as the value of
        // the undo lambda in runSyncedAction.
        return kotlin.Unit.INSTANCE;
    }

    public final void deleteRemotePost(ContentValues values) {
        // Runs only while attached. In this class deletePost does nothing, so the server request
        // comes only from a subclass override.
        if (isAdded()) {
            deletePost(values.getAsString("_id"));
        }
    }

    @Override
    public String getStatusSelection() {
        return super.getStatusSelection();
    }

    @Override
    public String[] getSelectionArgs() {
        return super.getSelectionArgs();
    }

    @Override
    public void onReloadStarted() {
        // Stops the spinner and disables pull-to-refresh; fetchPosts turns both back on.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(false);
    }

    private void deleteDialog(TextHolder result) {
        if (isAdded()) {
            try {
                // Dismisses the dialog, reloads the count, then shows the server text. The first
                // callback clears local rows of this post type; the second does nothing.
                progressDialog.dismiss();
                loadData();
                AppHelper.showJsonResultDialog(getActivity(), result.getText(),
                        dialog -> clearReportedPosts(dialog), dialog -> {
                        });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void insertAndNotify(ContentValues values, int position) {
        if (isAdded() && getActivity() != null) {
            try {
                getActivity().getContentResolver().insert(BahamContentProvider.messagesUri, values);
                // After the insert, a nonzero pageOffset restarts loader 0 with this fragment as
                // callbacks; otherwise a change notice on messagesUri is sent. Then the adapter is
                // told an item came back at its old position.
                if (pageOffset > 0)
                    getLoaderManager().restartLoader(0, null, this);
                else
                    getActivity().getContentResolver().notifyChange(BahamContentProvider.messagesUri, null);
                adapter.notifyItemInserted(position);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void showErrorToast() {
        if (isAdded()) {
            try {
                // Any exception here, including one from the toast, is swallowed.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.checkInternet));
            } catch (Exception ignored) {
            }
        }
    }

    public void onSwipeDeleted(int position) {
        Cursor cursor = adapter.getCursor();
        // The values are read before the delete, because the deleted row is needed later for undo.
        cursor.moveToPosition(position);
        ContentValues values = cursorToValues(cursor);
        getActivity().getContentResolver().delete(BahamContentProvider.messagesUri,
                "_id=?", new String[]{String.valueOf(values.getAsString("_id"))});
        getActivity().getContentResolver().notifyChange(BahamContentProvider.messagesUri, null);
        // Dispatches by subclass: here it is ManagePostAdapter.removeItem, while ReportFragment
        // refreshes the row instead.
        notifyItemRemoved(position);
        runSyncedAction(values, position);
    }

    // The server delete runs unless the user undoes; undo re-inserts the local row.
    private void runSyncedAction(ContentValues values, int position) {
        undoSnackbar.showWithUndo(
                () -> deleteRemotePost(values), () -> insertLocalPost(values, position));
    }

    @Override
    public void fetchPosts(String offset, String mStatus) {
        // offset and mStatus are ignored. The work happens only while the list is empty; otherwise
        // the user sees the not-supported toast.
        if (isListEmpty()) {
            if (touchHelper == null)
                touchHelper = new ItemTouchHelper(swipeCallback);
            // Called on each fetch; attaching the same helper to the same RecyclerView again makes
            // ItemTouchHelper return early.
            touchHelper.attachToRecyclerView(recyclerView);
            swipeRefreshLayout.setRefreshing(true);
            swipeRefreshLayout.setEnabled(true);
            fragmentType = MyFragmentsType.Manage;
            // The activity owns the request; results go to the inherited successCallback and
            // errorCallback.
            ApiService.INSTANCE.getBadScorePosts().enqueue(getActivity(),
                    successCallback,
                    errorCallback);
            // Drops any earlier scroll listeners, so only this idle handler remains and repeated
            // fetches don't stack handlers.
            recyclerView.clearOnScrollListeners();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView view, int newState) {
                    super.onScrollStateChanged(view, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (adapter != null) {
                            recyclerView.updatePlayback();
                        }
                    }
                }
            });
        }
        else {
            mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.doesntsupportcontact));
        }
    }

    public void notifyItemRemoved(int position) {
        ((ManagePostAdapter) adapter).removeItem(position);
    }

    /**
     * No request is sent here; subclasses override it to delete on the server.
     */
    public void deletePost(String _id) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The snackbar is anchored to the activity's coordinatorLayout, so that view must be in
        // the activity layout.
        undoSnackbar = new UndoSnackbarHelper(getActivity().findViewById(R.id.coordinatorLayout));
    }

}
