/*
 * Receives content shared from other apps and shows a bottom panel of destinations: a direct
 * message, the forward chat list or a story. onCreate sets the layout, schedules the panel's
 * slide-in and parses the incoming intent. A DirectRun launch parses at once and jumps straight
 * into a chat; otherwise parsing runs on a worker thread behind a progress dialog. Every path
 * shares the parsed shareData. Tapping a destination asks for media permissions, which text does
 * not need, and hands shareData on under "SData". A shared file copied into the internal folder is
 * deleted on close unless it went to the chat list.
 */
package ir.melvono.baham.ui.share;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.esafirm.imagepicker.helper.permission.Permission;

import ir.melvono.baham.R;
import ir.melvono.baham.enums.MediaTypes;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.model.mShareData;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.tools.ChatLauncher;
import ir.melvono.baham.ui.base.ActivityWithFragment;
import ir.melvono.baham.ui.base.BaseActivity;
import ir.melvono.baham.ui.feed.send.SendMessageActivity;
import ir.melvono.baham.util.Public_Data;

import java.io.File;

import app.animation.ViewAnimations;
import app.dialog.MessageDialog;
import app.helpers.AppHelper;
import app.helpers.UserSession;
import app.permission.PermissionHelper;
import app.permission.RequestPermissionHelper;

