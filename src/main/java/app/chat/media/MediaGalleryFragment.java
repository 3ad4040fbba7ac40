/*
 * Shows one chat's media (pictures, videos, music or files) in a paged list read from the message
 * content provider, with date header rows between days. A factory method stores the chat kind and
 * content type as arguments; loadArguments copies them into fields, setupViews builds the adapter
 * and layout, and queryMedia reads pages of pageSize rows on a background executor and hands them
 * to applyItems on the UI thread. Broadcast receivers keep the list current: deletions remove rows
 * and rebuild the headers, progress broadcasts update pendingDownloads and redraw rows, and
 * finished downloads reload a message's content path. Taps open a jump-to-message popup, the zoom
 * viewer, the video player or the audio controller, and a long click starts an action mode that
 * deletes the message. Receivers are registered in onViewCreated and onResume and unregistered in
 * onPause and onDestroy.
 */
package app.chat.media;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.esafirm.imagepicker.helper.permission.Permission;

import audio.AttachmentInfo;
import stickyheader.DateDecoration;
import ir.melvono.baham.R;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.enums.BahamChatState;
import ir.melvono.baham.enums.ConversationType;
import ir.melvono.baham.enums.Prefix;
import ir.melvono.baham.enums.ProfileMediaContentType;
import ir.melvono.baham.model.ChatMsgDbResult;
import ir.melvono.baham.model.DataSet;
import ir.melvono.baham.model.Extra_Data;
import ir.melvono.baham.model.MessageDbAction;
import ir.melvono.baham.model.MessageInfo;
import ir.melvono.baham.model.Picture;
import ir.melvono.baham.model.ZoomObject;
import ir.melvono.baham.services.media.AudioController;
import ir.melvono.baham.media.MusicPlayerService;
import ir.melvono.baham.ui.base.ActivityWithFragment;
import ir.melvono.baham.ui.conversation.PrivateMessage_Activity;
import ir.melvono.baham.ui.conversation.group.Group_MSG_Activity;
import ir.melvono.baham.ui.media.VideoPlayer;
import ir.melvono.baham.ui.media.image.ZoomActivity;
import ir.melvono.baham.util.Application;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.util.utils.AppUtils2;

import app.helpers.AppHelper;
import app.helpers.ChatTransfer;
import app.helpers.UserSession;
import app.dialog.MessageDialog;
import chat.send.MessageDbWriter;
import app.permission.PermissionHelper;
import app.permission.RequestPermissionHelper;
import app.mediapicker.VideoPlayerListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import androidx.appcompat.view.ActionMode;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import callbacks.LikerClickListener;
import callbacks.MediaHost;
import callbacks.MediaListCallback;
import app.callback.PermissionCallback;


import kotlin.Unit;

/**
 * The adapter calls back into this fragment through MediaListener and MediaHost for clicks,
 * downloads and playback questions, and the music service reports playback changes through
 * PlaybackListener.
 */
public class MediaGalleryFragment extends Fragment implements MediaAdapter.MediaListener, MediaHost, MusicPlayerService.PlaybackListener {
    /**
     * Static, so it is shared by every instance of this fragment; set on the UI thread by
     * onCallbackReady and cleared by clearCallback and onDestroy, and openZoom hands generated
     * picture lists to it.
     */
    private static MediaListCallback sharedListener;
    private boolean isPrivateMessage;
    private AudioController audioController;
    /**
     * Set by onItemLongClick and read by deleteSelected, which clears it once the delete is
     * submitted.
     */
    private DataSet selectedMessage;
    /**
     * The adapter position of the long-clicked row, counting header rows; refreshAfterDelete
     * removes the row at this position.
     */
    private int selectedIndex;
    /**
     * The long-clicked position minus the header rows above it, as computed by adjustPosition.
     */
    private int adjustedPosition;
    private ActionMode actionMode;
    /**
     * Created in each onResume for ChatTransfer's progress updates and cancelled in onPause.
     */
    private Timer timer;
    private View progressView;
    private TextView emptyView;
    private String chatId;
    private RecyclerView recyclerView;
    private MediaAdapter adapter;
    private String sideUserName;
    private String fallbackName;
    private String channelName;
    private String picUrl;
    private long ownerId;
    private int viewType;
    private String contentType;
    private boolean isDefaultPage;
    /**
     * Rows already read; each query starts at this offset. Example: a first page of 50 rows moves
     * it from 0 to 50, and a following page of 12 rows moves it to 62.
     */
    private int pageOffset = 0;
    private final int pageSize = 50;
    /**
     * True while the bottom progress view is shown; the scroll listener starts no new page while
     * it is set.
     */
    private boolean loading = false;
    /**
     * True only when the last page read came back full (50 rows), which is the one case in which
     * the scroll listener asks for another page.
     */
    private boolean hasMore = false;
    /**
     * Messages whose downloads are in progress; entries are matched by message id string for
     * progress and by download id in downloadReceiver.
     */
    private List<DataSet> pendingDownloads = new ArrayList<>();
    /**
     * openFile sets both to the tapped row; computeAdjustedIndex then lowers adjustedIndex by the
     * header rows at or before lastIndex.
     */
    private int lastIndex,adjustedIndex;
    private View rootView;
    /**
     * Set by loadMore and cleared by the first queryMedia that reaches the result step; a query
     * that finds it already cleared closes its cursor and leaves the list alone.
     */
    private boolean loadRequested = false;
    /**
     * Set by onPageScroll; the next applyItems also sends its page to the zoom listener and then
     * clears it.
     */
    private boolean reloadRequested = false;
    /**
     * Lets a non-default page run its first load on the first onResume only; the default page
     * loads from onCreate instead.
     */
    private boolean initialLoadDone;
    /**
     * Filled by countMedia the first time a picture list is built while it is still below 1.
     */
    private int mediaCount = 0;
    /**
     * Registered only for private chats, in onResume. It removes the listed messages, strips every
     * header row, resets lastDayKey and re-inserts headers so no header is left over a day whose
     * items were all deleted.
     */
    private final BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    String userId = extras.getString("deleteMessage_user_id");
                    if (userId != null && userId.equals(chatId)) {
                        // The ids arrive as one comma-separated string; ids of five characters or
                        // fewer are skipped. Example: "123456,42,7890123" removes 123456 and
                        // 7890123 and ignores 42.
                        String[] ids = extras.getString("deleteMessage_id").split(",");
                        for (String msgId : ids) {
                            if (msgId.length() > 5) {
                                removeMessage(msgId);
                            }
                        }
                        List<DataSet> updated = adapter.getItemList();
                        removeSeparators(updated);
                        // insertDateSeparators compares each item's day with lastDayKey; resetting
                        // it to 0 makes the rebuilt list start with a header, since the first item
                        // would otherwise match the last day seen before.
                        lastDayKey = 0;
                        insertDateSeparators(updated);
                        adapter.setItems(updated);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Used by requestPermission for the WRITE_MEDIA permission; created as a field so it exists
     * from the fragment's construction.
     */
    private final RequestPermissionHelper permissionHandler =
            PermissionHelper.INSTANCE.createFragmentLauncher(this, Permission.WRITE_MEDIA);
    /**
     * Set while a picture list for a tap is being built on a background thread; loadInBackground
     * returns at once while it is set, so two taps do not open two viewers.
     */
    private boolean scanInProgress;
    /**
     * The id of the last row of the most recently read page.
     */
    private String lastMessageId = "0";
    /**
     * A local broadcast on "MESSAGE_ACTION", registered in registerReceivers and unregistered in
     * onDestroy; broadcasts that arrive while the fragment has no activity are dropped.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (getActivity() != null) {
                    handleMessageAction(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * The day key of the last header inserted; 0 matches no real day (keys are year * 1000 + day
     * of year), so the first item loaded gets a header.
     */
    private int lastDayKey = 0;
    /**
     * Registered for DownloadManager.ACTION_DOWNLOAD_COMPLETE in onResume. It works out which
     * download finished and its status, then reloads every pending entry with that download id.
     */
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() == null || getActivity().isFinishing()) return;

