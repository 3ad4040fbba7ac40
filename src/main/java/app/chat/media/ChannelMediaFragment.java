/*
 * Shows one channel's media of a single content type as a paged list: a three-column grid for most
 * types, or a vertical list for music and file. Pages of 50 come from ApiService. Local file paths
 * are then filled in on a background executor, either from files on disk or from the messages
 * content provider. The results go to the adapter with a date separator row inserted before each
 * new day. In-progress downloads are kept in the downloads list, which local "MESSAGE_ACTION"
 * broadcasts and DownloadManager completion broadcasts keep current, and the adapter reads
 * progress back through getProgress and isDownloading. readArguments must run before setupViews
 * and any page load, because contentType, channelId and isSupervisor drive both.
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.mediapicker.VideoPlayerListener;

import com.esafirm.imagepicker.helper.permission.Permission;

import audio.AttachmentInfo;
import stickyheader.DateDecoration;

import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.enums.BahamChatState;
import ir.melvono.baham.enums.ConversationType;
import ir.melvono.baham.enums.Prefix;
import ir.melvono.baham.enums.ProfileMediaContentType;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.model.DownloadInfo;
import ir.melvono.baham.model.Extra_Data;
import ir.melvono.baham.model.GroupMessages;
import ir.melvono.baham.model.MessageInfo;
import ir.melvono.baham.model.Picture;
import ir.melvono.baham.model.ZoomObject;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.services.media.AudioController;
import ir.melvono.baham.media.MusicPlayerService;
import ir.melvono.baham.ui.conversation.channel.Channel_MSG_Activity;
import ir.melvono.baham.ui.media.VideoPlayer;
import ir.melvono.baham.ui.media.image.ZoomActivity;
import ir.melvono.baham.util.Application;
import ir.melvono.baham.util.Public_Data;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import kotlin.Unit;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import callbacks.LikerClickListener;
import callbacks.MediaHost;
import callbacks.MediaListCallback;
import app.callback.PermissionCallback;

import app.permission.PermissionHelper;
import app.permission.RequestPermissionHelper;


import app.helpers.ChatTransfer;

import app.api.ApiService;
import app.api.TextHolder;

/**
 * Acts as the adapter's callback, as a MediaHost whose static callback receives extra picture
 * pages, and as the music player listener, so one instance answers all three.
 */
public class ChannelMediaFragment extends Fragment implements MediaAdapter.Callback, MediaHost, MusicPlayerService.PlaybackListener {


    /**
     * Set by showLoading and cleared by hideLoading; while true, the scroll listener starts no
     * further page request.
     */
    public boolean isLoading = false;
    /**
     * True only when the last page loaded into the adapter held exactly 50 items; the scroll
     * listener loads more only while this is set.
     */
    public boolean hasNextPage = false;
    /**
     * Offset sent to the server as a string. It grows by 50 after every page loaded into the
     * adapter, whether or not that page was full, so it runs 0, 50, 100 and so on.
     */
    public int pageOffset = 0;
    /**
     * selectedIndex is the adapter position of the opened item; zoomPosition starts equal to it
     * and loses one for each separator row at or before it.
     */
    public int selectedIndex, zoomPosition;
    /**
     * Raw list holding DownloadInfo entries, searched linearly by message id; an entry's presence
     * is what isDownloading reports.
     */
    public List downloads = new ArrayList<>();
    /**
     * Created in onResume and handed to ChatTransfer.startProgressUpdates; onPause cancels it and
     * sets it to null.
     */
    public Timer timer = null;
    /**
     * String form of a ProfileMediaContentType, compared with String.valueOf of the enum values;
     * readArguments also treats null here as "arguments not read yet".
     */
    public String contentType;
    public String channelId;
    public String channelName;
    /**
     * isDefaultPage decides whether the first page loads in onCreate (true) or on the first
     * onResume (false); isSupervisor picks both the page handler and the path lookup strategy.
     */
    public boolean isDefaultPage, isMember = false, isSupervisor = false;
    public long ownerId;
    public String picUrl;
    public MediaAdapter adapter;
    public RecyclerView recyclerView;
    public View loadingView;
    public TextView emptyText;
    /**
     * Present only for the music content type, where setupViews takes it from the layout; for
     * other types it stays null and the audio methods return early.
     */
    public AudioController audioController;
    /**
     * Built during field initialisation, so the launcher exists as soon as the fragment object
     * does, before any lifecycle callback runs.
     */
    public RequestPermissionHelper writePermissionRequest = PermissionHelper.INSTANCE.createFragmentLauncher(this, Permission.WRITE_MEDIA);

    public View rootView;
    /**
     * Read from its own argument key and passed on to loadPageRouted, which chooses its loader
     * from isSupervisor.
     */
    public boolean restrictedPage;

