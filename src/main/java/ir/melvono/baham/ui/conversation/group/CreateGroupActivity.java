/*
 * Lets the user name a new group, choose public or private, set a logo and submit the member list
 * received in the launching intent. onCreate binds the views and starts a price lookup, and clicks
 * go to ClickHandler, which starts uploadGroup on a new thread. The logo passes from the picker to
 * the crop screen and then into imagePath, which uploadGroup sends with the request. The server
 * reply reaches handleCreateResponse, and when its result dialog closes, returnGroupResult hands
 * the new group back to the caller and finishes.
 */
package ir.melvono.baham.ui.conversation.group;

import android.app.ProgressDialog;
import android.content.Intent;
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

import app.chat.media.LikerAdapter;
import app.api.ApiService;
import app.api.TextHolder;
import kotlin.Pair;
import app.dialog.MessageDialog;
import app.chat3.CreateGroupErrorHandler;
import app.chat3.CreateGroupSecondErrorHandler;
import app.helpers.AppHelper;
import app.helpers.Logger;
import app.permission.PermissionHelper;
import app.permission.RequestPermissionHelper;
import picker.PickedImages;
import app.chat.group.ChatRepository;

import com.esafirm.imagepicker.helper.permission.Permission;
import com.esafirm.imagepicker.model.Image;

import ir.melvono.baham.R;
import ir.melvono.baham.enums.PaymentServices;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.model.Group;
import ir.melvono.baham.model.LikerList;
import ir.melvono.baham.model.PaymentService;
import ir.melvono.baham.model.Service;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.util.ImageViewRounded;
import ir.melvono.baham.tools.LoadingDialog;
import ir.melvono.baham.tools.cropiwa.CropIwaActivity;
import ir.melvono.baham.ui.base.BaseActivity;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.ArrayList;
import java.util.List;

public class CreateGroupActivity extends BaseActivity {
  /**
   * onActivityResult tells picker and crop results apart by these two codes; ClickHandler starts
   * the picker with pickRequestCode through getPickRequestCode.
   */
  public int pickRequestCode = 65;
  public int cropRequestCode = 66;
  /**
   * Real file path of the cropped logo; it stays null until a crop succeeds and is passed to
   * createGroup as is.
   */
  public String imagePath = null;
  public LikerAdapter adapter;
  public ProgressDialog progressDialog;
  public RadioButton publicRadio, privateRadio;
  public TextView priceView, giftView;
  public View.OnClickListener clickListener = new ClickHandler(this);
  public ImageViewRounded avatarView;
  /**
   * Filled from the "Data" extra; each element is cast to LikerList, and their user_id values form
   * the comma-separated member list sent on create.
   */
  public ArrayList memberList;
  public EditText nameInput;
  public View paymentLayout;
  public String groupTitle;
  public RequestPermissionHelper permissionHelper;

  {
    // Created in the instance initializer, during construction and before onCreate, so it exists
    // by the time the logo can be tapped.
    permissionHelper =
      PermissionHelper.INSTANCE.createActivityLauncher(this, Permission.READ_MEDIA_IMAGES);
  }

  /**
   * Static forwarders that take the activity explicitly and call the matching instance member;
   * ClickHandler uses getPermissionHelper, getPickRequestCode and runUpload.
   */
  public static void reportHttpError(CreateGroupActivity activity, Throwable throwable) {
    activity.showHttpError(throwable);
  }

  public static void reportCreateError(CreateGroupActivity activity, Throwable throwable) {
    activity.showCreateError(throwable);
  }

  public static RequestPermissionHelper getPermissionHelper(CreateGroupActivity activity) {
    return activity.permissionHelper;
  }

  public static int getPickRequestCode(CreateGroupActivity activity) {
    return activity.pickRequestCode;
  }

  public static void runUpload(CreateGroupActivity activity) {
    activity.startUploadThread();
  }

  // Builds and sends the create request off the main thread.
  private void startUploadThread() {
    new Thread(() -> this.uploadGroup()).start();
  }

  /**
   * Resolves the first picked image's URI to a real file path; returns null when nothing was
   * picked or when any step throws.
   */
  private String extractImagePath(Intent intent) {
    String targetPath = null;
    try {
      List txtImg = PickedImages.getImages(intent);
      if (txtImg != null && !txtImg.isEmpty()) {
        AppUtils2 appUtils2 = AppUtils2.getInstance();
        targetPath = ((Image) txtImg.get(0)).getUri().toString();
        targetPath = AppUtils2.getFileUtils().getRealPath(Uri.parse(targetPath));
      }
    } catch (Exception ignored) {
    }
    return targetPath;
  }

