package app.helpers;

import app.helpers.Logger;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.api.ApiService;
import app.api.TextHolder;
import io.AlertDialogFragment;
import app.api.CookieStore;
import app.api.RefreshThrottle;
import app.callbacks.ActionCallback;
import app.callbacks.ConfirmListener;
import app.callbacks.LikerClickListener;
import app.callbacks.ReportCallback;
import app.callbacks.SettingsCallback;
import app.chat.ApiServices;
import app.chat.list.StoryEditorView;
import app.chat3.MucRoomCache;
import app.dialog.MessageDialog;
import app.lornelio.RecentEmojiStore;
import app.api.GsonHolder;
import app.deeplink.MessageDialogs;
import app.permission.PermissionHelper;
import app.preferences.AppPreferences;
import app.preferences.BadgeUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.esafirm.imagepicker.helper.permission.Permission;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.appmetrica.analytics.AppMetrica;
import io.appmetrica.analytics.profile.Attribute;
import io.appmetrica.analytics.profile.UserProfile;

import ir.melvono.baham.R;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.data.database.Database;
import ir.melvono.baham.data.database.unread.UnreadBadgeHelper;
import ir.melvono.baham.enums.AreaType;
import ir.melvono.baham.enums.BlockAction;
import ir.melvono.baham.enums.CandidateType;
import ir.melvono.baham.enums.ChatMethod;
import ir.melvono.baham.enums.ConversationType;
import ir.melvono.baham.enums.FeedFeature;
import ir.melvono.baham.enums.GroupType;
import ir.melvono.baham.enums.MediaTypes;
import ir.melvono.baham.enums.NotificationEvent;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.enums.WhyEdit;
import ir.melvono.baham.model.AppInfo;
import ir.melvono.baham.model.Candidate;
import ir.melvono.baham.model.Contact;
import ir.melvono.baham.model.DataSet;
import ir.melvono.baham.model.Extra_Data;
import ir.melvono.baham.model.Feed;
import ir.melvono.baham.model.GiftPocketModel;
import ir.melvono.baham.model.JsonDialog;
import ir.melvono.baham.model.MessageAttrs;
import ir.melvono.baham.model.MessageExtraData;
import ir.melvono.baham.model.Messages;
import ir.melvono.baham.model.NotificationObject;
import ir.melvono.baham.model.Poll;
import ir.melvono.baham.model.PostInfo;
import ir.melvono.baham.model.PostSpan;
import ir.melvono.baham.model.SendMessageModel;
import ir.melvono.baham.model.Settings;
import ir.melvono.baham.model.mShareData;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.services.GCMIntentService;
import ir.melvono.baham.tools.LoadingDialog;
import ir.melvono.baham.tools.MediaScannerClient;
import ir.melvono.baham.ui.auth.ActivationActivity;
import ir.melvono.baham.ui.base.BaseActivity;
import ir.melvono.baham.ui.conversation.channel.classes.Chanel;
import ir.melvono.baham.ui.extra.LinkActivity;
import ir.melvono.baham.ui.game.enums.WizardState;
import ir.melvono.baham.ui.main.MainActivity;
import ir.melvono.baham.ui.notification.pushNotification.NotificationGroup;
import ir.melvono.baham.util.Application;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.util.utils.AppUtils2;

import java.io.File;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;


public abstract class AppHelper {

