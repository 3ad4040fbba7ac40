/*
 * Shows the accounts a user follows by reusing the followers screen: getRelationType switches
 * loaded pages to "following", and setupTitle keeps the parent's extra parsing but sets a
 * different title. The owner's tap opens a two-item menu, with profile and unfollow. Confirming an
 * unfollow calls removeRequest, and its success path, onUnfollowDone, removes the row at
 * selectedIndex, sets resultChanged, lowers followerCount and redraws the status line. Errors hide
 * the progress dialog and show a toast.
 */
package ir.melvono.baham.ui.search;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiService;
import app.api.TextHolder;
import app.dialog.MessageDialog;
import app.helpers.UserSession;
import ir.melvono.baham.R;
import ir.melvono.baham.model.LikerList;
import ir.melvono.baham.model.mToast;

public class FollowingsActivity extends FollowersActivity {

    public static Intent newIntent(Activity context, Integer Count, String UserId) {
        Intent intent = new Intent(context, FollowingsActivity.class);
        intent.putExtra("Count", Count);
        intent.putExtra("User_ID", UserId);
        return intent;
    }


    @Override
    public String getRelationType() {
        return "following";
    }

    private void removeRequest(int position, MessageDialog alertDialog) {
        // Returns without a request for a negative position or one not below adapter.getItemCount().
        if (position < 0 || adapter.getItemCount() <= position)
            return;
        try {
            progressDialog.show();
            LikerList item = (LikerList) items.get(position);
            // Sends the unfollow by user id; success goes to onUnfollowDone and errors to
            // showLoadError.
            ApiService.INSTANCE.removeRequest(String.valueOf(item.user_id)).subscribe(this,
                    s -> { onUnfollowDone((TextHolder) s); }, e -> { showLoadError(e); });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Removes by selectedIndex, not by the position given to removeRequest. The two match because
     * onItemClicked stores the position in selectedIndex before it shows the menu. The server text
     * in tt is not displayed.
     */
    public final void onUnfollowDone(TextHolder tt) {
        try {
            progressDialog.dismiss();
            // The int argument makes this a removal by index, done before the adapter is told.
            items.remove(selectedIndex);
            try {
                if (selectedIndex >= 0)
                    adapter.notifyItemRemoved(selectedIndex);
            } catch (Exception e) {

            }
            // Makes finish() report RESULT_OK. The count drops by one and the status line is
            // redrawn from it.
            resultChanged = true;
            followerCount--;
            onViewsReady();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same behaviour as the inherited showHttpError.
     */
    private void showLoadError(Throwable ze) {
        if (isFinishing())return;
        progressDialog.dismiss();
        mToast.ShowHttpError(this);
    }

    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
        try {
            if (isFinishing())return;
            // Checks the position against both the adapter count and items.size().
            if (position < 0 || adapter.getItemCount() <= position)return;
            if (UserSession.getUserId().trim().equals(userId) && position < items.size()) {
                final String[] options = {getString(R.string.Profile), getString(R.string.remove_follow)};

                selectedIndex = position;
                MessageDialog ad = MessageDialog.newInstance();
                // which is the option index: 0 opens the profile, and 1 asks for confirmation
                // before unfollowing.
                ad.setItems(options, (dialogInterface, which) -> {
                    switch (which) {
                        case 0:
                            openProfile(position, v);
                            break;
                        case 1: {
                            MessageDialog alertDialog = MessageDialog.newInstance();
                            alertDialog.setMessage(getResources().getString(R.string.unfollow_question));
                            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.no), dialogInterface1 -> {
                            });
                            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.Yes), dialogInterface1 -> {
                                removeRequest(position, dialogInterface1);
                            });
                            alertDialog.showDialog(getSupportFragmentManager());
                        }
                        break;
                    }
                });
                ad.showDialog(getSupportFragmentManager());
            } else {
                openProfile(position, v);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void setupTitle() {
        // The parent reads the "User_ID" and "Count" extras; only the title is replaced
        // afterwards.
        super.setupTitle();
        title = getString(R.string.Following);
    }
}
