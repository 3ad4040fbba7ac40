/*
 * Reuses the friend list screen as a picker. Tapping a row returns that item as the "Data" extra
 * with RESULT_OK and closes the screen, and pages are loaded for the signed-in user.
 */
package ir.melvono.baham.ui.search;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiService;
import app.helpers.UserSession;

import ir.melvono.baham.R;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

public class SimpleSelectFollowingActivity extends MyFriendsListActivity {
    @Override
    public void onItemClicked(RecyclerView parent, int position, View view) {
        // The list item must be Serializable for the cast to succeed.
        setResult(RESULT_OK, new Intent().putExtra("Data", (Serializable) items.get(position)));
        finish();
    }

    @Override
    public Collection toCollection(List listFollowResult) {
        return listFollowResult;
    }


    @Override
    public void setupTitle() {
        title = getString(R.string.SelectMansToFollow);
        userId = UserSession.getUserId();
    }

    @Override
    public void loadPage(int pageIndex, String querySearch) {
        // The page index is sent as a string, and replies go to the inherited response and error
        // listeners.
        ApiService.INSTANCE.getUserFriends(userId, getRelationType(), String.valueOf(pageIndex), querySearch).enqueue(SimpleSelectFollowingActivity.this, responseListener, errorListener);
    }
}
