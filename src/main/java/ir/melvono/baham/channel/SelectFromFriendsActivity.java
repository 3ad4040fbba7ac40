/*
 * Lets the user pick channel members from their friends list, then opens channel creation with the
 * picks. A toolbar confirm button gathers the selected items, and an alert toast is shown when
 * none are picked. The creation screen runs under request code 2000, and its result is relayed
 * unchanged to this screen's caller, which then closes.
 */
package ir.melvono.baham.channel;

import android.content.Intent;
import android.view.View;

import ir.melvono.baham.MyFriendsListActivity;
import ir.melvono.baham.R;
import ir.melvono.baham.classes.LikerList;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.ui.conversation.channel.CreateChannelActivity;
import app.helpers.UserSession;

import java.util.ArrayList;

/*
*   Select Channel members from friends list
*
* */
public class SelectFromFriendsActivity extends MyFriendsListActivity {

    @Override
    protected void initTitle() {
        title = this.getString(R.string.SelectFriends);
        // The friends list fetched in loadItems is requested for the signed-in user's ID stored
        // here.
        userId = UserSession.getUserId();
        View confirmButton = findViewById(R.id.toolbarActionButton);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(view -> onConfirmClick(view));
    }

    private void onConfirmClick(View view) {
        ArrayList<LikerList> selectedItems = new ArrayList<>();
        // Only items already loaded into the list are scanned, so only selections among loaded
        // pages count.
        for (LikerList item : items)
            if (item.isSelected())
                selectedItems.add(item);

        if (selectedItems.size() > 0)
            openCreateChannel(selectedItems);
        else
            mToast.ShowToast(this, ToastType.Alert, getString(R.string.AtLeastSelectOne));
    }

    protected void openCreateChannel(ArrayList<LikerList> items) {
        // The list goes through putExtra as a Serializable ArrayList, so each LikerList must also
        // be serializable.
        startActivityForResult( new Intent(this, CreateChannelActivity.class).putExtra("Data", items), 2000 );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2000) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    protected void loadItems(int start, String query) {
        MainNetwork.Get_Users_Friend(this, successListener, errorListener, userId, getListType(), String.valueOf(start), query);
    }
}
