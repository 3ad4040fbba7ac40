/*
 * Lets the user pick people from the session user's friends list to tag, reusing
 * FollowingsActivity's list screen with its own loader, preselection and click handling.
 * selectedLikers holds the picks and is seeded from the "Data" extra. filterItems marks matching
 * users in each loaded page, and onItemClicked adds or removes users by user id. Submit sends the
 * picks as a JSON array, and the activity finishes with RESULT_OK through the server reply dialog.
 */
package ir.melvono.baham;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ir.melvono.baham.classes.LikerList;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.enums.ToastType;
import app.dialog.MessageDialog;
import ir.melvono.baham.network.ApiRequests;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.share.AppUtils;
import app.helpers.UserSession;
import app.helpers.AppHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFriendsListActivity extends FollowingsActivity {
    ArrayList<LikerList> selectedLikers = new ArrayList<>();

    @Override
    protected void initTitle() {
        Intent intent = getIntent();
        // Replaces the empty default list with the caller's previous picks, so they show as
        // selected again.
        selectedLikers         =  (ArrayList<LikerList>)intent.getSerializableExtra( "Data");
        title         =  getString(R.string.imFollowers);
        userId    = UserSession.getUserId();
        // add done button click event
        View btnDone = findViewById(R.id.btnSubmit);
        btnDone.setVisibility(View.VISIBLE);
        btnDone.setOnClickListener(this::onSubmitClicked);
    }

    @Override
    protected void loadItems(int skipCount, String searchPhrase) {
        // Loads a page of the session user's friends, starting at skipCount and filtered by
        // searchPhrase.
        MainNetwork.Get_Users_Friend(this, successListener, errorListener, userId, getListType(), String.valueOf(skipCount),searchPhrase);
    }

    /**
     * Flags each loaded user whose id is already picked and returns the same list, now changed in
     * place.
     */
    @Override
    protected Collection<? extends LikerList> filterItems(List<LikerList> data) {
        for(int i = 0 ; i < selectedLikers.size() ; i++){
            for(int k = 0	; k < data.size() ; k++){
                if(selectedLikers.get(i).getUser_id() == data.get(k).getUser_id()){
                    data.get(k).setSelected(true);
                }
            }
        }
        return data;
    }

    @Override
    protected void onViewsReady() {

    }

    @Override
    public void onItemClicked(RecyclerView parent, int position, View view) {
        if(position != -1) {
            LikerList item = items.get(position);

            // Toggle: an id not yet picked is added and flagged, and an id already picked is
            // removed and unflagged.
            boolean add = true;
            for(int i = 0 ; i < selectedLikers.size() ; i++){
                if(selectedLikers.get(i).getUser_id() == item.getUser_id()) {
                    add = false;
                    break;
                }
            }
            if(add) {
                selectedLikers.add(item);
                items.get(position).setSelected(true);
            }
            else {
                for(int i = 0 ; i < selectedLikers.size() ; i++){
                    if(selectedLikers.get(i).getUser_id() == item.getUser_id()) {
                        selectedLikers.remove(i);
                        break;
                    }
                }
                items.get(position).setSelected(false);
            }
        }
        // Runs even when the position is -1, so the whole list redraws on every click.
        adapter.notifyDataSetChanged();

    }
    private void onSubmitClicked(View view){
        JSONArray tagsArray = new JSONArray();
        for (int i = 0; i < selectedLikers.size(); i++) {
            JSONObject  json=new JSONObject();
            try {
                json.put("user_id", selectedLikers.get(i).getUser_id());
                json.put("user_username", selectedLikers.get(i).getUser_username());
                tagsArray.put(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Sends at most four tags; for example, five picks show an alert toast and send nothing.
        // An entry whose JSON put fails is left out of the array.
        if(tagsArray.length()<=4) {
            progressDialog.show();
            ApiRequests.tagFriends(MyFriendsListActivity.this,
                    this::onSubmitResponse,
                    errorListener, tagsArray.toString());
        }else
            mToast.ShowToast(MyFriendsListActivity.this, ToastType.Alert,getString(R.string.youSelectedMoreThanFive));
    }

    /**
     * Closes the progress dialog opened by onSubmitClicked, then shows the server reply with
     * finishWithSuccess as the dialog's callback.
     */
    private void onSubmitResponse(String txt) {
        progressDialog.dismiss();

        AppHelper.showJsonResultDialog(this, txt, this::finishWithSuccess, null);
    }

    /**
     * Reports success to the caller with RESULT_OK and no data intent.
     */
    private void finishWithSuccess(MessageDialog messageDialog){
        setResult(Activity.RESULT_OK);

        finish();
    }
}
