/*
 * Runs a post composer in two steps: a media composer fragment builds the draft, then a text
 * composer collects audience and comment options before the draft goes to the upload service. The
 * next button finishes the media step first, cropping photos or trimming a video in the
 * background. While that runs, loading keeps the send button disabled until the job's result is
 * written back into the draft. Crop and trim results carry a request id and are applied only if it
 * still equals uploadId. The draft lives in the static currentMessage, which onCreate clears.
 */
package ir.melvono.baham;

import ir.melvono.baham.util.utils.AppUtils2;

import app.helpers.AppHelper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ir.melvono.baham.base.BaseActivity;
import ir.melvono.baham.classes.PhonePhoto;
import ir.melvono.baham.classes.SendMessageModel;
import ir.melvono.baham.classes.SuggestLocationResponse;
import ir.melvono.baham.classes.VideoTrimInfo;
import ir.melvono.baham.model.mShareData;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.fragments.LocationSearchFragment;
import ir.melvono.baham.fragments.MessageComposerFragment;
import ir.melvono.baham.fragments.TextComposerFragment;
import app.dialog.MessageDialog;
import ir.melvono.baham.network.UploadNotificationService;
import ir.melvono.baham.share.AppUtils;
import ir.melvono.baham.share.PrefsHelper;
import ir.melvono.baham.tools.AppFileManager;
import ir.melvono.baham.util.Application;
import ir.melvono.baham.tools.crop.CropCallback;
import ir.melvono.baham.tools.crop.CropInfo;
import ir.melvono.baham.tools.crop.CropTask;
import ir.melvono.baham.tools.media.FileHelper;
import ir.melvono.baham.tools.video.listener.MediaReadyListener;
import ir.melvono.baham.tools.video.trim.VideoEncoder;
import ir.melvono.baham.tools.video.trim.executor.TaskExecutor;
import ir.melvono.baham.tools.video.trim.executor.VideoTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SendMessageActivity 
extends BaseActivity
implements MediaReadyListener {

    /**
     * Static, so it outlives this instance. It is cleared in onCreate, when the no-draft dialog is
     * confirmed, and when an empty draft is discarded.
     */
    public static SendMessageModel currentMessage;
    public Button sendButton;
    private TextComposerFragment textFragment;
    private MessageComposerFragment mediaFragment;
    private Fragment currentFragment;
    public ImageView backButton;
    /**
     * True while a crop or trim job is pending; updateSendState turns it into a disabled send
     * button and a visible progress bar.
     */
    public boolean loading = false;
    public ProgressBar progressBar;
/**
 * Request id of the latest crop or trim job, taken from System.currentTimeMillis(). Results
 * carrying another id are ignored, and an empty value means no job is pending.
 */
private String uploadId="";
    /**
     * Set when a crop callback returns an empty path for a photo. submitMessage refuses to send
     * while it is true, and starting a new crop resets it.
     */
    private boolean uploadFailed = false;
    /**
     * Trim chosen for the current video, kept only when it differs from the full clip; a valid
     * trim output writes its URI here.
     */
    private VideoTrimInfo trimInfo=null;
    private void finishAfterDialog(MessageDialog ____dialog) {
        currentMessage = null;
        finish();
    }
    private void onBackClicked(View ____view) {
        onBackPressed();
    }
    /**
     * The same button serves three steps, checked in this order: confirm a location search if one
     * is showing, send from the text step, otherwise finish the media step.
     */
    private void onNextClicked(View ____view) {
        LocationSearchFragment __fragment = null;
        try {
            // A fragment with this tag but another type makes the cast throw; the exception is
            // logged and the fragment is treated as absent.
            __fragment = (LocationSearchFragment) getSupportFragmentManager().findFragmentByTag(LocationSearchFragment.TAG);
        } catch (Exception ____e) {
            ____e.printStackTrace();
        }
        if ((__fragment != null) && __fragment.isAdded()) {
            __fragment.confirmSelection();
            onBackPressed();
        } else if ((textFragment != null) && textFragment.isAdded()) {
            submitMessage();
        } else {
            prepareMedia();
        }
    }
    /**
     * Positive button of the trim retry dialog. From the text step it pops the back stack so the
     * media step can be redone.
     */
    private void onConfirmBack(MessageDialog ____dialog) {
        if ((textFragment != null) && textFragment.isAdded()) onBackPressed();
    }
    public static Intent createIntent(Context context) {
        return new Intent(context, SendMessageActivity.class);
    }
    private void submitMessage() {
        if (textFragment == null || !textFragment.isAdded()) {
			return;
		}
        // Both values are negated, so the combined flag below is true when followers or public is
        // checked. With neither checked, the user is told to pick one.
        boolean _isReceivedCheckedC = !textFragment.followersCheckBox.isChecked();
        boolean _isReceivedCheckedF = !textFragment.publicCheckBox.isChecked();
        boolean _isReceivedChecked = (!_isReceivedCheckedC || !_isReceivedCheckedF);
        if (!_isReceivedChecked) {
            mToast.ShowToast(this
                    , ToastType.Alert
                    , getString(R.string.messageNoSendChecked));
            textFragment.highlightSendOptions();
            return;
        }
        /// is comments checked!
        boolean __isCommentsChecked = textFragment.commentsOffCheckBox.isChecked();
        // Only the public choice is stored on the draft; the followers box counts only toward the
        // rule above.
        _isReceivedCheckedF = textFragment.publicCheckBox.isChecked();
        /// is supporters Checked!
        boolean __isSupportersChecked = textFragment.supportersCheckBox.isChecked();
        /// get supporters
        String _support = "";
        // The support text comes from the support view's tag. It is sent only for public posts
        // with supporters checked; otherwise it stays empty.
        if (_isReceivedCheckedF && __isSupportersChecked)
            _support = (textFragment.supportView.getTag().toString());
        try {
            // prepareMedia normally sets the draft; this reads the media composer again if it is
            // still null.
            if (currentMessage == null) {
                if (mediaFragment != null) {
                    currentMessage = mediaFragment.getMessageModel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (currentMessage == null) {
            // Shown when no draft could be obtained; OK closes the screen.
            MessageDialog pDialog = MessageDialog.newInstance();
            pDialog.setMessageRes(R.string.error_occurred_try_later);
            pDialog.setOkButton(R.string.Ok, this::finishAfterDialog);
            pDialog.showDialog(getSupportFragmentManager());
            return;
        }
        currentMessage.setPublic(_isReceivedCheckedF);
        currentMessage.setCommentingOff(__isCommentsChecked);
        currentMessage.setSupport(_support);
        final String __messageText = currentMessage.getText();
        Pattern p;
        Matcher m;
        int i = 0;
        // Counts hashtags: each # followed by word characters, @ or dots is one match. For
        // example, "#a #b.c x#d" counts 3. More than 10 blocks the send.
        p = Pattern.compile("#[\\w@.]+");
        m = p.matcher(__messageText);
        while (m.find()) {
            i++;
        }
        if (i > 10) {
            mToast.ShowToast(this
                    , android.R.drawable.ic_dialog_alert
                    , getString(R.string.error_maximum_hashtag));
            return;
        }
        if (!AppUtils.isValidText(getBaseContext(), __messageText)) {
            mToast.ShowToast(this
                    , android.R.drawable.ic_dialog_alert
                    , getString(R.string.valid_messageText));
            return;
        }
        // Text under 4 characters is accepted only when media is attached.
        if (__messageText.length() < 4 && currentMessage.getMedia().isEmpty()) {
            MessageDialog pDialog = MessageDialog.newInstance();
            pDialog.setMessageRes(R.string.emptyMessageText);
            pDialog.showDialog(getSupportFragmentManager());
            return;
        }
        // While the upload service is running, a new send is refused and the user is asked to
        // wait.
        if (AppHelper.isServiceRunning(this, UploadNotificationService.class)) {
            MessageDialog pDialog = MessageDialog.newInstance();
            pDialog.setMessageRes(R.string.message_pleaseWaitfewMinutes);
            pDialog.showDialog(getSupportFragmentManager());
            return;
        }
        if (!AppUtils2.getInstance().isOnline(this)) {
            MessageDialog pDialog = MessageDialog.newInstance();
            pDialog.setMessageRes(R.string.ErrorInternet);
            pDialog.showDialog(getSupportFragmentManager());
            return;
        }
        // Sending is blocked until the deadline stored by saveSendTimeout has passed.
        if (!canSendNow()) {
            MessageDialog pDialog = MessageDialog.newInstance();
            pDialog.setMessageRes(R.string.message_block);
            pDialog.showDialog(getSupportFragmentManager());
            return;
        }
        if(uploadFailed) {
            mToast.ShowToast(this
                    , android.R.drawable.ic_dialog_alert
                    , getString(R.string.error_updatingScreenshot));
            return;
        }
        // Cropper objects and crop matrices are dropped before the draft is handed to the upload
        // service; the cropped URIs set earlier stay on each item.
        for (i = 0; i < currentMessage.getMedia().size(); i++) {
            currentMessage.getMedia().get(i).setCropper(null);
            currentMessage.getMedia().get(i).setCropMatrix(null);
        }
        UploadNotificationService.controller.startUpload(getApplicationContext(), currentMessage);
        // RESULT_OK reports that the upload was started, not that it finished.
        setResult(RESULT_OK);
        finish();
    }
    public static void saveSendTimeout(Context context) {
        // Stores an absolute deadline five minutes ahead (1000 × 60 × 5 = 300000 ms) as a string;
        // canSendNow compares the current time against it.
        PrefsHelper.setString(context, "sendMessageTimeout", String.valueOf(System.currentTimeMillis() + (1000L * 60 * 5)));
    }
    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.button_back);
        sendButton = (Button) findViewById(R.id.next_button);
        progressBar = (ProgressBar) findViewById(R.id.pr_prog);
        backButton.setOnClickListener(this::onBackClicked);
        sendButton.setOnClickListener(this::onNextClicked);
    }
    private void prepareMedia() {
        // Cleared so a result from an earlier crop or trim no longer matches and is ignored.
        uploadId="";
        if (mediaFragment != null) {
            // The draft is read between the fragment's before and after hooks, so it reflects the
            // media step's final state.
            mediaFragment.beforeNextStep();
            currentMessage = mediaFragment.getMessageModel();
            mediaFragment.afterNextStep();
            // Photo-only drafts go through cropping and drafts with any video go through trimming.
            // An empty media list skips both and goes straight to the text step.
            if(isAllPhotos())
        {
            if(currentMessage.getMedia()!=null && !currentMessage.getMedia().isEmpty()) {
                // A true return means the crop could not start, so return keeps the user on the
                // media step. False means a job started or no photo had crop data.
                if(!cropImages(currentMessage.getMedia())) {
                    // Only a started crop job sets uploadId and later turns loading off.
                    if(!uploadId.isEmpty()) setLoading(true);
                }else return;
            }
        }else if(hasVideo())
            {
                VideoTrimInfo trimInfo=mediaFragment.getVideoTrimInfo();
                // Trimming runs only when the chosen range differs from the whole clip. For
                // example, start 0, end 15000 and duration 15000 keeps the original and clears any
                // earlier edit fields.
                if(trimInfo.getEndPosition()-trimInfo.getStartPosition()!=trimInfo.getDuration()){
                    this.trimInfo=trimInfo;
                    // Only the first media item is trimmed. It is read from its content URI or,
                    // when that is null, from its photo path parsed as a URI.
                    trimVideo(currentMessage.getMedia().get(0).getContentUri()==null?Uri.parse(currentMessage.getMedia().get(0).getPhotoUri())
                            :currentMessage.getMedia().get(0).getContentUri(),currentMessage.getMedia().get(0).getPhotoUri(),trimInfo);
                }else {
                    currentMessage.getMedia().get(0).setScreenShotEdited((String) null);
                    currentMessage.getMedia().get(0).setVideoEditedTime(-1);
                    currentMessage.getMedia().get(0).setCroppedPhotoUri(null);
                }
            }
            // The UI moves to the text step at once. Because the send button stays disabled while
            // loading, sending waits for the crop or trim result.
            backButton.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.timeline_video_circle_stroke_indicator));
            sendButton.setText(R.string.Send);
            if (textFragment == null) textFragment = TextComposerFragment.newInstance();
            switchFragment(textFragment, TextComposerFragment.TAG, true);
            refreshUi();
        }
    }

    private void showRetryDialog(){
        MessageDialog pDialog = MessageDialog.newInstance();
        pDialog.setMessageRes(R.string.error_occurred);
        pDialog.setNegativeButton(getString(R.string.Cancel), DialogFragment::dismiss);
        pDialog.setPositiveButton(getString(R.string.defaultDialogPositiveButtonText), this::onConfirmBack);
        // Not cancelable, so the user must pick cancel or retry.
        pDialog.setDialogCancelable(false);
        pDialog.showDialog(getSupportFragmentManager());
    }
    /**
     * isAddToStack only chooses the slide animations. Both non-replace branches push a back-stack
     * entry named after the outgoing fragment's tag.
     */
    private void switchFragment(Fragment fragment, String tag, boolean isAddToStack) {
        final FragmentManager manager = getSupportFragmentManager();
        final FragmentTransaction transaction = manager.beginTransaction();
        // With no visible fragment, the new one replaces the container content without a
        // back-stack entry, so it becomes the base that Back does not pop.
        if ((currentFragment == null) || !currentFragment.isAdded()) {
            transaction.replace(R.id.contentContainer, fragment, tag);
            transaction.commit();
        } else {
            // A fragment not yet added goes on top of the current one, which is hidden rather than
            // removed.
            if (!fragment.isAdded() && !tag.equals(currentFragment.getTag())) {
                if (isAddToStack) transaction.setCustomAnimations(ir.melvono.baham.R.anim.slide_in_right,
                        ir.melvono.baham.R.anim.slide_out_right,
                        ir.melvono.baham.R.anim.slide_in_left,
                        ir.melvono.baham.R.anim.slide_out_left);
                transaction.hide(currentFragment);
                transaction.add(R.id.contentContainer, fragment, tag);
                transaction.addToBackStack(currentFragment.getTag());
                transaction.commit();
            } else if (!tag.equals(currentFragment.getTag())) {
                if (isAddToStack) transaction.setCustomAnimations(ir.melvono.baham.R.anim.slide_in_right,
                        ir.melvono.baham.R.anim.slide_out_right,
                        ir.melvono.baham.R.anim.slide_in_left,
                        ir.melvono.baham.R.anim.slide_out_left);
                transaction.hide(currentFragment);
                transaction.show(fragment);
                transaction.addToBackStack(currentFragment.getTag());
                transaction.commit();
            }
        }
        // Updated even when no transaction ran; restoreFragment resyncs it after the back stack
        // changes.
        currentFragment = fragment;
    }
    private void confirmDiscard() {
        currentMessage = mediaFragment.getMessageModel();
        // An empty draft closes at once. For example, text "abcd" with no media exits without a
        // prompt, while any media or longer text asks first.
        if (currentMessage.getText().length() <= 4 && currentMessage.getMedia().size() <= 0) {
            currentMessage = null;
            finish();
        } else {
            MessageDialog pDialog = MessageDialog.newInstance();
            pDialog.setTitleText(getString(R.string.defaultAlertDialogTitle));
            pDialog.setMessageText(getString(R.string.close_question));
            // "Stay here" only closes the dialog, and "exit" finishes.
            pDialog.setNegativeButton(getString(R.string.stay_here), DialogFragment::dismiss);
            pDialog.setPositiveButton(getString(R.string.exit_lbl), this::onDiscardConfirm);
            pDialog.showDialog(getSupportFragmentManager());
        }
    }
    private void updateSendState() {
        sendButton.setEnabled(!loading);
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }
    private boolean canSendNow() {
        // With no stored deadline, the default "0" parses to 0, so sending is allowed.
        return Long.parseLong(PrefsHelper.getString(this, "sendMessageTimeout", "0")) < System.currentTimeMillis();
    }

    private boolean isValidVideo(Uri destinationUri) {
        MediaMetadataRetriever retriever = null;
        try {
            retriever = FileHelper.createRetriever(destinationUri);
            if (retriever == null) {
                return false;
            }
            // Missing metadata makes parseLong throw, and the catch turns that into false. A file
            // needs a positive duration and bitrate to pass.
            long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            long bitrate = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            return duration > 0 && bitrate > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The retriever is released on every path once it has been created.
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private File getVideoFile(Uri videoTrimResultUri) {
        AppFileManager appFileManager=new AppFileManager();
        // Output goes in the video cache directory under the source file's name.
        return new File(appFileManager.getCacheDirectory(AppFileManager.Type.Video),AppUtils.getFileName(videoTrimResultUri));
    }

    /**
     * True only for a non-empty list where every item has a negative video time; an empty or null
     * list gives false.
     */
    private boolean isAllPhotos(){
        if(currentMessage.getMedia()!=null && !currentMessage.getMedia().isEmpty()) {
            for (PhonePhoto photo:currentMessage.getMedia()) {
                if(photo.getVideoTime()>=0) return false;
            }
        }else return false;
        return true;
    }

    /**
     * True when any item has a video time of 0 or more, so a mixed list counts as video.
     */
    private boolean hasVideo(){
        if(currentMessage.getMedia()!=null && !currentMessage.getMedia().isEmpty()) {
            for (PhonePhoto photo:currentMessage.getMedia()) {
                if(photo.getVideoTime()>-1) return true;
            }
        }
        return false;
    }

    private void trimVideo(Uri uri,final String path, VideoTrimInfo trimInfo) {
        // Loading is turned on here and turned off by applyVideoResult or by the failure path
        // below.
        showLoading();
        final VideoTrimInfo trim=trimInfo;
        TaskExecutor.execute(new VideoTask(null, 0L, null) {
            @Override
            public void execute() {
                try {
                    File videoMinified = getVideoFile(Uri.parse(path));
                    long videoDuration = FileHelper.getDurationFromPath(path);
                    long videoTime = trim.getTimeVideo();
                    final long minTime = 3000;
                    // Stretch clips shorter than the minimum length
                    if(videoTime < minTime) {
                        // Example: with duration 10000, end 9000 and a selected time of 1000, the
                        // shortfall is 2000. Only 1000 follows the end, so start 8000 moves back
                        // to 6000. If neither side has room, the clip stays short.
                        if((videoDuration - trim.getEndPosition()) > (minTime - trim.getTimeVideo())) {
                            trim.setEndPosition(trim.getEndPosition() + minTime - trim.getTimeVideo());
                        }else if(trim.getStartPosition() > minTime - trim.getTimeVideo()) {
                            trim.setStartPosition(trim.getStartPosition() - (minTime - trim.getTimeVideo()));
                        }
                    }
                    // uploadId is assigned as an argument before the trim starts, so results from
                    // earlier jobs no longer match.
                    VideoEncoder.startTrim(SendMessageActivity.this, uri,path
                            , videoMinified
                            , trim.getStartPosition(), trim.getEndPosition()
                            , trim.getDuration()
                            , SendMessageActivity.this
                            ,uploadId=String.valueOf(System.currentTimeMillis()));
                } catch (Throwable ignored) {
                    // Any failure while starting the trim shows the retry dialog and releases
                    // loading, unless the activity is already finishing.
                    if (!isFinishing()) {
                        runOnUiThread(() -> {
                            showRetryDialog();
                            setLoading(false);
                        });
                    }
                }
            }
        });
    }

    private void onDiscardConfirm(MessageDialog ____dialog) {
        finish();
    }
    private void restoreFragment() {
        // Resyncs currentFragment with what the container shows after each back-stack change.
        final Fragment f = getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        if (f != null) currentFragment = f;
    }

    private void hideLoading() {
        setLoading(false);
    }

    /**
     * Runs on a background executor for the validity and duration checks; the draft is updated
     * and loading hidden on the UI thread.
     */
    private void onVideoProcessed(String requestId,Uri destinationUri) {
        boolean valid = false;
        long editedTime = -1L;
        // Validation runs only for the current request. A stale id skips it and reports invalid,
        // and applyVideoResult then ignores that result.
        if(!currentMessage.getMedia().isEmpty()&&uploadId.equals(requestId))
            try{
                if(isValidVideo(destinationUri)) {
                    editedTime = FileHelper.getDurationFromUri(destinationUri);
                    valid = true;
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        final boolean isValid = valid;
        final long videoEditedTime = editedTime;
        runOnUiThread(() -> applyVideoResult(requestId, destinationUri, isValid, videoEditedTime));
    }
    private void applyVideoResult(String requestId, Uri destinationUri, boolean valid, long editedTime) {
        // A stale result leaves loading to the newer job, if one is running.
        if (!uploadId.equals(requestId)) {
            if (uploadId.isEmpty()) hideLoading();
            return;
        }
        if (currentMessage != null && !currentMessage.getMedia().isEmpty()) {
            PhonePhoto photo = currentMessage.getMedia().get(0);
            boolean applied = false;
            if (valid) {
                try {
                    // A screenshot is made from the trimmed output, and the output's duration
                    // becomes the edited time.
                    photo.setScreenShotEdited(AppUtils.createScreenshot(destinationUri.toString()));
                    photo.setVideoEditedTime(editedTime);
                    photo.setCroppedPhotoUri(destinationUri.toString());
                    if (trimInfo != null) trimInfo.setOutputUri(destinationUri.toString());
                    applied = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // An invalid or failed output resets the edit fields so the original video is uploaded.
            if (!applied) {
                photo.setScreenShotEdited((String) null);
                photo.setVideoEditedTime(-1L);
                photo.setCroppedPhotoUri(null);
            }
        }
        hideLoading();
    }
    public void onLocationSelected(SuggestLocationResponse.SuggestLocation currentLocation,boolean isAuto) {
        if (mediaFragment != null && mediaFragment.isAdded()) {
            // The location is handed to the media composer, then Back closes the search.
            mediaFragment.setLocation(currentLocation.getAdmin(), currentLocation.getLocation(), isAuto);
            onBackPressed();
        }
    }
    public void showLoading() {
        setLoading(true);
    }
    public void showLocationFragment(final String adminCode, final String query, SuggestLocationResponse lastResponse) {
        // The send button is hidden while searching; onBackPressed shows it again.
        sendButton.setVisibility(View.GONE);
        findViewById(R.id.contentContainer2).setVisibility(View.VISIBLE);
        // With isAddToStack false there is no slide animation, but the search still goes on the
        // back stack.
        switchFragment(LocationSearchFragment.newInstance(adminCode, query, lastResponse)
                , LocationSearchFragment.TAG, false);
    }
    public void setLoading(boolean loading) {
        this.loading = loading;
        updateSendState();
    }
    /**
     * Returns true only when building or starting the crop task failed. It returns false when a
     * task started, or when no photo had cropper data, in which case uploadId stays empty.
     */
    public boolean cropImages(final List<PhonePhoto> pp){
        List<Bitmap> bitmaps=new ArrayList<>();
        List<CropInfo> crops=new ArrayList<>();
        for (PhonePhoto p:pp){
            try{
                // Each photo gives its first crop info and bitmap; a photo without them throws, is
                // logged and skipped.
                CropInfo cropInfo=p.getCropper().cropInfoList.get(0);
                Bitmap bitmap=p.getCropper().bitmapList.get(0);
                // The crop works on mutable copies, so the cropper's own bitmaps are not modified.
                bitmaps.add(bitmap.copy(
                        bitmap.getConfig(),
                        true
                ));
                crops.add(cropInfo);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if(!bitmaps.isEmpty()){
            try{
                List<Float> scals=new ArrayList<>();
                for (int i=0;i<bitmaps.size();i++){
                    // A null entry is replaced by decoding the photo file at the same list index.
                    if(bitmaps.get(i)==null && i<pp.size())
                        bitmaps.set(i,
                                BitmapFactory.decodeFile(pp.get(i).getPhotoUri()));
                    // Every bitmap gets a scale of 1.
                    scals.add(1f);
                }
                // Each crop gets a new request id, so callbacks from older crops stop matching.
                CropTask cropTask=new CropTask(crops, bitmaps, scals,uploadId=String.valueOf(System.currentTimeMillis()));
                uploadFailed = false;
                cropTask.start(new CropCallback() {
                    @Override
                    public void onCropFinished(List<String> cropListUrl, String requestId) {
                        // Ignored unless the list is non-empty and belongs to the latest request.
                        if(cropListUrl != null && !cropListUrl.isEmpty() && requestId.equals(uploadId)) {
                            setLoading(false);
                            // Paths are matched to media by index, and only when the counts agree.
                            // An empty path flags the upload as failed instead of setting a URI.
                            if(cropListUrl.size() == currentMessage.getMedia().size()) {
                                for (int i = 0; i < currentMessage.getMedia().size(); i++) {
                                    if (!TextUtils.isEmpty(cropListUrl.get(i)))
                                        currentMessage.getMedia().get(i).setCroppedPhotoUri(cropListUrl.get(i));
                                    else {
                                        uploadFailed = true;
                                    }
                                }
                            }
                        }
                    }
                });
            }catch (OutOfMemoryError oome) {
                try{
                    System.gc();
                    mToast.ShowToast(SendMessageActivity.this
                            , android.R.drawable.ic_dialog_alert
                            , getString(R.string.error_updatingScreenshot));

                }catch (Exception e2){}
                // Returning true keeps prepareMedia on the media step after an out-of-memory
                // failure.
                return true;
            } catch (Exception e) {
                try{
                    mToast.ShowToast(SendMessageActivity.this
                            , android.R.drawable.ic_dialog_alert
                            , getString(R.string.error_updatingScreenshot));

                }catch (Exception e2){}
                return true;
            }
        }return false;
    }
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mediaFragment != null && mediaFragment.isAdded()) {
            mediaFragment.onActivityResult(requestCode,
                    resultCode,
                    data);
        }
    }
    @Override
    public void onBackPressed() {
        // Back first closes a location search, restoring the send button and hiding the second
        // container.
        final Fragment __f = getSupportFragmentManager().findFragmentByTag(LocationSearchFragment.TAG);
        if (__f != null && __f.isAdded()) {
            sendButton.setVisibility(View.VISIBLE);
            findViewById(R.id.contentContainer2).setVisibility(View.GONE);
            super.onBackPressed();
        } else {
            // From the text step Back pops the back stack; from the media step it asks before
            // discarding.
            if ((textFragment != null) && textFragment.isAdded()) {
                super.onBackPressed();
            } else {
                confirmDiscard();
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen without a title is requested before setContentView, as the window feature
        // requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.old_activity_full_send_message);
        // Clears a static draft left over from an earlier instance.
        currentMessage = null;
        final Bundle extras = getIntent().getExtras();
        mShareData data = null;
        // The optional shared data in the "SData" extra seeds the media composer; it may be null.
        if (extras != null) data = (mShareData) extras.getSerializable("SData");
        getSupportFragmentManager().addOnBackStackChangedListener(this::restoreFragment);
        mediaFragment = MessageComposerFragment.newInstance(data);
        switchFragment(mediaFragment, MessageComposerFragment.TAG, true);
        bindViews();
    }
    @Override
    protected void onDestroy() {
        try {
            // Releases the media composer's resources while it is still attached; any error is
            // ignored so destruction continues.
            if ((mediaFragment != null) && mediaFragment.isAdded()) mediaFragment.releaseResources();
        } catch (Exception e) {
        }
        super.onDestroy();
        mediaFragment = null;
        textFragment = null;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mediaFragment != null && mediaFragment.isAdded())
            mediaFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onMediaReady(Uri destination, String requestId) {
        // Validation runs off the main thread, and onVideoProcessed posts the result back to the
        // UI thread.
        Application.getExecutor().execute(()-> onVideoProcessed(requestId,destination));
    }

}
