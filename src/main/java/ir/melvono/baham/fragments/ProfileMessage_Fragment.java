/*
 * Lists the posts of one user, identified by the "UserID" argument, through the
 * MessageList_Fragment machinery. Non-developers see only rows whose MessageStatus is "1", while
 * developers see every row for the owner. BeforeUsingResponse resets this user's rows of the
 * current post type to status "0" before a response is applied. Loading waits until the page first
 * becomes visible.
 */
package ir.melvono.baham.fragments;

import android.content.ContentValues;
import android.os.Bundle;
import androidx.core.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;

import ir.melvono.baham.R;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.enums.MyFragmentsType;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.util.Public_Data;

public class ProfileMessage_Fragment extends MessageList_Fragment {
    String userId = "0";
    boolean dataLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null and hold "UserID", or this line throws.
        userId = getArguments().getString("UserID");
        setHasOptionsMenu(true);
        mFragmentType = MyFragmentsType.Profile;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.posts_menu_child, menu);
        refresh = menu.findItem(R.id.action_refresh);
    }

    @Override
    protected String get_selection() {

        // Developers drop the MessageStatus condition and see all of the owner's rows.
        if (Public_Data.IsDeveloper)
            return "MessageOwnerID=?";
        else
            return "MessageStatus=? AND MessageOwnerID=?";
    }

    @Override
    protected void SetMenuRefreshing(boolean refreshing) {
        // Exceptions are swallowed, for example when refresh is still unset because the menu has
        // not been created.
        try {
            if (refreshing)
                MenuItemCompat.setActionView(refresh, R.layout.indeterminate_progress_action);
            else
                MenuItemCompat.setActionView(refresh, null);
        } catch (Exception ex) {

        }
    }

    @Override
    protected String[] get_selectionArgs() {

        // The arguments are ordered status "1" (non-developers only), the owner ID, then the post
        // type.
        if (Public_Data.IsDeveloper)
            return new String[]{userId, String.valueOf(get_post_type())};
        else
            return new String[]{"1", userId, String.valueOf(get_post_type())};
    }

    @Override
    protected void call_get_message(String LastID, String TopID) {
        mSwipeRefreshLayout.setRefreshing(true);
        mFragmentType = MyFragmentsType.Profile;
        // Only LastID, the user ID and TopID vary. The remaining arguments are fixed empty or zero
        // values.
        MainNetwork.Get_New_Messages(getActivity(), responseListener, errorListener, LastID, userId, "0", "0", "0", "0", "", "", TopID);
    }

    @Override
    protected void BeforeUsingResponse() {
        ContentValues cv = new ContentValues();
        cv.put("MessageStatus", "0");
        // Only this user's rows of this post type are reset, so they drop out of the non-developer
        // selection until their status is "1" again.
        getActivity().getContentResolver().update(BahamContentProvider.messagesUri, cv, "MessageOwnerID=? AND PostType=?", new String[]{userId, String.valueOf(get_post_type())});

    }

    @Override
    protected void Load_Data_Now() {
        // A load only happens once setUserVisibleHint has set dataLoaded.
        if (dataLoaded)
            Load_Data();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Data is loaded the first time the page becomes visible. Later visibility changes do not
        // load again.
        if (isVisibleToUser && !dataLoaded) {
            dataLoaded = true;
            Load_Data_Now();

        }
    }
}