            try {
                final long downloadId;
                final int status;

                // With the app's own download manager the broadcast carries the id as a string
                // extra "id" and is taken as a success without further checks.
                if (Public_Data.customDownloadManager) {
                    // A missing or non-numeric id throws NumberFormatException, which the catch
                    // below absorbs.
                    downloadId = Long.parseLong(intent.getStringExtra("id"));
                    status = DownloadManager.STATUS_SUCCESSFUL;
                } else {
                    // With the system DownloadManager the broadcast carries only the id, so the
                    // status is read by querying that id.
                    final DownloadManager manager =
                            (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    final Bundle extras = intent.getExtras();

                    if (extras != null && manager != null) {
                        final DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(extras.getLong(DownloadManager.EXTRA_DOWNLOAD_ID));
                        final Cursor cursor = manager.query(query);

                        if (cursor.moveToFirst()) {
                            status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                            downloadId = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
                        } else {
                            // 0 is none of DownloadManager's status values, so no pending entry is
                            // touched when the query finds no row.
                            status = 0;
                            downloadId = 0;
                        }
                        cursor.close();
                    } else {
                        status = 0;
                        downloadId = 0;
                    }
                }

                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    // retryDownload gets the entry's position in pendingDownloads; it re-reads the
                    // message's content path in the background and then removes that entry and
                    // redraws the row.
                    for (int i = 0; i < pendingDownloads.size(); i++) {
                        final DataSet item = pendingDownloads.get(i);
                        if (item.getDownloadID() == downloadId) {
                            retryDownload(i, item);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // Errors here are ignored.
    public static void ignoreError(Throwable error) {
    }

    /**
     * Arguments for a group or channel page. The content type is stored as the enum's name string
     * and compared the same way later; the channel id becomes chatId and must parse as a long,
     * since setupViews calls Long.parseLong on it.
     */
    public static MediaGalleryFragment newChannelInstance(ProfileMediaContentType contentType, String channelId, String channelName, boolean isDefaultPage, long channelOwnerId, String channelPicUrl) {
        Bundle args = new Bundle();
        args.putBoolean("EXTRA_IS_PRIVATE_MESSAGE", false);
        args.putString("EXTRA_CONTENT_TYPE", String.valueOf(contentType));
        args.putString("EXTRA_CHANNEL_ID", channelId);
        args.putString("EXTRA_CHANNEL_NAME", channelName);
        args.putBoolean("EXTRA_IS_DEFAULT_PAGE", isDefaultPage);
        args.putLong("EXTRA_OWNER_ID",
                channelOwnerId
        );
        args.putString("EXTRA_PIC_URL", channelPicUrl);
        MediaGalleryFragment fragment = new MediaGalleryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Arguments for a private chat page. The chat id is stored under the same key as a channel id
     * and is matched against MessageOwnerID in queryMedia; no channel name or owner id is stored,
     * so loadArguments leaves channelName null and ownerId 0.
     */
    public static MediaGalleryFragment newPrivateInstance(ProfileMediaContentType contentType, String sideUser, String sideUserPic, String chatId, boolean isDefaultPage) {
        Bundle args = new Bundle();
        args.putBoolean("EXTRA_IS_PRIVATE_MESSAGE", true);
        args.putString("EXTRA_CONTENT_TYPE", String.valueOf(contentType));
        args.putString("EXTRA_CHANNEL_ID", chatId);
        args.putBoolean("EXTRA_IS_DEFAULT_PAGE", isDefaultPage);
        args.putString("EXTRA_SIDE_USER", sideUser);
        args.putString("EXTRA_PIC_URL", sideUserPic);
        MediaGalleryFragment fragment = new MediaGalleryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadArguments has to run first because queryMedia reads contentType, chatId and
        // isPrivateMessage.
        loadArguments();
        // Only the default page loads this early; other pages wait for their first onResume.
        if (isDefaultPage) loadMore(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept because setupViews looks up its views from this root.
        rootView = inflater.inflate(R.layout.fragment_media, container, false);
        return rootView;
    }

    /**
     * Clears the static listener, unbinds the audio controller and unregisters both receivers.
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, as
     * happens with downloadReceiver after onPause has already unregistered it, so each step sits
     * in its own try.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (sharedListener != null) sharedListener = null;
            recyclerView.removeAllViews();
            if (audioController != null) audioController.unbind();
            if (getActivity() != null) getActivity().unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (audioController != null) audioController = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (getActivity() != null) LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(messageReceiver);
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Unregisters the receivers registered in onResume, so deletions and finished downloads
        // are handled only while the fragment is in the foreground.
        if (isPrivateMessage && deleteReceiver != null) {
            try {
                getActivity().unregisterReceiver(deleteReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            if (timer != null) {
                // Stops ChatTransfer's progress updates while paused; a cancelled java.util.Timer
                // cannot schedule again, which is why onResume creates a new one.
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (getActivity() != null) getActivity().unregisterReceiver(downloadReceiver);
        } catch (Exception ignored) {
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        try {
            if (getActivity() != null) {
                if (isPrivateMessage)
                    AppUtils2.getAppUtils().registerReceiverCompat(getActivity(), deleteReceiver, new IntentFilter("ir.melvono.baham.action.deleteMessage"));
                AppUtils2.getAppUtils().registerReceiverCompat(getActivity(), downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                // Redraws every row so download progress that changed while paused is shown.
                adapter.notifyDataSetChanged();
                // The controller exists only on the music page; it is rebound here because the
                // fragment's resume can come after another screen used the player.
                if (audioController != null)
                    audioController.bind(getActivity(), this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        timer = new Timer();
        // ChatTransfer gets the fresh timer to drive progress updates until onPause cancels it.
        if (getActivity() != null) ChatTransfer.INSTANCE.startProgressUpdates(getActivity(), timer);
        // Once contentType is set this copies no arguments again and only recomputes viewType.
        loadArguments();
        if (!initialLoadDone && !isDefaultPage) {
            loadMoreInitial();
            initialLoadDone = true;
        }
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are built and receivers registered only once the layout exists, since setupViews
        // looks up views in rootView.
        registerReceivers();
    }

    private void registerReceivers() {
        // setupViews reads contentType and chatId, so the arguments are loaded first.
        loadArguments();
        setupViews();
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(messageReceiver, new IntentFilter("MESSAGE_ACTION"));
            // Registers this fragment with ChatTransfer so transfer events reach it.
            ChatTransfer.INSTANCE.register(this);
        }
    }

    private void setupViews() {
        progressView = rootView.findViewById(R.id.progress_media);
        emptyView = rootView.findViewById(R.id.empty_media_text);
        recyclerView = rootView.findViewById(R.id.recycler_media);
        // Only the music page uses the audio controller; on other pages it stays null and the
        // playback callbacks below return false.
        if (contentType.equals(String.valueOf(ProfileMediaContentType.music))) {
            audioController = rootView.findViewById(R.id.audio_controller);
            audioController.bind(getActivity(), this);
        }
        // Long.parseLong throws for a chatId that is not a number; the sign of the id is passed to
        // the adapter as a flag.
        adapter = new MediaAdapter(getActivity(), contentType,
                Long.parseLong(chatId) < 0, isPrivateMessage);
        adapter.setListener(this);
        // The decoration takes the adapter's selection handler to draw the date headers.
        DateDecoration decoration = new DateDecoration(adapter.getSelectionHandler());
        recyclerView.addItemDecoration(decoration);
        // Pictures and videos use a three-column grid; music and files use a single-column list.
        if (!contentType.equals(String.valueOf(ProfileMediaContentType.music))
                && !contentType.equals(String.valueOf(ProfileMediaContentType.file))) {
            GridLayoutManager glm = new GridLayoutManager(getActivity(), 3);
            glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Example: with items [header, a, b, c, d, header, e] the grid shows the
                    // header alone, then a b c, then d, then the next header alone, then e.
                    int viewType = adapter.getItemViewType(position);
                    // Date headers (view type 10) span the full row
                    return (viewType == 10) ? 3 : 1;
                }
            });
            recyclerView.setLayoutManager(glm);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        recyclerView.setAdapter(adapter);
        // canScrollVertically(1) is false once the list is at its bottom; a new page starts only
        // if no load is showing progress and the last page was full.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int state) {
                super.onScrollStateChanged(rv, state);
                if (!rv.canScrollVertically(1) && !loading && hasMore) {
                    // showProgress sets loading, which onQueryFinished clears through
                    // hideProgress, so scrolling again before the page arrives starts nothing.
                    showProgress();
                    loadMore(true);
                }
            }
        });
    }

    private void loadMoreInitial() {
        loadMore(false);
    }

    private void loadArguments() {
        Bundle args = getArguments();
        // The contentType null check makes this copy the arguments once; later calls only
        // recompute viewType. It relies on arguments from a factory method: defaults are the
        // picture type, chatId "0" and a default page.
        if (args != null && contentType == null) {
            contentType = args.getString("EXTRA_CONTENT_TYPE", String.valueOf(ProfileMediaContentType.picture));
            isPrivateMessage = args.getBoolean("EXTRA_IS_PRIVATE_MESSAGE", false);
            chatId = args.getString("EXTRA_CHANNEL_ID", "0");
            channelName = args.getString("EXTRA_CHANNEL_NAME", null);
            isDefaultPage = args.getBoolean("EXTRA_IS_DEFAULT_PAGE", true);
            sideUserName = args.getString("EXTRA_SIDE_USER", "");
            ownerId = args.getLong("EXTRA_OWNER_ID",0);
            picUrl = args.getString("EXTRA_PIC_URL", null);
        }
        // Picture maps to 120, video to 121 and every other type, music and file included, to 122.
        if (contentType.equals(String.valueOf(ProfileMediaContentType.picture))) viewType = 120;
        else if (contentType.equals(String.valueOf(ProfileMediaContentType.video))) viewType = 121;
        else viewType = 122;
    }

    private void loadMore(boolean first) {
        // The flag is checked and cleared by queryMedia, which runs on the app executor after a
        // 100 ms delay.
        loadRequested = true;
        Application.getExecutor().executeDelayed(this::queryMedia, first ? 100 : 100);
    }

    /**
     * Runs on the executor thread. The first projection entry opens "* FROM ( SELECT _id" and the
     * sort string closes the bracket, so the provider's row select becomes an inner query sorted
     * by order and the appended LIMIT pages the outer query.
     */
    private void queryMedia() {
        if (getActivity() == null) return;
        // Matches messages whose Extra_Data JSON holds "isFile":true; the trailing bracket closes
        // the one opened by " AND (" in the selection.
        String fileFilter = "Extra_Data LIKE '%\"isFile\":true%')";

        Cursor cursor;
        if (isPrivateMessage) {
            String[] projection = new String[]{" * FROM ( SELECT _id", "MessageOwnerID", "MessageText", "MessageTime",
                    "MessageOwnerPic", "MessagePic", "MessageOwnerName", "FSize", "FTitle", "FLenght",
                    "MessageType", "MessageDeliver", "JokeSticker", "JokeOrder", "mType",
                    "Content", "ScreenShot", "Extra_Data", "MRealURl", "StanzaID", "content_uri"};
            // Only messages newer than the cutoff from AppHelper.getCutoffTime are listed.
            String timeThreshold = String.valueOf(getTimeThreshold());
            // Example: on the second page with 50 rows read so far this is " LIMIT 50,50".
            String limit = " LIMIT " + pageOffset + "," + pageSize;
            // Other types match the picture column by file extension; for the picture type the
            // filter becomes "MessagePic LIKE '%.jpg')", whose bracket closes the one opened in
            // the selection.
            String mediaFilter = !contentType.equals(String.valueOf(ProfileMediaContentType.file))
                    ? "MessagePic LIKE '%" + buildMediaFilter("MessagePic") + ")"
                    : fileFilter;

            // Newest messages first, by the message order column.
            String orderClause = "JokeOrder DESC ) ORDER BY JokeOrder DESC " + limit;

            cursor = getActivity().getContentResolver().query(
                    BahamContentProvider.privateMessageUri, projection,
                    "MessageOwnerID=? AND MessageTime>" + timeThreshold + " AND (" + mediaFilter,
                    new String[]{chatId}, orderClause);
        } else {
            // Same query for group messages; the qualified GroupMessage columns select those
            // fields from the group message table by name.
            String[] projection = new String[]{" * FROM ( SELECT _id", "GroupID", "Text", "Pic", "Video", "OwnerID",
                    "OwnerName", "OwnerPic", "isDelivered", "Time", "GSticker",
                    "isreaded", "GmOrder", "ScreenShot", "GroupMessage.FLenght", "GroupMessage.FSize",
                    "GroupMessage.FTitle", "GroupMessage.Extra_Data", "GroupMessage.MRealURl", "GroupMessage.content_uri"};
            String mediaFilter = !contentType.equals(String.valueOf(ProfileMediaContentType.file))
                    ? "Pic LIKE '%" + buildMediaFilter("Pic") + ")"
                    : fileFilter;
            String timeThreshold = String.valueOf(getTimeThreshold());
            String limit = " LIMIT " + pageOffset + "," + pageSize;
            String orderClause = "GmOrder DESC ) ORDER BY GmOrder DESC " + limit;
            cursor = getActivity().getContentResolver().query(
                    BahamContentProvider.groupMsgUri, projection,
                    "GroupID=? AND isreaded > ? AND Time>" + timeThreshold + " AND (" + mediaFilter,
                    new String[]{chatId, "0"}, orderClause);
        }

        // Nothing is applied if the fragment was detached meanwhile or another query already
        // handled the request.
        if (cursor == null || !isAdded() || !loadRequested) {
            if (cursor != null) cursor.close();
            return;
        }

        loadRequested = false;
        // Reset here and set again by the row readers only when a full page came back.
        hasMore = false;

        if (cursor.getCount() != 0) {
            // Rows are read on this thread; only the resulting list is posted to the UI thread.
            List<DataSet> originalList = isPrivateMessage ? readPrivateMessages(cursor) : readGroupMessages(cursor);
            if (getActivity() != null)
                getActivity().runOnUiThread(() -> onItemsLoaded(originalList));
        } else {
            // An empty page ends any pending reload for the zoom listener.
            reloadRequested = false;
            if (getActivity() != null) getActivity().runOnUiThread(this::onEmptyResult);
        }
        cursor.close();

        // Posted after the items or the empty view, so the progress view hides once they are
        // shown.
        if (getActivity() != null) getActivity().runOnUiThread(this::onQueryFinished);
    }

    /**
     * Maps each private-message row to a DataSet, then updates hasMore, lastMessageId and
     * pageOffset. Example: 50 rows give hasMore true and move pageOffset forward by 50.
     */
    private List<DataSet> readPrivateMessages(Cursor cursor) {
        List<DataSet> list = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            DataSet m = new DataSet();
            m.MessageID = cursor.getString(cursor.getColumnIndex("_id"));
            m.MessageOwnerName = cursor.getString(cursor.getColumnIndexOrThrow("MessageOwnerName"));
            m.setMessageText(cursor.getString(cursor.getColumnIndexOrThrow("MessageText")));
            m.MessageOwnerPic = cursor.getString(cursor.getColumnIndexOrThrow("MessageOwnerPic"));
            m.MessageOwnerID = cursor.getString(cursor.getColumnIndexOrThrow("MessageOwnerID"));
            m.setMessageTime(cursor.getLong(cursor.getColumnIndexOrThrow("MessageTime")));
            m.JokeDeliver = cursor.getInt(cursor.getColumnIndexOrThrow("MessageDeliver"));
            m._Pic = cursor.getString(cursor.getColumnIndexOrThrow("MessagePic"));
            m.FileTitle = cursor.getString(cursor.getColumnIndex("FTitle"));
            m.FileSize = cursor.getLong(cursor.getColumnIndex("FSize"));
            m.FileLength = cursor.getLong(cursor.getColumnIndex("FLenght"));
            m.Screenshot = cursor.getString(cursor.getColumnIndex("ScreenShot"));
            m.RealMediaUrl = cursor.getString(cursor.getColumnIndex("MRealURl"));
            m.Extra_Data = cursor.getString(cursor.getColumnIndex("Extra_Data"));
            m.downloadPath = cursor.getString(cursor.getColumnIndex("content_uri"));
            m.setStanzaId(cursor.getString(cursor.getColumnIndex("StanzaID")));
            list.add(m);
            cursor.moveToNext();
        }
        // An empty page leaves lastMessageId as it was.
        if (!list.isEmpty()) {
            hasMore = list.size() >= pageSize;
            lastMessageId = list.get(list.size() - 1).getMessageID();
        }
        addOffset(list.size());
        return list;
    }

    /**
     * Same mapping for group rows, with the group column names and no stanza id.
     */
    private List<DataSet> readGroupMessages(Cursor cursor) {
        List<DataSet> list = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            DataSet m = new DataSet();
            m.MessageID = cursor.getString(cursor.getColumnIndex("_id"));
            m.MessageOwnerName = cursor.getString(cursor.getColumnIndexOrThrow("OwnerName"));
            m.setMessageText(cursor.getString(cursor.getColumnIndexOrThrow("Text")));
            m.MessageOwnerPic = cursor.getString(cursor.getColumnIndexOrThrow("OwnerPic"));
            m.MessageOwnerID = cursor.getString(cursor.getColumnIndexOrThrow("OwnerID"));
            m.setMessageTime(cursor.getLong(cursor.getColumnIndexOrThrow("Time")));
            m.JokeDeliver = cursor.getInt(cursor.getColumnIndexOrThrow("isDelivered"));
            m._Pic = cursor.getString(cursor.getColumnIndexOrThrow("Pic"));
            m.FileTitle = cursor.getString(cursor.getColumnIndex("FTitle"));
            m.FileSize = cursor.getLong(cursor.getColumnIndex("FSize"));
            m.FileLength = cursor.getLong(cursor.getColumnIndex("FLenght"));
            m.Screenshot = cursor.getString(cursor.getColumnIndex("ScreenShot"));
            m.RealMediaUrl = cursor.getString(cursor.getColumnIndex("MRealURl"));
            m.Extra_Data = cursor.getString(cursor.getColumnIndex("Extra_Data"));
            m.downloadPath = cursor.getString(cursor.getColumnIndex("content_uri"));
            list.add(m);
            cursor.moveToNext();
        }
        if (!list.isEmpty()) {
            hasMore = list.size() >= pageSize;
            lastMessageId = list.get(list.size() - 1).getMessageID();
        }
        addOffset(list.size());
        return list;
    }

    private void onItemsLoaded(List<DataSet> items) {
        applyItems(items);
    }

    /**
     * An empty page stops further paging; the empty view shows only if nothing was loaded before,
     * so earlier pages stay visible after a short final page.
     */
    private void onEmptyResult() {
        hasMore = false;
        if (adapter.getItemList().isEmpty()) showEmpty();
    }

    private void onQueryFinished() {
        hideProgress();
    }

    private void applyItems(List<DataSet> items) {
        // Creates the adapter when none exists yet, since the default page's first query starts
        // from onCreate.
        if (adapter == null) {
            adapter = new MediaAdapter(getActivity(), contentType,
                    Long.parseLong(chatId) < 0, isPrivateMessage);
            adapter.setListener(this);
        }
        if (reloadRequested) {
            reloadRequested = false;
            // A copy goes to the zoom listener (generated list) because insertDateSeparators below
            // inserts header rows into items itself.
            loadInBackground(null, new ArrayList<>(items), true);
        }
        if (items.isEmpty() && adapter.getItemList().isEmpty()) {
            showEmpty();
        } else {
            hideEmpty();
            // Headers continue from lastDayKey, so a page whose first item falls on the same day
            // as the last loaded item gets no second header for that day.
            adapter.addItems(insertDateSeparators(items));

        }
    }

    private void addOffset(int size) {
        // Called by each row reader with the rows it read, including 0 for an empty cursor.
        pageOffset += size;
    }

    @Override
    public void requestPermission(Permission p, PermissionCallback callback) {
        // Only WRITE_MEDIA is handled; for any other permission the callback is never called.
        if (p.name().equals(Permission.WRITE_MEDIA.name())) {
            permissionHandler.requestPermissions(granted -> {
                if (callback != null) callback.onResult((Boolean) granted);
                // The launcher takes a Kotlin function, which has to return Unit.
                return Unit.INSTANCE;
            });
        }
    }

    @Override
    public void onItemClick(DataSet item, View view) {
        try {
            // Only music and file rows open a popup; taps on grid rows do nothing here.
            if (getActivity() != null
                    && (contentType.equals(String.valueOf(ProfileMediaContentType.music))
                    || contentType.equals(String.valueOf(ProfileMediaContentType.file)))) {

                PopupMenu bottomSheet = new PopupMenu(getActivity(), view);
                bottomSheet.getMenuInflater().inflate(R.menu.menu_options, bottomSheet.getMenu());
                // Every item of this menu opens the message in its chat.
                bottomSheet.setOnMenuItemClickListener(menuItem -> openMessageFromMenu(item, menuItem));
                // MenuPopupHelper shows the popup's menu with icons, anchored at the end side of
                // the tapped row.
                MenuPopupHelper menuPopupHelper = new MenuPopupHelper(
                        getActivity(),
                        (MenuBuilder) bottomSheet.getMenu(),
                        view
                );
                menuPopupHelper.setForceShowIcon(true);
                menuPopupHelper.setGravity(Gravity.END);
                menuPopupHelper.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean openMessageFromMenu(DataSet item, MenuItem menuItem) {
        // The message time is passed as the order string that openChannel puts in spMessageOrder.
        openChannel(item.getMessageID(), String.valueOf(item.getMessageTime()));
        return true;
    }

    @Override
    public void startDownload(long messageId, int pos) {
        if (getActivity() != null) {
            // Cancels the transfer for this message using the download id recorded in
            // pendingDownloads, then drops the entry and redraws the row.
            ChatTransfer.INSTANCE.cancel(
                    getActivity(), messageId,
                    getDownloadId(messageId)
            );
            removeDownloadEntry(messageId);
            adapter.notifyItemChanged(pos);
        }
    }

    /**
     * Returns 0 when the message has no pending download.
     */
    public long getDownloadId(long messageId) {
        for (DataSet p : pendingDownloads)
            if (p.getMessageID().equals(String.valueOf(messageId)))
                return p.getDownloadID();
        return 0;
    }

    private void removeDownloadEntry(long messageId) {
        for (int i = 0; i < pendingDownloads.size(); i++) {
            DataSet p = pendingDownloads.get(i);
            if (p.getMessageID().equals(String.valueOf(messageId)))
                pendingDownloads.remove(p);
        }
    }

    /**
     * Removes every adapter row with this id; the result is 0 in every case.
     */
    private int removeMessage(String messageId) {
        List<DataSet> itemList = adapter.getItemList();
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).getMessageID().equals(messageId)) {
                adapter.removeItem(i);
            }
        }
        return 0;
    }

    @Override
    public void onNext(AttachmentInfo attach, String id) {
    }

    @Override
    public void onPrevious(AttachmentInfo attach, String id) {
    }

    @Override
    public void onPlay2(String id) {
        // Redraws all rows so play and pause icons follow the player.
        if (isAdded() && adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause2(String id) {
        if (isAdded() && adapter != null) adapter.notifyDataSetChanged();
    }

    public void onPlaybackStateChanged(int state) {
    }

    @Override
    public void onCallbackReady(MediaListCallback listener) {
        // The static listener is set on the UI thread, and only while the fragment is attached.
        if (getActivity() != null && isAdded())
            getActivity().runOnUiThread(() -> sharedListener = listener);
    }

    @Override
    public void clearCallback() {
        sharedListener = null;
    }

    public void onPlayerError(AttachmentInfo error, String msg) {
    }

    @Override
    public void onSeek(String id) {
    }

    @Override
    public void onStop(String id) {
        if (isAdded() && adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Returns false on pages without an audio controller. If the tapped item is the one loaded in
     * the player, toggles play and pause and returns the toggle's result; otherwise starts playing
     * the item and returns true.
     */
    @Override
    public boolean isPlayingItem(String id, DataSet item) {
        if (audioController == null) return false;
        if (audioController.getPlayingMessageId() != null
                && audioController.getPlayingMessageId().equals(item.getMessageID()))
            return audioController.togglePlayback();
        audioController.playMessage(
                buildMessageInfo(id, item)
        );
        return true;
    }

    @Override
    public boolean isDownloaded(String id) {
        // True only while a player session is active and its playing message id equals id.
        if (audioController == null) return false;
        if (audioController.isSessionActive()
                && audioController.getPlayingMessageId() != null)
            return audioController.getPlayingMessageId().equals(id);
        return false;
    }

    /**
     * Packs what the player needs about a message: its chat, order, title, duration and the chat's
     * name and logo.
     */
    private MessageInfo buildMessageInfo(String id, DataSet item) {
        MessageInfo info = new MessageInfo();
        info.setUri(id);
        info.setChatId(chatId);
        info.setMessageID(item.getMessageID());
        if (item.getOrder() != null) info.setMessageOrder(item.getOrder());
        // Falls back from channel name to side user name to ""; private pages have no channel
        // name, so they use the side user name.
        info.setChatName(channelName != null ? channelName : sideUserName != null ? sideUserName : "");
        info.setChatLogo(picUrl != null ? picUrl : "");
        info.setConversationType(isPrivateMessage ? ConversationType.PV : ConversationType.Group);
        Extra_Data data = item.getExtraDataObject();
        boolean recordedAudio = false;
        try {
            // Parsing the extra data may throw; the title then keeps the normal case.
            recordedAudio = data != null && data.getInfo() != null && data.getInfo().isRecordedAudio();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Recorded voice messages show the sender's name as the title; other audio keeps the file
        // title.
        info.setReplaceTitle(recordedAudio ? item.getMessageOwnerName() : "");
        info.setTitle(item.getFileTitle());
        info.setDuration(item.getFileLength());
        return info;
    }

    @Override
    public boolean isDownloading(String id) {
        // A message counts as downloading while it has an entry in pendingDownloads.
        for (DataSet d : pendingDownloads)
            if (d.getMessageID().equals(id)) return true;
        return false;
    }

    @Override
    public void onProgress(String id, long pos, long buff, long duration, long length) {
    }

    @Override
    public void onItemLongClick(DataSet item, int position) {
        this.selectedMessage = item;
        this.selectedIndex = position;
        // Example: rows [header, a, b, header, c] with c long-clicked at 4 gives an adjusted
        // position of 2.
        this.adjustedPosition = adjustPosition(position);
        // The host has to be an AppCompatActivity for this cast.
        actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new ActionCallback());
    }

    private void onMediaClick(Uri uri, String id, String title, boolean isVideo, boolean openInHost, String caption, Long timeStamp) {
        if (getActivity() == null) return;
        // Pauses music that is playing before a video starts.
        if (audioController != null && audioController.isSessionActive())
            audioController.togglePlayback();
        try {
            // A host that is an ActivityWithFragment plays the video itself; otherwise the player
            // activity opens with caption, sender and time extras.
            if (openInHost && requireActivity() instanceof ActivityWithFragment)
                ((ActivityWithFragment) requireActivity()).playVideo(uri);
            else {
                Intent video = VideoPlayer.newIntentWithOrder(
                        getActivity(), true,
                        new VideoPlayer.PlayerEventListener() {
                            @Override
                            public void onPositionSaved(long position) {
                                // the listener's default handling
                                VideoPlayerListener.seekTo(this, position);
                            }

                            @Override
                            public void onRequest(String id, String t) {
                                // A jump request from the player opens the message in its chat.
                                MediaGalleryFragment.this.openChannel(id, t);
                            }
                        },
                        uri, id, title, isVideo
                ).putExtra("video_caption", caption).putExtra("sender", channelName).putExtra("time", timeStamp);
                startActivity(video);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openZoom(boolean isGeneratedList, ArrayList<Picture> picas) {
        if (getActivity() == null || !isAdded()) return;
        // A generated list goes to the shared listener, and is dropped if none is set; otherwise
        // ZoomActivity opens at the tapped picture.
        if (isGeneratedList) {
            if (sharedListener != null) sharedListener.addPictures(picas);
        } else {
            Bundle b = getActivity().getIntent().getExtras();
            // The host activity's "Secure" extra is passed on to the viewer, false when absent.
            boolean secureChat = b != null && b.getBoolean("Secure", false);
            startActivity(ZoomActivity.createIntent(
                    getActivity(),
                    new ZoomObject(picas, computeAdjustedIndex(), Prefix.None, secureChat))
            );
        }
    }

    /**
     * Lowers adjustedIndex by one for each header row at or before lastIndex; it relies on
     * openFile resetting adjustedIndex before each use. Example: tapped row 4 with headers at 0
     * and 3 gives 2.
     */
    private int computeAdjustedIndex() {
        List<DataSet> itemList = adapter.getItemList();
        for (int i = 0; i < itemList.size(); i++) {
            DataSet d = itemList.get(i);
            if (i > lastIndex) break;
            if (d.getMessageID().equals("-100")) {
                adjustedIndex--;
            }
        }
        return adjustedIndex;
    }

    /**
     * Counts header rows at or before position and subtracts them, working on a local copy so no
     * field changes.
     */
    private int adjustPosition(int position) {
        List<DataSet> itemList = adapter.getItemList();
        int index = position;

        for (int i = 0; i < itemList.size(); i++) {
            DataSet d = itemList.get(i);
            if (i > position) break;
            if (d.getMessageID().equals("-100")) {
                index--;
            }
        }
        return index;
    }

    @Override
    public void openChannel(String id, String t) {
        if (getActivity() == null) return;
        // Both chat screens take spMessage and spMessageOrder to jump to the message; private
        // chats are keyed by the other user's id, groups by chat id together with name, logo and
        // owner id.
        if (isPrivateMessage) {
            Intent intent = new Intent(getActivity(), PrivateMessage_Activity.class);
            intent.putExtra("userid", chatId);
            intent.putExtra("User_Name", sideUserName);
            intent.putExtra("ProfilePic", picUrl);
            intent.putExtra("spMessage", id);
            intent.putExtra("spMessageOrder", t);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), Group_MSG_Activity.class);
            intent.putExtra("ID", chatId);
            intent.putExtra("GroupName", channelName);
            intent.putExtra("GroupLogo", picUrl);
            intent.putExtra("OwnerID", ownerId);
            intent.putExtra("public", true);
            intent.putExtra("spMessage", id);
            intent.putExtra("spMessageOrder", t);
            startActivity(intent);
        }
    }

    private void loadInBackground(Cursor cursor, List<DataSet> originalList, boolean isGeneratedList) {
        // Any scan started by a tap blocks later scans until it ends; only tap scans set the flag,
        // so generated lists never block others.
        if (scanInProgress) return;
        if (!isGeneratedList) scanInProgress = true;
        ArrayList<Picture> pictures = new ArrayList<>();
        // Pictures are built on a new thread because a cursor read or a long list would block the
        // UI thread.
        new Thread(() -> readCursorInBackground(cursor, pictures, originalList, isGeneratedList)).start();
    }

    private void readCursorInBackground(Cursor cursor, ArrayList<Picture> pictures, List<DataSet> originalList, boolean isGeneratedList) {
        try {
            if (cursor != null) {
                // Read the pictures from the cursor
                if (isPrivateMessage) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        String id = cursor.getString(cursor.getColumnIndex("_id"));
                        String url = cursor.getString(cursor.getColumnIndex("MessagePic"));
                        String desc = cursor.getString(cursor.getColumnIndex("MessageText"));
                        String directUrl = cursor.getString(cursor.getColumnIndex("MRealURl")) != null
                                ? cursor.getString(cursor.getColumnIndex("MRealURl")) : "";
                        long timestamp = cursor.getLong(cursor.getColumnIndex("MessageTime"));
                        String stanzaId = cursor.getString(cursor.getColumnIndex("StanzaID"));
                        // Messages of type 2 are shown as the side user's; others take
                        // fallbackName, which openFile sets to the current user's name.
                        String account = cursor.getInt(cursor.getColumnIndex("MessageType")) == 2
                                ? sideUserName : fallbackName;
                        pictures.add(new Picture(id, url, directUrl, desc, account, timestamp, stanzaId));
                        cursor.moveToNext();
                    }
                } else {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        String id = cursor.getString(cursor.getColumnIndex("_id"));
                        String url = cursor.getString(cursor.getColumnIndex("Pic"));
                        String desc = cursor.getString(cursor.getColumnIndex("Text"));
                        String directUrl = cursor.getString(cursor.getColumnIndex("MRealURl")) != null
                                ? cursor.getString(cursor.getColumnIndex("MRealURl")) : "";
                        String account = cursor.getString(cursor.getColumnIndex("OwnerName"));
                        long timestamp = cursor.getLong(cursor.getColumnIndex("Time"));
                        pictures.add(new Picture(id, url, directUrl, desc, account, timestamp, null));
                        cursor.moveToNext();
                    }
                }
            } else if (originalList != null && !originalList.isEmpty()) {
                // Otherwise build the pictures from the given messages
                for (DataSet data : originalList) {
                    String id = data.getMessageID();
                    String url = data.get_Pic();
                    String desc = data.getMessageText();
                    String directUrl = data.getRealMediaUrl() != null ? data.getRealMediaUrl() : "";
                    String account = data.getMessageOwnerName();
                    long timestamp = data.getMessageTime();
                    pictures.add(new Picture(id, url, directUrl, desc, account, timestamp, data.getStanzaId()));
                }
            }

            // Counted once, on the first build that finds it below 1.
            if (mediaCount < 1) mediaCount = countMedia();

            if (getActivity() != null && isAdded() && !pictures.isEmpty()) {
                getActivity().runOnUiThread(() -> openZoom(isGeneratedList, pictures));
            }

            // Cleared on success and on failure, so an error does not block later taps.
            scanInProgress = false;

        } catch (Exception e) {
            scanInProgress = false;
            e.printStackTrace();
        }
    }

    /**
     * Counts matching messages with the same chat, cutoff and type filter as queryMedia, with no
     * paging.
     */
    private int countMedia() {
        Cursor c;
        if (isPrivateMessage) {
            String[] projection = new String[]{"_id"};
            String[] selectionArgs = new String[]{chatId};
            String type = buildMediaFilter("MessagePic");
            String timeThreshold = String.valueOf(getTimeThreshold());
            c = getActivity().getContentResolver().query(BahamContentProvider.privateMessageUri, projection,
                    "MessageOwnerID=? AND MessageTime>" + timeThreshold + " AND (MessagePic LIKE '%" + type + ")",
                    selectionArgs, null);
        } else {
            String[] projection = new String[]{"_id"};
            String[] selectionArgs = new String[]{chatId};
            String type = buildMediaFilter("Pic");
            String timeThreshold = String.valueOf(getTimeThreshold());
            c = getActivity().getContentResolver().query(BahamContentProvider.groupMsgUri, projection,
                    "GroupID=? AND Time>" + timeThreshold + " AND (Pic LIKE '%" + type + ")",
                    selectionArgs, null);
        }
        int count = c != null ? c.getCount() : 0;
        if (c != null) c.close();
        return count;
    }

    /**
     * Builds the tail of a LIKE filter; the caller puts "column LIKE '%" in front and ")" after
     * it. Example with a video list of [mp4, mkv] and column Pic: ".mp4' OR Pic LIKE '%.mkv' OR
     * Pic Like '%/video/media/%'", giving "Pic LIKE '%.mp4' OR Pic LIKE '%.mkv' OR Pic Like
     * '%/video/media/%')".
     */
    private String buildMediaFilter(String column) {
        if (!contentType.isEmpty()) {
            if (contentType.equals(String.valueOf(ProfileMediaContentType.video))) {
                // exts[0] is read directly, so the extension list has to hold at least one entry.
                String[] exts = Public_Data.videoExtensions.toArray(new String[0]);
                StringBuilder builder = new StringBuilder();
                builder.append(".").append(exts[0]).append("'");
                for (int i = 0; i < exts.length - 1; i++)
                    builder.append(" OR ").append(column).append(" LIKE '%.").append(exts[i + 1]).append("'");
                // mediaTypeFilter depends only on contentType, so the nested call gives the
                // content-URI pattern for the type, which also matches media stored as MediaStore
                // content URIs.
                builder.append(" OR ").append(column).append(" Like ").append(mediaTypeFilter(mediaTypeFilter(column)));
                return builder.toString();
            } else if (contentType.equals(String.valueOf(ProfileMediaContentType.music))) {
                String[] exts = Public_Data.audioExtensions.toArray(new String[0]);
                StringBuilder builder = new StringBuilder();
                builder.append(".").append(exts[0]).append("'");
                for (int i = 0; i < exts.length - 1; i++)
                    builder.append(" OR ").append(column).append(" LIKE '%.").append(exts[i + 1]).append("'");
                builder.append(" OR ").append(column).append(" Like ").append(mediaTypeFilter(mediaTypeFilter(column)));
                return builder.toString();
            } else if (contentType.equals(String.valueOf(ProfileMediaContentType.picture)))
                return ".jpg'";
        }
        // File type and empty content type give "".
        return "";
    }

    /**
     * Returns a quoted LIKE pattern for the MediaStore content-URI path of the current type; its
     * argument has no effect.
     */
    private String mediaTypeFilter(String col) {
        if (contentType.isEmpty()) return "";
        else if (contentType.equals(String.valueOf(ProfileMediaContentType.video)))
            return "'%/video/media/%'";
        else if (contentType.equals(String.valueOf(ProfileMediaContentType.music)))
            return "'%/audio/media/%'";
        else if (contentType.equals(String.valueOf(ProfileMediaContentType.picture)))
            return "'%/images/media/%'";
        return "";
    }

    private void handleMessageAction(Intent intent) {
        Bundle extras = intent.getExtras();
        // Only the DownloadProgress action is handled; other actions are ignored.
        BahamChatState action = (BahamChatState) intent.getSerializableExtra("Action");
        if (extras != null) {
            if (action.equals(BahamChatState.DownloadProgress)) handleDownloadProgress(extras);
        }
    }

    /**
     * Handles one progress broadcast: ids of 0 for both clear all pending downloads, progress of 0
     * or more updates or adds an entry, and negative progress drops the message's entry.
     */
    private void handleDownloadProgress(Bundle bundle) {
        int progress = bundle.getInt("Value");
        long messageId = bundle.getLong("id");
        long downloadId = bundle.getLong("dlid");

        if (messageId == 0 && downloadId == 0) {
            if (pendingDownloads.size() > 0) {
                try {
                    // With no ids in the broadcast the first pending message's row is the one
                    // redrawn before the list is cleared.
                    long messageID = Long.valueOf(pendingDownloads.get(0).getMessageID());
                    pendingDownloads.clear();
                    notifyItemChanged(messageID, progress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (progress >= 0) {
            // Example: message 5001 at 40 percent with no entry is looked up and added with 40; a
            // later 70 finds the entry, updates it and returns after redrawing.
            for (int i = 0; i < pendingDownloads.size(); i++) {
                if (Long.valueOf(pendingDownloads.get(i).getMessageID()).equals(messageId)) {
                    pendingDownloads.get(i).setDownloadPercent(progress);
                    notifyItemChanged(messageId, progress);
                    return;
                }
            }
            // A message not in the loaded list is not tracked.
            DataSet ds = findMessage(messageId);
            if (ds != null) {
                ds.setDownloadInfo(ConversationType.none, String.valueOf(messageId), downloadId);
                ds.setDownloadPercent(progress);
                pendingDownloads.add(ds);
            }
        } else
            removeDownloadEntry(messageId);
        // Also redraws after a new entry is added or one is removed.
        notifyItemChanged(messageId, progress);
    }

    /**
     * Linear search of the adapter's items by id string; null when the message is not loaded.
     */
    private DataSet findMessage(long messageId) {
        for (int i = 0; i < adapter.getItemList().size(); i++)
            if (((DataSet) adapter.getItemList().get(i)).getMessageID()
                    .equals(String.valueOf(messageId)))
                return (DataSet) adapter.getItemList().get(i);
        return null;
    }

    private void notifyItemChanged(long messageId, Integer progress) {
        // While downloads are pending only the message's row is redrawn, with the progress as
        // payload; otherwise every row is redrawn.
        if (!pendingDownloads.isEmpty()) {
            adapter.notifyItemChanged(indexOfMessage(messageId), progress);
        } else adapter.notifyDataSetChanged();
    }

    /**
     * Returns 0 for an id not in the list, so such a redraw lands on the first row.
     */
    private int indexOfMessage(long messageId) {
        List<DataSet> list = adapter.getItemList();
        for (int i = 0; i < list.size(); i++)
            if (list.get(i).getMessageID().equals(String.valueOf(messageId)))
                return i;
        return 0;
    }

    /**
     * Deletes the long-clicked message through MessageDbWriter; on success refreshAfterDelete
     * removes its row, and errors are ignored. It needs a prior long click, since selectedMessage
     * supplies the ids.
     */
    public void deleteSelected() {
        try {
            MessageDbAction.Delete action =
                    new MessageDbAction.Delete(
                            false,
                            isPrivateMessage ? ConversationType.PV : ConversationType.Group,
                            Long.parseLong(chatId),
                            false,
                            Long.valueOf(selectedMessage.getMessageID()),
                            selectedMessage.getStanzaId(),
                            selectedMessage,
                            false
                    );

            MessageDbWriter.perform(action).subscribe(null,
                    o -> refreshAfterDelete((ChatMsgDbResult) o),
                    throwable -> {
                    });
            // Cleared right after subscribing, without waiting for the delete to finish.
            selectedMessage = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes header rows from the given list in place and returns that same list.
     */
    private List<DataSet> removeSeparators(List<DataSet> itemList) {
        for (int i = 0; i < itemList.size(); i++)
            if (itemList.get(i).getMessageID().equals("-100"))
                itemList.remove(itemList.get(i));
        return itemList;
    }

    /**
     * pdIndex must still point at the same pendingDownloads entry as when the download finished.
     */
    private void removeDownloaded(int ind, int index, List<DataSet> list) {
        try {
            pendingDownloads.remove(ind);
            adapter.notifyItemChanged(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the executor. Reads content_uri for all messages of the chunk in one query and
     * stores each non-empty value in the matching message's downloadPath, then reports the chunk
     * to cb on the UI thread if still attached.
     */
    private void queryContentUris(List<DataSet> chunk, LikerClickListener cb) {
        Uri uri = isPrivateMessage
                ? BahamContentProvider.privateMessageUri
                : BahamContentProvider.groupMsgUri;

        Cursor c = null;
        try {
            // Example: a chunk with ids 10 and 12 gives the condition "_id in (10,12)".
            StringBuilder ids = new StringBuilder();
            for (DataSet m : chunk) {
                if (ids.length() > 0) ids.append(",");
                ids.append(m.getMessageID());
            }

            c = getActivity().getContentResolver().query(uri,
                    new String[]{"_id", "content_uri"},
                    "_id in (" + ids + ") AND (content_uri IS NOT NULL AND content_uri != '' )",
                    new String[]{}, null);

            if (c.moveToFirst()) {
                do {
                    String id = c.getString(c.getColumnIndexOrThrow("_id"));
                    String contentUri = c.getString(c.getColumnIndexOrThrow("content_uri"));
                    // Stops at the first message with this id.
                    for (DataSet m : chunk) {
                        if (m.getMessageID().equals(id)) {
                            m.downloadPath = contentUri;
                            break;
                        }
                    }
                } while (c.moveToNext());
            }

            if (isAdded()) {
                AppUtils2.getInstance().runOnUiThread(() -> {
                    cb.onLoaded(chunk);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) c.close();
        }
    }

    private void hideProgress() {
        // The flag and the view change together, so the scroll listener sees loading exactly while
        // progress is shown.
        loading = false;
        if (progressView != null) progressView.setVisibility(View.GONE);
    }

    private void showProgress() {
        loading = true;
        if (progressView != null) progressView.setVisibility(View.VISIBLE);
    }

    private void showEmpty() {
        // Does nothing before setupViews has found the view.
        if (emptyView == null) return;
        if (emptyView.getVisibility() != View.VISIBLE) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmpty() {
        if (emptyView == null) return;
        if (emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }
    }

    private long getTimeThreshold() {
        // requireActivity throws IllegalStateException when detached; queryMedia returns early
        // without an activity before reaching this.
        return AppHelper.getCutoffTime(requireActivity());
    }

    private void refreshAfterDelete(ChatMsgDbResult o) {
        if (isAdded()) {
            // Removes the row at the position stored by the long click.
            adapter.removeItem(selectedIndex);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getDownloadPercent(long messageId) {
        // Returns 0 for a message with no pending download.
        for (DataSet p : pendingDownloads)
            if (p.getMessageID().equals(String.valueOf(messageId)))
                return p.getDownloadPercent();
        return 0;
    }

    @Override
    public void onDownloadStarted(long downloadId, DataSet item) {
        // The entry gets the chat id and download id so downloadReceiver can match it, and
        // ChatTransfer is told the download started at 0 progress.
        pendingDownloads.add(item);
        item.setDownloadInfo(ConversationType.none, chatId, downloadId);
        ChatTransfer.INSTANCE.updateProgress(Long.parseLong(item.getMessageID()),
                downloadId, 0.0F, true);
    }

    @Override
    public Activity getRunnable() {
        // May be null when the fragment is detached.
        return getActivity();
    }

    @Override
    public void onPageScroll(int syncType, long messageId) {
        // The next page is also sent to the zoom listener; the scroll type and message id are not
        // used.
        reloadRequested = true;
        loadMore(true);
    }

    @Override
    public void openFile(File f, DataSet m, int index) {
        // Pictures from messages marked as not the side user's are labelled with the current
        // user's name.
        fallbackName = UserSession.getUserName();
        lastIndex = index;
        // Both start at the tapped row; computeAdjustedIndex then subtracts the headers above it.
        adjustedIndex = index;
        if (adapter != null && !adapter.getItemList().isEmpty()) {
            // Works on a copy so the adapter's own list keeps its header rows.
            List<DataSet> originalList = removeSeparators(new ArrayList<>(adapter.getItemList()));
            loadInBackground(null, originalList, false);
        }
    }

    @Override
    public void openMedia(Uri uri, String id, String title, boolean isVideo, boolean openInHost, String caption, Long time) {
        onMediaClick(uri, id, title, isVideo, openInHost, caption, time);
    }

    /**
     * Runs when a download completes: re-reads the message's content path in the background, then
     * removes the pending entry at pdIndex and redraws the row. If any step throws, the entry is
     * dropped and every row redrawn.
     */
    public void retryDownload(int pdIndex, DataSet message) {
        try {
            long messageID = Long.parseLong(message.getMessageID());
            int index = indexOfMessage(messageID);
            DataSet dataSet = (DataSet) adapter.getItemList().get(index);
            List<DataSet> list = new ArrayList<>();
            list.add(dataSet);
            loadContentPaths(list, l -> {
                removeDownloaded(pdIndex, index, (List<DataSet>) l);
            });
        } catch (Exception e) {
            pendingDownloads.remove(pdIndex);
            adapter.notifyDataSetChanged();
        }
    }

    /** The local calendar day of a time in seconds, as year * 1000 + day of year. */
    private static int dayNumber(long seconds) {
        // Calendar uses the device's default time zone, so headers change at local midnight;
        // example: the 33rd day of year Y gives Y * 1000 + 33.
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(seconds * 1000L);
        return calendar.get(java.util.Calendar.YEAR) * 1000 + calendar.get(java.util.Calendar.DAY_OF_YEAR);
    }

    // Inserts a date header row (message id "-100") wherever the day changes
    private List<DataSet> insertDateSeparators(List<DataSet> items) {
        // Inserting at i moves the current item to i + 1; the next pass sees that item, whose day
        // now equals lastDayKey, so it gets one header. Example: items on days A, A, B become
        // [header A, A, A, header B, B].
        for (int i = 0; i < items.size(); i++) {
            // Message times are in milliseconds and dayNumber takes seconds.
            int day = dayNumber(items.get(i).getMessageTime() / 1000);
            if (lastDayKey != day) {
                lastDayKey = day;
                DataSet date = new DataSet();
                date.MessageID = "-100";
                // The header gets its item's time so the row can show that day's date.
                date.setMessageTime(items.get(i).getMessageTime());
                items.add(i, date);
            }
        }
        return items;
    }

    private void loadContentPaths(List<DataSet> chunk, LikerClickListener cb) {
        // The content query runs on the app executor; cb receives the updated chunk on the UI
        // thread.
        Application.getExecutor().execute(() -> queryContentUris(chunk, cb));
    }

    private class ActionCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Fills the action bar with the message options menu.
            getActivity().getMenuInflater().inflate(R.menu.menu_message_options, menu);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Every item of this menu asks to confirm a delete.
            MessageDialog m = MessageDialog.newInstance();
            m.setMessage(getResources().getString(R.string.delete_this_message));
            m.setTitle(getResources().getString(R.string.delete));
            m.setPositiveButton(getString(R.string.delete), this::onConfirmDelete);
            m.setNegativeButton(getString(R.string.cancel), this::onCancelDelete);
            m.showDialog(getActivity().getSupportFragmentManager());
            return true;
        }

        private void onConfirmDelete(MessageDialog b) {
            // Deletes first and then closes the action mode, whatever the delete's result.
            deleteSelected();
            actionMode.finish();
        }

        private void onCancelDelete(MessageDialog b) {
            actionMode.finish();
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the action mode the menu was not changed.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }
    }
}