import kotlin.Unit;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
    public mShareData shareData = new mShareData();
    /**
     * Milliseconds for each panel slide; back also waits this long, so the slide-out finishes
     * before the activity leaves.
     */
    public int animationDuration = 270;
    /**
     * Cleared only when the chat list is chosen, so the temporary file outlives this activity for
     * that destination.
     */
    public boolean deleteFileOnClose = true;
    /**
     * Built when the activity object is constructed, before onCreate runs.
     */
    public RequestPermissionHelper permissionHelper = PermissionHelper.INSTANCE.createActivityLauncher(this, new Permission[]{Permission.WRITE_MEDIA, Permission.READ_MEDIA_AUDIO, Permission.READ_MEDIA_IMAGES, Permission.READ_MEDIA_VIDEO});


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_direct_share);

        // Starts the slide-in 190 ms after creation, after the layout has had a pass, so the
        // panel's height is the slide distance.
        new Handler().postDelayed(this::showBottomPanel, 190);

        handleIncomingIntent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Deleting is also tried in finish and back; repeated calls are harmless because the
        // file's existence is checked first.
        deleteTempFile();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.no_animation, android.R.anim.fade_out);
        deleteTempFile();
    }

    private void deleteTempFile() {
        // Only a File-type share whose path begins with the internal file folder is removed; files
        // anywhere else are left alone.
        if (deleteFileOnClose && shareData.getType() != null && shareData.getType() == MediaTypes.File && shareData.getURL().startsWith(Public_Data.getInternalFileFolder())) {
            File f = new File((shareData.getURL()));
            if (f.exists())
                f.delete();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Adds a fixed entry before the superclass saves its own state, so outState always holds
        // at least one key.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    public void hideBottomPanel() {
        final View bottomPanel = findViewById(R.id.bottom_panel);
        // The panel is hidden only when the animation ends, so it stays visible while it slides.
        ViewAnimations.animateTranslationY(bottomPanel, bottomPanel.getHeight(), 0, animationDuration, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                bottomPanel.setVisibility(View.GONE);
            }
        });
    }

    public void showBottomPanel() {
        final View bottomPanel = findViewById(R.id.bottom_panel);
        // The panel becomes visible as the slide starts, since hideBottomPanel left it GONE.
        ViewAnimations.animateTranslationY(bottomPanel, 0, bottomPanel.getHeight(), animationDuration, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                bottomPanel.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Set during the slide-out so further presses don't start another animation; it is reset just
     * before the real back runs.
     */
    public boolean exiting = false;

    @Override
    public void onBackPressed() {
        if (!exiting) {
            exiting = true;
            hideBottomPanel();
            // The real back is delayed by animationDuration so the hide animation can play first.
            new Handler().postDelayed(this::onDelayedBackPressed, animationDuration);
        }
        // Runs on every press, including ones ignored while exiting.
        deleteTempFile();
    }

    public final void onDelayedBackPressed() {
        try {
            exiting = false;
            // Goes to BaseActivity's back handling directly, skipping this class's override; any
            // exception is printed instead of crashing.
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Unsubscribed users get an alert and the screen closes without any permission request.
        if (UserSession.isSubscribed())
            permissionHelper.requestPermissions(hasPermission -> {
                // Text shares go ahead even when permission is denied; any other type closes the
                // screen.
                if ((hasPermission || shareData.getType() == MediaTypes.Text)) {
                    Intent in = null;
                    switch (view.getId()) {
                        case R.id.lblOne:
                            // A direct message needs activation; if that fails, no intent is built
                            // but the screen still finishes.
                            boolean canContinue = AppHelper.requireActivation(this);
                            if (canContinue)
                                in = SendMessageActivity.createIntent(this);
                            break;
                        case R.id.lblGroup:
                            in = new Intent(getBaseContext(), ActivityWithFragment.class)
                                    .putExtra("Title", getString(R.string.channel))
                                    .putExtra("HideToolbar", true)
                                    .putExtra("Fragment", "forwardChatList");
                            // The chat list opens after this activity finishes, so the file path
                            // it receives through SData must still exist.
                            deleteFileOnClose = false;
                            break;
                        case R.id.lblSendStory:
                            in = ActivityWithFragment.createFragmentIntent(getBaseContext(), "sendStory", true, true, "");
                            break;
                    }
                    if (in != null) {
                        if (shareData != null)
                            in.putExtra("SData", shareData);
                        startActivity(in);
                    }
                    finish();
                } else
                    finish();
                // The callback is a Kotlin function type, so it returns Unit.
                return Unit.INSTANCE;
            });
        else {
            mToast.ShowToast(this, ToastType.Alert, getString(R.string.account_not_active));
            finish();
        }
    }

    public void disableActionsForType(MediaTypes type) {
        // Audio and file content can't go to a direct message or a story, so those two labels are
        // disabled and greyed; the chat list stays usable.
        if (type == MediaTypes.Sound || type == MediaTypes.File) {
            //disable if content = audio/file
            findViewById(R.id.lblOne).setEnabled(false);
            findViewById(R.id.lblOne).setBackgroundColor(getResources().getColor(R.color.dark_gray));

            findViewById(R.id.lblSendStory).setEnabled(false);
            findViewById(R.id.lblSendStory).setBackgroundColor(getResources().getColor(R.color.dark_gray));
        }
    }

    public void handleIncomingIntent() {
        // False when there are no extras or the flag is absent.
        boolean directRun = getIntent().getExtras() != null && getIntent().getExtras().getBoolean("DirectRun");
        // DirectRun hands the data on at once, so it is parsed here first; otherwise parsing runs
        // behind the progress dialog.
        if (directRun) shareData = AppHelper.parseShareIntent(this, getIntent());
        else loadShareDataAsync(this, getIntent());
        // In the async path this sees the field's initial instance, since the worker replaces it
        // later; it only catches a null from synchronous parsing.
        if (shareData == null) {
            finish();
            return;
        }

        if (directRun) {
            // The launcher supplies the target activity and its base extras; the parsed data is
            // added under "SData".
            ChatLauncher launcher = new ChatLauncher(this);

            Bundle extras = launcher.buildExtras();
            extras.putSerializable("SData", shareData);

            Intent intent = new Intent(this, launcher.getTargetActivity());
            intent.putExtras(extras);
            startActivity(intent);
            finish();
        }

        // In the async path this uses the initial instance's type; fetchShareData applies the
        // parsed type again once parsing completes.
        disableActionsForType(shareData.getType());
    }

    public final void loadShareDataAsync(Context context, Intent intent) {
        MessageDialog progressDialog = MessageDialog.newInstance();
        // Not cancelable, so the user can't pick a destination before the data is parsed.
        progressDialog.setCancelableFlag(false);
        progressDialog.setTitleRes(R.string.progress_dialog_title);
        progressDialog.setMessageRes(R.string.progress_dialog_message);
        progressDialog.showDialog(getSupportFragmentManager());

        // The dialog is dismissed from fetchShareData, not here.
        new Thread(() -> fetchShareData(context, intent, progressDialog)).start();
    }

    public final void dismissProgress(MessageDialog progressDialog) {
        // Skips dismissal if the activity is finishing or destroyed, or the dialog was never
        // added.
        if (!isFinishing() && !isDestroyed() && progressDialog.isAdded()) {
            progressDialog.dismiss();
        }
    }

    public final void fetchShareData(Context context, Intent intent, MessageDialog progressDialog) {
        // Without DirectRun, shareData is replaced on the worker thread, after
        // handleIncomingIntent has returned.
        // Its type's actions are set here, on the UI thread, before the progress dialog goes.
        shareData = AppHelper.parseShareIntent(context, intent);

        // If the activity is already going away, neither update is posted. Otherwise the two posts
        // run in order: actions are disabled, then the dialog is dismissed.
        if (!isFinishing() && !isDestroyed()) {
            runOnUiThread(() -> disableActionsForType(shareData.getType()));
            runOnUiThread(() -> dismissProgress(progressDialog));
        }
    }
}
