/*
 * First step of creating a channel: lists the current user's friends, collects the ones marked
 * selected and opens CreateChannelActivity with them. A successful creation is passed up as this
 * screen's result and the screen closes, while a cancel leaves the list open for another try.
 */
package ir.melvono.baham.ui.conversation.channel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.api.ApiService;
import app.helpers.UserSession;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.model.LikerList;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.ui.search.MyFriendsListActivity;

import java.util.ArrayList;
import java.util.List;

public class SelectFromFriendsActivity extends MyFriendsListActivity {


    @Override
    public void setupTitle() {
        // Also sets userId to the signed-in user, which loadPage uses, and shows and wires the
        // createChannel button.
        title = getString(ir.melvono.baham.R.string.NewChannel);
        userId = UserSession.getUserId();
        View btn = findViewById(ir.melvono.baham.R.id.createChannel);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(this::onDoneClick);
    }

    @Override
    public void loadPage(int i, String last) {
        ApiService.INSTANCE
                .getMyRealFriends(userId, getRelationType(), String.valueOf(i), last)
                .executeWithErrorHandler(this, responseListener, errorListener);
    }

    public final void onDoneClick(View view) {
        ArrayList selectedItems = new ArrayList();
        // Keeps the list order; with nothing selected only a toast appears and no screen opens.
        for (LikerList item : (List<LikerList>) items) {
            if (item.isSelected())
                selectedItems.add(item);
        }
        if (selectedItems.size() > 0)
            openCreateChannel(selectedItems);
        else
            mToast.ShowToast(this, ToastType.Alert,getString(ir.melvono.baham.R.string.SelectAtLease1Person));
    }

    public void openCreateChannel(ArrayList selectedItems) {
        // The selected LikerList items go under "Data", the same extra name CreateChannelActivity
        // is given here.
        startActivityForResult(new Intent(this, CreateChannelActivity.class).putExtra("Data", selectedItems), 2000);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful creation closes this screen; other results leave the selection in
        // place.
        if (requestCode == 2000 && resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the base screen is already set up when the info button is
        // shown.
        showInfoButton();
    }
}
