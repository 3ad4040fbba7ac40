/*
 * Full-screen image gallery that pages through the pictures in a static ZoomObject, showing a
 * counter, a caption and the sender for the current page, and letting the user save or share the
 * current image. The static create*Intent factories fill static fields (zoomObject, zoomCallback,
 * the failure listener, totalCountOverride) and intent extras, and onCreate reads them, so a
 * factory must run before the activity starts. Turning the page stores the position in the
 * ZoomObject, refreshes page info and, near the end of a long list, asks the callback for more
 * pictures; the reply comes back through EventBus and is matched by a time token. Save and share
 * go through a download tracked in pendingActions by URL, and a download-complete broadcast clears
 * that entry, updates the buttons and, after a delay, fires the share. Receivers and observers
 * registered in onCreate are removed in onDestroy, which also hands back and clears the callback.
 */
package ir.melvono.baham.ui.media.image;

import android.animation.Animator;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.esafirm.imagepicker.helper.permission.Permission;
import com.wang.avi.AVLoadingIndicatorView;

import ir.melvono.baham.R;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.enums.ConversationType;
import ir.melvono.baham.enums.ReportType;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.model.Picture;
import ir.melvono.baham.model.ZoomObject;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.tools.ScrollViewWithMaxHeight;
import com.luseen.autolinklibrary.AutoLinkMode;
import ir.melvono.baham.ui.base.BaseActivity;
import ir.melvono.baham.ui.supervision.ReportGalleryActivity;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.util.emoji.emojicon.EmojiconTextViewLink;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import events.EventBus;

import app.callback3.ListCallback;
import app.callback3.ActionCallback3;

import app.permission.PermissionHelper;
import app.permission.RequestPermissionHelper;

import kotlin.Unit;

import app.helpers.AppHelper;
import app.helpers.UserSession;

/**
 * Implements ListCallback so the callback can deliver more pictures straight to onListLoaded, and
 * EventBus.EventListener so removed stanzas and list pages can reach it.
 */
public class ZoomActivity extends BaseActivity implements ListCallback, EventBus.EventListener {
    /**
     * Static so a factory can hand the gallery over before the activity exists; every factory
     * replaces it, and its picture list grows in place as more pages arrive.
     */
    private static ZoomObject zoomObject = new ZoomObject();
    /**
     * Set only by createCallbackIntent and createPositionIntent; the other factories reset it to
     * null, which turns off list loading, paging, the eye action and the refresh in onDestroy.
     */
    private static ActionCallback3 zoomCallback = null;
    /**
     * Assigned only by createSupportIntent.
     */
    private static ImageViewerFragment.ImageViewerListener downloadFailureListener = null;
    /**
     * When above zero it replaces the list size as the counter total; onDestroy resets it to 0
     * only when a callback was set.
     */
    private static int totalCountOverride = 0;
    private ImageView saveButton;
    private ImageView shareButton;
    private AVLoadingIndicatorView loadingIndicator;
    private ViewPager viewPager;
    private ZoomImagePagerAdapter pagerAdapter;
    private EmojiconTextViewLink captionView;
    private TextView counterView;
    /**
     * True from a more-pictures request until onListLoaded runs, so fast swiping near the end
     * sends just one request.
     */
    private boolean loadingMore=false;
    private long lastRequestTime=0L;
    private ImageView reportButton;
    private TextView senderView;
    private ImageView eyeView;
    /**
     * Read from the EXTRA_CAN_SHOW_EYE extra; when false the eye icon stays hidden.
     */
    private boolean canShowEye=false;
    /**
     * Maps a download URL to the Action that started it; holding a key means that picture is
     * DOWNLOADING, and the completion broadcast removes it. The map is raw, so values are cast
     * back to Action.
     */
    private final Map pendingActions = new HashMap<>();
    private ConversationType conversationType = ConversationType.none;
    /**
     * Launcher for the write-media permission, used each time requestDownload runs while online.
     */
    private final RequestPermissionHelper permissionRequest = PermissionHelper.INSTANCE.createActivityLauncher(this, Permission.WRITE_MEDIA);
    /**
     * Cleared by performAction and set on a successful completion broadcast, so a later broadcast
     * that yields no download id does not put the buttons back to NOT_DOWNLOADED.
     */
    private boolean downloadCompleted = false;
    /**
     * Parsed from the "report" extra; null keeps the report button hidden.
     */
    private ReportType reportType=null;

