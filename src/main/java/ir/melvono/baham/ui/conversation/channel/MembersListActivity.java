/*
 * Lists a channel's members page by page through BaseSearchActivity's listeners, taking the
 * channel id from the int "ID" extra.
 */
package ir.melvono.baham.ui.conversation.channel;

import android.os.Bundle;

import app.api.ApiService;
import ir.melvono.baham.ui.search.BaseSearchActivity;

public class MembersListActivity extends BaseSearchActivity {
    public String channelId;

    @Override
    public void setupTitle() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The id is stored as text for the API call; without extras it stays null, and
            // loadPage sends that null.
            channelId = String.valueOf(extras.getInt("ID"));
        }
        title = getString(ir.melvono.baham.R.string.csubMemberCount);
    }

    @Override
    public void loadPage(int i, String last) {
        // Passes the page number and the last marker from the base class as given.
        ApiService.INSTANCE
                .getChannelMembers(channelId, String.valueOf(i), last)
                .executeWithErrorHandler(this, responseListener, errorListener);
    }
}
