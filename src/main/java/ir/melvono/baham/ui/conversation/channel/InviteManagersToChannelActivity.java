/*
 * Reuses the friend selection of InviteFriendsToChannelActivity to make chosen friends managers of
 * a channel. The channel id, name and picture come from intent extras. inviteToChannel sends the
 * selected ids to addChannelManager. onManagersAdded then sends each friend a ChannelAdmin cloud
 * message and shows the server's result in a dialog whose buttons either return the selection or
 * just close.
 */
package ir.melvono.baham.ui.conversation.channel;

import android.content.Intent;
import android.text.TextUtils;

import app.api.ApiService;
import app.api.NetworkStatus;
import app.api.TextHolder;
import app.chat.ApiServices;
import app.dialog.MessageDialog;
import app.helpers.AnalyticsLogger;
import app.helpers.AppHelper;
import app.helpers.UserSession;

import ir.melvono.baham.enums.CloudFn;
import ir.melvono.baham.model.Cloud;
import ir.melvono.baham.model.LikerList;
import ir.melvono.baham.ui.search.InviteFriendsToChannelActivity;

import java.util.ArrayList;

public class InviteManagersToChannelActivity extends InviteFriendsToChannelActivity {

    @Override
    public void inviteToChannel(ArrayList friends, String ids) {
        String id = getIntent().getStringExtra("ChannelID");
        String name = getIntent().getStringExtra("ChannelName");
        String pic = getIntent().getStringExtra("ChannelPic");

        ApiService.INSTANCE
                .addChannelManager(id, ids.substring(1))
                .executeWithErrorHandler(this,
                        obj -> onManagersAdded(friends, name, pic, id, (TextHolder) obj),
                        errorListener);
    }

    public final void onManagersAdded(ArrayList friends, String name, String pic, String id, TextHolder response) {
        progressDialog.dismiss();
        try {
            // Notifications go out only when the reply's isChecked() is false; the result dialog
            // below is shown either way.
            if (!response.isChecked()) {

                try {

                    // An exception for one friend ends the loop, so the friends after it get no
                    // message.
                    for (Object o : friends) {
                        LikerList fr = (LikerList) o;

                        String uid = String.valueOf(fr.user_id);
                        if (NetworkStatus.getStatus(InviteManagersToChannelActivity.this) == 1 && !TextUtils.isEmpty(uid)) {
                            Cloud cloud = new Cloud();
                            cloud.FN = CloudFn.ChannelAdmin.toString();
                            cloud.Message = getString(ir.melvono.baham.R.string.cloudNewChannelAdminMsg, UserSession.getUserName(), name);
                            cloud.myid = Long.parseLong(uid);
                            cloud.GPic = pic;
                            cloud.GID = id;
                            cloud.GName = name;
                            // Sent with a null lifecycle and an empty callback, so delivery
                            // results are ignored.
                            ApiServices.getInstance().sendQuiz(uid, cloud).executeWithLifecycle(null, (chatResult) ->
                            {
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            AppHelper.showJsonResultDialog(InviteManagersToChannelActivity.this, response.getText(),
                    (MessageDialog d) -> returnSelected(friends, d),
                    (MessageDialog d) -> cancelInvite(d));
        } catch (Exception e) {
            e.printStackTrace();
            AnalyticsLogger.logRequest(response.getSubtitle(), false, response.getText());

        }
    }

    /**
     * Returns the selected friends to the caller under "Data".
     */
    public final void returnSelected(ArrayList friends, MessageDialog d) {
        Intent intent = new Intent().putExtra("Data", friends);
        setResult(RESULT_OK, intent);
        finish();
    }

    public final void cancelInvite(MessageDialog d) {
        finish();
    }

    @Override
    public void setupTitle() {
        super.setupTitle();
        // Set after super.setupTitle() so it overrides any title the parent chose.
        title = getString(ir.melvono.baham.R.string.AddExistingAdmins);
    }
}
