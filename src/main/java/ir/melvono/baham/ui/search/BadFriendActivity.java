/*
 * A search list variant that shows users from the no-friends endpoint. It reuses
 * BaseSearchActivity for paging, search and result handling, and changes only the layout, the
 * title and the loader.
 */
package ir.melvono.baham.ui.search;

import android.os.Bundle;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.api.ApiService;

import ir.melvono.baham.R;
import ir.melvono.baham.util.Application;

public class BadFriendActivity extends BaseSearchActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_no_likes;
    }

    @Override
    public void setupTitle() {
        title = getString(R.string.no_friends_title);

        // Logs an analytics event while the title is set up. Any failure in logging is swallowed,
        // so it cannot stop the screen from opening.
        try {
            Bundle params = new Bundle();
            params.putString("Area", "FollowReport");
            FirebaseAnalytics.getInstance(Application.getContext()).logEvent("GoldenUsers", params);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void loadPage(int offset, String query) {
        ((TextView) findViewById(R.id.tv_no_likes)).setText(R.string.no_friends);
        // The offset is sent as a string. Results go through the shared listeners, so they reach
        // appendResults and handleError in the base class.
        ApiService.INSTANCE.getNoFriends(String.valueOf(offset), query)
                .subscribe(this, responseListener, errorListener);
    }
}
