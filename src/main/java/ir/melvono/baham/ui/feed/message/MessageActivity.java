/*
 * Shows one post and the actions on it. onCreate reads the post id and its context from the intent
 * extras. The post comes from the local messages table, or from the API for notification and link
 * entries or when no row exists; fetched posts are saved on a background thread and then bound
 * into ChatAdapter. Menu actions send API requests whose callbacks dismiss the shared progress
 * dialog and show a dialog or toast, and lastLikeAction tells the response handler which stored
 * preference to flip. Story taps open a StoriesFragment overlay, which a back press closes before
 * the screen itself.
 */
package ir.melvono.baham.ui.feed.message;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import app.api.ApiService;
import app.api.ErrorCallback;
import app.api.ResponseCallback;
import app.api.TextHolder;
import app.dialog.BaseFragment2;
import app.dialog.MessageDialog;
import app.helpers.AnalyticsLogger;
import app.helpers.AppHelper;
import app.helpers.DebugFlags;
import app.helpers.MessageFeedKtKt;
import app.helpers.PostActionsController;
import app.helpers.UserSession;
import insets.WindowInsetsHelper;
import app.api.GsonHolder;
import app.permission.PermissionHelper;
import app.permission.RequestPermissionHelper;
import poll.results.PollResultHelper;
import app.preferences.AppPreferences;
import app.stories.StoriesFragment;
import app.story2.FetchStoriesUseCase;

import com.esafirm.imagepicker.helper.permission.Permission;
import com.google.firebase.perf.metrics.AddTrace;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import ir.melvono.baham.R;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.enums.PostArea;
import ir.melvono.baham.enums.WhyEdit;
import ir.melvono.baham.model.Feed;
import ir.melvono.baham.model.MessageAttrs;
import ir.melvono.baham.model.MessageExtraData;
import ir.melvono.baham.model.Messages;
import ir.melvono.baham.model.Poll;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.model.sponser;
import ir.melvono.baham.tools.LoadingDialog;
import ir.melvono.baham.ui.base.BaseActivity;
import ir.melvono.baham.ui.comment.state.CommentRequest;
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequestBuilder;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.util.utils.AppUtils2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