  private void uploadGroup() {
    // Private is sent as "1" and public as "0".
    boolean typeId = privateRadio.isChecked();
    StringBuilder trim = new StringBuilder();
    int add;
    int i = 0, l = memberList.size();
    // Appends a comma before every id, so ids 7 and 9 give ",7,9".
    while (i < l) {
      add = i;
      i++;
      trim.append(',').append(((LikerList) memberList.get(add)).user_id);
    }
    // Dropping the first character turns ",7,9" into "7,9"; this needs at least one member, since
    // substring(1) of an empty string throws.
    trim = new StringBuilder(trim.substring(1));
    // Trimmed, like the length check in ClickHandler.
    groupTitle = nameInput.getText().toString().trim();
    beforeSubmit();
    // Success arrives as a Pair for handleCreateResponse; failures go to
    // CreateGroupSecondErrorHandler.
    ChatRepository.INSTANCE
      .createGroup(
        this,
        String.valueOf(typeId ? 1 : 0),
        trim.toString(),
        groupTitle,
        imagePath)
      .executeWithErrorHandler(
        this,
        result -> this.handleCreateResponse((Pair) result),
        new CreateGroupSecondErrorHandler(this)
      );
  }

  /**
   * Both radios are toggled by hand, so after any click exactly one is checked; uploadGroup reads
   * only privateRadio.
   */
  private void selectPublic(View view) {
    this.publicRadio.setChecked(true);
    this.privateRadio.setChecked(false);
  }

