/*
 * Plays one video from a URI carried in the launching intent using ExoPlayer, with a buffering
 * spinner and a top controls bar that slides away, hiding the system bars, whenever the player
 * controller hides. The static factory methods build that intent and store the caller's
 * PlayerListener in a static field. The activity calls it when the see button is tapped and again
 * in onDestroy with the last playback position. For http videos not marked secure, a download
 * button starts a download, and a DownloadManager broadcast receiver hides the button once a
 * finished file's local path contains mid. onDestroy releases the player and unregisters both
 * receivers.
 */
package ir.melvono.baham;

import ir.melvono.baham.share.Public_Function;

import app.helpers.AppHelper;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView;

import ir.melvono.baham.model.mToast;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.share.AppUtils;
import ir.melvono.baham.tools.PermissionHelper;
import com.google.android.exoplayer2.upstream.DefaultDataSource;

import pub.devrel.easypermissions.EasyPermissions;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class VideoPlayer extends AppCompatActivity {
    Uri videoUri;
    View controlsLayout, progressBar;
    SimpleExoPlayer player;
    DataSource.Factory dataSourceFactory;
    /**
     * These start as empty strings, but once extras exist Bundle.getString returns null for any
     * missing key, so mid and orderId can be null after onCreate.
     */
    String uriString = "", mid = "", orderId = "";
    // start position passed to the player
    int duration = 0;
    /**
     * Both are read from the intent extras. security turns on FLAG_SECURE and suppresses the
     * download button, while canShowSee decides whether the see button appears.
     */
    private boolean canShowSee = false, security = false;

    private void setupPlayer(PlayerView playerView) {
        // Must run after onCreate has set videoUri, duration and progressBar, because the media
        // source, the start position and the buffering listener all use them.
        player = new SimpleExoPlayer.Builder(this).build();
        findViewById(R.id.fullscreen).setVisibility(View.GONE);
        dataSourceFactory = new DefaultDataSource.Factory(this);
        playerView.setShutterBackgroundColor(Color.BLACK);
        MediaSource videoSource =
                new ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(MediaItem.fromUri(videoUri));
        // The seek comes before prepare, and both prepare flags are false so that position is kept
        // rather than reset. With duration 0, playback starts at the beginning.
        player.seekTo(duration);
        player.prepare(videoSource, false, false);
        player.setPlayWhenReady(true);
        playerView.setControllerVisibilityListener(this::onControllerVisibilityChanged);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        playerView.showController();
        playerView.setPlayer(player);
        // Only a 360-degree surface gets sensor-driven rotation; a normal video surface skips
        // this.
        if (playerView.getVideoSurfaceView() instanceof SphericalGLSurfaceView)
            ((SphericalGLSurfaceView) playerView.getVideoSurfaceView()).setUseSensorRotation(true);
        player.addListener(new Player.Listener() {
            @Override
            public void onPlayerError(PlaybackException error) {
                // No toast is shown while the activity is already closing.
                if (!isFinishing()) {
                    mToast.ShowHttpError(VideoPlayer.this);
                }
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // The spinner is visible only while playback is wanted and the player is
                // buffering; the ready, ended and paused states all hide it.
                if (playWhenReady)
                    progressBar.setVisibility(playbackState == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
                else progressBar.setVisibility(View.GONE);

            }
        });
    }

    private int getFullscreenUiFlags() {
        // API 16 and later hide the status bar and lay content out behind it with stable insets,
        // while older versions only dim the system bars.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                ? View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                : View.SYSTEM_UI_FLAG_LOW_PROFILE;
    }

    public interface PlayerListener {
        void onSeeRequested(String mid, String OrderID);

        void onPositionSaved(long position);
    }

    /**
     * This is static so the factory methods, which have no activity instance, can hand the
     * callback over. Each factory call replaces the previous listener, and onDestroy clears it
     * after reporting the position.
     */
    private static PlayerListener listener;
    private BroadcastReceiver deleteMessageReceiver;


    private void showDownloadButton() {
        View btnDownload = findViewById(R.id.btnDownload);
        btnDownload.setVisibility(View.VISIBLE);
        btnDownload.setOnClickListener(v -> startDownload(btnDownload, v));
    }

    private void setupSeeButton() {
        View btnSee = findViewById(R.id.btnSee);
        if (canShowSee) {
            btnSee.setVisibility(View.VISIBLE);
            btnSee.setOnClickListener(this::onSeeClick);
        } else {
            btnSee.setVisibility(View.GONE);
        }
    }

    private void onControllerVisibilityChanged(int controlVisibility) {
        setControlsVisible(controlVisibility == View.VISIBLE);
    }

    private void startDownload(View btnDownload, View v) {
        if (EasyPermissions.hasPermissions(this, WRITE_EXTERNAL_STORAGE)) {
            // Disabling the button stops a second tap from starting another download or
            // registering the receiver again. The 999 one-second fades act as a busy indicator
            // until the button is hidden.
            v.setEnabled(false);
            YoYo.with(Techniques.FadeOut)
                    .repeat(999)
                    .duration(1000).playOn(btnDownload);
            registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            Public_Function.Download(this, videoUri.toString(), mid, false);
            mToast.ShowToast(this, android.R.drawable.ic_dialog_info, getResources().getString(R.string.startDownload));
        } else {
            // Without storage permission nothing is downloaded, and the user has to tap again
            // after granting it.
            EasyPermissions.requestPermissions(PermissionHelper.createRequest(this, WRITE_EXTERNAL_STORAGE));
        }
    }

    private void onSeeClick(View v) {
        if (listener != null)
            listener.onSeeRequested(mid, orderId);
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * The position is narrowed to int before being stored. For example, 90000 ms stays 90000, and
     * setupPlayer seeks to 1:30.
     */
    public static Intent createIntentWithDuration(Context context, PlayerListener playerListener, Uri uri, String mid, long duration) {
        listener = playerListener;
        Intent intent = new Intent(context, VideoPlayer.class);
        intent.putExtra("uri", uri);
        intent.putExtra("MID", mid);
        intent.putExtra("duration", (int) duration);
        return intent;
    }

    /**
     * No duration extra is added, so onCreate reads 0 and playback starts from the beginning.
     */
    public static Intent createIntentWithSecurity(Context context, PlayerListener playerListener, Uri uri, String mid, boolean security) {
        listener = playerListener;
        Intent intent = new Intent(context, VideoPlayer.class);
        intent.putExtra("uri", uri);
        intent.putExtra("MID", mid);
        intent.putExtra("security", security);
        return intent;
    }

    /**
     * This is the only factory that sets OrderID and canShowSee, so intents from the other two
     * leave the see button hidden.
     */
    public static Intent createIntentWithOrder(Context context, boolean canShowSee, PlayerListener playerListener, Uri uri, String mid, String orderId, boolean security) {
        listener = playerListener;
        Intent intent = new Intent(context, VideoPlayer.class);
        intent.putExtra("uri", uri);
        intent.putExtra("MID", mid);
        intent.putExtra("OrderID", orderId);
        intent.putExtra("security", security);
        intent.putExtra("canShowSee", canShowSee);
        return intent;
    }

    private void setFullscreen(boolean fullscreen) {
        // Passing 0 clears every flag, which brings the status bar back.
        getWindow().getDecorView().setSystemUiVisibility(fullscreen ? getFullscreenUiFlags() : 0);
    }


    private void setControlsVisible(boolean visible) {
        if (visible) {
            setFullscreen(false);
            controlsLayout.animate().translationY(0).setInterpolator(new DecelerateInterpolator()).start();
        } else {
            setFullscreen(true);
            // Translating up by the bar's bottom coordinate moves it fully above the top edge. For
            // example, a bar whose bottom is 120 px moves to translationY -120.
            controlsLayout.animate().translationY(-controlsLayout.getBottom()).setInterpolator(new AccelerateInterpolator()).start();
        }
    }

    private final BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFinishing())
                return;

            try {
                DownloadManager dm = (DownloadManager) context.getSystemService(DOWNLOAD_SERVICE);
                Bundle extras = intent.getExtras();
                DownloadManager.Query q = new DownloadManager.Query();
                if (extras != null) {
                    // Without extras the query is unfiltered, and the first row across all
                    // downloads is the one that gets checked.
                    q.setFilterById(extras.getLong(DownloadManager.EXTRA_DOWNLOAD_ID));
                }
                if (dm != null) {
                    Cursor c = dm.query(q);
                    if (c.moveToFirst()) {
                        int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        String url = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

                        switch (status) {
                            case DownloadManager.STATUS_SUCCESSFUL:
                                // Every download completion arrives here, so matching mid in the
                                // local path limits the reaction to this video. Only the
                                // successful status is handled; any other status does nothing.
                                if (url.contains(mid)) {
                                    findViewById(R.id.btnDownload).setVisibility(View.GONE);
                                    mToast.ShowToast(VideoPlayer.this, ToastType.Success, getString(R.string.downloadSuccessfull));
                                    // Notifies observers of the message and reply-comment data so
                                    // their lists can pick up the downloaded file.
                                    getContentResolver().notifyChange(BahamContentProvider.messagesUri, null);
                                    getContentResolver().notifyChange(BahamContentProvider.replyCommentUri, null);
                                }
                        }
                    }
                    c.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The uri extra is stored as a Parcelable; uriString is only a fallback for when this
            // cast yields null.
            videoUri = (Uri) extras.get("uri");
            uriString = extras.getString("uri");
            mid = extras.getString("MID");
            orderId = extras.getString("OrderID");
            duration = extras.getInt("duration");
            canShowSee = extras.getBoolean("canShowSee");
            security = extras.getBoolean("security");
        }
        // This runs before super.onCreate, using whatever mid the extras supplied.
        deleteMessageReceiver = AppHelper.createDeleteReceiver(this, mid);
        registerReceiver(deleteMessageReceiver, new IntentFilter("ir.melvono.baham.action.deleteMessage"));
        if (security) {
            // Setting the flag before the layout is inflated means screenshots and screen
            // recording are blocked from the first frame.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        controlsLayout = findViewById(R.id.controls_layout);
        PlayerView playerView = findViewById(R.id.player_view);

        findViewById(R.id.imgBack).setOnClickListener(this::onBackClick);

        progressBar = findViewById(R.id.exo_main_buffering);
        // Falls back to parsing the string form when no Parcelable URI arrived.
        if (videoUri == null) {
            videoUri = Uri.parse(uriString);
        }
        // Local file or content URIs never get a download button, and neither do secure videos.
        if (videoUri.toString().startsWith("http") && !security)
            showDownloadButton();
        setupPlayer(playerView);
        // Must follow the extras read above, because it depends on canShowSee.
        setupSeeButton();

    }

    @Override
    protected void onDestroy() {
        Public_Data.tempPath="";
        try {
            if (deleteMessageReceiver != null)
                unregisterReceiver(deleteMessageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (listener != null) {
                // The position is read before release further down, while the player is still
                // alive.
                listener.onPositionSaved(player.getCurrentPosition());
                listener = null;
            }
            if (player != null) {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.release();
                player = null;
            }
            if (dataSourceFactory != null) {
                dataSourceFactory = null;
            }
            // throws if the download receiver was never registered
            if (downloadCompleteReceiver != null)
                unregisterReceiver(downloadCompleteReceiver);

        } catch (Exception ignored) {
        }


        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar up arrow closes the player the same way the back image does.
        if (itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
