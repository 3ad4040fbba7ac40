/*
 * Shows an options menu for either a post or one of its comments on the message screen, built from
 * the fragment's arguments bundle. onCreateView reads the IDs and picks post or comment mode by
 * comparing the comment ID with the host MessageActivity's messageId. A tapped row is matched to
 * an action by its visible title. Share and copy run locally. Report, delete, edit, check and
 * support send requests through MainNetwork after a confirmation dialog. The listener fields
 * handle the Volley replies: they close the progress dialog the request opened, show the server's
 * "str" text, and on success change rows through BahamContentProvider or finish the host activity.
 */
package ir.melvono.baham;

import app.helpers.AppHelper;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ir.melvono.baham.adapters.CommentMenuAdapter;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.ui.feed.message.MessageActivity;
import ir.melvono.baham.dialogs.LoginOrRegister;
import ir.melvono.baham.fragments.BlockReasonDialog;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.network.WebService_Manager;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.share.Public_Function;
import app.preferences.SecureSharedData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Must be hosted by MessageActivity, because onCreateView casts the activity to read its
 * messageId. It expects the arguments CommentID, CommentText, CommentOwnerID and MOwnerID, and may
 * also receive MessageOwnerID and a byte-array "image".
 */
public class CommentMenuActivity extends DialogFragment {
    /**
     * actionDialog is created in onCreateView so the "checked" action can reuse it. The delete and
     * edit flows replace it with a fresh dialog before showing it.
     */
    AlertDialog infoDialog, actionDialog;
    /**
     * loadingDialog is created once in onCreateView. It is shown by the report-message, edit,
     * check and support requests, and closed by their listeners or by reportErrorListener.
     */
    ProgressDialog loadingDialog;
    ListView menuListView;
    CommentMenuAdapter menuAdapter;
    AlertDialog resultDialog;
    /**
     * progressDialog is created again for each delete or comment report, and closed by the
     * listeners of those requests.
     */
    ProgressDialog progressDialog;
    /**
     * menuMode is 0 for the post menu and 1 for the comment menu, and is set in onCreateView. In
     * post mode commentId holds the post's ID. Every request, delete and update below uses
     * commentId as its key.
     */
    int menuMode, commentId, commentOwnerId;
    String commentText = "";
    /**
     * messageOwnerId stays 0 unless the arguments carry MessageOwnerID. It is passed to the
     * adapter to decide which rows appear.
     */
    long mOwnerId = 0, messageOwnerId = 0;
    //PostMenu="0" CommentMenu="1"


