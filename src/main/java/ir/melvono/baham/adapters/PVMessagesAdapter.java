/*
 * Turns rows of a private-conversation cursor into DataSet objects for the shared message-list
 * logic of BaseMessagesAdapter, and overrides its selection-highlight and download-registration
 * hooks for private chats. getDataFromCursor maps columns to fields, blanks message texts that are
 * only media placeholders, and replaces null screenshot and extra data with empty strings.
 */
package ir.melvono.baham.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import ir.melvono.baham.ui.conversation.PrivateMessage_Activity;
import ir.melvono.baham.R;
import ir.melvono.baham.classes.DataSet;
import ir.melvono.baham.enums.ConversationParentType;
import app.preferences.SecureSharedData;

import java.util.Arrays;

public class PVMessagesAdapter extends BaseMessagesAdapter {

    /**
     * This initializer runs after the super constructor returns, so ctx is already set. A message
     * text equal to one of these entries counts as a placeholder and is shown empty.
     */
    private String[] mediaTypes = ctx.getResources().getStringArray(R.array.MessageContentTypes);
    private String userId;

    public PVMessagesAdapter(Context context, Cursor c, ConversationParentType conversationParentType) {
        super(context, c, conversationParentType);

        // The peer's ID comes from the launching intent, whose extras must exist and contain
        // userid.
        userId = ctx.getIntent().getExtras().getString("userid");
    }

    @Override
    protected DataSet getDataFromCursor(Cursor cursor) {
        DataSet dataSet = new DataSet();

        dataSet.MessageID = cursor.getString(cursor.getColumnIndex("_id"));
        dataSet.MessageOwnerName = "";
        dataSet.MessageText = cursor.getString(cursor.getColumnIndexOrThrow("MessageText"));

        if (Arrays.asList(mediaTypes).contains(dataSet.MessageText)) {
            dataSet.MessageText = "";
        }

        dataSet.MessageOwnerPic = "";
        dataSet.MessageType = cursor.getInt(cursor.getColumnIndex("mType"));
        dataSet.MessageTime = cursor.getLong(cursor.getColumnIndexOrThrow("MessageTime"));
        dataSet.MessageView = 0;
        dataSet.JokeDeliver = cursor.getInt(cursor.getColumnIndexOrThrow("MessageDeliver"));
        dataSet._Pic = cursor.getString(cursor.getColumnIndexOrThrow("MessagePic"));

        dataSet.FileTitle = cursor.getString(cursor.getColumnIndex("FTitle"));
        dataSet.FileSize = cursor.getLong(cursor.getColumnIndex("FSize"));
        dataSet.FileLength = cursor.getLong(cursor.getColumnIndex("FLenght"));
        dataSet._Sticker = cursor.getString(cursor.getColumnIndex("JokeSticker"));
        // Rows with MessageType 2 carry their own owner ID; any other value is credited to the
        // stored MyID.
        int rcol = cursor.getInt(cursor.getColumnIndex("MessageType"));
        if (rcol == 2) {
            dataSet.MessageOwnerID = cursor.getString(cursor.getColumnIndexOrThrow("MessageOwnerID"));
        } else {
            dataSet.MessageOwnerID = SecureSharedData.getData(ctx, "MyID", "");
        }

        dataSet.Content = cursor.getString(cursor.getColumnIndex("Content"));
        dataSet.Screenshot = cursor.getString(cursor.getColumnIndex("ScreenShot"));
        if (dataSet.Screenshot == null)
            dataSet.Screenshot = "";

        dataSet.Extra_Data = cursor.getString(cursor.getColumnIndex("Extra_Data"));

        if (dataSet.Extra_Data != null) {
            // Removes every @V1 marker; a null value becomes empty, so later code does not need to
            // check for it.
            dataSet.Extra_Data = dataSet.Extra_Data.replace("@V1", "");
        } else {
            dataSet.Extra_Data = "";
        }

        return dataSet;
    }

    @Override
    protected void checkMultiSelect(View view, DataSet dataSet) {
        if (PrivateMessage_Activity.MultiSelect) {
            // Selected IDs are compared as Long values, so getMessageID must parse as a number.
            setBackgroundColor(view, PrivateMessage_Activity.Selected_MessagesID.contains(Long.valueOf(dataSet.getMessageID())));
        } else {
            setBackgroundColor(view, false);
        }
    }

    @Override
    protected void setDownloadInfo(long id, DataSet dataSet) {
        dataSet.setDownloadInfo(ConversationParentType.PV, userId, id);

        // The DataSet is tagged with PV and the peer ID, then kept in the context's
        // DownloadInfoList.
        ctx.DownloadInfoList.add(dataSet);
    }
}