    public static String parseMid(String jsonString) {
        String mid = "";
        try {
            JsonObject jsonobject = (JsonObject) new JsonParser().parse(jsonString);
            JsonObject rs = new JsonObject();
            try {
                // A missing or non-object "return" leaves an empty object. The lookup below then
                // throws and the result stays "". Malformed JSON also gives "".
                rs = jsonobject.get("return").getAsJsonObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mid = rs.get("MID").getAsString();
        } catch (Exception ignored) {

        }
        return mid;
    }

    public static void markChatHidden(String chatId) {
        AppHelper.updateBlockState(chatId, 2);
    }

    public static void showHttpErrorAndDismiss(AppCompatActivity activity, ProgressDialog progressDialog, Throwable throwable) {
        if (activity != null && !activity.isFinishing()) {
            progressDialog.dismiss();
            mToast.ShowHttpError(activity);
        }
    }

    public static String parseReturnString(String jsonString, String key) {
        String value = "";
        try {
            JsonObject jsonobject = (JsonObject) new JsonParser().parse(jsonString);
            JsonObject rs = new JsonObject();
            try {
                rs = jsonobject.get("return").getAsJsonObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
            value = rs.get(key).getAsString();
        } catch (Exception ignored) {

        }
        return value;
    }

    public static void broadcastDeleteMessage(AreaType areaType, String id, String userId) {
        Intent intent = new Intent("ir.melvono.baham.action.deleteMessage");
        intent.putExtra("deleteMessage_area", areaType);
        intent.putExtra("deleteMessage_id", id);
        intent.putExtra("deleteMessage_user_id", userId);
        Application.getInstance().sendBroadcast(intent);
    }

    public static String showJsonDialog(FragmentActivity activity, String jsonString, MessageDialog.OnButtonClickListener okListener, MessageDialog.OnButtonClickListener cancelListener) {
        return showJsonResultDialog(activity, jsonString, okListener, cancelListener);
    }

    /** The chat list was opened: its unread badges are counted again. */
    public static void onChatListOpened() {
        UnreadBadgeHelper.refreshBadges("chat list opened");
    }

    public static void sendPendingSeen(LikerClickListener likerClickListener) {
        Application.getExecutor().execute(() -> {
            ArrayList<Long> tmpMs = getUndeliveredIds(Application.getInstance().getApplicationContext());
            // Nothing is sent when there are no pending ids. Delivery is marked only after the
            // server answers.
            if (tmpMs == null || tmpMs.isEmpty()) {
                return;
            }
            Logger.log("sendSeen", tmpMs.toString());
            ApiService.INSTANCE.sendStorySeen(tmpMs).subscribe(null, v -> {
                Logger.log("sendSeen", ((TextHolder) v).getText());
                markStoriesDelivered(tmpMs);
            }, new ImagePipelineErrorListener());
            // Runs right after the request is queued, not after it finishes.
            if (likerClickListener != null)
                likerClickListener.onResult(true);
        });
    }

    public static void unblockUser(AppCompatActivity activity, String userId, ProgressDialog progressDialog, ActionCallback actionCallback) {
        if (progressDialog != null) progressDialog.show();
        // With FCM the server call is made directly. Otherwise the chat connection must confirm
        // the action first, and only a true result goes on to the server call.
        if (BadgeUtils.getChatMethod() == ChatMethod.FCM) {
            ApiService.INSTANCE.unblockUser(userId).subscribe(activity, v -> {
                if (activity.isFinishing()) return;
                try {
                    if (progressDialog != null) progressDialog.dismiss();
                    // The local unblock is written only when the user confirms the server dialog
                    // with OK, not as soon as the request succeeds.
                    showJsonResultDialog(activity, ((TextHolder) v).getText(), t -> {
                        if (actionCallback != null) actionCallback.onAction(true);
                        markChatUnblocked(userId);
                    }, t -> {
                        if (actionCallback != null) actionCallback.onAction(false);
                    });
                } catch (Exception e) {
                    AnalyticsLogger.logRequest(((TextHolder) v).getSubtitle(), false, ((TextHolder) v).getText());
                }
            }, new ProgressErrorHandler(activity, progressDialog, actionCallback));
        } else {
            ApiServices.Companion.getInstance().blockContacts(String.valueOf(userId), BlockAction.UnBlock).observe(null, response -> {
                try {
                    if (response != null) {
                        ApiService.INSTANCE.unblockUser(String.valueOf(userId)).subscribe(activity, v -> {
                            if (activity.isFinishing()) return;
                            try {
                                if (progressDialog != null) progressDialog.dismiss();
                                showJsonResultDialog(activity, ((TextHolder) v).getText(), t -> {
                                    if (actionCallback != null) actionCallback.onAction(true);
                                    markChatUnblocked(userId);
                                }, t -> {
                                    if (actionCallback != null) actionCallback.onAction(false);
                                });
                            } catch (Exception e) {
                                AnalyticsLogger.logRequest(((TextHolder) v).getSubtitle(), false, ((TextHolder) v).getText());
                            }
                        }, new ProgressErrorHandler(activity, progressDialog, actionCallback));
                    } else {
                        try {
                            if (!activity.isFinishing()) {
                                activity.runOnUiThread(() -> {
                                    if (progressDialog != null) progressDialog.dismiss();
                                    mToast.ShowHttpError(activity);
                                    if (actionCallback != null) actionCallback.onAction(false);
                                });
                            }
                        } catch (Exception ignored) {

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }, new ProgressErrorHandler(activity, progressDialog, actionCallback));

        }
    }

    public static boolean bindHomeLogo(Context context, View view) {
        boolean showMenu = false;
        try {
            final AppCompatImageView logo = view.findViewById(R.id.logo);
            AppInfo.HomeLogo homeLogo;
            FrameLayout.LayoutParams logoParams = (FrameLayout.LayoutParams) logo.getLayoutParams();

            // The menu flag is true only when MainActivity supplies its own logo. The stored logo
            // is used otherwise.
            if (context instanceof MainActivity && ((MainActivity) context).getHomeLogo() != null) {
                homeLogo = ((MainActivity) context).getHomeLogo();
                showMenu = true;
            } else {
                homeLogo = BadgeUtils.getHomeLogoInfo();
                showMenu = false;
            }
            try {
                if (homeLogo != null) {
                    // Only "left" changes the placement. Any other value keeps the layout default.
                    if (homeLogo.getPos().equals("left")) {
                        logoParams.gravity = Gravity.LEFT;
                        logo.setLayoutParams(logoParams);
                        logo.setScaleType(ImageView.ScaleType.FIT_START);
                    }
                    Glide.with(context).load(homeLogo.getUrl()).transition(DrawableTransitionOptions.withCrossFade())
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .transition(DrawableTransitionOptions.withCrossFade(new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()))
                            .into(logo);
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception ignored) {
                }
            }

            try {
                final AppInfo.HomeLogo finalHomeLogo = homeLogo;
                if (finalHomeLogo.getAnimation() != null) {
                    new Handler().postDelayed(() -> {
                        try {
                            // The animation name must match an enum constant exactly. An unknown
                            // name throws and is ignored. The two-second delay runs on the calling
                            // thread's looper.
                            YoYo.with(Techniques.valueOf(finalHomeLogo.getAnimation()))
                                    .repeat(finalHomeLogo.getRepeat())
                                    .duration(finalHomeLogo.getDuration()).playOn(logo);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }, 2000);
                }
            } catch (Exception ignored) {
            }

            try {
                if (!homeLogo.getLink().isEmpty()) {
                    final AppInfo.HomeLogo finalHomeLogo1 = homeLogo;
                    logo.setOnClickListener(view1 -> AppUtils2.getAppUtils().openLink(context, finalHomeLogo1.getLink(), null, null));
                }
            } catch (Exception ignored) {
            }


        } catch (Exception ignored) {
        }
        return showMenu;
    }

    public static void showNotification(String title, String pic, Intent intent, Context context) {
        NotificationObject notificationObject = new NotificationObject();
        notificationObject.setPic(pic);
        notificationObject.setTitle(title);
        notificationObject.setIntent(intent);
        notificationObject.setCancelable(false);
        notificationObject.setSaveHistory(false);
        showNotificationObject(context, notificationObject);
    }

    public static String computeFileSha256(Context context, String clientPath) {
        try {
            // Content URIs are hashed directly. A plain path must be an existing regular file, or
            // null is returned.
            if (clientPath.startsWith("content:")) return computeSha256(context, Uri.parse(clientPath));
            File file = new File(clientPath);
            return file.isFile() ? computeSha256(context, Uri.fromFile(file)) : null;
        } catch (Exception ignored) {

        }
        return null;
    }

    public static void showErrorToast(AppCompatActivity activity, ProgressDialog progressDialog, ActionCallback actionCallback, Throwable throwable) {
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(() -> {
                try {
                    if (progressDialog != null) progressDialog.dismiss();
                    mToast.ShowToast(activity, android.R.drawable.ic_dialog_alert, activity.getResources().getString(R.string.unexpected_error));
                    if (actionCallback != null) {
                        actionCallback.onAction(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    public static void markChatBlocked(String chatId) {
        AppHelper.updateBlockState(chatId, 1);
    }

    public static void showOwnerDialog(AppCompatActivity activity, String ownerId, ActionCallback actionCallback) {
        MessageDialogs fragmentDialog = new MessageDialogs();
        Bundle args = new Bundle();
        args.putString("OwnerID", ownerId);
        fragmentDialog.setArguments(args);
        fragmentDialog.setListener(actionCallback);
        fragmentDialog.show(activity.getSupportFragmentManager(), "CMF");
    }

    public static String computeSha256(Context context, Uri fileUri) {
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(fileUri);
            if (inputStream != null) {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                DigestInputStream dis = new DigestInputStream(inputStream, digest);

                byte[] buffer = new byte[8192];
                // The loop only drives the stream. Each read updates the digest, so the hash
                // covers the whole file once read returns -1.
                while (dis.read(buffer) != -1) {
                    // Read file to compute hash
                }

                dis.close();

                byte[] hashBytes = digest.digest();
                StringBuilder sb = new StringBuilder();
                for (byte b : hashBytes) {
                    // Two lowercase hex digits per byte, so SHA-256 always gives 64 characters.
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            } else {
                Log.e("FileHashUtils", "Failed to open InputStream from URI");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static void showReportDialog(AppCompatActivity activity, String chatId, String ownerId, boolean deleteLocal, ReportCallback callback) {
        List<String> listItems = new ArrayList<>();
        listItems.add(activity.getResources().getString(R.string.y5411));
        listItems.add(activity.getResources().getString(R.string.y5422));
        listItems.add(activity.getResources().getString(R.string.y5430));
        listItems.add(activity.getResources().getString(R.string.y5437));
        listItems.add(activity.getResources().getString(R.string.y5444));
        if (DebugFlags.unsupportedReport) {
            listItems.add(activity.getResources().getString(R.string.unsupportedv));
        }
        MessageDialog reportDialog = MessageDialog.newInstance();
        reportDialog.setTitle(activity.getString(R.string.report_violation));
        reportDialog.disableAnimation();
        ProgressDialog progressDialog = LoadingDialog.create(activity);
        reportDialog.setItems(listItems.toArray(new CharSequence[listItems.size()]), (dialogInterface, byItem) -> {
            // The list index is matched back to its text, so this check depends on the unsupported
            // item text being unique among the report labels.
            if (activity.getResources().getString(R.string.unsupportedv).equals(listItems.get(byItem))) {
                MessageDialog msgReport = MessageDialog.newInstance();
                msgReport.setTitle(activity.getResources().getString(R.string.y5455));
                msgReport.setMessage(activity.getResources().getString(R.string.unsupportedv_alert_dialog));
                msgReport.disableAnimation();
                msgReport.setNegativeButton(activity.getResources().getString(R.string.x14), materialDialog -> {
                });
                msgReport.setPositiveButton(activity.getResources().getString(R.string.yesx), dialogInterface2 -> {
                    progressDialog.show();
                    ApiService.INSTANCE.reportUnsupported(String.valueOf(chatId))
                            .subscribe(activity, v -> {
                                        String jsonStr = ((TextHolder) v).getText();
                                        // The result dialog runs the local update on OK.
                                        {
                                            if (activity != null && !activity.isFinishing()) {
                                                try {
                                                    progressDialog.dismiss();
                                                    AppHelper.showJsonDialog(activity, jsonStr, dialogInterface1 -> {
                                                                if (callback != null) callback.onReported(chatId);
                                                                if (deleteLocal) {
                                                                    ContentValues values = new ContentValues();
                                                                    // Status "0" marks the post as removed locally. The
                                                                    // _id is the reported chat id.
                                                                    values.put("MessageStatus", "0");

                                                                    activity.getContentResolver().update(BahamContentProvider.messagesUri, values, "_id=?", new String[]{String.valueOf(chatId)});
                                                                }
                                                            }

                                                            , null);
                                                } catch (Exception e) {
                                                    AnalyticsLogger.logRequest(((TextHolder) v).getSubtitle(), false, ((TextHolder) v).getText());
                                                }
                                            }
                                        }
                                    }

                                    , new ProgressErrorHandler(activity, progressDialog, null));
                });
                msgReport.showDialog(activity.getSupportFragmentManager());
            } else {
                MessageDialog msgReport = MessageDialog.newInstance();
                msgReport.setTitle(activity.getResources().getString(R.string.y5455));
                msgReport.disableAnimation();
                msgReport.setMessage(activity.getResources().getString(R.string.unsupportedv_alert_dialog));
                msgReport.setNegativeButton(activity.getResources().getString(R.string.x14), DialogFragment::dismiss);
                msgReport.setPositiveButton(activity.getResources().getString(R.string.yesx), dialogInterface2 -> {
                    progressDialog.show();
                    // The reason sent is worked out from the item's label, so parseWhyEdit must
                    // know every label added to listItems.
                    ApiService.INSTANCE.reportBadMessage("", AppHelper.parseWhyEdit(activity, listItems.get(byItem)).toString(), String.valueOf(chatId))
                            .subscribe(activity, v -> {
                                if (activity == null || activity.isFinishing()) {
                                    return;
                                }
                                try {
                                    progressDialog.dismiss();
                                    AppHelper.showJsonDialog(activity, ((TextHolder) v).getText(), okDialog -> {
                                                if (callback != null) callback.onReported(chatId);
                                                if (deleteLocal) {
                                                    ContentValues values = new ContentValues();
                                                    values.put("MessageStatus", "0");
                                                    activity.getContentResolver().update(BahamContentProvider.messagesUri, values, "_id=?", new String[]{String.valueOf(chatId)});
                                                }
                                            },
                                            null);

                                } catch (Exception e) {

                                    AnalyticsLogger.logRequest(((TextHolder) v).getSubtitle(), false, ((TextHolder) v).getText());
                                }
                            }, new ProgressErrorHandler(activity, progressDialog, null));
                });
                msgReport.showDialog(activity.getSupportFragmentManager());
            }

        });

        reportDialog.showDialog(activity.getSupportFragmentManager());
    }

    public static void refreshUnreadBadges() {
        Application.getExecutor().execute(() -> {
            StoryEditorView.Companion.invalidate(true);
            UnreadBadgeHelper.Companion.recalculate("calculateUnreadMessages");
        });
    }

    public static void showReportDialogForFragment(FragmentActivity activity, String chatId, String ownerId, boolean deleteLocal, ReportCallback callback) {
        showReportDialog((AppCompatActivity) activity, chatId, ownerId, deleteLocal, callback);
    }

    public static void updateBlockState(String userId, int hidden) {
        // The sign of the id is dropped and both the positive and the negated value are matched,
        // so a private chat row is updated whether it is stored as "123" or "-123". A non-numeric
        // userId throws NumberFormatException here, before anything is written.
        long chatId = Math.abs(Long.parseLong(userId));
        ContentValues args = new ContentValues();
        args.put("block_state", hidden);
        Application.getInstance().getContentResolver().update(BahamContentProvider.chatListUri, args, "(id=? OR id=?) AND c_type=?",
                new String[]{String.valueOf(chatId), String.valueOf(-chatId), String.valueOf(ConversationType.PV)});
    }

    public static void showConfirmDialog(FragmentActivity fragmentActivity, ConfirmListener acceptListener) {
        showCancelableConfirmDialog(fragmentActivity, true, acceptListener);
    }

    public static boolean requireActivation(Context context) {
        return checkActivation(context, true);
    }

    public static void showCancelableConfirmDialog(FragmentActivity fragmentActivity, boolean isCancelable, ConfirmListener acceptListener) {
        final MessageDialog dialog = MessageDialog.newInstance();
        dialog.setCancelable(isCancelable);
        dialog.setTitle(fragmentActivity.getString(R.string.confirm_empty));
        dialog.setMessage(fragmentActivity.getString(R.string.confirm_empty_desc));
        // The accept listener runs before the dialog is dismissed, so it can still use the dialog.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, fragmentActivity.getString(R.string.y5466), d -> {
            acceptListener.onConfirm(dialog);
            dialog.dismiss();
        });
        dialog.showDialog(fragmentActivity.getSupportFragmentManager());
    }

    public static boolean checkActivation(Context context, boolean showDialog) {
        // Only a state of exactly 1 counts as active.
        boolean isActive = AppPreferences.getInstance().getActivationState() == 1;
        if (!isActive && showDialog) {
            if (context instanceof Activity)
                mToast.ShowToast((Activity) context, ToastType.Info, R.string.activation_required);
            // This needs a context that can start activities. With a non-activity context the
            // toast is skipped but the activity is still started.
            context.startActivity(ActivationActivity.newIntent(context, true, null));
        }
        return isActive;
    }

    public static String[] splitPhoneNumber(String phone) {
        // Empty or dash-free input comes back as a one-element array holding the input itself,
        // which may be null.
        if (TextUtils.isEmpty(phone) || !phone.contains("-")) {
            String[] arr = new String[1];
            arr[0] = phone;
            return arr;
        }
        String[] phoneArr = phone.split("-");
        if (phoneArr.length == 2) {
            // Strips the national leading zero only for "+98" numbers with an 11-digit local part.
            // For example, "+98-09121234567" becomes ["+98", "9121234567"]. Plus signs are removed
            // from the second part. Input with more than one dash is returned split but unchanged.
            if (phoneArr[0].equals("+98") && phoneArr[1].length() == 11 && phoneArr[1].startsWith("0")) {
                phoneArr[1] = phoneArr[1].substring(1);
            }
            phoneArr[1] = phoneArr[1].replace("+", "");
        }
        return phoneArr;
    }

    public static void runDailyGcmService(Context context) {
        // At most one run per day. The next time is stored before the service starts, so a failure
        // to start still waits a day.
        if (AppPreferences.getInstance().getSyncInterval() <= System.currentTimeMillis()) {
            AppPreferences.getInstance().setSyncInterval(System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
            GCMIntentService.requestToken(context);
            return;
        }
    }

    public static void startSmsRetriever() {
        Task<Void> task = SmsRetriever.getClient(Application.getInstance()).startSmsRetriever();
        task.addOnSuccessListener(unused -> Logger.log("SmsRetrieverClient : OK"));

        // Handle failure
        task.addOnFailureListener(e -> Logger.log("SmsRetrieverClient : Filed"));
    }

    public static void handleHttpFailure(AppCompatActivity activity, ProgressDialog progressDialog, ActionCallback actionCallback, Throwable throwable) {
        if (activity.isFinishing()) {
            return;
        }
        if (progressDialog != null) progressDialog.dismiss();
        mToast.ShowHttpError(activity);
        if (actionCallback != null) {
            actionCallback.onAction(false);
        }
    }

    public static boolean hasVisibleText(String text) {
        // The zero-width non-joiner and zero-width joiner are removed before the check, so text
        // made only of those marks counts as empty. Spaces still count as visible. Null input
        // throws.
        return text.replaceAll("\u200c", "").replaceAll("\u200d", "").length() > 0;
    }

    public static void loadFeedsFromCursor(Cursor cursor, String channelId, boolean readSpan, LikerClickListener likerClickListener) {
        Application.getExecutor().execute(() -> {
            try {
                ArrayList<Feed> feeds = new ArrayList<>();
                ArrayList<PostSpan> links = new ArrayList<>();
                Gson gson = GsonHolder.getGson();
                try {
                    if (cursor != null) {
                        if (!cursor.isClosed() && cursor.getCount() > 0 && cursor.moveToFirst()) {
                            do {
                                try {
                                    Feed feed = new Feed();
                                    feed.setId(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
                                    feed.setHasLiked(cursor.getInt(cursor.getColumnIndexOrThrow("PID")) > 0);
                                    feed.setOwnerName(cursor.getString(cursor.getColumnIndexOrThrow("MessageOwnerName")));
                                    feed.setText(cursor.getString(cursor.getColumnIndexOrThrow("MessageText")));
                                    feed.setOwnerPic(cursor.getString(cursor.getColumnIndexOrThrow("MessageOwnerPic")));
                                    feed.setOwnerID(cursor.getString(cursor.getColumnIndexOrThrow("MessageOwnerID")));
                                    feed.setTime(cursor.getLong(cursor.getColumnIndexOrThrow("MessageTime")));
                                    feed.setLikeCount(cursor.getInt(cursor.getColumnIndexOrThrow("MessageLikeCount")));
                                    feed.setCommentCount(cursor.getInt(cursor.getColumnIndexOrThrow("MessageCommentCount")));
                                    feed.setContentUri(cursor.getString(cursor.getColumnIndexOrThrow("content_uri")));
                                    feed.setType(cursor.getInt(cursor.getColumnIndexOrThrow("MessageType")));
                                    String mediaUrl = cursor.getString(cursor.getColumnIndexOrThrow("medialist"));

                                    feed.setSponsorsCount(cursor.getString(cursor.getColumnIndexOrThrow("sponsors_Count")));
                                    feed.setSponsored(cursor.getString(cursor.getColumnIndexOrThrow("sponsored")));
                                    Logger.log("transformToFeed: SponsorsCount: " + feed.getSponsorsCount() + " | Sponsors: " + feed.getSponsored() + " | id: " + feed.getId());

                                    try {
                                        String attrs = cursor.getString(cursor.getColumnIndexOrThrow("attrs"));
                                        MessageAttrs messageAttrs = gson.fromJson(attrs, MessageAttrs.class);
                                        feed.setAttrs(messageAttrs);
                                    } catch (Exception ignored) {

                                    }

                                    Candidate[] candidates;
                                    String contentUri;
                                    boolean hasVideo;
                                    String[] mediaList = new String[0];
                                    // Values of three characters or fewer are treated as no media.
                                    // A value without a comma becomes a one-element list.
                                    if (mediaUrl != null && mediaUrl.length() > 3) {
                                        try {
                                            if (mediaUrl.contains(",")) {
                                                mediaList = mediaUrl.split(",");
                                            } else {
                                                mediaList = new String[]{mediaUrl};
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    contentUri = cursor.getString(cursor.getColumnIndexOrThrow("MessageVideo"));
                                    // A video path needs more than four characters to count. When
                                    // there is a video, the medialist column is read as
                                    // "duration|…|thumbnail" fields instead of as image names.
                                    hasVideo = !TextUtils.isEmpty(contentUri) && contentUri.length() > 4;
                                    if (!hasVideo) {
                                        candidates = new Candidate[mediaList.length];
                                        for (int i = 0; i < mediaList.length; i++) {
                                            String m = mediaList[i];
                                            String url;
                                            String thumbnail;
                                            // Names containing "http" are used as full URLs for
                                            // both url and thumbnail lookup. Other names are
                                            // turned into a thumbnail path built from the owner
                                            // id, e.g. owner 7 and "a.jpg" give base +
                                            // "7/tn_7_a.jpg".
                                            if (m.contains("http")) {
                                                thumbnail = AppUtils2.getAppUtils().makeThumbnailUrl(channelId, m, Public_Data.thumbnailQuality, false);
                                                url = m;
                                            } else {
                                                thumbnail = Public_Data.getPostImageBaseUrl() + feed.getOwnerID() + "/tn_" + feed.getOwnerID() + "_" + m;
                                                url = m;
                                            }
                                            Candidate candidate = new Candidate();
                                            candidate.setUrl(url);
                                            candidate.setThumbnail(thumbnail);
                                            candidate.setType(CandidateType.image);
                                            kotlin.Pair<Integer, Integer> sizes = parseDimensionsFromName(mediaList[i]);
                                            candidate.setWidth(sizes.getFirst());
                                            candidate.setHeight(sizes.getSecond());
                                            candidates[i] = candidate;
                                        }
                                    } else {
                                        try {
                                            // Below Android Q, a local "<id>.mp4" file, if found,
                                            // replaces the stored video URI as the candidate URL.
                                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                                String path = AppUtils2.getFileUtils().findExistingFile(feed.getId() + ".mp4");
                                                if (!TextUtils.isEmpty(path))
                                                    contentUri = path;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        Candidate candidate = new Candidate();
                                        candidate.setUrl(contentUri);

                                        try {
                                            // Field 0 is parsed as the duration and field 2 is
                                            // used as the thumbnail. If there are fewer than three
                                            // fields, the thumbnail is not set; the exception is
                                            // caught and the candidate is kept.
                                            String[] data = mediaUrl.split("\\|");
                                            candidate.setThumbnail(data[2]);
                                            candidate.setDuration(Long.parseLong(data[0]));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        candidate.setType(CandidateType.video);
                                        kotlin.Pair<Integer, Integer> sizes = parseDimensionsFromName(contentUri);
                                        candidate.setWidth(sizes.getFirst());
                                        candidate.setHeight(sizes.getSecond());
                                        candidates = new Candidate[]{candidate};
                                    }
                                    feed.setMediaList(candidates);
                                    String message = cursor.getString(cursor.getColumnIndexOrThrow("MessagePic"));
                                    try {
                                        Chanel chanel = gson.fromJson(message, Chanel.class);
                                        feed.setChannel(chanel);
                                        // When the MessagePic column holds channel JSON, the image
                                        // list built above is replaced by a single channel
                                        // picture. A relative picture name gets the channel base
                                        // URL and a "tn_" prefix. The fixed size is 500 by 200.
                                        if (chanel != null) {
                                            if (chanel.getCpic() != null && !chanel.getCpic().contains("http")) {
                                                chanel.setCpic(Public_Data.getChannelImageBaseUrl() + "tn_" + chanel.getCpic());
                                            }
                                            Candidate candidate = new Candidate();
                                            candidate.setUrl(chanel.getCpic() == null ? "" : chanel.getCpic());
                                            candidate.setThumbnail(candidate.getUrl());
                                            candidate.setType(CandidateType.image);
                                            candidate.setWidth(500);
                                            candidate.setHeight(200);
                                            feed.setMediaList(new Candidate[]{candidate});
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    int fp = cursor.getInt(cursor.getColumnIndexOrThrow("mfeature"));
                                    FeedFeature[] arr = FeedFeature.values();
                                    // The first FeedFeature whose type equals the column value is
                                    // used. With no match the feature stays unset.
                                    for (FeedFeature i : arr) {
                                        if (i.getType() == fp) {
                                            feed.setFeature(i);
                                            break;
                                        }
                                    }
                                    feed.setViewReport(cursor.getString(cursor.getColumnIndexOrThrow("ViewRepport")));
                                    try {
                                        String loc = cursor.getString(cursor.getColumnIndexOrThrow("location"));
                                        if (!TextUtils.isEmpty(loc))
                                            feed.setLocation(gson.fromJson(loc, SendMessageModel.LocationJson.class));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    String story = cursor.getString(cursor.getColumnIndexOrThrow("story"));
                                    feed.setStoryID(story);
                                    try {
                                        String seenStory = cursor.getString(cursor.getColumnIndexOrThrow("seenStory"));
                                        // Only an exact match between seenStory and story counts
                                        // as seen. An empty seenStory never does.
                                        feed.setSeenStory(!TextUtils.isEmpty(seenStory) && seenStory.equals(story));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // The view type depends on the media list set above, which the
                                    // channel branch may have replaced with a single image. More
                                    // than one item gives 6, one image gives 4, one video gives 5,
                                    // and none gives 3. The repost, gift and version checks below
                                    // can overwrite this value, so their order decides the final
                                    // type.
                                    int size = feed.getMediaList().length;
                                    if (size > 1) {
                                        feed.setViewType(6);
                                    } else if (size == 1) {
                                        feed.setViewType(feed.getMediaList()[0].getType() == CandidateType.image ? 4 : 5);
                                    } else {
                                        feed.setViewType(3);
                                    }
                                    // A comment count of exactly -3 means commenting is off. Every
                                    // other value, including 0 and other negatives, leaves it on.
                                    feed.setCommentingEnable(feed.getCommentCount() != -3);
                                    try {
                                        String pollStr = cursor.getString(cursor.getColumnIndexOrThrow("poll"));
                                        if (!TextUtils.isEmpty(pollStr))
                                            feed.setPoll(gson.fromJson(pollStr, Poll.class));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        String extra = cursor.getString(cursor.getColumnIndexOrThrow("Extra_Data"));
                                        // Only values that look like a JSON object, starting with
                                        // "{" and ending with "}", are parsed. Anything else
                                        // leaves the post and gift info unset.
                                        if (extra != null && !extra.equals("") && extra.startsWith("{") && extra.endsWith("}")) {
                                            MessageExtraData extraData = Messages.getMessageExtraDataObject(extra);
                                            // A repost needs a positive source and a profile id.
                                            // Source 1 maps to CHANNEL and any other positive
                                            // value maps to POST.
                                            if (extraData != null && extraData.source > 0 && extraData.proID != null) {
                                                PostInfo post = new PostInfo();
                                                post.profileId = extraData.proID;
                                                post.profileUsername = extraData.proUN;
                                                post.postId = extraData.pId;
                                                post.profileName = extraData.proName;
                                                post.profileImage = extraData.proImg;
                                                post.postDescription = extraData.pDesc;

                                                try {
                                                    MessageAttrs messageAttrs = gson.fromJson(extraData.pAttrs, MessageAttrs.class);
                                                    post.setAttrs(messageAttrs);
                                                } catch (Exception ignored) {

                                                }

                                                post.source = extraData.source == 1 ? PostInfo.RepostSource.CHANNEL : PostInfo.RepostSource.POST;
                                                feed.setPostInfo(post);
                                                // This reuses size from the media count above. A
                                                // repost with no media gives 12, a repost with a
                                                // video gives 11, and any other repost gives 10.
                                                if (size == 0) {
                                                    feed.setViewType(12);
                                                } else {
                                                    if (hasVideo) {
                                                        feed.setViewType(11);
                                                    } else
                                                        feed.setViewType(10);
                                                }
                                            }
                                            // This runs after the repost check, so a gift record
                                            // overrides any repost view type with 13.
                                            GiftPocketModel giftPocketModel = Messages.getGiftPocketExtraDataObject(extra);
                                            if (giftPocketModel != null && giftPocketModel.id != null) {
                                                feed.setGiftPocekt(giftPocketModel);
                                                feed.setViewType(13);
                                            }
                                        }
                                    } catch (Exception ignored) {

                                    }
                                    // Checked last, so an unsupported version wins over every
                                    // other view type and always ends as 9.
                                    if (cursor.getInt(cursor.getColumnIndexOrThrow("version")) > 13508) {
                                        feed.setUnSupported(true);
                                        feed.setViewType(9);

                                    }

                                    feeds.add(feed);
                                    if (readSpan) {
                                        try {
                                            String spanStr = cursor.getString(cursor.getColumnIndexOrThrow("span"));
                                            if (spanStr != null && spanStr.length() > 3) {
                                                try {
                                                    PostSpan postSpan = new GsonBuilder().create().fromJson(spanStr, PostSpan.class);
                                                    // The span keeps the cursor position of its row, so
                                                    // it can be matched to feeds by index. This holds
                                                    // only while no row before it was skipped, which the
                                                    // loop never does, since a failed row aborts the
                                                    // loop.
                                                    postSpan.setPos(cursor.getPosition());
                                                    links.add(postSpan);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } catch (Exception ignored) {

                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // One bad row discards the whole result rather than skipping
                                    // only that row. The break leaves the do/while, so moveToNext
                                    // is not called again.
                                    feeds = null;
                                    break;
                                }
                            } while (cursor.moveToNext());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    feeds = null;
                }
                // When the cursor was closed while rows were being read, the feed list is replaced
                // by null, so callers get null feeds together with whatever spans were already
                // collected. Any per-row failure also sets feeds to null and stops the loop. The
                // listener must accept a null feed list.
                likerClickListener.onResult(new kotlin.Pair<>(cursor != null && cursor.isClosed() ? null : feeds, links));

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // From Android O, getRunningServices returns only this app's own services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void markChatUnblocked(String chatId) {
        AppHelper.updateBlockState(chatId, 0);
    }

    public static Boolean isUriUnresolved(Context context, Uri uri) {
        // True when no real file path can be found for the URI.
        String path = AppUtils2.getFileUtils().getRealPath(uri);
        if (path == null)
            return true;
        return false;
    }

    public static void purgeOldEntries(Context context) {
        Application.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    long nowMillis = System.currentTimeMillis();
                    // Keeps 48 hours of entries. 48*60*60*1000 is 172800000 ms, which fits in int.
                    long thresholdMillis = nowMillis - (48 * 60 * 60 * 1000);
                    String[] args = new String[]{String.valueOf(thresholdMillis)};
                    context.getContentResolver().delete(BahamContentProvider.storyUri, "time<?", args);
                } catch (Exception e) {
                    //silent
                }
            }
        });
    }

    public static String getDataPath(Context context, Uri contentUri) {
        // Only the first row is read. An empty result or a missing data column gives null.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor != null) {
            try {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst())
                    return cursor.getString(column_index);
            } catch (IllegalArgumentException ignored) {
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    public static String formatDuration(int duration) {
        // The input is milliseconds, and the remainder below one second is dropped. For example,
        // 3725000 gives "01:02:05". Hours are not wrapped, so 100 hours prints "100:00:00".
        int length = duration / 1000;
        try {
            int hours = length / 3600;
            int minutes = (length % 3600) / 60;
            int seconds = length % 60;
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        } catch (Exception e) {
        }
        return "00:00:00";
    }

    public static Drawable[] toDrawableArray(ArrayList<Drawable> drawable) {
        Drawable[] templist = new Drawable[drawable.size()];
        for (int i = 0; i < drawable.size(); i++) {
            templist[i] = drawable.get(i);
        }
        return templist;
    }

    public static String[] toStringArray(ArrayList<String> list) {
        String[] templist = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            templist[i] = list.get(i);
        }
        return templist;
    }

    public static void deleteFcmToken() {
        // deleteToken blocks, so on the main thread it is moved to a new thread. Callers off the
        // main thread run it inline.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            new Thread(() -> {
                try {
                    FirebaseMessaging.getInstance().deleteToken();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();
        } else {
            try {
                FirebaseMessaging.getInstance().deleteToken();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void logout(Context context) {
        performLogout(context, false);
    }

    public static void performLogout(Context context, Boolean restoreBackup) {
        // Every step below is wrapped on its own, so one failing cleanup does not stop the rest.
        // The launcher restart comes near the end, after the stored data is gone, so the new
        // activity starts without the old account.
        AppPreferences.getInstance().clear();
        RefreshThrottle.INSTANCE.reset();
        try {
            SharedPreferences settings = context.getSharedPreferences("Baham_Shared_Data", 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.clear();
            // apply writes asynchronously, and the extra commit waits for the write to reach disk
            // before the restart.
            editor.apply();
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        CookieStore.INSTANCE.clearCookies();
        try {
            FirebaseMessaging.getInstance().deleteToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            BadgeUtils.setFcmToken("");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            RecentEmojiStore.getInstance().clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            context.getContentResolver().delete(BahamContentProvider.userUri, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Database.Companion.getInstance().reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MucRoomCache.INSTANCE.clearRooms();
        context.stopService(new Intent(context, ApiServices.class));
        ApiServices.Companion.getInstance().disconnect(true);
        try {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            UserSession.resetSession();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dynamic shortcuts exist only from API 25, N_MR1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            try {
                ShortcutManager m = context.getSystemService(ShortcutManager.class);
                m.removeAllDynamicShortcuts();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (i != null) {
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (restoreBackup)
                    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(i);
            } else {
                // If the package has no launch intent, the process ends instead, so nothing from
                // the old session stays in memory.
                System.exit(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Runs even if the restart failed, and it is the last step, after all other stores
            // were cleared.
            AppPreferences.getInstance().setLoggedIn(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void markStoriesDelivered(ArrayList<Long> msgIds) {
        try {
            Context activity = Application.getInstance().getApplicationContext();

            // An empty list is skipped, so no update runs with an empty IN clause. A null list
            // throws and is swallowed by the Throwable catch below.
            if (!msgIds.isEmpty()) {

                ContentValues args = new ContentValues();
                args.put("deliver", 1);
                String whrStr = "";
                String inStr = "";
                int n = msgIds.size();

                String[] msgTemp = new String[n];

                for (int i = 0; i < msgIds.size(); i++) {
                    msgTemp[i] = String.valueOf(msgIds.get(i));
                }

                // Builds one "?" per id, e.g. three ids give "?,?,?" and the clause "id IN
                // (?,?,?)", so the placeholder count always equals msgTemp.length.
                for (int i = 0; i < n; i++) {
                    if (i == 0)
                        inStr = "?";
                    else
                        inStr += ",?";
                }
                Logger.log("sendSeen", "deliverStorySeen", inStr);

                whrStr = "id IN (" + inStr + ")";
                activity.getContentResolver().update(BahamContentProvider.storyUri, args, whrStr, msgTemp);

            }
        } catch (Throwable e) {
            //silent
        }
    }

    public static void updateMaxMessageId(Context activity) {
        if (activity != null) {
            try {
                // Query to get the max message ID
                String[] projection = new String[]{"MAX(_id) as MaxID"};
                // Excludes your own messages and every MUC group chat. The group types are written
                // into the SQL, while only the user id is bound.
                String selection = "OwnerID<>? AND GroupID NOT IN (SELECT id from chat_list where c_type = '" + ConversationType.Group +
                        "' and type = '" + GroupType.MUC + "')";
                String[] selectionArgs = new String[]{UserSession.getUserId()};

                Cursor cu = activity.getContentResolver().query(BahamContentProvider.messagesUri, projection, selection, selectionArgs, null);

                if (cu != null && cu.moveToFirst()) {
                    String maxId = cu.getString(cu.getColumnIndexOrThrow("MaxID"));

                    // Ids of five characters or fewer are not saved, so a small or empty table
                    // leaves the last stored value unchanged.
                    if (maxId != null && maxId.length() > 5)
                        AppPreferences.getInstance().setLastAction(maxId);

                    cu.close();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public static String getFallbackMacAddress(WifiManager wifiMan) {
        return "";
    }

    public static void handleRequestFailure(AppCompatActivity activity, ProgressDialog progressDialog, ActionCallback actionCallback, Throwable throwable) {
        if (activity.isFinishing()) {
            return;
        }
        if (progressDialog != null) progressDialog.dismiss();
        mToast.ShowHttpError(activity);
        if (actionCallback != null) {
            actionCallback.onAction(false);
        }
    }

    public static String getWlanMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (intf.getName().equalsIgnoreCase("wlan0")) {
                    byte[] mac = intf.getHardwareAddress();
                    if (mac == null) {
                        return "";
                    }
                    StringBuilder buf = new StringBuilder();
                    // Writes "AA:BB:…:" and then drops the final colon. Locale.US keeps the hex
                    // digits ASCII.
                    for (byte aMac : mac) buf.append(String.format(Locale.US, "%02X:", aMac));
                    if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                    return buf.toString();
                }
            }
        } catch (Exception ex) {
            Log.e("MobileAcces", "Erreur lecture propriete Adresse MAC ");
        }
        return null;
    }

    public static float parseAspectRatio(String m) {
        try {
            // Same name format as parseDimensionsFromName. "p_300x900.jpg" would give 0.33, which
            // is raised to the 0.5 floor. An unparsable name, or a height of 0 that yields
            // infinity or NaN, is handled as follows: parse errors return 0.0f.
            int width = Integer.parseInt(m.substring(m.lastIndexOf('_') + 1, m.lastIndexOf('x')));
            int height = Integer.parseInt(m.substring(m.lastIndexOf('x') + 1, m.length() - 4));
            float ratio = (float) width / (float) height;
            if (ratio < 0.5) return 0.5f;
            return ratio;
        } catch (Exception e) {
            //silent
        }
        return 0.0f;
    }

    public static void showErrorToastOnUi(AppCompatActivity activity, ProgressDialog progressDialog, ActionCallback actionCallback, Throwable throwable) {
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(() -> {
                try {
                    if (progressDialog != null) progressDialog.dismiss();
                    mToast.ShowToast(activity, android.R.drawable.ic_dialog_alert, activity.getResources().getString(R.string.unexpected_error));
                    if (actionCallback != null) {
                        actionCallback.onAction(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    public static String getFileProviderAuthority(Context mContext) {
        // Must match the provider authority in the manifest.
        return mContext.getPackageName() + ".provider";
    }

    public static ArrayList readPhoneContacts(Context ctx) {
        Logger.log("Begin of getContactList ");
        ArrayList<Contact> contactList = new ArrayList<>();
        Cursor cursor = ctx.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                contactList.add(new Contact(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)), cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER))));
            }
            cursor.close();
        }
        Logger.log("Real Contacts : " + contactList.size());
        return filterContacts(contactList);
    }

    /**
     * Compares against the current locale's text. A label from another locale, or unknown text,
     * gives none.
     */
    public static WhyEdit parseWhyEdit(Context context, String editResult) {
        if (context.getResources().getString(R.string.y5411).equals(editResult)) {
            return WhyEdit.bad;
        } else if (context.getResources().getString(R.string.y5422).equals(editResult)) {
            return WhyEdit.advertising;
        } else if (context.getResources().getString(R.string.y5430).equals(editResult)) {
            return WhyEdit.insult;
        } else if (context.getResources().getString(R.string.y5437).equals(editResult)) {
            return WhyEdit.privateContent;
        } else if (context.getResources().getString(R.string.y5444).equals(editResult)) {
            return WhyEdit.setAsPrivate;
        } else if (context.getResources().getString(R.string.unsupportedv).equals(editResult)) {
            return WhyEdit.unSupport;
        } else {
            return WhyEdit.none;

        }

    }

    public static void applySettings(FragmentActivity activity, Settings settings, SettingsCallback actionCallback, ProgressDialog progressDialog) {
        AppHelper.saveLoginSettings(activity, settings, actionCallback, progressDialog);
    }

    public static ArrayList getImageDimensions(File file) {
        ArrayList<Integer> dims = new ArrayList<>();
        Uri imgUri = Uri.fromFile(file);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only bounds are decoded, so no pixels are loaded. An unreadable file gives -1 for both
        // values.
        BitmapFactory.decodeFile(new File(imgUri.getPath()).getAbsolutePath(), options);
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        dims.add(imageWidth);
        dims.add(imageHeight);
        return dims;
    }

    public static void blockUser(AppCompatActivity activity, String bid, ProgressDialog progressDialog, boolean showAfter, ActionCallback iActionCallback) {
        if (progressDialog != null) progressDialog.show();
        if (BadgeUtils.getChatMethod() == ChatMethod.FCM) {
            ApiService.INSTANCE.blockUser(bid, null).subscribe(activity, v -> {
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(() -> {
                        try {
                            if (progressDialog != null) progressDialog.dismiss();
                            // The local block is written only after the user taps OK on the result
                            // dialog.
                            showJsonResultDialog(activity, ((TextHolder) v).getText(), t -> {
                                if (iActionCallback != null) iActionCallback.onAction(true);
                                blockUserLocally(activity, bid, showAfter);
                            }, t -> {
                                if (iActionCallback != null) iActionCallback.onAction(false);
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            mToast.ShowToast(activity, android.R.drawable.ic_dialog_alert, activity.getResources().getString(R.string.unexpected_error));
                            AnalyticsLogger.logRequest(((TextHolder) v).getSubtitle(), false, ((TextHolder) v).getText());
                        }
                    });
                }
            }, new ProgressErrorHandler(activity, progressDialog, iActionCallback));
        } else if (ApiServices.Companion.getInstance().isConnectedAndAuthenticated()) {
            ApiServices.Companion.getInstance().blockContacts(bid, BlockAction.Block)
                    .observe(null, success -> {
                        if (success != null) {
                            ApiService.INSTANCE.blockUser(bid, null).subscribe(activity, v -> {
                                if (activity != null && !activity.isFinishing()) {
                                    activity.runOnUiThread(() -> {
                                        try {
                                            if (progressDialog != null) progressDialog.dismiss();
                                            showJsonResultDialog(activity, ((TextHolder) v).getText(), t -> {
                                                if (iActionCallback != null)
                                                    iActionCallback.onAction(true);
                                                blockUserLocally(activity, bid, showAfter);
                                            }, t -> {
                                                if (iActionCallback != null) {
                                                    iActionCallback.onAction(false);
                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            mToast.ShowToast(activity, android.R.drawable.ic_dialog_alert, activity.getResources().getString(R.string.unexpected_error));
                                            AnalyticsLogger.logRequest(((TextHolder) v).getSubtitle(), false, ((TextHolder) v).getText());
                                        }
                                    });
                                }
                            }, new ProgressErrorHandler(activity, progressDialog, iActionCallback));
                        } else {
                            activity.runOnUiThread(() -> {
                                try {
                                    if (progressDialog != null) progressDialog.dismiss();
                                    mToast.ShowHttpError(activity);
                                    if (iActionCallback != null) {
                                        iActionCallback.onAction(false);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                        }
                    }, new ProgressErrorHandler(activity, progressDialog, iActionCallback));
        } else {
            mToast.ShowHttpError(activity);
            if (progressDialog != null) progressDialog.dismiss();
            if (iActionCallback != null) {
                iActionCallback.onAction(false);
            }
        }
    }

    public static String getCaptionFromCursor(Cursor cursor, String name, String extra, String message) {
        try {
            Gson gson = new Gson();
            Extra_Data extraData = gson.fromJson(cursor.getString(cursor.getColumnIndexOrThrow(extra)), Extra_Data.class);
            if (extraData != null && extraData.getPoll() != null) {
                // Poll captions come first, then file captions, then the message text, then the
                // name column. The empty string is the last fallback.
                return Application.getInstance().getString(R.string.cp) + extraData.getPoll().getQuestion().getText();
            } else if (extraData != null && extraData.getFileExtra() != null) {
                return extraData.getFileExtra().getCaption();
            }
        } catch (Exception ignored) {

        }
        try {
            String data = cursor.getString(cursor.getColumnIndexOrThrow(message));
            if (data != null && !data.isEmpty()) {
                return data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return cursor.getString(cursor.getColumnIndexOrThrow(name));
        } catch (Exception e) {

        }
        return "";
    }

    public static void launchBaham2(AppCompatActivity activity) {
        String linkPackageName = "";
        String PackageName = "ir.melvono.baham2";
        // An empty prefix here means the launch intent and market URI both use the bare package
        // name.
        if (AppUtils2.getAppUtils().isAppInstalled(PackageName, activity)) {
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(linkPackageName + PackageName);
            activity.startActivity(intent);
        } else {
            MessageDialog repDialog = MessageDialog.newInstance();
            repDialog.setTitle(activity.getString(R.string.download_baham2));
            repDialog.setMessage(activity.getString(R.string.download_baham2_msg));

            repDialog.setPositiveButton(activity.getString(R.string.x44), materialDialog -> {
                try {
                    Intent intentx = new Intent(Intent.ACTION_VIEW);
                    intentx.setData(Uri.parse(linkPackageName + PackageName));
                    activity.startActivity(intentx);
                } catch (Exception ee) {
                    //silent
                }
            });

            repDialog.showDialog(activity.getSupportFragmentManager());
        }
    }


    public static String getMediaUrl2(DataSet dataSet) {
        if (dataSet.getRealMediaUrl() != null && !dataSet.getRealMediaUrl().isEmpty() && dataSet.getRealMediaUrl().startsWith("http"))
            return dataSet.getRealMediaUrl();
        if (dataSet.getExtraDataObject() != null && dataSet.getExtraDataObject().getFileExtra() != null && dataSet.getExtraDataObject().getFileExtra().getMediaUrl() != null) {
            return dataSet.getExtraDataObject().getFileExtra().getMediaUrl();
        }
        // Order of preference: a real http URL, then the file-extra URL, then a picture field that
        // starts with http. Otherwise null.
        if (dataSet.get_Pic() != null && dataSet.get_Pic().startsWith("http"))
            return dataSet.get_Pic();
        return null;
    }

    public static void fetchDeviceId(FragmentActivity activity) {
        int p = RefreshThrottle.parseCount(AppPreferences.getInstance().getDeviceId());
        // Without a stored user id, the saved device id is ignored and a new one is requested.
        if (AppPreferences.getInstance().getUserId() == 0)
            p = 0;
        if (p == 0) {
            ApiService.INSTANCE.getDeviceId().observe(activity, v -> {
                String deviceID = ((TextHolder) v).getText();
                Logger.log("DeviceID With Hello_BaHam:" + deviceID);
                int id = RefreshThrottle.parseCount(deviceID);
                // A parsed id of 0 counts as a failure and is only logged. The service starts only
                // with a non-zero id.
                if (id != 0) {
                    RefreshThrottle.applyCount(id);
                    GCMIntentService.requestToken(activity);
                } else {
                    AnalyticsLogger.logRequest(((TextHolder) v).getSubtitle(), false, deviceID);
                }
            }, GCMIntentService::logError);
        } else {
            Public_Data.retryCount = p;
            GCMIntentService.requestToken(activity);
            Logger.log("DeviceID:" + p);
        }
    }

    public static String getLocalDownloadPath(DataSet dataSet) {
        // When a download path is set, only that path is checked. The picture field is used only
        // when no download path exists, and only if it is local.
        if (!TextUtils.isEmpty(dataSet.downloadPath)) {
            if (AppUtils2.getFileUtils().fileExists(dataSet.getSafeDownloadPath()))
                return dataSet.getSafeDownloadPath();
        } else {
            if (dataSet.get_Pic() != null && !dataSet.get_Pic().startsWith("http")) {
                if (AppUtils2.getFileUtils().fileExists(dataSet.get_Pic()))
                    return dataSet.get_Pic();
            }
        }
        return null;
    }

    public static long downloadFile(Context context, String url, String downloadPath, String fileName, boolean showNotification, boolean isVoiceMessage, long fileSize, Uri contentUri, String contentKey, boolean closeOnFinishing, boolean temporaryFile) {
        return enqueueDownload(context, url, downloadPath, fileName, showNotification, isVoiceMessage, false, false, fileSize, contentUri, contentKey, closeOnFinishing, temporaryFile, true);
    }

    public static long getCutoffTime(Context context) {
        int days = AppPreferences.getInstance().getSessionCount();
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // Counts back the set number of days from now. A value of 0 gives the current time.
        cal.add(Calendar.DAY_OF_YEAR, -days);
        return cal.getTimeInMillis();
    }

    public static long enqueueDownload(Context context, String url, String itemId, String title, boolean openOnFailure, boolean isVoiceMessage, boolean isSticker, boolean useAlternateVideoFolder, long size, Uri contentUri, String contentKey, boolean isFile, boolean useExternalFilesDir, boolean scanMedia) {
        // When the custom manager is on, it handles every download, and none of the checks below
        // run.
        if (Public_Data.customDownloadManager) {
            return ChatTransfer.download(context, url, itemId, title, openOnFailure, isVoiceMessage, isSticker, useAlternateVideoFolder, size, contentUri, contentKey, isFile, useExternalFilesDir, scanMedia);
        }
        // Without media write permission nothing is queued and 0 is returned. -1 means not enough
        // free space. Any other value is the DownloadManager id.
        if (PermissionHelper.INSTANCE.hasPermission(context, Permission.WRITE_MEDIA)) {
            // A size of -1 or below skips the free space check, and voice messages never check it.
            if (size > -1 && !isVoiceMessage && !AppUtils2.getAppUtils().hasFreeSpace(size)) {
                Toast.makeText(context, context.getString(R.string.y863), Toast.LENGTH_SHORT).show();
                return -1;
            }
            boolean noTitle = TextUtils.isEmpty(title);
            try {
                // An empty title falls back to the item id as the file name.
                String fileName = noTitle ? itemId : title;

                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setDescription(fileName);
                request.setTitle(context.getString(R.string.app_name));
                // Only Wi-Fi is allowed, so on mobile data the request stays queued until Wi-Fi is
                // available.
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                // Set before the request is queued, so it holds this id even if queuing fails.
                if (!isVoiceMessage)
                    Public_Data.lastError = itemId;
                if (!openOnFailure)
                    request.setTitle(context.getString(R.string.downloadfile));
                boolean isApk = AppUtils2.getFileUtils().getFileExtension(url).equals("apk");

                File destFile = null;
                Uri fileUri = null;
                if (AppUtils2.getFileUtils().canWriteDirectly()) {
                    if (!isFile) {
                        if (AppUtils2.getFileUtils().isVideo(url)) {
                            String destPath = useAlternateVideoFolder ? Public_Data.getAlternateVideoFolder() : Public_Data.getVideoFolder(scanMedia);
                            AppUtils2.getFileUtils().makeDirs(destPath);
                            destFile = new File(destPath + fileName);
                            String ext = AppUtils2.getFileUtils().getFileExtension(url);
                            // Removes the ".ext" suffix so numbered copies keep one extension. For
                            // example, "clip.mp4" with "clip.mp4" already present becomes
                            // "clip-1.mp4". The contains test also matches the extension anywhere
                            // in the name, not only at the end.
                            if (fileName.contains(ext))
                                fileName = fileName.substring(0, fileName.length() - (ext.length() + 1));
                            // Counts up from 1 until a free name is found, so existing files are
                            // never overwritten.
                            int i = 0;
                            while (destFile.exists()) {
                                i++;
                                destFile = new File(destPath + fileName + "-" + i + "." + ext);
                            }
                            fileUri = Uri.fromFile(destFile);
                            request.setDestinationUri(fileUri);
                        } else if (AppUtils2.getFileUtils().isAudio(url)) {
                            if (!isVoiceMessage) {
                                String destPath = Public_Data.getAudioFolder(scanMedia);
                                AppUtils2.getFileUtils().makeDirs(destPath);
                                String ext = AppUtils2.getFileUtils().getFileExtension(url);
                                destFile = new File(destPath + fileName);
                                if (fileName.contains(ext))
                                    fileName = fileName.substring(0, fileName.length() - (ext.length() + 1));
                                int i = 0;
                                while (destFile.exists()) {
                                    i++;
                                    destFile = new File(destPath + fileName + "-" + i + "." + ext);
                                }
                                fileUri = Uri.fromFile(destFile);
                                request.setDestinationUri(fileUri);
                            } else {
                                request.setTitle(context.getString(R.string.downloadfile));
                                if (!new File(Public_Data.getVoiceFolder()).exists()) {
                                    new File(Public_Data.getVoiceFolder()).mkdirs();
                                }
                                destFile = new File(Public_Data.getVoiceFolder() + fileName);
                                String ext = AppUtils2.getFileUtils().getFileExtension(url);
                                if (fileName.contains(ext))
                                    fileName = fileName.substring(0, fileName.length() - (ext.length() + 1));
                                int i = 0;
                                while (destFile.exists()) {
                                    i++;
                                    destFile = new File(Public_Data.getVoiceFolder() + fileName + "-" + i + "." + ext);
                                }
                                fileUri = Uri.fromFile(destFile);
                                request.setDestinationUri(fileUri);
                            }
                        } else if (AppUtils2.getFileUtils().isImage(url)) {
                            String destPath = Public_Data.getImageFolder(scanMedia);
                            AppUtils2.getFileUtils().makeDirs(destPath);
                            destFile = new File(destPath + fileName);
                            String ext = AppUtils2.getFileUtils().getFileExtension(url);
                            // Here the base name comes from the path through the helper, instead
                            // of being cut from fileName as in the other branches.
                            String filename = AppUtils2.getFileUtils().getFileNameWithoutExtension(destFile.getPath());
                            int i = 0;
                            while (destFile.exists()) {
                                i++;
                                destFile = new File(destPath + filename + "-" + i + "." + ext);
                            }
                            fileUri = Uri.fromFile(destFile);
                            request.setDestinationUri(fileUri);
                        } else if (isApk) {
                            if (!new File(Public_Data.getDownloadsBahamPath()).exists()) {
                                new File(Public_Data.getDownloadsBahamPath()).mkdirs();
                            }
                            destFile = new File(Public_Data.getDownloadsBahamPath() + fileName);
                            String ext = AppUtils2.getFileUtils().getFileExtension(url);
                            if (fileName.contains(ext))
                                fileName = fileName.substring(0, fileName.length() - (ext.length() + 1));
                            int i = 0;
                            while (destFile.exists()) {
                                i++;
                                destFile = new File(Public_Data.getDownloadsBahamPath() + fileName + "-" + i + "." + ext);
                            }
                            fileUri = Uri.fromFile(destFile);
                            request.setDestinationUri(fileUri);
                        }
                    } else if (!useExternalFilesDir) {
                        String destPath = Public_Data.getFileFolder(scanMedia);
                        AppUtils2.getFileUtils().makeDirs(destPath);
                        destFile = new File(destPath + fileName);
                        String ext = AppUtils2.getFileUtils().getFileExtension(url);
                        if (fileName.contains(ext))
                            fileName = fileName.substring(0, fileName.length() - (ext.length() + 1));
                        int i = 0;
                        while (destFile.exists()) {
                            i++;
                            destFile = new File(destPath + fileName + "-" + i + "." + ext);
                        }
                        fileUri = Uri.fromFile(destFile);
                        request.setDestinationUri(fileUri);
                    } else {
                        request.setDestinationInExternalFilesDir(context, null, Public_Data.appFolder + "BaHamFile/" + fileName);
                    }
                } else if (isFile) {
                    if (useExternalFilesDir) {
                        request.setDestinationInExternalFilesDir(context, null, Public_Data.appFolder + "BaHamFile/" + fileName);
                    } else {
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, Public_Data.appFolder + "BaHamFile/" + fileName);
                    }
                    // Returns a File object for the target path. It is used only to fill
                    // content_uri and to scan the file; DownloadManager itself writes to the
                    // destination set above.
                    destFile = AppUtils2.getFileUtils().getDownloadFile(fileName, useExternalFilesDir);
                    try {
                        AppUtils2.getFileUtils().prepareFile(destFile.getPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        fileUri = Uri.fromFile(destFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (AppUtils2.getFileUtils().isVideo(url)) {
                    request.setDestinationInExternalFilesDir(context, Public_Data.videoDownloadFolder, fileName);
                } else if (!isVoiceMessage) {
                    if (AppUtils2.getFileUtils().isImage(url)) {
                        request.setDestinationInExternalPublicDir(Public_Data.imageFolder, fileName);
                        destFile = AppUtils2.getFileUtils().getImageFile(fileName);
                        fileUri = AppUtils2.getFileUtils().resolveUri(destFile.getPath(), true);
                    } else if (AppUtils2.getFileUtils().isAudio(url)) {
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC, Public_Data.appFolder + fileName);
                        destFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), Public_Data.appFolder + fileName);
                        fileUri = AppUtils2.getFileUtils().resolveUri(destFile.getPath(), true);
                    } else {
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DCIM, Public_Data.appFolder + "BaHamVideo/" + fileName);
                        destFile = AppUtils2.getFileUtils().getVideoFile(fileName);
                        fileUri = AppUtils2.getFileUtils().resolveUri(destFile.getPath(), true);
                    }
                } else {
                    request.setDestinationInExternalFilesDir(context, Public_Data.voiceMessageFolder, fileName);
                }
                if (contentUri != null && contentKey != null && itemId != null && !scanMedia) {
                    try {
                        ContentValues args = new ContentValues();
                        String contentUriStr = fileUri != null ? fileUri.toString() : destFile.getPath();
                        contentUriStr = contentUriStr.replace("file://", "");
                        args.put("content_uri", contentUriStr);
                        int u = Application.getInstance().getContentResolver().update(contentUri, args, contentKey + " = ? ", new String[]{itemId});
                        Application.getInstance().getContentResolver().notifyChange(contentUri, null);
                        Log.d("downloadPath", "updateCount: " + u + " , path:" + contentUriStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Scanning is requested both right away and through DownloadManager, so the file
                // is indexed even if the first scan runs before the file exists.
                if (scanMedia) {
                    if (destFile != null) {
                        try {
                            AppUtils2.getFileUtils().scanFile(context, destFile.getAbsolutePath());
                            new MediaScannerClient(context, destFile);
                        } catch (Exception ignored) {
                        }
                    }
                    request.allowScanningByMediaScanner();
                }
                request.setVisibleInDownloadsUi(false);
                DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                Log.d("insertVideo", "Download: contentUri " + fileUri);
                return dm.enqueue(request);
            } catch (Exception e) {
                Log.d("insertVideo", "Download: " + e.getMessage());
                // If queuing fails, the URL is handed to another app only when openOnFailure is
                // set.
                if (openOnFailure) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.setData(Uri.parse(url));
                        context.startActivity(i);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return 0;
    }

    /**
     * A null group falls back to Other. Group and Post share one channel name, and every other
     * group uses the default name.
     */
    public static NotificationChannel createNotificationChannel(Context context, NotificationGroup activity) {
        if (activity == null) {
            activity = NotificationGroup.Other;
        }
        int errorMessageId;
        switch (activity) {
            case Channel:
                errorMessageId = R.string.ns;
                break;
            case PV:
                errorMessageId = R.string.os;
                break;
            case Group:
            case Post:
                errorMessageId = R.string.ps;
                break;
            default:
                errorMessageId = R.string.invalid_mid;
                break;
        }
        NotificationChannel notificationChannel = new NotificationChannel(activity.toString(), context.getResources().getString(errorMessageId), NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setShowBadge(true);
        return notificationChannel;
    }

    public static long downloadMedia(Context context, String url, String messageId, Uri destUri, long size, boolean isVoiceMessage) {
        if (Public_Data.customDownloadManager) {
            return ChatTransfer.download(context, url, "", messageId, false, false, false, false, size, destUri, null, false, false, isVoiceMessage);
        }
        Public_Data.lastError = messageId;
        try {
            if (size > -1 && !AppUtils2.getAppUtils().hasFreeSpace(size)) {
                Toast.makeText(context, context.getString(R.string.y863), Toast.LENGTH_SHORT).show();
                return -1;
            }


            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(context.getString(R.string.image_download));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            Uri fileUri = null;
            File destFile;
            String file = "";
            // The file name is the message id plus the URL's extension. For example, id "55" with
            // "…/a.mp3" gives "55.mp3".
            file = messageId + "." + AppUtils2.getFileUtils().getFileExtension(url);

            if (AppUtils2.getFileUtils().canWriteDirectly()) {

                if (AppUtils2.getFileUtils().isAudio(url)) {
                    String destPath = Public_Data.getAudioFolder(isVoiceMessage);

                    AppUtils2.getFileUtils().makeDirs(destPath);
                    File file1 = new File(destPath + file);
                    String ext = AppUtils2.getFileUtils().getFileExtension(file1.getPath());
                    String filename = AppUtils2.getFileUtils().getFileNameWithoutExtension(file1.getPath());
                    int i = 0;
                    while (file1.exists()) {
                        i = i + 1;
                        file1 = new File(destPath + filename + "-" + i + "." + ext);
                    }
                    fileUri = Uri.fromFile(file1);
                    request.setDestinationUri(fileUri);
                } else if (AppUtils2.getFileUtils().isVideo(url)) {
                    String destPath = Public_Data.getVideoFolder(isVoiceMessage);

                    AppUtils2.getFileUtils().makeDirs(destPath);

                    File file1 = new File(destPath + file);
                    String ext = AppUtils2.getFileUtils().getFileExtension(file1.getPath());
                    String filename = AppUtils2.getFileUtils().getFileNameWithoutExtension(file1.getPath());
                    int i = 0;
                    while (file1.exists()) {
                        i = i + 1;
                        file1 = new File(destPath + filename + "-" + i + "." + ext);
                    }
                    fileUri = Uri.fromFile(file1);
                    request.setDestinationUri(fileUri);
                } else if (AppUtils2.getFileUtils().isImage(url)) {
                    String destPath = Public_Data.getImageFolder(isVoiceMessage);

                    AppUtils2.getFileUtils().makeDirs(destPath);

                    File file1 = new File(destPath + file);
                    String ext = AppUtils2.getFileUtils().getFileExtension(file1.getPath());
                    String filename = AppUtils2.getFileUtils().getFileNameWithoutExtension(file1.getPath());
                    int i = 0;
                    while (file1.exists()) {
                        i = i + 1;
                        file1 = new File(destPath + filename + "-" + i + "." + ext);
                    }
                    fileUri = Uri.fromFile(file1);
                    request.setDestinationUri(fileUri);
                }
            } else {
                if (AppUtils2.getFileUtils().isAudio(url)) {

                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC, Public_Data.appFolder + file);
                    destFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), Public_Data.appFolder + file);
                } else if (AppUtils2.getFileUtils().isVideo(url)) {
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DCIM, Public_Data.appFolder + "BaHamVideo/" + file);
                    destFile = AppUtils2.getFileUtils().getVideoFile(file);
                    fileUri = AppUtils2.getFileUtils().resolveUri(destFile.getPath(), true);
                } else {
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, Public_Data.appFolder + file);
                    destFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), Public_Data.appFolder + file);
                }
            }
            if (fileUri != null && destUri != null) {
                try {
                    ContentValues args = new ContentValues();
                    args.put("content_uri", fileUri.toString());
                    Application.getInstance().getContentResolver().update(destUri, args, "_id = ? ", new String[]{messageId});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            request.setVisibleInDownloadsUi(false);
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // get download service and enqueue file
            if (dm != null) {
                return dm.enqueue(request);
            }
        } catch (Exception e) {
            // On any failure, the URL is always handed to a viewer app, whatever the caller asked.
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setData(Uri.parse(url));
                context.startActivity(i);
            } catch (Exception ex) {
                // Failures to open a viewer are only logged.
                ex.printStackTrace();
            }


        }
        return 0;
    }

    public static ArrayList getUndeliveredIds(Context context) {

        Cursor c = null;
        ArrayList<Long> ids = new ArrayList<Long>();
        try {
            String[] projection = new String[]{"id"};
            c = context.getContentResolver().query(BahamContentProvider.storyUri, projection,
                    "deliver != ?",
                    new String[]{"1"}, null);
            if (c != null) {
                if (!c.isClosed() && c.getCount() > 0 && c.moveToFirst()) {
                    do {
                        ids.add(c.getLong(c.getColumnIndexOrThrow("id")));
                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (c != null) c.close();
        return ids;
    }

    public static void handleSettingsResponse(AppCompatActivity activity, String jsonStr, SettingsCallback actionCallback) {
        final JsonObject obj;
        try {
            obj = (JsonObject) new JsonParser().parse(jsonStr);
            int er = obj.get("error").getAsInt();
            Settings settings = null;
            try {
                Gson gson = new GsonBuilder().create();
                JsonObject rs = obj.get("return").getAsJsonObject();
                settings = gson.fromJson(rs, Settings.class);
                Logger.log(settings);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An error of -1 only shows the server message. Any other value goes on to login, even
            // if settings failed to parse and are null; checkBackupThenApply then does nothing.
            if (er == -1) {
                AppHelper.showJsonResultDialog(activity, jsonStr, null, null);
            } else {
                Settings finalSettings = settings;
                ProgressDialog progressDialog = LoadingDialog.create(activity);
                checkBackupThenApply(activity, finalSettings, actionCallback, progressDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ArrayList filterExistingIds(Context context, ArrayList<Long> ids) {

        try {
            String idsStr = "";
            // The ids are written straight into the clause rather than bound, e.g. [5, 9] becomes
            // "id IN (5,9)". That is why selectionArgs is empty. An empty list gives "id IN ()",
            // which fails in the query; the catch then returns null.
            for (int i = 0; i < ids.size(); i++) {
                if (i == 0) {
                    idsStr = ids.get(i).toString();
                } else {
                    idsStr = String.format(Locale.US, "%s,%d", idsStr, ids.get(i));
                }
            }
            String[] projection = new String[]{"id"};

            String selection = String.format("%s IN (%s)", "id", idsStr);
            String[] selectionArgs = new String[]{};
            Cursor cursor = context.getContentResolver().query(BahamContentProvider.storyUri, projection, selection, selectionArgs, null);
            ArrayList<Long> idsAvailable = new ArrayList<>();
            if (cursor != null) {
                try {
                    if (!cursor.isClosed() && cursor.getCount() > 0 && cursor.moveToFirst()) {
                        do {
                            idsAvailable.add(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                        } while (cursor.moveToNext());

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (cursor != null)
                cursor.close();
            return idsAvailable;

        } catch (Exception ignored) {

        }
        return null;
    }

    public static void ignoreError(Throwable throwable) {
    }

    public static BroadcastReceiver createDeleteReceiver(Activity activity, String deleteId) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {

                // A finishing activity ignores the broadcast. The receiver still has to be
                // unregistered by its owner.
                if (!activity.isFinishing()) {

                    try {
                        Bundle b = intent.getExtras();
                        if (b != null) {
                            String dId = b.getString("deleteMessage_id");
                            // The extra may list several ids, comma-separated; only a list holding
                            // exactly this id closes the screen.
                            if (dId != null && Arrays.asList(dId.split(",")).contains(deleteId)) {
                                mToast.ShowToast(activity, ToastType.Alert, R.string.dm10);
                                activity.finish();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    public static Settings buildLoginSettings(Context context) {
        Settings settings = new Settings();
        settings.setMName(UserSession.getUserName());
        settings.setPWD(UserSession.getUserToken());
        return settings;
    }

    public static boolean hasDigitAndLetter(String input) {
        boolean hasDigit = false;
        boolean hasAlphabetic = false;
        // Uses Unicode rules, so digits and letters from any script count, not only ASCII.
        for (char c : input.toCharArray()) {
            if (Character.isDigit(c)) {
                hasDigit = true;
            }
            if (Character.isLetter(c)) {
                hasAlphabetic = true;
            }
        }
        Logger.log(hasDigit && hasAlphabetic);
        return hasDigit && hasAlphabetic;
    }

    public static mShareData parseShareIntent(Context context, Intent intent) {
        String action = intent.getAction();
        String type = intent.getType();
        mShareData shareData = new mShareData();

        // Only single ACTION_SEND with a MIME type is handled. Anything else returns null.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (uri != null) {
                    shareData.setURL(AppUtils2.getFileUtils().getRealPath(uri));
                    shareData.setType(MediaTypes.Image);
                }
            } else if (type.startsWith("video/")) {
                Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (uri != null) {
                    // When no real path can be found, the content is copied into the cache.
                    // Otherwise content URIs are kept as they are, and file paths are turned into
                    // content URIs where possible.
                    if (isUriUnresolved(context, uri)) {
                        shareData.setURL(AppUtils2.getFileUtils().copyToCache(context, uri));
                    } else {
                        if (uri.toString().startsWith("content")) {
                            shareData.setURL(uri.toString());
                        } else {
                            String path = uri.toString();
                            Uri converted = AppUtils2.getFileUtils().resolveUri(path, true);
                            if (converted != null)
                                shareData.setURL(converted.toString());
                            else
                                shareData.setURL(uri.toString());
                        }

                    }
                    shareData.setType(MediaTypes.Video);
                }
            } else if (type.startsWith("audio/")) {
                Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (uri != null) {
                    if (isUriUnresolved(context, uri)) {
                        shareData.setURL(AppUtils2.getFileUtils().copyToCache(context, uri));
                    } else {
                        shareData.setURL(AppUtils2.getFileUtils().getRealPath(uri));
                    }
                    shareData.setType(MediaTypes.Sound);
                }
            } else {
                Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (uri != null) {
                    String path = AppUtils2.getFileUtils().getRealPath(uri);
                    // From Android Q, and for files in the app's own internal folder, a cached
                    // copy is shared instead of the original path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || (path != null && path.startsWith(Public_Data.getInternalFileFolder()))) {
                        path = AppUtils2.getFileUtils().copyToCache(context, uri);
                    }
                    shareData.setURL(path);
                    shareData.setType(MediaTypes.File);
                }
            }
            try {
                if (intent.getExtras().getString(Intent.EXTRA_TEXT) != null) {
                    shareData.setText(intent.getExtras().getString(Intent.EXTRA_TEXT));
                }
            } catch (Exception ignored) {

            }
            return shareData;
        }
        return null;
    }


    public static void showServerMessage(FragmentActivity activity, String jsonStr, View.OnClickListener okListener, View.OnClickListener cancelListener) {
        JsonObject obj = null;
        try {
            obj = (JsonObject) new JsonParser().parse(jsonStr);
            int er = obj.get("error").getAsInt();
            String str = obj.get("str").getAsString();
            String link = "";
            try {
                link = obj.get("link").getAsString();
            } catch (Exception ignored) {

            }
            AlertDialogFragment dialog = AlertDialogFragment.newInstance();
            // Same rules as showJsonResultDialog, but reads the raw JSON and returns nothing. A
            // missing "error" or "str" field shows no dialog.
            if (er == -1) {
                dialog.setTitle(activity.getString(R.string.server_error));
                if (cancelListener == null) {
                    String finalLink = link;
                    cancelListener = v -> {
                        if (finalLink.length() > 5)
                            activity.startActivity(new Intent(activity, LinkActivity.class).setData(Uri.parse(finalLink)));
                        dialog.dismiss();
                    };
                }
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.button_ok), cancelListener);

            } else {
                dialog.setTitle(activity.getString(R.string.dialog_feeds_title));
                if (okListener == null) {
                    String finalLink = link;
                    okListener = v -> {
                        if (finalLink.length() > 5)
                            activity.startActivity(new Intent(activity, LinkActivity.class).setData(Uri.parse(finalLink)));
                        dialog.dismiss();
                    };
                }
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.button_ok), okListener);

            }
            dialog.setMessage(str);
            dialog.setCancelable(false);
            dialog.show(activity.getSupportFragmentManager());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static Uri getFileUri(Context context, File videoFile) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // See above: FileProvider is used from N on.
            try {
                uri = FileProvider.getUriForFile(context, AppHelper.getFileProviderAuthority(context), videoFile);
            } catch (IllegalArgumentException e) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    throw new SecurityException(e);
                }
                uri = Uri.fromFile(videoFile);
            }
        } else {
            uri = Uri.fromFile(videoFile);
        }
        return uri;
    }

    public static String formatFileSize(long size) {
        // Zero and negative sizes return "0" with no unit. This also keeps log10 away from
        // non-positive input.
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // The unit index is floor(log1024(size)). For example, 1536 gives index 1, shown as "2 KB"
        // because KB uses no decimals, and 1572864 gives "1.5 MB". Sizes of 1024^5 or more would
        // index past "TB".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        if (units[digitGroups].equals("KB"))
            return new DecimalFormat("#,##0").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];

        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    public static Uri getProviderFileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        }
        // This authority must match the provider declared in the manifest.
        // getFileProviderAuthority builds the same value from the package name.
        return FileProvider.getUriForFile(context, "ir.melvono.baham.provider", file);
    }

    public static ArrayList filterContacts(List<Contact> in) {
        if (in.size() > 0) {
            ArrayList<Contact> filtered1 = new ArrayList<>();
            for (Contact c : in) {
                if (c.getUser_mobile() != null) {

                    String m = c.getUser_mobile().replace(" ", "");
                    // Only Iranian mobile numbers are kept, normalised to 11 digits starting with
                    // "09". For example, "+98 912 123 4567" becomes "09121234567". Every other
                    // format is dropped.
                    if (m.startsWith("+989")) {
                        m = m.replace("+989", "09");
                        if (m.length() == 11) {
                            filtered1.add(new Contact(c.getName(), m));
                        }
                    } else if (m.startsWith("09")) {
                        if (m.length() == 11) {
                            filtered1.add(new Contact(c.getName(), m));
                        }
                    }

                }
            }
            // Duplicate numbers keep the first position in the list but the last contact's name,
            // because put replaces the value without moving its key.
            Map<String, Contact> nlist = new LinkedHashMap<>();
            for (Contact c : filtered1) {
                nlist.put(c.getUser_mobile(), c);
            }
            filtered1.clear();
            filtered1.addAll(nlist.values());
            Logger.log("Edited Contacts : " + filtered1.size());
            return filtered1;
        }

        return new ArrayList<>();
    }

    public static kotlin.Pair<Integer, Integer> parseDimensionsFromName(String name) {
        try {
            // Expects names ending in "_<width>x<height>" plus a four-character extension. For
            // example, "p_640x480.jpg" gives (640, 480). Any other shape gives (0, 0).
            int width = Integer.parseInt(name.substring(name.lastIndexOf('_') + 1, name.lastIndexOf('x')));
            int height = Integer.parseInt(name.substring(name.lastIndexOf('x') + 1, name.length() - 4));
            return new kotlin.Pair<>(width, height);
        } catch (Exception e) {
            return new kotlin.Pair<>(0, 0);
        }
    }

    /**
     * The database is reset before the backup check, so every path, restore or not, starts from an
     * empty store. Null settings stop the flow after the reset, with no callback.
     */
    public static void checkBackupThenApply(FragmentActivity activity, Settings settings, SettingsCallback actionCallback, ProgressDialog progressDialog) {
        Database.Companion.getInstance().reset();
        if (settings != null) {
            if (settings.getBackup().isEmpty()) {
                saveLoginSettings(activity, settings, actionCallback, progressDialog);
            } else {
                BackupRunner backupRunner = new BackupRunner();
                backupRunner.startRestore(activity, settings.getBackup(), new BackupRunner.BackupListener() {
                    @Override
                    public void onComplete(boolean cancelled) {
                        if (cancelled) {
                            applySettings(activity, settings, actionCallback, progressDialog);
                        } else {
                            activity.runOnUiThread(() -> {
                                if (activity.isFinishing()) {
                                    return;
                                }
                                MessageDialog.newInstance().setMessage(activity.getString(R.string.dm26))
                                        .setPositiveButton(activity.getString(R.string.y5466), dialog -> {
                                            // Choosing retry runs the whole check again, including
                                            // the database reset.
                                            checkBackupThenApply(activity, settings, actionCallback, progressDialog);
                                        })
                                        .setNegativeButton(activity.getString(R.string.x27), dialog -> {
                                            applySettings(activity, settings, actionCallback, progressDialog);
                                        }).setCancelableFlag(false)
                                        .showDialog(activity.getSupportFragmentManager());
                            });
                        }
                    }

                    @Override
                    public void onSuccess() {
                        applySettings(activity, settings, actionCallback, progressDialog);
                    }
                });
            }
        }
    }

    public static int getStoredInt(String changed_id, Context context) {
        return (int) AppPreferences.getInstance().getInt(changed_id, 0);


    }

    public static void shareImageFromUrl(Context context, String url, String text) {
        // URLs of three characters or fewer share only the text.
        if (url != null && url.length() > 3) {
            com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().fetchDecodedImage(com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build(), context);
            dataSource.subscribe(new com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber() {
                @Override
                public void onFailureImpl(com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> source) {

                    if (source != null) {
                        source.close();
                    }
                }

                @Override
                public void onNewResultImpl(Bitmap loadedImage) {

                    Bitmap bitmap = null;
                    if (dataSource.isFinished() && loadedImage != null) {
                        // Create a copy in order the bitmap can be used out the onNewResultImpl() as it will do some cache staff.
                        Log.d("Bitmap", "has come");
                        // Copy first, then close the source, for the same reason as in the
                        // notification loader. If loading fails here, shareText is never called.
                        bitmap = Bitmap.createBitmap(loadedImage);
                        dataSource.close();
                    }

                    shareText(context, text, bitmap);

                }
            }, com.facebook.common.executors.CallerThreadExecutor.getInstance());

        } else {
            shareText(context, text, null);
        }
    }

    public static void blockUserLocally(FragmentActivity activity, String bid, boolean showAfter) {
        mToast.ShowToast(activity, android.R.drawable.ic_dialog_info, activity.getResources().getString(R.string.blockedv));
        // Same matching as updateBlockState: both +id and -id of a private chat get block_state 1.
        // A non-numeric bid throws before the toast's dialog logic runs, but after the toast is
        // shown.
        long chatId = Math.abs(Long.parseLong(bid));
        try {
            ContentValues args = new ContentValues();
            args.put("block_state", 1);
            Application.getInstance().getContentResolver().update(BahamContentProvider.chatListUri, args, "(id=? OR id=?) AND c_type=?",
                    new String[]{String.valueOf(chatId), String.valueOf(-chatId), String.valueOf(ConversationType.PV)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the status code is "0", a one-time notice is shown first. The activity finishes
        // only after OK, and only if showAfter is set.
        if (AppPreferences.getInstance().getStatusCode().equals("0")) {
            MessageDialog dialog = MessageDialog.newInstance();
            dialog.setTitle(activity.getString(R.string.x13));
            dialog.setMessage(activity.getString(R.string.confirmx30));
            dialog.setCancelable(false);
            dialog.setPositiveButton(activity.getString(R.string.button_ok), v -> {
                AppPreferences.getInstance().setStatusCode("1");
                v.dismiss();
                if (showAfter)
                    activity.finish();
            });
            dialog.showDialog(activity.getSupportFragmentManager());
        } else {
            if (showAfter)
                activity.finish();
        }
    }

    public static void shareText(Context context, String text, Bitmap bitmap) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        if (bitmap != null) {
            Uri bmpUri;
            // Inserting into MediaStore may return null, and then Uri.parse throws. The type is
            // always image/png, even for text only.
            String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, context.getString(R.string.app_name), text);
            bmpUri = Uri.parse(path);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
        }
        sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));

        sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
        sharingIntent.setType("image/png");
        context.startActivity(sharingIntent);
    }

    public static boolean isAppInForeground(Context context) {
        int appStack = 0;
        boolean isMainActivity = false;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // From Android L, getRunningTasks returns only this app's tasks. More than two
            // activities, or a task based on MainActivity, counts as foreground.
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(Integer.MAX_VALUE);

            if (taskInfo != null)
                for (ActivityManager.RunningTaskInfo p : taskInfo) {
                    appStack += p.numActivities;
                    if (!isMainActivity)
                        isMainActivity = p.baseActivity != null && p.baseActivity.getClassName().equals(MainActivity.class.getName());
                }
        } catch (SecurityException e) {
            // When the system refuses the task list, only whether MainActivity is running is used.
            return BaseActivity.isRunning(MainActivity.class);
        }
        // See the note on getRunningTasks.
        return appStack > 2 || isMainActivity;
    }

    public static void showCustomNotification(String title, String desc, Intent notificationIntent, Context context) {
        long when = System.currentTimeMillis();
        Notification myNotification = new androidx.core.app.NotificationCompat.Builder(context, NotificationGroup.Other.toString())
                .setContentTitle(title).setAutoCancel(true)
                .setColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorPrimary))
                .setContentText(desc)
                .setSmallIcon(R.drawable.notification)
                .setWhen(when).setLights(context.getResources().getColor(R.color.toast_normal_bg), 3000, 3000)
                .build();

        NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // A fixed id, so repeated calls replace one notification. FLAG_NO_CLEAR below keeps it
        // from being swiped away.
        int notificationId = 30;
        RemoteViews remoteView = new RemoteViews(context.getPackageName(),
                R.layout.custom_notification);
        remoteView.setImageViewResource(R.id.image, R.drawable.notification);
        remoteView.setTextViewText(R.id.title, title);
        remoteView.setTextViewText(R.id.text, desc);
        myNotification.contentView = remoteView;
        int pendingIntentFlag = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE;
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, pendingIntentFlag);

        myNotification.contentIntent = contentIntent;
        myNotification.flags |= Notification.FLAG_NO_CLEAR;

        myNotification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;

        // Channels exist only from Android O. Creating an existing channel again is allowed and
        // does not change the user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationGroup activity = NotificationGroup.Other;
            NotificationChannel notificationChannel = createNotificationChannel(context, activity);
            mNotifyManager.createNotificationChannel(notificationChannel);
        }

        mNotifyManager.notify(notificationId, myNotification);
    }

    public static boolean isChatMuted(Context context, String recipentID, ConversationType conversationType) {
        try {
            // Only a mute value of exactly "1" counts as muted. A missing row means not muted.
            Cursor cursor = context.getContentResolver().query(BahamContentProvider.chatListUri, new String[]{"mute"}, "id =? AND c_type =? ", new String[]{recipentID, conversationType.toString()}, null);
            String isMuteChat = null;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    isMuteChat = cursor.getString(cursor.getColumnIndexOrThrow("mute"));
                    Logger.log("setChatMute: isMuteChat 0: " + isMuteChat);
                }
                cursor.close();
                Logger.log("setChatMute: isMuteChat: 1 => " + (isMuteChat != null && isMuteChat.equals("1")));
                return (isMuteChat != null && isMuteChat.equals("1"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.log("setChatMute: e: " + ex.getMessage());
        }
        return false;
    }

    public static void logSeenError(Throwable throwable) {
        Logger.log("sendSeen", "Error");
    }

    public static void showDialog(FragmentActivity activity, String msgText, String posButtonTitle, String negButtonTitle, MessageDialog.OnButtonClickListener posButtonClickListener, MessageDialog.OnButtonClickListener negButtonClickListener) {
        MessageDialog msgErr = MessageDialog.newInstance();
        msgErr.setMessage(msgText);
        if (negButtonTitle != null) {
            msgErr.setNegativeButton(negButtonTitle, negButtonClickListener);
        }
        if (posButtonTitle != null) {
            msgErr.setPositiveButton(posButtonTitle, posButtonClickListener);
        }
        msgErr.showDialog(activity.getSupportFragmentManager());

    }

    public static boolean containsId(Context context, Long id) {
        ArrayList<Long> lastIds = new ArrayList<>();
        lastIds.add(id);
        // A null result, from a failed query, counts as "not present", the same as an empty list.
        ArrayList resList = filterExistingIds(context, lastIds);
        return resList != null && !resList.isEmpty();

    }

    public static void showNotificationObject(Context context, NotificationObject notificationObject) {
        Intent intent;
        // Without an explicit intent, the link is opened with ACTION_VIEW. A null link would make
        // Uri.parse throw.
        if (notificationObject.getIntent() == null) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(notificationObject.getLink()));
        } else {
            intent = notificationObject.getIntent();
        }


        // Others share request code 0 with FLAG_ONE_SHOT (an ad's is its MID), and the notification id 0 is
        // also shared, so each new notification replaces the previous one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, (int) intent.getLongExtra("MID", 0), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationGroup group = NotificationGroup.Other;
        androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(context, group.toString());
        builder.setSmallIcon(2131231386)
                .setContentTitle(notificationObject.getTitle())
                .setAutoCancel(true)
                .setColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorPrimary))
                .setContentText(notificationObject.getDesc())
                .setOnlyAlertOnce(true)
                .setOngoing(!notificationObject.isCancelable())
                .setSound(sound)
                .setContentIntent(contentIntent);
        NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification myNotification = builder.build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = createNotificationChannel(context, group);
            mNotifyManager.createNotificationChannel(notificationChannel);
        }
        // A picture string shorter than three characters means no picture, and the notification is
        // posted at once. Otherwise it is posted only after the image loads. A failed load posts
        // nothing.
        if (notificationObject.getPic().length() < 3) {
            mNotifyManager.notify(0, myNotification);
            if (notificationObject.isSaveHistory())
                AppPreferences.getInstance().setRegionCode(notificationObject.getID());
        } else {
            ImageRequest request = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(notificationObject.getPic())).build();
            final com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().fetchDecodedImage(request, context);
            dataSource.subscribe(new com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber() {
                @Override
                public void onFailureImpl(com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> source) {
                    if (source != null) {
                        source.close();
                    }
                }

                @Override
                public void onNewResultImpl(Bitmap loadedImage) {
                    // The bitmap is copied before the data source is closed, because closing it
                    // may release the original bitmap.
                    if (dataSource.isFinished() && loadedImage != null) {
                        // Create a copy in order the bitmap can be used out the onNewResultImpl() as it will do some cache staff.
                        Log.d("Bitmap", "has come");
                        Bitmap bitmap = Bitmap.createBitmap(loadedImage);
                        dataSource.close();
                        builder.setStyle(new androidx.core.app.NotificationCompat.BigPictureStyle().bigPicture(bitmap));
                        mNotifyManager.notify(0, builder.build());
                        if (notificationObject.isSaveHistory())
                            AppPreferences.getInstance().setRegionCode(notificationObject.getID());
                    }
                }
            }, com.facebook.common.executors.CallerThreadExecutor.getInstance());
        }
    }

    public static String getMacAddress(WifiManager wifi) {
        WifiInfo wifiInfo = wifi.getConnectionInfo();

        // This placeholder value is what the platform reports when the real MAC address is hidden.
        // Only then are the network interfaces read.
        if (wifiInfo.getMacAddress().equals("02:00:00:00:00:00")) {
            String ret = null;
            try {
                ret = getWlanMacAddress();
                // A null result from getWlanMacAddress means no wlan0 interface was found or
                // reading failed. An empty string means wlan0 exists with no hardware address, and
                // it is returned as is.
                if (ret != null) return ret;
                return getFallbackMacAddress(wifi);
            } catch (Exception ex) {
                Log.e("MobileAcces", "Erreur lecture propriete Adresse MAC ");
            }
            return "02:00:00:00:00:00";
        }
        return wifiInfo.getMacAddress();
    }

    public static String showJsonResultDialog(FragmentActivity activity, String jsonStr, MessageDialog.OnButtonClickListener okListener, MessageDialog.OnButtonClickListener cancelListener) {
        String mid = "0";
        if (jsonStr != null) {
            Logger.log(jsonStr);
            try {
                JsonDialog jsonDialog = GsonHolder.getGson().fromJson(jsonStr, JsonDialog.class);
                int er = jsonDialog.getError();
                String str = jsonDialog.getStr();
                String link = "";
                try {
                    link = jsonDialog.getLink();
                } catch (Exception ignored) {

                }
                // A missing return object throws here, before any dialog is built, so the result
                // stays "0" and nothing is shown.
                mid = jsonDialog.get_return().getMID();

                MessageDialog byu = MessageDialog.newInstance();
                // An error of -1 shows the server title and uses the cancel listener. Every other
                // value uses the ok listener. Either way there is one button, and the default
                // listener opens links longer than five characters.
                if (er == -1) {
                    byu.setTitle(activity.getResources().getString(R.string.server_error));
                    if (cancelListener == null) {
                        String finalLink = link;
                        cancelListener = (v) -> {
                            if (finalLink != null && finalLink.length() > 5)
                                activity.startActivity(new Intent(activity, LinkActivity.class).setData(Uri.parse(finalLink)));
                            v.dismiss();
                        };
                    }
                    byu.setPositiveButton(activity.getString(R.string.button_ok), cancelListener);

                } else {
                    byu.setTitle(activity.getResources().getString(R.string.dialog_feeds_title));
                    if (okListener == null) {
                        String finalLink = link;
                        okListener = (v) -> {
                            if (finalLink != null && finalLink.length() > 5)
                                activity.startActivity(new Intent(activity, LinkActivity.class).setData(Uri.parse(finalLink)));
                            v.dismiss();
                        };
                    }
                    byu.setPositiveButton(activity.getString(R.string.button_ok), okListener);
                }
                byu.setMessage(str);
                byu.setCancelable(false);
                byu.showDialog(activity.getSupportFragmentManager());


            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        return mid;
    }

    public static void restoreSettingsFromDb(Context context) {
        try {
            BadgeUtils badgeUtils;

            Cursor cursorChatList = context.getContentResolver().query(BahamContentProvider.chatListUri, null, null, null, null);

            Cursor cur_2 = context.getContentResolver().query(BahamContentProvider.appSettingUri, null, null, null, null);
            badgeUtils = new BadgeUtils(context);

            if (cur_2 != null && cur_2.getCount() > 0) {
                cur_2.moveToFirst();

                int splitChatsIndex = cur_2.getColumnIndex("split_chats");
                int dataSaverIndex = cur_2.getColumnIndex("data_saver");
                int backupPeriodIndex = cur_2.getColumnIndex("backup_period");
                int backupCellularIndex = cur_2.getColumnIndex("backup_using_cellular");
                int reportShakeIndex = cur_2.getColumnIndex("report_error_with_shake");
                try {
                    String settingsSplitChat = cur_2.getString(splitChatsIndex);
                    if (settingsSplitChat != null)
                        BadgeUtils.setSplitChats(context, Integer.parseInt(settingsSplitChat) == 1);
                    String settingsDataSaver = cur_2.getString(dataSaverIndex);
                    String backupPeriod = cur_2.getString(backupPeriodIndex);
                    String backupCellular = cur_2.getString(backupCellularIndex);
                    String reportShake = cur_2.getString(reportShakeIndex);

                    if (settingsDataSaver != null)
                        badgeUtils.setDataSaver(Integer.parseInt(settingsDataSaver) == 1);
                    if (backupPeriod != null)
                        AppPreferences.getInstance().setSyncFrequency(backupPeriod);
                    if (backupCellular != null)
                        AppPreferences.getInstance().setPlaylistUrl(backupCellular);
                    if (reportShake != null) {
                        boolean shakeEnabled = Integer.parseInt(reportShake) == 1;
                        // Debug mode forces shake reporting on whatever the stored value is.
                        badgeUtils.setReportErrorWithShake(Public_Data.debugMode || shakeEnabled);
                    }


                } catch (Exception e) {
                    Log.e("eee", "restoreSettingDB: " + e);
                }
            }
            if (cur_2 != null) {
                try {
                    cur_2.close();
                } catch (Exception e) {
                    // A failed close is rethrown only in strict mode. The outer catch still logs
                    // it.
                    if (DebugFlags.strictMode) {
                        throw e;
                    }
                }
            }
            if (cursorChatList != null && cursorChatList.getCount() > 0) {
                cursorChatList.moveToFirst();
                while (!cursorChatList.isAfterLast()) {
                    try {
                        NotificationEvent chatNotification1;
                        // Any mute value other than 0 turns notifications off for that chat. An
                        // unknown c_type throws and skips only that row.
                        int messageNotif = cursorChatList.getInt(cursorChatList.getColumnIndexOrThrow("mute"));
                        if (messageNotif == 0)
                            chatNotification1 = NotificationEvent.Normal;
                        else
                            chatNotification1 = NotificationEvent.Disable;
                        long id1 = cursorChatList.getLong(cursorChatList.getColumnIndexOrThrow("id"));
                        String title1 = cursorChatList.getString(cursorChatList.getColumnIndexOrThrow("name"));
                        String pType = cursorChatList.getString(cursorChatList.getColumnIndexOrThrow("c_type"));
                        ConversationType chatType = ConversationType.valueOf(pType);
                        switch (chatType) {
                            case PV:
                                BadgeUtils.notifyPvEvent(context, String.valueOf(id1), chatNotification1, title1);
                                break;
                            case Group:
                                BadgeUtils.notifyGroupEvent(context, String.valueOf(id1), chatNotification1, title1);
                                break;
                            case Channel:
                                BadgeUtils.notifyChannelEvent(context, String.valueOf(id1), chatNotification1, title1);
                                break;
                        }
                    } catch (Exception ignored) {
                    }
                    cursorChatList.moveToNext();
                }
            }
            if (cursorChatList != null) {
                try {
                    cursorChatList.close();
                } catch (Exception e) {
                    if (DebugFlags.strictMode) {
                        throw e;
                    }
                }
            }
        } catch (Throwable e) {
            Log.e("eee", "restoreSettingDB: error   " + e);

        }

    }

    public static JsonArray parseReturnArray(String jsonString, String key) {
        JsonArray array = null;
        try {
            JsonObject jsonobject = (JsonObject) new JsonParser().parse(jsonString);
            JsonObject rs = new JsonObject();
            try {
                rs = jsonobject.get("return").getAsJsonObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
            array = rs.get(key).getAsJsonArray();
        } catch (Exception ignored) {

        }
        return array;
    }

    public static void saveLoginSettings(FragmentActivity activity, Settings settings, SettingsCallback actionCallback, ProgressDialog progressDialog) {
        // All work runs on a new thread. UI work goes back through runOnUiThread. On any failure,
        // only the progress dialog is dismissed, and actionCallback is not called.
        Thread thread = new Thread(() -> {
            try {
                try {
                    MucRoomCache.INSTANCE.clearRooms();
                    activity.stopService(new Intent(activity, ApiServices.class));
                    ApiServices.Companion.getInstance().disconnect(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                AppHelper.deleteFcmToken();
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                firebaseAnalytics.setUserId(settings.getMID());
                BadgeUtils badgeUtils = new BadgeUtils(activity);
                // A non-numeric MID throws here and aborts the rest of the login save, so none of
                // the later preferences are written.
                AppPreferences.getInstance().setUserId(String.valueOf(Long.parseLong(settings.getMID())));
                // The session: signed in, with the reply's token, which every later request sends.
                AppPreferences.getInstance().setLoggedIn(true);
                AppPreferences.getInstance().setPassword(settings.getPWD());
                AppPreferences.getInstance().setDisplayName(settings.getMPic());
                // Names of two characters or fewer are not stored.
                if (settings.getMName().length() > 2) {
                    AppPreferences.getInstance().setUserName(settings.getMName());
                    AppPreferences.getInstance().setProfileName(settings.getMName());

                }
                AppPreferences.getInstance().setCoverUrl(settings.getMCover());
                AppPreferences.getInstance().setGolden(settings.getMGolden());
                AppPreferences.getInstance().setConfirmed(settings.getMConfirm() != null && settings.getMConfirm().equals("1") ? 1 : 0);
                SharedPreferences.Editor editor = badgeUtils.getPrefs().edit();
                AppPreferences.getInstance().setSubjectLine(settings.getMSPrivateLock());
                AppPreferences.getInstance().setPlaylistId(settings.getMSPicLock());
                CookieStore.INSTANCE.clearCookies();
                editor.putString("allowpmsg", settings.getMSPrivateLock());
                editor.putString("showgallery", settings.getMSPicLock());
                editor.putString("MyVisibility", settings.getMS_Visibility());
                editor.putBoolean("contact_visibility", settings.getContactAccess());
                editor.putString("channel_invite", settings.getChannel_invite());
                editor.putString("group_invite", settings.getGroup_invite());
                if (!settings.getMobile().isEmpty())
                    AppPreferences.getInstance().setPhoneNumber(settings.getMobile());
                if (!settings.getCountryCode().isEmpty())
                    AppPreferences.getInstance().setCountryCode(settings.getCountryCode().replace("+", ""));
                // commit after apply blocks until the values are on disk. This runs on the worker
                // thread, not the UI thread.
                editor.apply();
                editor.commit();
                updateMaxMessageId(activity);
                AppPreferences.getInstance().setCoinBalance(Integer.parseInt(settings.getMConis().trim()));
                WizardState status = WizardState.none;
                AppPreferences.getInstance().setWizardState(status);

                try {
                    for (int i = 0; i < settings.getStickers().size(); i++) {
                        // The stored key is the sticker id followed by special + 5. For example,
                        // id "12" with special 1 gives "126". It is then encrypted. If encryption
                        // fails, the plain key is stored.
                        String key = settings.getStickers().get(i).getID() + String.valueOf(settings.getStickers().get(i).getSpecial() + 5);
                        try {
                            key = AppUtils2.getEncryptionHelper().encryptWithKey(key.trim(), Public_Data.getApiKey(), Public_Data.getClientKey());
                        } catch (Exception ignored) {

                        }
                        ContentValues values = new ContentValues();
                        values.put("SID", settings.getStickers().get(i).getID());
                        values.put("SSpecial", key);
                        values.put("SCount", settings.getStickers().get(i).getCount());
                        values.put("SActive", settings.getStickers().get(i).getActive());
                        activity.getContentResolver().insert(BahamContentProvider.stickersUri, values);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (!TextUtils.isEmpty(settings.getMID())) {
                        UserProfile userProfile = UserProfile.newBuilder()
                                .apply(Attribute.name().withValueIfUndefined(settings.getMName()))
                                .apply(Attribute.customString("market").withValue("PlayStore"))
                                .build();
                        AppMetrica.setUserProfileID(settings.getMID());
                        AppMetrica.reportUserProfile(userProfile);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                activity.runOnUiThread(() -> {

                    // The callback runs before the progress dialog is dismissed, on the UI thread.
                    actionCallback.onSettings(settings);
                    if (progressDialog != null) {
                        if (!activity.isFinishing() && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });


            } catch (Throwable throwable) {
                throwable.printStackTrace();
                try {
                    activity.runOnUiThread(() -> {
                        if (progressDialog != null) {
                            if (!activity.isFinishing() && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });
                } catch (Throwable ignored) {

                }

            }
        });
        thread.start();
    }


    /**
     * Stores the device's last known location for later requests; does nothing without an
     * activity or without location permission.
     */
    @android.annotation.SuppressLint("MissingPermission")
    public static void requestLocation(Activity activity) {
        if (activity == null || !BadgeUtils.shouldRequestLocation(activity)) return;
        try {
            com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(activity)
                    .getLastLocation()
                    .addOnSuccessListener(location -> {
                        if (location != null) BadgeUtils.setLastLocation(activity, location);
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
