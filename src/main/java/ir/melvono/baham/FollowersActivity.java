/*
 * Shows a paged, searchable follower list for the user given in the "User_ID" extra. The list type
 * comes from getListType, which subclasses override. When the list belongs to the signed-in user,
 * a tap opens an options dialog to view the profile, remove a follower or unfollow. Otherwise a
 * tap goes straight to the profile. Successful removals update the counter label through
 * onViewsReady and set the changed flag, which makes finish and onDestroy return RESULT_OK.
 */
package ir.melvono.baham;

import ir.melvono.baham.util.utils.AppUtils2;

import app.helpers.AppHelper;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import ir.melvono.baham.model.mToast;
import app.dialog.MessageDialog;
import ir.melvono.baham.gc.OptionsDialog;
import app.callbacks.ActionCallback;
import ir.melvono.baham.network.ApiRequests;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.share.AppUtils;
import app.helpers.UserSession;

public class FollowersActivity extends BaseSearchActivity {

    /**
     * Compared with the session's user ID, trimmed, to decide whether the list belongs to the
     * signed-in user and so allows editing.
     */
    protected String userId = "";
    /**
     * Starts from the "Count" extra and is lowered by one on each successful removal.
     */
    int count;
    protected boolean changed = false;
    int selectedPosition;

    /**
     * Sent as the list-type parameter of Get_Users_Friend; FollowingsActivity overrides it.
     */
    protected String getListType() {
        return "follower";
    }

    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
        if (UserSession.getUserId().trim().equals(userId)) {
            selectedPosition = position;
            // The dialog reports the chosen option as a string resource ID, which onActionSelected
            // casts back to int.
            OptionsDialog.withListener(i -> onActionSelected(position, v, i)).show(getSupportFragmentManager(), OptionsDialog.TAG);
        } else openUserProfile(position, v);
    }

    private void onActionSelected(int position, View v, Object i) {
        switch ((int) i) {
            case R.string.ProfileBtn:
                openUserProfile(position, v);
                break;
            case R.string.RemoveFollower:
                MessageDialog followerSecondaryDialog = MessageDialog.newInstance();
                followerSecondaryDialog.setTitle(getResources().getString(R.string.Takes));
                followerSecondaryDialog.setMessage(getResources().getString(R.string.FollwerRemoveConfirm));
                // -2 and -1 are the values of DialogInterface.BUTTON_NEGATIVE and BUTTON_POSITIVE.
                followerSecondaryDialog.setButton(-2, getResources().getString(R.string.Cancel), FollowersActivity::ignoreDialog);
                followerSecondaryDialog.setButton(-1, getResources().getString(R.string.Remove), t -> removeFollower(position, t));
                followerSecondaryDialog.showDialog(getSupportFragmentManager());
                break;
            case R.string.Send_UnFriendRequest:
                MessageDialog unFollowDialog = MessageDialog.newInstance();
                unFollowDialog.setTitle(getResources().getString(R.string.Takes));
                unFollowDialog.setMessage(getResources().getString(R.string.UnfollowPerson));
                unFollowDialog.setButton(-2, getResources().getString(R.string.Cancel), dialog -> {
                });
                unFollowDialog.setButton(-1, getResources().getString(R.string.Remove), t -> unfollow(position, t));
                unFollowDialog.showDialog(getSupportFragmentManager());
                break;
        }
    }

    private void removeFollower(int position, MessageDialog d) {
        progressDialog.show();
        // The row position and its user_id are taken when the button is pressed, and
        // handleResponse gets the same position.
        MainNetwork.Remove_Request(FollowersActivity.this, response -> handleResponse(position, response), error -> onRequestError(error), String.valueOf(items.get(position).user_id));
    }

    private void unfollow(int position, MessageDialog d) {
        AppHelper.blockUser(FollowersActivity.this, String.valueOf(items.get(position).user_id), progressDialog, false, new ActionCallback() {
            @Override
            public void onAction(Object object) {
                // The row is removed only when the callback reports true.
                if ((boolean) object) {
                    progressDialog.dismiss();
                    items.remove(position);
                    adapter.notifyItemRemoved(position);
                }
            }
        });
    }

    private void onRequestError(VolleyError error) {
        if (!isFinishing()) {
            progressDialog.dismiss();
            mToast.ShowHttpError(this);
        }
    }

    private void handleResponse(int position, String response) {
        if (!isFinishing())
            try {
                // The row is removed in the dialog callback, not when the HTTP response itself
                // arrives.
                AppHelper.showJsonDialog(FollowersActivity.this, response, r -> onRemoved(position, r), null);
            } catch (Exception ex) {
                progressDialog.dismiss();
                mToast.ShowHttpError(this);
            }
    }

    private void onRemoved(int position, MessageDialog r) {
        progressDialog.dismiss();
        removeItem(position);
        changed = true;
        // Lowers the count and then redraws the label through onViewsReady.
        count--;
        onViewsReady();
    }

    static void ignoreDialog(MessageDialog v) {
    }

    @Override
    protected void onViewsReady() {
        // For a count of 12 the label reads the formatted number followed by the Take string. Zero
        // or below clears the label.
        if (count > 0)
            messageView.setText(String.format("%s %s", AppUtils2.getNumberFormatter().formatNumber(String.valueOf(count)), getString(R.string.Take)));
        else messageView.setText("");
    }

    @Override
    public void finish() {
        // Also set in onDestroy, so the caller gets RESULT_OK whichever of the two runs.
        if (changed)
            setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (changed)
            setResult(RESULT_OK);
        super.onDestroy();
    }

    @Override
    protected void initTitle() {
        Bundle b = getIntent().getExtras();
        userId = b.getString("User_ID");
        count = b.getInt("Count");
        searchHint = getString(R.string.SearchInFollowers);
    }

    @Override
    protected void loadItems(int pageNumber, String searchQuery) {
        // pageNumber and searchQuery are sent as they are; the shared successListener and
        // errorListener from the base class handle the result.
        MainNetwork.Get_Users_Friend(this, successListener, errorListener, userId, getListType(), String.valueOf(pageNumber), searchQuery);
    }
}
