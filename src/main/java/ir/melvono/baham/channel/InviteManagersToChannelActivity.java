/*
 * Reuses the friend-invite screen to appoint channel managers: the title is replaced, and the send
 * step calls the manager endpoint with the channel ID taken from the launching intent. The
 * server's reply is shown as a dialog. Confirming it returns the chosen items to the caller as the
 * Data extra, while dismissing it just closes the screen.
 */
package ir.melvono.baham.channel;

import app.helpers.AppHelper;

import android.content.Intent;

import ir.melvono.baham.InviteFriendsToChannelActivity;
import ir.melvono.baham.R;
import ir.melvono.baham.classes.LikerList;
import app.dialog.MessageDialog;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.share.AppUtils;

import java.util.ArrayList;

// ===========================
// Invite Managers to Channel
// ===========================
public class InviteManagersToChannelActivity extends InviteFriendsToChannelActivity {

    @Override
    protected void initTitle() {
        super.initTitle();
        title = getString(R.string.ActionManagerInvitations);
    }

    @Override
    protected void sendChannelInvites(ArrayList<LikerList> items, String targetname) {
        String CID = getIntent().getStringExtra("ChannelID");
        // The first character of targetname is dropped before it is sent; an empty targetname
        // makes substring throw.
        MainNetwork.SetChanelManager(this, response ->
            sendInvites(items, response), errorListener, CID, targetname.substring(1));
    }

    //region Class helper subs
    private void returnSelectedList(ArrayList<LikerList> data, MessageDialog dialog){
        setResult(RESULT_OK, new Intent().putExtra("Data", data));
        finish();
    }

    private void cancelSelection(MessageDialog dialog){
        finish();
    }

    private void sendInvites(ArrayList<LikerList> items, String response) {
        progressDialog.dismiss();
        AppHelper.showJsonDialog(this, response, dialog -> returnSelectedList(items, dialog), dialog -> cancelSelection(dialog));
    }
    //endregion
}
