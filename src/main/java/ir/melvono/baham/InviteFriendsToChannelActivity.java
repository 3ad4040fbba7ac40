/*
 * Friends list screen where the user ticks friends and invites them to the channel named by the
 * "ChannelID" extra. Tapping the done view collects the selected items and sends their ids as one
 * comma-separated string. The server reply is shown in a dialog whose OK returns the chosen
 * LikerList items under "Data".
 */
package ir.melvono.baham;

import app.helpers.AppHelper;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;

import ir.melvono.baham.classes.LikerList;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.enums.ToastType;
import app.dialog.MessageDialog;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.share.AppUtils;
import app.helpers.UserSession;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class InviteFriendsToChannelActivity extends MyFriendsListActivity {
    private void finishWithInvitees(ArrayList<LikerList> n,MessageDialog dialog) {
        setResult(RESULT_OK, new Intent().putExtra("Data", n));
        finish();
    }

    private void finishActivity(MessageDialog dialog) {
        finish();
    }

    private void onInvitesPrepared(ArrayList<LikerList> n, String response) {
        progressDialog.dismiss();
        AppHelper.showJsonDialog(this, response,dialog->finishWithInvitees(n,dialog) ,dialog-> finishActivity(dialog));
    }

    /**
     * IDs always starts with a comma, which substring(1) removes; for example ",12,34" becomes
     * "12,34".
     */
    protected void sendChannelInvites(final ArrayList<LikerList> n, String IDs) {
        String ChannelID = getIntent().getStringExtra("ChannelID");
        MainNetwork.InviteToChanel(this, response->onInvitesPrepared(n, response),errorListener,ChannelID,IDs.substring(1));
    }

    private void onInviteClicked(View view) {
        ArrayList<LikerList> n = new ArrayList<>();
        String IDs = "";
        // Each selected id is appended after a comma: "" becomes ",12", then ",12,34". Locale.US
        // keeps the digits in ASCII.
        for (LikerList f : items) {
            if (f.isSelected()) {
                IDs = String.format(Locale.US, "%s,%d", IDs, f.getUser_id());
                n.add(f);
            }
        }
        // An empty string means nothing was selected, so no request is sent.
        if (IDs.length() > 0) {
            progressDialog.show();
            sendChannelInvites(n, IDs);
        } else {
            mToast.ShowToast(this, ToastType.Alert, getString(R.string.err_must_select_contact));
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected void initTitle() {
        title = getString(R.string.invite_to_channel);
        // The friend list is loaded for the signed-in user.
        userId = UserSession.getUserId();
        View tvDone = findViewById(R.id.tvDone);
        tvDone.setVisibility(View.VISIBLE);
        tvDone.setOnClickListener(v-> onInviteClicked(v));
    }

    @Override
    protected void loadItems(int page, String searchStr) {
        MainNetwork.Get_Users_Friend(this, successListener, errorListener, userId, "",String.valueOf(page), searchStr);
    }

    @Override
    protected Collection<? extends LikerList> filterItems(List<LikerList> newList) {
        return newList;
    }
}
