/*
 * Shows the private-conversation list through a CursorLoader on privateMessageUri. Pinned rows
 * come first, then newer rows, and each row carries an unread sum as MUNCount. Each loaded cursor
 * goes to PrivateListArrayAdapter and is also converted to PvUser objects for the DataIsReady
 * listener. Context-menu actions pin, unpin or delete by owner ID and notify privateMessageUri,
 * which makes the loader run its query again. A dismissible banner opens ChattingActivity; closing
 * it schedules a one-second-delayed help hint on the toolbar's chatting action.
 */
package ir.melvono.baham.fragments;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.wang.avi.AVLoadingIndicatorView;

import ir.melvono.baham.ui.base.ActivityWithFragment;
import ir.melvono.baham.ui.main.MainActivity;
import ir.melvono.baham.R;
import ir.melvono.baham.adapters.PrivateListArrayAdapter;
import ir.melvono.baham.chatting.ChattingActivity;
import ir.melvono.baham.classes.PvUser;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.enums.PVActiveTab;
import ir.melvono.baham.interfaces.DataIsReady;
import ir.melvono.baham.share.AppHelp;
import ir.melvono.baham.util.Application;

import java.util.ArrayList;

public class Private_Messages_List_Fragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    TextView emptyText;
    AVLoadingIndicatorView loadingIndicator;
    /**
     * Set through SetDataReady. When it is null, the loaded users are still built but nobody is
     * told.
     */
    DataIsReady dataReadyListener;
    private PrivateListArrayAdapter messageAdapter;
    View rootView;
    AppHelp appHelp;
    Cursor messageCursor;
    ArrayList<PvUser> users = new ArrayList<>();
    /**
     * Holds the owner chosen in the context menu until the delete dialog is confirmed, because the
     * cursor may move before the user answers.
     */
    String ownerId;


    public void SetDataReady(DataIsReady listener) {
        dataReadyListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.activity_main_archive_list, container, false);

        appHelp = new AppHelp(getActivity());
        RecyclerView lv = (RecyclerView) rootView.findViewById(R.id.message_listview);
        lv.setLayoutManager(new LinearLayoutManager(getActivity()));
        ViewCompat.setNestedScrollingEnabled(lv, false);
        emptyText = (TextView) rootView.findViewById(R.id.txt_no_message);
        loadingIndicator = (AVLoadingIndicatorView) rootView.findViewById(R.id.progressBar);

        // Loader ID 0 is the only loader. The adapter starts with a null cursor, and
        // onLoadFinished swaps real data in.
        getLoaderManager().initLoader(0, null, this);
        messageAdapter = new PrivateListArrayAdapter(getActivity(), null);
        lv.setAdapter(messageAdapter);
        showChattingLayout();
        return rootView;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu item's ID is used as the cursor row position, and its group ID selects the
        // action.
        int position = item.getItemId();
        Cursor cr = messageAdapter.getCursor();
        // When the position is no longer valid, nothing is changed and the list is just notified
        // so it reloads.
        boolean isOK = cr.moveToPosition(position);

        if (isOK) {

            switch (item.getGroupId()) {
                case R.integer.PV_DeleteMSG:

                    // The owner ID is captured now, while the cursor is on the chosen row.
                    // deleteMessageConfirmed reads it later.
                    ownerId = cr.getString(cr.getColumnIndex("MessageOwnerID"));
                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                    alertDialog.setTitle(getResources().getString(R.string.Delete_Messages));
                    alertDialog.setMessage(getResources().getString(R.string.SingleDeleteConfirm));
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.No_Friend_NO), (dialog, id) -> ignoreDialogClick(dialog, id));
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.No_Friend_Yes), (dialog, id) -> deleteMessageConfirmed(dialog, id));
                    alertDialog.show();
                    return true;
                case R.integer.PV_Pin:
                    // Pinning inserts a userUri row keyed by the owner ID with pin set to 1.
                    // Unpinning deletes that row. The loader's pin column and its "pin DESC" order
                    // then move the conversation up or back.
                    ContentValues values = new ContentValues();
                    values.put("_id", cr.getString(cr.getColumnIndex("MessageOwnerID")));  //ID=UserID
                    values.put("pin", 1);  //Pined = 1
                    getActivity().getContentResolver().insert(BahamContentProvider.userUri, values);
                    // The list observes privateMessageUri, so that URI is notified even though the
                    // change went to userUri.
                    getActivity().getContentResolver().notifyChange(BahamContentProvider.privateMessageUri, null);

                    return true;


                case R.integer.PV_Unpin:
                    getActivity().getContentResolver().delete(BahamContentProvider.userUri, "_id=?", new String[]{cr.getString(cr.getColumnIndex("MessageOwnerID"))});
                    getActivity().getContentResolver().notifyChange(BahamContentProvider.privateMessageUri, null);
                    return true;
                default:


            }
        } else
            getActivity().getContentResolver().notifyChange(BahamContentProvider.privateMessageUri, null);

        // Unknown group IDs and invalid positions return false, so the menu event is not consumed
        // here.
        return false;
    }

    private static void ignoreDialogClick(DialogInterface dialog, int id) {

    }

    private void deleteMessageConfirmed(DialogInterface dialog, int id) {
        // Deletes every private message of the stored owner, so the whole conversation is removed,
        // not a single message.
        getActivity().getContentResolver().delete(BahamContentProvider.privateMessageUri, "MessageOwnerID=?", new String[]{ownerId});
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only one loader is used, so the ID is ignored.

        String[] projection = new String[]{"Private_Messages._id", "MessageOwnerID",
                "MessageText", "MessageTime", "MessagePic", "MessageOwnerPic",
                "MessageOwnerName", "MessageType", "Status",
                "pin",
                "SUM(CASE WHEN status = '1' THEN 1 ELSE 0 END) as MUNCount"};

        // Now create and return a CursorLoader that will take care of
        // creating a Cursor for the data being displayed.
        return new CursorLoader(getActivity(), BahamContentProvider.privateMessageUri, projection, null, null,
                "pin DESC,MessageTime DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The empty text is visible for a null cursor or a zero-row cursor, and hidden otherwise.
        if (data != null) {

            if (data.getCount() > 0) {
                emptyText.setVisibility(View.INVISIBLE);
            } else {
                emptyText.setVisibility(View.VISIBLE);
            }
        } else {

            emptyText.setVisibility(View.VISIBLE);
        }

        // The same cursor is kept in messageCursor so loadMessageUsers can walk it. The loading
        // indicator is hidden after the first result, even an empty one.
        messageAdapter.swapCursor(data);
        messageCursor = data;
        loadingIndicator.setVisibility(View.GONE);
        if (data != null) {
            loadMessageUsers();
        }
    }

    private void loadMessageUsers() {

        // The list is rebuilt from the first row on each load, so users always mirrors the current
        // cursor. An empty cursor produces an empty list that is still passed to the listener.
        users.clear();
        messageCursor.moveToFirst();
        while (!messageCursor.isAfterLast()) {
            int ownerId = messageCursor.getInt(messageCursor.getColumnIndex("MessageOwnerID"));
            String ownerName = messageCursor.getString(messageCursor.getColumnIndex("MessageOwnerName"));
            String message = messageCursor.getString(messageCursor.getColumnIndex("MessageText"));
            String imageAddress = messageCursor.getString(messageCursor.getColumnIndex("MessageOwnerPic"));
            int messageCount = messageCursor.getInt(messageCursor.getColumnIndex("MUNCount"));
            // The PvUser type argument is read from the MessagePic column, not from MessageType.
            String type = messageCursor.getString(messageCursor.getColumnIndex("MessagePic"));
            users.add(new PvUser(ownerId, ownerName, imageAddress, messageCount, message, type));
            messageCursor.moveToNext();

        }
        if (dataReadyListener != null) {
            // Every load reports under the PV tab, so the receiver can tell which list the users
            // came from.
            dataReadyListener.onResult(users, PVActiveTab.PV);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // This is called when the last Cursor provided to onLoadFinished()
        // above is about to be closed.  We need to make sure we are no
        // longer using it.
        messageAdapter.swapCursor(null);
    }

    private void showChattingLayout() {

        // The banner is shown only while AppHelp allows it, and only when the host's class is not
        // exactly ActivityWithFragment. Subclasses of it do pass this check.
        if (appHelp.getShowChattingLayout() && !getActivity().getClass().equals(ActivityWithFragment.class)) {
            View chattingLayout = rootView.findViewById(R.id.ChattingLayout);
            chattingLayout.setVisibility(View.VISIBLE);
            chattingLayout.setOnClickListener(this::openChatting);
            rootView.findViewById(R.id.imgClose).setOnClickListener(v -> hideChattingLayout(chattingLayout, v));
        }

    }

    private void openChatting(View v) {
        Intent intent = new Intent(getActivity(), ChattingActivity.class);
        startActivity(intent);


    }

    private void hideChattingLayout(View chattingLayout, View v) {

        chattingLayout.setVisibility(View.GONE);
        // The hidden state is persisted, so showChattingLayout keeps the banner hidden from then
        // on. The options menu is invalidated so it is rebuilt.
        appHelp.SetHideChattingLayout(true);
        getActivity().invalidateOptionsMenu();
        Handler handler;
        handler = new Handler();
        // The help hint runs one second later on the main thread's queue. By then the fragment may
        // have been detached, which is why showChattingHelp checks isAdded.
        handler.postDelayed(this::showChattingHelp, 1000);
    }

    private void showChattingHelp() {

        // Only an exact MainActivity host is handled, because the hint targets the action_Chatting
        // item on its toolbar. Any exception while showing the hint is swallowed.
        if (isAdded() && getActivity().getClass().equals(MainActivity.class)) {
            try {
                if (appHelp.CanShowChattingHelp()) {
                    if (((MainActivity) getActivity()).toolbar != null) {
                        appHelp.ShowHelp(((MainActivity) getActivity()).toolbar, R.id.action_Chatting, getString(R.string.Chatting), getString(R.string.chatting_help), new TapTargetView.Listener() {

                            @Override
                            public void onTargetClick(TapTargetView view) {
                                super.onTargetClick(view);

                            }

                            @Override
                            public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
                                super.onTargetDismissed(view, userInitiated);

                            }


                            @Override
                            public void onTargetCancel(TapTargetView view) {
                                super.onTargetCancel(view);

                            }


                        });
                    }


                }
            } catch (Exception ex) {

            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (dataReadyListener != null) {
            // The PV tab is reported on every visibility change, whether it became visible or
            // hidden.
            dataReadyListener.onVisibleTab(PVActiveTab.PV);
        }

    }

    @Override
    public void onDestroy() {

        Application.destroyNorsalix();
        super.onDestroy();
    }
}
