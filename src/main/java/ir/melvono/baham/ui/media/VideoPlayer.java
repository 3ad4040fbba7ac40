/*
 * A full-screen activity that plays one video with ExoPlayer from a Uri in the intent extras,
 * shows sender and caption above the controls, and offers a download button. The static factories
 * build the intent and park the caller's PlayerEventListener in one of three static fields. Back
 * and destroy report the playback position to that listener and clear it, and the see button
 * passes messageId and orderId to it. Downloading either copies the player's cached data through
 * DataSourceFactory or queues a DownloadManager job whose completion broadcast is handled by
 * downloadReceiver. Secure mode blocks screenshots, hides the download button and reports
 * self-destruction once playback is ready.
 */
package ir.melvono.baham.ui.media;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.ForwardingPlayer;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.esafirm.imagepicker.helper.permission.Permission;

import ir.melvono.baham.R;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.enums.AppEvents;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.model.MessageAttrs;
import ir.melvono.baham.model.SeenBody;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.media.MusicPlayerService;
import ir.melvono.baham.tools.ScrollViewWithMaxHeight;
import com.luseen.autolinklibrary.AutoLinkMode;
import ir.melvono.baham.ui.conversation.PrivateMessage_Activity;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.tools.EmojiconTextView;
import ir.melvono.baham.util.emoji.emojicon.EmojiconTextViewLink;
import ir.melvono.baham.util.utils.AppUtils2;

import app.helpers.AnalyticsLogger;
import app.helpers.AppHelper;
import app.helpers.ChatTransfer;
import app.helpers.DataSourceFactory;
import app.helpers.DebugFlags;

import app.permission.PermissionHelper;
import app.permission.RequestPermissionHelper;

import app.network2.DomainRedirectInterceptor;

import app.api.GsonHolder;

import events.EventBus;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.io.File;
import java.util.Timer;

public class VideoPlayer extends AppCompatActivity implements EventBus.EventListener {
    /**
     * These fields are static, so they outlive the activity instance and carry the caller's
     * callback across the intent. Three factories fill B, and one each fills C and D. C and D are
     * cleared in onBackPressed, B in onDestroy.
     */
    public static PlayerEventListener pendingListenerB;
    public static PlayerEventListener pendingListenerC;
    public static PlayerEventListener pendingListenerD;

    public View loadingView;
    public ExoPlayer player;
    public DataSourceFactory dataSourceFactory;

    public String uriString = "";
    public String messageId = "";
    public String stanzaId = "";
    public String orderId = "";
    public String source = "";
    public int startPosition = 0;
    public boolean canShowSee = false;
    public Uri videoUri;
    public boolean security = false;
    public View bottomView;
    public LinearLayout bottomContainer;
    /**
     * Created during construction, before onCreate runs. onDownloadClicked requests the permission
     * through it.
     */
    public RequestPermissionHelper writePermission = PermissionHelper.INSTANCE.createActivityLauncher(this, Permission.WRITE_MEDIA);
    public BroadcastReceiver deleteReceiver;
    public MessageAttrs messageAttrs = null;
    public String caption = "", sender = "";
    public Long time = 0L;
    public Timer timer = null;
    public boolean isLocalFile = false;
    public YoYo.YoYoString fadeAnimation = null;
    /**
     * Set to true when a matching download completes and to false when a new DownloadManager job
     * starts. While it is true, a later non-matching broadcast does not bring the download button
     * back.
     */
    public boolean downloadInProgress = false;

