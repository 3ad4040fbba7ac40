/*
 * Lists a user's followers on the shared search screen and, when the signed-in user owns the list,
 * lets them remove or block a follower. setupTitle reads the user id and starting count from the
 * extras that newIntent writes, loadPage fetches pages for the relation from getRelationType, and
 * onViewsReady shows the count in statusText. A removal runs removeFollowerRequest, then
 * handleActionResult, then the server's result dialog, then onActionDone, which drops the row,
 * lowers followerCount and redraws the status. resultChanged makes finish() report RESULT_OK to
 * the caller.
 */
package ir.melvono.baham.ui.search;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiService;
import app.api.TextHolder;
import app.callbacks.ActionCallback;
import app.dialog.MessageDialog;
import app.helpers.AppHelper;
import app.helpers.UserSession;
import ir.melvono.baham.R;
import ir.melvono.baham.model.LikerList;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.util.utils.AppUtils;
import ir.melvono.baham.util.utils.AppUtils2;
import app.admin.menu.ActionSheetDialog;

public class FollowersActivity extends BaseSearchActivity {
    /**
     * Position of the row the owner last tapped; FollowingsActivity removes this row after an
     * unfollow.
     */
    public int selectedIndex;
    /**
     * Id of the user whose list is shown; onItemClicked compares it with the session user to
     * decide whether the owner menu appears.
     */
    public String userId = "";
    /**
     * Count shown in the status line; starts from the "Count" extra and drops by one per removal
     * done through onActionDone or onUnfollowDone.
     */
    public int followerCount;
    /**
     * Set once a row has been removed through the server, so that finish() returns RESULT_OK.
     */
    public boolean resultChanged = false;

    /**
     * The extra keys must match the ones setupTitle reads: "Count" and "User_ID".
     */
    public static Intent newIntent(Activity context, Integer Count, String UserId) {
        Intent intent = new Intent(context, FollowersActivity.class);
        intent.putExtra("Count", Count);
        intent.putExtra("User_ID", UserId);
        return intent;
    }


    /**
     * Relation string that loadPage sends to getUserFriends; FollowingsActivity overrides it with
     * "following".
     */
    public String getRelationType() {
        return "follower";
    }

    /**
     * Shows the progress dialog and asks the server to drop this follower by id. On success,
     * handleActionResult runs with the same row index; on error, showHttpError hides the progress
     * dialog.
     */
    public final void removeFollowerRequest(LikerList item, int index, MessageDialog dialogInterface) {
        progressDialog.show();
        ApiService.INSTANCE.removeMyFollower(String.valueOf(item.user_id)).subscribe(this,
                tt -> handleActionResult(index, (TextHolder) tt), this::showHttpError);
    }

    /**
     * Drops replies that arrive after the activity began finishing. The row is removed only from
     * the result dialog's first callback, and an exception while building that dialog is reported
     * as an HTTP error.
     */
    public final void handleActionResult(int index,TextHolder tt) {
        if (isFinishing())return;
        try {
            AppHelper.showJsonResultDialog(this,
                    tt.getText(),
                    dialogInterface -> onActionDone(index,dialogInterface)
                    , null);
        } catch (Exception e){
            showHttpError(e);
        }
    }

    /**
     * The progress dialog stays visible until this point. Example: with followerCount 12, the row
     * at index goes away, the count becomes 11 and the status line is redrawn.
     */
    public final void onActionDone(int index,MessageDialog dialogInterface) {
        progressDialog.dismiss();
        removeItem(index);
        resultChanged = true;
        followerCount--;
        onViewsReady();
    }

    /**
     * Blocks through AppHelper.blockUser, which is given the progress dialog. The row is removed
     * only when the callback passes true, and followerCount and resultChanged stay unchanged on
     * this path.
     */
    public final void removeFollowerWithConfirm(LikerList item, int index, MessageDialog dialogInterface) {
        AppHelper.blockUser(this, String.valueOf(item.user_id), progressDialog,false, new ActionCallback() {
            @Override
            public void onAction(Object object) {
                if ((boolean) object) {
                    progressDialog.dismiss();
                    removeItem(index);
                }
            }
        });
    }

    /**
     * Shared error path: it hides the progress dialog and shows the HTTP error toast, unless the
     * activity is finishing.
     */
    public final void showHttpError(Throwable ex) {
        if (isFinishing())return;
        progressDialog.dismiss();
        mToast.ShowHttpError(this);
    }

    @Override
    public void onViewsReady() {
        // A count of zero or less clears the text. Otherwise, for 1200, the text is the
        // formatter's output for "1200", then a space, then the R.string.persianNumbers string.
        if (followerCount > 0) {
            statusText.setText(String.format("%s %s", AppUtils2.getNumberFormatter().formatNumber(String.valueOf(followerCount)), getString(R.string.persianNumbers)));
        } else {
            statusText.setText("");
        }
    }

    @Override
    public void onItemClicked(RecyclerView parent, final int position, View view) {
        // Positions outside items are ignored.
        if (position < 0 || position >= items.size())return;
        // Only the owner of the list gets the action sheet. The session id is trimmed before the
        // comparison, and userId is not. Other viewers go straight to the profile.
        if (UserSession.getUserId().trim().equals(userId)) {
            selectedIndex = position;
            LikerList item = (LikerList) items.get(position);
            ActionSheetDialog.newInstance(which -> {
                // The cases are the R.string ids the sheet's rows carry (ViewProfile, delete, deleteAndBlock).
                switch ((int) which) {
                    case R.string.ViewProfile:
                        openProfile(position, view);
                        break;
                    // The confirmation's "No" button does nothing, and "Yes" starts the server
                    // removal for this row.
                    case R.string.delete: {
                        MessageDialog ad = MessageDialog.newInstance();
                        ad.setTitle(getResources().getString(R.string.app_name));
                        ad.setMessage(getResources().getString(R.string.remove_follower_message));
                        ad.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.no), dialogInterface -> {
                        });
                        ad.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.Yes), dialogInterface -> removeFollowerRequest(item, position, dialogInterface));
                        ad.showDialog(getSupportFragmentManager());
                    }
                    break;
                    // Same confirmation flow, but "Yes" blocks the user instead.
                    case R.string.deleteAndBlock: {
                        MessageDialog ad = MessageDialog.newInstance();
                        ad.setTitle(getResources().getString(R.string.app_name));
                        ad.setMessage(getResources().getString(R.string.are_you_sure_block));
                        ad.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.no), dialogInterface -> {
                        });
                        ad.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.Yes), dialogInterface -> removeFollowerWithConfirm(item, position, dialogInterface));
                        ad.showDialog(getSupportFragmentManager());
                    }
                    break;
                }
            }).show(getSupportFragmentManager(), ActionSheetDialog.TAG);
        } else {
            openProfile(position, view);
        }
    }


    @Override
    public void finish() {
        if (resultChanged) {
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }

    @Override
    public void setupTitle() {
        // getExtras() must be non-null. A missing "User_ID" gives null, and a missing "Count"
        // gives 0.
        userId = getIntent().getExtras().getString("User_ID");
        followerCount = getIntent().getExtras().getInt("Count");
        title = getString(R.string.Follower);
    }

    @Override
    public void loadPage(int nextPage, String searchText) {
        // Pages arrive through the base class's responseListener and errorListener.
        ApiService.INSTANCE.getUserFriends( userId, getRelationType(), String.valueOf(nextPage), searchText).subscribe(this, responseListener, errorListener);
    }
}