@AddTrace(name = "Use_Post")
public class MessageActivity extends BaseActivity

        implements ChatAdapter.ActionListener {

    /**
     * True when the signed-in user id equals Public_Data.lastSyncTime. It is set in onCreate from
     * the intent extra and set again for each post saved in persistMessages.
     */
    public boolean isOwner;
    /**
     * commentId and replyCommentId are read from the extras only to decide whether a comment
     * screen opens straight away. replyCommentId and messageOwnerId default to -1 when their
     * extras are absent; a missing key for the others leaves 0.
     */
    public long messageId = 0, commentId, replyCommentId, messageOwnerId;
    /**
     * The post currently shown. It starts empty and is replaced by the cursor read or by the saved
     * list in persistMessages, and every rebind and buildFeed use it.
     */
    public Messages message = new Messages();
    public PostArea postArea;
    public String ownerName = "";
    /**
     * Copied from the loaded post in refreshMenuAfterLoad; onCreateOptionsMenu compares it with 2
     * for the OpenSource item.
     */
    public int feature = 0;
    public BaseFragment2 listFragment;
    public ProgressDialog progressDialog;

    public View contentView;

    /**
     * Built while the activity is being constructed and tied to WRITE_MEDIA; requestPermission
     * always goes through this launcher.
     */
    public RequestPermissionHelper permissionRequest =
            PermissionHelper.INSTANCE
                    .createActivityLauncher(this, Permission.WRITE_MEDIA);
    public final Gson gson = GsonHolder.getGson();
    public MenuItem menuEdit, menuLike;
    /**
     * Set to 1 by the ShowEvent action and 2 by the heart-beat action, so handleLikeResponse knows
     * which preference to flip when the shared response arrives.
     */
    public int lastLikeAction;
    public ChatAdapter presenter;

    @Override
    public void onStoryOpened(String userId, String username,
                              String storyId, String storyLink) {
        // With no story id the user's profile opens; otherwise requestMessageById loads stories
        // into the overlay fragment.
        if (!isFinishing()) {
            if (TextUtils.isEmpty(storyId))
                new ProfileRequestBuilder(userId, username).build()
                        .start(this);
            else
                requestMessageById(userId, username);
        }
    }

    public final void requestMessageById(String userId, String storyId) {
        if (!isFinishing()) {
            // progressDialog is created in onCreate, so this must not run earlier;
            // handleItemsResult dismisses it on success.
            progressDialog.show();
            // Long.parseLong throws NumberFormatException for a non-numeric user id before any
            // request is sent.
            new FetchStoriesUseCase()
                    .asFlow(new FetchStoriesUseCase.Request(Long.parseLong(userId), storyId))
                    .enqueue(this,
                            result -> handleItemsResult((FetchStoriesUseCase.Answer) result),
                            this::showErrorToast);
        }
    }

    public final void handleItemsResult(FetchStoriesUseCase.Answer result) {
        if (!isFinishing()) {
            progressDialog.dismiss();
            // An empty result only dismisses the dialog and opens no overlay.
            if (!result.getData().isEmpty())
                showFragment(result.getData());
        }
    }

    /**
     * Each callback below is created lazily on first use by its getter and then reused for every
     * later request of that kind.
     */
    public ResponseCallback resultSuccessHandler = null;
    public ResponseCallback likeSuccessHandler = null;
    public ResponseCallback fetchSuccessHandler = null;
    public ErrorCallback commentFailureHandler = null;
    public ErrorCallback likeFailureHandler = null;
    public ErrorCallback fetchFailureHandler = null;

    /**
     * Built on the first share action and kept, so later share taps reuse the same controller.
     */
    public PostActionsController menuHelper = null;

    public final void showFragment(ArrayList list) {
        // Any overlay still attached is closed through its own back handling before the new one is
        // added, so only one stays referenced.
        if (listFragment != null && listFragment.isAdded()) {
            listFragment.handleBackPressed();
            listFragment = null;
        }
        // The fragment is added over the post in the container, not swapped in, and onBackPressed
        // closes it later.
        listFragment =
                StoriesFragment.Companion.newInstance(list, 0, true, null);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.containerTimelineDetailFragment, listFragment,
                        StoriesFragment.Companion.getTagName()).commit();
    }

    @Override
    public void onActionClicked(int actionId) {
        handleMenuAction(actionId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        new WindowInsetsHelper(getWindow())
                .attach();
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Missing extras leave messageId at 0 and postArea null, and loading then goes through the
        // local query branch.
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            // Any failure while reading extras is ignored, so fields read before the failing key
            // keep their new values and later ones keep their defaults.
            try {
                messageId = extra.getLong("id");
                Public_Data.startTime = extra.getLong("MOwnerID");
                Public_Data.lastSyncTime = extra.getLong("MessageOwnerID");
                ownerName = extra.getString("OwnerName");
                postArea = (PostArea) extra.getSerializable("PostArea");
                commentId = extra.getLong("commentId");
                replyCommentId = extra.getLong("replayCommentId", -1);
                messageOwnerId = extra.getLong("messageOwnerID", -1);
            } catch (Exception e) {
            }
            // Guards the ownerName null from a missing "OwnerName" extra, because the name is
            // later sent in the fetch request.
            ownerName = ownerName == null ? "" : ownerName;
        }
        // Ownership is first judged from the extra stored in lastSyncTime; persistMessages judges
        // it again from the fetched post's owner.
        isOwner = UserSession.getUserIdValue() == Public_Data.lastSyncTime;
        // The dialog and presenter must exist before loadMessageFromDbOrNetwork, which can show
        // the one and bind the other.
        progressDialog = LoadingDialog.create(this);
        contentView = findViewById(R.id.layoutContainerFroPost);
        presenter = new ChatAdapter(this, contentView, postArea, this);
        loadMessageFromDbOrNetwork();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Both ids set opens the reply thread, e.g. commentId 42 and replyCommentId 7; commentId
        // 42 with replyCommentId -1 takes the second branch and opens comment 42 alone.
        if (commentId > 0 && replyCommentId > 0)
            new CommentRequest(messageId, messageOwnerId, 0, postArea, replyCommentId, commentId).start(this);
        else if (commentId > 0)
            new CommentRequest(messageId, messageOwnerId, 0, postArea, commentId, null).start(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_message, menu);
        menuEdit = menu.findItem(R.id.edit);
        // feature is 0 until a network load copies it, so on first creation this item follows the
        // default.
        menu.findItem(R.id.OpenSource).setVisible(feature != 2);
        MenuItem menuEvent = menu.findItem(R.id.ShowEvent);
        menuLike = menu.findItem(R.id.menuHeartBeat);
        MenuItem menuEnqueueComment = menu.findItem(R.id.turnOffComment);
        menu.findItem(R.id.edit).setVisible(false);
        menu.findItem(R.id.ShowSeenStory).setVisible(false);
        long userId = UserSession.getUserIdValue();
        // Public_Data.lastSyncTime holds the owner id of the shown post, so this branch runs for
        // the signed-in user's own post.
        if (Public_Data.lastSyncTime == userId) {
            menu.findItem(R.id.Delete).setVisible(false);
            menu.findItem(R.id.ProfileViewer).setVisible(true);
            menuEvent.setVisible(true);
            // Preferences are stored as "true"/"false" strings; Boolean.parseBoolean treats null
            // or any other text as false, so the default title stays.
            if (Boolean.parseBoolean(AppPreferences.getInstance().getHiddenFlag(messageId)))
                menuEvent.setTitle(getString(R.string.showEvent));
        } else {
            // Same string convention as above, read from the chat setting for someone else's post.
            if (Boolean.parseBoolean(AppPreferences.getInstance().getChatSetting(messageId)))
                menuLike.setTitle(getString(R.string.disable_menu));
            menuLike.setVisible(true);
        }
        if (DebugFlags.DEBUG)
            menu.findItem(R.id.reset)
                    .setVisible(true);
        // every action is hidden again regardless of the checks above
        menu.findItem(R.id.Delete).setVisible(false);
        menu.findItem(R.id.ProfileViewer).setVisible(false);
        menuEvent.setVisible(false);
        menuLike.setVisible(false);
        menuEnqueueComment.setVisible(false);
        menu.findItem(R.id.OpenSource).setVisible(false);
        menu.findItem(R.id.reset).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Releasing the presenter is guarded so that a failure there cannot skip the cleanup below
        // or super.onDestroy.
        try {
            if (presenter != null)
                presenter.onDestroyView();
        } catch (Exception ignore) {
        }
        try {
            // Poll result entries keyed with the "fm" prefix are cleared here and in finish, so
            // both a normal finish and a destroy by the system leave none behind.
            PollResultHelper.INSTANCE.removeKeysWithPrefix("fm");
        } catch (Exception ignore) {
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        try {
            PollResultHelper.INSTANCE.removeKeysWithPrefix("fm");
        } catch (Exception ignore) {
        }
        super.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handleMenuAction runs for every item, including home, which finishes the screen, and the
        // base class still gets the item afterwards.
        handleMenuAction(item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    public final ResponseCallback getResultHandler() {
        if (resultSuccessHandler == null) {
            // The API result is cast to TextHolder; a result of another type fails with
            // ClassCastException inside this lambda.
            resultSuccessHandler = (value) -> postResultToUi((TextHolder) value);
        }
        return resultSuccessHandler;
    }

    public final void postResultToUi(TextHolder holder) {
        if (!isFinishing()) {
            try {
                // Callbacks may arrive off the main thread, so the dialog is shown through
                // runOnUiThread.
                runOnUiThread(() ->
                        showResultDialog(holder));
            } catch (Exception e) {
                e.printStackTrace();
                // A failure is reported as an unsuccessful request, using the holder's subtitle
                // and raw text.
                AnalyticsLogger.INSTANCE
                        .logRequest(holder.getSubtitle(),
                                false,
                                holder.getText());
            }
        }
    }

    public final void showResultDialog(TextHolder holder) {
        progressDialog.dismiss();
        // The positive button toggles the comment state locally, and the negative button does
        // nothing.
        AppHelper.showJsonResultDialog(this,
                holder.getText(),
                this::toggleCommentCount,
                (x) -> {
                });
    }

    public final void toggleCommentCount(MessageDialog dialog) {
        // -3 marks the comments of the post as turned off
        message.MCommentsCount =
                message.MCommentsCount == -3 ? 0 : -3;
        ContentValues values = new ContentValues();
        values.put("MessageCommentCount", message.MCommentsCount);
        // The cached row is updated so that a later local load shows the same state, and the
        // rebind refreshes the visible post.
        getContentResolver().update(BahamContentProvider.messagesUri, values,
                "_id=?",
                new String[]{String.valueOf(messageId)});
        presenter.bind(message);
    }

    public final ErrorCallback getCommentFailureHandler() {
        if (commentFailureHandler == null) {
            commentFailureHandler = this::dismissWithHttpError;
        }
        return commentFailureHandler;
    }

    public final ResponseCallback getLikeSuccessHandler() {
        if (likeSuccessHandler == null) {
            likeSuccessHandler = (value) -> handleLikeResponse((TextHolder) value);
        }
        return likeSuccessHandler;
    }

    public final void handleLikeResponse(TextHolder holder) {
        if (!isFinishing()) {
            progressDialog.dismiss();
            try {
                // The response must be a JSON object with an int "error" and a string "str"; a
                // missing field or another shape throws and is logged below.
                JsonObject object =
                        (JsonObject) new JsonParser().parse(holder.getText());
                int code = object.get("error").getAsInt();
                String message = object.get("str").getAsString();
                final MessageDialog dialog = MessageDialog.newInstance();
                // Code -1 only shows an error title with the server text and flips no preference.
                if (code == -1)
                    dialog.setTitle(getResources()
                            .getString(R.string.error_title));
                else {
                    // lastLikeAction 1 (ShowEvent) flips the hidden flag and any other value flips
                    // the chat setting, each stored as "true"/"false".
                    if (lastLikeAction == 1) {
                        if (Boolean.parseBoolean(AppPreferences.getInstance()
                                .getHiddenFlag(messageId)))
                            AppPreferences.getInstance()
                                    .setHiddenFlag(messageId, "false");
                        else
                            AppPreferences.getInstance()
                                    .setHiddenFlag(messageId, "true");
                    } else {
                        if (Boolean.parseBoolean(AppPreferences.getInstance()
                                .getChatSetting(messageId)))
                            AppPreferences.getInstance()
                                    .setChatSetting(messageId, "false");
                        else
                            AppPreferences.getInstance()
                                    .setChatSetting(messageId, "true");
                    }
                    // Rebuilding the menu lets onCreateOptionsMenu pick titles from the flipped
                    // preference.
                    supportInvalidateOptionsMenu();
                    dialog.setTitle(getResources()
                            .getString(R.string.Informations));
                    dialog.setPositiveButton("قبول",
                            DialogFragment::dismiss);
                }
                // The server's "str" text is the dialog message in both the error and success
                // cases.
                dialog.setMessage(message);
                dialog.showDialog(getSupportFragmentManager());
            } catch (Exception e) {
                e.printStackTrace();
                AnalyticsLogger.INSTANCE
                        .logRequest(holder.getSubtitle(),
                                false,
                                holder.getText());
            }
        }
    }

    public final ErrorCallback getLikeFailureHandler() {
        if (likeFailureHandler == null) {
            likeFailureHandler = this::dismissAndShowErrorToast;
        }
        return likeFailureHandler;
    }

    public final ResponseCallback getFetchSuccessHandler() {
        if (fetchSuccessHandler == null) {
            fetchSuccessHandler = (value) -> loadMessagesInBackground((TextHolder) value);
        }
        return fetchSuccessHandler;
    }

    public final ErrorCallback getFetchFailureHandler() {
        if (fetchFailureHandler == null) {
            fetchFailureHandler = this::handleHttpErrorAndFinish;
        }
        return fetchFailureHandler;
    }

    public final void loadMessagesInBackground(TextHolder holder) {
        if (!isFinishing()) {
            try {
                // Saving runs on a new plain thread so the database writes stay off the UI thread;
                // the thread then posts back through runOnUiThread.
                new Thread(() -> persistMessages(holder)).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void persistMessages(TextHolder holder) {
        try {
            // For notification and link entries the matching feed row is removed before the fresh
            // copy is saved.
            if (postArea == PostArea.Notification || postArea == PostArea.Link)
                getContentResolver().delete(BahamContentProvider.feedUri,
                        "_id=?",
                        new String[]{String.valueOf(messageId)});
            // The result value must be a List of Messages; any other value throws and leads to
            // showConfirmDialog, which finishes the screen.
            List<Messages> messages = (List<Messages>) holder.getValue();
            // Walks the list from last to first, so the field message, the owner id, isOwner and
            // ownerName end up holding the values of element 0. An empty list saves nothing and
            // rebinds the previous message.
            for (int i = messages.size() - 1; i >= 0; i--) {
                message = messages.get(i);
                // A post whose sponsers list is null counts as having no sponsors.
                message.sponsorsCount = String.valueOf(messages.get(i).sponsers == null
                        ? 0 : messages.get(i).sponsers.size());
                // Stored as the string "1" or "0"; a null sponsor list always gives "0".
                message.sponsoredByMe = messages.get(i).sponsers != null
                        && messages.get(i).isSponsoredByMe(messages.get(i).sponsers) ? "1" : "0";
                Public_Data.lastSyncTime = message.MOwnerID;
                isOwner = UserSession.getUserIdValue() == Public_Data.lastSyncTime;
                ownerName = messages.get(i).MOwnerName;
                saveMessage(message);
            }
            // The rebind and menu refresh touch views, so they are posted to the UI thread after
            // all rows are written.
            runOnUiThread(this::refreshMenuAfterLoad);
        } catch (Exception e) {
            runOnUiThread(() ->
                    showConfirmDialog(holder));
        }
    }

    public final void refreshMenuAfterLoad() {
        try {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            presenter.bind(message);
            // feature is copied before the menu is rebuilt so the OpenSource check sees the loaded
            // value.
            feature = message.feature;
            invalidateOptionsMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showConfirmDialog(TextHolder holder) {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        // Either button closes the screen, because there is no post to show after a failed save.
        AppHelper.showJsonResultDialog(this,
                holder.getText(),
                this::finishOnPositive,
                this::finishOnNegative);
    }

    public final void finishOnPositive(MessageDialog dialog) {
        finish();
    }

    public final void finishOnNegative(MessageDialog dialog) {
        finish();
    }

    public final void dismissAndShowErrorToast(Throwable error) {
        if (!isFinishing()) {
            progressDialog.dismiss();
            mToast.ShowToast(this,
                    android.R.drawable.ic_dialog_alert,
                    getResources()
                            .getString(R.string.err));
        }
    }

    /**
     * Used for the comment-status request. It checks isShowing before dismissing and catches any
     * failure, because it skips the isFinishing guard.
     */
    public final void dismissWithHttpError(Throwable error) {
        try {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            mToast.ShowHttpError(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used for the reset request.
     */
    public final void onHttpError(Throwable error) {
        if (!isFinishing()) {
            progressDialog.dismiss();
            mToast.ShowHttpError(this);
        }
    }

    public final void dismissAndShowInfo(TextHolder holder) {
        if (!isFinishing()) {
            try {
                progressDialog.dismiss();
                // The dialog is shown with a no-op positive action and no negative action.
                AppHelper.showJsonResultDialog(this,
                        holder.getText(),
                        (x) -> {
                        },
                        null);
            } catch (Exception e) {
                AnalyticsLogger.INSTANCE
                        .logRequest(holder.getSubtitle(),
                                false,
                                holder.getText());
            }
        }
    }

    /**
     * Used for the stories request; this handler shows the toast without touching the progress
     * dialog.
     */
    public final void showErrorToast(Throwable error) {
        if (!isFinishing())
            mToast.ShowToast(this,
                    android.R.drawable.ic_dialog_alert,
                    getResources()
                            .getString(R.string.err));
    }

    /**
     * Used for the post-link request; it dismisses without checking isShowing and catches whatever
     * fails.
     */
    public final void dismissWithHttpErrorSafe(Throwable error) {
        try {
            progressDialog.dismiss();
            mToast.ShowHttpError(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetch failures close the screen only for notification and link entries; for other areas the
     * dialog is dismissed and the screen stays open.
     */
    public final void handleHttpErrorAndFinish(Throwable error) {
        if (!isFinishing()) {
            try {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                if (postArea == PostArea.Notification ||
                        postArea == PostArea.Link) {
                    mToast.ShowQuizHttpError(this);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final Boolean isPlayerReady() {
        // The post's presenter tells only whether its video is playing, which needs it loaded.
        return presenter != null && presenter.isPlaying();
    }

    /**
     * The permission argument is not forwarded: the launcher already holds WRITE_MEDIA. The
     * boolean result goes to callback, and Unit is returned to fit the Kotlin function type.
     */
    public final Unit requestPermission(Permission permission, Function1<Boolean, Unit> callback) {
        permissionRequest.requestPermissions(value -> {
            callback.invoke(value);
            return Unit.INSTANCE;
        });
        return Unit.INSTANCE;
    }

    public void handleMenuAction(int actionId) {
        // Stays "" for the actions that send no action code.
        String action = "";
        switch (actionId) {
            case R.id.ShowEvent:
                // Sends "1" when the hidden flag is currently "true" and "0" otherwise, and
                // handleLikeResponse flips the flag only after the server answers.
                action = Boolean.parseBoolean(AppPreferences.getInstance()
                        .getHiddenFlag(messageId)) ?
                        "1" : "0";
                progressDialog.show();
                lastLikeAction = 1;
                ApiService.INSTANCE
                        .setEventStatus(String.valueOf(messageId),
                                action)
                        .enqueue(this,
                                getLikeSuccessHandler(),
                                getLikeFailureHandler());
                break;
            case R.id.menuHeartBeat:
                // Sends "2" when the chat setting is currently "true" and "1" otherwise.
                action = Boolean.parseBoolean(AppPreferences.getInstance()
                        .getChatSetting(messageId)) ?
                        "2" : "1";
                progressDialog.show();
                lastLikeAction = 2;
                ApiService.INSTANCE
                        .setOtherPostEvent(String.valueOf(messageId), action)
                        .enqueue(this,
                                getLikeSuccessHandler(),
                                getLikeFailureHandler());
                break;
            case R.id.reset:
                progressDialog.show();
                // Sends an edit with empty text, the id read from the "MOwnerID" extra,
                // WhyEdit.setAsPrivate and true; the reply is shown as a JSON result dialog.
                ApiService.INSTANCE
                        .editMessage(String.valueOf(messageId),
                                "",
                                String.valueOf(Public_Data.startTime),
                                WhyEdit.setAsPrivate,
                                true)
                        .enqueue(this,
                                result -> dismissAndShowInfo((TextHolder) result),
                                this::onHttpError);
                break;
            case R.id.turnOffComment:
                // Comments already off (count -3) sends 3, and any other count sends 2, e.g. 12
                // comments sends 2. A success then flips the local state through
                // toggleCommentCount.
                int commentsStatus = message.MCommentsCount == -3 ? 3 : 2;
                progressDialog.show();
                ApiService.INSTANCE
                        .setCommentsStatus(String.valueOf(messageId), commentsStatus)
                        .enqueue(this,
                                getResultHandler(),
                                getCommentFailureHandler());
                break;
            case R.id.share:
                // The controller takes suppliers rather than values: buildFeed converts the
                // current message each time it is called, so a post loaded later is reflected.
                if (menuHelper == null)
                    menuHelper = new PostActionsController(this,
                            this::buildFeed,
                            0,
                            this::closeScreenCallback,
                            this::isPlayerReady,
                            () -> null,
                            (permission, callback) ->
                                    requestPermission(permission, callback::invoke));
                menuHelper.showActionSheet();
                break;
            case R.id.OpenSource:
                progressDialog.show();
                // The reply text is either a link to open or a result to show; see
                // openLinkOrDialog.
                ApiService.INSTANCE
                        .getPostLink(messageId)
                        .enqueue(this,
                                result -> openLinkOrDialog((TextHolder) result),
                                this::dismissWithHttpErrorSafe);
                break;
            // Ids not listed here fall through and do nothing.
            case android.R.id.home:
                finish();
                break;
        }

    }

    public final Feed buildFeed() {
        // Converts the current post into the Feed model that PostActionsController works on.
        return MessageFeedKtKt.toFeed(message);
    }

    public final Unit closeScreenCallback() {
        // finish is posted to the UI thread, and Unit is returned to fit the Kotlin function type
        // the controller expects.
        runOnUiThread(this::closeScreen);
        return Unit.INSTANCE;
    }

    public final void closeScreen() {
        finish();
    }

    public final void openLinkOrDialog(TextHolder holder) {
        if (!isFinishing()) {
            // A null text makes startsWith throw, which is caught and logged below.
            String url = holder.getText();
            try {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // Any text starting with "http", https included, opens as a URL; anything else is
                // treated as a JSON result and shown in a dialog.
                if (url.startsWith("http"))
                    AppUtils2.getAppUtils().openUrl(this, url);
                else
                    AppHelper.showJsonResultDialog(this,
                            url,
                            null,
                            null);
            } catch (Exception e) {
                e.printStackTrace();
                AnalyticsLogger.INSTANCE
                        .logRequest(holder.getSubtitle(),
                                false,
                                holder.getText());
            }
        }
    }

    public final void loadMessageFromDbOrNetwork() {
        // Notification and link entries always come from the network, even when a local row
        // exists.
        if (postArea == PostArea.Notification || postArea == PostArea.Link) {
            progressDialog.show();
            ApiService.INSTANCE
                    .getMessage(String.valueOf(messageId),
                            ownerName,
                            postArea)
                    .enqueue(this,
                            getFetchSuccessHandler(),
                            getFetchFailureHandler());
        } else {
            Cursor cursor = getContentResolver()
                    .query(BahamContentProvider.messagesUri,
                            null,
                            "_id=?",
                            new String[]{String.valueOf(messageId)},
                            null);
            // A null cursor starts no local read and no request, and the post stays empty.
            if (cursor != null) {
                // No cached row falls back to the same network fetch, whose success handler saves
                // and binds the post.
                if (cursor.getCount() <= 0) {
                    progressDialog.show();
                    ApiService.INSTANCE
                            .getMessage(String.valueOf(messageId),
                                    ownerName,
                                    postArea)
                            .enqueue(this,
                                    getFetchSuccessHandler(),
                                    getFetchFailureHandler());
                } else {
                    // Only the first matching row is read; the query matches on _id, so it expects
                    // at most one.
                    cursor.moveToFirst();
                    message = readMessageFromCursor(cursor);
                    presenter.bind(message);
                    invalidateOptionsMenu();
                }
                // The cursor is closed on both branches, after the row has been copied out.
                cursor.close();
            }
        }
    }

    public final void saveMessage(Messages message) {
        ContentValues values = new ContentValues();
        // Columns written here are the ones readMessageFromCursor reads back, apart from those it
        // reads that are never written here.
        values.put("_id", message.MID);
        values.put("MessageText", message.MText);
        values.put("MessageTime", message.MTime);
        values.put("MessageOwnerID", message.MOwnerID);
        values.put("MessageOwnerName", message.MOwnerName);
        values.put("MessageOwnerPic", message.MOwnerPic);
        values.put("MessageLikeCount", message.MLikeCount);
        values.put("MessageCommentCount", message.MCommentsCount);
        values.put("medialist", message.medialist);
        values.put("attrs", message.message_attr);
        try {
            values.put("mfeature", message.feature);
        } catch (Exception ignore) {
        }
        try {
            values.put("ViewRepport", message.viewed);
        } catch (Exception ignore) {
        }
        // A video with more than 5 characters in its path stores the video thumbnail. Example:
        // MVideo "a.mp4" has length 5, so MPic is checked next; with neither, an empty string is
        // stored.
        if (message.MVideo != null && message.MVideo.length() > 5)
            values.put("MessagePic", message.videopic);
        else if (message.MPic != null && message.MPic.length() > 5)
            values.put("MessagePic", message.MPic);
        else
            values.put("MessagePic", "");
        try {
            values.put("sponsors_Count", message.sponsers == null ? 0 : message.sponsers.size());
        } catch (Exception e) {
        }

        // If extra_data cannot be parsed, the poll column is left out; if only the poll fails to
        // serialize, an empty string is stored.
        String json = "";
        try {
            MessageExtraData extraData = Messages.getMessageExtraDataObject(message.extra_data);
            try {
                json = GsonHolder.getGson().toJson(extraData.poll);
            } catch (Exception e) {
            }
            values.put("poll",
                    json);

        } catch (Exception e) {
        }
        values.put("MessageStatus", message.MStatus);
        values.put("MessageType", message.pageid);
        values.put("MessageVideo", message.MVideo);
        values.put("Extra_Data", message.extra_data);
        // Runs on the background thread started by loadMessagesInBackground; nothing here touches
        // views.
        getContentResolver()
                .insert(BahamContentProvider.messagesUri, values);
    }

    public final Messages readMessageFromCursor(Cursor cursor) {
        Messages message = new Messages();
        // The core columns are read together; if any one is missing, the partly filled message is
        // returned at once and the optional columns below are not read.
        try {
            message.MText =
                    cursor.getString(cursor.getColumnIndexOrThrow("MessageText"));
            message.MTime =
                    cursor.getLong(cursor.getColumnIndexOrThrow("MessageTime"));
            message.MOwnerID =
                    cursor.getLong(cursor.getColumnIndexOrThrow("MessageOwnerID"));
            message.MOwnerName =
                    cursor.getString(cursor.getColumnIndexOrThrow("MessageOwnerName"));
            message.MOwnerPic =
                    cursor.getString(cursor.getColumnIndexOrThrow("MessageOwnerPic"));
            message.MID =
                    cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            message.MLikeCount =
                    cursor.getInt(cursor.getColumnIndexOrThrow("MessageLikeCount"));
            message.MCommentsCount =
                    cursor.getInt(cursor.getColumnIndexOrThrow("MessageCommentCount"));
            message.MStatus =
                    cursor.getInt(cursor.getColumnIndexOrThrow("MessageStatus"));
            message.MyLike =
                    cursor.getInt(cursor.getColumnIndexOrThrow("mylike"));
            message.MVideo =
                    cursor.getString(cursor.getColumnIndexOrThrow("MessageVideo"));
            message.medialist =
                    cursor.getString(cursor.getColumnIndexOrThrow("medialist"));
            message.MyLikesID =
                    cursor.getLong(cursor.getColumnIndexOrThrow("PID"));
            message.MPic =
                    cursor.getString(cursor.getColumnIndexOrThrow("MessagePic"));
        } catch (Exception e) {
            e.printStackTrace();
            return message;
        }
        // Each optional column has its own guard, so a missing one leaves its field at the
        // Messages default while the rest still load.
        try {
            message.viewCount =
                    cursor.getString(cursor.getColumnIndexOrThrow("ViewRepport"));
        } catch (Exception ignore) {
        }
        try {
            message.location = cursor.getString(cursor.getColumnIndexOrThrow("location"));
        } catch (Exception ignore) {
        }
        try {
            message.story =
                    cursor.getString(cursor.getColumnIndexOrThrow("story"));
        } catch (Exception ignore) {
        }
        try {
            message.version =
                    cursor.getInt(cursor.getColumnIndexOrThrow("version"));
        } catch (Exception ignore) {
        }
        try {
            message.contentUri =
                    cursor.getString(cursor.getColumnIndexOrThrow("content_uri"));
        } catch (Exception ignore) {
        }
        try {
            // True only when a story exists and the stored seen-story value equals it; a null
            // seenStory value throws and leaves the default.
            message.seenStory =
                    !TextUtils.isEmpty(message.story) &&
                            cursor.getString(cursor.getColumnIndexOrThrow("seenStory"))
                                    .equals(message.story);
        } catch (Exception ignore) {
        }
        try {
            String sposers =
                    cursor.getString(cursor.getColumnIndexOrThrow("Spnsers"));
            GsonBuilder builder = new GsonBuilder();
            Gson mGson = builder.create();
            // Sponsors are stored as a JSON array and parsed into a List of sponser through a
            // parameterized TypeToken.
            Type spnsersList = TypeToken.getParameterized(List.class, sponser.class).getType();
            message.sponsers = mGson.fromJson(sposers, spnsersList);
        } catch (Exception ignore) {
        }
        try {
            message.extra_data =
                    cursor.getString(cursor.getColumnIndexOrThrow("Extra_Data"));
        } catch (Exception ignore) {
        }
        try {
            String poll = cursor.getString(cursor.getColumnIndexOrThrow("poll"));
            // An empty or null poll column leaves pollObject unset.
            if (!TextUtils.isEmpty(poll))
                message.pollObject = new GsonBuilder().create().fromJson(poll, Poll.class);

        } catch (Exception ignore) {
        }
        try {
            String attrs =
                    cursor.getString(cursor.getColumnIndexOrThrow("attrs"));
            // The shared gson instance parses the attrs JSON; any failure leaves messageAttrObject
            // unset.
            message.messageAttrObject = gson.fromJson(attrs, MessageAttrs.class);
        } catch (Exception ignore) {
        }
        try {
            message.feature =
                    cursor.getInt(cursor.getColumnIndexOrThrow("mfeature"));
        } catch (Exception ignore) {
        }
        try {
            // Both sponsor fields are in one guard, so a missing sponsors_Count column also skips
            // reading sponsored.
            message.sponsorsCount =
                    cursor.getString(cursor.getColumnIndexOrThrow("sponsors_Count"));
            message.sponsoredByMe =
                    cursor.getString(cursor.getColumnIndexOrThrow("sponsored"));
        } catch (Exception ignore) {
        }
        return message;
    }

    @Override
    public void onPause() {
        // The player is paused before the base class pauses and resumed only after the base class
        // has resumed.
        if (presenter != null)
            presenter.pausePlayer();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null)
            presenter.resumePlayer();
    }

    @Override
    public void onBackPressed() {
        // An attached stories overlay takes the back press and the post stays open; otherwise the
        // screen finishes.
        if (listFragment != null && listFragment.isAdded()) {
            listFragment.handleBackPressed();
            listFragment = null;
        } else {
            listFragment = null;
            finish();
        }
    }
}
