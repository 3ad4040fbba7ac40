/*
 * Edits an existing group's name, description, visibility and logo, deletes the group, and opens
 * the managers and invite-link screens. Starting values come from intent extras, and isAdmin is
 * set from XMPPGroupManager.isXMPPGroup, which picks the path that saves and deletes take. Saving
 * runs saveGroupInBackground on a new thread. It validates the input and uploads a new logo, then
 * either sends the edit and follows it with a SetSetting packet, or posts updateGroupRequest to
 * the UI thread, whose confirmation writes the local chat-list row. The caller gets a "res" extra
 * of "Edit", "left" or "EditManager".
 */
package ir.melvono.baham.groups;

import ir.melvono.baham.util.utils.AppUtils2;

import ir.melvono.baham.share.Public_Function;

import app.helpers.AppHelper;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import picker.PickedImages;
import com.esafirm.imagepicker.model.Image;
import com.facebook.drawee.view.SimpleDraweeView;

import ir.melvono.baham.classes.GroupPacket;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.R;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.enums.ConversationType;
import ir.melvono.baham.enums.GroupPacketAction;
import ir.melvono.baham.enums.MediaType;
import app.dialog.MessageDialog;
import ir.melvono.baham.interfaces.GroupActionListener;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.network.MediaUploader;
import ir.melvono.baham.network.XMPPGroupManager;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.share.AppUtils;
import ir.melvono.baham.tools.PermissionHelper;
import ir.melvono.baham.tools.MediaPickerBuilder;
import ir.melvono.baham.ui.conversation.group.GroupLinkActivity;
import ir.melvono.baham.ui.conversation.group.GroupManagersList;
import ir.melvono.baham.ui.imageeditor.ImageEditorActivity;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class EditGroupActivity extends AppCompatActivity implements View.OnClickListener, GroupActionListener {

    Toolbar toolbar;
    ProgressDialog progressDialog;
    EditText groupNameEdit, groupDescEdit;
    RadioButton privateRadio, publicRadio;
    SimpleDraweeView logoView;
    /**
     * Holds the cropped logo path, at most one entry; when it is empty the logo is left unchanged
     * and the save goes ahead without an upload.
     */
    List<String> logoPaths = new ArrayList<String>();
    /**
     * Filled from the extras in onCreate; groupDesc keeps the original description, which decides
     * whether an emptied description is refused.
     */
    String groupId, groupNameOld, groupLogo, groupDesc;
    boolean isPublic;
    private String logoPath = "";
    /**
     * True when XMPPGroupManager.isXMPPGroup reports this group; it selects the packet-based save
     * and delete paths.
     */
    private boolean isAdmin = false;
    private int pickImageRequest = 0x41;
    private int cropImageRequest = 0x42;
    /**
     * Reset to "" at each save and set only when the upload returns a path with a three-letter
     * extension. The server always receives it, but onUpdateConfirmed stores it only when it is
     * longer than three characters.
     */
    private String uploadedLogo = "";
    /**
     * Visibility sent to the server and stored in the row: 1 when the public option is checked,
     * otherwise 0.
     */
    int publicFlag;

    /**
     * Answers the delete request that deleteGroup sends for non-packet groups; confirming the
     * server's dialog removes the group locally through deleteLocalGroup.
     */
    Response.Listener<String> updateListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            if (!isFinishing())
                try {
                    progressDialog.dismiss();
                    AppHelper.showJsonDialog(EditGroupActivity.this, response, (dialog) -> onDeleteConfirmed(dialog), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }

        private void onDeleteConfirmed(MessageDialog dialog) {
            deleteLocalGroup();
        }
    };
    /**
     * Error path for both delete requests; it only closes the progress dialog and shows no
     * message.
     */
    Response.ErrorListener updateErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (!isFinishing()) {
                progressDialog.dismiss();
            }
        }
    };
    /**
     * Answers the HTTP edit sent by updateGroupRequest; the local row changes only when the user
     * confirms the dialog.
     */
    Response.Listener<String> updateResponseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            if (!isFinishing()) {
                try {
                    progressDialog.dismiss();
                    AppHelper.showJsonDialog(EditGroupActivity.this, response, (dialog) -> onUpdateConfirmed(dialog), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private void onUpdateConfirmed(MessageDialog dialog) {

            ContentValues values = new ContentValues();
            // The name is written to the local row and to the toolbar title.
            values.put("name", groupNameEdit.getText().toString().trim());
            getSupportActionBar().setTitle(groupNameEdit.getText().toString().trim());
            getContentResolver().notifyChange(BahamContentProvider.chatListUri, null);
            // An image is written only when a logo was uploaded during this save; otherwise the
            // stored image stays as it was.
            if (uploadedLogo.trim().length() > 3)
                values.put("image", uploadedLogo.trim());

            publicFlag = 0;
            // public becomes 1 when the public option is checked; otherwise 0 is written.
            if (publicRadio.isChecked()) {
                publicFlag = 1;
            }
            values.put("public", publicFlag);
            // Matches on id and the Group conversation type, so a row of another type that shares
            // the id is untouched.
            getContentResolver().update(BahamContentProvider.chatListUri, values, "id=? AND c_type =?", new String[]{groupId, ConversationType.Group.toString()});
            dialog.dismiss();
            Intent intent = new Intent();
            intent.putExtra("res", "Edit");
            // GName carries the untrimmed text while the row holds the trimmed name; pic is
            // whatever the last upload returned, or "" if no upload ran.
            intent.putExtra("GName", groupNameEdit.getText().toString());
            intent.putExtra("Desc", groupDescEdit.getText().toString());
            intent.putExtra("pic", logoPath.trim());
            setResult(RESULT_OK, intent);
            finish();
        }
    };
    /**
     * Failure handler shared by both edit requests; it shows an HTTP error toast and closes the
     * progress dialog.
     */
    Response.ErrorListener updateFailListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (!isFinishing()) {
                mToast.ShowToast(EditGroupActivity.this, android.R.drawable.ic_dialog_alert, getString(R.string.http_error));
                progressDialog.dismiss();
            }
        }
    };

    private void startSaveInBackground() {
        // saveGroupInBackground can block on the logo upload, so it runs on its own thread and
        // posts UI work back through runOnUiThread.
        new Thread(this::saveGroupInBackground).start();
    }

    private void deleteLocalGroup() {
        // Deletes the local row, then the first pendingPaths entry equal to groupId; breaking
        // right after the removal means the loop never continues over shifted indexes.
        getContentResolver().delete(BahamContentProvider.chatListUri, "id=? AND c_type =?", new String[]{groupId, ConversationType.Group.toString()});
        for (int i = 0; i < Public_Data.pendingPaths.size(); i++) {
            if (groupId.equals(Public_Data.pendingPaths.get(i))) {
                Public_Data.pendingPaths.remove(i);
                break;
            }
        }
        // The "left" value lets the caller tell a deletion apart from an edit.
        Intent intent = new Intent();
        intent.putExtra("res", "left");
        setResult(RESULT_OK, intent);
        finish();
    }

    private String getImagePathFromIntent(Intent data) {
        try {
            List<Image> images = PickedImages.getImages(data);
            if (images == null || images.isEmpty()) {
                return null;
            }
            return AppUtils2.getFileUtils().getRealPath(images.get(0).getUri());
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Posted from the worker thread after a rejected or failed upload.
     */
    private void showUploadError() {
        progressDialog.dismiss();
        mToast.ShowToast(EditGroupActivity.this, android.R.drawable.ic_dialog_alert, getString(R.string.http_error));
    }

    private void showResponseError(String response) {
        progressDialog.dismiss();
        AppHelper.showJsonDialog(EditGroupActivity.this, response, null, null);
    }

    /**
     * Answer to the packet-group edit. On success it announces the new name and description in a
     * SetSetting packet; on an error response the server's dialog is shown on the UI thread.
     */
    private void sendSettingsPacket(String response) {
        if (!isFinishing()) {
            try {
                if (!Public_Function.ShowJsonDialogISError(response)) {
                    GroupPacket groupPacket = new GroupPacket(GroupPacketAction.SetSetting, groupId);
                    groupPacket.setDescription(groupDescEdit.getText().toString());
                    groupPacket.setGroupName(groupNameEdit.getText().toString().trim());
                    XMPPGroupManager.SendPacketToRooster(this, groupPacket);
                } else {
                    runOnUiThread(() -> showResponseError(response));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateGroupRequest() {
        // Non-packet save, run on the UI thread with the flag and logo computed by
        // saveGroupInBackground; its answer goes to updateResponseListener.
        MainNetwork.EditGroup(getBaseContext(), updateResponseListener, updateFailListener, String.valueOf(publicFlag), String.valueOf(groupId), groupNameEdit.getText().toString().trim(), groupDescEdit.getText().toString(), uploadedLogo);
    }

    /**
     * Reached when an existing description was cleared; it closes the progress dialog and shows a
     * toast.
     */
    private void showNameTooShort() {
        progressDialog.dismiss();
        mToast.ShowToast(EditGroupActivity.this, android.R.drawable.ic_dialog_alert, getString(R.string.DescIsSort));
    }

    /**
     * Reached when the name has three characters or fewer.
     */
    private void showDescTooShort() {
        progressDialog.dismiss();
        mToast.ShowToast(EditGroupActivity.this, android.R.drawable.ic_dialog_alert, getString(R.string.GroupNameIsSort));
    }

    private void saveGroupInBackground() {
        // Both are reset at every save so that values from an earlier attempt are not sent again.
        uploadedLogo = "";
        publicFlag = 0;
        // A missing "Desc" extra becomes "", so the rule against clearing the description does not
        // apply.
        groupDesc = groupDesc == null ? "" : groupDesc;
        if (publicRadio.isChecked())
            publicFlag = 1;
        // onClick already required a trimmed length above three, and the untrimmed length can only
        // be larger, so any save started there passes this check.
        if (groupNameEdit.getText().toString().length() > 3) {
            // When the group already had a description, clearing it is refused.
            if (groupDesc.length() > 0) {
                if (groupDescEdit.getText().toString().trim().length() < 1) {
                    runOnUiThread(() -> showNameTooShort());
                    return;
                }
            }
            // Uploads only a picked path longer than two characters. Under the extension check,
            // "logos/a.png" is accepted, while "logos/a.webp" and any result of five characters or
            // fewer are refused.
            if (logoPaths != null && logoPaths.size() > 0 && logoPaths.get(0).length() > 2) {
                logoPath = MediaUploader.upload(this, logoPaths, MediaType.GroupsLogo, String.valueOf(groupId), 0L);
                // an uploaded logo is only accepted with a three-letter extension
                if (logoPath.length() > 5) {
                    String ext = logoPath.substring(logoPath.lastIndexOf('.') + 1);
                    if (ext.length() == 3) {
                        uploadedLogo = logoPath;
                    } else {
                        runOnUiThread(() -> showUploadError());
                    }
                } else {
                    runOnUiThread(() -> showUploadError());
                }
            }
            // The edit is sent when no logo was picked, or when one was picked and uploaded. After
            // a refused upload, uploadedLogo is "" while a pick is present, so nothing is sent and
            // showUploadError has already closed the progress dialog.
            if (logoPaths != null && ((logoPaths.size() > 0 && uploadedLogo.length() > 1) || logoPaths.size() == 0))
                if (isAdmin) {
                    // Packet groups send the edit straight from this worker thread and go on to
                    // sendSettingsPacket; other groups hand off to updateGroupRequest on the UI
                    // thread.
                    MainNetwork.EditGroup(getBaseContext(), (responseGroupServer) -> sendSettingsPacket(responseGroupServer), updateFailListener, String.valueOf(publicFlag), String.valueOf(groupId), groupNameEdit.getText().toString().trim(), groupDescEdit.getText().toString(), uploadedLogo);
                } else {
                    runOnUiThread(() -> updateGroupRequest());
                }
        } else {
            // A name of three characters or fewer lands here.
            runOnUiThread(() -> showDescTooShort());
        }
    }

    /**
     * On success a DeleteRoom packet is sent for the group; on an error response the progress
     * dialog closes and the server's JSON dialog is shown.
     */
    private void handleDeleteResponse(String response) {
        if (!isFinishing()) {
            try {
                if (!Public_Function.ShowJsonDialogISError(response)) {
                    GroupPacket groupPacket = new GroupPacket(GroupPacketAction.DeleteRoom, groupId);
                    XMPPGroupManager.SendPacketToRooster(this, groupPacket);
                } else {
                    progressDialog.dismiss();
                    AppHelper.showJsonDialog(EditGroupActivity.this, response, null, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs from the delete confirmation. Packet groups continue in handleDeleteResponse, and
     * others in updateListener, whose confirmation clears the local row.
     */
    private void deleteGroup(MessageDialog dialog) {
        progressDialog.show();
        if (isAdmin) {
            MainNetwork.DeleteGroup(getBaseContext(), (r) -> handleDeleteResponse(r), updateErrorListener, groupId, "I Am Admin !");
        } else {
            MainNetwork.DeleteGroup(getBaseContext(), updateListener, updateErrorListener, groupId, "I Am Admin !");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == pickImageRequest) {
            if (resultCode == RESULT_OK) {
                String imagePath = getImagePathFromIntent(data);
                if (!TextUtils.isEmpty(imagePath)) {
                    // The pick is cropped first at a 4.0/3.0 ratio, and the crop comes back under
                    // cropImageRequest.
                    ImageEditorActivity.startForResult(this, imagePath, cropImageRequest, 13, (float) (4.0 / 3.0));
                }
            }
        } else if (requestCode == cropImageRequest) {
            if (resultCode == RESULT_OK) {
                // The Uri feeds the preview directly, and its file path replaces any earlier pick
                // in logoPaths for upload on save.
                Uri imageUri = data.getData();
                String path = AppUtils2.getFileUtils().getRealPath(imageUri);
                logoPaths.clear();
                logoPaths.add(path);
                logoView.setImageURI(imageUri);
            }
        } else if (requestCode == 1835) {
            Intent intent = new Intent();
            intent.putExtra("res", "EditManager");
            setResult(RESULT_OK, intent);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Matches the view onCreate stores as logoView; without storage permission only the
            // request is made.
            case 2131362930:
                if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    MediaPickerBuilder imagePickerHelper = new MediaPickerBuilder(this);
                    imagePickerHelper.enableSingleMode();
                    imagePickerHelper.startPickerWithoutCamera(pickImageRequest);
                } else {
                    EasyPermissions.requestPermissions(PermissionHelper.createRequest(this, Manifest.permission.WRITE_EXTERNAL_STORAGE));
                }
                break;
            // The trimmed name must exceed three characters, so "abcd" passes; the worker thread
            // starts before the progress dialog is shown.
            case 2131362916:
                if (groupNameEdit.getText().toString().trim().length() > 3) {
                    startSaveInBackground();
                    progressDialog.show();
                } else
                    mToast.ShowToast(EditGroupActivity.this, android.R.drawable.ic_dialog_alert, getResources().getString(R.string.GroupNameIsShort));
                break;
            // Deletion needs confirmation, and only the neutral yes button goes on to deleteGroup.
            case 2131363818:
                MessageDialog dialog = MessageDialog.newInstance();
                dialog.setIconRes(2131231333);
                dialog.setTitle(getResources().getString(R.string.delete));
                dialog.setMessage(getResources().getString(R.string.DeleteGroupConf));
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getResources().getString(R.string.yes), dialog1 -> deleteGroup(dialog1));
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.no), (d) -> d.dismiss());
                dialog.showDialog(getSupportFragmentManager());
                break;
            // The managers list opens for a result under 1835, while the link screen below opens
            // without one.
            case 2131361892:
                Intent intent = new Intent(getBaseContext(), GroupManagersList.class);
                intent.putExtra("ID", groupId);
                startActivityForResult(intent, 1835);
                break;
            case 2131361895:
                intent = new Intent(getBaseContext(), GroupLinkActivity.class);
                intent.putExtra("ID", groupId);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558452);
        toolbar = findViewById(2131363759);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.edit_Group));
        }
        progressDialog = Public_Function.DefinePD(this);
        groupNameEdit = findViewById(2131361872);
        logoView = findViewById(2131362930);
        groupDescEdit = findViewById(2131361876);
        publicRadio = findViewById(2131361992);
        privateRadio = findViewById(2131361991);
        findViewById(2131363818).setOnClickListener(this);
        logoView.setOnClickListener(this);
        findViewById(2131362916).setOnClickListener(this);
        findViewById(2131361892).setOnClickListener(this);
        findViewById(2131361895).setOnClickListener(this);

        // Without extras every field stays null; isPublic is true only when the int extra is
        // exactly 1.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            groupId = bundle.getString("ID");
            groupNameOld = bundle.getString("GroupName");
            groupLogo = bundle.getString("GroupLogo");
            groupDesc = bundle.getString("Desc");
            isPublic = bundle.getInt("isPublic") == 1;
        }
        if (isPublic) {
            publicRadio.setChecked(true);
            privateRadio.setChecked(false);
        } else {
            publicRadio.setChecked(false);
            privateRadio.setChecked(true);
        }
        groupNameEdit.setText(groupNameOld);
        groupDescEdit.setText(groupDesc);

        // A value containing "http" is used as a full URL; anything else is appended to
        // Public_Data.getUserAvatar().
        if (groupLogo != null && !groupLogo.isEmpty()) {
            if (groupLogo.contains("http"))
                logoView.setImageURI(groupLogo);
            else
                logoView.setImageURI(Public_Data.getUserAvatar() + groupLogo);
        }
        // Only groups that XMPPGroupManager reports register this activity for its callbacks.
        isAdmin = XMPPGroupManager.isXMPPGroup(this, groupId);
        if (isAdmin) {
            XMPPGroupManager.setGroupActionListener(this);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen, and the event is still passed on to super.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
