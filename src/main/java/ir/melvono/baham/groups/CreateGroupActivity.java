/*
 * Collects a group's name, public or private choice and an optional cropped logo, then creates the
 * group on the server for the members passed in the "Data" extra and records it in the local chat
 * list. Tapping the avatar checks storage permission, opens a single-image picker and sends the
 * pick to ImageEditorActivity for cropping, and the crop lands in selectedImages. The create
 * button runs createGroup on a new thread, which uploads the logo, builds the member id list and
 * calls MainNetwork.Create_Group. createListener then shows the server's JSON dialog, and
 * confirming it inserts the chat-list row and finishes with RESULT_OK.
 */
package ir.melvono.baham.groups;

import app.helpers.UserSession;

import ir.melvono.baham.util.utils.AppUtils2;

import ir.melvono.baham.share.Public_Function;

import app.helpers.AppHelper;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import picker.PickedImages;
import com.esafirm.imagepicker.model.Image;

import app.chat.media.LikerAdapter;
import ir.melvono.baham.classes.LikerList;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.R;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.enums.ConversationType;
import ir.melvono.baham.enums.MediaType;
import app.dialog.MessageDialog;
import ir.melvono.baham.interfaces.GroupActionListener;
import ir.melvono.baham.network.ApiRequests;
import ir.melvono.baham.network.MediaUploader;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.network.XMPPGroupManager;
import ir.melvono.baham.share.AppUtils;
import ir.melvono.baham.tools.PermissionHelper;
import ir.melvono.baham.tools.MediaPickerBuilder;
import ir.melvono.baham.util.ImageViewRounded;
import ir.melvono.baham.ui.imageeditor.ImageEditorActivity;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class CreateGroupActivity extends AppCompatActivity implements GroupActionListener {

    ImageViewRounded avatarView;
    RadioButton publicRadio;
    EditText nameEdit;
    ProgressDialog progressDialog;

    /**
     * Members read from the "Data" extra in onCreate; they fill the list view and become the
     * comma-separated id list in createGroup.
     */
    ArrayList<LikerList> likers;
    protected LikerAdapter adapter;
    /**
     * Holds at most one path, because each crop result clears it first; createGroup uploads a logo
     * only when it is non-empty.
     */
    List<String> selectedImages = new ArrayList<>();
    /**
     * Logo path written by createGroup on its worker thread and later stored in the chat-list row;
     * it stays "" when no logo was picked or the upload result is rejected.
     */
    private String imagePath = "";
    private String groupName;
    /**
     * The picker result comes back under pickImageRequest and the cropped image under
     * cropImageRequest.
     */
    private int pickImageRequest = 0x41;
    private int cropImageRequest = 0x42;

    private void startCreateInBackground() {
        // createGroup waits for the logo upload's return value, so it runs on its own thread
        // rather than the UI thread.
        new Thread(this::createGroup).start();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.startAnimation(AnimationUtils.loadAnimation(CreateGroupActivity.this, ir.melvono.baham.R.anim.button_click));
            switch (v.getId()) {
                // Matches the view onCreate stores as buttonCreate; the trimmed name must exceed
                // three characters, so "abcd" proceeds while "abc" only shows a toast.
                case 2131362988:
                    if (nameEdit.getText().toString().trim().length() > 3) {
                        progressDialog.show();
                        startCreateInBackground();
                    } else
                        mToast.ShowToast(CreateGroupActivity.this, android.R.drawable.ic_dialog_alert, getResources().getString(R.string.GroupNameIsShort));
                    break;
                case 2131362967:
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
                // Matches avatarView; without storage permission only the request is made, and the
                // user has to tap again after granting it.
                case 2131362930:
                    if (EasyPermissions.hasPermissions(CreateGroupActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        MediaPickerBuilder imagePickerHelper = new MediaPickerBuilder(CreateGroupActivity.this);
                        imagePickerHelper.enableSingleMode();
                        imagePickerHelper.startPickerWithoutCamera(pickImageRequest);
                    } else {
                        EasyPermissions.requestPermissions(PermissionHelper.createRequest(CreateGroupActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE));
                    }
            }
        }
    };
    Response.Listener<String> createListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                progressDialog.dismiss();
                // The row is saved only from the dialog's confirm callback, so nothing is written
                // locally unless the user accepts the server's message.
                AppHelper.showJsonDialog(CreateGroupActivity.this, response, (dialog) -> saveGroup(response, dialog), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void saveGroup(String response, MessageDialog dialog) {
            // The server's answer supplies the new group id, which becomes the row id that later
            // lookups match on.
            String GroupId = AppHelper.parseMid(response);
            ContentValues cv = new ContentValues();
            cv.put("id", GroupId);
            cv.put("name", nameEdit.getText().toString().trim());
            cv.put("owner_id", UserSession.getUserId());
            cv.put("image", imagePath);
            cv.put("c_type", ConversationType.Group.toString());
            cv.put("lm_time", String.valueOf(System.currentTimeMillis()));
            getContentResolver().insert(BahamContentProvider.chatListUri, cv);

            setResult(RESULT_OK);
            finish();
        }
    };
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Skipped once the activity is finishing, so no toast or dialog call reaches a closing
            // window.
            if (!isFinishing()) {
                mToast.ShowToast(CreateGroupActivity.this, android.R.drawable.ic_dialog_alert, getString(R.string.http_error));
                progressDialog.dismiss();
            }
        }
    };

    /**
     * Called off the UI thread; it reads the views and then hands the request to MainNetwork.
     */
    private void createGroup() {
        String Type;
        // The server receives visibility as a string flag: "1" for public, "0" for private.
        if (publicRadio.isChecked())
            Type = "1";
        else
            Type = "0";
        // Each id gets a leading comma, and the first comma is cut off below: ids 7 and 9 give
        // ",7,9" and then "7,9". The list needs at least one member for substring(1) to succeed.
        StringBuilder LikeIDs = new StringBuilder();
        for (int i = 0; i < likers.size(); i++) {
            LikeIDs.append(',');
            LikeIDs.append(likers.get(i).user_id);
        }
        LikeIDs = new StringBuilder(LikeIDs.substring(1));


        // The upload's return value is used as the logo path straight away, so the upload has
        // finished before the group request is sent.
        if (selectedImages.size() > 0) {
            imagePath = MediaUploader.upload(CreateGroupActivity.this, selectedImages, MediaType.GroupsLogo, UserSession.getUserId(), 0L);
            // an uploaded logo is only accepted with a three-letter extension
            if (imagePath.length() > 5) {
                // Takes the text after the last dot: "g/12.jpg" gives "jpg" and is kept, while
                // "g/12.jpeg" gives "jpeg" and clears the path, so the group is created without a
                // logo.
                String ext = imagePath.substring(imagePath.lastIndexOf('.') + 1);
                if (ext.length() != 3)
                    imagePath = "";
            } else {
                imagePath = "";
            }
        }
        groupName = nameEdit.getText().toString().trim();

        // Sent even after a rejected logo, with imagePath then ""; the answer goes to
        // createListener or errorListener.
        MainNetwork.Create_Group(CreateGroupActivity.this, createListener, errorListener, Type, LikeIDs.toString(), groupName, imagePath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == pickImageRequest) {
            if (resultCode == RESULT_OK) {
                String imagePath = getImagePathFromIntent(data);
                if (!TextUtils.isEmpty(imagePath)) {
                    // Every pick is cropped before use; 16.0/12.0 is the same 4:3 ratio that
                    // EditGroupActivity passes.
                    ImageEditorActivity.startForResult(this, imagePath, cropImageRequest, 13, (float) (16.0 / 12.0));
                }
            }
        } else if (requestCode == cropImageRequest) {
            if (resultCode == RESULT_OK) {
                String path = AppUtils2.getFileUtils().getRealPath(data.getData());
                selectedImages.clear();
                selectedImages.add(path);
                try {
                    // Preview only; a decode failure is printed, and the path stays in
                    // selectedImages for upload.
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    avatarView.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mToast.ShowToast(this, android.R.drawable.ic_dialog_alert, getResources().getString(R.string.attach_ok));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.group_create_activity);

        ImageView buttonCreate = findViewById(2131362988);
        ImageView buttonClose = findViewById(2131362967);
        TextView total = findViewById(2131363859);
        ListView listView = findViewById(2131363078);
        avatarView = findViewById(2131362930);
        RadioButton privateRadio = findViewById(2131363395);
        publicRadio = findViewById(2131363396);
        nameEdit = findViewById(2131362648);

        // The caller must put an ArrayList of LikerList under "Data"; the member count and the
        // list below are both built from it.
        likers = (ArrayList<LikerList>) getIntent().getSerializableExtra("Data");

        total.setText(String.format("%s %s %s", getString(R.string.members), String.valueOf(likers.size()), getString(R.string.nafar)));
        adapter = new LikerAdapter(this, likers, false, false);
        listView.setAdapter(adapter);

        buttonCreate.setOnClickListener(clickListener);
        buttonClose.setOnClickListener(clickListener);
        avatarView.setOnClickListener(clickListener);

        progressDialog = Public_Function.DefinePD(this);

        XMPPGroupManager.setGroupActionListener(this);
    }

    private String getImagePathFromIntent(Intent data) {
        try {
            List<Image> images = PickedImages.getImages(data);
            // A cancelled or empty pick, or any exception during the lookup, yields null, and the
            // caller then skips cropping.
            if (images == null || images.isEmpty()) {
                return null;
            }
            return AppUtils2.getFileUtils().getRealPath(images.get(0).getUri());
        } catch (Exception e) {
        }
        return null;
    }
}
