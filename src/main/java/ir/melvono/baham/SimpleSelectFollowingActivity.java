/*
 * Reuses the friends list screen as a picker. It loads the session user's friends page by page
 * with the inherited list type and filter, and shows the loaded items unfiltered. A tap returns
 * the chosen entry to the caller as the "Data" extra with RESULT_OK and closes the screen.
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

public class SimpleSelectFollowingActivity extends MyFriendsListActivity {
   @Override
   public void onItemClicked(RecyclerView recyclerView, int position, View view) {
      setResult(RESULT_OK, new Intent().putExtra("Data", items.get(position)));
      finish();
   }
   @Override
   protected void initTitle( ) {
      title = getString(R.string.m_search);
      userId = UserSession.getUserId();
   }
   @Override
   protected void loadItems(int page, String filter) {
      MainNetwork.Get_Users_Friend(SimpleSelectFollowingActivity.this, successListener, errorListener, userId, getListType(), String.valueOf(page), filter);
   }
   @Override
   protected Collection<? extends LikerList> filterItems(List<LikerList> fullSelected) {
      return fullSelected;
   }

}
