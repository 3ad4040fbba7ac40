/*
 * Edits an existing group's name, description and logo, and offers admin claiming, the managers
 * list, the invite link and a reaction-settings list. A picked logo goes through the crop screen
 * into logoPaths. The update button runs uploadAndSave through a RemoteCall, which uploads the
 * logo by blocking and then posts sendGroupUpdate to the UI thread. The server reply is shown in a
 * dialog whose dismissal runs saveGroupEdits, which updates the local chat list and returns the
 * new values to the caller. uploadedLogo and logoUrl carry the upload result between these steps.
 */
package ir.melvono.baham.ui.conversation.group;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.api.ApiService;
import app.api.ErrorCallback;
import app.api.RemoteCall;
import app.api.ResponseCallback;
import app.api.TextHolder;
import kotlin.Unit;
import app.dialog.MessageDialog;
import app.chat3.EditGroupErrorHandler;
import app.chat3.EditGroupLoadErrorHandler;
import app.chat3.EditGroupSaveErrorHandler;
import app.helpers.AppHelper;
import app.permission.PermissionHelper;
import app.permission.RequestPermissionHelper;
import picker.PickedImages;
import app.callback.ReactionSettingsFragment;
import app.chat.group.ChatRepository;
import app.upload.UploadManager;

import com.esafirm.imagepicker.helper.permission.Permission;
import com.esafirm.imagepicker.model.Image;
import com.facebook.drawee.view.SimpleDraweeView;

import ir.melvono.baham.R;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.enums.AreaType;
import ir.melvono.baham.enums.ConversationType;
import ir.melvono.baham.enums.MediaType;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.tools.LoadingDialog;
import ir.melvono.baham.tools.MediaPickerBuilder;
import ir.melvono.baham.tools.cropiwa.CropIwaActivity;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.ArrayList;
import java.util.List;

public class EditGroupActivity extends AppCompatActivity implements View.OnClickListener {
  public Toolbar toolbar;
  public ProgressDialog progressDialog;
  public SimpleDraweeView logoView;
  /**
   * Holds the cropped logo's file path; each crop clears it first, so it has zero or one entry,
   * and uploadAndSave uploads it.
   */
  public ArrayList logoPaths = new ArrayList();
  public EditText nameInput, descInput;
  /**
   * groupName, groupLogo and groupDesc come from the launch extras; logoUrl stays "" unless a logo
   * upload succeeds, and is returned as "pic".
   */
  public String groupName, groupLogo, groupDesc, logoUrl = "";
  public String groupId;
  public int pickRequestCode = 65;
  public int cropRequestCode = 66;
  public RequestPermissionHelper permissionHelper;

  {
    // Created during construction, so it exists before any click.
    permissionHelper = PermissionHelper.INSTANCE.createActivityLauncher(this, Permission.READ_MEDIA_IMAGES);
  }

