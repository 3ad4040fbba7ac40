/*
 * Shows the app server's list of blocked users page by page and keeps the chat server's block list
 * matching it. Each page from loadItems passes through filterItems, which keeps that page in
 * blockedUsers, and then through onResultsShown. The first time, onResultsShown fetches the chat
 * server's blocked ids in the background; after that it runs syncBlockList on the main thread.
 * syncBlockList sends blocks for page users the chat server lacks. On the last page of an
 * unfiltered list, it also unblocks ids the app list no longer holds. Tapping a row asks for
 * confirmation, unblocks on the chat server and then the app server, and removes the row.
 */
package ir.melvono.baham;

import app.helpers.AppHelper;

import android.os.AsyncTask;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import ir.melvono.baham.classes.LikerList;
import ir.melvono.baham.model.mToast;
import app.dialog.MessageDialog;
import ir.melvono.baham.interfaces.ConnectionCallback;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.share.SmackRequests;
import ir.melvono.baham.share.AppUtils;
import ir.melvono.baham.smack.BahamChatState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/***
 * List of users blocked in the app. this activity keeps the chat server's block list in sync
 */

public class BlockUsersActivity extends BaseSearchActivity {
    /**
     * Ids the chat server reports as blocked. This stays null until fetchBlockedIds answers, and
     * syncBlockList trims it in place.
     */
    ArrayList<String> blockedIds;
    /**
     * Rows of the most recent page only, replaced by filterItems on each response.
     */
    private ArrayList<LikerList> blockedUsers = new ArrayList<>();  //List of blocked users

    @Override
    protected void initTitle() {
        title = getString(R.string.s_People_Blocked);
    }

    @Override
    protected void loadItems(int offset, String query) {
        // Pages come back through the shared success and error listeners, so results reach
        // showResults in the base class.
        MainNetwork.Get_Block_List(this, successListener, errorListener, offset, query);
    }

    private void syncBlockList() {
        //detect blocks missing on the chat server
        ArrayList<String> ids = new ArrayList<>();
        for (LikerList item : blockedUsers)
            ids.add(String.valueOf(item.user_id));

        //sync chat server blocks
        ids.removeAll(blockedIds);
        // Joins the ids with a leading comma that substring(1) drops, so ids 7 and 12 give ",7,12"
        // and then "7,12". An empty builder has length 0, so no block request is sent when nothing
        // is missing.
        StringBuilder YecheST = new StringBuilder();
        for (String str : ids) {
            YecheST.append(",");
            YecheST.append(str);
        }
        if (YecheST.length() > 1) {
            String wids = YecheST.substring(1);
            AsyncTask.execute(() -> SmackRequests.sendBlock(this, wids));
        }


        // A page of fewer than 25 rows is the last one, so items now holds every row the server
        // has.
        if (blockedUsers.size() < 25) {
            //detect chat server blocks that are no longer in the list
            ArrayList<String> bids = new ArrayList<>();
            // With a query, items holds only matches, so an id missing from it does not show that
            // the user was unblocked.
            if (searchQuery.isEmpty()) {
                for (int i = 0; i < items.size(); i++)
                    bids.add(String.valueOf(items.get(i).user_id));
                // removeAll changes blockedIds itself, so after this step it holds only the ids to
                // unblock.
                blockedIds.removeAll(bids);

                //sync chat server unblocks
                StringBuilder unblocked = new StringBuilder();
                for (String str : blockedIds) {
                    unblocked.append(",");
                    unblocked.append(str);
                }
                if (unblocked.length() > 1) {
                    String unblockedIds=unblocked.substring(1);
                    AsyncTask.execute(() -> SmackRequests.sendUnblock(this, unblockedIds));
                }
            }
        }
    }

    @Override
    public void onItemClicked(RecyclerView parent, int itemId, View v) {
        MessageDialog dialog = MessageDialog.newInstance();
        dialog.setTitle(getResources().getString(R.string.app_name));
        dialog.setMessage(getResources().getString(R.string.unblock_dialog));
        dialog.setNegativeButton(getResources().getString(R.string.cancel), c -> c.dismiss());
        // The positive button unblocks the tapped row through blockUser; cancel only closes the
        // dialog.
        dialog.setPositiveButton(getResources().getString(R.string.unblock), c -> blockUser(itemId, c));
        dialog.showDialog(getSupportFragmentManager());
    }

    @Override
    protected void onResultsShown() {
        // The chat server's ids are fetched once, off the main thread, and later pages sync
        // against the kept list.
        if (blockedIds == null) {
            AsyncTask.execute(() -> fetchBlockedIds());
        } else {
            scheduleSync();
        }
    }

