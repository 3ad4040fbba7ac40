/*
 * Searches a list of private-chat users handed in through the launching intent and opens a private
 * conversation for the tapped user. initAdapter reads the "Data" extra into users, copies it into
 * filteredUsers and shows that list; each query change rebuilds filteredUsers from users and
 * refreshes the adapter. loadItems fetches nothing and only stops paging and hides the progress
 * and placeholder views.
 */
package ir.melvono.baham;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import ir.melvono.baham.adapters.PvUserAdapter;
import ir.melvono.baham.classes.PvUser;
import ir.melvono.baham.ui.conversation.PrivateMessage_Activity;

import java.util.ArrayList;

public class PVSearchActivity extends BaseSearchActivity {
    /**
     * Backs the adapter; the same list object is cleared and refilled, so the adapter sees each
     * new result without being replaced.
     */
    private ArrayList<PvUser> filteredUsers = new ArrayList<>();
    private ArrayList<PvUser> users;

    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
        PvUser user = ((PvUserAdapter) adapter).getItem(position);
        Intent i = new Intent(this, PrivateMessage_Activity.class);
        i.putExtra("userid", String.valueOf(user.getUser_id()));
        i.putExtra("User_Name", user.getUser_username());
        i.putExtra("ProfilePic", user.getProfile_Picture());
        startActivity(i);
        // Removes the search screen from the back stack, so leaving the conversation does not
        // return here.
        finish();
    }

    @Override
    protected void loadItems(int code, String message) {
        // The full list arrives with the intent, so there is nothing more to page in.
        canLoadMore = false;
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void onViewsReady() {
        searchView.setOnQueryChangeListener((oldQuery, newQuery) -> {
            filteredUsers.clear();
            for (PvUser u : users) {
                // Case-insensitive substring match: "ali" matches "Ali_R"; an empty query matches
                // every user, restoring the full list.
                if (u.getUser_username().toLowerCase().contains(newQuery.toLowerCase())) {
                    filteredUsers.add(u);
                }
            }
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    protected void initTitle() {
        searchHint = getString(R.string.search_user);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void initAdapter() {
        if (getIntent().getExtras() != null) {
            users = getIntent().getExtras().getParcelableArrayList("Data");
            if (users != null) {
                filteredUsers.addAll(users);
                adapter = new PvUserAdapter(this, filteredUsers);
                recyclerView.setAdapter(adapter);
            }
        }
    }
}
