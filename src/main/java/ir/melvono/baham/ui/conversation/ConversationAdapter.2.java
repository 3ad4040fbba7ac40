package ir.melvono.baham.ui.conversation;

import android.app.ProgressDialog;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.media3.common.Player;
import androidx.media3.ui.DefaultTimeBar;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiResponse;
import app.api.ApiService;
import callbacks.ConversationListener;
import com.esafirm.imagepicker.helper.permission.Permission;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import androidx.core.content.ContextCompat;
import app.chat.media.ConversationCloseErrorHandler;
import app.chat.media.ConversationErrorHandler;
import ir.melvono.baham.model.BahamUrlType;
import ir.melvono.baham.model.DataSet;
import ir.melvono.baham.model.Extra_Data;
import ir.melvono.baham.model.Group;
import ir.melvono.baham.model.SeenBody;
import ir.melvono.baham.model.ServerJson;
import ir.melvono.baham.model.SimpleForwardData;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.navigation.ComposeScreen;
import ir.melvono.baham.tools.progress.CircularProgressBar;
import ir.melvono.baham.tools.waveSeekbar.SeekBarWaveform;
import ir.melvono.baham.ui.chatprofile.domain.model.ChatProfileType;
import ir.melvono.baham.ui.compose.ComposeHostActivity;
import ir.melvono.baham.ui.conversation.channel.classes.ChanelProfile;
import ir.melvono.baham.tools.EmojiconTextView;
import ir.melvono.baham.util.emoji.emojicon.EmojiconTextViewLink;
import ir.melvono.baham.util.lottie.BahamAnimationView;
import ir.melvono.baham.util.utils.AppUtils2;
import java.util.List;
import listeners.LikerClickListener;
import app.permission.PermissionHelper;
import app.helpers.AppHelper;
import app.helpers.ChatTransfer;
import app.helpers.Logger;

public class ConversationAdapter extends RecyclerView.Adapter implements ConversationListener {
    /**
     * The list is replaced as a whole in setMessages, and readers see the new reference because
     * the field is volatile.
     */
    public volatile List messages;
    public boolean canDownload;
    public Gson gson;
    public chatActivity activity;
    public ProgressDialog progressDialog;
    public int smallCornerRadius;
    public ActionListener actionListener;
    public RecyclerView conversationRecycler;

    public static class TextMessageHolder extends RecyclerView.ViewHolder {
        public EmojiconTextView messageText;
        public View avatarView;
        public View contentView;
        public View footerView;

        public TextMessageHolder(View view) {
            super(view);
            messageText = view.findViewById(2131364331);
            avatarView = view.findViewById(2131363746);
            contentView = view.findViewById(2131364525);
            footerView = view.findViewById(2131364526);
        }
    }

    public class ImageLinkHolder extends BodyMessageHolder {
        public SimpleDraweeView imageView;
        public EmojiconTextViewLink linkTextView;

