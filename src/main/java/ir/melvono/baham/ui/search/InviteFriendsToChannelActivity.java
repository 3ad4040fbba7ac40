/*
 * Lets the user pick friends from their own list and invite them to a channel. Taps toggle
 * selection through the inherited MyFriendsListActivity handler. The invite button wired in
 * setupTitle joins the selected ids into a comma list and sends it with the "ChannelID" extra. The
 * reply dialog's first callback returns the invited rows as "Data" with RESULT_OK. toCollection
 * returns pages unchanged, so rows are not pre-marked from selectedFriends.
 */
package ir.melvono.baham.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.api.ApiService;
import app.api.TextHolder;
import app.dialog.MessageDialog;
import app.helpers.AnalyticsLogger;
import app.helpers.AppHelper;
import app.helpers.UserSession;
import ir.melvono.baham.R;
import ir.melvono.baham.enums.AppEvents;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.model.LikerList;
import ir.melvono.baham.model.mToast;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class InviteFriendsToChannelActivity extends MyFriendsListActivity {

    /**
     * Builds users with a comma before each id: ids 12 and 34 give ",12,34". Locale.US keeps the
     * digits ASCII. Selected rows are also collected into data for the result.
     */
    private void onInviteClicked(View v) {
        String users = "";
        ArrayList<LikerList> data = new ArrayList<>();
        for (LikerList item : (List<LikerList>) items) {
            if (item.isSelected()) {
                users = String.format(Locale.US, "%s,%d", users, item.getUser_id());
                data.add(item);
            }
        }
        // users is non-empty exactly when at least one row is selected; otherwise the alert toast
        // is shown.
        if (users.length() > 0) {
            progressDialog.show();
            inviteToChannel(data, users);
        } else {
            mToast.ShowToast(this, ToastType.Alert, getString(R.string.NoSelectedUser));
        }
    }

    @Override
    public Collection toCollection(List items) {
        return items;
    }

    /**
     * channelID comes from the "ChannelID" extra. substring(1) turns ",12,34" into "12,34". Errors
     * go to the base class's errorListener.
     */
    public void inviteToChannel(ArrayList<LikerList> data, String users) {
        Intent intent = getIntent();
        String channelID = intent.getStringExtra("ChannelID");
        // users starts with a leading comma
        ApiService.INSTANCE.inviteToChannel(channelID, users.substring(1)).subscribe(this,
                members -> { onInviteResponse(data, (TextHolder) members); }, errorListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showInfoButton();
    }

    /**
     * Logs the invite event, then shows the server text. The first callback returns the selection,
     * and the second closes without a result. If building the dialog throws, the request is logged
     * as failed.
     */
    public final void onInviteResponse(ArrayList<LikerList> data,TextHolder resultObj) {
        try {
            progressDialog.dismiss();
            AnalyticsLogger.reportEventWithKey(AppEvents.InviteConversation,"channel");
            AppHelper.showJsonResultDialog(this,
                    resultObj.getText(),
                    dlg -> returnSelected(data, dlg)
                    , dlg -> cancelInvite(dlg));
        } catch (Exception e) {
            AnalyticsLogger.logRequest(resultObj.getSubtitle(),false,resultObj.getText());
        }
    }

    /**
     * Hands the invited rows back under "Data" with RESULT_OK, then closes the screen.
     */
    private void returnSelected(ArrayList<LikerList> selectedItems,MessageDialog dialog) {
        final Intent i = new Intent();
        i.putExtra("Data", selectedItems);
        setResult(RESULT_OK, i);
        finish();
    }

    private void cancelInvite(MessageDialog dialog) {
        finish();
    }

    /**
     * Replaces the inherited setupTitle, so none of the "User_ID", "Count" or "Data" extras is
     * read. The list belongs to the session user, and the invite button is made visible.
     */
    @Override
    public void setupTitle() {
        title = getString(R.string.InviteFriend);
        userId = UserSession.getUserId();
        View btn = findViewById(R.id.btnInvite);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(v -> onInviteClicked(v));
    }

    @Override
    public void loadPage(int nextPage, String searchText) {
        // The relation type is sent as an empty string.
        ApiService.INSTANCE.getMyRealFriends(userId, "", String.valueOf(nextPage), searchText).subscribe(this, responseListener, errorListener);
    }
}
