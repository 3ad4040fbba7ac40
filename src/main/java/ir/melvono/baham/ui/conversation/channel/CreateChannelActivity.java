/*
 * Collects a title, a channel link id and an optional logo for a new channel; the members were
 * chosen on the previous screen and arrive under "Data". CreateChannelWatcher checks the id while
 * it is typed, and idCheckListener shows or hides the submit button based on the reply.
 * CreateChannelClickListener validates the input and calls startCreateFlow, which wraps
 * createChannel in a RemoteCall. createChannel uploads the logo with a blocking call if one was
 * picked, then sends the create request. onCreateResponse shows the server result, and confirming
 * it stores the channel in the local chat list and returns it to the caller.
 */
package ir.melvono.baham.ui.conversation.channel;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import app.api.ApiService;
import app.api.RemoteCall;
import app.api.ResponseCallback;
import app.api.TextHolder;
import app.channel.ui.CreateChannelErrorHandler;
import channel.CreateRequestErrorHandler;
import app.dialog.MessageDialog;
import app.helpers.AnalyticsLogger;
import app.helpers.AppHelper;
import app.helpers.UserSession;
import app.chat.media.LikerAdapter;
import app.permission.PermissionHelper;
import app.permission.RequestPermissionHelper;
import picker.PickedImages;
import app.upload.UploadManager;

import com.esafirm.imagepicker.helper.permission.Permission;
import com.esafirm.imagepicker.model.Image;

import ir.melvono.baham.R;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.enums.ConversationType;
import ir.melvono.baham.enums.MediaType;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.model.LikerList;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.util.ImageViewRounded;
import ir.melvono.baham.tools.cropiwa.CropIwaActivity;
import ir.melvono.baham.tools.LoadingDialog;
import ir.melvono.baham.ui.base.BaseActivity;
import ir.melvono.baham.util.utils.AppUtils;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.ArrayList;
import java.util.List;

public class CreateChannelActivity extends BaseActivity {

    public EditText titleInput, idInput;
    public TextView statusText;
    /**
     * LikerList entries passed in by the launching intent. Their user_id values become the member
     * list sent with the create request.
     */
    public ArrayList selectedUsers;
    public LikerAdapter imagesAdapter;
    public ProgressDialog progressDialog;
    public ImageView submitButton;
    public RadioButton privateRadio, publicRadio;
    public ImageViewRounded logoView;
    /**
     * Stays empty when no logo is picked or the upload fails. The same value is sent to the
     * server, stored locally and returned to the caller.
     */
    public String logoPath = "";
    /**
     * Separate request codes let onActivityResult tell a picker result from a crop result.
     */
    public int pickImageRequest = 65, cropRequest = 66;
    /**
     * Created when the activity is constructed, before onCreate runs. CreateChannelClickListener
     * reaches it through getPermissionHelper.
     */
    public RequestPermissionHelper permissionHelper =
        PermissionHelper.INSTANCE.createActivityLauncher(this, Permission.READ_MEDIA_IMAGES);

    /**
     * Holds at most one path, because each crop result clears the list before adding to it.
     */
    public ArrayList selectedImagePaths = new ArrayList();

    public ResponseCallback idCheckListener = new ResponseCallback() {
        @Override
        public void onResponse(Object response) {
            handleIdCheck((TextHolder) response);
        }

        public void handleIdCheck(TextHolder result) {
            if (isFinishing()) {
                return;
            }

            try {
                // A trimmed reply of exactly "1" marks the id as usable and enables the submit
                // button. Any other reply hides and disables the button.
                if (result.getText().trim().equals("1")) {
                    statusText.setText(2131952058);
                    statusText.setTextColor(getResources().getColor(2131100047));
                    submitButton.setVisibility(View.VISIBLE);
                    submitButton.setEnabled(true);
                } else {
                    statusText.setText(2131952059);
                    statusText.setTextColor(getResources().getColor(2131100057));
                    submitButton.setVisibility(View.INVISIBLE);
                    submitButton.setEnabled(false);
                }
            } catch (Exception e) {
                // If updating the views fails, the reply's subtitle and text are logged as a
                // failed request.
                AnalyticsLogger.logRequest(
                    result.getSubtitle(),
                    false,
                    result.getText());
            }
        }
    };