        public ImageLinkHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(2131363120);
            linkTextView = itemView.findViewById(2131364406);
            // The caption is set up for link previews as soon as the holder is built, before any
            // item is bound.
            ConversationAdapter.showLinkPreview(ConversationAdapter.this, linkTextView);
        }
    }

    public class AnimatedMediaViewHolder extends BodyMessageHolder {
        public SimpleDraweeView picture;
        public LinearLayout actionsRow;
        public View animationContainer;
        public BahamAnimationView animationView;

        public AnimatedMediaViewHolder(View v) {
            super(v);
            picture = v.findViewById(2131363120);
            actionsRow = v.findViewById(2131363306);
            animationContainer = v.findViewById(2131362892);
            animationView = v.findViewById(2131362148);
        }
    }

    public class AudioHolder extends AttachmentMessageHolder {
        public LinearLayout linkContainer;

        public AudioHolder(View view) {
            // The audio and media holders pass null as the second argument to the attachment
            // holder.
            super(view, null);
            linkContainer = view.findViewById(2131363380);
        }
    }

    public class MediaHolder extends AttachmentMessageHolder {
        public SimpleDraweeView mediaView;
        public ImageView playButton;
        public View durationView;
        public View loadingView;

        public MediaHolder(View itemView) {
            super(itemView, null);
            mediaView = itemView.findViewById(2131363020);
            playButton = itemView.findViewById(2131363043);
            durationView = itemView.findViewById(2131363667);
            loadingView = itemView.findViewById(2131364513);
        }
    }

    public class IncomingCardMessageHolder extends BodyMessageHolder {
        public RelativeLayout cardLayout;

        public IncomingCardMessageHolder(View v) {
            super(v);
            cardLayout = v.findViewById(2131363624);
        }
    }

    public class OutgoingCardMessageHolder extends BaseBubbleHolder {
        public RelativeLayout cardLayout;

        public OutgoingCardMessageHolder(View v) {
            super(v);
            cardLayout = v.findViewById(2131363624);
        }
    }

    public class FileMessageHolder extends BaseBubbleHolder {
        public SimpleDraweeView avatarImage;
        public EmojiconTextViewLink captionText;
        public CircularProgressBar progressBar;
        public ImageView downloadIcon;
        public ImageView retryIcon;
        public TextView sizeText;

        public FileMessageHolder(View view) {
            super(view);
            avatarImage = view.findViewById(2131363138);
            captionText = view.findViewById(2131364406);
            progressBar = view.findViewById(2131362822);
            downloadIcon = view.findViewById(2131364484);
            retryIcon = view.findViewById(2131361989);
            sizeText = view.findViewById(2131364349);
            // This gives the same link-preview setup as the image link holder, here applied to the
            // caption.
            showLinkPreview(ConversationAdapter.this, captionText);
        }
    }

    public class AnimatedProgressViewHolder extends BaseBubbleHolder {
        public SimpleDraweeView previewImage;
        public BahamAnimationView animationView;

        public AnimatedProgressViewHolder(View v) {
            super(v);
            previewImage = v.findViewById(2131363138);
            animationView = v.findViewById(2131362148);
        }
    }

    public class CardHolder extends DocumentMessageHolder {
        public View actionRow;
        public LinearLayout captionContainer;

        public CardHolder(View itemView) {
            super(itemView);
            actionRow = itemView.findViewById(2131362406);
            captionContainer = itemView.findViewById(2131363380);
        }
    }

    public class ContactMessageHolder extends DocumentMessageHolder {
        public SimpleDraweeView imageView;
        public View bubbleView;
        public ImageView arrowIcon;
        public View actionButton;

        public ContactMessageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(2131363068);
            bubbleView = itemView.findViewById(2131363667);
            arrowIcon = itemView.findViewById(2131363045);
            actionButton = itemView.findViewById(2131364513);
        }
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ImageViewHolder(View v) {
            super(v);
            imageView = v.findViewById(2131363049);
        }
    }

    public class LocationMessageHolder extends BaseBubbleHolder {
        public View clickArea;

        public LocationMessageHolder(View v) {
            super(v);
            clickArea = v.findViewById(2131362337);
        }
    }

    public class CallMessageHolder extends BodyMessageHolder {
        public View callButton;

        public CallMessageHolder(View itemView) {
            super(itemView);
            callButton = itemView.findViewById(2131362337);
        }
    }

    public class AudioMessageViewHolder extends DocumentMessageHolder {
        public SimpleDraweeView imageView;
        public View bubbleView;
        public TextView captionView;
        public ImageView downloadIcon;

        public AudioMessageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(2131363068);
            bubbleView = itemView.findViewById(2131363667);
            captionView = itemView.findViewById(2131364434);
            downloadIcon = itemView.findViewById(2131363045);
        }
    }

    public static class EmptyMessageHolder extends RecyclerView.ViewHolder {
        public EmptyMessageHolder(View itemView) {
            super(itemView);
        }
    }

    public final void showGroupProfile(ApiResponse response) {
        try {
            // Nothing is touched once the activity is finishing, because the dialog belongs to it.
            if (activity != null && !activity.isFinishing()) {
                progressDialog.dismiss();
                if (response.isError()) {
                    AppHelper.showError(activity, response.getError(), null, null);
                    return;
                }
                // The group is parsed from the string inside the server JSON. Any parse failure is
                // caught below and only printed.
                Group group = gson.fromJson(((ServerJson) response.getData()).getStringMID(), Group.class);
                ComposeHostActivity.open(activity,
                        new ComposeScreen.ChatProfile(group.getGid(), ChatProfileType.GROUP, group.getGname(),
                                group.getGpic(), group.getGownerid(), false));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void forwardMessage(DataSet item, View view) {
        // This cancels the transfer for the item's message ID. That ID must be numeric for
        // parseLong to succeed.
        ChatTransfer.transferOps.cancel(activity, Long.parseLong(item.getMessageID()), parseMessageId(item.getMessageID()), getContentUri(), getMessageIdColumn());
    }

    public void setMessages(List dataSetList) {
        Logger.log("onLoadFinished,Gp, setMessages: " + (dataSetList == null ? "null" : dataSetList.size()));
        messages = dataSetList;
        // The loading row is turned off once a page of at least 25 messages arrives. The list must
        // not be null: the null case is only handled in the log message.
        if (dataSetList.size() >= 25)
            updateLoadingRow(false);
        refreshHeaders();
        // The write-media permission is read again on every reload, so canDownload reflects any
        // grant made since the last load.
        r();
        canDownload = PermissionHelper.INSTANCE.isGranted(activity, Permission.WRITE_MEDIA);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view type picks both the layout and the holder. Any type not listed here falls
        // through to a plain text message holder.
        switch (i) {
            case 2:
                // Types 2 and 3 inflate with the parent's context and carry no bound views. Every
                // other type inflates with the activity.
                return new EmptyMessageHolder(LayoutInflater.from(viewGroup.getContext()).inflate(2131558582, viewGroup, false));
            case 3:
                return new EmptyMessageHolder(LayoutInflater.from(viewGroup.getContext()).inflate(2131558595, viewGroup, false));
            case 1001:
                return new CallMessageHolder(LayoutInflater.from(activity).inflate(2131558579, viewGroup, false));
            case 1002:
                return new LocationMessageHolder(LayoutInflater.from(activity).inflate(2131558593, viewGroup, false));
            case 21:
                return new LinkMessageHolder(LayoutInflater.from(activity).inflate(2131558578, viewGroup, false));
            case 22:
                return new AudioHolder(LayoutInflater.from(activity).inflate(2131558569, viewGroup, false));
            case 23:
                return new ImageLinkHolder(LayoutInflater.from(activity).inflate(2131558573, viewGroup, false));
            case 24:
                return new MediaHolder(LayoutInflater.from(activity).inflate(2131558580, viewGroup, false));
            case 25:
                return new AnimatedMediaViewHolder(LayoutInflater.from(activity).inflate(2131558576, viewGroup, false));
            case 26:
                return new ImageViewHolder(LayoutInflater.from(activity).inflate(2131558571, viewGroup, false));
            case 27:
                return new LinkMessageHolder(LayoutInflater.from(activity).inflate(2131558577, viewGroup, false));
            case 28:
                return new IncomingCardMessageHolder(LayoutInflater.from(activity).inflate(2131558574, viewGroup, false));
            case 29:
                return new AudioHolder2(LayoutInflater.from(activity).inflate(2131558872, viewGroup, false));
            case 30:
                return new DocumentHolder(LayoutInflater.from(activity).inflate(2131558570, viewGroup, false));
            case 31:
                return new ReactionMessageHolder(LayoutInflater.from(activity).inflate(2131558575, viewGroup, false));
            case 32:
                return new GiftPocketOpenHolder(LayoutInflater.from(activity).inflate(2131558572, viewGroup, false));
            case 121:
                return new LinkMessageHolder2(LayoutInflater.from(activity).inflate(2131558592, viewGroup, false));
            case 122:
                return new CardHolder(LayoutInflater.from(activity).inflate(2131558583, viewGroup, false));
            case 123:
                return new FileMessageHolder(LayoutInflater.from(activity).inflate(2131558587, viewGroup, false));
            case 124:
                return new ContactMessageHolder(LayoutInflater.from(activity).inflate(2131558594, viewGroup, false));
            case 125:
                return new AnimatedProgressViewHolder(LayoutInflater.from(activity).inflate(2131558590, viewGroup, false));
            case 126:
                return new ImageViewHolder(LayoutInflater.from(activity).inflate(2131558585, viewGroup, false));
            case 127:
                return new LinkMessageHolder2(LayoutInflater.from(activity).inflate(2131558591, viewGroup, false));
            case 128:
                return new OutgoingCardMessageHolder(LayoutInflater.from(activity).inflate(2131558588, viewGroup, false));
            case 129:
                return new AudioMessageViewHolder(LayoutInflater.from(activity).inflate(2131559027, viewGroup, false));
            case 130:
                return new ContactHolder(LayoutInflater.from(activity).inflate(2131558584, viewGroup, false));
            case 131:
                return new ProfileMessageHolder(LayoutInflater.from(activity).inflate(2131558589, viewGroup, false));
            case 132:
                return new GiftPocketHolder(LayoutInflater.from(activity).inflate(2131558586, viewGroup, false));
            default:
                return new TextMessageHolder(LayoutInflater.from(activity).inflate(2131558568, viewGroup, false));
        }
    }

    public final void onGroupProfileError(Throwable error) {
        if (activity != null && !activity.isFinishing()) {
            // The error toast and the dialog dismissal are both skipped if the activity is
            // finishing.
            mToast.ShowHttpError(activity);
            progressDialog.dismiss();
        }
    }

    public final void saveFileIfAllowed(String fileUrl, DataSet item, boolean allowed) {
        if (allowed) {
            AppUtils2.getFileUtils().save(activity, fileUrl, item.downloadPath, false);
        }
    }

    public final void setProfileBadge(SimpleDraweeView pic, boolean showBadge, BahamUrlType type) {
        if (!showBadge)
            return;
        // A type matching none of the four cases passes -1 to the hierarchy.
        int badge = type instanceof BahamUrlType.Profile ? 2131231557 :
                type instanceof BahamUrlType.Channel ? 2131231794 :
                        type instanceof BahamUrlType.Group ? 2131231852 :
                                type instanceof BahamUrlType.Post ? 2131101148 : -1;
        pic.getHierarchy().x(badge);
    }

    public final void showChannelProfile(SimpleForwardData simpleForwardData, ApiResponse response) {
        try {
            if (activity != null && !activity.isFinishing()) {
                progressDialog.dismiss();
                // A null profile just closes the dialog without opening any screen.
                ChanelProfile profile = (ChanelProfile) response.getData();
                if (profile != null) {
                    ComposeHostActivity.open(activity,
                            new ComposeScreen.ChatProfile(simpleForwardData.getID(), ChatProfileType.CHANNEL, profile.getCname(),
                                    profile.getChannelPic(), profile.getCOwnerID(), false));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void saveFileWithPermission(String fileUrl, DataSet item, View view) {
        // The save happens only inside the permission callback. A refusal leaves the file unsaved
        // and shows nothing.
        actionListener.onPermissionResult(Permission.WRITE_MEDIA, granted -> saveFileIfAllowed(fileUrl, item, granted));
    }

    public final void updateDownloadProgress(CircularProgressBar progressBar, TextView perecentText, String fileServerItemId) {
        // The percentage found for the server item ID is applied directly to the bar, and the bar
        // is made visible even at zero.
        int percent = findDownloadPercent(fileServerItemId);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(percent);
    }

    public final void onChannelProfileError(Throwable error) {
        if (activity != null && !activity.isFinishing()) {
            mToast.ShowHttpError(activity);
            progressDialog.dismiss();
        }
    }

    public final void onDownloadFinished(DataSet item, ContactHolder holder, boolean allowed) {
        if (allowed) {
            long reference = ChatTransfer.transferOps.enqueue(activity, item, getContentUri(), getMessageIdColumn());
            // A reference of -1 means the transfer was not enqueued. In that case the holder's
            // views are left as they were.
            if (reference != -1) {
                queueDownload(reference, item);
                holder.actionIcon.setImageDrawable(cancelDrawable);
                holder.progressContainer.setVisibility(View.VISIBLE);
                holder.downloadProgress.setVisibility(View.VISIBLE);
                holder.statusView.setVisibility(View.VISIBLE);
                // The progress restarts at 0 because the holder may be showing a previous item.
                holder.downloadProgress.setProgress(0);
            }
        }
    }

    // The first flag selects which of the two side flags receives the value
    public void setSideFlag(boolean first, boolean value) {
        if (first) {
            hasHeader2 = value;
            return;
        }
        hasFooter = value;
    }

    public final void forwardToProfile(SimpleForwardData simpleForwardData, View v) {
        // Only Group and Channel forwards open a profile. Other forward types do nothing and never
        // show the dialog.
        switch (simpleForwardData.getForwardType()) {
            case Group:
                // The dialog shown here is dismissed by the matching success or error callback.
                progressDialog.show();
                ApiService.INSTANCE.getGroupInfo(simpleForwardData.getID()).subscribe(activity,
                        result -> onGroupProfileLoaded(this, (ApiResponse) result),
                        new ConversationCloseErrorHandler(this));
                break;
            case Channel:
                progressDialog.show();
                ApiService.INSTANCE.getChannelProfile(simpleForwardData.getID()).subscribe(activity,
                        result -> onChannelProfileLoaded(this, simpleForwardData, (ApiResponse) result),
                        new ConversationErrorHandler(this));
                break;
        }
    }

    public final void downloadFinishedWithPermission(DataSet item, ContactHolder holder, View view) {
        // Enqueueing waits for the write-media permission result, just as saving does.
        actionListener.onPermissionResult(Permission.WRITE_MEDIA, granted -> onDownloadFinished(item, holder, granted));
    }

    public void setEmojiHelper(LikerClickListener listener) {
        emojiHelper = listener;
    }

    public final void onItemClick(DataSet msg, View v) {
        showMessageMenu(v, msg);
    }

    public final void onDeleteClick(DocumentHolder holder, DataSet item, View view) {
        // The progress and action icon are reset before the transfer is cancelled, so the row no
        // longer shows an active download.
        holder.downloadProgress.setVisibility(View.GONE);
        holder.actionIcon.setImageDrawable(downloadDrawable);
        holder.actionIcon.setVisibility(View.GONE);
        // The message ID must parse as a long. A non-numeric ID throws before the cancel is
        // issued.
        ChatTransfer.transferOps.cancel(activity, Long.parseLong(item.getMessageID()), parseMessageId(item.getMessageID()), getContentUri(), getMessageIdColumn());
    }

    public final void setBubbleBackground(boolean isIncoming, View msg) {
        // Incoming and outgoing bubbles use different background drawables.
        msg.setBackground(ContextCompat.getDrawable(activity, isIncoming ? 2131231669 : 2131231670));
    }

    public final void bindAudioState(String preparedUrl, String fallbackPreparedUrl, boolean isVoice, DataSet item, ImageView actionIcon, SeekBarWaveform waveform, TextView timeText, View actionButton, DefaultTimeBar timeBar, View bubbleMsg) {
        // Voice items keep the prepared URL unchanged. Outgoing items with no prepared URL always
        // use the fallback.
        String targetUrl = preparedUrl;
        if (!isOutgoing || !TextUtils.isEmpty(preparedUrl)) {
            if (!isVoice) {
                // A stored download path takes precedence over the media cache. A cache lookup
                // that returns null falls back to the fallback URL.
                Uri localUri = TextUtils.isEmpty(item.downloadPath) ?
                        AppUtils2.getFileUtils().getLocalUri(targetUrl, true) :
                        Uri.parse(item.downloadPath);

                targetUrl = localUri != null ? localUri.toString() : fallbackPreparedUrl;
            }
        } else {
            targetUrl = fallbackPreparedUrl;
        }
        // The returned flag says whether this item is now playing. It drives the icon and which
        // progress view is attached to the player.
        boolean isPlaying = togglePlayback(targetUrl, item, isVoice);
        actionIcon.setImageDrawable(isPlaying ? iconDelivered : iconSent);
        if (isPlaying) {
            if (actionListener != null) {
                // Starting playback clears any current selection. Stopping playback notifies
                // onCancel instead.
                actionListener.clearSelection();
            }
            if (isVoice) {
                waveform.playing = true;
                // Voice messages show progress on the waveform, and other audio on the time bar.
                // Each branch detaches the same view it attached.
                activity.player.attachWaveform(waveform, timeText);
            } else {
                actionButton.setVisibility(View.GONE);
                timeBar.setVisibility(View.VISIBLE);
                activity.player.attachTimeBar(timeBar, timeText);
            }
        } else {
            if (actionListener != null) {
                actionListener.onCancel();
            }
            if (isVoice) {
                waveform.playing = false;
                activity.player.detachWaveform(waveform, item.getMessageID());
            } else {
                actionButton.setVisibility(View.VISIBLE);
                timeBar.setVisibility(View.GONE);
                activity.player.detachTimeBar(timeBar);
            }
        }
    }

    public final boolean onItemLongClick(int position, View view) {
        // Without an event listener the long click is not consumed.
        if (eventListener != null)
            return eventListener.onItemLongClick(null, position, view);

        return false;
    }

    public final void bindAudioMessage(AudioMessageViewHolder audioMessageViewHolder, DataSet dataSet, boolean hasTextMessage, int Position) {
        if (dataSet.getFileSize() != 0) {
            // A file size of 0 leaves out the size part and shows only the formatted length.
            audioMessageViewHolder.descriptionText.setText(String.format("%s %s", AppUtils2.getInstance().formatDuration(dataSet.getFileLength(), true), AppHelper.formatFileSize(dataSet.getFileSize())));
        } else
            audioMessageViewHolder.descriptionText.setText(AppUtils2.getInstance().formatDuration(dataSet.getFileLength(), true));
        setHourTime(audioMessageViewHolder.nameView, dataSet.getHourTime());
        // The view count row is shown only when the count is positive.
        if (dataSet.getMessageView() > 0) {
            audioMessageViewHolder.infoLayout.setVisibility(View.VISIBLE);
            audioMessageViewHolder.subtitleText.setText(AppUtils2.getNumberFormatter().formatNumber(dataSet.getMessageView()));
        }
        bindLinkPreview(audioMessageViewHolder.messageText, dataSet, null, hasTextMessage, true, Position);
    }

    public final uu.f0_2 handlePlaybackState(boolean isVoice, Integer playbackState) {
        // Seen is only reported once a non-voice item in an outgoing conversation is ready to
        // play. Only then is the player's duration known.
        if (playbackState == Player.STATE_READY && isOutgoing && !isVoice) {
            try {
                int messageIndex = indexOfMessage(activity.player.getPlayingMessageId());
                DataSet item = getDataSet(messageIndex);
                Extra_Data extraData = item.getExtraDataObject();
                // With no extra data or no destruction time, ttl stays 0 and no seen is sent.
                int ttl = extraData != null && extraData.getDestructionTime() != null ? extraData.getDestructionTime().getSeconds() : 0;
                if (ttl > 0) {
                    // The player duration is in milliseconds, so it is converted to whole seconds.
                    // The longer of that and the destruction time is kept, so the media can finish
                    // playing before the message expires. For example, a 45000 ms clip with a 30 s
                    // destruction time sends 45.
                    ttl = (int) Math.max(activity.player.getDuration() / 1000, ttl);
                    PrivateMessage_Activity.sendSeen(new SeenBody(ttl, item.getStanzaId()), true, getChatIdFromActivity());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The result is always null.
        return null;
    }

    public final void openFile(String filePath, View view) {
        AppUtils2.getFileUtils().open(activity, filePath);
    }

    public final void bindFileMessage(ContactMessageHolder fileMessageHolder, DataSet dataSet, boolean hasTextMessage, int Position) {
        if (dataSet.getFileSize() != 0) {
            // This is the same rule as for audio: the size is appended only when it is non-zero.
            fileMessageHolder.descriptionText.setText(String.format("%s %s", AppUtils2.getInstance().formatDuration(dataSet.getFileLength(), true), AppHelper.formatFileSize(dataSet.getFileSize())));
        } else
            fileMessageHolder.descriptionText.setText(AppUtils2.getInstance().formatDuration(dataSet.getFileLength(), true));
        fileMessageHolder.nameView.setText(dataSet.getHourTime());
        if (dataSet.getMessageView() > 0) {
            fileMessageHolder.infoLayout.setVisibility(View.VISIBLE);
            fileMessageHolder.subtitleText.setText(AppUtils2.getNumberFormatter().formatNumber(dataSet.getMessageView()));
        }
        bindLinkPreview(fileMessageHolder.messageText, dataSet, null, hasTextMessage, true, Position);
    }

    public final void onItemAction(int position, View view) {
        if (eventListener != null) {
            eventListener.onItemClick(null, position, view);
        }
    }

    public final void onDocumentDownloadAllowed(DataSet item, DocumentHolder holder, boolean allowed) {
        if (allowed) {
            long reference = ChatTransfer.transferOps.enqueue(activity, item, getContentUri(), getMessageIdColumn());
            if (reference != -1) {
                queueDownload(reference, item);
                holder.actionIcon.setImageDrawable(cancelDrawable);
                holder.progressContainer.setVisibility(View.VISIBLE);
                holder.downloadProgress.setVisibility(View.VISIBLE);
                holder.downloadProgress.setProgress(0);
            }
        }
    }

    // Corner radii are given clockwise from the top left; unrounded corners use the small radius or none
    public final void applyRounding(SimpleDraweeView view, boolean roundTop, boolean roundBottom, boolean isRightSide) {
        // Clockwise order means the third value is the bottom right and the fourth the bottom
        // left. On the right side an unrounded bottom right corner gets no radius at all, while
        // the other unrounded corners keep the small radius.
        float none = 0.0F;
        if (isRightSide) {
            view.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadii(roundTop ? bubbleRadius : smallCornerRadius, roundTop ? bubbleRadius : smallCornerRadius, roundBottom ? bubbleRadius : none, roundBottom ? bubbleRadius : smallCornerRadius));
            return;
        }
        // On the left side an unrounded top left corner gets no radius, the mirror of the right
        // side's bottom right. With roundTop false and roundBottom true, the radii are 0, small,
        // bubble, bubble.
        view.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadii(roundTop ? bubbleRadius : none, roundTop ? bubbleRadius : smallCornerRadius, roundBottom ? bubbleRadius : smallCornerRadius, roundBottom ? bubbleRadius : smallCornerRadius));
    }
}
