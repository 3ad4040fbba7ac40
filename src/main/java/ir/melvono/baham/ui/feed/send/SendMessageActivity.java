/*
 * Runs a two-step post composer. The editor fragment collects text, media, location and poll;
 * showOptionsStep snapshots it into the static sendMessageModel and shows the options fragment,
 * where the post is made public or private, commenting is set and support is chosen. submitMessage
 * then validates the model. A normal post goes to the upload notification service, which receives
 * the model before the activity finishes. A repost is sent straight to the API once any pending
 * poll has a server id. The send and close buttons change meaning with the visible fragment, and
 * fields such as poll, shareData and isProcessing are shared across these steps.
 */
package ir.melvono.baham.ui.feed.send;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.esafirm.imagepicker.helper.permission.Permission;

import app.api.ApiService;
import app.api.TextHolder;
import app.callbacks.LikerClickListener;
import app.dialog.MessageDialog;
import app.helpers.AnalyticsLogger;
import app.helpers.AppHelper;
import app.helpers.DebugFlags;
import app.helpers.Logger;
import app.preferences.AppPreferences;
import app.permission.PermissionHelper;
import app.sendmedia.SendMediaFragment;
import app.sendmedia.SponsorOptionFragment;
import app.sendmedia.SuggestLocationFragment;
import poll.PollEditFragment;

import ir.melvono.baham.R;
import ir.melvono.baham.enums.AppEvents;
import ir.melvono.baham.enums.AreaType;
import ir.melvono.baham.enums.CommentStatus;
import ir.melvono.baham.enums.MediaTypes;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.model.MessageAttrs;
import ir.melvono.baham.model.MessageExtraData;
import ir.melvono.baham.model.Messages;
import ir.melvono.baham.model.PhonePhoto;
import ir.melvono.baham.model.Poll;
import ir.melvono.baham.model.PostInfo;
import ir.melvono.baham.model.SendMessageModel;
import ir.melvono.baham.model.ServerJson;
import ir.melvono.baham.model.SuggestLocationResponse;
import ir.melvono.baham.model.VideoTrimInfo;
import ir.melvono.baham.model.mShareData;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.services.UploadNotificationService;
import ir.melvono.baham.tools.LoadingDialog;
import ir.melvono.baham.tools.cropiwa.FullCropIwaView;
import ir.melvono.baham.ui.base.BaseActivity;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import video.UploadCallback;
import video.VideoEditedInfoFactory;

import app.api.GsonHolder;
import compat.ColorResolver;

/**
 * Fragments are hosted in R.id.fragment_container. currentFragment tracks the visible one so
 * replaceFragment can decide between replacing, stacking and doing nothing.
 */
public class SendMessageActivity extends BaseActivity {
    /**
     * Static monitor held by setLoading while it writes isUploading and refreshes the buttons.
     */
    public static final Object lock = new Object();
    /**
     * Static, so it outlives one activity instance: onCreate nulls it, showOptionsStep and
     * showDiscardDialog rebuild it from the editor, submitMessage builds it as a fallback, and
     * discard paths null it again.
     */
    public static SendMessageModel sendMessageModel;
    /**
     * Drives the send button's enabled state and the loading dialog through updateButtons.
     */
    public boolean isUploading = false;
    public LoadingDialog loadingDialog;
    public SendMediaFragment editorFragment;
    public SponsorOptionFragment optionsFragment;
    /**
     * Fragment last passed to replaceFragment; restoreFragment resets it from the container after
     * back-stack pops.
     */
    public Fragment currentFragment;
    public Button sendButton;
    public ImageView closeButton;
    /**
     * Reset to an empty string each time showOptionsStep runs.
     */
    public String pendingText = "";
    /**
     * Written only through setBusy; submitMessage refuses while it is true, and repost paths set
     * it before their requests and clear it on result, error or poll failure.
     */
    public boolean isProcessing = false;
    /**
     * Set by applyPoll from the poll editor. It is serialized into the model, embedded in repost
     * extra data, and gets its server id from ensurePollCreated.
     */
    public Poll poll = null;
    public boolean isRepost = false;
    public mShareData shareData = null;
    /**
     * Set in onCreate when the shared URL has five or more characters (e.g. "abcde"); only then is
     * that URL sent as an old photo id in an image repost.
     */
    public boolean hasLongUrl = false;
    /**
     * One-shot flag: onBackPressed reads and clears it, then passes it to the poll fragment's
     * requestPoll.
     */
    public boolean skipDiscardPrompt = false;
    /** Whether the editor's attachments panel is open; the editor fragment tells it. */
    public boolean attachmentsOpen = false;

