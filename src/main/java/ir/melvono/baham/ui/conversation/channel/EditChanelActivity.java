/*
 * Lets an admin edit a channel's name, description, join link and logo, delete the channel, open
 * its managers list or show a reaction settings panel. Starting values come from intent extras and
 * fill the fields, and a LinkAvailabilityWatcher reports in statusText whether a typed link is
 * free. Saving runs validateChannelInput through RemoteCall; it checks the fields, waits for any
 * new logo to upload, and posts updateChannel to the UI thread, whose callback writes the new name
 * and image to the local chat list. A new logo is picked by permission request, then the picker,
 * then the crop screen. Each outcome returns an Intent whose "res" extra is "Edit", "Delete" or
 * "EditManager".
 */
package ir.melvono.baham.ui.conversation.channel;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.api.ApiService;
import app.api.ErrorCallback;
import app.api.RemoteCall;
import app.api.ResponseCallback;
import app.api.TextHolder;
import app.callback.ReactionSettingsFragment;
import app.channel.ui.EditChannelAltErrorHandler;
import app.channel.ui.EditChannelErrorHandler;
import app.channel.ui.EditChannelErrorHandler2;
import app.dialog.MessageDialog;
import app.helpers.AnalyticsLogger;
import app.helpers.AppHelper;
import app.permission.PermissionHelper;
import app.permission.RequestPermissionHelper;
import app.upload.UploadManager;

import com.esafirm.imagepicker.helper.permission.Permission;
import com.esafirm.imagepicker.model.Image;
import com.facebook.drawee.view.SimpleDraweeView;

