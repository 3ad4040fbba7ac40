/*
 * Shows the current user's followed accounts under a profile-report title: setupTitle sets the
 * title and logs an analytics event, and loadPage fetches one page of the "following" list,
 * filtered by the search text, for the inherited listeners.
 */
package ir.melvono.baham;

import android.os.Bundle;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.api.ApiService;
import app.helpers.UserSession;
import ir.melvono.baham.ui.search.BadFriendActivity;
import ir.melvono.baham.util.Application;

public class ProfileReport extends BadFriendActivity {
    @Override
    public void setupTitle() {
        title = getString(R.string.accounts_ProfilePageReport);
        try {
            Bundle b = new Bundle();
            b.putString("Area", "ProfileViewReport");
            // An analytics failure is caught and ignored, so it cannot stop the title setup.
            FirebaseAnalytics.getInstance(Application.getContext()).logEvent("GoldenUsers", b);
        } catch (Exception e) {
        }
    }

    @Override
    public void loadPage(int page, String search) {
        ((TextView) findViewById(R.id.titletitleusers)).setText(R.string.enter_edit_text);
        ApiService.INSTANCE.getUserFriends(UserSession.getUserId(), "following", String.valueOf(page), search)
                .subscribe(this, responseListener, errorListener);
    }
}