    @Override
    protected Collection<? extends LikerList> filterItems(List<LikerList> temp) {
        blockedUsers.clear();
        blockedUsers.addAll(temp);
        // The base result is not used; the whole page is returned unchanged, so every row is
        // shown.
        super.filterItems(temp);
        return temp;
    }

    /***
     * fetch an id list of blocked users from server
     */
    private void fetchBlockedIds() {
        SmackRequests.checkBlockStatus(this, new ConnectionCallback() {

            @Override
            public void onListReceived(ArrayList<String> result) {
                // Copies the received list, so trimming blockedIds later does not touch the
                // callback's list.
                blockedIds = new ArrayList<>(result);
                // scheduleSync posts the sync to the main thread, where items and searchQuery are
                // read.
                scheduleSync();
                SmackRequests.refreshRoster();
            }

            @Override
            public void onError(Exception e) {
                ConnectionCallback.super.onError(e);
            }

            @Override
            public void onTimeReceived(long i) {
                ConnectionCallback.super.onTimeReceived(i);
            }

            @Override
            public void onComplete() {
                ConnectionCallback.super.onComplete();
            }

            @Override
            public void onResult(boolean subscribed) {
                ConnectionCallback.super.onResult(subscribed);
            }

            @Override
            public void onConnectionChanged(boolean connected) {
                ConnectionCallback.super.onConnectionChanged(connected);
            }

            @Override
            public void onChatStateChanged(BahamChatState newState) {
                ConnectionCallback.super.onChatStateChanged(newState);
            }
        });
    }

    /***
     * Sync the chat server's block list asynchronously
     */
    private void scheduleSync() {
        // Reads the lists on the main thread. The server requests run on the AsyncTask executor.
        runOnUiThread(() -> syncBlockList());
    }

    /***
     * Unblock user with given index
     *
     * @param itemId index of user
     */
    private void blockUser(int itemId, MessageDialog c) {
        // Unblocks on the chat server first. Only when onResult reports true is the app server
        // asked to unblock too, and its reply dialog removes the row.
        progressDialog.show();
        SmackRequests.sendUnblockWithCallback(this, String.valueOf(items.get(itemId).user_id), new ConnectionCallback() {

            @Override
            public void onListReceived(ArrayList<String> result) {
                ConnectionCallback.super.onListReceived(result);
            }

            @Override
            public void onError(Exception e) {
                ConnectionCallback.super.onError(e);
            }

            @Override
            public void onTimeReceived(long i) {
                ConnectionCallback.super.onTimeReceived(i);
            }

            @Override
            public void onComplete() {
                ConnectionCallback.super.onComplete();
            }

            @Override
            public void onConnectionChanged(boolean connected) {
                ConnectionCallback.super.onConnectionChanged(connected);
            }

            @Override
            public void onChatStateChanged(BahamChatState newState) {
                ConnectionCallback.super.onChatStateChanged(newState);
            }

            @Override
            public void onResult(boolean blocked) {
                SmackRequests.refreshRoster();
                // A false result dismisses the progress dialog and shows an error without calling
                // the app server.
                if (blocked) {
                    int i = itemId;
                    // The user id is read from items again when this call is made, so it relies on
                    // the row still being at index i.
                    MainNetwork.UnBlock_For_Chat(BlockUsersActivity.this, s -> onUnblockResponse(i, s), e -> onUnblockError(e), String.valueOf(items.get(i).user_id));

                } else {
                    try {
                        if (!isFinishing()) {
                            runOnUiThread(() -> showUnblockFailed());
                        }
                    } catch (Exception ignored) {
                    }
                }
            }

            private void showUnblockFailed() {
                progressDialog.dismiss();
                mToast.ShowHttpError(BlockUsersActivity.this);
            }

            private void onUnblockResponse(int i, String response) {
                if (isFinishing()) return;
                try {
                    progressDialog.dismiss();
                    // Only the dialog's positive action removes the row from the list and the
                    // adapter.
                    AppHelper.showJsonDialog(BlockUsersActivity.this, response, c -> removeUnblocked(i, c), null);
                } catch (Exception ignored) {
                }
            }

            private void removeUnblocked(int id, MessageDialog dialog) {
                // removeItem ignores an index past the end of the list and shows the empty view
                // once the list is empty.
                removeItem(id);
            }

            private void onUnblockError(VolleyError error) {
                if (isFinishing()) return;
                progressDialog.dismiss();
                mToast.ShowHttpError(BlockUsersActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The roster is refreshed after the base teardown, so any unblocks made here reach it.
        SmackRequests.refreshRoster();
    }
}