    /**
     * Carries no extras, so onCreate leaves shareData null and the composer starts as a new post.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, SendMessageActivity.class);
    }

    /**
     * Stores now plus 300000 ms (1000 * 60 * 5, five minutes) as a string in the posting timeout
     * preference.
     */
    public static void setExpiryTime() {
        // isPostingAllowed compares the current time to this stored value, so posting is refused
        // until five minutes from this call have passed.
        long millis = System.currentTimeMillis();
        millis += 1000 * 60 * 5;
        AppPreferences.getInstance().setTimeoutValue(String.valueOf(millis));
    }

    /**
     * Needs the views from setContentView; onCreate calls it after the editor fragment's
     * transaction is committed.
     */
    private void bindViews() {
        closeButton = findViewById(R.id.close_button);
        sendButton = findViewById(R.id.send_button);

        closeButton.setOnClickListener(this::onCloseClicked);
        sendButton.setOnClickListener(this::onSendClicked);
    }

    /**
     * Routes through onBackPressed so closing gets the same emoji, fragment and discard handling
     * as the system back key.
     */
    public final void onCloseClicked(View view) {
        onBackPressed();
    }

    /**
     * The send button's role depends on what is showing: location search (reset and pop), an
     * incomplete repost (warning), the editor (go to options), the poll editor (confirm the poll),
     * or the options step (submit).
     */
    public final void onSendClicked(View view) {
        SuggestLocationFragment fragment1 = null;
        PollEditFragment fragment2 = null;
        try {
            // The lookup and cast sit in try blocks because a fragment under this tag of another
            // class would throw a ClassCastException.
            fragment1 = (SuggestLocationFragment) getSupportFragmentManager().findFragmentByTag(SuggestLocationFragment.TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            fragment2 = (PollEditFragment) getSupportFragmentManager().findFragmentByTag(PollEditFragment.Companion.getDefaultTag());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing edit text counts as an empty message, so the repost length check below treats
        // it as too short.
        String msg = editorFragment.getMessageEditText() != null ? editorFragment.getMessageEditText().getText().toString().trim() : "";
        if (fragment1 != null && fragment1.isAdded()) {
            fragment1.onSearchReset();
            onBackPressed();
        } else if (shareData != null && shareData.getType() == MediaTypes.Repost && shareData.getURL().length() <= 2 && msg.length() < 3) {
            MessageDialog.newInstance()
                    .setMessage(getString(R.string.should_complete_message))
                    .setPositiveAction(getString(R.string.ok), null)
                    .showDialog(getSupportFragmentManager());
        } else if (optionsFragment == null || !optionsFragment.isAdded()) {
            // While the poll editor is attached, the flag plus back makes requestPoll run with
            // skipPrompt true, and the poll is applied through applyPoll.
            if (fragment2 == null || !fragment2.isAdded()) {
                showOptionsStep();
            } else {
                skipDiscardPrompt = true;
                onBackPressed();
            }
        } else {
            submitMessage();
        }
    }


    @Override
    public void onDestroy() {
        // Location updates are stopped only while the editor is attached; any exception is
        // swallowed so super.onDestroy still runs.
        try {
            if (editorFragment != null && editorFragment.isAdded())
                editorFragment.stopLocationUpdates();
        } catch (Exception ex) {
        }
        super.onDestroy();
        // References are dropped after super.onDestroy so later callbacks see null fragments and
        // skip their work.
        editorFragment = null;
        optionsFragment = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_message);

        // Clears any model left by an earlier instance so submitMessage never sends stale content.
        sendMessageModel = null;
        loadingDialog = LoadingDialog.create(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Any extras bundle must carry an mShareData under "SData"; its type and URL are read
            // at once.
            shareData = (mShareData) bundle.getSerializable("SData");
            if (shareData.getType() == MediaTypes.Repost)
                isRepost = true;
            hasLongUrl = shareData.getURL().length() >= 5;
        }

        // Keeps currentFragment equal to the container's fragment after pops, since
        // replaceFragment compares tags against it.
        getSupportFragmentManager().addOnBackStackChangedListener(this::restoreFragment);
        // currentFragment is null here, so replaceFragment takes its plain replace branch and no
        // back-stack entry is created for the editor.
        editorFragment = SendMediaFragment.newInstance(shareData);
        replaceFragment(editorFragment, SendMediaFragment.LOG_TAG, true, false);
        bindViews();
    }

    /**
     * Snapshots the editor into sendMessageModel, applies or clears any video trim on the first
     * media item, switches the buttons to back/next, and shows the options fragment.
     */
    public final void showOptionsStep() {
        pendingText = "";
        if (editorFragment != null) {
            editorFragment.onEmojiKeyboardDismiss();
            // submitMessage relies on this model and only rebuilds it if it is null.
            sendMessageModel = editorFragment.buildSendModel();
            editorFragment.pausePlayback();
            setLoading(false);
            if (hasVideo()) {
                VideoTrimInfo info = editorFragment.getVideoTrimInfo();
                if (info != null) {
                    // Example: duration 10000, start 2000, end 8000 gives trimmed 6000 and removed
                    // 4000, a valid trim; if only 50 would be removed it counts as untrimmed.
                    long trimmedDuration = info.getEndPosition() - info.getStartPosition();
                    long removedDuration = info.getDuration() - trimmedDuration;
                    // Every condition must hold: positive duration, positive end, end after start,
                    // and at least 100 cut away.
                    boolean isValidTrim = info.getDuration() > 0 && info.getEndPosition() > 0 && info.getEndPosition() > info.getStartPosition() && removedDuration >= 100;

                    if (isValidTrim) {
                        // Only the first media item is trimmed; its content URI is preferred, and
                        // the photoUri string is parsed when that is null.
                        Uri videoUri = sendMessageModel.getMedia().get(0).getContentUri() != null ? sendMessageModel.getMedia().get(0).getContentUri() : Uri.parse(sendMessageModel.getMedia().get(0).getPhotoUri());
                        UploadCallback editInfo = VideoEditedInfoFactory.create(videoUri.toString(), AreaType.Posts);
                        // If the factory returns null, the item keeps its previous edit fields.
                        if (editInfo != null) {
                            // Positions are scaled by 1000, so a start of 2000 becomes startTime
                            // 2000000.
                            editInfo.startTime = info.getStartPosition() * 1000L;
                            editInfo.endTime = info.getEndPosition() * 1000L;
                            sendMessageModel.getMedia().get(0).setVideoEditedTime(trimmedDuration);
                            sendMessageModel.getMedia().get(0).setVideoEditedInfo(editInfo);
                        }
                    } else {
                        // With no valid trim, the screenshot, edited time (-1) and cropped URI are
                        // reset so the upload uses the untouched video.
                        sendMessageModel.getMedia().get(0).setScreenShotEdited(null);
                        sendMessageModel.getMedia().get(0).setVideoEditedTime(-1);
                        sendMessageModel.getMedia().get(0).setCroppedPhotoUri(null);
                    }
                } else {
                    sendMessageModel.getMedia().get(0).setScreenShotEdited(null);
                    sendMessageModel.getMedia().get(0).setVideoEditedTime(-1);
                    sendMessageModel.getMedia().get(0).setCroppedPhotoUri(null);
                }
            }

            closeButton.setImageDrawable(ColorResolver.getDrawable(this, R.drawable.ic_back));
            sendButton.setText(R.string.next);

            // Reused on later visits, so radio and switch choices survive a trip back to the
            // editor.
            if (optionsFragment == null) {
                optionsFragment = SponsorOptionFragment.newInstance();
            }
            replaceFragment(optionsFragment, SponsorOptionFragment.TAG, true, false);
            beforeSubmit();
        }
    }

    /**
     * Three cases. With no attached current fragment it replaces. A new fragment under a new tag
     * is stacked over the hidden current one. An attached fragment under a different tag only has
     * its animations set. The back flag reverses the slide direction.
     */
    public final void replaceFragment(Fragment fragment, String tag, boolean anim, boolean back) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A first or detached container uses replace, with no animation and no back-stack entry.
        if (currentFragment == null || !currentFragment.isAdded()) {
            transaction.replace(R.id.fragment_container, fragment, tag).commit();
        } else if (!fragment.isAdded() && !tag.equals(currentFragment.getTag())) {
            if (anim) {
                if (!back)
                    transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
                else
                    transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_left);
            }
            // Hiding rather than removing keeps the current fragment alive. The back-stack entry
            // is named after its tag, and a pop shows it again.
            transaction.hide(currentFragment).add(R.id.fragment_container, fragment, tag).addToBackStack(currentFragment.getTag()).commit();
        } else if (!tag.equals(currentFragment.getTag())) {
            if (anim) {
                if (!back)
                    transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
                else
                    transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }
        // Recorded in every branch; restoreFragment corrects it from the container when the back
        // stack changes.
        currentFragment = fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the editor only while it is attached; otherwise only super sees them.
        if (editorFragment != null && editorFragment.isAdded()) {
            editorFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Read and cleared before any early return, so the flag affects only this press.
        boolean skipPrompt = skipDiscardPrompt;
        skipDiscardPrompt = false;
        try {
            // An emoji popup hidden by the keyboard is refocused, and a visible one is hidden;
            // either case consumes the press. Exceptions fall through to the fragment checks.
            if (editorFragment.emojiPopup.isHiddenByKeyboard()) {
                editorFragment.emojiPopup.onEditorFocus(editorFragment.getMessageEditText(), false);
                return;
            }
            if (editorFragment.emojiPopup.isShowing()) {
                editorFragment.emojiPopup.hideAll();
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Checked in order: location search, poll editor, editor step, options step.
        Fragment suggestFragment = getSupportFragmentManager().findFragmentByTag(SuggestLocationFragment.TAG);
        PollEditFragment pollFragment = null;
        try {
            pollFragment = (PollEditFragment) getSupportFragmentManager().findFragmentByTag(PollEditFragment.Companion.getDefaultTag());
        } catch (Exception ignored) {
        }

        if (suggestFragment != null && suggestFragment.isAdded()) {
            // Undoes what showLocationEditor changed: the send button becomes visible again and
            // the label is hidden.
            sendButton.setVisibility(View.VISIBLE);
            findViewById(R.id.label).setVisibility(View.GONE);
            super.onBackPressed();
        } else if (pollFragment != null && pollFragment.isAdded()) {
            // The poll fragment decides whether to prompt, and it delivers the poll to applyPoll,
            // which does the actual pop.
            pollFragment.requestPoll(skipPrompt, result -> applyPoll((Poll) result));
        } else if (optionsFragment == null || !optionsFragment.isAdded()) {
            // On the editor step, back means leaving the composer, so a discard confirmation may
            // be shown.
            showDiscardDialog();
        } else {
            // On the options step this pops back to the editor.
            super.onBackPressed();
        }
    }

    /**
     * Stores the poll, shows it in the editor, hides the label, refreshes the editor's send state,
     * and pops the poll editor.
     */
    public final void applyPoll(Poll newPoll) {
        poll = newPoll;
        editorFragment.showPoll(poll);
        findViewById(R.id.label).setVisibility(View.GONE);
        editorFragment.updateSendButton();
        // Calls super directly; the override would otherwise find the poll fragment again and call
        // requestPoll once more.
        super.onBackPressed();
    }

    /**
     * Reports a SendPost event. No media gives "text"; one item with videoTime ≥ 0 gives "video",
     * otherwise "image"; two or more give "multi_image". Failures are logged and do not block
     * sending.
     */
    public final void trackSendEvent() {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put((sendMessageModel.isPublic() ? "type" : "type"), sendMessageModel.isPublic() ? "public" : "private");
            String mType = "multi_image";
            if (sendMessageModel.getMedia() == null || sendMessageModel.getMedia().size() == 0) {
                mType = "text";
            } else {
                if (sendMessageModel.getMedia().size() == 1) {
                    if (sendMessageModel.getMedia().size() == 1) {
                        mType = sendMessageModel.getMedia().get(0).getVideoTime() >= 0 ? "video" : "image";
                    }
                }
            }
            map.put("media_type", mType);
            map.put("commenting", sendMessageModel.getCommentingOff() ? "off" : "on");
            map.put("location", sendMessageModel.getLocationInfo() == null ? "off" : "on");
            // support_location is added only when a support value was chosen on the options step.
            if (!TextUtils.isEmpty(sendMessageModel.getSupport())) {
                map.put("support_location", "send_post");
            }
            AnalyticsLogger.reportEventWithParams(AppEvents.SendPost, map);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns false for null or empty media, so a text-only post is not routed to cropping.
     */
    public final boolean hasOnlyImages() {
        if (sendMessageModel.getMedia() == null || sendMessageModel.getMedia().isEmpty())
            return false;
        for (PhonePhoto photo : sendMessageModel.getMedia()) {
            if (photo.isVideo()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false for null or empty media; showOptionsStep uses it to decide whether trim
     * handling applies.
     */
    public final boolean hasVideo() {
        if (sendMessageModel.getMedia() == null || sendMessageModel.getMedia().isEmpty())
            return false;
        for (PhonePhoto photo : sendMessageModel.getMedia()) {
            if (photo.isVideo()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Example: a stored value of 1000 with the current time at 1500 allows posting. Debug builds
     * skip the check.
     */
    private boolean isPostingAllowed() {
        if (DebugFlags.DEBUG) {
            return true;
        }
        return Long.parseLong(AppPreferences.getInstance().getTimeoutValue()) < System.currentTimeMillis();
    }

    /**
     * Fills the editor's location, then onBackPressed pops the suggestion fragment through its
     * first branch, which also restores the send button.
     */
    public void applyLocation(SuggestLocationResponse.SuggestLocation location, boolean useName) {
        if (editorFragment != null && editorFragment.isAdded()) {
            editorFragment.setLocationInfo(location.getAdmin(), location.getLocation(), useName);
            onBackPressed();
        }
    }

    /**
     * Slides in with back=true, so its animation runs in the reverse direction. The label and an
     * enabled send button let the user confirm the poll.
     */
    public void showPollEditor() {
        PollEditFragment.Companion factory = PollEditFragment.Companion;
        Fragment fragment = factory.newInstance(poll, AreaType.Posts);
        TextView label = findViewById(R.id.label);
        label.setVisibility(View.VISIBLE);
        label.setText(getString(R.string.poll_settings));
        sendButton.setEnabled(true);
        replaceFragment(fragment, factory.getDefaultTag(), true, true);
    }

    /**
     * The send button is hidden during the search and onBackPressed restores it. This transition
     * has no animation.
     */
    public void showLocationEditor(String latitude, String longitude, SuggestLocationResponse response) {
        sendButton.setVisibility(View.GONE);
        TextView label = findViewById(R.id.label);
        label.setVisibility(View.VISIBLE);
        label.setText(getString(R.string.suggestedList));
        replaceFragment(
                SuggestLocationFragment.newInstance(latitude, longitude, response),
                SuggestLocationFragment.TAG,
                false,
                false
        );
    }

    /**
     * Rebuilds the model to decide. Text "hello" (5 chars) or any media prompts first; "hey" with
     * no media finishes at once and clears the model.
     */
    public final void showDiscardDialog() {
        sendMessageModel = editorFragment.buildSendModel();
        if (sendMessageModel.getText().length() > 4 || sendMessageModel.getMedia().size() > 0) {
            MessageDialog dialog = MessageDialog.newInstance();
            dialog.setTitle(getString(R.string.title_info));
            dialog.setMessage(getString(R.string.delete_post_dialog_message));
            // "Yes" closes the activity; "retreat" only dismisses the dialog.
            dialog.setPositiveAction(getString(R.string.yes), this::closeOnDismiss);
            dialog.setNegativeAction(getString(R.string.retreat), DialogFragment::dismiss);
            dialog.showDialog(getSupportFragmentManager());
        } else {
            sendMessageModel = null;
            finish();
        }
    }

    /**
     * Unlike discardAndFinish, this leaves the static model in place; the next onCreate clears it.
     */
    public final void closeOnDismiss(MessageDialog dialog) {
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded only while the editor is attached.
        if (editorFragment != null && editorFragment.isAdded()) {
            editorFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Keeps the previous value when the container is empty.
     */
    public final void restoreFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment != null) {
            currentFragment = fragment;
        }
    }

    /**
     * Validates in this order: post type chosen, model present, message attrs length, hashtag
     * count, minimal content, no running upload, media read permissions, posting timeout, not
     * already processing. Each failure shows a message and returns.
     */
    public final void submitMessage() {
        if (optionsFragment != null && optionsFragment.isAdded()) {
            // Neither radio checked: toast and shake the options so the user picks a type.
            if (!optionsFragment.firstRadio.isChecked() && !optionsFragment.secondRadio.isChecked()) {
                mToast.ShowToast(this, ToastType.Alert, getString(R.string.select_post_type));
                optionsFragment.playShakeAnimation();
                return;
            }
            // The second radio means public; otherwise the post is private.
            boolean isPublic = optionsFragment.secondRadio.isChecked();
            boolean commentingOff = optionsFragment.optionSwitch.isChecked();
            String sponsorData = "";
            // Support applies only to public posts. Its value is the support title's tag as a
            // string, and an exception leaves it empty.
            if (isPublic) {
                try {
                    sponsorData = optionsFragment.supportSwitch.isChecked()
                            ? optionsFragment.supportTitle.getTag().toString()
                            : "";
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            try {
                // Fallback for when showOptionsStep left no model; a failure here is caught so the
                // null check below handles it.
                if (sendMessageModel == null && editorFragment != null) {
                    sendMessageModel = editorFragment.buildSendModel();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Without a model, the dialog offers a retry that discards and finishes the activity.
            if (sendMessageModel == null) {
                MessageDialog.newInstance()
                        .setMessageRes(R.string.no_save_data_retry)
                        .setPositiveButton(R.string.retry, this::discardAndFinish)
                        .showDialog(getSupportFragmentManager());
                return;
            }

            try {
                if (poll != null) {
                    // The poll travels as JSON in the model; a serialization failure is logged and
                    // the post continues without it.
                    String pollJson = GsonHolder.getGson().toJson(poll);
                    sendMessageModel.setPoll(pollJson);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (!MessageAttrs.Companion.isLengthAllowed(sendMessageModel.getMessageAttrs())) {
                mToast.ShowToast(this, ToastType.Alert, R.string.message_attrs_error);
                return;
            }
            sendMessageModel.setPublic(isPublic);
            sendMessageModel.setCommentingOff(commentingOff);
            sendMessageModel.setSupport(sponsorData);
            String text = sendMessageModel.getText();
            // Counts "#" followed by word characters, "@" or "."; "#a #b.c #d@e" counts 3, and
            // more than 10 rejects the post.
            Pattern p = Pattern.compile("#[\\w@.]+");
            Matcher m = p.matcher(text);
            int counter = 0;
            while (m.find()) counter++;
            if (counter > 10) {
                mToast.ShowToast(this, android.R.drawable.ic_dialog_alert, getString(R.string.hashError));
                return;
            }
            // Example: "hi" with no media, no repost and no poll triggers the warning; adding a
            // poll or any media lets it through.
            if (text.length() < 4 && sendMessageModel.getMedia().isEmpty() && !isRepost && poll == null) {
                MessageDialog.newInstance()
                        .setMessageRes(R.string.quick_post_warning)
                        .showDialog(getSupportFragmentManager());
                return;
            }

            // Only one upload at a time: the post is refused while the upload service is running.
            if (AppHelper.isServiceRunning(this, UploadNotificationService.class)) {
                MessageDialog.newInstance()
                        .setMessageRes(R.string.quick_post_blocked)
                        .showDialog(getSupportFragmentManager());
                return;
            }
            // Image and video read permissions are both required, even for text-only posts.
            if (!PermissionHelper.INSTANCE.hasAllPermissions(this, new Permission[]{Permission.READ_MEDIA_IMAGES, Permission.READ_MEDIA_VIDEO})) {
                MessageDialog.newInstance()
                        .setMessageRes(R.string.no_read_permission_storage)
                        .showDialog(getSupportFragmentManager());
                return;
            }
            if (!isPostingAllowed()) {
                MessageDialog.newInstance()
                        .setMessageRes(R.string.ban_reason_posting)
                        .showDialog(getSupportFragmentManager());
                return;
            }
            // Stops a second repost request while one is in flight.
            if (isProcessing) {
                mToast.ShowToast(this, android.R.drawable.ic_dialog_alert, getString(R.string.please_wait));
                return;
            }
            // Tracked only after every check has passed, just before sending.
            trackSendEvent();
            if (isRepost) {
                if (shareData != null && shareData.getPostInfo() != null) {
                    setBusy(true);
                    // An empty postVideo means an image or text repost; the shared URL is included
                    // only when hasLongUrl is true.
                    if (shareData.getPostInfo().postVideo.equals("")){
                        List<String> data = new ArrayList<>();
                        if (hasLongUrl) {
                            data.add(shareData.getURL());
                        }
                        repostWithImages(sendMessageModel, data, buildExtraData(shareData));
                    }else {
                        repostWithVideo(sendMessageModel, shareData.getPostInfo().postVideo, buildExtraData(shareData), shareData.getPostInfo().videoDuration);
                    }
                }
            } else {
                for (int y = 0; y < sendMessageModel.getMedia().size(); y++) {
                    Logger.log("sendMessageP: Upload: " + "messageModel -> " + y + " | " + sendMessageModel.getMedia().get(y).toString());
                }
                // Images are cropped first and uploaded from the crop callback; the activity stays
                // open until then.
                if (hasOnlyImages()) {
                    if (sendMessageModel.getMedia() != null && !sendMessageModel.getMedia().isEmpty()) {
                        for (int y = 0; y < sendMessageModel.getMedia().size(); y++) {
                            Logger.log("sendMessageP: showStep2: " + "messageModel -> " + y + " | " + sendMessageModel.getMedia().get(y).toString());
                        }
                        cropAndUpload(sendMessageModel.getMedia());
                    }
                } else {
                    // A single video without valid edit info gets a SHA-256 of its source file
                    // stored on the item before the upload starts.
                    if (sendMessageModel.getMedia().size() == 1 && sendMessageModel.getMedia().get(0).isVideo() &&
                            (sendMessageModel.getMedia().get(0).getVideoEditedInfo() == null || !sendMessageModel.getMedia().get(0).getVideoEditedInfo().isValid())) {
                        String filePath = sendMessageModel.getMedia().get(0).getContentUri() != null ? sendMessageModel.getMedia().get(0).getContentUri().toString() : sendMessageModel.getMedia().get(0).getPhotoUri();
                        sendMessageModel.getMedia().get(0).hashContentBeforeCompress = AppHelper.computeFileSha256(this, filePath);
                    }
                    // Covers text-only posts (empty media fails hasOnlyImages) and video or mixed
                    // media: the service gets the model, and the activity returns RESULT_OK and
                    // closes.
                    UploadNotificationService.Companion.start(getApplicationContext(), sendMessageModel);
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
    }

    /**
     * Sends one parameter, its key being the caller's source name and its value the media type,
     * e.g. "Image" or "Video".
     */
    public final void trackRepost(String name, String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put(name, type);
        AnalyticsLogger.reportEventWithParams(AppEvents.SendRepost, map);
    }

    /**
     * Synchronized on the static lock so the flag and the button state change together.
     */
    public void setLoading(boolean flag) {
        synchronized (lock) {
            isUploading = flag;
            updateButtons();
        }
    }

    /**
     * Touches views, so it must run on the main thread, as setLoading's callers here do.
     */
    public final void updateButtons() {
        sendButton.setEnabled(!isUploading);
        if (isUploading)
            loadingDialog.show();
        else
            loadingDialog.dismiss();
    }

    public final void finishDialog(MessageDialog dlg) {
        finish();
    }

    /**
     * Clears the static model so no later step can reuse the abandoned post.
     */
    public final void discardAndFinish(MessageDialog dialog) {
        sendMessageModel = null;
        finish();
    }

    public final void showResultDialog(String res) {
        // finishDialog closes the activity when the result dialog fires its callback.
        AppHelper.showJsonResultDialog(this, res, this::finishDialog, null);
    }

    /**
     * Returns true when starting the crop threw (a toast has been shown) and false otherwise,
     * including for an empty list. It crops sendMessageModel's media, which submitMessage passes
     * as the argument.
     */
    public boolean cropAndUpload(List<PhonePhoto> messageModelMedia) {
        List<PhonePhoto> cropPhoto = new ArrayList<>();
        if (!messageModelMedia.isEmpty()) {
                try {
                    editorFragment.cropAndSavePhotos(sendMessageModel.getMedia(), new FullCropIwaView.CropListener() {
                        @Override
                        public void onCropped(List<PhonePhoto> data) {
                                            setBusy(false);
                                            for (int i = 0; i < sendMessageModel.getMedia().size(); i++) {
                                                // Crop views are detached from every item before the
                                                // model is handed to the service.
                                                sendMessageModel.getMedia().get(i).setCropIwaView(null);
                                            }
                                            UploadNotificationService.Companion.start(getApplicationContext(), sendMessageModel);
                                            setResult(RESULT_OK);
                                            finish();
                        }
                    });
                } catch (OutOfMemoryError e) {
                    try {
                        Logger.log("sendMessageP:", "err2" + e.getMessage());
                        System.gc();
                        mToast.ShowToast(SendMessageActivity.this, android.R.drawable.ic_dialog_alert, getString(R.string.please_wait));
                    } catch (Exception ignored) {
                    }
                    return true;
                } catch (Exception e) {
                    try {
                        Logger.log("sendMessageP:", "err4" + e.getMessage());
                        mToast.ShowToast(SendMessageActivity.this, android.R.drawable.ic_dialog_alert, getString(R.string.please_wait));
                    } catch (Exception ignored) {
                    }
                    return true;
                }
                // Reached only after the crop has started without throwing; the loading dialog
                // stays up until onCropped finishes the activity.
                setLoading(true);
        }
        return false;
    }

    public static void ignoreThrowable(Throwable throwable) {
    }

    void setBusy(boolean processing) {
        // submitMessage checks this flag to block a second repost request.
        isProcessing = processing;
    }

    public void setAttachmentsOpen(boolean open) {
        attachmentsOpen = open;
    }

    /**
     * Media type is "Image" when the shared URL is longer than 2 characters, otherwise "Text".
     * URLs are joined with commas: ["a","b"] builds ",a,b", and dropping the first char gives
     * "a,b". Public maps to 1, private to 2.
     */
    public final void repostWithImages(SendMessageModel msgModel, List<String> imageUrls, String extra) {
        String oldPhotoIds = "";
        String mediaType = "";
        if (shareData.getURL().length() > 2) {
            mediaType = "Image";
            Logger.log("repost: rePostImages");
        } else {
            mediaType = "Text";
            Logger.log("repost: rePostText");
        }
        for (String url : imageUrls) {
            oldPhotoIds = String.format("%s,%s", oldPhotoIds, url);
        }
        if (!oldPhotoIds.isEmpty()) {
            oldPhotoIds = oldPhotoIds.substring(1);
        }
        String commentingOff;
        if (msgModel.getCommentingOff())
            commentingOff = CommentStatus.DisableComment.getValue();
        else
            commentingOff = CommentStatus.EnableComments.getValue();
        int isPublic = 2;
        if (msgModel.isPublic())
            isPublic = 1;
        // Effectively final copies, required for capture by the lambda below.
        String finalOldPhotoIds = oldPhotoIds;
        String finalMediaType = mediaType;
        int finalIsPublic = isPublic;
        // The post is sent only after ensurePollCreated reports success.
        ensurePollCreated(result -> sendPost(msgModel, finalOldPhotoIds, commentingOff, finalIsPublic, extra, finalMediaType, (Boolean) result));
    }

    /**
     * On false (poll creation failed) only the busy flag is cleared. On true the repost is sent,
     * and the media type is passed on for tracking.
     */
    public final void sendPost(SendMessageModel msgModel, String finalOldPhotoIds, String commentingOff, int isPublic, String extra, String mediaType, Boolean result) {
        if (result)
            ApiService.INSTANCE.sendMessage(msgModel.getText(), finalOldPhotoIds, "0", "", commentingOff, isPublic, msgModel.getSupport(), msgModel.getLocationInfo(), extra, msgModel.getMessageAttrs(), "")
                    .execute(SendMessageActivity.this, v -> onRepostResult(mediaType, (TextHolder) v), this::onRequestError);
        else
            setBusy(false);
    }

    /**
     * Same mapping as repostWithImages: commenting value from CommentStatus, 1 for public, 2 for
     * private, then the poll is ensured before sending.
     */
    public final void repostWithVideo(SendMessageModel msgModel, String postVideo, String extraData, long videoDuration) {
        Logger.log("repost: rePostVideos");
        String commentingOff;
        int isPublic = 2;
        if (msgModel.getCommentingOff())
            commentingOff = CommentStatus.DisableComment.getValue();
        else
            commentingOff = CommentStatus.EnableComments.getValue();
        if (msgModel.isPublic())
            isPublic = 1;
        int finalIsPublic = isPublic;
        ensurePollCreated(result -> sendVideoPost(msgModel, postVideo, videoDuration, commentingOff, finalIsPublic, extraData, (Boolean) result));
    }

    public final void sendVideoPost(SendMessageModel msgModel, String postVideo, long videoDuration, String commentingOff, int isPublic, String extraData, Boolean result) {
        // Integer division: a videoDuration of 65432 is sent as "65".
        if (result)
            ApiService.INSTANCE.sendMessage2(msgModel.getText(), "0", postVideo, videoDuration / 1000 + "", commentingOff, isPublic, msgModel.getSupport(), msgModel.getLocationInfo(), extraData, msgModel.getMessageAttrs(), "")
                    .execute(SendMessageActivity.this, v -> onVideoPostResult((TextHolder) v), this::onRequestError);
        else
            setBusy(false);
    }

    /**
     * When isChecked is false the repost is tracked, and the result dialog closes the activity
     * from its callback. Otherwise the dialog has no callback and the composer stays open.
     */
    public final void onVideoPostResult(TextHolder v) {
        setBusy(false);
        if (!v.isChecked()) {
            if (shareData.getPostInfo() != null)
                trackRepost(shareData.getPostInfo().source.toString(), "Video");
            showResultDialog(v.getText());
        } else {
            AppHelper.showJsonResultDialog(this, v.getText(), null, null);
        }
    }

    /**
     * Same handling as onVideoPostResult, with the media type chosen in repostWithImages used for
     * tracking.
     */
    public final void onRepostResult(String type, TextHolder v) {
        setBusy(false);
        if (!v.isChecked()) {
            trackRepost(shareData.getPostInfo().source.toString(), type);
            showResultDialog(v.getText());
        } else {
            AppHelper.showJsonResultDialog(this, v.getText(), null, null);
        }
    }

    /**
     * Creates the poll on the server only if it has a type but no id. With no poll, or one that
     * already has an id, the listener gets true at once.
     */
    public final void ensurePollCreated(LikerClickListener listener) {
        // If poll exists but has no server-side id, create it now
        if (poll != null && poll.getType() != null &&
                TextUtils.isEmpty(poll.getId())) {
            ApiService.INSTANCE
                    .createPoll(AreaType.Posts.getValue(), poll.getType().getValue(), poll.getDuration())
                    .execute(SendMessageActivity.this, v -> onMessageCreated(listener, (TextHolder) v), this::onRequestError);
        } else {
            listener.onResult(true);
        }
    }

    /**
     * Clearing the busy flag lets the user retry after an HTTP error.
     */
    public final void onRequestError(Throwable throwable) {
        setBusy(false);
        try {
            mToast.ShowHttpError(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A server error, or any exception while reading the response, reports false. On success the
     * returned id is stored on the poll before reporting true.
     */
    public final void onMessageCreated(LikerClickListener listener, TextHolder v) {
        try {
            if (((ServerJson) v.getValue()).IsError()) {
                listener.onResult(false);
            } else {
                poll.setId(((ServerJson) v.getValue()).getStringMID());
                listener.onResult(true);
            }
        } catch (Exception ex) {
            listener.onResult(false);
        }
    }

    /**
     * Returns "" when the share has no post info. Otherwise it fills the original post's profile,
     * id, description, attrs, source and poll, then serializes them.
     */
    public final String buildExtraData(mShareData shareData) {
        if (shareData.getPostInfo() != null) {
            MessageExtraData data = new MessageExtraData();
            try {
                if (poll != null) {
                    data.poll = poll;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            data.proID = shareData.getPostInfo().profileId;
            data.proUN = shareData.getPostInfo().profileUsername;
            data.pId = shareData.getPostInfo().postId;
            data.proName = shareData.getPostInfo().profileName;
            data.proImg = shareData.getPostInfo().profileImage;
            if (shareData.getText() == null || shareData.getText().equals(""))
                data.pDesc = "";
            else
                data.pDesc = shareData.getText().replace(String.valueOf((char) 160), " ").replace("<br>", "\n").trim();
            try {
                data.pAttrs = GsonHolder.getGson().toJson(shareData.getPostInfo().getAttrs());
            } catch (Exception ignored) {
            }
            // Channel sources map to 1; every other source maps to 2.
            data.source = shareData.getPostInfo().source == PostInfo.RepostSource.CHANNEL ? 1 : 2;
            return Messages.getMessageExtraDataStringFromObject(data);
        }
        return "";
    }

}