    /**
     * Registered only after onDownloadClicked queues a DownloadManager job, and unregistered in
     * onDestroy.
     */
    public final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFinishing()) return;
            try {
                int status = 0;
                String fileLocation = null;
                // With the custom download manager, the broadcast itself means success, and the
                // saved path comes from the "fileLocation" extra.
                if (Public_Data.customDownloadManager) {
                    status = DownloadManager.STATUS_SUCCESSFUL;
                    fileLocation = intent.getStringExtra("fileLocation");
                    Log.i("TAGDownload", "finishDownload: ");

                } else {
                    Cursor cursor = null;
                    try {
                        Log.d("vdpercent2", "percent: ");
                        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                        Bundle extras = intent.getExtras();
                        // The query is filtered to the broadcast's download id. Without extras it
                        // is unfiltered, and the first row of all downloads is used.
                        DownloadManager.Query q = new DownloadManager.Query();
                        if (extras != null) {
                            q.setFilterById(extras.getLong(DownloadManager.EXTRA_DOWNLOAD_ID));
                        }
                        if (manager != null) {
                            cursor = manager.query(q);
                            // Only the first row is read. With no rows, status stays 0 and the
                            // branch below treats the broadcast as not ours.
                            if (cursor.moveToFirst()) {
                                int statusColumn = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                                status = cursor.getInt(statusColumn);
                                fileLocation = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                // ACTION_DOWNLOAD_COMPLETE fires for every download, so success counts only when
                // the saved path contains this message's id. For example, messageId "abc" matches
                // ".../abc.mp4".
                if (status == DownloadManager.STATUS_SUCCESSFUL && fileLocation.contains(messageId)) {
                    downloadInProgress = true;
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    findViewById(R.id.downloadProgressBar).setVisibility(View.GONE);
                    mToast.ShowToast(VideoPlayer.this, ToastType.Success, getString(R.string.downloaded));
                    // Notifies observers of the messages table so the message list can reflect the
                    // new local file.
                    getContentResolver().notifyChange(BahamContentProvider.messagesUri, null);
                } else {
                    // Any other outcome stops the blinking icon. The button is restored unless a
                    // matching download has already finished.
                    if (fadeAnimation != null) {
                        fadeAnimation.stop();
                    }
                    if (!downloadInProgress) {
                        runOnUiThread(() -> setupDownloadButton());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void onBackButtonClick(View backButton) {
        onBackPressed();
    }

    /**
     * Stores the listener in C, which onBackPressed notifies with the position. The start position
     * is cast to int milliseconds under "duration", which onCreate uses as the seek target.
     */
    public static Intent newIntentForMessage(Context context, Uri videoUri, String stanzaId, long position, PlayerEventListener listener) {
        pendingListenerC = listener;
        Intent intent = new Intent(context, VideoPlayer.class);
        try {
            // The caller's simple class name is recorded so onCreate can report it with an
            // empty-Uri analytics event.
            intent.putExtra("src", context.getClass().getSimpleName());
        } catch (Exception e) {
            intent.putExtra("src", "");
        }
        intent.putExtra("uri", videoUri);
        intent.putExtra("MID", stanzaId);
        intent.putExtra("duration", (int) position);
        return intent;
    }

    /**
     * Like newIntentForMessage but stores the listener in D and adds the security flag, which
     * enables FLAG_SECURE and self-destruct reporting.
     */
    public static Intent newIntentWithSecurity(Context context, Uri videoUri, String messageId, long position, PlayerEventListener listener, boolean security) {
        pendingListenerD = listener;
        Intent intent = new Intent(context, VideoPlayer.class);
        try {
            intent.putExtra("src", context.getClass().getSimpleName());

        } catch (Exception e) {
            intent.putExtra("src", "");
        }
        intent.putExtra("uri", videoUri);
        intent.putExtra("MID", messageId);
        intent.putExtra("duration", (int) position);
        intent.putExtra("security", security);
        return intent;
    }

    /**
     * Stores the listener in B, which onDestroy notifies, and passes a start position without
     * security.
     */
    public static Intent newIntentWithListener(Context context, PlayerEventListener listener, Uri videoUri, String messageId, long startPosition) {
        pendingListenerB = listener;
        Intent intent = new Intent(context, VideoPlayer.class);
        try {
            intent.putExtra("src", context.getClass().getSimpleName());

        } catch (Exception e) {
            intent.putExtra("src", "");
        }
        intent.putExtra("uri", videoUri);
        intent.putExtra("MID", messageId);
        intent.putExtra("duration", (int) startPosition);
        return intent;
    }

    /**
     * There is no "duration" extra, so playback starts at 0. onEvent matches "MStanzaId" to
     * close this screen, and "security" turns on FLAG_SECURE and self-destruct reporting.
     */
    public static Intent newIntentWithStanza(Context context, PlayerEventListener listener, Uri videoUri, String messageId, String stanza, boolean security) {
        pendingListenerB = listener;
        Intent intent = new Intent(context, VideoPlayer.class);
        try {
            intent.putExtra("src", context.getClass().getSimpleName());

        } catch (Exception e) {
            intent.putExtra("src", "");
        }
        intent.putExtra("uri", videoUri);
        intent.putExtra("MID", messageId);
        intent.putExtra("MStanzaId", stanza);
        intent.putExtra("security", security);
        return intent;
    }

    /**
     * The only factory that sets "canShowSee" and "OrderID". Here "MID" carries the pack id, and
     * there is no start position.
     */
    public static Intent newIntentWithOrder(Context context, boolean canShowSee, PlayerEventListener listener, Uri videoUri, String messageIdPackId, String packOrderId, boolean security) {
        pendingListenerB = listener;
        Intent intent = new Intent(context, VideoPlayer.class);
        try {
            intent.putExtra("src", context.getClass().getSimpleName());

        } catch (Exception e) {
            intent.putExtra("src", "");
        }
        intent.putExtra("uri", videoUri);
        intent.putExtra("MID", messageIdPackId);
        intent.putExtra("OrderID", packOrderId);
        intent.putExtra("security", security);
        intent.putExtra("canShowSee", canShowSee);
        return intent;
    }

    /**
     * args[0] must be a String stanza id. When no "MStanzaId" extra was given, stanzaId is null
     * and no event matches. A non-String argument throws and is caught.
     */
    @Override
    public void onEvent(int eventType, int position, Object... args) {
        try {
            if (eventType == EventBus.CLOSE_VIDEO_EVENT && ((String) args[0]).equals(stanzaId)) {
                if (!isFinishing()) finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after bottomContainer and loadingView are bound in onCreate, because the layout
     * adjustment and the state listener use them. The controller never auto-shows, and a zero
     * timeout keeps it shown until the user toggles it.
     */
    public final void initPlayer(PlayerView playerView) {
        player = new ExoPlayer.Builder(this).build();


        dataSourceFactory = new DataSourceFactory();

        playerView.setShutterBackgroundColor(Color.BLACK);

        MediaItem mediaItem = new MediaItem.Builder().setUri(videoUri).build();
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(mediaItem);
        // The seek is issued before prepare, and prepare is called with resetPosition false, so
        // playback starts at startPosition rather than at 0.
        player.seekTo(startPosition);
        player.prepare(mediaSource, false, false);
        player.setPlayWhenReady(true);

        playerView.setControllerAutoShow(false);
        playerView.setControllerShowTimeoutMs(0);

        adjustLayoutForControls(playerView);
        playerView.setControllerVisibilityListener(new PlayerView.ControllerVisibilityListener() {
            @Override
            public void onVisibilityChanged(int visibility) {
                VideoPlayer.this.onControllerVisibilityChanged(visibility);
            }
        });
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        try {
            playerView.onResume();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }

        // The view drives this wrapper so that rewind and fast-forward step 5 s, while listeners
        // attach to the underlying player.
        ForwardingPlayer forwardingPlayer = new ForwardingPlayer(player) {
            @Override
            public long getSeekBackIncrement() {
                return 5000L;
            }

            @Override
            public long getSeekForwardIncrement() {
                return 5000L;
            }
        };
        playerView.setPlayer(forwardingPlayer);
        player.addListener(new Player.Listener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Runs on every transition to READY, including after rebuffering. If the music
                // service is playing and this player is at full volume, togglePlayPause(true) is
                // called on it.
                if (playbackState == Player.STATE_READY) {
                    if (MusicPlayerService.Companion.getInstance() != null) {
                        MusicPlayerService service = MusicPlayerService.Companion.getInstance();
                        if (service.getPlayer() != null && service.getPlayer().isPlaying()) {
                            if (player != null && player.getVolume() == 1f)
                                service.togglePlayPause(true);
                        }
                    }
                    // The destruct time is converted from seconds to ms, and the reported span is
                    // never shorter than it. For example, a 12000 ms video with a 5 s timer
                    // reports 12, while a 3000 ms video reports 5. An unknown duration, which is
                    // negative, is also raised to the timer value.
                    if (security) {
                        try {
                            if (PrivateMessage_Activity.isSelfDestructionActive()) {
                                long destructTime = PrivateMessage_Activity.getSelfDestructionTime().getSeconds() * 1000L;
                                if (destructTime > 0) {
                                    long duration = player.getDuration();
                                    if (duration < destructTime)
                                        duration = destructTime;

                                    PrivateMessage_Activity.activeSelfDestruction(new SeenBody((int) (duration / 1000L), stanzaId), true, PrivateMessage_Activity.activeChatId);


                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The spinner shows only while buffering with play requested. A paused player
                // always hides it.
                if (playWhenReady) {
                    loadingView.setVisibility(playbackState == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
                } else {
                    loadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPlayerError(@NonNull PlaybackException error) {
                // The Uri, message id and error message go to analytics. Debug builds toast the
                // cause's message and fall back to the generic HTTP error when there is no cause.
                StringBuilder extraDetail = new StringBuilder();
                try {
                    if (videoUri != null) {
                        extraDetail.append("url: ").append(videoUri.toString()).append(" | messageId: ").append(messageId);
                    }
                    extraDetail.append(" | error: ").append(error.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AnalyticsLogger.logError("VideoPlayer", "LoadVideo() onPlayerError()", new Exception(extraDetail.toString()));
                if (!isFinishing()) {
                    if (DebugFlags.DEBUG) {
                        try {
                            mToast.ShowToast(VideoPlayer.this, ToastType.Alert, error.getCause().getMessage());
                        } catch (Exception e) {
                            mToast.ShowHttpError(VideoPlayer.this);
                        }
                    } else
                        mToast.ShowHttpError(VideoPlayer.this);
                }

            }
        });
    }

    /**
     * Hides the status bar and dims navigation. The layout flags keep the content from jumping
     * when the bars toggle.
     */
    public final int getFullscreenUiFlags() {
        return View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    }

    /**
     * Called from onCreate and from downloadReceiver. The button is hidden in secure mode, but its
     * click handler is attached either way.
     */
    public final void setupDownloadButton() {
        ImageView downloader = findViewById(R.id.downloadProgressBar);
        if (security)
            downloader.setVisibility(View.GONE);
        else
            downloader.setVisibility(View.VISIBLE);
        downloader.setEnabled(true);
        downloader.setOnClickListener(view -> onDownloadClicked(downloader, view));
    }

    public final void setupSeeButton() {
        View seeButton = findViewById(R.id.seeButton);
        if (canShowSee) {
            seeButton.setVisibility(View.VISIBLE);
            seeButton.setOnClickListener(this::onSeeClicked);
        } else {
            seeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Showing the controller slides the top bar in and leaves fullscreen. Hiding it slides the bar
     * out, and the caption area follows the same visibility.
     */
    public final void onControllerVisibilityChanged(int visibility) {
        animateBottomBar(visibility == View.VISIBLE);
        bottomContainer.setVisibility(visibility);
    }

    /**
     * Everything runs only after write permission is granted. For a local file, the button deletes
     * that file. For a fully buffered remote video with a message id, the cached data is saved to
     * "<messageId>.mp4" in the video folder. Otherwise a download is queued.
     */
    public final void onDownloadClicked(ImageView downloader, View view) {
        Function1<Boolean, Unit> downloadListener = granted -> {
            if (granted) {
                if (isLocalFile) {
                    AppUtils2.getFileUtils().deleteFileAtPath(videoUri.getPath());
                    downloader.setVisibility(View.GONE);
                } else {
                    if (player != null && player.getBufferedPercentage() == 100 && !TextUtils.isEmpty(messageId)) {
                        try {
                            File outputFile = new File(Public_Data.getVideoFolder(true), messageId + ".mp4");
                            dataSourceFactory.saveVideo(videoUri, messageId, outputFile, new DownloadProgressListener(VideoPlayer.this, downloader, outputFile));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        String url = videoUri.toString();
                        // The last path segment becomes the file name, for example ".../v/abc.mp4"
                        // gives "abc.mp4". A URL with no slash is used whole.
                        String fileName = url.substring(url.lastIndexOf("/") + 1);
                        long result = AppHelper.downloadFile(this, videoUri.toString(), messageId, fileName, true, false, -1L, null, null, false, false);
                        // A result of -1 means nothing was queued, and then the button stays as it
                        // was.
                        if (result != -1L) {
                            downloadInProgress = false;
                            view.setEnabled(false);
                            // Blinks the icon for up to 999 one-second cycles. downloadReceiver
                            // stops it when a broadcast arrives that is not a matching success.
                            fadeAnimation = YoYo.with(Techniques.FadeOut).repeat(999).duration(1000).playOn(downloader);
                            // Cancelling the previous timer keeps a single progress updater
                            // running.
                            if (timer != null) timer.cancel();
                            timer = new Timer();
                            ChatTransfer.startProgressUpdates(this, timer);
                            AppUtils2.getAppUtils().registerReceiverCompat(this, downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                            mToast.ShowToast(VideoPlayer.this, android.R.drawable.ic_dialog_info, getResources().getString(R.string.downloading));

                        }
                    }
                }
            }
            return Unit.INSTANCE;
        };
        writePermission.requestPermissions(downloadListener);
    }

    /**
     * Every non-null static listener is called, and the player is released before each call.
     */
    public final void onSeeClicked(View view) {
        if (pendingListenerB != null) {
            releasePlayer();
            pendingListenerB.onRequest(messageId, orderId);
        }
        if (pendingListenerC != null) {
            releasePlayer();
            pendingListenerC.onRequest(messageId, orderId);
        }
        if (pendingListenerD != null) {
            releasePlayer();
            pendingListenerD.onRequest(messageId, orderId);
        }
    }

    /**
     * C and D receive the current position and are cleared. When B is set, the player is kept so
     * that onDestroy can still read B's position.
     */
    @Override
    public void onBackPressed() {
        if (pendingListenerC != null) {
            long position = 0;
            if (player != null) {
                position = player.getCurrentPosition();
            }
            pendingListenerC.onPositionSaved(position);
            pendingListenerC = null;
        }
        if (pendingListenerD != null) {
            long position = 0;
            if (player != null) {
                position = player.getCurrentPosition();
            }
            pendingListenerD.onPositionSaved(position);
            pendingListenerD = null;
        }

        if (pendingListenerB == null)
            releasePlayer();
        if (dataSourceFactory != null) {
            dataSourceFactory = null;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so the security flag is known when FLAG_SECURE is
        // applied below.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            videoUri = (Uri) extras.get("uri");
            uriString = extras.getString("uri");
            messageId = extras.getString("MID");
            stanzaId = extras.getString("MStanzaId");
            orderId = extras.getString("OrderID");
            startPosition = extras.getInt("duration");
            canShowSee = extras.getBoolean("canShowSee");
            security = extras.getBoolean("security");
            source = extras.getString("src");
            caption = extras.getString("video_caption");
            sender = extras.getString("sender");
            time = extras.getLong("time");
            try {
                // If the JSON is missing or malformed, messageAttrs stays null and the caption is
                // shown without attributes.
                messageAttrs = GsonHolder.getGson().fromJson(extras.getString("attrs"), MessageAttrs.class);
            } catch (Exception e) {
            }

        }
        // The receiver is tied to this messageId and unregistered in onDestroy.
        deleteReceiver = AppHelper.createDeleteReceiver(this, messageId);
        AppUtils2.getAppUtils().registerReceiverCompat(this, deleteReceiver, new IntentFilter("ir.melvono.baham.action.deleteMessage"));

        if (security) {
            // FLAG_SECURE is set before setContentView and blocks screenshots and recording of
            // this window.
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
            );
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        bottomView = findViewById(R.id.bottom_bar);
        bottomContainer = findViewById(R.id.bottomBar);
        PlayerView playerView = findViewById(R.id.player_view);
        findViewById(R.id.btnBack).setOnClickListener(this::onBackButtonClick);
        loadingView = findViewById(R.id.layout_video_loading);
        // The Uri is taken from the Uri extra, then from a string extra, then set to an empty Uri,
        // so later code never sees null.
        if (videoUri == null && uriString != null)
            videoUri = Uri.parse(uriString);
        if (videoUri == null)
            videoUri = Uri.parse("");
        // Points the Uri at the current chat server host.
        videoUri = DomainRedirectInterceptor.Companion.rewriteHost(videoUri, Public_Data.getChatServerUrls(), Public_Data.getChatServerUrl());
        // A Uri shorter than three characters is treated as effectively missing and reported with
        // the caller's name.
        if (videoUri.toString().length() < 3) {
            AnalyticsLogger.reportEventWithKey(AppEvents.NullVideoUri, source);
        }
        // A remote, non-secure video shows the download button only if "<messageId>.mp4" is not
        // already saved. The else branch also takes secure remote Uris, and their button stays
        // hidden because setupDownloadButton checks security.
        if (videoUri.toString().startsWith("http") && !security) {
            if (AppUtils2.getFileUtils().findExistingFile(messageId + ".mp4") == null)
                setupDownloadButton();
        } else {
            isLocalFile = true;
            if (AppUtils2.getFileUtils().findExistingFile(AppUtils2.getFileUtils().getDisplayFileName(videoUri.toString())) == null)
                setupDownloadButton();
        }
        initPlayer(playerView);
        setupSeeButton();
        updateCaption();
        EventBus.getInstance().addObserver(this, EventBus.CLOSE_VIDEO_EVENT);

    }

    /**
     * The timer is cancelled and the receivers unregistered. B gets the position before the player
     * is released. downloadReceiver is unregistered even if it was never registered, and the
     * resulting exception is caught.
     */
    @Override
    public void onDestroy() {
        Public_Data.lastError = "";
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (deleteReceiver != null) unregisterReceiver(deleteReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (pendingListenerB != null) {
                pendingListenerB.onPositionSaved(player == null ? 0 : player.getCurrentPosition());
                pendingListenerB = null;
            }
            if (player != null) {
                if (player.isPlaying())
                    player.stop();
                player.release();
                player = null;
            }
            if (dataSourceFactory != null) {
                dataSourceFactory = null;
            }
            if (downloadReceiver != null) {
                unregisterReceiver(downloadReceiver);
            }
        } catch (Exception e) {
            System.out.println("Exception ignored: " + e.getMessage());
        }
        EventBus.getInstance().removeObserver(this, EventBus.CLOSE_VIDEO_EVENT);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] results) {
        super.onRequestPermissionsResult(requestCode, permissions, results);
        try {
            if (results.length > 0) {
                int result = results[0];
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Resumes playback when the activity becomes visible again. onStop pauses it.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (player != null && !player.isPlaying()) {
            player.play();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * The sender name gets a formatted time on a second line when time is positive. The caption
     * goes through HTML when it contains tags, and message attributes, when present, add emoji
     * spans. If neither view is shown, the whole bottom container is hidden.
     */
    public final void updateCaption() {
        try {
            EmojiconTextViewLink tvPapyrus = findViewById(R.id.tvPapyrus);
            EmojiconTextView tvUser = findViewById(R.id.tvUser);
            if (sender != null && !sender.isEmpty()) {
                tvUser.setVisibility(View.VISIBLE);
                if (time > 0)
                    tvUser.setText(String.format("%s\n%s", sender, AppUtils2.getDateFormatter().formatTime(time)));
                else
                    tvUser.setText(sender);
            } else tvUser.setVisibility(View.GONE);
            tvUser.setMovementMethod(new ScrollingMovementMethod());

            tvPapyrus.addAutoLinkMode(AutoLinkMode.MODE_URL);
            if (caption != null && !caption.isEmpty()) {
                tvPapyrus.setVisibility(View.VISIBLE);

                if (AppUtils2.getNumberFormatter().containsHtmlTag(caption)) {
                    // Html.fromHtml folds plain newlines into spaces, so "a\nb" becomes "a<br/>b"
                    // first to keep the line breaks.
                    String cap = caption.replace("\n", "<br/>");
                    if (messageAttrs != null && messageAttrs.getAttrs() != null) {
                        tvPapyrus.setEmojiSpannable(Html.fromHtml(cap), messageAttrs.getAttrs(), null, false);
                    } else
                        tvPapyrus.setAutoLinkText(Html.fromHtml(cap));
                } else {
                    if (messageAttrs != null && messageAttrs.getAttrs() != null) {
                        tvPapyrus.setEmojiSpannable(caption, messageAttrs.getAttrs(), null, false);
                    } else
                        tvPapyrus.setAutoLinkText(caption);
                }
            } else tvPapyrus.setVisibility(View.GONE);
            if (tvPapyrus.getVisibility() != View.VISIBLE && tvUser.getVisibility() != View.VISIBLE) {
                bottomContainer.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void adjustLayoutForControls(PlayerView playerView) {
        View timeBar = playerView.findViewById(R.id.exo_bottom_bar);
        // The controller's bottom bar is measured at full display width and unbounded height so
        // the caption container can sit exactly above it.
        timeBar.measure(View.MeasureSpec.makeMeasureSpec(AppUtils2.getInstance().displaySize.x, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        if (bottomContainer != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomContainer.getLayoutParams();
            layoutParams.bottomMargin = timeBar.getMeasuredHeight();
            bottomContainer.setLayoutParams(layoutParams);
        }
        ScrollViewWithMaxHeight scrollView = findViewById(R.id.scrolled_papyrus);
        // Caps the caption scroll height at 24% of the display height. For example, 2000 px gives
        // 480 px.
        scrollView.setMaxHeight((int) (0.24 * AppUtils2.getInstance().displaySize.y));
    }

    public final void setFullscreen(boolean fullscreen) {
        int flag = 0;
        if (fullscreen) {
            flag = getFullscreenUiFlags();
        }
        getWindow().getDecorView().setSystemUiVisibility(flag);
    }

    public final void animateBottomBar(boolean visible) {
        if (visible) {
            setFullscreen(false);
            bottomView.animate()
                    .translationY(0)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        } else {
            setFullscreen(true);
            bottomView.animate()
                    .translationY(-bottomView.getBottom())
                    .setInterpolator(new AccelerateInterpolator())
                    .start();
        }
    }

    /**
     * Also used before handing off to a listener in onSeeClicked. Setting player to null makes
     * later calls skip it.
     */
    public void releasePlayer() {
        if (player != null) {
            if (player.isPlaying())
                player.stop();
            player.release();
            player = null;
        }
    }


    /**
     * onRequest carries the message id and order id from the see button. onPositionSaved receives
     * the last playback position in ms.
     */
    public interface PlayerEventListener {
        void onRequest(String messageId, String orderId);

        void onPositionSaved(long position);
    }


}