import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.enums.AreaType;
import ir.melvono.baham.enums.ConversationType;
import ir.melvono.baham.enums.MediaType;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.tools.LoadingDialog;
import ir.melvono.baham.tools.MediaPickerBuilder;
import ir.melvono.baham.tools.cropiwa.CropIwaActivity;
import ir.melvono.baham.ui.base.BaseActivity;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class EditChanelActivity extends BaseActivity implements View.OnClickListener {
    public String channelName;
    public String channelDesc;
    /**
     * Holds either a full URL (any value containing "http") or a path that onCreate appends to
     * Public_Data.getAvatarServerUrl().
     */
    public String channelLogo;
    public String channelLink;
    /**
     * Stays 0 when the activity is started without extras.
     */
    public int channelId;
    public Toolbar toolbar;
    public EditText nameEdit;
    public EditText descEdit;
    public EditText linkEdit;
    public TextView statusText;
    public SimpleDraweeView logoView;
    /**
     * Holds at most one entry, the real path of the last cropped logo; a non-empty list makes
     * validateChannelInput upload it before the update request.
     */
    public ArrayList selectedImages = new ArrayList<>();
    /**
     * Reset to "" at the start of each save and set to the uploaded logo's URL on success;
     * updateChannel sends it, so "" means no logo change.
     */
    public String uploadedPicPath;
    /**
     * Changes from "" only after a successful upload; saveChannelResult stores it locally only
     * when its trimmed length is over 3.
     */
    public String imagePath = "";
    public ProgressDialog progressDialog;

    /**
     * The two request codes tell picker results apart from crop results in onActivityResult; the
     * managers screen uses 1835.
     */
    public int pickImageRequestCode = 0x41;
    public int cropImageRequestCode = 0x42;
    /**
     * Built when the activity is constructed; onClick uses it to ask for image read access before
     * opening the picker.
     */
    public RequestPermissionHelper mediaPermission = PermissionHelper.INSTANCE.createActivityLauncher(this, Permission.READ_MEDIA_IMAGES);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ir.melvono.baham.R.layout.activity_edit_chanel);

        toolbar = findViewById(ir.melvono.baham.R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns
            // it here.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(ir.melvono.baham.R.string.editChannel));
        }
        progressDialog = LoadingDialog.create(EditChanelActivity.this);
        nameEdit = (EditText) findViewById(ir.melvono.baham.R.id.chaneledTxt);
        logoView = findViewById(ir.melvono.baham.R.id.chaneledPic);
        descEdit = (EditText) findViewById(ir.melvono.baham.R.id.GroupDescED);
        linkEdit = (EditText) findViewById(ir.melvono.baham.R.id.ChanelLinkED);
        statusText = (TextView) findViewById(ir.melvono.baham.R.id.statusText);
        findViewById(ir.melvono.baham.R.id.deleteChannel).setOnClickListener(this);
        logoView.setOnClickListener(this);
        findViewById(ir.melvono.baham.R.id.editChanelBtn).setOnClickListener(this);
        findViewById(ir.melvono.baham.R.id.EditManagers).setOnClickListener(this);
        findViewById(ir.melvono.baham.R.id.myFanIcon).setOnClickListener(this);
        // Without extras every channel value stays null or 0, and the fields below are filled with
        // empty text.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            channelId = extras.getInt("ID");
            channelName = extras.getString("ChanelName");
            channelLogo = extras.getString("ChanelLogo");
            channelDesc = extras.getString("Desc");
            channelLink = extras.getString("Link");
        }
        nameEdit.setText(channelName);
        descEdit.setText(channelDesc);
        linkEdit.setText(channelLink);
        if (channelLogo != null && !channelLogo.isEmpty())
            if (channelLogo.contains("http"))
                logoView.setImageURI(channelLogo);
            else
                logoView.setImageURI(Public_Data.getAvatarServerUrl() + channelLogo);
        // Added after the fields are filled, so setting the initial link does not start an
        // availability check.
        linkEdit.addTextChangedListener(new LinkAvailabilityWatcher(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Closing through the up arrow sets no result.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 500:
                try {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    private void saveChannel() {
        // The reset matters because validateChannelInput decides whether to call updateChannel by
        // the length of this value.
        uploadedPicPath = "";
        // validateChannelInput always returns true, so onSaveFinished only dismisses the progress
        // dialog; exceptions go to EditChannelErrorHandler instead.
        RemoteCall.Factory.create(() -> validateChannelInput())
                .executeWithErrorHandler(this, isOK -> onSaveFinished((Boolean) isOK), new EditChannelErrorHandler(this));

    }

    public final void onSaveFinished(Boolean isOK) {
        runOnUiThread(() -> dismissProgress());
    }

    public final void updateChannel() {

        // Name and link are trimmed and the description is sent as typed; the id is the one read
        // from the "ID" extra.
        ApiService.INSTANCE.editChannelV2(String.valueOf(channelId),
                        nameEdit.getText().toString().trim(),
                        descEdit.getText().toString(),
                        linkEdit.getText().toString().trim(),
                        uploadedPicPath)
                .executeWithErrorHandler(this, updateCallback,
                        new EditChannelErrorHandler2(this));
    }

    /**
     * Handles the edit reply by showing the server's JSON result in a dialog; the dialog's
     * positive action commits the change locally and closes the screen.
     */
    public ResponseCallback updateCallback = new ResponseCallback() {
        @Override
        public void onResponse(Object obj) {
            handleUploadResponse((TextHolder) obj);
        }

        public void handleUploadResponse(TextHolder response) {
            // Skipped once the activity is finishing, so no dialog is shown on a closing window.
            if (!isFinishing()) {
                try {
                    progressDialog.dismiss();
                    AppHelper.showJsonResultDialog(EditChanelActivity.this,
                            response.getText(),
                            (MessageDialog dialog) -> saveChannelResult(response, dialog),
                            null);

                } catch (Exception ex) {
                    ex.printStackTrace();
                    // A reply that cannot be shown is logged with its subtitle and text and the
                    // screen stays open.
                    AnalyticsLogger.logRequest(response.getSubtitle(), false, response.getText());

                }
            }


        }

        public final void saveChannelResult(TextHolder response, MessageDialog dialog) {
            progressDialog.dismiss();
            try {

                ContentValues values = new ContentValues();
                // With no new logo imagePath is "", so the stored image stays as it was and only
                // the name is updated.
                if (getImagePath(EditChanelActivity.this).trim().length() > 3)
                    values.put("image", getImagePath(EditChanelActivity.this).trim());
                values.put("name", nameEdit.getText().toString());
                // Matches the row by both channel id and the Channel conversation type, so a chat
                // of another type with the same id is left alone.
                getContentResolver().update(BahamContentProvider.chatListUri, values, "id=? AND c_type=?", new String[]{String.valueOf(channelId), ConversationType.Channel.toString()});

                // Returns the edited name, description and logo path; "pic" is "" when the logo
                // did not change.
                Intent intent = new Intent();
                intent.putExtra("res", "Edit");
                intent.putExtra("GName", nameEdit.getText().toString());
                intent.putExtra("Desc", descEdit.getText().toString());
                intent.putExtra("pic", getImagePath(EditChanelActivity.this).trim());
                setResult(RESULT_OK, intent);
                finish();
            } catch (Exception ex) {
                ex.printStackTrace();
                AnalyticsLogger.logRequest(response.getSubtitle(), false, response.getText());

            }
        }
    };

    /**
     * Bound to the confirm dialog's positive button; delete errors go to adminCallback, replies to
     * deleteCallback.
     */
    public final void deleteChannel(MessageDialog d) {
        ApiService.INSTANCE
                .deleteChannel(String.valueOf(channelId),"I Am Admin !")
                .executeWithErrorHandler(this,
                        deleteCallback,
                        adminCallback);
        progressDialog.show();

    }


    /**
     * Shows the delete reply in a result dialog; only its positive action removes the channel
     * locally.
     */
    public ResponseCallback deleteCallback = new ResponseCallback() {
        @Override
        public void onResponse(Object obj) {
            handleDeleteResponse((TextHolder) obj);
        }

        public void handleDeleteResponse(TextHolder response) {
            if (!isFinishing()) {

                try {
                    progressDialog.dismiss();
                    AppHelper.showJsonResultDialog(EditChanelActivity.this,
                            response.getText(),
                            (MessageDialog dialog) -> deleteChannelLocally(dialog),
                            null);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private void deleteChannelLocally(MessageDialog dialog) {
            // Removes the channel's row from the chat list, then notifies observers of chatListUri
            // so lists reading it can refresh.
            getContentResolver().delete(BahamContentProvider.chatListUri, "id=? AND c_type=?", new String[]{String.valueOf(channelId), ConversationType.Channel.toString()});
            getContentResolver().notifyChange(BahamContentProvider.chatListUri, null);
            // Removes only the first entry equal to channelId; the break stops the loop right
            // after removal, so no index shifts under it.
            for (int i = 0; i < Public_Data.pendingUploads.size(); i++)
                if (channelId == (Integer) Public_Data.pendingUploads.get(i)) {
                    Public_Data.pendingUploads.remove(i);
                    break;
                }
            Intent intent = new Intent();
            intent.putExtra("res", "Delete");
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    public ErrorCallback adminCallback = new EditChannelAltErrorHandler(this);
    /**
     * Receives link checks from LinkAvailabilityWatcher: a trimmed value of "1" shows the link as
     * free in ColorLike, any other value as taken in colorPrimary.
     */
    public ResponseCallback linkCheckCallback = new ResponseCallback() {
        @Override
        public void onResponse(Object obj) {
            showLinkStatus((TextHolder) obj);
        }

        public void showLinkStatus(TextHolder response) {
            if (!isFinishing()) {

                try {
                    String result = (String) response.getValue();
                    if (result.trim().equals("1")) {
                        statusText.setText(ir.melvono.baham.R.string.LinkFree);
                        statusText.setTextColor(getResources().getColor(ir.melvono.baham.R.color.ColorLike));
                    } else {

                        statusText.setText(ir.melvono.baham.R.string.LinkNotFree);
                        statusText.setTextColor(getResources().getColor(ir.melvono.baham.R.color.colorPrimary));
                    }


                } catch (Exception ex) {

                    // A reply whose value cannot be read as a String is only logged, and
                    // statusText keeps its previous text.
                    AnalyticsLogger.logRequest(response.getSubtitle(), false, response.getText());
                }
            }

        }
    };

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case ir.melvono.baham.R.id.chaneledPic:
                mediaPermission.requestPermissions(isAllowed -> onMediaPermissionResult(isAllowed));
                break;
            case ir.melvono.baham.R.id.editChanelBtn:

                // Save is ignored while statusText still shows the Wait text, that is while a link
                // check is pending.
                if (!statusText.getText().toString().equals(getResources().getString(ir.melvono.baham.R.string.Wait))) {
                    // Example: "abcd" passes and " abc " fails, since the name is trimmed before
                    // its length is tested.
                    if (nameEdit.getText().toString().trim().length() > 3) {
                        progressDialog.show();
                        saveChannel();
                    } else {
                        mToast.ShowToast(EditChanelActivity.this, android.R.drawable.ic_dialog_alert, getString(ir.melvono.baham.R.string.currect_group_name));
                    }
                }
                break;
            case ir.melvono.baham.R.id.deleteChannel:
                final MessageDialog showDialog = MessageDialog.newInstance();
                showDialog.setIconRes(ir.melvono.baham.R.drawable.ic_delete_photo);
                showDialog.setTitle(getResources().getString(ir.melvono.baham.R.string.DeleteChannel));
                showDialog.setMessage(getResources().getString(ir.melvono.baham.R.string.DeleteChannelSubject));
                showDialog.setPositiveButton(getResources().getString(ir.melvono.baham.R.string.yesText), this::deleteChannel);
                // The negative button only dismisses the dialog.
                showDialog.setNegativeButton(getResources().getString(ir.melvono.baham.R.string.no), DialogFragment::dismiss);
                showDialog.showDialog(getSupportFragmentManager());
                break;
            case ir.melvono.baham.R.id.EditManagers:
                // Sends the values the screen was opened with, not the edited ones; the reply
                // comes back under request code 1835.
                Intent intent = new Intent(getBaseContext(), ChanelManagersList.class);
                intent.putExtra("ID", channelId);
                intent.putExtra("Name", channelName);
                intent.putExtra("Pic", channelLogo);
                this.startActivityForResult(intent, 1835);
                break;
            case ir.melvono.baham.R.id.myFanIcon:
                showChannelFragment();
                break;
        }

    }

    /**
     * Returns Unit because the permission helper takes a Kotlin function; when access is denied
     * nothing happens.
     */
    public final Unit onMediaPermissionResult(Boolean isAllowed) {
        if (isAllowed)
            new MediaPickerBuilder(this)
                    .enableSingleMode()
                    .startPickerWithoutCamera(pickImageRequestCode);

        return Unit.INSTANCE;
    }

    /**
     * Adds a ReactionSettingsFragment to the txt_fan container only when none with its tag is
     * attached, so repeated taps do not stack copies; the back stack entry lets Back remove it.
     */
    public final void showChannelFragment() {
        try {
            ReactionSettingsFragment sub = ReactionSettingsFragment.Companion.newInstance(channelId, AreaType.Channels);
            Fragment f = getSupportFragmentManager().findFragmentByTag(ReactionSettingsFragment.Companion.getTag());
            if (f == null || !f.isAdded()) {

                getSupportFragmentManager()
                        .beginTransaction()
                        .add(ir.melvono.baham.R.id.txt_fan,
                                sub,
                                ReactionSettingsFragment.Companion.getTag())
                        .addToBackStack(ReactionSettingsFragment.Companion.getTag())
                        .show(sub)
                        .commit();
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked image goes straight to the crop screen at a 4:3 ratio; an empty path (nothing
        // picked or unreadable) ends here.
        if (requestCode == pickImageRequestCode) {
            if (resultCode == RESULT_OK) {
                String imagePath = getPickedImagePath(data);
                if(TextUtils.isEmpty(imagePath))
                    return;
                Intent intent = new Intent(this,CropIwaActivity.class);
                intent.putExtra(CropIwaActivity.Companion.getFilePathKey(), imagePath);
                intent.putExtra(CropIwaActivity.Companion.getTypeKey(), 1);
                intent.putExtra(CropIwaActivity.Companion.getAspectRatioXKey(), 4);
                intent.putExtra(CropIwaActivity.Companion.getAspectRatioYKey(), 3);
                intent.putExtra(CropIwaActivity.Companion.getCodeKey(), cropImageRequestCode);
                startActivityForResult(intent, cropImageRequestCode);
            }
        }else if(requestCode == cropImageRequestCode){
            if (resultCode == RESULT_OK) {
                // The cropped image replaces any earlier selection and is shown at once, but it is
                // uploaded only when the user saves.
                Uri uri = data.getData();
                String pic = AppUtils2.getFileUtils().getRealPath(uri);
                selectedImages.clear();
                selectedImages.add(pic);
                logoView.setImageURI(uri);
                Toast.makeText(getBaseContext(),getString(ir.melvono.baham.R.string.image_selected_go_to_update),Toast.LENGTH_SHORT).show();
            }
        }else if (requestCode == 1835) {
            Intent intent = new Intent();
            intent.putExtra("res","EditManager");
            EditChanelActivity.this.setResult(RESULT_OK, intent);
        }
    }

    public final void showNameTooShortError() {
        progressDialog.dismiss();
        mToast.ShowToast(EditChanelActivity.this, android.R.drawable.ic_dialog_alert, getString(ir.melvono.baham.R.string.currect_group_name));
    }

    public final void showHttpError(Throwable e) {
        if (!isFinishing()) {
            mToast.ShowQuizHttpError(EditChanelActivity.this);
            progressDialog.dismiss();
        }
    }

    private void showSaveError(Throwable e) {
        if (!isFinishing()) {
            mToast.ShowToast(EditChanelActivity.this, android.R.drawable.ic_dialog_alert, getString(ir.melvono.baham.R.string.errorInUploadFile));
            progressDialog.dismiss();
        }
    }

    /**
     * Called when the RemoteCall finishes, through onSaveFinished on the UI thread.
     */
    public final void dismissProgress() {
        progressDialog.dismiss();

    }

    public final void showNameTooShortOnUi() {
        progressDialog.dismiss();
        mToast.ShowToast(EditChanelActivity.this, android.R.drawable.ic_dialog_alert, getString(ir.melvono.baham.R.string.currect_group_name));
    }

    /**
     * Runs through RemoteCall from saveChannel and touches views only inside runOnUiThread. Checks
     * go in order: untrimmed name longer than 3, a description that may not turn blank if it had
     * text before, trimmed link longer than 4, then any logo upload. Each failure shows a toast
     * and still returns true.
     */
    public final Boolean validateChannelInput() {
        if (nameEdit.getText().toString().length() <= 3) {
            runOnUiThread(() -> showNameTooShortError());
            return true;
        }

        // Applies only when the channel had a description; a channel opened with an empty one may
        // save with a blank one.
        if (!channelDesc.isEmpty() && descEdit.getText().toString().trim().isEmpty()) {
            runOnUiThread(() -> showNameRequired());
            return true;
        }

        if (linkEdit.getText().toString().trim().length() <= 4) {
            runOnUiThread(() -> showLinkInvalid());
            return true;
        }

        if (!selectedImages.isEmpty()) {
            // executeBlocking waits here until the upload finishes, so the update request below
            // already knows the logo URL.
            UploadManager.UploadResult uploadResult = (UploadManager.UploadResult) UploadManager.INSTANCE.uploadFilesAsync(
                    selectedImages,
                    MediaType.ChannelLogo,
                    String.valueOf(channelId),
                    0L, null, null, null, false, false
            ).executeBlocking();
            if (uploadResult.getSuccess()) {
                uploadedPicPath = ((UploadManager.UploadResult.Success) uploadResult).getUrl();
                imagePath = uploadedPicPath;
            } else {
                runOnUiThread(() -> {
                    progressDialog.dismiss();
                    mToast.ShowToast(EditChanelActivity.this, android.R.drawable.ic_dialog_alert, getString(ir.melvono.baham.R.string.errorInUploadFile));
                });
            }
        }

        // Example: with no new logo the update goes out at once; after a failed upload
        // uploadedPicPath is still "", so the update is skipped and only the error toast shows.
        if (selectedImages.isEmpty() || uploadedPicPath.length() > 1) {
            runOnUiThread(() -> updateChannel());
        }

        return true;
    }

    public final void showNameRequired() {
        progressDialog.dismiss();
        mToast.ShowToast(EditChanelActivity.this, android.R.drawable.ic_dialog_alert, getString(ir.melvono.baham.R.string.ChanelDescriptionName));
    }

    public final void showLinkInvalid() {
        progressDialog.dismiss();
        mToast.ShowToast(EditChanelActivity.this, android.R.drawable.ic_dialog_alert, getString(ir.melvono.baham.R.string.join_link_error));
    }

    /**
     * Returns the real path of the first picked image, or null when none came back or reading
     * failed; onActivityResult treats null as nothing picked.
     */
    private String getPickedImagePath(Intent data) {
        try {
            List<Image> images = picker.PickedImages.getImages(data);
            if (images != null && !images.isEmpty()) {
                return AppUtils2.getFileUtils().getRealPath(images.get(0).getUri());
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Static forwarders that run the instance handler on the given activity.
     */
    public static void onUploadErrorStatic(EditChanelActivity activity, Throwable throwable) {
        activity.showErrorOnUi(throwable);
    }

    public final void showErrorOnUi(Throwable throwable) {
        runOnUiThread(() -> showNameTooShortOnUi());
    }

    public static void onSaveErrorStatic(EditChanelActivity activity, Throwable throwable) {
        activity.showSaveError(throwable);
    }

    public static void onHttpErrorStatic(EditChanelActivity activity, Throwable throwable) {
        activity.showHttpError(throwable);
    }

    public static String getImagePath(EditChanelActivity activity) {
        return activity.imagePath;
    }
}