    Response.ErrorListener commentErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Acts only while the fragment is attached, since showHttpError needs getActivity()
            // and getResources(). The work is posted to the UI thread because it touches dialogs.
            if (isAdded()) {
                getActivity().runOnUiThread(this::showHttpError);
            }
        }

        // Closes the progress dialog opened by confirmDelete before showing the generic HTTP error
        // toast.
        private void showHttpError() {
            progressDialog.dismiss();
            mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.http_error));

        }
    };
    /**
     * Receives the Delete_Comment reply issued by deleteItem in comment mode.
     */
    Response.Listener<String> commentResponseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(final String response) {
            handleResponse(response);
        }

        public void handleResponse(final String response) {

            // The isAdded check and the try block mean a reply arriving after the menu is detached
            // is dropped silently.
            if (isAdded()) {
                try {
                    getActivity().runOnUiThread(() -> showResultDialog(response));

                } catch (final Exception e) {
                    //ignore
                }
            }
        }

        // Hands the raw reply to ShowJsonDialog, with deleteCommentLocal and dismissDialog as its
        // two button handlers. isAdded is checked again because the posted work may run after
        // detachment.
        private void showResultDialog(String response) {
            progressDialog.dismiss();

            if (isAdded())
                Public_Function.ShowJsonDialog(getActivity(), response, this::deleteCommentLocal, this::dismissDialog);
        }

        // Removes the local row whose commentid column equals commentId, so the comment list can
        // drop it without refetching, then closes the menu. Any failure is swallowed and leaves
        // the menu open.
        private void deleteCommentLocal(DialogInterface di, int i) {
            if (isAdded()) {
                try {
                    getActivity().getContentResolver().delete(BahamContentProvider.commentsUri, "commentid=?", new String[]{String.valueOf(commentId)});
                    dismiss();
                } catch (final Exception e) {
                    // ignore
                }
            }
        }

        // Closes the menu without touching the local database.
        private void dismissDialog(DialogInterface dialog, int which) {
            dismiss();
        }
    };
    /**
     * resultCode is the last "error" value parsed from a delete or edit reply, where -1 means
     * failure. It starts at -1 so finishAfterDelete deletes nothing until a successful reply
     * arrives.
     */
    int resultCode = -1;
    /**
     * Receives the Delete_Post reply issued by deleteItem in post mode.
     */
    Response.Listener<String> postDeleteListener = new Response.Listener<String>() {
        @Override
        public void onResponse(final String response) {
            handleDeleteResponse(response);
        }

        // Stores "error" in resultCode for finishAfterDelete and shows "str" as the message. For
        // example, {"error":0,"str":"..."} gives a Success title whose button removes the post
        // locally. A reply that fails to parse shows no dialog, but the progress dialog has
        // already been closed.
        public void handleDeleteResponse(String response) {
            if (isAdded()) {
                progressDialog.dismiss();
                String msg;

                try {
                    JsonParser jsonParser = new JsonParser();
                    JsonObject jo = (JsonObject) jsonParser.parse(response);
                    resultCode = jo.get("error").getAsInt();
                    msg = jo.get("str").getAsString();
                    resultDialog = new AlertDialog.Builder(getActivity()).create();
                    if (resultCode == -1)
                        resultDialog.setTitle(getResources().getString(R.string.Error));
                    else
                        resultDialog.setTitle(getResources().getString(R.string.Success));
                    resultDialog.setButton(DialogInterface.BUTTON_POSITIVE, "قبول", this::finishAfterDelete);
                    resultDialog.setMessage(msg);
                    resultDialog.show();
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Pressing the button after an error reply does nothing. The dialog closes and the menu
        // stays.
        private void finishAfterDelete(DialogInterface dialog, int which) {
            if (resultCode != -1) {
                // The delete goes through feedUri (the posts table) keyed on _id, unlike the comment
                // delete, which uses commentid; then Messages observers are notified so lists
                // refresh.
                getActivity().getContentResolver().delete(BahamContentProvider.feedUri, "_id=?", new String[]{String.valueOf(commentId)});
                getActivity().getContentResolver().notifyChange(BahamContentProvider.messagesUri, null);
                // Finishes the host activity because the post it displays has been removed.
                getActivity().finish();
            }
        }
    };
    /**
     * Handles network failure of Delete_Post by closing progressDialog and showing the HTTP error
     * toast.
     */
    Response.ErrorListener postDeleteErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (isAdded()) {
                progressDialog.dismiss();
                mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.http_error));
            }
        }
    };
    /**
     * Receives the Report_Bad_Messages reply, which is sent only for posts after the user
     * confirms.
     */
    Response.Listener<String> reportListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            showResponseDialog(response);
        }

        // The "return" object is optional when parsed, but MID is read from it afterwards; if
        // "return" is missing, details stays empty and MessageID is left null.
        public void showResponseDialog(String response) {
            if (isAdded()) {
                try {
                    // The dialog is built before parsing. If parsing throws, nothing is shown.
                    AlertDialog d = new AlertDialog.Builder(getActivity()).create();
                    JsonParser jsonParser = new JsonParser();
                    JsonObject jo = (JsonObject) jsonParser.parse(response);
                    int ErrorCode = jo.get("error").getAsInt();
                    String Messages = jo.get("str").getAsString();
                    JsonObject details = new JsonObject();
                    try {
                        details = jo.get("return").getAsJsonObject();
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                    String MessageID = details.has("MID") ? details.get("MID").getAsString() : null;

                    d.setMessage(Messages);
                    // An error reply shows the dialog with no added button. A success reply adds a
                    // button that also closes this menu. loadingDialog is closed on both branches.
                    if (ErrorCode == -1) {
                        loadingDialog.dismiss();
                        d.setTitle(getResources().getString(R.string.Error));
                        d.show();
                    } else {
                        loadingDialog.dismiss();
                        d.setTitle(getResources().getString(R.string.Success));
                        d.setButton(DialogInterface.BUTTON_POSITIVE, "قبول", this::dismissResultDialog);
                        d.show();
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Closes the result dialog and then the menu fragment's own dialog.
        private void dismissResultDialog(DialogInterface dialog, int which) {
            dialog.dismiss();
            getDialog().dismiss();
        }
    };
    /**
     * Shared error handler for the report-message, edit, check and support requests. All of them
     * show loadingDialog, so it closes that dialog before toasting.
     */
    Response.ErrorListener reportErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (isAdded()) {
                loadingDialog.dismiss();
                mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.http_error));
            }
        }
    };
    /**
     * Receives the CheckPost reply sent when the user confirms a post is not a problem.
     */
    Response.Listener<String> checkPostListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            handleCheckPostResponse(response);
        }

        public void handleCheckPostResponse(String response) {
            if (isAdded()) {
                try {
                    AlertDialog d = new AlertDialog.Builder(getActivity()).create();
                    JsonParser jsonParser = new JsonParser();
                    JsonObject jo = (JsonObject) jsonParser.parse(response);
                    int ErrorCode = jo.get("error").getAsInt();
                    String Messages = jo.get("str").getAsString();
                    JsonObject details = new JsonObject();
                    try {
                        details = jo.get("return").getAsJsonObject();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Same as the report flow: without a "return" object MessageID is left null.
                    String MessageID = details.has("MID") ? details.get("MID").getAsString() : null;

                    d.setMessage(Messages);
                    if (ErrorCode == -1) {
                        loadingDialog.dismiss();
                        d.setTitle(getResources().getString(R.string.Error));
                        d.show();
                    } else {
                        loadingDialog.dismiss();
                        d.setTitle(getResources().getString(R.string.Success));
                        d.setButton(DialogInterface.BUTTON_POSITIVE, "قبول", this::resetMessageStatusAndDismiss);
                        d.show();
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // On success, writes MessageStatus "0" to the messages row whose _id equals commentId,
        // then closes the result dialog and the menu.
        private void resetMessageStatusAndDismiss(DialogInterface dialog, int which) {
            ContentValues v = new ContentValues();
            v.put("MessageStatus", "0");
            getActivity().getContentResolver().update(BahamContentProvider.messagesUri, v, "_id=?", new String[]{String.valueOf(commentId)});
            dialog.dismiss();
            getDialog().dismiss();
        }
    };
    /**
     * Receives the Edit_Message reply sent by editMessage.
     */
    Response.Listener<String> editListener = new Response.Listener<String>() {
        @Override
        public void onResponse(final String response) {
            handleEditResponse(response);
        }

        // Writes the shared resultCode just as the delete listener does. The button below does not
        // read it.
        public void handleEditResponse(String response) {
            if (isAdded()) {
                try {
                    JsonParser jsonParser = new JsonParser();
                    JsonObject jo = (JsonObject) jsonParser.parse(response);
                    resultCode = jo.get("error").getAsInt();
                    String msg = jo.get("str").getAsString();
                    loadingDialog.dismiss();
                    resultDialog = new AlertDialog.Builder(getActivity()).create();
                    if (resultCode == -1)
                        resultDialog.setTitle(getResources().getString(R.string.Error));
                    else
                        resultDialog.setTitle(getResources().getString(R.string.Success));
                    resultDialog.setButton(DialogInterface.BUTTON_POSITIVE, "قبول", this::resetMessageStatusAndFinish);
                    resultDialog.setMessage(msg);
                    resultDialog.show();
                } catch (final Exception e) {
                    //ignore
                }
            }
        }

        // Runs for both error and success titles. It resets MessageStatus to "0" for the row keyed
        // by commentId and finishes the host activity.
        private void resetMessageStatusAndFinish(DialogInterface dialog, int which) {
            ContentValues v = new ContentValues();
            v.put("MessageStatus", "0");
            getActivity().getContentResolver().update(BahamContentProvider.messagesUri, v, "_id=?", new String[]{String.valueOf(commentId)});
            getActivity().finish();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //set no title fragment
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Argument reads default to 0 or null when a key is absent. getInt and getLong do not
        // throw for missing keys.
        View view = inflater.inflate(R.layout.activity_comment_menu, container, false);
        commentId = getArguments().getInt("CommentID");
        commentText = getArguments().getString("CommentText");
        commentOwnerId = getArguments().getInt("CommentOwnerID");
        mOwnerId = getArguments().getLong("MOwnerID");
        // Selects post mode when the host's messageId, narrowed to int, equals the passed ID. For
        // example, a messageId of 42 with CommentID 42 gives mode 0 and the PostOptions title.
        // CommentID 57 gives mode 1 and CommentOptions.
        if ((int) ((MessageActivity) (android.app.Activity) getActivity()).messageId == commentId)
            menuMode = 0;
        else
            menuMode = 1;

        // Created once here so every later flow can show and close the same loading dialog.
        loadingDialog = Public_Function.DefinePD(getActivity());
        actionDialog = new AlertDialog.Builder(getActivity()).create();
        //set title text


        TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        txtTitle.setVisibility(View.VISIBLE);
        if (menuMode == 0)
            txtTitle.setText(getString(R.string.PostOptions));
        else
            txtTitle.setText(getString(R.string.CommentOptions));

        try {
            // Left at 0 when the caller sends no MessageOwnerID.
            messageOwnerId = getArguments().getLong("MessageOwnerID");
        } catch (Exception e) {
        }

        menuListView = (ListView) view.findViewById(R.id.CommentMenu_ListView);


        // The adapter decides which rows exist from the owner IDs and the mode. The click handler
        // below relies only on each row's title text.
        menuAdapter = new CommentMenuAdapter(getActivity(), commentOwnerId, messageOwnerId, menuMode);
        menuListView.setAdapter(menuAdapter);

        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @TargetApi(11)
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Local action codes. The switch relies on them being compile-time constants.
                final int MODE_REPORT = 0;
                final int MODE_SHARE = 1;
                final int MODE_DELETE = 2;
                final int MODE_EDIT = 3;
                final int MODE_BLOCK = 4;
                final int MODE_COPY = 5;
                final int MODE_CHECKED = 6;
                int mode = MODE_REPORT;
                // Reads the title from the clicked row's txt_menu_title view, not from the adapter
                // data, so titles must match the string resources exactly.
                TextView txtTitle = (TextView) view.findViewById(R.id.txt_menu_title);
                String item_string = txtTitle.getText().toString();
                // These compare the text content with equals; when nothing matches, mode stays
                // MODE_REPORT.
                if (item_string.equals(getString(R.string.report_message)))
                    mode = MODE_REPORT;
                else if (item_string.equals(getString(R.string.Share_Comment)))
                    mode = MODE_SHARE;
                else if (item_string.equals(getString(R.string.Delete_Comment)))
                    mode = MODE_DELETE;
                else if (item_string.equals(getString(R.string.Edit_Comment)))
                    mode = MODE_EDIT;
                else if (item_string.equals(getString(R.string.Block_Score)))
                    mode = MODE_BLOCK;
                else if (item_string.equals(getString(R.string.Copy_Message)))
                    mode = MODE_COPY;
                else if (item_string.equals(getString(R.string.Checked)))
                    mode = MODE_CHECKED;

                byte[] photopick;
                Bitmap b = null;
                switch (mode) {
                    case MODE_SHARE:
                        // The image argument is optional. When it is absent, shareText receives a
                        // null bitmap and shares only the text.
                        photopick = getArguments().getByteArray("image");
                        if (photopick != null)
                            b = BitmapFactory.decodeByteArray(photopick, 0, photopick.length);
                        AppHelper.shareText(getActivity(), commentText, b);
                        getDialog().dismiss();
                        break;
                    case MODE_REPORT:
                        // Post reports go through a confirmation dialog first. Comment reports are
                        // sent at once on a background thread.
                        if (menuMode == 0) {
                            // The login flag is stored as a numeric string, defaulting to "0".
                            // Only "1" counts as logged in; otherwise the LoginOrRegister dialog
                            // is shown.
                            if (Integer.valueOf(SecureSharedData.getData(getActivity(), "login", "0")) == 1) {
                                AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                                alert.setTitle(getResources().getString(R.string.report_message));
                                alert.setMessage(getString(R.string.AreYouShoreReportThisMsg));
                                alert.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.send), this::reportBadMessage);
                                alert.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.Cancel2), this::dismissDialog);
                                alert.show();
                            } else {
                                new LoginOrRegister().show(((androidx.fragment.app.FragmentActivity) getContext()).getSupportFragmentManager(), "LoginOrRegister");
                            }
                        } else {
                            if (Integer.valueOf(SecureSharedData.getData(getActivity(), "login", "0")) == 1) {
                                final AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                                alert.setTitle(getString(R.string.Error));
                                progressDialog = Public_Function.DefinePD(getActivity());
                                progressDialog.show();
                                // Report_Bad_Comment runs on a plain thread, and the result is
                                // posted back through runOnUiThread.
                                new Thread(() -> reportBadComment(alert)).start();
                            } else {
                                new LoginOrRegister().show(((androidx.fragment.app.FragmentActivity) getContext()).getSupportFragmentManager(), "LoginOrRegister");
                            }
                        }
                        break;
                    case MODE_DELETE:
                        // A fresh dialog replaces actionDialog, so buttons from an earlier flow do
                        // not carry over.
                        actionDialog = new AlertDialog.Builder(getActivity()).create();
                        actionDialog.setTitle(getResources().getString(R.string.Delete));
                        actionDialog.setMessage(getResources().getString(R.string.SingleDeleteConfirm));
                        actionDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.No), this::cancelDelete);
                        actionDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.OK), this::confirmDelete);
                        actionDialog.show();

                        break;
                    case MODE_EDIT:
                        // The resource array is copied into an ArrayList because the list from
                        // Arrays.asList is fixed-size and remove would throw. When removal through
                        // support is not allowed, index 4 is dropped. For example, five options
                        // become four, so position 4 can only be chosen when the flag is set.
                        List<String> edit_options = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.EditPost_Options)));
                        if (!Public_Data.CanRemovePostFromSupport)
                            edit_options.remove(4);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getString(R.string.Please_Select));
                        builder.setItems(edit_options.toArray(new CharSequence[edit_options.size()]), this::onEditOptionSelected);

                        AlertDialog dialog = builder.create();
                        dialog.show();
                        break;
                    case MODE_BLOCK:
                        if (Integer.valueOf(SecureSharedData.getData(getActivity(), "login", "0")) == 1) {
                            // BlockReasonDialog receives the comment owner's ID as a string, and
                            // the menu closes once it is shown.
                            BlockReasonDialog cmf = new BlockReasonDialog();
                            Bundle b2 = new Bundle();
                            b2.putString("OwnerID", String.valueOf(commentOwnerId));
                            cmf.setArguments(b2);
                            cmf.show(getActivity().getSupportFragmentManager(), "CMF");
                            dismiss();
                        } else {
                            new LoginOrRegister().show(((androidx.fragment.app.FragmentActivity) getContext()).getSupportFragmentManager(), "LoginOrRegister");
                        }

                        break;
                    case MODE_COPY:
                        String copy = commentText;
                        // Below API 11 the older android.text.ClipboardManager is used. From API
                        // 11 on, the text is set as a ClipData with the label "label".
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                            ClipboardManager

                                    clipboard = (ClipboardManager) getActivity().getSystemService(
                                    getActivity().CLIPBOARD_SERVICE);
                            clipboard.setText(copy);
                        } else {
                            android.content.ClipboardManager clipboard =
                                    (android.content.ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                            android.content.ClipData clip =
                                    android.content.ClipData.newPlainText("label", copy);
                            clipboard.setPrimaryClip(clip);
                        }
                        mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_info, getString(R.string.Copyed));
                        getDialog().dismiss();
                        break;
                    case MODE_CHECKED:
                        // Reuses the existing actionDialog. Clearing the title and resetting both
                        // buttons drops whatever an earlier flow left on it.
                        actionDialog.setTitle(null);
                        actionDialog.setMessage(getResources().getString(R.string.AreYouShoreItsNotProblem));
                        actionDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes), this::checkPost);
                        actionDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no), this::closeMenu);
                        actionDialog.show();
                        break;
                }
            }

            // The progress dialog can be cancelled with Back but not by an outside touch. The
            // request itself is started from a new thread.
            private void confirmDelete(DialogInterface dialog, int which) {
                infoDialog = new AlertDialog.Builder(getActivity()).create();
                infoDialog.setTitle(getString(R.string.Error));
                // infoDialog is prepared here but not shown by this fragment.
                progressDialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.SendingMessageTitle), getResources().getString(R.string.SendingMessage), true);
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
                new Thread(this::deleteItem).start();

            }

            // Runs on the worker thread. Post mode calls Delete_Post with postDeleteListener;
            // comment mode calls Delete_Comment with the owner ID and the literal "ok".
            private void deleteItem() {
                if (menuMode == 0) {
                    // Swaps the titled progress dialog for the standard DefinePD one on the UI
                    // thread. postDeleteListener later closes whichever one progressDialog then
                    // refers to.
                    getActivity().runOnUiThread(this::showProgress);
                    MainNetwork.Delete_Post(getActivity(), postDeleteListener, postDeleteErrorListener, String.valueOf(commentId));
                } else
                    MainNetwork.Delete_Comment(getActivity(), commentResponseListener, commentErrorListener, String.valueOf(commentId), String.valueOf(commentOwnerId), "ok");
            }

            private void showProgress() {
                progressDialog.dismiss();
                progressDialog = Public_Function.DefinePD(getActivity());
                progressDialog.show();
            }

            // Position 4 is the support-removal option, which exists only when it was not removed
            // above. Any other position is sent as the edit option index.
            private void onEditOptionSelected(DialogInterface dialog, int position) {

                if (position == 4) {
                    actionDialog = new AlertDialog.Builder(getActivity()).create();
                    actionDialog.setTitle(getResources().getString(R.string.Warning));
                    actionDialog.setMessage(getResources().getString(R.string.AreYouSure));
                    actionDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.No), this::cancelSelection);
                    actionDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.OK), this::sendSupportMessage);
                    actionDialog.show();
                } else {
                    actionDialog = new AlertDialog.Builder(getActivity()).create();
                    actionDialog.setTitle(getResources().getString(R.string.Warning));
                    actionDialog.setMessage(getResources().getString(R.string.AreYouSure));
                    actionDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.No), this::cancelEdit);
                    // The lambda captures the chosen position so editMessage sends the option the
                    // user picked.
                    actionDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.OK), (dialog2, which) -> editMessage(position, dialog2, which));
                    actionDialog.show();
                }
            }

            private void sendSupportMessage(DialogInterface dialog, int which) {
                // loadingDialog is closed by showSupportResponse on success.
                loadingDialog.show();
                // Network errors go to reportErrorListener, which closes loadingDialog.
                MainNetwork.UsSupportMessage(getActivity(), this::showSupportResponse, reportErrorListener, String.valueOf(commentId));
            }

            private void showSupportResponse(String response) {
                loadingDialog.dismiss();
                // The first handler finishes the host activity. The second leaves everything as it
                // is.
                Public_Function.ShowJsonDialog(getActivity(), response, this::finishActivity, this::ignoreSupportResult);
            }

            private void finishActivity(DialogInterface dialog, int which) {
                getActivity().finish();
            }

            private void editMessage(int position, DialogInterface dialog2, int which2) {
                // Sends the option index as a string along with an empty text and the owner ID.
                // The loading dialog is shown after the request is queued.
                MainNetwork.Edit_Message(getActivity(), editListener, reportErrorListener, String.valueOf(commentId), "", String.valueOf(commentOwnerId), String.valueOf(position), true);
                loadingDialog.show();
            }

            // Runs off the UI thread. The call's outcome is not inspected, so the success dialog
            // appears whenever the fragment is still attached.
            private void reportBadComment(AlertDialog alert) {
                WebService_Manager.Report_Bad_Comment(getActivity(), String.valueOf(commentId));
                if (isAdded()) {
                    getActivity().runOnUiThread(() -> showReportSuccess(alert));
                }
            }

            private void showReportSuccess(AlertDialog alert) {
                // Closes the progress dialog before the attachment check, so it is closed even
                // though the result dialog may not appear.
                progressDialog.dismiss();
                if (isAdded()) {
                    alert.setTitle(getString(R.string.Success));
                    alert.setMessage(getResources().getString(R.string.success_sendbadcommentreport));
                    alert.setButton(DialogInterface.BUTTON_POSITIVE, "قبول", this::dismissMenu);
                    alert.show();
                }
            }

            private void dismissMenu(DialogInterface dialog, int which) {
                dismiss();
            }

            private void reportBadMessage(DialogInterface dialog, int which) {
                // Queues the report, shows the loading dialog and closes the confirmation dialog.
                // reportListener later closes the loading dialog.
                MainNetwork.Report_Bad_Messages(getActivity(), reportListener, reportErrorListener, String.valueOf(commentId));
                loadingDialog.show();
                dialog.dismiss();
            }

            // Closes only the confirmation dialog, so the menu stays open.
            private void dismissDialog(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

            private void checkPost(DialogInterface dialog, int which) {
                // Queues CheckPost and shows loadingDialog, which checkPostListener or
                // reportErrorListener closes.
                MainNetwork.CheckPost(getActivity(), checkPostListener, reportErrorListener, String.valueOf(commentId));
                loadingDialog.show();
            }

            private void closeMenu(DialogInterface dialog, int which) {
                // Declining the "checked" confirmation closes the whole menu.
                dismiss();
            }

            // Declining an edit leaves the menu open with no request sent.
            private void cancelEdit(DialogInterface dialog2, int which2) {
                // do nothing
            }

            private void ignoreSupportResult(DialogInterface dialog, int which) {
                // ignore
            }

            private void cancelSelection(DialogInterface dialog2, int which2) {
                // do nothing
            }

            // Declining a delete leaves the menu open with no request sent.
            private void cancelDelete(DialogInterface dialog, int which) {
                // do nothing
            }

        });
        return view;
    }

}
