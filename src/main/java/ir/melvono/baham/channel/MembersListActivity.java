/*
 * Lists the members of one channel with paging and search, taking the channel ID from the int
 * extra ID.
 */
package ir.melvono.baham.channel;

import android.os.Bundle;

import ir.melvono.baham.BaseSearchActivity;
import ir.melvono.baham.R;
import ir.melvono.baham.network.MainNetwork;

public class MembersListActivity extends BaseSearchActivity {
    String targetId;

    @Override
    protected void initTitle() {
        Bundle bundle = this.getIntent().getExtras();
        // With no extras targetId stays null; a missing ID key yields 0, which is sent as "0".
        if (bundle != null)
            targetId = String.valueOf(bundle.getInt("ID") );
        title = this.getString(R.string.Members);
    }

    @Override
    protected void loadItems(int start, String query) {
        MainNetwork.GetChannelMembers(this, successListener, errorListener, targetId, String.valueOf(start), query);
    }
}
