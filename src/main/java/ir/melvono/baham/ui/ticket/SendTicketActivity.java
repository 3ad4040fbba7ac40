/*
 * Composes a support ticket: either a new ticket with a subject and type, or a reply to an
 * existing ticket when the launching intent sets IsAnswer. Picked images are listed in a gallery.
 * Pressing send checks the input, then a background thread uploads each image in turn and joins
 * the returned URLs into a comma-separated list. That list goes with the text to one of three API
 * calls, and the JSON reply is parsed into a result dialog. Confirming success inserts or updates
 * the ticket row through the content provider and closes the screen.
 */
package ir.melvono.baham.ui.ticket;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import app.api.ApiService;
import app.api.ErrorCallback;
import app.api.NetworkStatus;
import app.api.TextHolder;
import app.chat.ApiServices;
import app.dialog.MessageDialog;
import app.helpers.DebugFlags;
import app.helpers.Logger;
import app.helpers.UserSession;
import picker.PickedImages;
import app.upload.UploadManager;

import com.bumptech.glide.Glide;
import com.esafirm.imagepicker.model.Image;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ir.melvono.baham.R;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.enums.CloudFn;
import ir.melvono.baham.enums.MediaType;
import ir.melvono.baham.model.Cloud;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.tools.MediaPickerBuilder;
import ir.melvono.baham.ui.base.BaseActivity;
import ir.melvono.baham.util.utils.AppUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SendTicketActivity extends BaseActivity {
    /**
     * Request code given to the media picker and matched again in onActivityResult to recognise
     * its result.
     */
    private static final int PICK_REQUEST_CODE = 12;

    public Spinner typeSpinner;
    public EditText messageInput, subjectInput;
    public ImageView attachButton, sendButton;
    public File tempFile;

    public final List<String> selectedImages = new ArrayList<>();
    public Gallery imageGallery;
    /**
     * uploadedIds collects upload URLs, each with a leading comma, for the send in progress. It is
     * reset before each send and again when a reply or request failure arrives.
     */
    public String ticketId, answerUserId, answerText, uploadedPath, uploadedIds = "";
    public MessageDialog infoDialog;
    public boolean isAnswer = false; //To indicate whether current ticket opened to answer supporters support or create a new ticket
    public BroadcastReceiver downloadReceiver;
    public ProgressDialog progressDialog;
    public String attachmentList;
    /**
     * Set by the upload thread on the first failed upload. The remaining loop iterations then skip
     * their files, and no API request is sent.
     */
    public boolean uploadCancelled = false;
    /**
     * Failure callback shared by all three send requests. It only hides the progress dialog and
     * clears uploadedIds; it shows no message.
     */
    public ErrorCallback requestCallback = throwable -> handleUploadError(this, throwable);

    public View.OnClickListener attachClickListener = view -> onAttachClick(view);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or foreign result is ignored, so the earlier image selection stays as it
        // was.
        if (requestCode == PICK_REQUEST_CODE && resultCode == RESULT_OK) {

            onImagesPicked(data);
        }
    }

    @Override
    public void onBackPressed() {

        // Back goes through the same discard check as the toolbar home button.
        confirmDiscard();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_send_ticket);

        final Toolbar mToolbar = findViewById(R.id.toolbar);

        if (mToolbar != null) {

            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.ticket_tracking));
        }
        // Assumes the launching intent always carries extras, since getExtras() is dereferenced
        // directly.
        isAnswer = getIntent().getExtras().getBoolean("IsAnswer");
        // Reply mode hides the top section and keeps the ticket id, the replying user's id and the
        // answer text, which later steps need for the API call and the supporter notification.
        if (isAnswer) {
            findViewById(R.id.ticket_top_layout).setVisibility(View.GONE);
            ticketId = getIntent().getExtras().getString("TID");
            answerUserId = getIntent().getExtras().getString("UserId");
            answerText = getIntent().getExtras().getString("Answer");
        }

        typeSpinner = findViewById(R.id.ticket_type_spinner);
        attachButton = findViewById(R.id.ticket_attach_btn);
        attachButton.setOnClickListener(attachClickListener);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Clears the red border that the send validation sets when no type is chosen.
                typeSpinner.setBackgroundResource(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // empty
            }
        });
        // Six empty placeholder items fix the adapter count at six. The visible titles and
        // subtitles come from string arrays loaded in TicketTypeAdapter.getView.
        typeSpinner.setAdapter(new TicketTypeAdapter(this, R.layout.item_subject_spinner, new String[]{"", "", "", "", "", ""}));
        imageGallery = findViewById(R.id.kkk);

        imageGallery.setFocusableInTouchMode(false);
        imageGallery.setCallbackDuringFling(false);
        setupViews();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // The receiver is unregistered in both onPause and onDestroy. Unregistering a receiver
        // that is not registered throws IllegalArgumentException, and this block swallows it.
        try {

            unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int itemId = item.getItemId();

        if (itemId == android.R.id.home) {

            confirmDiscard();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {

        super.onPause();

        try {

            unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        try {

            // Listens for download-complete broadcasts only while the screen is resumed, matching
            // the unregister in onPause.
            AppUtils2.getAppUtils().registerReceiverCompat(this, downloadReceiver, new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"));
        } catch (Exception e) {
        }
    }

    public final void addImage(String path) {

        // Stores a filesystem path resolved from the picked URI, because both the gallery and the
        // uploader work with file paths.
        selectedImages.add(AppUtils2.getFileUtils().getRealPath(android.net.Uri.parse(path)));
    }

    /**
     * mid is the MID value from the server reply. The dialog argument is passed through from the
     * success button.
     */
    public final void saveTicket(String mid, MessageDialog dialog) {
        ContentValues values = new ContentValues();


        // A new ticket is inserted with status "1", its subject and the spinner position as its
        // type. A reply only sets status "4" on the existing row with id ticketId. notifyChange
        // lets observers of the ticket URI refresh.
        if (!isAnswer) {
            values.put("_id", mid.trim());
            values.put("mStatus", "1");
            values.put("msubject", subjectInput.getText().toString().trim());
            values.put("Type", typeSpinner.getSelectedItemPosition());

            getContentResolver().insert(BahamContentProvider.ticketUri, values);
            getContentResolver().notifyChange(BahamContentProvider.ticketUri, null);
        } else {
            values.put("mStatus", "4");
            getContentResolver().update(BahamContentProvider.ticketUri, values, "_id=?", new String[]{ticketId});
            getContentResolver().notifyChange(BahamContentProvider.ticketUri, null);
        }

        finish();
    }

    public final void setupViews() {

        messageInput = findViewById(R.id.ticket_message_input);
        subjectInput = findViewById(R.id.ticket_subject_input);

        sendButton = findViewById(R.id.ticket_send_btn);
        sendButton.setOnClickListener(new SendClickListener());
        // In developer or test mode the message is prefilled. If answer text exists, it is
        // inserted directly after the first newline of the template.
        if (DebugFlags.developerMode || DebugFlags.testMode) {
            if (answerText != null) {
                String str = getString(R.string.auto_test_message_txt).replaceFirst("\n", "\n" + answerText);
                messageInput.setText(str);
            } else {
                messageInput.setText(getString(R.string.auto_test_message_txt));
            }
        }
    }

    public final void onAttachClick(View btn) {
        switch (btn.getId()) {
            case R.id.ticket_attach_btn:
                new MediaPickerBuilder(this).startPickerWithoutCamera(PICK_REQUEST_CODE);

                break;
        }
    }

    public final void onImagesPicked(Intent data) {

        // Each pick replaces the earlier selection instead of adding to it.
        selectedImages.clear();

        try {

            final List<Image> path = PickedImages.getImages(data);

            // More than 15 images only triggers a warning toast; every picked image is still
            // added.
            if (path.size() > 15) {

                mToast.ShowToast(this, android.R.drawable.ic_dialog_alert, getString(R.string.more_than_10));
            }

            if (path.size() > 0) {

                for (int i = 0; i < path.size(); i++) {

                    addImage(path.get(i).getUri().toString());
                }
            }
        } catch (Exception ignored) {
        }

        // A new adapter is set so the gallery shows the replaced contents of selectedImages.
        imageGallery.setAdapter(new GalleryImageAdapter(this));
        imageGallery.setVisibility(View.VISIBLE);
        imageGallery.setOnItemClickListener((parent, v, position, id) -> {
            // empty
        });
        try {

            tempFile.delete();
        } catch (Exception ignored) {
        }
    }

    public final void closeOnConfirm(MessageDialog dialog) {
        finish();
    }

    private void confirmDiscard() {

        // The untrimmed message length decides the check: more than 4 characters asks before
        // closing, anything shorter closes at once.
        if (messageInput.getText().toString().length() > 4) {
            MessageDialog messageDialog = MessageDialog.newInstance();
            messageDialog.setTitle(getString(R.string.exit));
            messageDialog.setMessage(getString(R.string.question_ticket_discard));
            messageDialog.setPositiveButton(getString(R.string.yes), this::closeOnConfirm);
            messageDialog.setNegativeButton(getString(R.string.dismiss), DialogFragment::dismiss);
            messageDialog.showDialog(getSupportFragmentManager());
        } else {
            finish();
        }
    }

    public final void dismissInfoDialog(MessageDialog dialog) {
        infoDialog.dismiss();
    }

    public class SendClickListener implements View.OnClickListener {
        @Override
        public void onClick(View btn) {
            // A new warning dialog is made on each press. processSendResult and showUploadError
            // reuse this same instance later.
            infoDialog = MessageDialog.newInstance();
            infoDialog.setTitle(getString(R.string.warning));
            final int type = typeSpinner.getSelectedItemPosition();
            // Both fields need more than 4 non-space characters. In reply mode a short subject is
            // allowed as long as the message is long enough. For example, an empty subject with
            // the message "thanks" passes.
            if (messageInput.getText().toString().trim().length() <= 4 || subjectInput.getText().toString().trim().length() <= 4) {
                if (!isAnswer || messageInput.getText().toString().trim().length() <= 4) {
                    infoDialog.setMessage(getResources().getString(R.string.mes_not_empty));
                    infoDialog.setPositiveButton(getString(R.string.accept), this::dismissEmptyDialog);
                    infoDialog.showDialog(getSupportFragmentManager());
                    return;
                }
            }
            // Position 0 is the empty first entry. In reply mode the message is already known to
            // be longer than 4 characters here, so the type check only applies to new tickets.
            if (type <= 0) {
                if (!isAnswer || messageInput.getText().toString().trim().length() <= 4) {
                    typeSpinner.setBackgroundResource(R.drawable.border_red_corner_box);
                    infoDialog.setMessage(getResources().getString(R.string.sel_dep));
                    infoDialog.setPositiveButton(getString(R.string.accept), this::dismissValidationDialog);
                    infoDialog.showDialog(getSupportFragmentManager());
                    return;
                }
            }

            // The progress dialog cannot be cancelled, so it stays up until a reply handler, the
            // failure callback or showUploadError dismisses it.
            progressDialog = ProgressDialog.show(SendTicketActivity.this, getResources().getString(R.string.wait), getResources().getString(R.string.uploading), true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            uploadCancelled = false;
            uploadedIds = "";


            // Uploads run on a plain thread because execute() blocks. Every UI change from here
            // goes through runOnUiThread.
            new Thread(() -> {
                if (selectedImages.size() > 0) {

                    final String sLenght = AppUtils2.getNumberFormatter().localizeDigits(String.valueOf(selectedImages.size()));
                    final boolean isMulti = selectedImages.size() > 1;
                    // Files are uploaded one at a time in list order, each as a single-element
                    // list. After a failure, continue skips the files that remain.
                    for (int k = 0; k < selectedImages.size(); k++) {
                        if (uploadCancelled)
                            continue;
                        final ArrayList<String> pathList = new ArrayList<>();
                        pathList.add(0, selectedImages.get(k));
                        final String filNo = AppUtils2.getNumberFormatter().localizeDigits(String.valueOf(k + 1));
                        SendClickListener sendClickListener = this;
                        // Shows localized "file k+1 of n". For example, the first of three images
                        // shows 1 and 3.
                        runOnUiThread(() -> sendClickListener.showUploadProgress(filNo, sLenght));
                        if (!isFinishing()) {
                            try {
                                Logger.log("SendTicketActivity: filePath: " + pathList.toString());
                                // The result is cast directly to Success. A failed upload, or any
                                // other exception, lands in the catch and stops the send.
                                UploadManager.UploadResult result = (UploadManager.UploadResult) UploadManager.INSTANCE.uploadFilesAsync(pathList, MediaType.TicketsMedia, UserSession.getUserId(), 0, null,
                                        null,
                                        null,
                                        false, isMulti == true).execute();
                                uploadedPath = ((UploadManager.UploadResult.Success) result).getUrl();
                                // Every URL gets a leading comma. For example, URLs a and b build
                                // ",a,b".
                                uploadedIds = uploadedIds + "," + uploadedPath;
                            } catch (Exception e) {
                                uploadCancelled = true;
                                SendClickListener errorListener = this;
                                runOnUiThread(() -> errorListener.showUploadError());
                            }
                        }
                    }
                }
                SendClickListener sendClickListener = this;
                // Nothing is sent when any upload failed. The error dialog already shown is the
                // only outcome.
                if (!uploadCancelled) {
                    runOnUiThread(() -> sendClickListener.showUploadingMessage());
                    // substring(1) removes the leading comma, so ",a,b" becomes "a,b". With no
                    // images the list is empty.
                    if (uploadedIds.length() > 0)
                        attachmentList = uploadedIds.substring(1, uploadedIds.length());
                    else
                        attachmentList = "";
                    // Replies use sendTicketMessageV2 in normal builds. In developer or test mode
                    // they use sendSupportTicketMessage, whose handler also notifies the
                    // supporter.
                    if (isAnswer) {
                        if (!DebugFlags.developerMode && !DebugFlags.testMode) {
                            ApiService.INSTANCE.sendTicketMessageV2(
                                            messageInput.getText().toString(),
                                            ticketId, attachmentList)
                                    .enqueue(SendTicketActivity.this, response -> sendClickListener.sendWithoutAttachments((TextHolder) response), requestCallback);
                        } else {
                            String textMessage = messageInput.getText().toString();
                            ApiService.INSTANCE.sendSupportTicketMessage(
                                            textMessage,
                                            ticketId, attachmentList)
                                    .enqueue(SendTicketActivity.this, response -> sendClickListener.sendWithAttachments(textMessage, (TextHolder) response), requestCallback);
                        }

                    } else {
                        // A new ticket sends its subject, message and the spinner position as the
                        // type string.
                        ApiService.INSTANCE.sendTicket(
                                        subjectInput.getText().toString(),
                                        messageInput.getText().toString(),
                                        String.valueOf(type), attachmentList)
                                .enqueue(SendTicketActivity.this, response -> sendClickListener.sendOnSuccess((TextHolder) response), requestCallback);
                    }
                }
            }).start();
        }

        /**
         * Reply handler for a new ticket. It does not ask for the supporter notification.
         */
        public final void sendOnSuccess(TextHolder result) {
            handleSendResponse(SendTicketActivity.this, result.getText(), false, null, null);
        }

        /**
         * Reply handler for a normal-mode answer. It also skips the supporter notification.
         */
        public final void sendWithoutAttachments(TextHolder result) {
            handleSendResponse(SendTicketActivity.this, result.getText(), false, null, null);
        }

        /**
         * Reply handler for a developer or test mode answer. It passes the attachments and message
         * so a supporter notification can be sent.
         */
        public final void sendWithAttachments(String textMessage, TextHolder result) {
            handleSendResponse(SendTicketActivity.this, result.getText(), true, attachmentList, textMessage);
        }

        public final void dismissValidationDialog(MessageDialog dialog) {
            infoDialog.dismiss();
        }

        public final void dismissEmptyDialog(MessageDialog dialog) {
            infoDialog.dismiss();
        }

        /**
         * Runs on the UI thread after the first failed upload. It replaces the progress dialog
         * with a warning that must be dismissed with its button.
         */
        public final void showUploadError() {
            infoDialog.setTitle(getResources().getString(R.string.warning));
            infoDialog.setMessage(getResources().getString(R.string.file_upload_error));
            infoDialog.setCancelable(false);
            infoDialog.setPositiveButton(getString(R.string.accept), MessageDialog::dismiss);

            progressDialog.dismiss();
            infoDialog.showDialog(getSupportFragmentManager());
        }

        public final void showUploadingMessage() {
            progressDialog.setMessage(getResources().getString(R.string.uploading));
        }

        /**
         * Updates the same progress dialog for each file instead of opening a new one.
         */
        public final void showUploadProgress(String t, String s) {
            progressDialog.setMessage(getString(R.string.msg_uploading_file) + " " + t + " " + getString(R.string.from) + " " + s);
            progressDialog.show();
        }
    }

    /**
     * Static bridge that the API callbacks use to reach the activity instance.
     */
    public static void handleSendResponse(SendTicketActivity activity, String result, boolean awaitingServer, String attachmentList, String textMessage) {
        activity.processSendResult(result, awaitingServer, attachmentList, textMessage);
    }

    public final void processSendResult(String result, boolean awaitingServer, String attachmentList, String textMessage) {
        // Does nothing once the activity is finishing, so no dialog is shown on a closing screen.
        if (!isFinishing()) {
            try {
                uploadedIds = "";

                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                JsonParser jsonParser = new JsonParser();
                // The reply must be a JSON object with integer "error" and string "str". Any parse
                // or cast failure is caught below, logged, and no dialog appears.
                JsonObject job = (JsonObject) jsonParser.parse(result);
                int error = job.get("error").getAsInt();
                String str = job.get("str").getAsString();
                JsonObject Return = new JsonObject();
                // A missing or non-object "return" leaves an empty object, so the error == -1 path
                // still works without it.
                try {
                    Return = job.get("return").getAsJsonObject();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An error of -1 shows the server's text as a warning. The button only dismisses
                // it, keeping the screen open for another try.
                if (error == -1) {
                    infoDialog.setTitle(getResources().getString(R.string.warning));
                    infoDialog.setPositiveButton(getString(R.string.accept), this::dismissInfoDialog);
                    this.attachmentList = "";
                } else {
                    // Any other error value counts as success and needs return.MID. Without it the
                    // outer catch ends processing with no dialog.
                    final String mid = Return.get("MID").getAsString();
                    try {
                        // The supporter notification is sent only from the developer or test mode
                        // reply path, only when NetworkStatus reports 1, and only with a known
                        // answer user id. Its result is ignored, and failures, including a
                        // non-numeric user id, are just logged.
                        if (awaitingServer && NetworkStatus.getStatus(this) == 1 && !TextUtils.isEmpty(answerUserId)) {
                            final Cloud c = new Cloud();
                            {
                                c.FN = CloudFn.Supp.toString();
                                c.myid = Long.parseLong(answerUserId);
                                c.MPic = attachmentList;
                                c.Message = textMessage;
                            }
                            ApiServices.Companion.getInstance().sendSupporterAnswer(answerUserId, c).executeWithLifecycle(null, given -> {
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    infoDialog.setTitle(getResources().getString(R.string.succesfull));
                    // The row is written only when the user confirms the success dialog, and then
                    // the activity closes.
                    infoDialog.setPositiveButton(getString(R.string.accept), d -> saveTicket(mid, d));

                }
                // The server's "str" text becomes the dialog message for both outcomes. The dialog
                // cannot be cancelled, so a button must close it.
                infoDialog.setMessage(str);
                infoDialog.setCancelable(false);
                infoDialog.showDialog(getSupportFragmentManager());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static bridge from requestCallback to the instance.
     */
    public static void handleUploadError(SendTicketActivity activity, Throwable throwable) {
        activity.dismissProgress(throwable);
    }

    /**
     * Skipped while finishing. Otherwise it hides the progress dialog and clears uploadedIds,
     * leaving the typed text and images for a retry.
     */
    private void dismissProgress(Throwable throwable) {
        if (!isFinishing()) {
            progressDialog.dismiss();
            uploadedIds = "";
        }
    }

    /**
     * Spinner adapter that draws each row from its position: a title, a subtitle and a fixed icon.
     */
    public class TicketTypeAdapter extends ArrayAdapter<Object> {

        public String[] titles;
        public String[] subtitles;

        public TicketTypeAdapter(Context context, int resource, String[] titles) {

            super(context, resource, (Object[]) titles);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            return getItemView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Titles and subtitles are loaded when a closed row is drawn. The string arrays are
            // expected to hold at least six entries, one for each position.
            titles = getResources().getStringArray(R.array.ticket_list);
            subtitles = getResources().getStringArray(R.array.ticket_list_content);

            return getItemView(position, convertView, parent);
        }

        public View getItemView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call and convertView is not reused.
            final View view = getLayoutInflater().inflate(R.layout.item_subject_spinner, parent, false);
            final TextView txt1 = view.findViewById(R.id.text1);
            final TextView txt2 = view.findViewById(R.id.text2);
            final ImageView icon = view.findViewById(R.id.icon);

            icon.setPadding(5, 5, 5, 5);
            txt1.setText(titles[position]);
            txt2.setText(subtitles[position]);

            // Position 0 has no icon and is the placeholder that the send validation treats as no
            // type chosen.
            switch (position) {

                case 0:
                    icon.setImageResource(0);
                    break;
                case 1:
                    icon.setImageResource(R.drawable.ic_comment_white_24dp);
                    break;
                case 2:
                    icon.setImageResource(R.drawable.ic_info_white_24dp);
                    break;
                case 3:
                    icon.setImageResource(R.drawable.ic_web_white_24dp);
                    break;
                case 4:
                    icon.setImageResource(R.drawable.ic_shop_white_24dp);
                    break;
                case 5:
                    icon.setImageResource(R.drawable.ic_error_outline_white_24dp);
                    break;
            }

            return view;
        }
    }

    /**
     * Gallery adapter that reads selectedImages directly, so it reflects that list as it is
     * whenever a row is drawn.
     */
    public class GalleryImageAdapter extends BaseAdapter {

        public Context context;
        public int itemBackground;

        public GalleryImageAdapter(Context c) {
            context = c;
            // Reads the first attribute of the MyGallery styleable as the item background, with 0
            // meaning none. The TypedArray is recycled right after.
            TypedArray a = obtainStyledAttributes(R.styleable.MyGallery);
            itemBackground = a.getResourceId(0, 0);
            a.recycle();
        }

        @Override
        public int getCount() {
            return selectedImages.size();
        }

        @Override
        public Object getItem(int arg0) {
            // Both item and id are the position itself.
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            // A new ImageView is made per call, and Glide loads the image from its stored file
            // path.
            final ImageView iv = new ImageView(context);
            iv.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            iv.setAdjustViewBounds(true);
            iv.setBackgroundResource(itemBackground);
            final File file = new File(selectedImages.get(arg0));
            Glide.with(context).load(file).into(iv);
            return iv;
        }
    }
}
