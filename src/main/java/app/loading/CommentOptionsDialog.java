/*
 * Shows a list of actions for one comment, or for the open message itself: reactions, copy, share,
 * delete, report, invite and related items. newInstance packs the comment, its ids, the cleaned
 * text and the reaction totals into the arguments. onCreateView reads them back, sets ownerMode by
 * comparing the host MessageActivity's messageId with the comment id, then builds
 * CommentOptionsAdapter and an optional reaction bar. onOptionClicked maps the tapped row's label
 * to an event code. It then opens another screen, copies or shares text, or starts a request
 * through ApiService or DeleteCommentUseCase. Each request's success lambda and error handler
 * class call back into this fragment, which dismisses progressDialog or loadingDialog and shows a
 * result dialog or toast; most of these handlers return early once the fragment is detached.
 */
package app.loading;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ir.melvono.baham.R;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.data.database.entity.comment.IdentityComment;
import ir.melvono.baham.enums.AreaType;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.model.Reaction;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.tools.LoadingDialog;
import ir.melvono.baham.tools.ReactionView;
import ir.melvono.baham.tools.ReactionGroupHolder;
import ir.melvono.baham.ui.comment.domin.model.CommentUi;
import ir.melvono.baham.ui.feed.message.MessageActivity;
import ir.melvono.baham.supervision.ReportMessageActivity;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.deeplink.MessageDialogs;
import app.callbacks.LikerClickListener;
import app.helpers.AnalyticsLogger;
import app.helpers.AppHelper;
import app.helpers.LayoutParamsFactory;
import app.api.ApiService;
import app.api.ErrorCallback;
import app.api.ResponseCallback;
import app.api.TextHolder;
import app.dialog.MessageDialog;
import app.fragments.VotersFragment;
import app.preferences.AppPreferences;
import reactions.ReactionPayload;
import comment.usecase.DeleteCommentUseCase;
import kotlin.Unit;

public class CommentOptionsDialog extends AppCompatDialogFragment {
    /**
     * Filled from the MOwnerID argument, which newInstance sets to the comment's owner id.
     */
    public long messageOwner = 0;
    /**
     * Filled from MessageOwnerID. The adapter compares it with the session user id to decide
     * whether to offer delete.
     */
    public long messageOwnerId = 0; // user id
    /**
     * newInstance narrows this to int, and the adapter compares it with the session's long user
     * id.
     */
    public int commentOwnerId;
    /**
     * Comment text with the username tag spans stripped out. The copy option puts it on the
     * clipboard, and the comment share path uses it as the share text.
     */
    public String commentText = "";
    /**
     * progressDialog is replaced by several flows (performDelete and the report in case 0).
     * loadingDialog is created in onCreateView and shared by deleteMessage, onDeleteResponse and
     * onLoadFailure.
     */
    public ProgressDialog progressDialog,loadingDialog;
    public int position;
    public boolean isReplyComment = false;
    public CommentOptionsAdapter adapter;
    /**
     * Int copy of the comment id. It is the id sent with the delete, check, report and share
     * actions, and it is compared with MessageActivity.messageId to set ownerMode.
     */
    public int commentId;
    public ListView optionsList;
    public LikerClickListener callback = null;
    public int ownerMode; // 0 when the dialog belongs to the open message itself, 1 otherwise
    public MessageDialog alertDialog, errorDialog;
    public CommentUi comment;
    public long postId;
    public MessageDialog confirmDialog;
    /**
     * Error value from the last deletePost response, where -1 means failure.
     * finishActivityIfNeeded reads it to decide whether to close the activity.
     */
    public int errorCode = -1;
    /**
     * Each callback is created once per fragment and pairs with one request. deletePost uses the
     * two report callbacks, checkPost uses deleteResponseCallback with loadErrorCallback, and the
     * comment use case uses deleteErrorHandler.
     */
    public ErrorCallback deleteErrorHandler = new CommentDeleteErrorHandler(CommentOptionsDialog.this);
    public ResponseCallback reportResponseCallback = result -> onReportResponse((TextHolder) result);
    public ErrorCallback reportErrorCallback = new CommentReportErrorHandler(CommentOptionsDialog.this);
    public ErrorCallback loadErrorCallback = new CommentRemoveErrorHandler(CommentOptionsDialog.this);
    public ResponseCallback deleteResponseCallback = result -> onDeleteResponse((TextHolder) result);

