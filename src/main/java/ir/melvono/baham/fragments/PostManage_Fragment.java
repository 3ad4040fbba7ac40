/*
 * Lets the user work through a batch of posts fetched by GetBadScorePosts. At creation it requests
 * a remaining-post count, which becomes the toolbar title. The Done action sends the IDs of every
 * listed post as accepted. Swiping a post deletes it locally and passes its ID to
 * sendUnconfirmedRequest. A new batch can be fetched, and Home can finish the activity, only while
 * isFree reports an empty list, so each batch has to be emptied before the next. After a send, the
 * count is requested again, and the JSON dialog can clear all cached posts of this post type.
 */
package ir.melvono.baham.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ir.talriza.client.Adad;
import ir.melvono.baham.ui.base.ActivityWithFragment;
import ir.melvono.baham.R;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.enums.MyFragmentsType;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.share.Public_Function;

public class PostManage_Fragment extends MessageList_Fragment {
    ProgressDialog progressDialog;
    ItemTouchHelper mItemTouchHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Created once here and shared by both response listeners and showHttpError. It is shown
        // only just before the accepted IDs are sent.
        progressDialog = Public_Function.DefinePD(getActivity());

        // The count arrives asynchronously in remainedPostsListener, which sets the toolbar title
        // when the count is positive.
        callHeaderData();
    }

    protected void callHeaderData() {

        // This request shares SendAcceptedPosts_ErrorListener with the accept request, so a
        // failure of either one ends in the same HTTP-error toast.
        MainNetwork.GetRemainedPosts(getActivity(), remainedPostsListener, SendAcceptedPosts_ErrorListener);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.manage_post, menu);
        Adad.disableBannerAds();
    }

    /**
     * The movement flags cover swipe left and right only, with no drag directions, so onMove never
     * affects the list; onSwiped does all the work.
     */
    ItemTouchHelper.Callback itemTouchCallback = new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

            return makeFlag(ItemTouchHelper.ACTION_STATE_SWIPE, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // The cursor must be moved to the swiped row's adapter position before getString,
            // because getString reads whichever row the cursor currently points at.
            Cursor cr = adapter.getCursor();
            cr.moveToPosition(viewHolder.getAdapterPosition());
            String id = cr.getString(cr.getColumnIndexOrThrow("_id"));

            // The row is deleted from feedUri, but observers of messagesUri are the ones notified
            // so they reload.
            getActivity().getContentResolver().delete(BahamContentProvider.feedUri, "_id=?", new String[]{String.valueOf(id)});
            getActivity().getContentResolver().notifyChange(BahamContentProvider.messagesUri, null);
            // Removing the item from the adapter shrinks the list; once it is empty, isFree turns
            // true and fetching is allowed again.
            adapter.remove(viewHolder.getAdapterPosition());
            // In this class sendUnconfirmedRequest is a hook with an empty body, so nothing is
            // sent unless a subclass overrides it.
            sendUnconfirmedRequest(String.valueOf(id));
        }


    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_Done) {
            if (adapter != null) {
                if (adapter.getCursor() != null) {
                    if (adapter.getCursor().getCount() > 0) {
                        Cursor c = adapter.getCursor();
                        // Each row adds a leading comma and then its _id. For rows 5, 9 and 12 the
                        // builder holds ",5,9,12", and substring(1) yields "5,9,12". The count is
                        // checked above to be positive, so there is always a first comma to drop.
                        StringBuilder ids = new StringBuilder();
                        c.moveToFirst();
                        for (int i = 0; i < c.getCount(); i++) {
                            ids.append(",");
                            ids.append(c.getString(c.getColumnIndex("_id")));
                            c.moveToNext();
                        }
                        // This dialog is dismissed by showSendResult on success or by
                        // showHttpError on failure.
                        progressDialog.show();
                        ConfirmedPosts(ids.substring(1));
                    }
                }
            }
        } else if (item.getItemId() == R.id.action_GetNewPosts) {

            // A fetch only starts when the list is empty. loadOffset is reset to 0 after the
            // request is queued.
            if (isFree()) {
                call_get_message("0", "0");
                loadOffset = 0;
            } else
                mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.PleaseConfirmPostsFirst));
        } else if (item.getItemId() == android.R.id.home) {
            // When the list is empty the activity is finished and the event still falls through to
            // super. Otherwise a toast is shown and returning true consumes the event.
            if (isFree())
                    getActivity().finish();
                else {
                    mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.PleaseConfirmPostsFirst));
                    return true;
                }

        }
        return super.onOptionsItemSelected(item);
    }

    protected void ConfirmedPosts(String ids) {
        MainNetwork.SendAcceptedPosts(getActivity(), SendAcceptedPosts_Listener, SendAcceptedPosts_ErrorListener, ids);
    }

    protected void sendUnconfirmedRequest(String  ids) {
    }

    protected Response.Listener<String> SendAcceptedPosts_Listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String result) {
            showSendResult(result);
        }

        public void showSendResult(String result) {

            // The dialog is dismissed before the remaining count is refreshed and the result
            // dialog is built from the server's JSON text.
            progressDialog.dismiss();
            try {
                callHeaderData();
                Public_Function.ShowJsonDialog(getActivity(), result, (dialog, id) -> {
                    // The first handler wipes every cached feed row of this fragment's post type
                    // and notifies the messages URI. The second handler does nothing.
                    getActivity().getContentResolver().delete(BahamContentProvider.feedUri, "PostType=?", new String[]{String.valueOf(get_post_type())});
                    getActivity().getContentResolver().notifyChange(BahamContentProvider.messagesUri, null);
                }, (dialog, id) -> {

                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    };
    /**
     * Each Volley failure is routed to showHttpError, which dismisses the progress dialog if it is
     * showing and shows a toast.
     */
    protected Response.ErrorListener SendAcceptedPosts_ErrorListener = error -> PostManage_Fragment.this.handleVolleyError(error);
    Response.Listener<String> remainedPostsListener = new Response.Listener<String>() {
        @Override
        public void onResponse(final String result) {

            showRemainedCount(result);
        }

        public void showRemainedCount(String result) {

            // Dismissed unconditionally, even though the dialog is not shown for the count request
            // made at creation.
            progressDialog.dismiss();
            try {
                // The body is expected to be a bare integer. For " 7\n", trim gives "7", and the
                // title becomes the mRemained text plus " 7". A non-numeric body throws, is caught
                // and only printed, and leaves the title unchanged. A zero or negative count also
                // leaves the title unchanged.
                int remained = Integer.valueOf(result.trim());
                if (remained > 0 ) {
                    ((ActivityWithFragment) getActivity()).toolbar.setTitle(getString(R.string.mRemained) + " " + result.trim());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    @Override
    protected String get_selection() {
        return super.get_selection();
    }

    @Override
    protected String[] get_selectionArgs() {
        return super.get_selectionArgs();
    }

    @Override
    protected void call_get_message(String LastID, String TopID) {
        if (isFree()) {
            // One ItemTouchHelper is kept and attached to the current list on every fetch.
            if (mItemTouchHelper == null)
                mItemTouchHelper = new ItemTouchHelper(itemTouchCallback);
            mItemTouchHelper.attachToRecyclerView(recyclerView);
            // The refresh spinner stays on until AfterGetMessages, which also disables
            // pull-to-refresh so the user cannot re-fetch while the batch is unhandled. The
            // responses go to the listeners inherited from MessageList_Fragment.
            mSwipeRefreshLayout.setRefreshing(true);
            mSwipeRefreshLayout.setEnabled(true);
            mFragmentType = MyFragmentsType.Manage;
            MainNetwork.GetBadScorePosts(getActivity(), responseListener, errorListener);
            recyclerView.clearOnScrollListeners();
        } else
            mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.PleaseConfirmPostsFirst));
    }

    @Override
    protected void AfterGetMessages() {
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setEnabled(false);
    }

    private void handleVolleyError(VolleyError error) {
        showHttpError();
    }

    /**
     * True when there is no adapter yet or the adapter has no items.
     */
    public boolean isFree() {
        if (adapter != null)
            if (adapter.getItemCount() > 0)
                return false;

        return true;
    }

    protected void showHttpError() {
        // Skipped when the fragment is detached, because getString needs a host. Any exception
        // raised while dismissing or toasting is swallowed.
        if (isAdded()) {
            try {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.http_error));
            } catch (Exception ex) {
            }
        }
    }
}