    /**
     * One listener instance serves the create, cancel and logo views and dispatches on the view
     * id.
     */
    public View.OnClickListener clickListener = new CreateChannelClickListener(this);

    public ResponseCallback createListener = response -> onCreateResponse((TextHolder) response);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558944);
        submitButton = findViewById(R.id.createButton);
        ImageView cancelButton = findViewById(R.id.cancelButton);
        TextView countText = findViewById(R.id.INFO);
        ListView listView = findViewById(R.id.lv);
        logoView = findViewById(R.id.addLogoBtn);
        progressDialog = LoadingDialog.create(this);
        publicRadio = findViewById(R.id.r1);
        privateRadio = findViewById(R.id.r2);
        titleInput = findViewById(R.id.channelTitle);
        idInput = findViewById(R.id.channelId);
        statusText = findViewById(R.id.statusText);



        // The launching intent must carry the member list under "Data", because the size() call
        // below depends on it.
        selectedUsers = (ArrayList) getIntent().getSerializableExtra("Data");


        idInput.addTextChangedListener(new CreateChannelWatcher(this));

        // Builds the member count line from two string resources with the count between them.
        countText.setText(String.format("%s %s %s", getString(2131953602), String.valueOf(selectedUsers.size()), getString(2131953724)));

        imagesAdapter = new LikerAdapter(this, selectedUsers, false,
                false);
        listView.setAdapter(imagesAdapter);


        submitButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        logoView.setOnClickListener(clickListener);
    }

    public static void handleCreateError(CreateChannelActivity activity, Throwable error) {
        activity.showCreateError(error);
    }

    public final void showCreateError(Throwable error) {
        if (isFinishing()) {
            return;
        }

        mToast.ShowToast(this, android.R.drawable.ic_dialog_alert,
            getString(2131953347));
        progressDialog.dismiss();
    }

    public static RequestPermissionHelper getPermissionHelper(CreateChannelActivity activity) {
        return activity.permissionHelper;
    }

    public static int getPickRequestCode(CreateChannelActivity activity) {
        return activity.pickImageRequest;
    }

    public static void startCreateFlow(CreateChannelActivity activity) {
        activity.runCreateTask();
    }

    public static void ignoreError(Throwable error) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == pickImageRequest) {
            if (resultCode == RESULT_OK) {
                // A null or empty path, meaning nothing was picked or the lookup failed, skips
                // cropping.
                String imgPath = getPickedImagePath(data);
                if (!TextUtils.isEmpty(imgPath)) {
                    Intent intent = new Intent(
                        CreateChannelActivity.this,
                        CropIwaActivity.class);
                    CropIwaActivity.Companion companion = CropIwaActivity.Companion;
                    intent.putExtra(companion.getFilePathKey(), imgPath);
                    intent.putExtra(companion.getTypeKey(), 1);
                    // Requests a 4:3 crop. The crop request code is passed both as an extra and as
                    // the result code, so the result comes back to the branch below.
                    intent.putExtra(companion.getAspectRatioXKey(), 4);
                    intent.putExtra(companion.getAspectRatioYKey(), 3);
                    intent.putExtra(companion.getCodeKey(), cropRequest);
                    startActivityForResult(intent, cropRequest);
                }
            }
        } else if (requestCode == cropRequest) {
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                String path = uri.getPath();
                // The returned Uri is resolved to a file path through the file utilities, and that
                // path is what gets uploaded later.
                path = AppUtils2.getFileUtils().getRealPath(uri);
                // Clearing first keeps only the latest crop, so a single logo is uploaded.
                selectedImagePaths.clear();
                selectedImagePaths.add(path);
                try {
                    // A decoding failure is only printed. The path stays selected for upload and
                    // the confirmation toast still shows.
                    Bitmap bmImg = BitmapFactory.decodeFile(path);
                    logoView.setImageBitmap(bmImg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mToast.ShowToast(this, ToastType.Info, getResources().getString(2131952663));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 500: {

                try {
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true once the create request is sent, without waiting for the server reply, which
     * arrives in createListener.
     */
    public final Boolean createChannel() {

        StringBuilder usersBuilder = new StringBuilder();
        // Builds ",id1,id2" and then drops the first comma; users 7 and 9 give "7,9". With no
        // users, substring(1) on the empty builder throws, so at least one member is required.
        for (int i = 0; i < selectedUsers.size(); i++) {
            usersBuilder
                    .append(',')
                    .append(((LikerList)selectedUsers.get(i)).user_id);
        }

        String usersParticipation = usersBuilder.substring(1);

        if (!selectedImagePaths.isEmpty()) {
            // executeBlocking waits for the upload to finish, so the logo URL is known before the
            // create request below goes out.
            UploadManager.UploadResult result = (UploadManager.UploadResult) UploadManager.INSTANCE
                    .uploadFilesAsync(
                            selectedImagePaths,
                            MediaType.ChannelLogo,
                            UserSession.getUserId(),
                            0L,
                            null,
                            null,
                            null,
                            false,
                            false
                    )
                    .executeBlocking();

            if (result.getSuccess()) {
                logoPath =
                        ((UploadManager.UploadResult.Success) result).getUrl();
            } else {
                // A failed upload falls back to no logo instead of stopping the creation.
                logoPath = "";
            }
        }
        beforeSubmit();

        ApiService.INSTANCE
            .createChannel(idInput.getText().toString().trim(),
                    usersParticipation,
                    titleInput.getText().toString().trim(),
                logoPath)
            .executeWithErrorHandler(this, createListener,
                new CreateRequestErrorHandler(this));
        return true;
    }

    private void runCreateTask() {
        // createChannel's own return value is ignored here, because its outcome is handled by
        // createListener.
        RemoteCall.Factory.create(this::createChannel)
            .executeWithErrorHandler(this,
                result -> { },
                new CreateChannelErrorHandler());
    }

    public final String getPickedImagePath(Intent data) {
        try {
            // Only the first image is used, which matches the single-mode picker started by
            // CreateChannelClickListener.
            List<Image> imageList = PickedImages.getImages(data);
            if (imageList != null && !imageList.isEmpty()) {
                Image image = imageList.get(0);
                return AppUtils2.getFileUtils().getRealPath(image.getUri());
            }
        } catch (Exception e) {
            // ignore
        }

        // Returns null when nothing was picked or any step threw.
        return null;
    }

    public final void saveChannelLocally(TextHolder result, MessageDialog messageDialog) {
        // The new channel's id is parsed from the server text. It is used both as the local row
        // key and as the id returned to the caller.
        String channelId = AppHelper.parseMid(result.getText());
        ContentValues cv = new ContentValues();
        cv.put("id", channelId);
        cv.put("name", titleInput.getText().toString().trim());
        cv.put("owner_id", UserSession.getUserId());
        cv.put("image", logoPath);
        cv.put("c_type", ConversationType.Channel.toString());
        // Adds the channel to the local chat list through the content provider, with the current
        // user as owner.
        getContentResolver().insert(BahamContentProvider.chatListUri, cv);
        cv.put("lm_time", String.valueOf(System.currentTimeMillis()));
        // The result intent repeats the id, name, logo and owner, with isChannel set to true.
        Intent i = new Intent();
        try {
            i.putExtra("isChannel", true);
            i.putExtra("id", channelId);
            i.putExtra("name", titleInput.getText().toString().trim());
            i.putExtra("logo", logoPath);
            i.putExtra("owner_id", UserSession.getUserId());
        } catch (Exception e) {
            e.printStackTrace();
            AnalyticsLogger.logRequest(
                result.getSubtitle(),
                false,
                result.getText());
        }

        setResult(RESULT_OK, i);
        finish();
    }

    public final void onCreateResponse(TextHolder result) {
        if (isFinishing()) {
            return;
        }

        try {
            // The progress dialog shown by CreateChannelClickListener is closed before the result
            // dialog appears.
            progressDialog.dismiss();
            // Confirming saves the channel and closes the screen. The other callback only
            // dismisses the dialog, so the form stays open for another try.
            AppHelper.showJsonResultDialog(this, result.getText(),
                dialog -> saveChannelLocally(result, dialog),
                MessageDialog::dismiss);
        } catch (Exception e) {
            e.printStackTrace();
            AnalyticsLogger.logRequest(
                result.getSubtitle(),
                false,
                result.getText());
        }
    }
}