    public static ActionCallback3 getZoomCallback() {
        return zoomCallback;
    }

    private void onSaveClicked(View view) {
        performAction(Action.Save);
    }

    private void onShareClicked(View view) {
        performAction(Action.Share);
    }


    /**
     * Only the gallery report type does anything: it opens the report screen with the current
     * picture's name as "url" and this activity's "id" extra. Any exception, such as an index out
     * of range, is swallowed.
     */
    private void onReportClicked(View view) {
        try {
            if (reportType == ReportType.gallery) {
                Intent intent = new Intent(this, ReportGalleryActivity.class);
                int position = zoomObject.getCurrentPos();
                String url = zoomObject.getMyPictures().get(position).getName();
                String id = getIntent().getStringExtra("id");
                intent.putExtra("url", url);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Plain viewer: no extras, so the conversation type stays none, no report button is shown and
     * no callback is kept.
     */
    public static Intent createIntent(Context context, ZoomObject zoomObj) {
        Intent i = new Intent(context, ZoomActivity.class);
        zoomCallback = null;
        zoomObject = zoomObj;
        return i;
    }

    /**
     * Adds the conversation type, SupportUrl and id extras; a PV type makes onCreate listen for
     * deleted messages, and SupportUrl makes caption links use the type and id.
     */
    public static Intent createSupportIntent(Context context, ZoomObject zoomObj, Boolean SupportUrl, ConversationType type, String id, ImageViewerFragment.ImageViewerListener downloadFailureListener) {
        Intent i = new Intent(context, ZoomActivity.class);
        zoomCallback = null;
        zoomObject = zoomObj;
        ZoomActivity.downloadFailureListener = downloadFailureListener;
        i.putExtra("type", type.toString());
        i.putExtra("SupportUrl", SupportUrl);
        i.putExtra("id", id);
        return i;
    }

    /**
     * A null reportType adds no "report" extra, so the report button stays hidden.
     */
    public static Intent createReportIntent(Context context, ZoomObject zoomObj, String id, ReportType reportType) {
        Intent i = new Intent(context, ZoomActivity.class);
        zoomCallback = null;
        zoomObject = zoomObj;
        if (reportType != null) i.putExtra("report", reportType.toString());
        i.putExtra("id", id);
        return i;
    }

    /**
     * Keeps the callback, which enables list loading, paging and the eye action.
     */
    public static Intent createCallbackIntent(Context context, boolean canShowEye, ActionCallback3 callback, ZoomObject zoomObj) {
        Intent i = new Intent(context, ZoomActivity.class);
        zoomCallback = callback;
        zoomObject = zoomObj;
        i.putExtra("EXTRA_CAN_SHOW_EYE", canShowEye);
        return i;
    }

    /**
     * Same as createCallbackIntent, but also fixes the counter total to totalCount, for when the
     * list holds only part of the gallery.
     */
    public static Intent createPositionIntent(Context context, boolean canShowEye, ActionCallback3 callback, ZoomObject zoomObj, int totalCount) {
        Intent i = new Intent(context, ZoomActivity.class);
        zoomCallback = callback;
        zoomObject = zoomObj;
        i.putExtra("EXTRA_CAN_SHOW_EYE", canShowEye);
        totalCountOverride = totalCount;
        return i;
    }

    public static ZoomObject getZoomObject() {
        return zoomObject;
    }

    // --- Button states ---
    private void updateButtons(StateZoomActivityDownloadType state) {
        if (zoomObject.isSecure()) {
            saveButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            loadingIndicator.setVisibility(View.GONE);
            return;
        }
        switch (state) {
            case DOWNLOADED:
                saveButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.VISIBLE);
                loadingIndicator.setVisibility(View.GONE);
                break;
            case DOWNLOADING:
                saveButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.VISIBLE);
                loadingIndicator.setVisibility(View.VISIBLE);
                break;
            case NOT_DOWNLOADED:
                saveButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
                loadingIndicator.setVisibility(View.GONE);
                break;
            case NOT_FOUND_DATA:
                saveButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
                loadingIndicator.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Acts on the current position: the local file name is the last path segment of the picture
     * name, so ".../img/a.jpg" becomes "a.jpg" under the image folder. A file already on disk is
     * shared at once (Save only toasts, since shareImage ignores Save); a missing file is
     * downloaded and the action is queued. Any failure, such as an empty list, shows an error
     * toast.
     */
    private void performAction(Action action) {
        try {
            int position = zoomObject.getCurrentPos();
            // Cleared so a no-id broadcast can again reset the buttons while this action is in
            // flight.
            downloadCompleted = false;
            String url = zoomObject.getMyPictures().get(position).getName();
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            String downloadUrl = zoomObject.getDownloadUrl(position);
            String fileLocation = Public_Data.getImageFolder(true) + fileName;
            switch (getDownloadState(position)) {
                case DOWNLOADED:
                    if (action == Action.Save)
                        mToast.ShowToast(this, ToastType.Info, getString(R.string.fileAlreadySaved));
                    shareImage(action, fileLocation);
                    break;
                case DOWNLOADING:
                    mToast.ShowToast(this, ToastType.Info, getString(R.string.downloadRunning));
                    break;
                case NOT_DOWNLOADED:
                    requestDownload(action, downloadUrl, fileName);
                    break;
                case NOT_FOUND_DATA:
                    mToast.ShowToast(this, ToastType.Info, getString(R.string.error));
                    break;
            }
        } catch (Exception ex) {
            mToast.ShowToast(this, ToastType.Info, getString(R.string.error));
        }
    }

    // --- Download logic ---
    private String getConversationIdColumn() {
        // Every branch yields "_id", so the column handed to the downloader is the same for all
        // conversation types.
        return (conversationType == ConversationType.Group)
                ? "_id"
                : (conversationType == ConversationType.Group)
                ? "_id"
                : "_id";
    }

    /**
     * Group and Channel get their own message URIs; every other type, including none and PV, uses
     * the private message URI.
     */
    private Uri getConversationUri() {
        return (conversationType == ConversationType.Group)
                ? BahamContentProvider.groupMsgUri
                : (conversationType == ConversationType.Channel)
                ? BahamContentProvider.channelMessageUri
                : BahamContentProvider.privateMessageUri;
    }

    /**
     * A pending download wins over the file check, so an in-flight image reads DOWNLOADING even if
     * a partial file exists. Otherwise the result depends only on whether a file with that name
     * exists. NOT_FOUND_DATA is never returned here.
     */
    private StateZoomActivityDownloadType getDownloadState(int position) {
        String url = zoomObject.getMyPictures().get(position).getName();
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        if (pendingActions.containsKey(zoomObject.getDownloadUrl(position))) return StateZoomActivityDownloadType.DOWNLOADING;
        return AppUtils2.getFileUtils().fileExists(fileName) ? StateZoomActivityDownloadType.DOWNLOADED : StateZoomActivityDownloadType.NOT_DOWNLOADED;
    }

    /**
     * Does nothing unless the action is Share, so a null action from a failed download or a Save
     * stops here. If the file path can't be resolved to a shareable URI, it is parsed as is, and
     * the MIME type is always image/jpeg.
     */
    private void shareImage(Action action, String filePath) {
        if (action != null && action == Action.Share) {
            Uri imageUri = AppUtils2.getFileUtils().resolveUri(filePath, true);
            if (imageUri == null) {
                imageUri = Uri.parse(filePath);
            }

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");
            share.putExtra(Intent.EXTRA_STREAM, imageUri);

            startActivity(Intent.createChooser(share, "Share Image"));
        }
    }

    @Override
    public void onListLoaded(ArrayList<Picture> item) {
        try {
            loadingMore=false;
            zoomObject.getMyPictures().addAll(item);
            pagerAdapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Handles download completion for both the in-app and the system download manager, turning
     * either into an id, local file, source URL and status.
     */
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        private void dispatchDownloadAction(Action action, String fileName) {
            shareImage(action, fileName);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts can arrive while the activity closes; updating views or sharing then is
            // skipped.
            if (isFinishing()) return;
            try {
                int status;
                long downloadId;
                String fileName;
                String remotePath;

                // The in-app manager sends the id as a string with the file location and URL, and
                // is treated as always successful.
                if (Public_Data.customDownloadManager) {
                    downloadId = Long.parseLong(intent.getStringExtra("id"));
                    fileName = intent.getStringExtra("fileLocation");
                    remotePath = intent.getStringExtra("url");
                    status = DownloadManager.STATUS_SUCCESSFUL;
                } else {
                    // For the system manager the row is looked up by EXTRA_DOWNLOAD_ID; the zero
                    // defaults stay if there are no extras or no row, and that reads as no
                    // download.
                    DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    Bundle extras = intent.getExtras();
                    remotePath = "";
                    fileName = "";
                    status = 0;
                    downloadId = 0;
                    if (extras != null && dm != null) {
                        DownloadManager.Query q = new DownloadManager.Query();
                        q.setFilterById(extras.getLong(DownloadManager.EXTRA_DOWNLOAD_ID));
                        Cursor c = dm.query(q);
                        try {
                        if (c.moveToFirst()) {
                            remotePath = c.getString(c.getColumnIndex("uri"));
                            status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                            int idIndex = c.getColumnIndex(DownloadManager.COLUMN_ID);
                            downloadId = c.getLong(idIndex);
                            int i = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                            String uriString = c.getString(i);
                            fileName = Uri.parse(uriString).getPath();
                        }
                        } finally {
                            // The cursor is closed even when reading a column throws.
                            c.close();
                        }
                    }
                }

                // Only downloads this activity queued are handled. The entry is removed before the
                // URL check, so a finished download for another page leaves pendingActions without
                // touching the UI.
                if (downloadId > 0) {
                    if (pendingActions.containsKey(remotePath)) {
                        Action pending = (Action) pendingActions.remove(remotePath);
                        // UI changes happen only when the finished URL equals
                        // zoomObject.getDownloadUrl(null).
                        if (zoomObject.getDownloadUrl(null).equals(remotePath)) {
                            switch (status) {
                                case DownloadManager.STATUS_SUCCESSFUL:
                                    mToast.ShowToast(ZoomActivity.this, android.R.drawable.ic_dialog_info, getResources().getString(R.string.FileSaved));
                                    updateButtons(StateZoomActivityDownloadType.DOWNLOADED);
                                    downloadCompleted = true;
                                    break;
                                case DownloadManager.STATUS_FAILED:
                                    mToast.ShowToast(ZoomActivity.this, ToastType.Info, ZoomActivity.this.getString(R.string.error));
                                    updateButtons(StateZoomActivityDownloadType.NOT_DOWNLOADED);
                                    break;
                            }
                            // Only a success passes the queued action on; on failure it is null,
                            // so the delayed dispatch does nothing. The share runs on the UI
                            // thread after 1000 ms.
                            final Action act = status == DownloadManager.STATUS_SUCCESSFUL ? pending : null;
                            final String fname = fileName;
                            final BroadcastReceiver self = this;
                            AppUtils2.getInstance().runOnUiThread(() -> dispatchDownloadAction(act, fname), 1000L);
                        }
                    }
                } else if (downloadId == 0 && !downloadCompleted) {
                    updateButtons(StateZoomActivityDownloadType.NOT_DOWNLOADED);
                }
            } catch (Exception e) {
                mToast.ShowToast(ZoomActivity.this, ToastType.Info, ZoomActivity.this.getString(R.string.error));
                updateButtons(StateZoomActivityDownloadType.NOT_DOWNLOADED);
                e.printStackTrace();
            }
        }
    };
    /**
     * Registered only for PV conversations. It acts when the broadcast user id equals this
     * activity's "id" extra, splits the comma-separated message ids, skips ids of five characters
     * or fewer, and closes the viewer if any shown picture carries a listed id.
     */
    private final BroadcastReceiver deleteMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String userId = bundle.getString("deleteMessage_user_id", "");
                    String messageIds = bundle.getString("deleteMessage_id", "");
                    String mId = getIntent().getStringExtra("id");
                    if (userId != null && (userId.equals(mId))) {
                        String[] ids = messageIds.split(",");
                        for (String messageId : ids) {
                            if (messageId.length() > 5) {
                                for (Picture picture : zoomObject.getMyPictures()) {
                                    if (picture.getMessageID().equals(messageId)) {
                                        mToast.ShowToast(ZoomActivity.this, ToastType.Alert, R.string.deleted);
                                        finish();
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Offline shows a no-internet toast and starts nothing. The permission callback returns Unit
     * because it is a Kotlin function type; if permission is denied, nothing happens.
     */
    private void requestDownload(Action action, String url, String fileName) {
        loadingIndicator.setVisibility(View.GONE);
        if (AppUtils2.getInstance().isOnline(this)) {
            // Starts the download only once the storage permission is granted
            permissionRequest.requestPermissions(isGranted -> {
                if ((Boolean) isGranted) {
                    startDownload(action, url, fileName);
                }
                return Unit.INSTANCE;
            });
        } else {
            mToast.ShowToast(this, android.R.drawable.ic_dialog_alert, getString(R.string.noInternet));
        }
    }

    private void startDownload(Action action, String url, String fileName) {
        // A negative result means the download could not be queued, so nothing is recorded and the
        // buttons stay as they were.
        long downloadResult = AppHelper.downloadFile(
                ZoomActivity.this,
                url,
                "",
                fileName,
                true, false, -1L,
                getConversationUri(),
                getConversationIdColumn(),
                false, false
        );
        if (downloadResult < 0) {
            mToast.ShowToast(this, ToastType.Info, getString(R.string.error));
            return;
        }
        // Recorded by the download URL, the key the completion broadcast looks up, and that
        // getDownloadState checks.
        pendingActions.put(url, action);
        updateButtons(StateZoomActivityDownloadType.DOWNLOADING);
    }

    /**
     * Which way it goes depends on the action bar alone. On hide the views are set GONE when the
     * fade ends, and on show they are set VISIBLE when it starts, so the fade-in is visible.
     */
    private void toggleChromeVisibility(View view) {
        View actionBar = findViewById(R.id.top);
        View caption = findViewById(R.id.layout_caption);

        if (actionBar.getVisibility() == View.VISIBLE) {
            // Hide
            YoYo.with(Techniques.FadeOutUp)
                    .duration(500)
                    .repeat(0)
                    .onEnd(animator -> actionBar.setVisibility(View.GONE))
                    .playOn(actionBar);

            YoYo.with(Techniques.FadeOutDown)
                    .duration(500)
                    .repeat(0)
                    .onEnd(animator -> caption.setVisibility(View.GONE))
                    .playOn(caption);

        } else {
            // Show
            YoYo.with(Techniques.FadeInDown)
                    .duration(500)
                    .repeat(0)
                    .onStart(animator -> actionBar.setVisibility(View.VISIBLE))
                    .playOn(actionBar);

            YoYo.with(Techniques.FadeInUp)
                    .duration(500)
                    .repeat(0)
                    .onStart(animator -> caption.setVisibility(View.VISIBLE))
                    .playOn(caption);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        View actionBar = findViewById(R.id.top);
        View caption = findViewById(R.id.layout_caption);
        EmojiconTextViewLink captionView = findViewById(R.id.caption);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape mode - hide UI elements
            captionView.setMaxLines(7);
            actionBar.setVisibility(View.GONE);
            caption.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait mode - show UI elements
            captionView.setMaxLines(Integer.MAX_VALUE);
            actionBar.setVisibility(View.VISIBLE);
            caption.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE set before any content stops screenshots and screen capture of secure
        // images.
        if (zoomObject.isSecure()) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
            );
        }
        if (zoomCallback != null) {
            zoomCallback.loadList(this);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_zoom);
        canShowEye = getIntent().getBooleanExtra("EXTRA_CAN_SHOW_EYE", false);
        reportButton = findViewById(R.id.report);
        eyeView = findViewById(R.id.eye);
        shareButton = findViewById(R.id.share);
        saveButton = findViewById(R.id.save2);
        loadingIndicator = findViewById(R.id.progressBarStatus);
        counterView = findViewById(R.id.txtCounter);
        senderView = findViewById(R.id.sender);
        captionView = findViewById(R.id.caption);
        viewPager = findViewById(R.id.pager);

        if (canShowEye) {
            eyeView.setVisibility(View.VISIBLE);
            eyeView.setOnClickListener(v -> {
                if (zoomCallback != null) {
                    if (!TextUtils.isEmpty(zoomObject.getMyPictures().get(zoomObject.getCurrentPos()).getMessageID()))
                        zoomCallback.onPair(zoomObject.getMyPictures().get(zoomObject.getCurrentPos()).getMessageID(), String.valueOf(zoomObject.getMyPictures().get(zoomObject.getCurrentPos()).getTime()));
                }
            });
        } else eyeView.setVisibility(View.GONE);

        // A missing type or one of one character leaves conversationType as none; an unknown name
        // throws IllegalArgumentException in valueOf, which is caught.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            try {
                String temp = bundle.getString("type");
                if (temp != null && temp.length() > 1) {
                    this.conversationType = ConversationType.valueOf(temp);
                    if (this.conversationType.equals(ConversationType.PV)) {
                        AppUtils2.getAppUtils().registerReceiverCompat(
                                this,
                                deleteMessageReceiver,
                                new IntentFilter("ir.melvono.baham.action.deleteMessage")
                        );
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Same parsing for the report type; an invalid name leaves it null, which hides the
        // button.
        if (bundle != null) {
            try {
                String temp = bundle.getString("report");
                if (temp != null && temp.length() > 1)
                    this.reportType = ReportType.valueOf(temp);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (this.reportType == null)
            reportButton.setVisibility(View.GONE);
        else reportButton.setVisibility(View.VISIBLE);

        // The counter is still empty here, so updatePageInfo shows firstPos whatever position is
        // passed.
        updatePageInfo(zoomObject.getFirstPos());
        pagerAdapter = new ZoomImagePagerAdapter(zoomObject, getSupportFragmentManager(), new ImageViewerFragment.ImageViewerListener() {
            @Override
            public void onImageDownloaded(int position, String url) {
                // When a fragment reports its image for the current page and the URL equals
                // getDownloadUrl(null), save and share are hidden through NOT_FOUND_DATA.
                if (url.equals(zoomObject.getDownloadUrl(null)) && zoomObject.getCurrentPos() == position)
                    updateButtons(StateZoomActivityDownloadType.NOT_FOUND_DATA);
            }
        });

        viewPager.setAdapter(pagerAdapter);
        saveButton.setOnClickListener(this::onSaveClicked);
        shareButton.setOnClickListener(this::onShareClicked);
        // The page listener is added after this call, so the first page does not trigger
        // onPageSelected or a load request.
        viewPager.setCurrentItem(zoomObject.getFirstPos());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Paging runs only for lists of 50 or more and fires in the last four pages: with
                // 60 pictures, positions 56 to 59 ask for more.
                if(zoomObject.getMyPictures().size()>=50 && position>=zoomObject.getMyPictures().size()-4){
                    if(zoomCallback!=null && !loadingMore){
                        loadingMore=true;
                        // The request time doubles as a token. onEvent accepts a loaded list
                        // only if its token equals the latest request, so stale replies are
                        // dropped.
                        lastRequestTime=System.currentTimeMillis();
                        // The current size works as the offset of the next page, and the token
                        // comes back with the loaded list.
                        zoomCallback.onProgressTick(zoomObject.getMyPictures().size(),lastRequestTime);
                    }
                }
                // Stored before updatePageInfo so that performAction, the eye action and the
                // report action read the new page.
                zoomObject.setCurrentPos(position);
                updatePageInfo(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        findViewById(R.id.close).setOnClickListener(this::onCloseClicked);
        setupCaptionView();
        AppUtils2.getAppUtils().registerReceiverCompat(
                this,
                downloadReceiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        );
        // Removing before adding keeps a single registration per event if onCreate runs again on
        // this instance.
        EventBus.getInstance().removeObserver(this, EventBus.EVENT_STANZA_REMOVED);
        EventBus.getInstance().addObserver(this, EventBus.EVENT_STANZA_REMOVED);
        EventBus.getInstance().removeObserver(this, EventBus.EVENT_LIST_LOADED);
        EventBus.getInstance().addObserver(this, EventBus.EVENT_LIST_LOADED);


        reportButton.setOnClickListener(this::onReportClicked);
    }

    private void onCloseClicked(View view) {
        finish();
    }

    /**
     * Shows position+1 and the total (totalCountOverride if set, else the list size) through the
     * slash string, with the digits converted. With firstPos 2 and 10 pictures the first call
     * shows 3 and 10. The counter is hidden for a single picture.
     */
    private void updatePageInfo(int position) {
        try {
            if (zoomObject.getMyPictures().size() > 1) {
                int shownPosition = counterView.getText().toString().isEmpty() ? zoomObject.getFirstPos() : position;
                counterView.setVisibility(View.VISIBLE);
                counterView.setText(AppUtils2.getNumberFormatter().toArabicDigits(String.format(
                        getString(R.string.slash),
                        shownPosition + 1,
                        totalCountOverride > 0 ? totalCountOverride : zoomObject.getMyPictures().size()
                )));
            } else {
                counterView.setVisibility(View.GONE);
            }
            // Runs even when the counter is hidden, so a single picture still gets its buttons.
            updateButtons(getDownloadState(position));
            senderView.setMovementMethod(new ScrollingMovementMethod());
            try {
                // Guards against a position past the list, such as a page shown before loaded
                // items arrive.
                if (zoomObject.getMyPictures().size() > 0 && zoomObject.getMyPictures().size() > position) {
                    Picture pic = zoomObject.getMyPictures().get(position);
                    if (!pic.getText().isEmpty()) {
                        captionView.setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.FadeInUp).duration(300).repeat(0).playOn(captionView);

                        captionView.addAutoLinkMode(AutoLinkMode.MODE_URL);
                        try {
                            Bundle bundle = getIntent().getExtras();
                            // With SupportUrl the link handler gets the conversation type and id;
                            // otherwise it gets nulls.
                            if (bundle != null && bundle.getBoolean("SupportUrl")) {

                                captionView.setAutoLinkOnClickListener(AppUtils2.getNumberFormatter().createLinkHandler(this, null, bundle.getString("type"), bundle.getString("id")));
                            } else
                                captionView.setAutoLinkOnClickListener(AppUtils2.getNumberFormatter().createLinkHandler(this, null, null, null));
                        }catch (Exception e){e.printStackTrace();}


                        // Html.fromHtml treats newlines as spaces, so they become <br/> first to
                        // keep line breaks.
                        boolean containsHtml = AppUtils2.getNumberFormatter().containsHtmlTag(pic.getText());
                        if (containsHtml) {
                            captionView.setEmojiSpannable(Html.fromHtml(pic.getText().replace("\n", "<br/>")), pic.getAttrs(), 0, false);
                        } else {
                            captionView.setEmojiSpannable(pic.getText(), pic.getAttrs(), 0, false);
                        }
                    } else {
                        // An empty caption fades out, then hideCaption sets it GONE at the end of
                        // the animation.
                        ZoomActivity that=this;
                        YoYo.with(Techniques.FadeOutDown)
                                .duration(300)
                                .repeat(0)
                                .onEnd(animator -> that.hideCaption(animator))
                                .playOn(captionView);
                    }
                    if (pic.getSender().isEmpty()) {
                        senderView.setVisibility(View.GONE);
                    } else {
                        senderView.setVisibility(View.VISIBLE);
                        String sender;
                        // The plain "name, newline, time" form is used unless the sender is the
                        // current user and the zapas URL is empty; in that case a 20 dp icon is
                        // set in place of the first of the two spaces after the newline.
                        if (!pic.getSender().equals(UserSession.getUserName()) || !(Objects.equals(pic.getZapasUrl(), "") || pic.getZapasUrl().isEmpty())) {
                            sender = String.format("%s\n%s", pic.getSender(), AppUtils2.getDateFormatter().formatTime(pic.getTime()));
                            senderView.setText(sender);
                        } else {
                            String name1 = pic.getSender();
                            String s2 = getString(R.string.YouUnCommingDialog);
                            sender = name1 + "\n  " + s2;
                            SpannableString ss1 = new SpannableString(sender);
                            Drawable hangoutsDrawable = getResources().getDrawable(R.drawable.zapas);
                            hangoutsDrawable.setBounds(0, 0, AppUtils2.getInstance().dp(20.0F), AppUtils2.getInstance().dp(20.0F));
                            ImageSpan hangoutsSpan = new ImageSpan(hangoutsDrawable);
                            // For the name "ab" the text is "ab\n  " plus the label, and the span
                            // covers index 3, the first space after the newline.
                            ss1.setSpan(hangoutsSpan, name1.length() + 1, name1.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            senderView.setText(ss1);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void hideCaption(Animator animator) {
        captionView.setVisibility(View.GONE);
    }

    private void setupCaptionView() {
        ((ScrollViewWithMaxHeight) findViewById(R.id.caption_scroll)).setMaxHeight((int) (AppUtils2.getInstance().displaySize.y * .3));
        TextView textView = findViewById(R.id.caption);
        // Tapping the caption shows or hides the top bar and caption together.
        textView.setOnClickListener(v -> toggleChromeVisibility(v));
    }

    @Override
    public void onDestroy() {
        if (zoomCallback != null) {
            zoomCallback.onRefresh();
            zoomCallback=null;
            totalCountOverride = 0;
        }
        unregisterReceiver(downloadReceiver);
        if (deleteMessageReceiver != null) {
            try {
                unregisterReceiver(deleteMessageReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        EventBus.getInstance().removeObserver(this, EventBus.EVENT_STANZA_REMOVED);
        EventBus.getInstance().removeObserver(this, EventBus.EVENT_LIST_LOADED);

        super.onDestroy();
    }

    /**
     * Any picture whose stanza id equals the removed one closes the viewer; pictures with a null
     * stanza id never match.
     */
    private void closeIfStanzaRemoved(String stanzaId) {
        ArrayList<Picture> pictures = zoomObject.getMyPictures();
        for (int i = 0; i < pictures.size(); i++) {
            Picture picture = pictures.get(i);
            if (picture.getStanzaId() != null && picture.getStanzaId().equals(stanzaId)) {
                finish();
            }
        }
    }

    @Override
    public void onEvent(int eventType, int what, Object... fob) {
        try {
            if (eventType == EventBus.EVENT_STANZA_REMOVED) {
                if (!isFinishing()) {
                    closeIfStanzaRemoved((String) fob[0]);
                }
            } else if (eventType == EventBus.EVENT_LIST_LOADED) {
                long token = (long) fob[0];
                if(token==lastRequestTime) {
                    onListLoaded((ArrayList<Picture>) fob[1]);
                }
            }
        } catch (Exception E) {
            E.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            if (grantResults.length > 0) {
                int firstResult = grantResults[0];
            }
        } catch (Exception e) {
        }
    }

}