  /**
   * Opens the reaction-settings list for this group in EditGroup_layoutSimpList; a non-numeric
   * groupId throws NumberFormatException, which is caught and logged, so nothing opens.
   */
  private void showMembersFragment() {
    try {
      ReactionSettingsFragment.Companion companion = ReactionSettingsFragment.Companion;
      long groupIdLong = Long.parseLong(groupId);
      ReactionSettingsFragment fragment = companion.newInstance(groupIdLong, AreaType.Groups);
      Fragment existing = getSupportFragmentManager().findFragmentByTag(companion.getTag());
      // Adding only when no fragment with this tag is attached keeps repeated taps from stacking
      // copies; the back-stack entry lets Back remove it.
      if (existing == null || !existing.isAdded()) {
        getSupportFragmentManager().beginTransaction()
                .add(
                        R.id.EditGroup_layoutSimpList,
                        fragment,
                        companion.getTag())
                .addToBackStack(companion.getTag())
                .show(fragment)
                .commit();
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns Unit so it can serve as the Kotlin permission callback; a denial does nothing.
   */
  private Unit pickImageIfGranted(Boolean isGranted) {
    if (isGranted) {
      (new MediaPickerBuilder(this))
              .enableSingleMode()
              .startPickerWithoutCamera(pickRequestCode);
    }
    return Unit.INSTANCE;
  }

  /**
   * Shared by sendGroupUpdate: a success reply goes to handleUploadResponse, failures go to
   * EditGroupErrorHandler.
   */
  public ResponseCallback uploadCallback = result -> handleUploadResponse((TextHolder) result);

  public ErrorCallback errorCallback = new EditGroupErrorHandler(this);

  /**
   * These error methods touch the dialog and toasts, so callers working off the main thread post
   * them with runOnUiThread.
   */
  public final void showNetworkError() {
    progressDialog.dismiss();
    mToast.ShowToast(this, android.R.drawable.ic_dialog_alert, getString(R.string.net_err));
  }

  public final void showLoadError() {
    progressDialog.dismiss();
    mToast.ShowToast(this, android.R.drawable.ic_dialog_alert, getString(R.string.net_err));
  }

  private void showUnknownError() {
    progressDialog.dismiss();
    mToast.ShowToast(this, android.R.drawable.ic_dialog_alert, getString(R.string.unknown_error));
  }

  private void showUpdateError(Throwable throwable) {
    if (!isFinishing()) {
      mToast.ShowToast(this, android.R.drawable.ic_dialog_alert, getString(R.string.err));
      progressDialog.dismiss();
    }
  }

  /**
   * Returns the first picked image's real path, or null when nothing was picked or any step
   * throws.
   */
  private String extractImagePath(Intent data) {
    try {
      List images = PickedImages.getImages(data);
      if (images != null && !images.isEmpty()) {
        AppUtils2 appUtils2 = AppUtils2.getInstance();
        return AppUtils2.getFileUtils().getRealPath(((Image) images.get(0)).getUri());
      }
    } catch (Exception ignored) {
    }
    return null;
  }

  private void onEditDismissed(MessageDialog dialog) {
    finishWithLeft();
  }

  /**
   * Ignores the throwable and posts the network-error toast to the UI thread.
   */
  public final void showErrorOnUi(Throwable throwable) {
    runOnUiThread(this::showNetworkError);
  }

  public final void dismissProgress() {
    progressDialog.dismiss();
  }

  /**
   * The flag is ignored; the progress dialog is always dismissed on the UI thread.
   */
  public final void dismissProgressOnUi(Boolean success) {
    runOnUiThread(this::dismissProgress);
  }

  /**
   * The body of the RemoteCall built in startUpdate, so every UI step inside is posted with
   * runOnUiThread; it always returns true.
   */
  public final Boolean uploadAndSave() {
    // Cleared so a URL from an earlier attempt is not sent again.
    uploadedLogo = "";
    if (groupDesc == null) groupDesc = "";

    // This check uses the untrimmed name, while onClick checks the trimmed one.
    if (nameInput.getText().toString().length() > 3) {
      // Blocks clearing a description that existed when the screen opened: an original "abc" now
      // typed as "  " shows the unknown-error toast and sends nothing.
      if (groupDesc.length() > 0 && descInput.getText().toString().trim().length() < 1) {
        runOnUiThread(this::showUnknownError);
      } else {
        // Uploads only when a path longer than two characters was picked; executeBlocking waits on
        // this thread for the result.
        if (logoPaths != null && logoPaths.size() > 0 && ((String)logoPaths.get(0)).length() > 2) {
          UploadManager.UploadResult result = (UploadManager.UploadResult) UploadManager.INSTANCE.uploadFilesAsync(
                  logoPaths,
                  MediaType.GroupsLogo,
                  String.valueOf(groupId),
                  0L,
                  null,
                  null,
                  null,
                  false,
                  false
          ).executeBlocking();
          if (result.getSuccess()) {
            // The cast relies on getSuccess being true only for a Success result.
            uploadedLogo = ((UploadManager.UploadResult.Success) result).getUrl();
            logoUrl = uploadedLogo;
          } else {
            runOnUiThread(this::showSaveFailed);
          }
        }
        // Sends when no logo was picked, or when one was picked and the upload gave a URL longer
        // than one character; a failed upload leaves uploadedLogo "" and nothing is sent.
        if (logoPaths != null &&
          ((logoPaths.size() > 0 && uploadedLogo.length() > 1) || logoPaths.size() == 0)) {
          runOnUiThread(this::sendGroupUpdate);
        }
      }
    } else {
      runOnUiThread(this::showLoadError);
    }
    return true;
  }

  /**
   * The boolean result only dismisses the progress dialog; the server's reply to the update comes
   * through uploadCallback.
   */
  private void startUpdate() {
    RemoteCall
            .Factory
            .create(this::uploadAndSave)
            .executeWithErrorHandler(this, result -> dismissProgressOnUi((Boolean) result), new EditGroupSaveErrorHandler(this));
  }

  /**
   * Runs when the result dialog is dismissed. It updates this group's stored chat-list row,
   * matched by id and Group type, with the trimmed name and, if longer than three characters, the
   * new logo. It then returns "Edit" with the name, description and logo URL, and finishes.
   */
  private void saveGroupEdits(MessageDialog dialog) {
    ContentValues cv = new ContentValues();
    cv.put("name", nameInput.getText().toString().trim());

    if (uploadedLogo.trim().length() > 3) {
      cv.put("image", uploadedLogo.trim());
    }

    if (cv.size() > 0) {
      getContentResolver().update(
        BahamContentProvider.chatListUri,
        cv,
        "id=? AND c_type =?",
        new String[]{groupId, ConversationType.Group.toString()});
    }

    dialog.dismiss();

    Intent returnIntent = new Intent();
    returnIntent.putExtra("res", "Edit");
    returnIntent.putExtra("GName", nameInput.getText().toString());
    returnIntent.putExtra("Desc", descInput.getText().toString());
    returnIntent.putExtra("pic", logoUrl.trim());

    setResult(RESULT_OK, returnIntent);
    finish();
  }

  public String uploadedLogo = "";

  /**
   * Sends the trimmed name, the description as typed, and uploadedLogo, which is "" when no new
   * logo was uploaded.
   */
  private void sendGroupUpdate() {
    ApiService.INSTANCE.editGroupV2(
      String.valueOf(groupId),
      nameInput.getText().toString().trim(),
      descInput.getText().toString(),
      uploadedLogo
    ).executeWithErrorHandler(this, uploadCallback, errorCallback);
  }

  private void showSaveFailed() {
    progressDialog.dismiss();
    mToast.ShowToast(this, android.R.drawable.ic_dialog_alert, getString(R.string.error_saving_the_logo));
  }

  /**
   * Shows the server's JSON text; saveGroupEdits runs when that dialog is dismissed, and any
   * exception while showing it is logged.
   */
  private void handleUploadResponse(TextHolder textHolder) {
    if (isFinishing() == false) {
      try {
        progressDialog.dismiss();
        AppHelper.showJsonResultDialog(this, textHolder.getText(), this::saveGroupEdits, null);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Static forwarders that take the activity explicitly and call the matching instance method.
   */
  public static void reportError(EditGroupActivity activity, Throwable throwable) {
    activity.showHttpError(throwable);
  }

  public static void reportUpdateError(EditGroupActivity activity, Throwable throwable) {
    activity.showUpdateError(throwable);
  }

  public static void reportGenericError(EditGroupActivity activity, Throwable throwable) {
    activity.showErrorOnUi(throwable);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // As on the creation screen, a picked path opens the crop screen at 4:3, and a cancel or
    // unresolved path changes nothing.
    if (requestCode == pickRequestCode) {
      if (resultCode == RESULT_OK) {
        String selectedPath = extractImagePath(data);
        if (TextUtils.isEmpty(selectedPath) == false) {
          Intent cropIntent = new Intent(this, CropIwaActivity.class);
          CropIwaActivity.Companion companion = CropIwaActivity.Companion;
          cropIntent.putExtra(companion.getFilePathKey(), selectedPath);
          cropIntent.putExtra(companion.getTypeKey(), 1);
          cropIntent.putExtra(companion.getAspectRatioXKey(), 4);
          cropIntent.putExtra(companion.getAspectRatioYKey(), 3);
          cropIntent.putExtra(companion.getCodeKey(), cropRequestCode);
          startActivityForResult(cropIntent, cropRequestCode);
        }
      }
    } else if (requestCode == cropRequestCode) {
      // A successful crop replaces the single logo path and previews the cropped URI; a cancelled
      // crop keeps the earlier choice.
      if (resultCode == RESULT_OK) {
        final Uri uri = data.getData();
        Log.d("TAGEDIT", "onActivityResult: " + uri.toString());
        String filePath = AppUtils2.getFileUtils().getRealPath(uri);
        logoPaths.clear();
        logoPaths.add(filePath);

        logoView.setImageURI(uri);
      }
    } else if (requestCode == 1835) {
      // After the managers list returns under 1835, the result is set to "EditManager" whatever
      // that screen returned, without finishing.
      Intent returnIntent = new Intent();
      returnIntent.putExtra("res", "EditManager");
      setResult(RESULT_OK, returnIntent);
    }
  }

  public final void showHttpError(Throwable throwable) {
    if (!isFinishing()) {
      progressDialog.dismiss();
      mToast.ShowHttpError(this);
    }
  }

  /**
   * Shows progress and sends ChatRepository.leaveGroup with a fixed message; showGroupUpdateDialog
   * shows the reply, and dismissing it finishes with "left".
   */
  public final void claimAdmin(MessageDialog dialog) {
    progressDialog.show();
    ChatRepository.INSTANCE
      .leaveGroup(groupId, "I Am Admin !")
      .executeWithErrorHandler(
        this,
        result -> showGroupUpdateDialog((TextHolder)result),
        new EditGroupLoadErrorHandler(this)
      );
  }

  public final void finishWithLeft() {
    Intent returnIntent = new Intent();
    returnIntent.putExtra("res", "left");
    setResult(RESULT_OK, returnIntent);
    finish();
  }

  /**
   * A null reply shows the HTTP-error toast instead of a dialog.
   */
  public final void showGroupUpdateDialog(TextHolder textHolder) {
    if (isFinishing() == false) {
      try {
        progressDialog.dismiss();
        if (textHolder == null) {
          mToast.ShowHttpError(this);
        } else {
          AppHelper.showJsonResultDialog(
            this,
            textHolder.getText(),
            this::onEditDismissed,
            null);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == 500)
      try {
        if (grantResults.length > 0) {
          int permResult = grantResults[0];
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.EditGroup_txtClaimAdmin:
        MessageDialog dialog = MessageDialog.newInstance();
        dialog.setIconRes(R.drawable.ic_bell);
        dialog.setTitle(getResources().getString(R.string.claim_admin_title));
        dialog.setMessage(getResources().getString(R.string.claim_admin_message));
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.yes), this::claimAdmin);
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.no), (MessageDialog it) -> it.dismiss());
        dialog.showDialog(getSupportFragmentManager());
        break;
      case R.id.btnUpdateEditGroup:
        // Progress is shown after the call starts; a trimmed name under four characters only shows
        // a toast.
        if (nameInput.getText().toString().trim().length() > 3) {
          startUpdate();
          progressDialog.show();
        } else {
          mToast.ShowToast(this, android.R.drawable.ic_dialog_alert, getResources().getString(R.string.group_name_is_short));
        }
        break;
      case R.id.EditGroup_txtManagement:
        // Launched for result under 1835, which onActivityResult handles.
        Intent i = new Intent(getBaseContext(), GroupManagersList.class);
        i.putExtra("ID", groupId);
        startActivityForResult(i, 1835);
        break;
      case R.id.linkGroup:
        Intent invLink = new Intent(getBaseContext(), GroupLinkActivity.class);
        invLink.putExtra("ID", groupId);
        startActivity(invLink);
        break;
      case R.id.gcDlogo_ImageView:
        permissionHelper.requestPermissions(granted -> pickImageIfGranted((Boolean) granted));
        break;
      case R.id.EditGroup_txtTitleList:
        showMembersFragment();
        break;
      default:
        break;
    }
  }

  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setContentView(R.layout.edit_group_bahamdn);

    toolbar = findViewById(R.id.EditGroup_toolbar);
    if (toolbar != null) {
      setSupportActionBar(toolbar);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setTitle(getString(R.string.group_logo));
    }

    progressDialog = LoadingDialog.create(this);
    nameInput = findViewById(R.id.nameInput);
    logoView = findViewById(R.id.gcDlogo_ImageView);
    descInput = findViewById(R.id.descInput);
    findViewById(R.id.EditGroup_txtClaimAdmin).setOnClickListener(this);
    logoView.setOnClickListener(this);
    findViewById(R.id.btnUpdateEditGroup).setOnClickListener(this);
    findViewById(R.id.EditGroup_txtManagement).setOnClickListener(this);
    findViewById(R.id.linkGroup).setOnClickListener(this);
    findViewById(R.id.EditGroup_txtTitleList).setOnClickListener(this);

    // Without extras all four fields stay null, and the inputs show empty text; uploadAndSave
    // later treats a null description as "".
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      groupId = extras.getString("ID");
      groupName = extras.getString("GroupName");
      groupLogo = extras.getString("GroupLogo");
      groupDesc = extras.getString("Desc");
    }
    nameInput.setText(groupName);

    descInput.setText(groupDesc);
    // A logo without "http" is treated as relative and prefixed with Public_Data.getUserAvatar(),
    // so "g1.png" becomes that base followed by "g1.png".
    if (groupLogo != null && !groupLogo.isEmpty()) {
      if (!groupLogo.contains("http")) {
        logoView.setImageURI(Public_Data.getUserAvatar() + groupLogo);
      } else {
        logoView.setImageURI(groupLogo);
      }
    }
  }

  /**
   * Home finishes the screen, and super still supplies the return value.
   */
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }
}
