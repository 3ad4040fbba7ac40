/*
 * Picks one friend from the current user's friend list and returns it to the caller. Tapping a row
 * puts the chosen LikerList in the result intent under "Data" with RESULT_OK, then closes the
 * screen.
 */
package ir.melvono.baham;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ir.melvono.baham.classes.LikerList;
import ir.melvono.baham.network.MainNetwork;
import app.helpers.UserSession;

import java.util.Collection;
import java.util.List;

public class SelectFriendsForGolden extends MyFriendsListActivity {

    @Override
    public void onItemClicked(RecyclerView parent, final int position, View v) {

        LikerList i = items.get(position);
    Intent intent = new Intent();
    intent.putExtra("Data", i);
    setResult(RESULT_OK, intent);
    finish();//finishing activity

}


    @Override
    protected void initTitle() {
        title = getString(R.string.accounts_choose);
        // loadItems sends this id with every page request.
        userId = UserSession.getUserId();
    }

    @Override
    protected void loadItems(int page, String search) {
        MainNetwork.Get_Users_Friend(this, successListener, errorListener, userId, getListType(), String.valueOf(page), search);
    }

    @Override
    protected Collection<? extends LikerList> filterItems(List<LikerList> result) {
        // The list is returned unchanged, so no fetched friend is filtered out.
        return result;
    }


}
