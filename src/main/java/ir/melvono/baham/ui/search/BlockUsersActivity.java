/*
 * Lists blocked users page by page and lets the user unblock one after confirming. With the FCM
 * chat method the app API handles the unblock. Otherwise the chat server is asked first and, if it
 * replies, the app API too. After every page, onResultsAppended fetches the chat server's block
 * list once, caches it in serverBlockedIds, and syncBlockedUsers reconciles it with the loaded
 * page. A successful unblock removes the row only when the result dialog's action runs.
 */
package ir.melvono.baham.ui.search;

import android.os.AsyncTask;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiService;
import app.api.TextHolder;

import app.chat.ApiServices;

import app.dialog.MessageDialog;

import app.helpers.AnalyticsLogger;
import app.helpers.AppHelper;

import ir.melvono.baham.R;
import ir.melvono.baham.enums.BlockAction;
import ir.melvono.baham.enums.ChatMethod;
import ir.melvono.baham.model.LikerList;
import ir.melvono.baham.model.mToast;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import app.preferences.BadgeUtils;

public class BlockUsersActivity extends BaseSearchActivity {

    /**
     * Holds only the latest page, refilled in toCollection, so the sync compares that page with
     * the server list rather than every loaded row.
     */
    public ArrayList loadedUsers = new ArrayList();
    /**
     * The chat server's block list as id strings. It is null until the first fetch returns and
     * shrinks as the sync unblocks ids.
     */
    public ArrayList serverBlockedIds;

    public BlockUsersActivity() {
    }

    public static void onLoadFailed(BlockUsersActivity activity, Throwable t) {
        activity.handleLoadError(t);
    }

    public static void onBlockFailed(BlockUsersActivity activity, Throwable t) {
        activity.handleBlockError(t);
    }

    /**
     * Action of the result dialog after the FCM unblock reply.
     */
    private void removeAfterUnblock(int position, MessageDialog messageDialog) {
        removeItem(position);
    }

    /**
     * FCM path: the dialog shows the reply text. If showing it throws, the request is logged as
     * failed and the row stays.
     */
    private void handleUnblockResponse(int position, TextHolder responseTextHolder) {
        if (!isFinishing()) {
            try {
                progressDialog.dismiss();
                AppHelper.showJsonResultDialog(this, responseTextHolder.getText(),
                        messageDialog -> removeAfterUnblock(position, messageDialog),
                        null
                );
            } catch (Exception e) {
                AnalyticsLogger.logRequest(responseTextHolder.getSubtitle(),
                        false, responseTextHolder.getText()
                );
            }
        }
    }

    private void handleBlockError(Throwable t) {
        if (!isFinishing()) {
            progressDialog.dismiss();
            mToast.ShowHttpError(this);
        }
    }

    /**
     * Reads the id at position before removeItem shifts the list, then clears the chat's blocked
     * mark and removes the row.
     */
    private void blockAndRemove(int position, MessageDialog messageDialog) {
        AppHelper.markChatUnblocked(String.valueOf(((LikerList) items.get(position)).user_id));
        removeItem(position);
    }

    /**
     * Called after each page once serverBlockedIds is set.
     */
    public final void syncBlockList() {
        // The sync reads the lists on the main thread; the chat server requests run on their own
        // IO scope.
        runOnUiThread(this::syncBlockedUsers);
    }

    /**
     * Copies the list, so removals made during the sync do not change the caller's list.
     */
    public final void onBlockedListLoaded(ArrayList blockedIds) {
        serverBlockedIds = new ArrayList(blockedIds);
        syncBlockList();
    }