    /**
     * Packs every parameter into argument keys that readArguments reads back later. contentType is
     * stored as its String.valueOf text, which is the form setupViews compares against.
     */
    public static ChannelMediaFragment newInstance(ProfileMediaContentType contentType, String channelId, String channelName,
            boolean isDefaultPage, long ownerId, String picUrl, boolean isMember, boolean restrictedPage, boolean isSupervisor) {
        Bundle args = new Bundle();
        args.putString("EXTRA_CONTENT_TYPE", String.valueOf(contentType));
        args.putString("EXTRA_CHANNEL_ID", channelId);
        args.putString("EXTRA_CHANNEL_NAME", channelName);
        args.putBoolean("EXTRA_IS_DEFAULT_PAGE", isDefaultPage);
        args.putLong("EXTRA_OWNER_ID", ownerId);
        // the restricted flag has its own key
        args.putBoolean("EXTRA_RESTRICTED_PAGE", restrictedPage);
        args.putString("EXTRA_PIC_URL", picUrl);
        args.putBoolean("EXTRA_SUPERVISOR", isSupervisor);
        args.putBoolean("EXTRA_IS_MEMBER", isMember);
        ChannelMediaFragment fragment = new ChannelMediaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the zoom screen's page receiver on the UI thread, but only while attached. The field
     * is static, so the most recent assignment from any instance is the one that wins.
     */
    @Override
    public void onCallbackReady(MediaListCallback cb) {
        if (getActivity() == null || !isAdded()) return;
        getActivity().runOnUiThread(() -> callback = cb);
    }

    /**
     * Clearing the static field stops onPageScroll results from being delivered and makes the page
     * handlers treat later pages as ordinary pages.
     */
    @Override
    public void clearCallback() {
        callback = null;
    }

    /**
     * Registered through LocalBroadcastManager for "MESSAGE_ACTION" in registerReceivers. Intents
     * that arrive while detached are ignored, and exceptions are printed rather than propagated.
     */
    public BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try
            {
                if(getActivity()!=null) {
                    handleMessageAction(intent);
                }
            }catch (Exception e){e.printStackTrace();}
        }
    };
    /**
     * Day number of the last separator inserted, kept across pages. If a new page's first item
     * falls on the same day as the previous page's last item, it therefore gets no second
     * separator.
     */
    public int lastDay = 0;
    /**
     * Handles two download sources and only acts on success. On a success, every tracked entry
     * with the finished download id is passed to retryDownload, so its local path is looked up
     * again.
     */
    public BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() == null || getActivity().isFinishing()) return;
            try {
                long downloadedId = 0;
                final int status;
                // The custom manager sends its id as a string extra and is always treated as
                // successful.
                if (Public_Data.customDownloadManager) {
                    downloadedId = Long.parseLong(intent.getStringExtra("id"));
                    status = DownloadManager.STATUS_SUCCESSFUL;
                } else {
                    DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    Bundle extras = intent.getExtras();
                    int s = 0;
                    long did = 0;
                    // Without extras or a DownloadManager, status stays 0, which is not
                    // STATUS_SUCCESSFUL, so nothing is updated; the same holds when the query
                    // finds no row.
                    if (extras != null && downloadManager != null) {
                        DownloadManager.Query q = new DownloadManager.Query();
                        q.setFilterById(extras.getLong(downloadManager.EXTRA_DOWNLOAD_ID));
                        Cursor c = downloadManager.query(q);
                        if (c.moveToFirst()) {
                            s = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                            did = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
                        }
                        c.close();
                    }
                    status = s;
                    downloadedId = did;
                }

                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    for (int i = 0; i < downloads.size(); i++) {
                        DownloadInfo downloadInfo = (DownloadInfo) downloads.get(i);
                        if (downloadInfo.getDownloadId() == downloadedId) {
                            retryDownload(i, downloadInfo);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Ensures the first-page load in onResume happens once, so returning to the fragment does not
     * append the first page again.
     */
    public boolean hasLoadedFirstPage = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be read here because isDefaultPage decides whether loading starts now,
        // before any view exists.
        readArguments();
        if (isDefaultPage)
            loadPageRouted(pageOffset, false, restrictedPage);
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be kept because setupViews looks up every child view from it after
        // onViewCreated.
        rootView = inflater.inflate(2131558726, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each release step sits in its own try block, so a failure in one, for example
        // unregistering a receiver that is not registered, does not skip the later ones.
        try {
            if (callback != null)
                callback = null;
            recyclerView.removeAllViews();
            if (audioController != null)
                audioController.unbind();
            if (getActivity() != null)
                getActivity().unregisterReceiver(downloadCompleteReceiver);
        } catch (Exception x) {
            x.printStackTrace();
        }
        try {
            if (audioController != null)
                audioController = null;
        } catch (Exception x) {
            x.printStackTrace();
        }

        // The local message receiver is released separately, and any failure here is swallowed.
        try {
            if (getActivity() != null) LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(messageReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();

    }

    @Override
    public void onPause() {
        try {
            getActivity();
        } catch (Exception x) {
        }
        // Cancelling stops ChatTransfer's periodic progress work while the fragment is not
        // visible; onResume starts a fresh timer.
        try {
            if (this.timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        try {
            if (getActivity() != null) {
                // Registers the completion receiver again and refreshes the adapter, so progress
                // that changed while paused shows up, then rebinds the audio controller to this
                // listener.
                ir.melvono.baham.util.utils.AppUtils2.getAppUtils().registerReceiverCompat(getActivity(), downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                adapter.notifyDataSetChanged();
                if (audioController != null)
                    audioController.bind(getActivity(), this);
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
        // A cancelled java.util.Timer cannot be scheduled again, so each resume needs a new
        // instance.
        timer = new Timer();
        if (getActivity() != null)
            ChatTransfer.startProgressUpdates(getActivity(), timer);

        readArguments();
        // Pages that were not the default page start loading on their first resume, since onCreate
        // already loaded the default one.
        if (!hasLoadedFirstPage && (!isDefaultPage)) {
            // يمنع التحميل المكرر عند أول إظهار
            loadFirstPage();
            hasLoadedFirstPage = true;
        }

        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupViews runs from here because it needs rootView, which only exists after
        // onCreateView.
        registerReceivers();
    }

    private void registerReceivers() {
        // readArguments comes first so that contentType is set before setupViews compares it.
        readArguments();
        setupViews();
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(messageReceiver, new IntentFilter("MESSAGE_ACTION"));
            ir.melvono.baham.util.utils.AppUtils2.getAppUtils().registerReceiverCompat(getActivity(), downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

            // Registers this fragment with ChatTransfer once the views and the adapter it reports
            // into exist.
            ChatTransfer.register(this);
        }
    }

    private void setupViews() {
        loadingView = rootView.findViewById(2131363379);
        emptyText = rootView.findViewById(2131364398);
        recyclerView = rootView.findViewById(2131363378);

        // Only music binds an audio controller, with this fragment as its playback listener.
        if (contentType.equals(String.valueOf(ProfileMediaContentType.music))) {
            audioController = rootView.findViewById(2131362156);
            audioController.bind(getActivity(), this);
        }
        adapter = new MediaAdapter(getActivity(), contentType);
        adapter.setCallback(this);

        // The decoration gets its header data from the adapter, so it works off the separator rows
        // added by markDateSeparators.
        DateDecoration dateDecoration = new DateDecoration(adapter.asHeaderHandler());
        recyclerView.addItemDecoration(dateDecoration);

        // Music and file use a single vertical list; every other type uses a grid of 3 columns.
        if (!contentType.equals(String.valueOf(ProfileMediaContentType.music)) && !contentType.equals(String.valueOf(ProfileMediaContentType.file))) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // view type 10 rows span all three columns
                    return adapter.getItemViewType(position) == 10 ? 3 : 1;
                }
            });

            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }

        recyclerView.setAdapter(adapter);

        // When the list can no longer scroll down and no load is running, the next page is
        // requested, but only if the server returned a full page last time. For example, after one
        // full page pageOffset is 50, so reaching the bottom asks for offset 50.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!recyclerView.canScrollVertically(1) && !isLoading) {
                    if (hasNextPage) {
                        showLoading();
                        loadPageRouted(pageOffset, false, restrictedPage);
                    }
                }
            }


        });
    }

    /**
     * showEmpty and hideEmpty only change visibility when it differs from the target.
     */
    private void showEmpty() {
        if (emptyText.getVisibility() != android.view.View.VISIBLE)
            emptyText.setVisibility(android.view.View.VISIBLE);
    }

    private void hideEmpty() {
        if (emptyText.getVisibility() == android.view.View.VISIBLE)
            emptyText.setVisibility(android.view.View.GONE);
    }

    /**
     * Setting isLoading together with the spinner stops the scroll listener from firing a second
     * request for the same offset.
     */
    private void showLoading() {
        isLoading = true;
        loadingView.setVisibility(android.view.View.VISIBLE);
    }

    private void hideLoading() {
        isLoading = false;
        loadingView.setVisibility(android.view.View.GONE);
    }

    /**
     * Uses the current pageOffset, which is still 0 on the first resume unless a page has already
     * loaded.
     */
    private void loadFirstPage() {
        loadPageRouted(pageOffset, false, restrictedPage);
    }

    /**
     * Request from the zoom screen for more pictures. forCallback is true, so the results go to
     * the static callback and pageOffset is not changed; page is used directly as the offset.
     */
    @Override
    public void onPageScroll(int page, long lastId) {
        loadPageRouted(page, true, restrictedPage);
    }

    public final void loadPageRouted(int offset, boolean forCallback, boolean allowed) {
        // Supervisors get onSupervisorPageLoaded and showError; everyone else gets
        // onChannelPageLoaded and showHttpError. Both issue the same getChannelMedia request.
        if (isSupervisor) loadPageFromChannel(offset, forCallback);
        else loadFromServer(offset, forCallback);
    }

    // ==================== قراءة الـ Arguments ====================
    private void readArguments() {
        Bundle args = getArguments();
        // Reads only when contentType is still null, so the repeated calls from onCreate,
        // registerReceivers and onResume keep the first values. Missing keys fall back to picture,
        // channel "0", default page true and false flags.
        if (args != null && contentType == null) {
            contentType = args.getString("EXTRA_CONTENT_TYPE", String.valueOf(ProfileMediaContentType.picture));
            channelId = args.getString("EXTRA_CHANNEL_ID", "0");
            channelName = args.getString("EXTRA_CHANNEL_NAME", null);
            isDefaultPage = args.getBoolean("EXTRA_IS_DEFAULT_PAGE", true);
            ownerId = args.getLong("EXTRA_OWNER_ID", 0);
            picUrl = args.getString("EXTRA_PIC_URL", null);
            isSupervisor = args.getBoolean("EXTRA_SUPERVISOR", false);
            // Read from its own key, separate from isDefaultPage above.
            restrictedPage = args.getBoolean("EXTRA_RESTRICTED_PAGE", false);
            isMember = args.getBoolean("EXTRA_IS_MEMBER", false);
        }
    }

    // ==================== جلب البيانات ====================

    public final void loadFromServer(int offset, boolean forCallback) {
        // enqueue is given this fragment as owner; on success the value is handed to
        // onChannelPageLoaded, and on failure a toast is shown and the spinner hidden.
        ApiService.INSTANCE.getChannelMedia(contentType, String.valueOf(offset), channelId).enqueue(this, (data) -> {
            onChannelPageLoaded(forCallback, (TextHolder) data);
        }, c -> {
            showHttpError(c);
        });
    }

    public final void loadPageFromChannel(int offset, boolean forCallback) {
        // Same request as loadFromServer, routed to the supervisor result handler and to
        // showError.
        ApiService.INSTANCE.getChannelMedia(contentType, String.valueOf(offset), channelId).enqueue(this, (data) -> {
            onSupervisorPageLoaded(forCallback, (TextHolder) data);
        }, c -> {
            showError(c);
        });
    }

    // ==================== معالجة النتائج ====================
    public final void onChannelPageLoaded(boolean forCallback, TextHolder data) {
        // With forCallback set and a callback present, the page goes only to the zoom screen as
        // Pictures and paging state is untouched. Otherwise a 50-item page sets hasNextPage and a
        // 12-item page clears it, while both move pageOffset forward by 50. If the value is not a
        // list, the exception path shows the error toast.
        try {
            hideLoading();
            List result = (List) data.getValue();

            if (forCallback && callback != null) {
                callback.addPictures(toPictures(result));
                return;
            }

            // صفحة كاملة تعني وجود صفحة تالية
            if (result.size() == 50) {
                hasNextPage = true;
                pageOffset += 50;
            } else {
                // الصفحة الأخيرة: نُحدث الـoffset فقط
                pageOffset = pageOffset + 50;
                hasNextPage = false;
            }

            // معالجة المسارات في thread منفصل
            processMessagesAsync(result, this::onMessagesLoaded);
        } catch (Exception e) {
            e.printStackTrace();
            if (getActivity() != null) {
                mToast.ShowHttpError(getActivity());
                hideLoading();
            }
        }
    }

    /**
     * Mirrors onChannelPageLoaded exactly in paging and callback handling; only the entry point
     * and error handler chosen by loadPageRouted differ.
     */
    public final void onSupervisorPageLoaded(boolean forCallback, TextHolder data) {
        try {
            hideLoading();
            List result = (List) data.getValue();

            if (forCallback && callback != null) {
                callback.addPictures(toPictures(result));
                return;
            }

            // صفحة كاملة تعني وجود صفحة تالية
            if (result.size() == 50) {
                hasNextPage = true;
                pageOffset += 50;
            } else {
                // الصفحة الأخيرة: نُحدث الـoffset فقط
                pageOffset = pageOffset + 50;
                hasNextPage = false;
            }

            // معالجة المسارات في thread منفصل
            processMessagesAsync(result, this::onMessagesLoaded);
        } catch (Exception e) {
            e.printStackTrace();
            if (getActivity() != null) {
                mToast.ShowHttpError(getActivity());
                hideLoading();
            }
        }
    }

    // ==================== معالجة البيانات في thread منفصل ====================
    private void processMessagesAsync(List messages, final LikerClickListener onComplete) {
        // Runs the path lookup on the shared application executor; resolveMediaPaths then posts
        // onComplete back to the UI thread.
        Application.getExecutor().execute(() -> resolveMediaPaths(messages, onComplete));
    }

    /**
     * Fills downloadPath on each message in place. Supervisors use files already on disk; all
     * others use the messages content provider. On any exception the stack trace is printed and
     * onComplete is not called, so those items are never added.
     */
    public final void resolveMediaPaths(List messages, LikerClickListener onComplete) {
        Cursor cursor = null;
        try {
            if (isSupervisor) {
                // look for already downloaded files on disk
                for (GroupMessages msg : (List<GroupMessages>) messages) {
                    String url = msg.getMPic();
                    String ext = ir.melvono.baham.util.utils.AppUtils2.getFileUtils().getFileExtension(url);
                    // The expected file name is the message id, a dot, and whatever
                    // getFileExtension returns for the picture URL, looked for in the videos
                    // folder.
                    String fileName = msg.getMID() + "." + ext;
                    File file = new File(Public_Data.getVideosFolder(false), fileName);
                    if (file.exists()) {
                        msg.downloadPath = file.getAbsolutePath();
                    }
                }
                // The supervisor branch posts its result without checking isAdded first.
                ir.melvono.baham.util.utils.AppUtils2.getInstance().runOnUiThread(() -> onComplete.onLoaded(messages));
                return;
            }

            // استعلام قاعدة البيانات
            StringBuilder ids = new StringBuilder();
            // Builds a comma-separated id list for the IN clause; for example, ids 5 and 9 give
            // "_id in (5,9)".
            for (GroupMessages msg : (List<GroupMessages>) messages) {
                if (ids.length() > 0) ids.append(",");
                ids.append(msg.getMID());
            }

            // Only rows that have a non-empty content_uri or Pic are returned; messages without
            // either keep a null downloadPath.
            String selection = "_id in (" + ids + ")" + " AND ((content_uri IS NOT NULL AND content_uri != '' ) OR (Pic IS NOT NULL AND Pic != '' ))";

            cursor = getActivity().getContentResolver().query(
                    BahamContentProvider.messagesUri, new String[]{"_id", "content_uri", "Pic"},
                    selection, new String[0], null);

            // For each row, content_uri wins. Pic is used only when it does not start with "http",
            // meaning it is not a remote URL. The inner loop stops at the first message with that
            // id.
            if (cursor.moveToFirst()) do {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                String contentUri = cursor.getString(cursor.getColumnIndexOrThrow("content_uri"));
                String pic = cursor.getString(cursor.getColumnIndexOrThrow("Pic"));

                for (GroupMessages msg : (List<GroupMessages>) messages) {
                    if (msg.getMID() == id) {
                        if (!TextUtils.isEmpty(contentUri)) {
                            msg.downloadPath = contentUri;
                        } else if (pic != null && !pic.startsWith("http")) {
                            msg.downloadPath = pic;
                        }
                        break;
                    }
                }
            } while (cursor.moveToNext());

            // The result is posted only while the fragment is still attached, so a late lookup
            // does not touch a detached adapter.
            if (isAdded())
                ir.melvono.baham.util.utils.AppUtils2.getInstance().runOnUiThread(() -> onComplete.onLoaded(messages));

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    // ==================== تحديث الواجهة ====================
    private void onMessagesLoaded(List messages) {
        // The empty text appears only when both this page and the adapter are empty; an empty
        // later page simply adds nothing.
        if (messages.isEmpty() && adapter.getItemList().isEmpty()) {
            showEmpty();
            return;
        }

        hideEmpty();
        adapter.addItems(markDateSeparators(messages));
    }

    // ==================== فصل وتنسيق التواريخ ====================
    /** The local calendar day of a time in seconds, as year * 1000 + day of year. */
    private static int dayNumber(long seconds) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // Seconds become milliseconds for Calendar. Multiplying the year by 1000 keeps days of
        // different years apart, since DAY_OF_YEAR never exceeds 366; for example, day 45 of year
        // y gives y * 1000 + 45.
        calendar.setTimeInMillis(seconds * 1000L);
        return calendar.get(java.util.Calendar.YEAR) * 1000 + calendar.get(java.util.Calendar.DAY_OF_YEAR);
    }

    /**
     * Mutates and returns the given list. Before the first message of each new day it inserts a
     * separator with id -100 carrying that message's time. The insert shifts the real message to i
     * + 1, where it matches lastDay and is skipped. Days A, A, B become sep, A, A, sep, B.
     */
    private List markDateSeparators(List messages) {
        for (int i = 0; i < messages.size(); i++) {
            int day = dayNumber(((GroupMessages) messages.get(i)).getMTimeAsSecond());
            if (lastDay != day) {
                lastDay = day;
                GroupMessages msg = new GroupMessages();
                msg.setMID(-100);
                msg.setMTime(((GroupMessages) messages.get(i)).getMTimeAsSecond());
                messages.add(i, msg);
            }
        }
        return messages;
    }

    // ==================== إدارة التحميلات ====================
    public long getDownloadIdForMessage(long messageId) {
        // Returns the download id tracked for the message, or 0 when it is not being tracked.
        for (DownloadInfo info : (List<DownloadInfo>) downloads) {
            if (info.getMID() == messageId) return info.getDownloadId();
        }
        return 0;
    }

    /**
     * Linear search of the adapter items by id; when nothing matches it returns 0, the first
     * position.
     */
    private int indexOfMessage(long messageId) {
        List items = adapter.getItemList();
        for (int i = 0; i < items.size(); i++) {
            if (((GroupMessages) items.get(i)).getMID() == messageId) return i;
        }
        return 0;
    }

    /**
     * Returns null when the message is not in the adapter, so handleDownloadProgress starts no
     * tracking for it. A new entry starts at 0 percent and records the item's current adapter
     * position.
     */
    public final DownloadInfo createDownloadInfo(long messageId, long downloadId) {
        for (int i = 0; i < adapter.getItemList().size(); i++) {
            GroupMessages msg = (GroupMessages) adapter.getItemList().get(i);
            if (msg.getMID() == messageId) {
                return new DownloadInfo(messageId, downloadId, 0, indexOfMessage(msg.getMID()));
            }
        }
        return null;
    }

    /**
     * While any download is tracked, only the message's row is rebound, with the progress as
     * payload; otherwise the whole list is refreshed.
     */
    private void updateProgress(long messageId, Integer progress) {
        if (!downloads.isEmpty()) {
            adapter.notifyItemChanged(indexOfMessage(messageId), progress);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * downloadIndex is the position in downloads and index the position in the adapter. Both are
     * looked up again once the path lookup finishes.
     */
    public void retryDownload(int downloadIndex, DownloadInfo info) {
        // Re-runs the path lookup for just this message off the UI thread. When it finishes, both
        // positions are found again, because the list may have changed meanwhile. If looking up
        // the message fails, the entry is dropped at once and the list refreshed.
        try {
            int index = indexOfMessage(info.getMID());
            GroupMessages msg = (GroupMessages) adapter.getItemList().get(index);
            List messages = new ArrayList<>();
            messages.add(msg);

            processMessagesAsync(messages, (result) -> removeAndRefresh(downloads.indexOf(info), indexOfMessage(info.getMID()), result));
        } catch (Exception e) {
            downloads.remove(downloadIndex);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * downloadIndex is -1 when the entry was already removed, in which case only the row is
     * rebound.
     */
    private void removeAndRefresh(int downloadIndex, int index, List result) {
        try {
            if (downloadIndex >= 0)
                downloads.remove(downloadIndex);
            adapter.notifyItemChanged(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ==================== معالجة الأحداث ====================
    private void handleMessageAction(Intent intent) {
        // Only the DownloadProgress action is handled; the action is read as a Serializable extra.
        Bundle bundle = intent.getExtras();
        BahamChatState action = (BahamChatState) intent.getSerializableExtra("Action");
        if (bundle != null && action.equals(BahamChatState.DownloadProgress)) {
            handleDownloadProgress(bundle);
        }
    }

    /**
     * Reads the percent from "Value", the message id from "id" and the download id from "dlid".
     */
    private void handleDownloadProgress(Bundle bundle) {
        int progress = bundle.getInt("Value");
        long messageId = bundle.getLong("id");
        long downloadId = bundle.getLong("dlid");

        // When both ids are 0, the first tracked row is refreshed and all tracking is cleared.
        if (messageId == 0 && downloadId == 0) {
            if (downloads.size() > 0) {
                try {
                    updateProgress(((DownloadInfo) downloads.get(0)).getMID(), progress);
                    downloads.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }

        // A non-negative percent updates the existing entry or, if there is none, creates one; for
        // example, message 7 at 30 percent adds an entry at 30 and rebinds its row. A negative
        // percent stops tracking the message.
        if (progress >= 0) {
            boolean found = false;
            for (int i = 0; i < downloads.size(); i++) {
                if (((DownloadInfo) downloads.get(i)).getMID() == messageId) {
                    ((DownloadInfo) downloads.get(i)).setDownloadPercent(progress);
                    found = true;
                    break;
                }
            }
            if (!found) {
                DownloadInfo info = createDownloadInfo(messageId, downloadId);
                if (info != null) {
                    info.setDownloadPercent(progress);
                    downloads.add(info);
                }
            }
            updateProgress(messageId, progress);
        } else {
            removeDownload(messageId);
            updateProgress(messageId, progress);
        }
    }

    /**
     * Removes entries whose message id matches, comparing each entry by its message id.
     */
    private void removeDownload(long messageId) {
        for (int i = 0; i < downloads.size(); i++) {
            if (((DownloadInfo) downloads.get(i)).getMID() == messageId) {
                downloads.remove(downloads.get(i));
            }
        }
    }

    /**
     * showHttpError and showError behave the same: an HTTP error toast plus hiding the spinner,
     * skipped while detached.
     */
    public final void showHttpError(Throwable c) {
        if (getActivity() != null) {
            mToast.ShowHttpError(getActivity());
            hideLoading();
        }
    }

    /**
     * Static entry points that forward to the host's error handlers.
     */
    public static void showActionFailure(ChannelMediaFragment host, Throwable c) {
        host.showError(c);
    }

    public static void showLoadFailure(ChannelMediaFragment host, Throwable c) {
        host.showHttpError(c);
    }

    public final void showError(Throwable c) {
        if (getActivity() != null) {
            mToast.ShowHttpError(getActivity());
            hideLoading();
        }
    }

    // ==================== تحويل إلى Pictures ====================
    public final ArrayList toPictures(List messages) {
        // Each message becomes a Picture whose id is the message id and whose two picture fields
        // both hold the picture URL. The time is in milliseconds, converted from seconds.
        ArrayList pictures = new ArrayList<Picture>();
        for (GroupMessages vp : (List<GroupMessages>) messages) {
            pictures.add(new Picture(String.valueOf(vp.getMID()), vp.getMPic(), vp.getMPic(), vp.getMText(), vp.getMOwnerName(), vp.getMTimeAsSecond() * 1000L, null));
        }
        return pictures;
    }

    /**
     * Skips separator rows (id -100) and lowers zoomPosition for each one at or before
     * selectedIndex. For example, items sep, a, b, sep, c with c selected at 4 give pictures a, b,
     * c and zoomPosition 2.
     */
    public final ArrayList buildPictureList() {
        ArrayList arrayList = new ArrayList<Picture>();
        List items = adapter.getItemList();

        for (int i = 0; i < items.size(); i++) {
            GroupMessages vm = (GroupMessages) items.get(i);
            if (vm.getMID() != -100)
                arrayList.add(new Picture(String.valueOf(vm.getMID()), vm.getMPic(), vm.getMPic(), vm.getMText(), vm.getMOwnerName(), vm.getMTimeAsSecond() * 1000L, null));
            else if (i <= selectedIndex)
                // date separators before the selected item shift its position in the picture list
                zoomPosition--;
        }

        return arrayList;
    }

    // ==================== MediaAdapter.Callback ====================
    @Override
    public void onOpenFile(File file, GroupMessages message, int position) {
        selectedIndex = position;

        // zoomPosition must be reset before buildPictureList, which lowers it in place; the order
        // of these two steps matters.
        zoomPosition = selectedIndex;
        ArrayList pictures = buildPictureList();

        startActivity(ZoomActivity.createIntent(getActivity(), new ZoomObject(pictures, zoomPosition, Prefix.PhpThumb, false)));
    }

    @Override
    public void onMessageClick(GroupMessages message, View v) {
        try {

            // The popup appears only for music items and only for channel members.
            if (getActivity() != null && contentType.equals(String.valueOf(ProfileMediaContentType.music)) && isMember) {
                PopupMenu popupMenu = new PopupMenu(getActivity(), v);
                popupMenu.getMenuInflater().inflate(2131689522, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(item -> onMenuItemClick(message, item));
                MenuPopupHelper mPopupMenuWrapperCompact = new MenuPopupHelper(getActivity(), (MenuBuilder) popupMenu.getMenu(), v);
                mPopupMenuWrapperCompact.setForceShowIcon(true);
                mPopupMenuWrapperCompact.setGravity(Gravity.END);
                mPopupMenuWrapperCompact.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageLongClick(GroupMessages message, int position) {

    }

    /**
     * Any menu item opens the channel at this message, passing its time in milliseconds as the
     * message order.
     */
    public final boolean onMenuItemClick(GroupMessages message, MenuItem item) {
        openChannel(String.valueOf(message.getMID()),String.valueOf(message.getMTimeAsSecond() * 1000L));
        return true;
    }

    /**
     * Cancels the transfer using the tracked download id (0 if none), stops tracking it and
     * rebinds the row.
     */
    @Override
    public void onRetry(long messageId, int position) {
        if (getActivity() != null)
            ChatTransfer.cancel(getActivity(), messageId, getDownloadIdForMessage(messageId));
        removeDownload(messageId);
        adapter.notifyItemChanged(position);
    }

    /**
     * Starts or toggles music playback. If the path cannot be resolved, it falls back to an empty
     * uri. If this message is already playing, playback is toggled and its result returned;
     * otherwise playback of this message starts. Returns false when there is no audio controller.
     */
    @Override
    public boolean onToggleFavorite(String uri, GroupMessages message) {
        try {
            Uri u = ir.melvono.baham.util.utils.AppUtils2.getFileUtils().resolveUri(uri, true);
            if (u != null) uri = u.toString();
        } catch (Exception e) {
            e.printStackTrace();
            uri = "";
        }

        if (audioController == null) return false;
        if (audioController.getPlayingMessageId() != null && audioController.getPlayingMessageId().equals(String.valueOf(message.getMID()))) {
            return audioController.togglePlayback();
        } else {
            audioController
                    .playMessage(buildMessageInfo(uri, message));
            return true;
        }
    }

    public final MessageInfo buildMessageInfo(String uri, GroupMessages message) {
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.setUri(uri);
        messageInfo.setChatId(channelId);
        messageInfo.setMessageID(String.valueOf(message.getMID()));
        // The message order here is the time in seconds, unlike the millisecond value passed by
        // onMenuItemClick.
        messageInfo.setMessageOrder(String.valueOf(message.getMTimeAsSecond()));
        messageInfo.setChatName(channelName);
        messageInfo.setChatLogo(picUrl);
        messageInfo.setConversationType(ConversationType.Channel);


        // The sender name replaces the title only for recorded audio; otherwise an empty string is
        // set.
        String senderName = "";
        Extra_Data ed = message.getExtraDataObject();
        try {
            if (ed != null && ed.getInfo() != null) {
                if (ed.getInfo().isRecordedAudio())
                    senderName = message.getMOwnerName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        messageInfo.setReplaceTitle(senderName);
        messageInfo.setTitle(message.getFTitle());
        messageInfo.setDuration(message.getFLenght());
        return messageInfo;
    }

    @Override
    public void onSeek(String fileName) {

    }

    @Override
    public void onNext(AttachmentInfo att, String fileName) {

    }

    @Override
    public void onPrevious(AttachmentInfo att, String fileName) {

    }

    /**
     * message_id is stored as the entry's download id and passed as ChatTransfer's second
     * argument, while the message's own id comes from message. Tracking starts at 0 percent.
     */
    @Override
    public void onDownloadStart(long message_id, GroupMessages message, int pos) {
        downloads.add(new DownloadInfo(message.getMID(), message_id, 0, pos));
        ChatTransfer.updateProgress(message.getMID(), message_id, 0.0F, true);
    }

    /**
     * onPlay2, onPause2 and onStop refresh the whole list so play state icons follow the player;
     * each is skipped once detached.
     */
    @Override
    public void onPlay2(String fileName) {
        if (isAdded() && adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause2(String fileName) {
        if (isAdded() && adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void onStop(String fileName) {
        if (isAdded() && adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void onProgress(String fileName, long percent, long playedDuration, long maxDuration, long remainingDuration) {

    }

    public void onPlaybackStateChanged(int state) {

    }

    public void onPlayerError(AttachmentInfo att, String error) {

    }

    /**
     * Opens the video player for the file. A running audio session is toggled off first. The path
     * parameter is sent as the caption, along with the channel name as sender and the time.
     */
    @Override
    public void onShareFile(File file, String fileName, String message, String path, Long time) {
        Uri u = ir.melvono.baham.util.utils.AppUtils2.getFileUtils().resolveUri(file.getPath(), true);

        if (getActivity() != null) {
            if (audioController != null && audioController.isSessionActive())
                audioController.togglePlayback();
            startActivity(VideoPlayer.newIntentWithOrder(getActivity(), isMember, new VideoPlayer.PlayerEventListener() {
                @Override
                public void onPositionSaved(long messageId) {
                    // fall back to the listener's default handling
                    VideoPlayerListener.seekTo(this, messageId);
                }

                @Override
                public void onRequest(String chatId, String messageOrder) {
                    openChannel(chatId,messageOrder);
                }
            }, u, fileName, message, false).putExtra("video_caption", path).putExtra("sender", channelName).putExtra("time", time));
        }
    }

    /**
     * Returns 0 for a message that is not tracked, the same value a download that has just started
     * reports.
     */
    @Override
    public int getProgress(long id) {
        for (int i = 0; i < downloads.size(); i++) {
            if (((DownloadInfo) downloads.get(i)).getMID() == id) {
                return ((DownloadInfo) downloads.get(i)).getDownloadPercent();
            }
        }
        return 0;
    }

    /**
     * True whenever the message has any tracked entry, whatever its percent.
     */
    @Override
    public boolean isDownloading(long id) {
        for (int i = 0; i < downloads.size(); i++) {
            if (((DownloadInfo) downloads.get(i)).getMID() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only while an audio session is active and its playing message id equals fileName; a
     * null id compares as an empty string.
     */
    @Override
    public boolean isSaved(String fileName) {
        if (audioController == null) return false;
        if (audioController.isSessionActive()) {
            String path = (audioController.getPlayingMessageId() != null ? audioController.getPlayingMessageId() : "");
           return path.equals(fileName);
        }
        return false;
    }

    /**
     * Only WRITE_MEDIA is handled, matched by enum name; for any other permission the callback is
     * never called.
     */
    @Override
    public void requestPermission(Permission p, PermissionCallback callback) {
        if (p.name().equals(Permission.WRITE_MEDIA.name())) {
            writePermissionRequest.requestPermissions(granted -> {
                if (callback != null) callback.onResult(granted);
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Returns the host activity, which is null while detached.
     */
    @Override
    public Activity getRunnable() {
        return getActivity();
    }

    /**
     * Checks the local chat list for this channel id with type Channel. If it is found, the
     * channel screen opens positioned at the given message; otherwise an info toast is shown.
     * channelId is parsed as an int for the intent extra.
     */
    @Override
    public void openChannel(String messageId,String messageOrder) {
        if (getActivity() != null) {
            int counter = 0;
            try {
                Cursor cursor = getActivity().getContentResolver()
                        .query(BahamContentProvider.chatListUri, new String[]{"id"}, "id=? AND c_type=?",
                                new String[]{String.valueOf(channelId), ConversationType.Channel.toString()}, null);

                if (cursor != null) {
                    counter = cursor.getCount() > 0 ? 1 : 0;
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (counter != 0) {
                Intent intent = new Intent(getActivity(), Channel_MSG_Activity.class);
                intent.putExtra("ID", Integer.parseInt(channelId));
                intent.putExtra("ChanelName", channelName);
                intent.putExtra("ChanelLogo", picUrl);
                intent.putExtra("OwnerID", ownerId);
                intent.putExtra("public", true);
                intent.putExtra("isuser", false);
                intent.putExtra("spMessage", messageId);
                intent.putExtra("spMessageOrder", messageOrder);

                startActivity(intent);
            } else {
                mToast.ShowToast(getActivity(), ToastType.Info, getActivity().getString(2131953210));
            }
        }
    }

    // receives picture pages requested while the zoom screen is open
    public static MediaListCallback callback;
}
