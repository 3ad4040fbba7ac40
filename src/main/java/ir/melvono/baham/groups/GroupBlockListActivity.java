/*
 * Shows a group's blocked members and unblocks one after the user confirms a tap on it. The group
 * id comes from the "GID" extra in onViewsReady, and each later action asks
 * XMPPGroupManager.isXMPPGroup which path to take. Items, adapter, progressDialog and the success
 * and error listeners are inherited from BaseSearchActivity, and this activity registers itself
 * with XMPPGroupManager as its GroupActionListener.
 */
package ir.melvono.baham.groups;

import app.helpers.AppHelper;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import ir.melvono.baham.R;

import ir.melvono.baham.BaseSearchActivity;
import ir.melvono.baham.classes.GroupPacket;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.enums.GroupPacketAction;
import ir.melvono.baham.enums.ToastType;
import app.dialog.MessageDialog;
import ir.melvono.baham.interfaces.GroupActionListener;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.network.XMPPGroupManager;
import ir.melvono.baham.share.AppUtils;

/**
 * Lists blocked members of a group; packet groups load and unblock through XMPPGroupManager, the
 * rest through paged HTTP requests.
 */
public class GroupBlockListActivity extends BaseSearchActivity implements GroupActionListener {

    String groupId = "";

    /**
     * Lets other code feed a failure into the inherited errorListener by wrapping the Throwable in
     * a VolleyError.
     */
    public static void reportError(GroupBlockListActivity activity, Throwable throwable) {
        activity.errorListener.onErrorResponse(new VolleyError(throwable));
    }

    private void showUnblockError(VolleyError error) {
        if (!isFinishing()) {
            progressDialog.dismiss();
            mToast.ShowHttpError(GroupBlockListActivity.this);
        }
    }

    private void unblockMember(int position, MessageDialog dialog) {
        progressDialog.show();
        // The packet path checks position against items and leaves the progress dialog to
        // the packet response.
        if (XMPPGroupManager.isXMPPGroup(this, groupId)) {
            // Guards against a position past the end of the list, as after loadItems has cleared
            // it; the packet addresses the member by user id.
            if (items.size() > position) {
                XMPPGroupManager.SendPacketToRooster(getBaseContext(), new GroupPacket(GroupPacketAction.setAsMember, String.valueOf(items.get(position).user_id)));
            } else {
                progressDialog.dismiss();
                mToast.ShowToast(GroupBlockListActivity.this, ToastType.Alert, 2131886440);
            }
        } else {
            // The same bounds check on the HTTP path; the response reaches onUnblockResponse with
            // the position so that row can be removed.
            if (items.size() > 0 && items.size() > position) {
                MainNetwork.UnBlockUserFromGroup(this,
                        (response) -> onUnblockResponse(position, response),
                        (error) -> showUnblockError(error),
                        groupId, String.valueOf(items.get(position).user_id));
            } else {
                progressDialog.dismiss();
                mToast.ShowToast(GroupBlockListActivity.this, ToastType.Alert, 2131886440);
            }
        }
    }

    private void onUnblockResponse(int position, String response) {
        if (!isFinishing()) {
            try {
                progressDialog.dismiss();
                // The row is removed only when the user confirms the server's dialog; exceptions
                // here are swallowed.
                AppHelper.showJsonDialog(GroupBlockListActivity.this, response, (dialog) -> reloadAfterUnblock(position, dialog), null);
            } catch (Exception e) {

            }
        }
    }

    private void reloadAfterUnblock(int position, MessageDialog dialog) {
        // Drops the row at the position captured when the dialog opened.
        removeItem(position);
    }

    @Override
    public void onItemClicked(RecyclerView r, int pos, View v) {
        MessageDialog dialog = MessageDialog.newInstance();
        dialog.setTitle(getResources().getString(R.string.app_name));
        dialog.setMessage(getResources().getString(2131888006));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(2131886552), (d) -> d.dismiss());
        // The positive button unblocks the tapped row, and the negative one only dismisses the
        // dialog.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(2131886553), (d) -> unblockMember(pos, d));
        dialog.showDialog(getSupportFragmentManager());
    }

    @Override
    protected void onViewsReady() {
        ((TextView) findViewById(R.id.messaging_view)).setText(getString(R.string.blocked_users));
        // The extras must contain GID. Packet groups turn off paging because loadItems requests
        // their whole list with a single BlockList packet.
        groupId = getIntent().getExtras().getString("GID");
        if (XMPPGroupManager.isXMPPGroup(this, groupId)) {
            canLoadMore = false;
        }
        XMPPGroupManager.setGroupActionListener(this);
    }

    @Override
    protected void loadItems(int offset, String fetch) {
        if (XMPPGroupManager.isXMPPGroup(this, groupId)) {
            // Offset and fetch are ignored here; the list is emptied and the full block list is
            // requested again.
            items.clear();
            adapter.notifyDataSetChanged();
            XMPPGroupManager.SendPacketToRooster(getBaseContext(), new GroupPacket(GroupPacketAction.BlockList, groupId));
        } else {
            // Paged request: offset and fetch go to the server, and results reach the inherited
            // successListener and errorListener.
            MainNetwork.GetGroupBlockList(GroupBlockListActivity.this, successListener, errorListener, groupId, offset, fetch);
        }
    }
}