    public final void syncBlockedUsers() {
        // Block on the chat server the listed users it does not have yet; with a short,
        // unfiltered list also unblock the server's entries that are no longer listed
        try {
            ArrayList appBlockedIds = new ArrayList();
            for (Iterator iterator = loadedUsers.iterator(); iterator.hasNext(); ) {
                LikerList user = (LikerList) iterator.next();
                appBlockedIds.add(String.valueOf(user.user_id));
            }

            // Example: page ids [1,2,3] and server ids [2,9] leave [1,3], which are sent as "1,3"
            // to be blocked.
            appBlockedIds.removeAll(serverBlockedIds);

            StringBuilder appBlockedBuilder = new StringBuilder();
            for (Iterator iterator = appBlockedIds.iterator(); iterator.hasNext(); ) {
                String userId = (String) iterator.next();
                // Each id gets a leading comma that substring(1) later drops; a length of 1 or
                // less means no id was added.
                appBlockedBuilder.append(",");
                appBlockedBuilder.append(userId);
            }

            if (appBlockedBuilder.length() > 1) {
                ApiServices.Companion.getInstance()
                        .blockContacts(appBlockedBuilder.substring(1), BlockAction.Block)
                        .observe(null, s -> {
                        }, e -> {
                            e.printStackTrace();
                        });
            }

            // Continuing the example with rows [1,2,3], server id 9 is not shown. So 9 is
            // unblocked and serverBlockedIds becomes [2].
            if (loadedUsers.size() < 25 && query.isEmpty()) {
                ArrayList displayedIds = new ArrayList();
                for (int i = 0; i < items.size(); ++i) {
                    displayedIds.add(String.valueOf(((LikerList) items.get(i)).user_id));
                }

                // A copy holds the ids to unblock; only those leave the cached server list.
                ArrayList unblockedIds = new ArrayList(serverBlockedIds);
                unblockedIds.removeAll(displayedIds);
                serverBlockedIds.removeAll(unblockedIds);

                StringBuilder unblockedBuilder = new StringBuilder();
                for (Iterator iterator = unblockedIds.iterator(); iterator.hasNext(); ) {
                    String userId = (String) iterator.next();
                    unblockedBuilder.append(",");
                    unblockedBuilder.append(userId);
                }

                if (unblockedBuilder.length() > 1) {
                    ApiServices.Companion.getInstance()
                            .blockContacts(unblockedBuilder.substring(1), BlockAction.UnBlock)
                            .observe(null, s -> {
                            }, e -> {
                                e.printStackTrace();
                            });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second step of the non-FCM path. It shows the app API's reply, and its action marks the chat
     * unblocked and removes the row.
     */
    public final void handleRemoveResponse(int position, TextHolder responseTextHolder) {
        if (!isFinishing()) {
            try {
                progressDialog.dismiss();
                AppHelper.showJsonResultDialog(this, responseTextHolder.getText(),
                        messageDialog -> blockAndRemove(position, messageDialog),
                        null
                );
            } catch (Exception e) {
                AnalyticsLogger.logRequest(responseTextHolder.getSubtitle(),
                        false, responseTextHolder.getText()
                );
            }
        }
    }

    /**
     * Error handler for the FCM unblock request.
     */
    public final void handleLoadError(Throwable t) {
        if (!isFinishing()) {
            progressDialog.dismiss();
            mToast.ShowHttpError(this);
        }
    }

    /**
     * Reached through runOnUiThread from onUnblockResult.
     */
    public final void showFailure() {
        progressDialog.dismiss();
        mToast.ShowHttpError(this);
    }

    /**
     * A non-null chat server reply counts as success and leads on to the app API unblock; a null
     * reply or an error shows the failure toast. If reading the item throws, the error is printed
     * and the method returns without any other UI change.
     */
    public final void onUnblockResult(int position, Boolean result) {
        try {
            if (result) {
                ApiService.INSTANCE
                        .unblockForChat(String.valueOf(((LikerList) items.get(position)).user_id))
                        .subscribe(this, s -> { handleRemoveResponse(position, ((TextHolder) s)); },
                                t -> { onBlockFailed(BlockUsersActivity.this, t); });
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            if (!isFinishing())
                runOnUiThread(this::showFailure);
        } catch (Exception ignored) {
        }
    }

    public final void unblockUser(int position, MessageDialog messageDialog) {
        // Each path's error or failure handler dismisses this dialog.
        progressDialog.show();
        if (BadgeUtils.getChatMethod() == ChatMethod.FCM) {
            ApiService.INSTANCE
                    .unblockForChat(String.valueOf(((LikerList) items.get(position)).user_id))
                    .subscribe(this,
                            s -> { handleUnblockResponse(position, ((TextHolder) s)); },
                            t -> { onLoadFailed(BlockUsersActivity.this, t); }
                    );
        } else {
            ApiServices.Companion.getInstance()
                    .blockContacts(String.valueOf(((LikerList) items.get(position)).user_id),
                            BlockAction.UnBlock
                    )
                    .observe(null, s -> { onUnblockResult(position, s != null); },
                            e -> { onUnblockResult(position, false); });
        }
    }

    /**
     * Rows open an unblock prompt instead of a profile; only the positive button starts the
     * unblock.
     */
    @Override
    public void onItemClicked(RecyclerView recyclerView, final int position, View v) {
        MessageDialog messageDialog = MessageDialog.newInstance();
        messageDialog.setTitle(getResources().getString(R.string.app_name));
        messageDialog.setMessage(getResources().getString(R.string.areYouSureRemoveblockUser));
        messageDialog.setNegativeButton(getResources().getString(R.string.cancel),
                DialogFragment::dismiss
        );
        messageDialog.setPositiveButton(getResources().getString(R.string.ok),
                messageDialog1 -> unblockUser(position, messageDialog1)
        );
        messageDialog.showDialog(getSupportFragmentManager());
    }

    @Override
    public void onResultsAppended() {
        // The chat server list is fetched once and later pages reuse it. If that fetch fails the
        // field stays null, so the fetch is tried again after the next page.
        if (serverBlockedIds == null) {
            ApiServices.Companion.getInstance()
                    .getBlockList()
                    .observe(this, s -> { onBlockedListLoaded((ArrayList) s); },
                            e -> { e.printStackTrace(); });
            return;
        }

        syncBlockList();
    }

    /**
     * Keeps a copy of the page for syncBlockedUsers before the base adds it to items.
     */
    @Override
    public Collection toCollection(List items) {
        loadedUsers.clear();
        loadedUsers.addAll(items);
        return super.toCollection(items);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setupTitle() {
        title = getString(R.string.BlackList);
    }

    /**
     * Requests a page of the block list with the current search text. The reply takes the shared
     * append path, which then calls onResultsAppended.
     */
    @Override
    public void loadPage(int offset, String query) {
        ApiService.INSTANCE
                .getBlockListForChat(offset, query)
                .subscribe(this, responseListener, errorListener);
    }
}
