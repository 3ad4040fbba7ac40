/*
 * Picks close friends from the signed-in user's list. setupTitle restores the earlier selection
 * from the "Data" extra that newIntentWithFriends writes. onItemClicked toggles rows in
 * selectedFriends by user id, and toCollection marks matching rows in each new page so selections
 * persist across paging and search. The invite button posts the selection as JSON to setFriends,
 * and addFriendsDone shows the reply and finishes with RESULT_OK.
 */
package ir.melvono.baham.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFriendsListActivity extends FollowingsActivity {

    /**
     * setupTitle replaces this list with the "Data" extra, so callers must supply that extra.
     */
    public ArrayList<LikerList> selectedFriends = new ArrayList<>();

    /**
     * The list is copied into an ArrayList so that it can be stored as a Serializable extra.
     */
    public static Intent newIntentWithFriends(Context context,List selectedItems) {
        Intent intent = new Intent(context, MyFriendsListActivity.class);
        intent.putExtra("Data", new ArrayList<>(selectedItems));
        return intent;
    }

    /**
     * Builds a JSON array such as [{"user_id":…,"user_username":…}] from selectedFriends. An entry
     * whose put throws is skipped.
     */
    public final void submitSelectedFriends(View v) {

        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < selectedFriends.size(); i++) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("user_id", selectedFriends.get(i).getUser_id());
                obj.put("user_username", selectedFriends.get(i).getUser_username());
                jsonArray.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Up to four entries are sent, and an empty selection also passes and sends []. With five
        // entries, the alert toast is shown and no request is made.
        if (jsonArray.length() <= 4) {
            progressDialog.show();
            ApiService.INSTANCE
                    .setFriends(jsonArray.toString()).subscribe(this, jobj -> { addFriendsDone((TextHolder) jobj); }, errorListener);
        } else {
            mToast.ShowToast(this, ToastType.Alert, getString(R.string.noORmanyselect));
        }

    }

    /**
     * Logs the close-friend event and shows the server text. finishWithResult runs from the
     * dialog's first callback. If building the dialog throws, the request is logged as failed.
     */
    public final void addFriendsDone(TextHolder jsonObj) {
        try {
            progressDialog.dismiss();
            AnalyticsLogger.reportEventWithKey(AppEvents.CloseFriend,"add");
            AppHelper.showJsonResultDialog(this,
                    jsonObj.getText(),
                    this::finishWithResult
                    , null);
        } catch (Exception e) {
            AnalyticsLogger.logRequest(jsonObj.getSubtitle(),false,jsonObj.getText());
        }
    }

    public final void finishWithResult(MessageDialog dialogInterface) {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Left empty so the inherited follower count never appears in statusText on this screen.
     */
    @Override
    public void onViewsReady() {
    }

    /**
     * Toggles a row: a user id not yet in selectedFriends is added and marked; otherwise the first
     * entry with that id is removed and the row is unmarked. A position of -1 only refreshes the
     * adapter.
     */
    @Override
    public void onItemClicked(RecyclerView parent, final int position, View view) {

        if (position != -1) {
            LikerList item = (LikerList) items.get(position);
            boolean shouldAdd = true;
            for (LikerList item2 : selectedFriends) {
                if (item2.getUser_id() == item.getUser_id()) {
                    shouldAdd = false;
                    break;
                }
            }
            if (shouldAdd) {
                selectedFriends.add(item);
                ((LikerList) items.get(position)).setSelected(true);
                adapter.notifyDataSetChanged();
                // Returning here keeps adapter.notifyDataSetChanged() from being called a second time.
                return;
            }else{
                for (int i = 0; i < selectedFriends.size(); i++) {
                    if (selectedFriends.get(i).getUser_id() ==item.getUser_id()){
                        selectedFriends.remove(i);
                        break;
                    }
                }
                ((LikerList) items.get(position)).setSelected(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Marks each row in the new page whose user id is already in selectedFriends; checks are
     * pairwise, so 3 selections against 20 rows take 60 comparisons.
     */
    @Override
    public Collection toCollection(List result) {
        for (int i = 0; i < selectedFriends.size(); i++) {
            for (int j = 0; j < result.size(); j++) {
                if (selectedFriends.get(i).getUser_id() == ((LikerList) result.get(j)).getUser_id()) {
                    ((LikerList) result.get(j)).setSelected(true);
                }
            }
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showInfoButton();
    }

    /**
     * Replaces the inherited setupTitle: the list belongs to the session user, and the earlier
     * selection comes from the "Data" extra.
     */
    @Override
    public void setupTitle() {
        selectedFriends = (ArrayList<LikerList>) getIntent().getSerializableExtra("Data");
        title = getString(R.string.CloseFriend);
        userId = UserSession.getUserId();
        View btn = findViewById(R.id.btnInvite);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(v -> submitSelectedFriends(v));

    }

    @Override
    public void loadPage(int nextPage, String searchText) {
        // getRelationType is inherited from FollowingsActivity, so "following" is sent.
        ApiService.INSTANCE.getMyRealFriends( userId, getRelationType(), String.valueOf(nextPage), searchText).subscribe(this, responseListener, errorListener);
    }

}
