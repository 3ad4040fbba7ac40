/*
 * Reuses the follower screen to list the accounts a user follows, requesting the "following" list
 * type. It replaces the follower options dialog with a two-entry list, Profile or Remove. Remove
 * asks for confirmation before sending the remove request. A successful reply removes the row at
 * the stored selectedPosition, lowers the count and sets changed, so the result handling in
 * FollowersActivity still applies.
 */
package ir.melvono.baham;

import app.helpers.Logger;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import ir.melvono.baham.model.mToast;
import app.dialog.MessageDialog;
import ir.melvono.baham.network.MainNetwork;
import app.helpers.UserSession;

public class FollowingsActivity extends FollowersActivity {

    @Override
    protected String getListType() {
        return "following";
    }

    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
        try {
            // Ignores taps that arrive while finishing or that point outside the adapter's current
            // range.
            if (!isFinishing() && position >= 0 && adapter.getItemCount() > position)
                if (UserSession.getUserId().trim().equals(userId) && position < items.size()) {
                    final String[] actions;
                    // The order matters: onFollowingActionSelected treats index 0 as the profile
                    // action and index 1 as unfollow.
                    actions = new String[]{getString(R.string.ProfileBtn), getString(R.string.RemoveFollower)};
                    selectedPosition = position;

                    MessageDialog fo = MessageDialog.newInstance();
                    fo.setItems(actions, (d, which) -> onFollowingActionSelected(position, v, d, which));
                    fo.showDialog(getSupportFragmentManager());
                } else openUserProfile(position, v);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void onFollowingActionSelected(int position, View v, MessageDialog d, int actionSelection) {
        switch (actionSelection) {
            case 0:
                openUserProfile(position, v);
                break;
            case 1:
                MessageDialog secondaryDialog = MessageDialog.newInstance();
                secondaryDialog.setMessage(getResources().getString(R.string.UnFollowConfirm));
                secondaryDialog.setButton(-2, getResources().getString(R.string.Cancel), FollowingsActivity::ignoreDialog);
                secondaryDialog.setButton(-1, getResources().getString(R.string.Remove), t -> unfollowUser(position, t));
                secondaryDialog.showDialog(getSupportFragmentManager());
                break;
        }
    }

    static void ignoreDialog(MessageDialog v) {
    }

    private void unfollowUser(int position, MessageDialog d) {
        if (position >= 0 && adapter.getItemCount() > position)
            try {
                progressDialog.show();
                // Uses the same Remove_Request call as removing a follower, with the row's
                // user_id.
                MainNetwork.Remove_Request(getBaseContext(), response -> onUnfollowResponse(response), error -> onUnfollowError(error), String.valueOf(items.get(position).user_id));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
    }

    private void onUnfollowError(VolleyError error) {
        if (!isFinishing()) {
            progressDialog.dismiss();
            mToast.ShowHttpError(FollowingsActivity.this);
        }
    }

    /**
     * The reply is only logged, not parsed. Any successful response removes the row stored in
     * selectedPosition, which was set when the row was tapped.
     */
    private void onUnfollowResponse(String response) {
        try {
            progressDialog.dismiss();
            Logger.log(response);
            items.remove(selectedPosition);
            try {
                // Failures while notifying the adapter are swallowed, so the flag, count and label
                // below are still updated.
                if (selectedPosition >= 0)
                    adapter.notifyItemRemoved(selectedPosition);
            } catch (Exception ex) {

            }
            changed = true;
            count -= 1;
            onViewsReady();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void initTitle() {
        // The parent reads the "User_ID" and "Count" extras; only the search hint is replaced
        // here.
        super.initTitle();
        searchHint = getString(R.string.SearchInFollowings);
    }
}
