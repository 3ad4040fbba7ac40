package ir.melvono.baham;

import android.os.Bundle;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import ir.melvono.baham.network.ApiRequests;
import ir.melvono.baham.util.Application;

/**
 * Shows the profile-report list, reusing the friend-list screen's paging, and fills it from the
 * "following" list of the follow API.
 */
public class ProfileReport extends BadFriendActivity {
    @Override
    protected void loadTitle() {
        title = getString(R.string.accounts_ProfilePageReport);
        try {
            Bundle b = new Bundle();
            b.putString("Area", "ProfileViewReport");
            // Analytics failures are swallowed so that a missing or failing Firebase never stops
            // the title from loading.
            FirebaseAnalytics.getInstance(Application.getContext()).logEvent("GoldenUsers", b);
        } catch (Exception e) {
        }
    }

    @Override
    protected void requestPage(int page, String search) {
        ((TextView) findViewById(R.id.titletitleusers)).setText(R.string.enter_edit_text);
        ApiRequests.getFollowList(this, responseListener, errorListener, "following", String.valueOf(page), search);
    }
}