    /**
     * These static bridges let the separate error handler classes reach this fragment's handlers,
     * including the private ones.
     */
    public static void onHttpErrorStatic(CommentOptionsDialog dialog, Throwable throwable) {
        dialog.onHttpError(throwable);
    }

    public static void onReportFailureStatic(CommentOptionsDialog dialog, Throwable throwable) {
        dialog.onReportFailure(throwable);
    }

    public static void onDeleteFailureStatic(CommentOptionsDialog dialog, Throwable throwable) {
        dialog.showErrorOnUiThread(throwable);
    }

    public static void onLoadFailureStatic(CommentOptionsDialog dialog, Throwable throwable) {
        dialog.onLoadFailure(throwable);
    }

    /**
     * Dismisses the progress dialog and shows the generic request-error toast. It does nothing
     * once the fragment is detached.
     */
    private void showErrorToast() {

        if (!isAdded()) {
            return;
        }
        progressDialog.dismiss();
        mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.request_error));
    }

    /**
     * Moves onto the UI thread before touching dialogs or toasts, so the UI work runs on the main
     * thread whatever thread delivers the failure. It returns early when the fragment is detached
     * or has no activity.
     */
    private void showErrorOnUiThread(Throwable throwable) {
        if (!isAdded()) return;
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(() -> showErrorToast());
    }

    /**
     * OK-button action of the deletePost result dialog. It closes the host activity for any error
     * value other than -1, so after a failure the user stays on the screen.
     */
    private void finishActivityIfNeeded(MessageDialog dialog) {
        if (errorCode != -1) {
            getActivity().finish();
        }
    }

    /**
     * The response is JSON shaped like {"error": int, "str": text}, where -1 means failure. errorCode
     * is saved for finishActivityIfNeeded. progressDialog is dismissed before parsing. When
     * parsing fails, the raw text is logged and the request error toast is shown.
     */
    private void onReportResponse(TextHolder holder) {
        if (!isAdded()) return;
        progressDialog.dismiss();
        try {
            JsonParser parser = new JsonParser();
            // A body that is not a JSON object fails this cast. A missing error or str key makes
            // get() return null. Both cases end in the catch below.
            JsonObject object = (JsonObject) parser.parse(holder.getText());
            errorCode = object.get("error").getAsInt();
            String text = object.get("str").getAsString();
            errorDialog = MessageDialog.newInstance();

            if (errorCode != -1) errorDialog.setTitle(getResources().getString(R.string.er_is_done));
            else errorDialog.setTitle(getResources().getString(R.string.dialog_title_error));

            // The positive button uses a fixed label, and tapping it runs finishActivityIfNeeded
            // with this response's errorCode.
            errorDialog.setButton(DialogInterface.BUTTON_POSITIVE, "قبول", this::finishActivityIfNeeded);
            errorDialog.setMessage(text);
            errorDialog.showDialog(getActivity().getSupportFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
            AnalyticsLogger.logRequest(holder.getSubtitle(), false, holder.getText());
            showErrorToast();
        }

    }

    /**
     * Failure path for deletePost. It dismisses progressDialog and shows the request-error toast;
     * the throwable is not shown to the user.
     */
    private void onReportFailure(Throwable throwable) {
        if (!isAdded()) return;
        progressDialog.dismiss();
        mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.request_error));
    }

    /**
     * Failure path for the checkPost request started by deleteMessage. It dismisses loadingDialog,
     * because that request shows loadingDialog rather than progressDialog.
     */
    private void onLoadFailure(Throwable throwable) {
        if (!isAdded()) return;
        loadingDialog.dismiss();
        mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.request_error));
    }

    /**
     * Success action of the delete-my-message flow. Through the content provider it sets
     * MessageStatus to "0" on the local messages row whose _id equals commentId. It then closes
     * the result dialog and this options dialog.
     */
    private void markMessageAsRead(MessageDialog dialog) {
        ContentValues values = new ContentValues();
        values.put("MessageStatus", "0");
        Uri uri = BahamContentProvider.messagesUri;
        getActivity().getContentResolver().update(uri, values, "_id=?", new String[]{String.valueOf(commentId)});
        dialog.dismiss();
        getDialog().dismiss();
    }

    /**
     * Handles the checkPost response. The body has the same {error, str} shape as the report
     * response, plus a "return" object.
     */
    private void onDeleteResponse(TextHolder holder) {
        if (!isAdded()) return;
        loadingDialog.dismiss();
        try {
            MessageDialog dialog = MessageDialog.newInstance();
            JsonParser parser = new JsonParser();
            JsonObject object = (JsonObject) parser.parse(holder.getText());
            int error = object.get("error").getAsInt();
            String text = object.get("str").getAsString();
            JsonObject returnObject = new JsonObject();
            // If the return field is missing or not an object, the error is logged and the empty
            // JsonObject stays. The MID read below then throws into the outer catch, which logs
            // the request and shows no dialog.
            try {
                returnObject = object.get("return").getAsJsonObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The value is not kept; this read only requires that return carries an MID.
            returnObject.get("MID").getAsString();

            dialog.setMessage(text);
            // On error (-1) only the message is shown. On success, the OK button runs
            // markMessageAsRead.
            if (error == -1) {
                dialog.setTitle(getResources().getString(R.string.dialog_title_error));
                dialog.showDialog(getActivity().getSupportFragmentManager());
            } else {
                dialog.setTitle(getResources().getString(R.string.er_is_done));
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "قبول", this::markMessageAsRead);
                dialog.showDialog(getActivity().getSupportFragmentManager());
            }
        } catch (Exception e) {
            e.printStackTrace();
            AnalyticsLogger.logRequest(holder.getSubtitle(), false, holder.getText());
        }
    }


    /**
     * Builds the dialog and shows it in one call, so nothing is returned. The caller passes the
     * host activity, whose fragment manager is used.
     */
    public static void newInstance(FragmentActivity activity, CommentUi comment,
                                   Long postId, Long messageOwnerId, LikerClickListener callback) {
        String cmtTxt = "";
        if (comment.getText() != null) {
            // The lazy match removes each tagged username span, including a closing tag where any
            // single character other than a backslash follows '<'. It then trims both ends; spaces
            // inside the text are kept.
            cmtTxt = comment.getText().getText().replaceAll("<baham-userName>(.*?)<[^\\\\]baham-userName>", "").trim();
        }
        CommentOptionsDialog commentOptionsDialog = new CommentOptionsDialog();
        commentOptionsDialog.callback = callback;
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", comment);
        bundle.putString("ID", String.valueOf(comment.getCommentId()));
        // CommentID and CommentOwnerID are narrowed to int, while MOwnerID keeps the full long
        // owner id.
        bundle.putInt("CommentID", (int) comment.getCommentId());
        bundle.putString("CommentText", cmtTxt);
        bundle.putLong("postId", postId);
        bundle.putInt("CommentOwnerID", (int) comment.getOwnerId());
        bundle.putLong("MOwnerID", comment.getOwnerId());
        bundle.putLong("MessageOwnerID", messageOwnerId);
        bundle.putBoolean("showReactions", true);
        bundle.putString("messageId", postId.toString());
        // Sums the reaction counts into reactionUsers and keeps the reaction names in order; for
        // example, counts 3 and 5 give reactionUsers 8 and a two-name array. If the reaction data
        // is missing, the exception is logged and neither key is set. onCreateView then reads
        // reactionUsers as 0, so the adapter adds no reactions row.
        try {
            List<Reaction> reactions = comment.getReaction().getResults();
            int all = 0;
            String[] allReactions = new String[reactions.size()];
            for (int i = 0; i < reactions.size(); i++) {
                all += reactions.get(i).getCount();
                allReactions[i] = reactions.get(i).getReaction();
            }
            bundle.putInt("reactionUsers", all);
            bundle.putStringArray("reactions", allReactions);
        } catch (Exception e) {
            e.printStackTrace();
        }
        commentOptionsDialog.setArguments(bundle);
        // Shown under the same "CMF" tag as the MessageDialogs sheet opened in case 4.
        commentOptionsDialog.show(activity.getSupportFragmentManager(), "CMF");
    }

    /**
     * Positive action of the delete confirmation. In ownerMode 0 it deletes the whole post with
     * deletePost and reuses the report callbacks, so the result appears as the {error, str}
     * dialog. Otherwise it runs DeleteCommentUseCase for this comment, filtered by postId and the
     * comment's parent id, and onDeleteComplete closes the dialog.
     */
    public final void performDelete(MessageDialog dialog) {
        if (getActivity() != null && isAdded()) {
            alertDialog = MessageDialog.newInstance();
            alertDialog.setTitle(getActivity().getString(R.string.er_is_done));
            progressDialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.attention),
                    getResources().getString(R.string.please_wait), true);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            if (ownerMode == 0) {
                ApiService.INSTANCE.deletePost(String.valueOf(commentId))
                        .subscribe(getActivity(), reportResponseCallback, reportErrorCallback);
                // Right after subscribing, the system progress dialog is swapped for the app's
                // LoadingDialog. onReportResponse and onReportFailure then dismiss this
                // replacement.
                progressDialog.dismiss();
                progressDialog = LoadingDialog.create(getActivity());
                progressDialog.show();
            } else {
                final IdentityComment identityComment = new IdentityComment(null, postId, comment.getParentId());
                final DeleteCommentUseCase deleteCommentUseCase = new DeleteCommentUseCase();
                deleteCommentUseCase.asFlow(new DeleteCommentUseCase.DeleteCommentUseCaseRequest(comment,
                                identityComment.toFilterBuilder().build()))
                        .subscribe(CommentOptionsDialog.this, result -> onDeleteComplete((Unit) result), deleteErrorHandler);
            }
        }
    }

    /**
     * Completion callback for the report dialog in case 3. It closes the host activity while the
     * fragment is still attached, and any exception raised while doing so is swallowed.
     */
    public final void finishActivity(Object object) {
        try {
            if (getActivity() != null && this.isAdded()) {
                getActivity().finish();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Success path of reportComment, reached from case 0 when ownerMode is not 0. It closes the
     * loading dialog and this dialog, then lets AppHelper show a dialog built from the JSON text.
     */
    public final void onShareResponse(TextHolder holder) {
        if (!isAdded()) return;
        progressDialog.dismiss();
        this.dismiss();
        AppHelper.showJsonResultDialog(getActivity(), holder.getText(), null, null);
    }

    /**
     * Failure path for reportComment, reached via CommentDialogErrorHandler. It shows the app's
     * HTTP error toast and closes both dialogs.
     */
    public final void onHttpError(Throwable throwable) {
        if (!isAdded()) return;
        mToast.ShowHttpError(getActivity());
        progressDialog.dismiss();
        this.dismiss();
    }

    /**
     * Positive action of the case 6 confirmation. It subscribes to checkPost for commentId, then
     * shows loadingDialog, which onDeleteResponse or onLoadFailure later dismisses.
     */
    public final void deleteMessage(MessageDialog dialog) {
        ApiService.INSTANCE.checkPost(String.valueOf(commentId))
                .subscribe(getActivity(), deleteResponseCallback, loadErrorCallback);
        loadingDialog.show();
    }

    /**
     * Negative action of the case 6 confirmation; only this options dialog is closed.
     */
    public final void onDeleteCancelled(MessageDialog dialog) {
        this.dismiss();
    }

    /**
     * Finds the tapped option by comparing its row label with the same string resources the
     * adapter used. A label change in one place must therefore be matched in the other.
     */
    public final void onOptionClicked(AdapterView<?> parent, View view, int position, long id) {
        int eventCode = 0;
        String label = ((TextView) view.findViewById(R.id.txt_cmt_option_list)).getText().toString();
        // Uses contains() rather than equals() because the reactions row carries a count suffix.
        // This check runs first and ends the handler.
        if (label.contains(getString(R.string.reactions))) {
            showReactionsFragment();
            this.dismiss();
            return;
        }
        // A label that matches none of these leaves eventCode at 0; that is the path for the
        // report and delete-bad rows.
        if (label.equals(getString(R.string.cmt_op_share))) eventCode = 1;
        else if (label.equals(getString(R.string.cmt_op_delete))) eventCode = 2;
        else if (label.equals(getString(R.string.cmt_op_invite))) eventCode = 3;
        else if (label.equals(getString(R.string.submitInviteFriends))) eventCode = 4;
        else if (label.equals(getString(R.string.cmt_op_copy))) eventCode = 5;
        else if (label.equals(getString(2131951794))) eventCode = 6;

        switch (eventCode) {
            // In ownerMode 1 the comment is reported over the network only when AppPreferences
            // reports a cached time; otherwise the tap does nothing and the dialog stays open. In
            // ownerMode 0 the report screen opens for commentId.
            case 0:
                if (ownerMode != 0) {
                    if (AppPreferences.getInstance().isTimeCached()) {
                        progressDialog = LoadingDialog.create(getActivity());
                        progressDialog.show();
                        ApiService.INSTANCE.reportComment(String.valueOf(commentId))
                                .subscribe(CommentOptionsDialog.this, result -> onShareResponse((TextHolder) result),
                                        new CommentDialogErrorHandler(CommentOptionsDialog.this));
                    }
                    break;
                }
                startActivity(new Intent(getActivity(), ReportMessageActivity.class).putExtra("id", String.valueOf(commentId)));
                this.dismiss();
                break;
            case 1:
                // The open message is shared as a link built from commentId. A comment is shared
                // as the image from the pic argument, together with commentText.
                if (ownerMode == 0) {
                    try {
                        String link = "http://share.example" + "/post/a/" + commentId;
                        AppUtils2.getAppUtils().shareText(getActivity(), link);
                    } catch (Exception e) {
                        mToast.ShowToast(getActivity(), ToastType.Alert, R.string.er_is_done);
                        e.printStackTrace();
                    }
                } else {
                    AppHelper.shareImageFromUrl(getActivity(), getArguments().getString("pic"), commentText);
                }
                this.getDialog().dismiss();
                break;
            case 2:
                // A fresh confirmation is built on each tap. The negative button has an empty
                // action, and the positive button runs performDelete.
                confirmDialog = MessageDialog.newInstance();
                confirmDialog.setTitle(getResources().getString(R.string.dialog_title_delete));
                confirmDialog.setMessage(getResources().getString(R.string.dialog_msg_post_delete));
                confirmDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), dialog -> {
                });
                confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.yes), this::performDelete);
                confirmDialog.showDialog(getActivity().getSupportFragmentManager());
                break;
            case 3:
                // Opens the app's report dialog for this comment and its owner, passing
                // finishActivity as the completion callback.
                if (getActivity() != null) {
                    AppHelper.showReportDialogForFragment(getActivity(),
                            String.valueOf(commentId), String.valueOf(commentOwnerId), true,
                            this::finishActivity);
                }
                break;
            case 4:
                // Shown only when AppPreferences reports a cached time. The sheet receives the
                // comment owner's id as OwnerID.
                if (AppPreferences.getInstance().isTimeCached()) {
                    MessageDialogs dialogs = new MessageDialogs();
                    Bundle args = new Bundle();
                    args.putString("OwnerID", String.valueOf(commentOwnerId));
                    dialogs.setArguments(args);
                    dialogs.show(getActivity().getSupportFragmentManager(), "CMF");
                    this.dismiss();
                }
                break;
            case 5:
                // The tag-stripped text is copied, not the raw comment text.
                String copy_text = commentText;
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", copy_text);
                clipboard.setPrimaryClip(clip);
                mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_info, getString(R.string.cmt_op_copy_message));
                this.getDialog().dismiss();
                break;
            case 6:
                // Reuses the confirmDialog created in onCreateView, clearing its title and
                // replacing both buttons before showing it.
                confirmDialog.setTitle(null);
                confirmDialog.setMessage(getResources().getString(R.string.deleteMyMessage));

                confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.delete)
                        , this::deleteMessage);
                confirmDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(2131953760),
                        this::onDeleteCancelled);
                confirmDialog.showDialog(getActivity().getSupportFragmentManager());
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.CustomDialog);
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window title is removed before any content is set, since requestFeature must come
        // first.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.view_post_options, container, false);
        // Reads back the arguments written by newInstance. pos and isReplyComment are not written
        // there, so they read as 0 and false.
        commentId = getArguments().getInt("CommentID");
        commentText = getArguments().getString("CommentText");
        commentOwnerId = getArguments().getInt("CommentOwnerID"); // مالک دیدگاه ها
        messageOwner = getArguments().getLong("MOwnerID");
        comment = getArguments().getParcelable("data");
        postId = getArguments().getLong("postId");
        position = getArguments().getInt("pos");
        isReplyComment = getArguments().getBoolean("isReplyComment");
        boolean showReactions = getArguments().getBoolean("showReactions");
        int totalReactions = getArguments().getInt("reactionUsers", 0);
        // ownerMode is 0 only when the host is a MessageActivity whose messageId, narrowed to int,
        // equals commentId. Any other host makes the cast throw, which gives ownerMode 1.
        try {
            if ((int) ((MessageActivity) getActivity()).messageId == commentId)
                ownerMode = 0;
            else ownerMode = 1;
        } catch (Exception e) {
            ownerMode = 1;
        }
        // loadingDialog and confirmDialog exist from here on, and case 6 and deleteMessage rely on
        // that.
        loadingDialog = LoadingDialog.create(getActivity());
        confirmDialog = MessageDialog.newInstance();
        try {
            messageOwnerId = getArguments().getLong("MessageOwnerID"); // مالک پست
        } catch (Exception e) {
        }

        optionsList = (ListView) view.findViewById(R.id.options_list);
        // The adapter is built only after ownerMode and messageOwnerId are known, because both
        // decide which options appear.
        adapter = new CommentOptionsAdapter(getActivity(), commentOwnerId, messageOwnerId, ownerMode, commentText, totalReactions);
        optionsList.setAdapter(adapter);

        optionsList.setOnItemClickListener(this::onOptionClicked);
        if (showReactions) {
            LinearLayout layout_reactions = view.findViewById(R.id.layout_close);
            addReactionBar(layout_reactions);
            
        }
        if (getDialog() != null)
            this.getDialog().setCanceledOnTouchOutside(true);
        // A tap anywhere on layout_close, which also holds the reaction bar, dismisses the dialog.
        view.findViewById(R.id.layout_close).setOnClickListener(this::onCloseClicked);

        return view;
    }

    public final void onCloseClicked(View view) {
        this.dismiss();
    }

    /**
     * Success path of DeleteCommentUseCase. It dismisses the progress dialog made in performDelete
     * and closes this dialog, with no isAdded check.
     */
    public final void onDeleteComplete(Unit result) {
        Log.i("TAGGGGG", "done: ");
        progressDialog.dismiss();
        this.dismiss();
    }

    /**
     * Opens VotersFragment for this comment using the reaction names saved by newInstance. Nothing
     * is added if a fragment with its tag is already added. Missing reaction arguments make
     * Arrays.asList throw, and the error is only logged.
     */
    public void showReactionsFragment() {
        try {
            String[] reactions = getArguments().getStringArray("reactions");
            List<String> all_reactions = new ArrayList<>(Arrays.asList(reactions));
            VotersFragment votersFragment = VotersFragment.Companion.newInstance(AreaType.Comments,
                    getArguments().getString("messageId"),
                    String.valueOf(commentId),
                    all_reactions
                    , null);
            Fragment fb = getActivity().getSupportFragmentManager().findFragmentByTag(VotersFragment.Companion.getTAG());
            if (fb == null || !fb.isAdded()) {
                getActivity().getSupportFragmentManager().beginTransaction().add(com.google.android.material.R.id.container, votersFragment, VotersFragment.Companion.getTAG())
                        .addToBackStack(VotersFragment.Companion.getTAG())
                        .show(votersFragment).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addReactionBar(LinearLayout layoutReaction) {
        List<String> datas = ReactionGroupHolder.Companion.getReactionNames();
        // With no reaction names there is nothing to show, so no bar is added.
        if (datas == null || datas.isEmpty()) {
            return;
        }

        ReactionView reactionView = new ReactionView(getActivity(), 0);
        // Each side gets dp(4) of padding, and a fixed 24 is added to the start edge: the left
        // edge when layout is LTR, the right edge when RTL.
        int left_padding = AppUtils2.getInstance().dp(4);
        if (!AppUtils2.getInstance().isRtl()) left_padding += 24;
        int right_padding = AppUtils2.getInstance().dp(4);
        if (AppUtils2.getInstance().isRtl()) right_padding += 24;
        reactionView.setPadding((int) left_padding, AppUtils2.getInstance().dp(4), (int) right_padding,
                AppUtils2.getInstance().dp(22));
        reactionView.setDelegate(new ReactionView.Delegate() {
            @Override
            public void onReactionClicked(View messageCell, ReactionPayload response, boolean isReactionSelected) {
                // Any reaction tap first closes the options dialog. It then passes the listener a
                // list of [payload, commentId, commentOwnerId] and notifies observers of the
                // messages URI.
                CommentOptionsDialog.this.dismiss();

                try {
                    if (CommentOptionsDialog.this.callback != null) {
                        List<Object> newTemp = new ArrayList<>();
                        newTemp.add(response);
                        newTemp.add(CommentOptionsDialog.this.commentId);
                        newTemp.add(CommentOptionsDialog.this.commentOwnerId);
                        CommentOptionsDialog.this.callback.onResult(newTemp);
                    }
                    getActivity().getContentResolver().notifyChange(BahamContentProvider.messagesUri, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Index 0 places the bar first in the layout.
        layoutReaction.addView(reactionView, 0, LayoutParamsFactory.createLinear(LinearLayout.LayoutParams.WRAP_CONTENT, 74, Gravity.RIGHT, 0,
                50, 0, 5));
        // Reaction names are handed to the view only after it has been added to the layout.
        reactionView.setMessage(datas);
    }
}