  private void selectPrivate(View view) {
    this.publicRadio.setChecked(false);
    this.privateRadio.setChecked(true);
  }

  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    if (requestCode == this.pickRequestCode) {
      // A cancelled pick or an unresolved path leaves everything
      // unchanged. Otherwise the crop screen opens at 4:3.
      if (resultCode == RESULT_OK) {
        String selectedPath = this.extractImagePath(intent);
        if (TextUtils.isEmpty(selectedPath) == false) {
          Intent cropIntent = new Intent(this, CropIwaActivity.class);
          CropIwaActivity.Companion cropCompanion = CropIwaActivity.Companion;
          cropIntent.putExtra(cropCompanion.getFilePathKey(), selectedPath);
          cropIntent.putExtra(cropCompanion.getTypeKey(), 1);
          cropIntent.putExtra(cropCompanion.getAspectRatioXKey(), 4);
          cropIntent.putExtra(cropCompanion.getAspectRatioYKey(), 3);
          cropIntent.putExtra(cropCompanion.getCodeKey(), this.cropRequestCode);
          this.startActivityForResult(cropIntent, this.cropRequestCode);
        }
      }
    } else if (requestCode == this.cropRequestCode && resultCode == RESULT_OK) {
      // A cancelled crop is ignored; on success the returned URI is resolved to a file path and
      // kept in imagePath for uploadGroup.
      Uri uri = intent.getData();
      AppUtils2 appUtils2 = AppUtils2.getInstance();
      this.imagePath = AppUtils2.getFileUtils().getRealPath(uri);

      // A decode failure is only logged; imagePath keeps the new path and the success toast below
      // still shows.
      try {
        Bitmap bitmap = BitmapFactory.decodeFile(this.imagePath);
        this.avatarView.setImageBitmap(bitmap);
      } catch (Exception e) {
        e.printStackTrace();
      }

      mToast.ShowToast(this, ToastType.Success, this.getResources().getString(R.string.group_logo_changed));
    }
  }

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.group_create_activity);
    ImageView confirmButton = findViewById(R.id.gcDone_ImageView);
    ImageView cancelButton = findViewById(R.id.ivToolbarCancel);
    TextView countLabel = findViewById(R.id.gcCount_TextView);
    ListView memberListView = findViewById(R.id.members_ListView);
    this.avatarView = findViewById(R.id.gcDlogo_ImageView);
    this.publicRadio = this.findViewById(R.id.publicRadio);
    this.privateRadio = this.findViewById(R.id.privateRadio);
    this.giftView = this.findViewById(R.id.paymentGift_TextView);
    this.priceView = this.findViewById(R.id.paymentPrice_TextView);
    this.paymentLayout = this.findViewById(R.id.layout_payment);
    this.publicRadio.setOnClickListener(v -> this.selectPublic(v));
    this.privateRadio.setOnClickListener(v -> this.selectPrivate(v));
    this.nameInput = this.findViewById(R.id.gcDName_editText);
    // Cast without checks, and its size is read right after, so the launching intent must carry
    // this extra.
    this.memberList =
      (ArrayList) this.getIntent().getSerializableExtra("Data");
    // Joins the members text, the count and the members_count text with spaces; with three members
    // the middle part is "3".
    countLabel.setText(String.format("%s %s %s",
      this.getString(R.string.members),
      String.valueOf(this.memberList.size()),
      this.getString(R.string.members_count)));
    this.adapter = new LikerAdapter(this, this.memberList, false, false);
    memberListView.setAdapter(this.adapter);
    confirmButton.setOnClickListener(this.clickListener);
    cancelButton.setOnClickListener(this.clickListener);
    this.avatarView.setOnClickListener(this.clickListener);
    this.progressDialog = LoadingDialog.create(this);
    // The price lookup starts as soon as the screen is built, and its reply fills the price and
    // gift views.
    loadServiceInfo();
  }

  public void onRequestPermissionsResult(int requestCode,
                                         String[] permissions,
                                         int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == 500) {
      try {
        if (grantResults.length > 0) {
          int permResult = grantResults[0];
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void loadServiceInfo() {
    // Success goes to showServiceInfo as a TextHolder; failures go to CreateGroupErrorHandler.
    ApiService.INSTANCE
      .getServicePrice(PaymentServices.create_group)
      .executeWithErrorHandler(
        this,
        result -> this.showServiceInfo((TextHolder) result),
        new CreateGroupErrorHandler(this)
      );
  }

  /**
   * Runs when the result dialog closes. A failed creation returns early and leaves the screen
   * open. Otherwise it returns id, name, logo, owner and a pubsub flag that is true only when xmpp
   * equals "1", with isChannel always false. An exception while filling the extras is logged, and
   * the result is still set to OK before finishing.
   */
  public final void returnGroupResult(boolean failed, Group group, MessageDialog it) {
    if (failed) {
      return;
    }

    Intent returnIntent = new Intent();
    try {
      returnIntent.putExtra("isChannel", false);
      returnIntent.putExtra("id", group.gid);
      returnIntent.putExtra("name", group.getGname());
      returnIntent.putExtra("logo", group.gpic);
      returnIntent.putExtra("owner_id", group.gownerid);
      returnIntent.putExtra("pubsub", group.xmpp.equals("1"));
    } catch (Exception e) {
      e.printStackTrace();
    }
    setResult(RESULT_OK, returnIntent);
    finish();
  }

  /**
   * Skipped when the activity is finishing. The pair holds the created Group (or null) and the
   * JSON text shown in the dialog. failed is captured now so the dialog callback can decide later
   * whether to return a group.
   */
  public final void handleCreateResponse(Pair indexPair) {
    if (!isFinishing()) {
      this.progressDialog.dismiss();
      Group group = (Group) indexPair.getFirst();
      boolean failed = group == null;
      String result = (String) indexPair.getSecond();
      AppHelper.showJsonResultDialog(
        this,
        result,
        (MessageDialog it) -> returnGroupResult(failed, group, it),
        null);
    }
  }

  /**
   * The toast and dismissal happen only while the activity is not finishing.
   */
  public final void showCreateError(Throwable it) {
    if (!isFinishing()) {
      mToast.ShowToast(
        this,
        android.R.drawable.ic_dialog_alert,
        this.getString(R.string.err));
      this.progressDialog.dismiss();
    }
  }

  public final void showServiceInfo(TextHolder textHolder) {
    if (!isFinishing()) {
      try {
        // Only the first service entry is read, and an empty list leaves both text views as they
        // are.
        PaymentService paymentService = (PaymentService) textHolder.getValue();
        if (paymentService != null) {
          int len = paymentService.getServices().size();
          if (len > 0) {
            // With a gift, both views show: the formatted gift, and the formatted price
            // recoloured, with an extra paint flag ORed onto its existing flags and a normal
            // style.
            if (!((Service) paymentService.getServices().get(0)).getGift().isEmpty()) {
              this.giftView.setVisibility(View.VISIBLE);
              this.priceView.setVisibility(View.VISIBLE);
              TextView textView = this.giftView;
              var formatter = AppUtils2.getNumberFormatter();
              String gift = String.valueOf(((Service) paymentService.getServices().get(0)).getGift());
              textView.setText(formatter.formatNumber(gift));
              TextView pText = this.priceView;
              formatter = AppUtils2.getNumberFormatter();
              String price = String.valueOf(((Service) paymentService.getServices().get(0)).getPrice());
              pText.setText(formatter.formatNumber(price));
              this.priceView.setTextColor(this.getResources().getColor(R.color.line));
              pText = this.priceView;
              pText.setPaintFlags(this.priceView.getPaintFlags() | 16);
              this.priceView.setTypeface(null, 0);
            } else {
              // Without a gift, only the formatted price is shown.
              this.priceView.setVisibility(View.VISIBLE);
              TextView priceView = this.priceView;
              var formatter = AppUtils2.getNumberFormatter();
              String price = String.valueOf(((Service) paymentService.getServices().get(0)).getPrice());
              priceView.setText(formatter.formatNumber(price));
            }
          }

          // Hidden whenever a service object arrives, even if its list is empty.
          this.paymentLayout.setVisibility(View.GONE);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // Logged even when the activity is finishing.
    Logger.log(textHolder);
  }

  public final void showHttpError(Throwable it) {
    if (!isFinishing()) {
      mToast.ShowHttpError(this);
    }
  }
}
