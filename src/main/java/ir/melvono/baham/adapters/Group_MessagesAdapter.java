package ir.melvono.baham.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import com.android.volley.VolleyError;

import ir.melvono.baham.ui.profile.newProfile.ProfileActivity;
import ir.melvono.baham.R;
import ir.melvono.baham.classes.DataSet;
import ir.melvono.baham.classes.GroupPacket;
import ir.melvono.baham.enums.ConversationParentType;
import ir.melvono.baham.enums.GroupPacketAction;
import ir.melvono.baham.ui.conversation.group.Group_MSG_Activity;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.network.XMPPConfig;
import ir.melvono.baham.network.XMPPGroupManager;
import ir.melvono.baham.share.Public_Function;

/**
 * Message list for a group conversation. Profile taps can open a moderation popup when the viewer
 * manages the group.
 */
public class Group_MessagesAdapter extends BaseMessagesAdapter {

    private String groupId;
    private boolean hasManagePermission;

    public Group_MessagesAdapter(Context ctx, Cursor c, ConversationParentType parentType, String groupId, boolean HasManagePermission) {
        super(ctx, c, parentType);
        this.groupId = groupId;
        this.hasManagePermission = HasManagePermission;
    }


    @Override
    protected DataSet getDataFromCursor(Cursor cursor) {
        DataSet Massages = new DataSet();
        Massages.MessageID = cursor.getString(cursor.getColumnIndex("_id"));
        Massages.MessageOwnerName = cursor.getString(cursor.getColumnIndexOrThrow("OwnerName"));
        Massages.MessageText = cursor.getString(cursor.getColumnIndexOrThrow("Text"));
        Massages.MessageOwnerPic = cursor.getString(cursor.getColumnIndexOrThrow("OwnerPic"));
        Massages.MessageOwnerID = cursor.getString(cursor.getColumnIndexOrThrow("OwnerID"));
        Massages.MessageTime = cursor.getLong(cursor.getColumnIndexOrThrow("Time"));
        // Group messages always report MessageView as 0.
        Massages.MessageView = 0;
        Massages.JokeDeliver = cursor.getInt((cursor.getColumnIndexOrThrow("isDelivered")));
        Massages._Pic = cursor.getString(cursor.getColumnIndexOrThrow("Pic"));
        Massages.FileTitle = cursor.getString(cursor.getColumnIndex("FTitle"));
        Massages.FileSize = cursor.getLong(cursor.getColumnIndex("FSize"));
        Massages.FileLength = cursor.getLong(cursor.getColumnIndex("FLenght"));
        Massages._Sticker = cursor.getString(cursor.getColumnIndex("GSticker"));
        Massages.Screenshot = cursor.getString(cursor.getColumnIndex("ScreenShot"));
        if (Massages.Screenshot==null)
            Massages.Screenshot = "";
        String MessageEX = cursor.getString(cursor.getColumnIndex("Extra_Data"));
        if (MessageEX != null) {
            // The "@V1" marker is stripped so that Extra_Data holds only the payload. A null value
            // becomes an empty string.
            MessageEX=MessageEX.replace("@V1","");
        }
        else
            MessageEX="";
        Massages.Extra_Data = MessageEX;
        return Massages;
    }
    @Override
    protected void checkMultiSelect(View convertView,DataSet message) {
        if (Group_MSG_Activity.MultiSelect) {
            // The message ID must parse as a long, because the selection set holds Long values.
            setBackgroundColor(convertView,Group_MSG_Activity.Selected_MessagesID.contains(Long.valueOf(message.getMessageID())));
        } else
            setBackgroundColor(convertView,false);
    }
    @Override
    protected void ShowUserProfilePicPopup(String senderID, String senderName, View view) {
        boolean show = true;
        // Managers get a block/profile popup, but not for themselves or other managers. Everyone
        // else goes straight to the profile.
        if (hasManagePermission || ((Group_MSG_Activity) ctx).isManager) {
            // Integer.valueOf throws if senderID is not numeric. The comparison is between an int
            // and the unboxed value.
            boolean myProfile = ((Group_MSG_Activity) ctx).OwnerID == Integer.valueOf(senderID);
            boolean adminProfile = false;
            if (((Group_MSG_Activity) ctx).Managers != null) {
                for (String i : ((Group_MSG_Activity) ctx).Managers) {
                    if (i.equals(senderID)) {
                        adminProfile = true;
                        break;
                    }
                }
            }

            if (!adminProfile && !myProfile) {
                show = false;
                PopupMenu popup = new PopupMenu(ctx, view);
                // The dialog is created once per popup and shared by every action taken from it.
                ProgressDialog pd = Public_Function.DefinePD(ctx);
                popup.getMenuInflater().inflate(R.menu.group_profile_popup, popup.getMenu());
                popup.setOnMenuItemClickListener(menuItem -> handleMenuItem(pd, senderID, senderName, menuItem));
                popup.show();
            }
        }

        if (show) {
            Intent intent = new Intent(ctx, ProfileActivity.class);
            intent.putExtra("userid", senderID);
            intent.putExtra("User_Name", senderName);
            ctx.startActivity(intent);
        }
    }

    private boolean handleMenuItem(ProgressDialog pd, String senderID, String senderName, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.BlockUser:
                final AlertDialog alertDialog = new AlertDialog.Builder(ctx).create();
                alertDialog.setMessage(ctx.getString(R.string.AreYouWantLeftThis));
                alertDialog.setCancelable(true);
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, ctx.getString(R.string.yes), (dialog, which) -> blockUser(pd, senderID, dialog, which));
                // The negative button only dismisses the dialog.
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, ctx.getString(R.string.no), Group_MessagesAdapter::cancelVideoDialog);
                alertDialog.show();
                break;
            case R.id.ShowProfile:
                Intent i = new Intent(ctx, ProfileActivity.class);
                i.putExtra("userid", senderID);
                i.putExtra("User_Name", senderName);
                ctx.startActivity(i);
                break;
        }
        return true;
    }

    private void blockUser(ProgressDialog pd, String senderID, DialogInterface dialog, int which) {
        pd.show();
        // XMPP groups send a block packet addressed to the sender ID with the server address
        // appended. The progress dialog is dismissed at once, with no network wait. Other groups
        // call the server and dismiss on either result.
        if (XMPPGroupManager.isXMPPGroup(ctx, groupId)) {
            pd.dismiss();
            XMPPGroupManager.SendPacketToRooster(ctx,
                    new GroupPacket(GroupPacketAction.BlockUser, senderID + XMPPConfig.XMPPServerAddress));
        } else {
            MainNetwork.LeftFromGroup(ctx, result -> dismissOnSuccess(pd, result),
                    error -> dismissOnError(pd, error), groupId, senderID);
        }
    }

    private static void dismissOnSuccess(ProgressDialog pd, String result) {
        pd.dismiss();
    }

    private static void dismissOnError(ProgressDialog pd, VolleyError error) {
        pd.dismiss();
    }

    private static void cancelVideoDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    protected void setDownloadInfo(long id, DataSet message) {
        message.setDownloadInfo(ConversationParentType.Group, groupId, id);
        // The message is queued in the context's download list, tagged with this group so the
        // download can be matched back to it.
        ctx.DownloadInfoList.add(message);
    }
}
