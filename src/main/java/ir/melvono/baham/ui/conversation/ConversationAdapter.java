package ir.melvono.baham.ui.conversation;

import android.app.ProgressDialog;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import ir.melvono.baham.R;
import ir.melvono.baham.enums.AreaType;
import ir.melvono.baham.enums.ConversationType;
import ir.melvono.baham.model.DataSet;
import ir.melvono.baham.model.Extra_Data;
import ir.melvono.baham.model.FileExtra;
import ir.melvono.baham.model.GiftPocketModel;
import ir.melvono.baham.model.MessageAttrs;
import ir.melvono.baham.model.QuizGame;
import ir.melvono.baham.model.SeenBody;
import ir.melvono.baham.model.SelfDestructionTime;
import ir.melvono.baham.tools.ReactionGroupHolder;
import ir.melvono.baham.tools.progress.CircularProgressBar;
import ir.melvono.baham.tools.EmojiconTextView;
import ir.melvono.baham.util.emoji.emojicon.EmojiconTextViewLink;
import ir.melvono.baham.util.lottie.BahamAnimationView;
import ir.melvono.baham.util.utils.AppUtils2;

import java.io.File;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import callbacks.ConversationListener;

import app.helpers.AppHelper;
import app.helpers.Logger;
import app.helpers.ThumbnailConfig;
import app.helpers.TransferOps;

import listeners.LikerClickListener;

import linkpreview.LinkPreviewLoader;

import reactions.ReactionPayload;

public class ConversationAdapter extends RecyclerView.Adapter implements ConversationListener {
    public LikerClickListener likerClickListener;
    public LinkPreviewLoader linkPreviewLoader;
    public int selectedPosition = -1;
    public boolean hasPendingRequest;
    public volatile List messages;
    public boolean hasHeader;
    public boolean hasHeader2;
    public boolean hasFooter;
    public int itemOffset;
    public String searchQuery;
    public boolean canDownload;
    public Pair playbackState;
    public Gson gson;
    public String chatTitle;
    public Drawable backgroundDrawable;
    public boolean isSelectionMode;
    public HashMap cachedPreviews;
    public Boolean hasReachedEnd;
    public LinkPreviewLoader.PreviewCallback linkPreviewListener;
    public ConversationType conversationType;
    public chatActivity activity;
    public ProgressDialog progressDialog;
    public RoundingParams roundingParams;
    public long conversationId;
    public int bubbleWidth;
    public int bubbleHeight;
    public Drawable iconSent;
    public Drawable placeholderDrawable;
    public Drawable downloadDrawable;
    public Drawable errorDrawable;
    public boolean isOutgoing;
    public AdapterCallback adapterCallback;
    public RecyclerView recyclerView;

    public static class TextMessageHolder extends RecyclerView.ViewHolder {
        public EmojiconTextView messageText;
        public View avatarView;
        public View contentView;
        public View footerView;

        public TextMessageHolder(View root) {
            super(root);
            messageText = (EmojiconTextView) root.findViewById(2131364331);
            avatarView = root.findViewById(2131363746);
            contentView = root.findViewById(2131364525);
            footerView = root.findViewById(2131364526);
        }
    }

    public abstract class BaseMessageHolder extends RecyclerView.ViewHolder {
        public ViewGroup bubbleLayout;
        public SimpleDraweeView avatarBadgeView;
        public SimpleDraweeView avatarView;
        public TextView dateText;
        public TextView dateView;
        public TextView descriptionView;
        public ImageView actionIcon;
        public TextView titleView;
        public View headerView;
        public View footerView;
        public ReactionGroupHolder reactionHolder;

        public BaseMessageHolder(View root) {
            super(root);
            titleView = (TextView) root.findViewById(2131361857);
            headerView = root.findViewById(2131361944);
            footerView = root.findViewById(2131361945);
            reactionHolder = (ReactionGroupHolder) root.findViewById(2131363726);
        }
    }

    public class ImageLinkHolder extends BodyMessageHolder {
        public SimpleDraweeView imageView;
        public EmojiconTextViewLink linkTextView;

        public ImageLinkHolder(View root) {
            super(root);
            imageView = (SimpleDraweeView) root.findViewById(2131363120);
            linkTextView = (EmojiconTextViewLink) root.findViewById(2131364406);
            ConversationAdapter.showLinkPreview(ConversationAdapter.this, linkTextView);
        }
    }

    public class AnimatedMediaViewHolder extends BodyMessageHolder {
        public SimpleDraweeView picture;
        public LinearLayout actionsRow;
        public View animationContainer;
        public BahamAnimationView animationView;

        public AnimatedMediaViewHolder(View root) {
            super(root);
            picture = (SimpleDraweeView) root.findViewById(2131363120);
            actionsRow = (LinearLayout) root.findViewById(2131363306);
            animationContainer = root.findViewById(2131362892);
            animationView = (BahamAnimationView) root.findViewById(2131362148);
        }
    }

    public class AudioHolder extends AttachmentMessageHolder {
        public LinearLayout linkContainer;

        public AudioHolder(View root) {
            super(root, null);
            linkContainer = (LinearLayout) root.findViewById(2131363380);
        }
    }

    public class MediaHolder extends AttachmentMessageHolder {
        public SimpleDraweeView mediaView;
        public ImageView playButton;
        public View durationView;
        public View loadingView;

        public MediaHolder(View root) {
            super(root, null);
            mediaView = (SimpleDraweeView) root.findViewById(2131363020);
            playButton = (ImageView) root.findViewById(2131363043);
            durationView = root.findViewById(2131363667);
            loadingView = root.findViewById(2131364513);
        }
    }

    public class IncomingCardMessageHolder extends BodyMessageHolder {
        public RelativeLayout cardLayout;

        public IncomingCardMessageHolder(View root) {
            super(root);
            cardLayout = (RelativeLayout) root.findViewById(2131363624);
        }
    }

    public class OutgoingCardMessageHolder extends BaseBubbleHolder {
        public RelativeLayout cardLayout;

        public OutgoingCardMessageHolder(View root) {
            super(root);
            cardLayout = (RelativeLayout) root.findViewById(2131363624);
        }
    }

    public class FileMessageHolder extends BaseBubbleHolder {
        public SimpleDraweeView avatarImage;
        public EmojiconTextViewLink captionText;
        public CircularProgressBar progressBar;
        public ImageView downloadIcon;
        public ImageView retryIcon;
        public TextView sizeText;

        public FileMessageHolder(View root) {
            super(root);
            avatarImage = (SimpleDraweeView) root.findViewById(2131363138);
            captionText = (EmojiconTextViewLink) root.findViewById(2131364406);
            progressBar = (CircularProgressBar) root.findViewById(2131362822);
            downloadIcon = (ImageView) root.findViewById(2131364484);
            retryIcon = (ImageView) root.findViewById(2131361989);
            sizeText = (TextView) root.findViewById(2131364349);
            ConversationAdapter.showLinkPreview(ConversationAdapter.this, captionText);
        }
    }

    public class AnimatedProgressViewHolder extends BaseBubbleHolder {
        public SimpleDraweeView previewImage;
        public BahamAnimationView animationView;

        public AnimatedProgressViewHolder(View root) {
            super(root);
            previewImage = (SimpleDraweeView) root.findViewById(2131363138);
            animationView = (BahamAnimationView) root.findViewById(2131362148);
        }
    }

    public class CardHolder extends DocumentMessageHolder {
        public View actionRow;
        public LinearLayout captionContainer;

        public CardHolder(View root) {
            super(root);
            actionRow = root.findViewById(2131362406);
            captionContainer = (LinearLayout) root.findViewById(2131363380);
        }
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ImageViewHolder(View root) {
            super(root);
            imageView = (ImageView) root.findViewById(2131363049);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        String previewUrl = "";
        DataSet message = (DataSet) messages.get(position);
        // Extra data counts as present only when its trimmed text is longer than one character and
        // is not the literal "null". A lone brace or a single character therefore reads as absent.
        boolean hasExtraData = message.getExtra_Data().trim().length() > 1
                && !message.getExtra_Data().trim().equals("null");
        // Only the first payload is inspected. Any payloads merged after it in the same pass are
        // ignored.
        Object payload = payloads != null && !payloads.isEmpty() ? payloads.get(0) : null;
        // a progress payload only refreshes the state, thumbnails are not reloaded
        boolean isProgressPayload = payload instanceof Boolean || Objects.equals(payload, "progress");
        boolean isReactionPayload = payload instanceof ReactionPayload;
        boolean animateReaction = payload instanceof String && payload.equals("animateReaction");
        try {
            int viewType = holder.getItemViewType();
            // The reaction path returns before anything else is bound. It assumes the holder is a
            // BaseMessageHolder, and any other holder type lands in the catch block.
            if (isReactionPayload) {
                String reaction = ((ReactionPayload) payloads.get(0)).reaction;
                ConversationType type = activity.getConversationType();
                // Maps the conversation type to the reaction area: PV gives Private, Channel gives
                // Channels, and every other type falls through to Groups.
                AreaType areaType = type == ConversationType.PV ? AreaType.Private
                        : type == ConversationType.Channel ? AreaType.Channels : AreaType.Groups;
                ((BaseMessageHolder) holder).reactionHolder.setReaction(reaction, areaType, false);
                // The follow-up callback is posted 100 ms later, so it runs after this bind pass
                // has finished rather than inside it.
                recyclerView.postDelayed(() -> onReactionUpdated(position), 100L);
                return;
            }
            if (animateReaction) {
                ((BaseMessageHolder) holder).reactionHolder.playAnimation();
                return;
            }
            // Resets the shared icon field on every full bind. The audio cases (22 and 122)
            // overwrite it with the play icon, and later binds read whichever value was set last.
            iconSent = n3.c_2.f(activity, 2131231886);
            // View types 2 and 3 get no type-specific binding and go straight to the selection
            // highlight check.
            if (viewType != 2 && viewType != 3) {
                if (viewType == 1001 || viewType == 1002) {
                    // a 1002 row also runs the 1001 binding below
                    if (viewType == 1002) {
                        RightNoticeHolder rightNoticeHolder = (RightNoticeHolder) holder;
                        rightNoticeHolder.rightNoticeButton.setOnClickListener(view -> onRightNoticeClick(view));
                        bindRightMessage(rightNoticeHolder, message, hasExtraData);
                    }
                    LeftNoticeHolder noticeHolder = (LeftNoticeHolder) holder;
                    noticeHolder.noticeButton.setOnClickListener(view -> onNoticeClick(view));
                    bindLeftMessage(noticeHolder, message, hasExtraData);
                } else {
                    // Incoming view types are in the 20s and 30s, and their outgoing counterparts
                    // are the same value plus 100, for example 24 and 124. Keep that pairing when
                    // adding a new type.
                    switch (viewType) {
                        case 21:
                        case 27: {
                            LinkMessageHolder linkHolder = (LinkMessageHolder) holder;
                            bindMessageText(
                                    linkHolder.textBubble,
                                    linkHolder.messageText,
                                    prepareMessageText(message.getMessageText()),
                                    position,
                                    message.getAttrs(),
                                    false
                            );
                            bindLeftMessage(linkHolder, message, hasExtraData);
                            attachTextListeners(linkHolder.messageText, position);
                            // Preview link
                            String previewText = message.getMessageText();
                            // In PV conversations, messages of type 1 take the link-detection text
                            // from getContent instead of the displayed message text.
                            if (conversationType == ConversationType.PV && message.getMessageType() == 1) {
                                previewText = message.getContent();
                            }
                            Extra_Data extraData = message.getExtraDataObject();
                            // A stored preview is shown only if it has a title or a site name. A
                            // stored preview that has neither falls into the final else and is
                            // hidden, and no new fetch is started for it.
                            if (extraData.getLinkPreview() != null && (!TextUtils.isEmpty(extraData.getLinkPreview().getTitle()) || !TextUtils.isEmpty(extraData.getLinkPreview().getSiteName()))) {
                                showLinkPreviewCard(linkHolder, extraData.getLinkPreview(), position);
                            } else if (extraData.getLinkPreview() == null) {
                                if (linkHolder.bubbleLayout != null) {
                                    linkHolder.bubbleLayout.setVisibility(View.GONE);
                                }
                                Matcher matcher = Pattern.compile("[^\\s\\s]*(https?:\\/\\/|www\\.|\\.com|\\.ir|\\.net|\\.org|\\.info|\\.io|\\.co)[^\\s\\s]*")
                                        .matcher(previewText);
                                if (matcher.find()) {
                                    previewUrl = matcher.group(0);
                                }
                                // previewUrl starts as "" and is only set when a match is found,
                                // so no preview load is requested when the text has no match.
                                if (!previewUrl.isEmpty()) {
                                    getActionPanel().loadPreview(previewUrl, message);
                                }
                                Logger.log("setupLinkPreview: " + previewText);
                            } else {
                                if (linkHolder.bubbleLayout != null) {
                                    linkHolder.bubbleLayout.setVisibility(View.GONE);
                                }
                            }
                            break;
                        }
                        case 22: {
                            iconSent = n3.c_2.f(activity, R.drawable.ic_play_circle_fill_black_24dp);
                            AudioHolder audioHolder = (AudioHolder) holder;
                            boolean isPlaying = isAudioPlaying(audioHolder.audioPlayButton, message.getMessageID());
                            bindAudioViews(
                                    audioHolder.audioSeekBar, audioHolder.audioDurationText, audioHolder.audioProgressText, audioHolder.timeText,
                                    audioHolder.audioTitleText, audioHolder.audioArtistText, audioHolder.captionText,
                                    message, hasExtraData, isPlaying, false, position);
                            // Resets every progress view first, because recycled holders may still
                            // show the state of another message. The in-transfer branch below
                            // turns them back on when needed.
                            audioHolder.progressView.setVisibility(View.GONE);
                            audioHolder.progressText.setVisibility(View.GONE);
                            audioHolder.cancelButton.setVisibility(View.GONE);
                            audioHolder.progressLayout.setVisibility(View.INVISIBLE);
                            audioHolder.audioPlayButton.setVisibility(View.VISIBLE);
                            // isRecordedAudio2 is evaluated before the cover branch, and the
                            // result is passed to bindAudioPlayer further down.
                            boolean isRecorded = isRecordedAudio2(message.getExtraDataObject());
                            if (!isProgressPayload) {
                                // Derives the cover by swapping the file extension for "jpg". An
                                // http _Pic is used first, then a non-empty real media URL, then
                                // the local _Pic. Note that the extension is always taken from
                                // _Pic, even in the real-URL branch, so for example "a.ogg"
                                // becomes "a.jpg". The replace also hits any earlier occurrence of
                                // the same text in the path.
                                String pic = (message.get_Pic().startsWith("http") ?
                                        message.get_Pic().replace(AppUtils2.getFileUtils().getFileExtension(message.get_Pic()), "jpg") : (message.getRealMediaUrl().length() > 0 ?
                                        message.getRealMediaUrl().replace(AppUtils2.getFileUtils().getFileExtension(message.get_Pic()), "jpg")
                                        : message.get_Pic().replace(AppUtils2.getFileUtils().getFileExtension(message.get_Pic()), "jpg")));
                                audioHolder.coverImage.setImageURI(pic);
                            }
                            // An incoming message whose ID is in the transfer set shows the
                            // progress ring and a cancel button in place of the play button.
                            if (!isOutgoing && containsMessage(message.MessageID)) {
                                audioHolder.audioPlayButton.setVisibility(View.GONE);
                                audioHolder.progressLayout.setVisibility(View.VISIBLE);
                                audioHolder.progressView.setVisibility(View.VISIBLE);
                                audioHolder.cancelButton.setVisibility(View.VISIBLE);
                                audioHolder.cancelButton.setOnClickListener(v -> forwardMessage(message, v));
                                updateDownloadProgress(audioHolder.progressView, audioHolder.progressText, message.getMessageID());
                            }
                            String audioPath = TransferOps.INSTANCE.getVoicePath(activity, message);
                            // An incoming voice message with no local path gets the download icon.
                            // Its link container is cleared so stale player views from a recycled
                            // row do not remain.
                            if (!isOutgoing && TextUtils.isEmpty(audioPath)) {
                                audioHolder.linkContainer.removeAllViews();
                                audioHolder.audioPlayButton.setImageDrawable(downloadDrawable);
                                audioHolder.audioPlayButton.setOnClickListener(v -> requestAudioDownload(message, audioHolder, v));
                            } else {
                                // Reads the message ID again from the list at this position, not
                                // from the local message variable. The two refer to the same entry
                                // unless the list changed during the bind.
                                bindAudioPlayer(((DataSet) messages.get(position)).MessageID,
                                        audioHolder.audioPlayButton, audioHolder.linkContainer, audioHolder.audioProgressText, audioHolder.audioDurationText,
                                        audioPath, message.get_Pic(), message, isPlaying, isRecorded, false);
                            }
                            bindLeftMessage(audioHolder, message, hasExtraData);
                            attachTextListeners(audioHolder.captionText, position);
                            break;
                        }
                        case 23: {
                            ImageLinkHolder imageLinkHolder = (ImageLinkHolder) holder;
                            bindLinkPreview(
                                    imageLinkHolder.linkTextView,
                                    message,
                                    imageLinkHolder.imageView,
                                    hasExtraData,
                                    false,
                                    position
                            );
                            // The tag holds the raw _Pic, so other code can tell which image this
                            // view was bound to.
                            imageLinkHolder.imageView.setTag(message.get_Pic());
                            imageLinkHolder.imageView.setAspectRatio(
                                    AppHelper.parseAspectRatio(message.get_Pic())
                            );
                            // Builds the image controller for the large thumbnail size. The
                            // listener's first override logs load failures and the second forwards
                            // a successful load to applyResult.
                            kc.e_2 controllerBuilder = kc.c_2.g();
                            ThumbnailConfig thumbnailConfig = ThumbnailConfig.instance;
                            oc.a_2 imageController = ((kc.e_2) controllerBuilder
                                    .M(thumbnailConfig.resolveUrl(message.get_Pic(), thumbnailConfig.getLargeSize()))
                                    .A(new oc.b_2() {
                                        @Override
                                        public void b(String imageId, Throwable throwable) {
                                            // String.valueOf keeps the log call from failing when
                                            // the throwable has no message.
                                            Log.e("ImageLoadError", String.valueOf(throwable.getMessage()));
                                        }

                                        @Override
                                        public void d(String imageId, Object imageInfo, Animatable animatable) {
                                            applyResult(imageId, (id.m_2) imageInfo, animatable);
                                        }

                                        public void applyResult(String imageId, id.m_2 imageInfo, Animatable animatable) {
                                            // A seen receipt is sent only after the image has
                                            // actually loaded, only when isPrivateNegativeId
                                            // holds, and only when the message carries a positive
                                            // destruction time. A missing destruction time counts
                                            // as 0, so no receipt is sent.
                                            if (ConversationAdapter.isPrivateNegativeId(ConversationAdapter.this)) {
                                                Extra_Data extra = message.getExtraDataObject();
                                                int destructionTime;
                                                if (extra != null && extra.getDestructionTime() != null) {
                                                    destructionTime = extra.getDestructionTime().getSeconds();
                                                } else {
                                                    destructionTime = 0;
                                                }
                                                if (destructionTime > 0) {
                                                    PrivateMessage_Activity.sendSeen(new SeenBody(destructionTime,
                                                            message.getStanzaId()), true, ConversationAdapter.getChatId(ConversationAdapter.this));
                                                }
                                            }
                                        }
                                    })).build();
                            imageLinkHolder.imageView.setController(imageController);
                            imageLinkHolder.imageView.setOnClickListener(v -> openImageViewer(message, v));
                            bindLeftMessage(imageLinkHolder, message, hasExtraData);
                            attachTextListeners(imageLinkHolder.linkTextView, position);
                            break;
                        }
                        case 24: {
                            MediaHolder mediaHolder = (MediaHolder) holder;
                            // bindVideoInfo runs before the visibility and listener resets below,
                            // so those resets take precedence over anything it sets on the same
                            // views.
                            bindVideoInfo(mediaHolder, message);
                            mediaHolder.mediaView.setVisibility(View.VISIBLE);
                            mediaHolder.playButton.setVisibility(View.VISIBLE);
                            // Clears the listener left by a recycled row. Each branch below
                            // installs its own listener or leaves it cleared.
                            mediaHolder.mediaView.setOnClickListener(null);
                            mediaHolder.progressView.setVisibility(View.GONE);
                            mediaHolder.progressText.setVisibility(View.GONE);
                            mediaHolder.cancelButton.setVisibility(View.GONE);
                            // These two calls discard their results and have no effect on this
                            // method's locals.
                            message.getMessageID();
                            AppUtils2.getFileUtils().getFileExtension(message.get_Pic());
                            String file = TransferOps.INSTANCE.getMediaPath(activity, message);
                            // Progress-only rebinds skip the thumbnail reload, which avoids
                            // flicker while a transfer updates.
                            if (!isProgressPayload) {
                                Logger.log("ChatAdapter: LEFT_MESSAGE_VIDEO: " + message.get_Pic(), " | " + message.getRealMediaUrl() + " | " + message.getScreenshot());
                                // Turns the media name into its thumbnail name by cutting at the
                                // last dot, for example "v/a.mp4" becomes "v/a.jpg". A _Pic with
                                // no dot makes lastIndexOf return -1, so substring throws and the
                                // rest of the bind is abandoned through the catch block.
                                String thumbnail =
                                        message.get_Pic().substring(0, message.get_Pic().lastIndexOf('.'))
                                                + ".jpg";
                                mediaHolder.mediaView.setTag(thumbnail);
                                mediaHolder.mediaView.setAspectRatio(AppHelper.parseAspectRatio(message.get_Pic()));
                                kc.e_2 controllerBuilder = (kc.e_2) kc.c_2.g().A(new oc.b_2() {
                                    @Override
                                    public void b(String imageId, Throwable throwable) {
                                        super.b(imageId, throwable);
                                        // A failed thumbnail load marks the video as removed.
                                        // Later binds read that flag to withhold the play and open
                                        // listeners.
                                        message.isVideoRemoved = true;
                                        mediaHolder.mediaView.setImageDrawable(ConversationAdapter.getBubbleBackground(ConversationAdapter.this));
                                        // An unknown-host failure, meaning no network, keeps the
                                        // play button visible and does not show the loading view,
                                        // unlike other failures. The click listeners are still
                                        // removed in both cases.
                                        if (!(throwable instanceof UnknownHostException)) {
                                            mediaHolder.loadingView.setVisibility(View.VISIBLE);
                                            mediaHolder.playButton.setVisibility(View.GONE);
                                        }
                                        mediaHolder.playButton.setOnClickListener(null);
                                        mediaHolder.mediaView.setOnClickListener(null);
                                    }

                                    @Override
                                    public void d(String imageId, Object imageInfo, Animatable animatable) {
                                        applyResult(imageId, (id.m_2) imageInfo, animatable);
                                    }

                                    public void applyResult(String imageId, id.m_2 imageInfo, Animatable animatable) {
                                        super.d(imageId, imageInfo, animatable);
                                        mediaHolder.loadingView.setVisibility(View.GONE);
                                    }
                                });
                                ThumbnailConfig thumbnailConfig = ThumbnailConfig.instance;
                                mediaHolder.mediaView.setController(controllerBuilder
                                        .b(Uri.parse(thumbnailConfig.resolveUrl(thumbnail, thumbnailConfig.getLargeSize())))
                                        .build());
                            }
                            // For outgoing videos the local file is opened directly, unless the
                            // thumbnail failed earlier and the video is marked removed.
                            if (isOutgoing) {
                                if (!message.isVideoRemoved) {
                                    mediaHolder.playButton.setImageDrawable(iconSent);
                                    View.OnClickListener onClickListener = view -> openImage(message, view);
                                    mediaHolder.mediaView.setOnClickListener(onClickListener);
                                    mediaHolder.playButton.setOnClickListener(onClickListener);
                                } else {
                                    mediaHolder.playButton.setVisibility(View.GONE);
                                    mediaHolder.mediaView.setOnClickListener(null);
                                    mediaHolder.playButton.setOnClickListener(null);
                                }
                            } else if (containsMessage(message.MessageID)) {
                                mediaHolder.playButton.setVisibility(View.INVISIBLE);
                                mediaHolder.cancelButton.setVisibility(View.VISIBLE);
                                mediaHolder.cancelButton.setOnClickListener(view -> onDeleteClick(message, view));
                                updateDownloadProgress(mediaHolder.progressView, mediaHolder.progressText, message.getMessageID());
                            } else if (canDownload && !TextUtils.isEmpty(file)) {
                                mediaHolder.playButton.setImageDrawable(iconSent);
                                View.OnClickListener onClickListener = view -> openVideoPlayer(file, message, view);
                                if (!message.isVideoRemoved) {
                                    mediaHolder.mediaView.setOnClickListener(onClickListener);
                                    mediaHolder.playButton.setOnClickListener(onClickListener);
                                } else {
                                    mediaHolder.mediaView.setOnClickListener(null);
                                    mediaHolder.playButton.setOnClickListener(null);
                                }
                            } else if (!message.isVideoRemoved) {
                                // Before a download, tapping the preview is forwarded to a click
                                // on the whole row, and only the play button starts a download.
                                mediaHolder.mediaView.setOnClickListener(view -> mediaHolder.itemView.performClick());
                                mediaHolder.playButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_cloud_download_black_24dp));
                                mediaHolder.playButton.setOnClickListener(view -> downloadVideo(message, mediaHolder, view));
                            } else {
                                mediaHolder.mediaView.setOnClickListener(null);
                                mediaHolder.playButton.setVisibility(View.GONE);
                                mediaHolder.playButton.setOnClickListener(null);
                            }
                            bindLinkPreview(
                                    mediaHolder.captionText,
                                    message,
                                    mediaHolder.mediaView,
                                    hasExtraData,
                                    false,
                                    position
                            );
                            bindLeftMessage(mediaHolder, message, hasExtraData);
                            attachTextListeners(mediaHolder.captionText, position);
                            break;
                        }
                        case 25: {
                            AnimatedMediaViewHolder stickerHolder = (AnimatedMediaViewHolder) holder;
                            // A sticker whose ID starts with "G" is shown in the animation
                            // container with its own time text and click handling. Any other
                            // sticker goes through bindSticker, and the container is hidden.
                            if (message.get_Sticker().length() > 0 && message.get_Sticker().substring(0, 1).equals("G")) {
                                stickerHolder.animationContainer.setVisibility(View.VISIBLE);
                                setTimeText(stickerHolder.timeText, message.getHourTime());
                                View.OnClickListener onClickListener1 = view -> onCopyClick(view);
                                stickerHolder.animationContainer.setOnClickListener(onClickListener1);
                            } else {
                                bindSticker(message.get_Sticker(), message.getMessageText(), stickerHolder.picture, stickerHolder.animationView, false, position, message.getAttrs());
                                // The visibility check avoids setting GONE again on a view that is
                                // already hidden.
                                if (stickerHolder.animationContainer.getVisibility() != View.GONE) {
                                    stickerHolder.animationContainer.setVisibility(View.GONE);
                                }
                                stickerHolder.picture.setOnClickListener(v -> onItemClicked(position, v));
                                stickerHolder.picture.setOnLongClickListener(v -> onItemLongClick(position, v));
                            }
                            bindLeftMessage(stickerHolder, message, hasExtraData);
                            break;
                        }
                        case 26: {
                            ImageViewHolder imageHolder = (ImageViewHolder) holder;
                            bindRowClick(imageHolder.itemView, message);
                            // The view type is passed along with the message, so the handler can
                            // tell incoming rows (26) from outgoing ones (126).
                            imageHolder.imageView.setOnClickListener(v -> animateGiftWithDelay(message, viewType, imageHolder, v));
                            break;
                        }
                        case 28: {
                            IncomingCardMessageHolder cardHolder = (IncomingCardMessageHolder) holder;
                            // The third argument is true for incoming polls and false for the
                            // outgoing poll in case 128.
                            bindPoll(cardHolder.cardLayout, message.getExtraDataObject(), true, activity.isAdmin(), message.getMessageID());
                            bindLeftMessage(cardHolder, message, hasExtraData);
                            break;
                        }
                        case 29: {
                            AudioHolder2 audioHolder2 = (AudioHolder2) holder;
                            audioHolder2.coverView.setVisibility(View.VISIBLE);
                            audioHolder2.playIcon.setVisibility(View.VISIBLE);
                            audioHolder2.coverView.setOnClickListener(null);
                            audioHolder2.progressView.setVisibility(View.GONE);
                            audioHolder2.progressText.setVisibility(View.GONE);
                            audioHolder2.cancelButton.setVisibility(View.GONE);
                            // The local media path is looked up before the branches below, which
                            // use an empty path to mean the file has not been downloaded.
                            String finalUrl = TransferOps.INSTANCE.getMediaPath(activity, message);
                            if (!isProgressPayload) {
                                String thumbnail =
                                        message.get_Pic().substring(0, message.get_Pic().lastIndexOf('.'))
                                                + ".jpg";
                                audioHolder2.coverView.setTag(thumbnail);
                                audioHolder2.coverView.setAspectRatio(AppHelper.parseAspectRatio(message.get_Pic()));
                                // The controller returned here is not used.
                                audioHolder2.coverView.getController();
                                kc.e_2 controllerBuilder = (kc.e_2) kc.c_2.g().A(new oc.b_2() {
                                    @Override
                                    public void b(String imageId, Throwable throwable) {
                                        super.b(imageId, throwable);
                                        // On a cover load failure, the view falls back to a square
                                        // placeholder.
                                        audioHolder2.coverView.setAspectRatio(1.0F);
                                        audioHolder2.coverView.setImageResource(R.drawable.bg_music);
                                    }
                                });
                                ThumbnailConfig thumbnailConfig = ThumbnailConfig.instance;
                                audioHolder2.coverView.setController(controllerBuilder
                                        .b(Uri.parse(thumbnailConfig.resolveUrl(thumbnail, thumbnailConfig.getLargeSize())))
                                        .build());
                            }
                            if (isOutgoing) {
                                audioHolder2.playIcon.setImageDrawable(iconSent);
                                View.OnClickListener onClickListener = view -> onAudioClicked(message, view);
                                audioHolder2.coverView.setOnClickListener(onClickListener);
                                audioHolder2.playIcon.setOnClickListener(onClickListener);
                            } else if (containsMessage(message.MessageID)) {
                                audioHolder2.playIcon.setVisibility(View.INVISIBLE);
                                audioHolder2.cancelButton.setVisibility(View.VISIBLE);
                                audioHolder2.cancelButton.setOnClickListener(view -> onSaveMediaClick(message, view));
                                updateDownloadProgress(audioHolder2.progressView, audioHolder2.progressText, message.getMessageID());
                            } else if (canDownload && !TextUtils.isEmpty(finalUrl)) {
                                try {
                                    audioHolder2.durationText.setVisibility(View.VISIBLE);
                                    int seconds;
                                    // A stored non-zero file length is treated as milliseconds.
                                    // Otherwise the duration is read from the file itself. Any
                                    // failure leaves the duration text visible without updating
                                    // it.
                                    if (message.getFileLength() != null && message.getFileLength().longValue() != 0L) {
                                        seconds = (int) (message.getFileLength() / 1000L);
                                    } else {
                                        seconds = AppHelper.getMediaDurationMillis(finalUrl, activity) / 1000;
                                    }
                                    // Formats the duration as seconds only below 59 and as
                                    // minutes:seconds from 59 upward. Neither part is zero-padded,
                                    // so 5 s becomes "00:5", 59 s becomes "0:59", and 125 s
                                    // becomes "2:5".
                                    String tt = seconds < 59 ? "00:" + seconds : (seconds / 60) + ":" + (seconds % 60);
                                    audioHolder2.durationText.setText(tt);
                                } catch (Exception ignore) {
                                }
                                audioHolder2.playIcon.setImageDrawable(iconSent);
                                View.OnClickListener onClickListener = view -> playMusic(finalUrl, message, view);
                                audioHolder2.coverView.setOnClickListener(onClickListener);
                                audioHolder2.playIcon.setOnClickListener(onClickListener);
                            } else {
                                audioHolder2.playIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_cloud_download_black_24dp));
                                audioHolder2.playIcon.setOnClickListener(view -> onFileClicked(message, audioHolder2, view));
                            }
                            bindLinkPreview(audioHolder2.captionText, message, null, hasExtraData, false, position);
                            bindLeftMessage(audioHolder2, message, hasExtraData);
                            attachTextListeners(audioHolder2.captionText, position);
                            break;
                        }
                        case 30: {
                            // Assumes document rows always carry a FileExtra with a length. A
                            // missing one throws, and the catch block abandons the bind.
                            FileExtra fileExtra1 = message.getExtraDataObject().getFileExtra();
                            DocumentHolder documentHolder = (DocumentHolder) holder;
                            documentHolder.fileNameText.setText(fileExtra1.getFileName());
                            documentHolder.extensionText.setText(fileExtra1.getExtension());
                            documentHolder.fileSizeText.setText(AppHelper.formatFileSize(fileExtra1.getLength().longValue()));
                            setTimeText(documentHolder.timeText, message.getHourTime());
                            // Outgoing documents are bound completely by bindOwnDocument. The
                            // return also skips the selection highlight at the end of this method.
                            if (isOutgoing) {
                                bindOwnDocument(documentHolder, position, message, fileExtra1, payloads, hasExtraData);
                                return;
                            }
                            documentHolder.progressView.setVisibility(View.GONE);
                            documentHolder.progressText.setVisibility(View.GONE);
                            documentHolder.progressLayout.setVisibility(View.INVISIBLE);
                            String finalUrl2 = TransferOps.INSTANCE.getDocumentPath(activity, message);
                            if (containsMessage(message.MessageID)) {
                                documentHolder.progressLayout.setVisibility(View.VISIBLE);
                                documentHolder.progressView.setVisibility(View.VISIBLE);
                                documentHolder.actionButton.setVisibility(View.GONE);
                                documentHolder.cancelButton.setVisibility(View.VISIBLE);
                                documentHolder.cancelButton.setOnClickListener(view -> onOpenFileClick(documentHolder, message, view));
                                updateDownloadProgress(documentHolder.progressView, documentHolder.progressText, message.getMessageID());
                            } else if (canDownload && !TextUtils.isEmpty(finalUrl2)) {
                                documentHolder.actionButton.setVisibility(View.VISIBLE);
                                documentHolder.actionButton.setImageDrawable(n3.c_2.f(activity, R.drawable.ic_arrow_outward_24));
                                documentHolder.actionButton.setOnClickListener(view -> openFile(finalUrl2, view));
                            } else {
                                documentHolder.actionButton.setImageDrawable(downloadDrawable);
                                documentHolder.actionButton.setVisibility(View.VISIBLE);
                                documentHolder.actionButton.setOnClickListener(view -> startDownload(message, documentHolder, view));
                            }
                            // Incoming documents take their caption from the message text.
                            // Outgoing documents in case 130 take it from FileExtra.
                            if (!message.getMessageText().isEmpty()) {
                                documentHolder.captionText.setVisibility(View.VISIBLE);
                                bindCaptionText(documentHolder.captionText, message.getMessageText(), position, message.getAttrs(), Boolean.FALSE);
                            } else {
                                documentHolder.captionText.setVisibility(View.GONE);
                            }
                            bindLeftMessage(documentHolder, message, hasExtraData);
                            // The null check allows layouts that have no progress layout.
                            if (documentHolder.progressLayout != null) {
                                documentHolder.progressLayout.setOnClickListener(null);
                            }
                            attachTextListeners(documentHolder.captionText, position);
                            break;
                        }
                        case 31: {
                            ReactionMessageHolder gameHolder = (ReactionMessageHolder) holder;
                            Extra_Data extraData3 = message.getExtraDataObject();
                            if (extraData3.getQuizGameExtra() != null) {
                                QuizGame quizGame = extraData3.getQuizGameExtra();
                                gameHolder.firstPlayerName.setText(quizGame.getFirstPlayerName());
                                gameHolder.secondPlayerName.setText(quizGame.getSecondPlayerName());
                                Drawable placeholder = n3.c_2.f(activity, R.drawable.ic_question_answer_black_18dp);
                                placeholder.setTint(n3.c_2.d(activity, R.color.icon_color));
                                gameHolder.firstPlayerImage.getHierarchy().y(placeholder);
                                gameHolder.firstPlayerImage.getHierarchy().v(placeholder);
                                ThumbnailConfig thumbnailConfig = ThumbnailConfig.instance;
                                gameHolder.firstPlayerImage.setImageURI(thumbnailConfig.resolveUrl(quizGame.getFirstPlayerImage(), thumbnailConfig.getSmallSize()));
                                gameHolder.secondPlayerImage.getHierarchy().y(placeholder);
                                gameHolder.secondPlayerImage.getHierarchy().v(placeholder);
                                gameHolder.secondPlayerImage.setImageURI(thumbnailConfig.resolveUrl(quizGame.getSecondPlayerImage(), thumbnailConfig.getSmallSize()));
                                setTimeText(gameHolder.timeText, message.getHourTime());
                                bindRowClick(gameHolder.rowView, message);
                                ReactionGroupHolder reactionHolder = gameHolder.reactionHolder;
                                if (reactionHolder != null) {
                                    reactionHolder.bind(message, true, activity);
                                }
                            }
                            break;
                        }
                        case 32: {
                            GiftPocketOpenHolder giftPocketOpenHolder = (GiftPocketOpenHolder) holder;
                            Extra_Data extraData4 = message.getExtraDataObject();
                            if (extraData4.getGiftPocketExtra() != null) {
                                GiftPocketModel finalGiftModel1 = extraData4.getGiftPocketExtra();
                                giftPocketOpenHolder.giftSenderText.setText(giftPocketOpenHolder.itemView.getContext().getString(R.string.giftpocketSender, finalGiftModel1.username));
                                giftPocketOpenHolder.giftMessageText.setText(finalGiftModel1.message);
                                setTimeText(giftPocketOpenHolder.timeText, message.getHourTime());
                                giftPocketOpenHolder.giftAnimationView.setAnimationFromRowRes(R.raw.animation_gift_pocket);
                                bindRowClick(giftPocketOpenHolder.rowView, message);
                                ReactionGroupHolder reactionHolder = giftPocketOpenHolder.reactionHolder;
                                if (reactionHolder != null) {
                                    reactionHolder.bind(message, true, activity);
                                }
                                // In channels the sender is shown in the channel title view, and
                                // elsewhere in the sender title view.
                                if (conversationType == ConversationType.Channel) {
                                    bindSender(message, giftPocketOpenHolder.senderImage, giftPocketOpenHolder.channelTitle);
                                } else {
                                    bindSender(message, giftPocketOpenHolder.senderImage, giftPocketOpenHolder.senderTitle);
                                }
                            }
                            break;
                        }
                        case 121:
                        case 127: {
                            LinkMessageHolder2 linkHolder2 = (LinkMessageHolder2) holder;
                            bindMessageText(
                                    linkHolder2.textBubble,
                                    linkHolder2.messageText,
                                    prepareMessageText(message.getMessageText()),
                                    position,
                                    message.getAttrs(),
                                    true
                            );
                            bindRightMessage(linkHolder2, message, hasExtraData);
                            attachTextListeners(linkHolder2.messageText, position);
                            // Preview link
                            Extra_Data extraData2 = message.getExtraDataObject();
                            // Unlike the incoming path, any stored preview is shown, even one
                            // without a title or site name.
                            if (extraData2.getLinkPreview() != null) {
                                showLinkPreviewCard(linkHolder2, extraData2.getLinkPreview(), position);
                            } else if (extraData2.getLinkPreview() == null) {
                                if (linkHolder2.bubbleLayout != null) {
                                    linkHolder2.bubbleLayout.setVisibility(View.GONE);
                                }
                                // The same URL detection as the incoming path, always run against
                                // the message text.
                                Matcher matcher2 = Pattern.compile("[^\\s\\s]*(https?:\\/\\/|www\\.|\\.com|\\.ir|\\.net|\\.org|\\.info|\\.io|\\.co)[^\\s\\s]*")
                                        .matcher(message.getMessageText());
                                if (matcher2.find()) {
                                    previewUrl = matcher2.group(0);
                                }
                                if (!previewUrl.isEmpty()) {
                                    getActionPanel().loadPreview(previewUrl, message);
                                }
                                Logger.log("setupLinkPreview: " + message.getMessageText());
                            } else {
                                if (linkHolder2.bubbleLayout != null) {
                                    linkHolder2.bubbleLayout.setVisibility(View.GONE);
                                }
                            }
                            break;
                        }
                        case 122: {
                            iconSent = n3.c_2.f(activity, R.drawable.ic_play_circle_fill_black_24dp);
                            CardHolder cardHolder = (CardHolder) holder;
                            boolean isPlaying = isAudioPlaying(cardHolder.audioPlayButton, message.getMessageID());
                            bindAudioViews(
                                    cardHolder.audioSeekBar, cardHolder.audioDurationText, cardHolder.audioProgressText, cardHolder.timeText,
                                    cardHolder.audioTitleText, cardHolder.audioArtistText,
                                    cardHolder.captionText,
                                    message, hasExtraData, isPlaying, true, position);
                            cardHolder.progressView.setVisibility(View.GONE);
                            cardHolder.progressText.setVisibility(View.GONE);
                            cardHolder.cancelButton.setVisibility(View.GONE);
                            // INVISIBLE rather than GONE keeps the action row's space in the
                            // layout, so the bubble does not change size when the progress
                            // appears.
                            cardHolder.actionRow.setVisibility(View.INVISIBLE);
                            cardHolder.audioPlayButton.setVisibility(View.VISIBLE);
                            boolean isRecorded1 = isRecordedAudio2(message.getExtraDataObject());
                            // The cover is derived from an http _Pic, then a real media URL (using
                            // its own extension here, unlike case 22), then a non-empty screenshot
                            // as is, and finally the local _Pic, each with its extension swapped
                            // for "jpg". The cover is reloaded even on progress payloads.
                            String pic1 = (message.get_Pic().startsWith("http") ?
                                    message.get_Pic().replace(AppUtils2.getFileUtils().getFileExtension(message.get_Pic()), "jpg") : ((message.getRealMediaUrl() != null && message.getRealMediaUrl().length() > 0) ?
                                    message.getRealMediaUrl().replace(AppUtils2.getFileUtils().getFileExtension(message.getRealMediaUrl()), "jpg") : ((message.getScreenshot() != null && message.getScreenshot().length() > 0) ? message.getScreenshot()
                                    : message.get_Pic().replace(AppUtils2.getFileUtils().getFileExtension(message.get_Pic()), "jpg"))));
                            cardHolder.coverImage.setImageURI(pic1);
                            if (containsMessage(message.MessageID)) {
                                cardHolder.audioPlayButton.setVisibility(View.GONE);
                                cardHolder.actionRow.setVisibility(View.VISIBLE);
                                cardHolder.progressView.setVisibility(View.VISIBLE);
                                cardHolder.cancelButton.setVisibility(View.VISIBLE);
                                cardHolder.retryButton.setVisibility(View.INVISIBLE);
                                cardHolder.cancelButton.setOnClickListener(view -> cancelRightAudioDownload(message, view));
                                updateDownloadProgress(cardHolder.progressView, cardHolder.progressText, message.getMessageID());
                            }
                            String audioPath = TransferOps.INSTANCE.getVoicePath(activity, message);
                            // With no local voice file, an outgoing voice message also offers a
                            // download, for example when it was sent from another device.
                            if (!TextUtils.isEmpty(audioPath)) {
                                bindAudioPlayer(((DataSet) messages.get(position)).MessageID,
                                        cardHolder.audioPlayButton, cardHolder.captionContainer, cardHolder.audioProgressText, cardHolder.audioDurationText,
                                        audioPath, message.get_Pic(), message, isPlaying, isRecorded1, true);
                            } else {
                                cardHolder.captionContainer.removeAllViews();
                                cardHolder.audioPlayButton.setImageDrawable(downloadDrawable);
                                cardHolder.audioPlayButton.setOnClickListener(view -> requestRightAudioDownload(message, cardHolder, view));
                            }
                            bindRightMessage(cardHolder, message, hasExtraData);
                            // A delivery status of 0 means the message may still be uploading. The
                            // upload state then decides between the play button and the progress
                            // row.
                            if (message.getJokeDeliver() == 0) {
                                boolean isUploading = updateUploadStatus(cardHolder, message, true);
                                cardHolder.audioPlayButton.setVisibility(isUploading ? View.GONE : View.VISIBLE);
                                cardHolder.actionRow.setVisibility(isUploading ? View.VISIBLE : View.INVISIBLE);
                            }
                            attachTextListeners(cardHolder.captionText, position);
                            break;
                        }
                        case 123: {
                            FileMessageHolder fileMessageHolder = (FileMessageHolder) holder;
                            bindLinkPreview(
                                    fileMessageHolder.captionText,
                                    message,
                                    fileMessageHolder.avatarImage,
                                    hasExtraData,
                                    true,
                                    position
                            );
                            // A remote file that has a real media URL has _Pic overwritten with
                            // it. This change persists on the message object across later binds.
                            boolean isLocalFile = AppUtils2.getInstance().isLocalFile(message.get_Pic());
                            if (!isLocalFile && message.getRealMediaUrl().length() > 0) {
                                message._Pic = message.getRealMediaUrl();
                            }
                            fileMessageHolder.avatarImage.setTag(message.get_Pic());
                            // The image tag is set more than once below. The value that remains is
                            // always the current _Pic.
                            fileMessageHolder.avatarImage.setOnClickListener(view -> openMessageDetail(message, view));
                            if (isLocalFile) {
                                fileMessageHolder.avatarImage.setTag(message.get_Pic());
                                fileMessageHolder.avatarImage.setAspectRatio(AppHelper.parseAspectRatio(message.get_Pic()));
                                fileMessageHolder.avatarImage.setImageURI(Uri.fromFile(new File(message.get_Pic())));
                            } else {
                                try {
                                    float ratio = AppHelper.parseAspectRatio(message.get_Pic());
                                    // A ratio of 0 means it could not be parsed, so the view keeps
                                    // its previous ratio. Parse errors are ignored.
                                    if (ratio != 0.0F) {
                                        fileMessageHolder.avatarImage.setAspectRatio(ratio);
                                    }
                                } catch (Exception ignore) {
                                }
                                fileMessageHolder.avatarImage.setTag(message.get_Pic());
                                ThumbnailConfig thumbnailConfig = ThumbnailConfig.instance;
                                fileMessageHolder.avatarImage.setImageURI(thumbnailConfig.resolveUrl(message.get_Pic(), thumbnailConfig.getLargeSize()));
                            }
                            setStatusIcon(fileMessageHolder.statusIcon, message.getJokeDeliver());
                            // Clears all transfer indicators before updateUploadStatus shows the
                            // ones that apply.
                            fileMessageHolder.progressBar.setVisibility(View.GONE);
                            fileMessageHolder.downloadIcon.setVisibility(View.GONE);
                            fileMessageHolder.retryIcon.setVisibility(View.GONE);
                            fileMessageHolder.sizeText.setVisibility(View.GONE);
                            if (message.getJokeDeliver() == 0) {
                                updateUploadStatus(fileMessageHolder, message, false);
                            }
                            bindRightMessage(fileMessageHolder, message, hasExtraData);
                            attachTextListeners(fileMessageHolder.captionText, position);
                            break;
                        }
                        case 124: {
                            RightVideoHolder videoHolder = (RightVideoHolder) holder;
                            videoHolder.progressView.setVisibility(View.GONE);
                            videoHolder.cancelButton.setVisibility(View.GONE);
                            videoHolder.retryButton.setVisibility(View.GONE);
                            videoHolder.progressText.setVisibility(View.GONE);
                            videoHolder.coverImage.setVisibility(View.GONE);
                            videoHolder.playButton.setVisibility(View.GONE);
                            bindVideoMessage(videoHolder, message, hasExtraData, position);
                            videoHolder.videoPreview.setVisibility(View.VISIBLE);
                            if (!isProgressPayload) {
                                Logger.log("ChatAdapter: RIGHT_MESSAGE_VIDEO: " + message.get_Pic(), " | " + message.getRealMediaUrl() + " | " + message.getScreenshot());
                                // An empty _Pic falls back to the real media URL for the aspect
                                // ratio.
                                videoHolder.videoPreview.setAspectRatio(AppHelper.parseAspectRatio(message.get_Pic().isEmpty() ? message.getRealMediaUrl() : message.get_Pic()));
                                // A local screenshot is loaded from disk if it exists. Otherwise
                                // an image URL is derived and loaded remotely.
                                File screenshotFile = new File(message.getScreenshot());
                                if (screenshotFile.exists()) {
                                    videoHolder.videoPreview.setAspectRatio(AppHelper.parseAspectRatio(message.getScreenshot()));
                                    videoHolder.videoPreview.setController(((kc.e_2) kc.c_2.g().A(new oc.b_2() {
                                        @Override
                                        public void b(String imageId, Throwable throwable) {
                                            super.b(imageId, throwable);
                                            // A failed preview marks the video as removed and
                                            // disables every control. A later successful load
                                            // clears the flag again.
                                            message.isVideoRemoved = true;
                                            videoHolder.videoPreview.setImageDrawable(ConversationAdapter.getBubbleBackground(ConversationAdapter.this));
                                            videoHolder.errorView.setVisibility(View.VISIBLE);
                                            videoHolder.playButton.setVisibility(View.GONE);
                                            videoHolder.retryButton.setVisibility(View.GONE);
                                            videoHolder.retryButton.setOnClickListener(null);
                                            videoHolder.playButton.setOnClickListener(null);
                                            videoHolder.videoPreview.setOnClickListener(null);
                                        }

                                        @Override
                                        public void d(String imageId, Object imageInfo, Animatable animatable) {
                                            applyResult(imageId, (id.m_2) imageInfo, animatable);
                                        }

                                        public void applyResult(String imageId, id.m_2 imageInfo, Animatable animatable) {
                                            super.d(imageId, imageInfo, animatable);
                                            videoHolder.errorView.setVisibility(View.GONE);
                                            message.isVideoRemoved = false;
                                        }
                                    })).b(Uri.fromFile(screenshotFile)).build());
                                } else {
                                    String screenshot;
                                    // Preview source order: a screenshot containing "http", then
                                    // the real media URL, then _Pic, with ".mp4" replaced by
                                    // ".jpg" in the last two. Other video extensions keep their
                                    // names unchanged.
                                    if (!message.getScreenshot().isEmpty() && message.getScreenshot().contains("http")) {
                                        screenshot = message.getScreenshot();
                                    } else if (!message.getRealMediaUrl().isEmpty()) {
                                        screenshot = message.getRealMediaUrl().replace(".mp4", ".jpg");
                                    } else {
                                        screenshot = message.get_Pic().replace(".mp4", ".jpg");
                                    }
                                    float imageRatio = AppHelper.parseAspectRatio(screenshot);
                                    // An unparseable ratio (zero or less) falls back to a square.
                                    if (imageRatio > 0.0F) {
                                        videoHolder.videoPreview.setAspectRatio(imageRatio);
                                    } else {
                                        videoHolder.videoPreview.setAspectRatio(1.0F);
                                    }
                                    kc.e_2 controllerBuilder = (kc.e_2) kc.c_2.g().A(new oc.b_2() {
                                        @Override
                                        public void b(String imageId, Throwable throwable) {
                                            super.b(imageId, throwable);
                                            message.isVideoRemoved = true;
                                            videoHolder.videoPreview.setImageDrawable(ConversationAdapter.getBubbleBackground(ConversationAdapter.this));
                                            videoHolder.errorView.setVisibility(View.VISIBLE);
                                            videoHolder.playButton.setVisibility(View.GONE);
                                            videoHolder.retryButton.setVisibility(View.GONE);
                                            videoHolder.retryButton.setOnClickListener(null);
                                            videoHolder.playButton.setOnClickListener(null);
                                            videoHolder.videoPreview.setOnClickListener(null);
                                        }

                                        @Override
                                        public void d(String imageId, Object imageInfo, Animatable animatable) {
                                            applyResult(imageId, (id.m_2) imageInfo, animatable);
                                        }

                                        public void applyResult(String imageId, id.m_2 imageInfo, Animatable animatable) {
                                            super.d(imageId, imageInfo, animatable);
                                            videoHolder.errorView.setVisibility(View.GONE);
                                            message.isVideoRemoved = false;
                                        }
                                    });
                                    ThumbnailConfig thumbnailConfig = ThumbnailConfig.instance;
                                    videoHolder.videoPreview.setController(controllerBuilder
                                            .M(thumbnailConfig.resolveUrl(screenshot, thumbnailConfig.getLargeSize()))
                                            .build());
                                    // The tag is set after the controller, and records which image
                                    // URL this view was asked to load.
                                    videoHolder.videoPreview.setTag(screenshot);
                                }
                            }
                            String file1 = TransferOps.INSTANCE.getMediaPath(activity, message);
                            if (containsMessage(message.getMessageID())) {
                                videoHolder.coverImage.setVisibility(View.GONE);
                                videoHolder.playButton.setVisibility(View.INVISIBLE);
                                videoHolder.cancelButton.setVisibility(View.VISIBLE);
                                videoHolder.cancelButton.setOnClickListener(view -> cancelRightVideoDownload(message, view));
                                updateDownloadProgress(videoHolder.progressView, videoHolder.progressText, message.getMessageID());
                            } else if (canDownload && !TextUtils.isEmpty(file1)) {
                                videoHolder.playButton.setVisibility(View.VISIBLE);
                                videoHolder.playButton.setImageDrawable(iconSent);
                                View.OnClickListener onClickListener = view -> playRightVideo(message, file1, view);
                                if (!message.isVideoRemoved) {
                                    videoHolder.playButton.setOnClickListener(onClickListener);
                                    videoHolder.videoPreview.setOnClickListener(onClickListener);
                                } else {
                                    videoHolder.playButton.setOnClickListener(null);
                                    videoHolder.videoPreview.setOnClickListener(null);
                                }
                            } else if (!message.isVideoRemoved) {
                                videoHolder.videoPreview.setOnClickListener(view -> videoHolder.itemView.performClick());
                                videoHolder.playButton.setVisibility(View.VISIBLE);
                                videoHolder.playButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_cloud_download_black_24dp));
                                videoHolder.playButton.setOnClickListener(v -> downloadRightVideo(message, videoHolder, v));
                            } else {
                                videoHolder.playButton.setVisibility(View.GONE);
                                videoHolder.playButton.setOnClickListener(null);
                                videoHolder.videoPreview.setOnClickListener(null);
                            }
                            bindLinkPreview(
                                    videoHolder.captionText,
                                    message,
                                    videoHolder.videoPreview,
                                    hasExtraData,
                                    true,
                                    position
                            );
                            bindRightMessage(videoHolder, message, hasExtraData);
                            // Read once here and reused, so the cancel cleanup and the upload
                            // status use the same transfer state.
                            boolean containsKey = containsMessage(message.getMessageID());
                            if (!containsKey) {
                                videoHolder.cancelButton.setOnClickListener(null);
                            }
                            if (videoHolder.clickableArea != null) {
                                videoHolder.clickableArea.setOnClickListener(null);
                            }
                            if (message.getJokeDeliver() == 0) {
                                // While uploading, the play button and cover are hidden. Otherwise
                                // the cover is shown.
                                if (!bindUploadStatus(videoHolder, message, false, containsKey)) {
                                    videoHolder.coverImage.setVisibility(View.VISIBLE);
                                } else {
                                    videoHolder.playButton.setVisibility(View.GONE);
                                    videoHolder.coverImage.setVisibility(View.GONE);
                                }
                            }
                            attachTextListeners(videoHolder.captionText, position);
                            break;
                        }
                        case 125: {
                            AnimatedProgressViewHolder stickerHolder = (AnimatedProgressViewHolder) holder;
                            // The tag value read here is not used by this case.
                            String tag = (String) stickerHolder.animationView.getTag(R.id.uri_tag_id);
                            bindSticker(
                                    message.get_Sticker(),
                                    message.getMessageText(),
                                    stickerHolder.previewImage,
                                    stickerHolder.animationView,
                                    true,
                                    position, message.getAttrs()
                            );
                            setStatusIcon(stickerHolder.statusIcon, message.getJokeDeliver());
                            bindRightMessage(stickerHolder, message, hasExtraData);
                            break;
                        }
                        case 126: {
                            ImageViewHolder imageHolder2 = (ImageViewHolder) holder;
                            bindRowClick(imageHolder2.itemView, message);
                            imageHolder2.imageView.setOnClickListener(v -> updateLoadingRow(message, viewType, imageHolder2, v));
                            break;
                        }
                        case 128: {
                            OutgoingCardMessageHolder cardHolder = (OutgoingCardMessageHolder) holder;
                            bindPoll(cardHolder.cardLayout, message.getExtraDataObject(), false, activity.isAdmin(), message.getMessageID());
                            bindRightMessage(cardHolder, message, hasExtraData);
                            break;
                        }
                        case 129: {
                            RightAudioHolder musicHolder = (RightAudioHolder) holder;
                            musicHolder.progressView.setVisibility(View.GONE);
                            musicHolder.cancelButton.setVisibility(View.GONE);
                            musicHolder.retryButton.setVisibility(View.GONE);
                            musicHolder.progressText.setVisibility(View.GONE);
                            musicHolder.coverImage.setVisibility(View.GONE);
                            musicHolder.playButton.setVisibility(View.GONE);
                            bindMusicMessage(musicHolder, message, hasExtraData, position);
                            musicHolder.coverView.setVisibility(View.VISIBLE);
                            if (!isProgressPayload) {
                                musicHolder.coverView.setAspectRatio(AppHelper.parseAspectRatio(message.get_Pic().isEmpty() ? message.getRealMediaUrl() : message.get_Pic()));
                                File screenshotFile = new File(message.getScreenshot());
                                if (screenshotFile.exists()) {
                                    // The ratio comes from _Pic even though the image comes from
                                    // the screenshot file.
                                    musicHolder.coverView.setAspectRatio(AppHelper.parseAspectRatio(message.get_Pic()));
                                    musicHolder.coverView.setController(((kc.e_2) kc.c_2.g().A(new oc.b_2() {
                                        @Override
                                        public void b(String imageId, Throwable throwable) {
                                            super.b(imageId, throwable);
                                            musicHolder.coverView.setAspectRatio(1.0F);
                                            musicHolder.coverView.setImageResource(R.drawable.bg_music);
                                        }
                                    })).b(Uri.fromFile(screenshotFile)).build());
                                } else {
                                    String screenshot;
                                    if (!message.getScreenshot().isEmpty() && message.getScreenshot().contains("http")) {
                                        screenshot = message.getScreenshot();
                                    } else if (!message.getRealMediaUrl().isEmpty()) {
                                        screenshot = message.getRealMediaUrl().replace(".mp4", ".jpg");
                                    } else {
                                        screenshot = message.get_Pic().replace(".mp4", ".jpg");
                                    }
                                    kc.e_2 controllerBuilder = (kc.e_2) kc.c_2.g().A(new oc.b_2() {
                                        @Override
                                        public void b(String imageId, Throwable throwable) {
                                            super.b(imageId, throwable);
                                            musicHolder.coverView.setAspectRatio(1.0F);
                                            musicHolder.coverView.setImageResource(R.drawable.bg_music);
                                        }
                                    });
                                    ThumbnailConfig thumbnailConfig = ThumbnailConfig.instance;
                                    musicHolder.coverView.setController(controllerBuilder
                                            .M(thumbnailConfig.resolveUrl(screenshot, thumbnailConfig.getLargeSize()))
                                            .build());
                                    musicHolder.coverView.setTag(screenshot);
                                }
                            }
                            String musicPath = TransferOps.INSTANCE.getMediaPath(activity, message);
                            if (containsMessage(message.getMessageID())) {
                                musicHolder.coverImage.setVisibility(View.GONE);
                                musicHolder.playButton.setVisibility(View.INVISIBLE);
                                musicHolder.cancelButton.setVisibility(View.VISIBLE);
                                musicHolder.cancelButton.setOnClickListener(view -> cancelRightMusicDownload(message, view));
                                updateDownloadProgress(musicHolder.progressView, musicHolder.progressText, message.getMessageID());
                            } else if (canDownload && !TextUtils.isEmpty(musicPath)) {
                                musicHolder.playButton.setVisibility(View.VISIBLE);
                                musicHolder.playButton.setImageDrawable(iconSent);
                                try {
                                    musicHolder.durationText.setVisibility(View.VISIBLE);
                                    // Always reads the duration from the file, unlike case 29,
                                    // which first tries the stored length. The same unpadded
                                    // format applies: 65 s becomes "1:5".
                                    int seconds = AppHelper.getMediaDurationMillis(musicPath, activity) / 1000;
                                    String duration = seconds < 59 ? "00:" + seconds : (seconds / 60) + ":" + (seconds % 60);
                                    musicHolder.durationText.setText(duration);
                                } catch (Exception ignore) {
                                }
                                View.OnClickListener onClickListener = view -> playRightMusic(musicPath, message, view);
                                musicHolder.playButton.setOnClickListener(onClickListener);
                                musicHolder.coverView.setOnClickListener(onClickListener);
                            } else {
                                musicHolder.playButton.setVisibility(View.VISIBLE);
                                musicHolder.playButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_cloud_download_black_24dp));
                                musicHolder.playButton.setOnClickListener(view -> downloadRightMusic(message, musicHolder, view));
                            }
                            bindLinkPreview(musicHolder.captionText, message, null, hasExtraData, true, position);
                            bindRightMessage(musicHolder, message, hasExtraData);
                            // This clears the cancel listener unconditionally, including the one
                            // set just above during an active transfer.
                            musicHolder.cancelButton.setOnClickListener(null);
                            if (musicHolder.clickableArea != null) {
                                musicHolder.clickableArea.setOnClickListener(null);
                            }
                            if (message.getJokeDeliver() == 0) {
                                if (!updateUploadStatus(musicHolder, message, false)) {
                                    musicHolder.coverImage.setVisibility(View.VISIBLE);
                                } else {
                                    musicHolder.playButton.setVisibility(View.GONE);
                                    musicHolder.coverImage.setVisibility(View.GONE);
                                }
                            }
                            attachTextListeners(musicHolder.captionText, position);
                            break;
                        }
                        case 130: {
                            FileExtra fileExtra = message.getExtraDataObject().getFileExtra();
                            RightDocumentHolder documentHolder = (RightDocumentHolder) holder;
                            documentHolder.fileNameText.setText(fileExtra.getFileName());
                            documentHolder.extensionText.setText(fileExtra.getExtension());
                            documentHolder.fileSizeText.setText(AppHelper.formatFileSize(fileExtra.getLength().longValue()));
                            setTimeText(documentHolder.timeText, message.getHourTime());
                            documentHolder.progressView.setVisibility(View.GONE);
                            documentHolder.progressText.setVisibility(View.GONE);
                            documentHolder.cancelButton.setVisibility(View.GONE);
                            documentHolder.progressLayout.setVisibility(View.INVISIBLE);
                            documentHolder.retryButton.setVisibility(View.GONE);
                            String documentPath = TransferOps.INSTANCE.getDocumentPath(activity, message);
                            if (containsMessage(message.MessageID)) {
                                documentHolder.progressLayout.setVisibility(View.VISIBLE);
                                documentHolder.progressView.setVisibility(View.VISIBLE);
                                documentHolder.cancelButton.setVisibility(View.VISIBLE);
                                documentHolder.retryButton.setVisibility(View.INVISIBLE);
                                documentHolder.actionButton.setVisibility(View.GONE);
                                documentHolder.cancelButton.setOnClickListener(view -> cancelRightFileDownload(message, view));
                                updateDownloadProgress(documentHolder.progressView, documentHolder.progressText, message.getMessageID());
                            } else if (canDownload && !TextUtils.isEmpty(documentPath)) {
                                documentHolder.actionButton.setVisibility(View.VISIBLE);
                                documentHolder.actionButton.setImageDrawable(n3.c_2.f(activity, R.drawable.ic_arrow_outward_24));
                                documentHolder.actionButton.setOnClickListener(view -> openRightFile(documentPath, message, view));
                            } else {
                                documentHolder.actionButton.setImageDrawable(downloadDrawable);
                                documentHolder.actionButton.setVisibility(View.VISIBLE);
                                documentHolder.actionButton.setOnClickListener(view -> downloadRightFile(message, documentHolder, view));
                            }
                            if (!fileExtra.getCaption().isEmpty()) {
                                documentHolder.captionText.setVisibility(View.VISIBLE);
                                bindCaptionText(documentHolder.captionText, fileExtra.getCaption(), position, message.getAttrs(), Boolean.TRUE);
                            } else {
                                documentHolder.captionText.setVisibility(View.GONE);
                            }
                            bindRightMessage(documentHolder, message, hasExtraData);
                            if (documentHolder.progressLayout != null) {
                                documentHolder.progressLayout.setOnClickListener(null);
                            }
                            // While uploading, the progress layout is shown and the action button
                            // hidden, overriding the download state set earlier in this case.
                            if (message.getJokeDeliver() == 0) {
                                boolean isUploading = updateUploadStatus(documentHolder, message, true);
                                documentHolder.progressLayout.setVisibility(isUploading ? View.VISIBLE : View.INVISIBLE);
                                if (!isUploading) {
                                    documentHolder.actionButton.setVisibility(View.VISIBLE);
                                } else {
                                    documentHolder.actionButton.setVisibility(View.GONE);
                                }
                            }
                            attachTextListeners(documentHolder.captionText, position);
                            break;
                        }
                        case 131: {
                            RightQuizGameHolder gameHolder = (RightQuizGameHolder) holder;
                            Extra_Data extraData = message.getExtraDataObject();
                            if (extraData.getQuizGameExtra() != null) {
                                QuizGame quizGame = extraData.getQuizGameExtra();
                                gameHolder.firstPlayerName.setText(quizGame.getFirstPlayerName());
                                gameHolder.secondPlayerName.setText(quizGame.getSecondPlayerName());
                                ThumbnailConfig thumbnailConfig = ThumbnailConfig.instance;
                                gameHolder.firstPlayerImage.setImageURI(thumbnailConfig.resolveUrl(quizGame.getFirstPlayerImage(), thumbnailConfig.getSmallSize()));
                                Drawable placeholder = n3.c_2.f(activity, R.drawable.ic_question_answer_black_18dp);
                                placeholder.setTint(n3.c_2.d(activity, R.color.icon_color));
                                gameHolder.firstPlayerImage.getHierarchy().y(placeholder);
                                gameHolder.firstPlayerImage.getHierarchy().v(placeholder);
                                // The first player's image is requested a second time after the
                                // placeholder is set, so the placeholder applies to this load.
                                gameHolder.firstPlayerImage.setImageURI(thumbnailConfig.resolveUrl(quizGame.getFirstPlayerImage(), thumbnailConfig.getSmallSize()));
                                gameHolder.secondPlayerImage.getHierarchy().y(placeholder);
                                gameHolder.secondPlayerImage.getHierarchy().v(placeholder);
                                gameHolder.secondPlayerImage.setImageURI(thumbnailConfig.resolveUrl(quizGame.getSecondPlayerImage(), thumbnailConfig.getSmallSize()));
                                setTimeText(gameHolder.timeText, message.getHourTime());
                                setStatusIcon(gameHolder.statusIcon, message.getJokeDeliver());
                                bindRowClick(gameHolder.rowView, message);
                                ReactionGroupHolder reactionHolder = gameHolder.reactionHolder;
                                if (reactionHolder != null) {
                                    reactionHolder.bind(message, false, activity);
                                }
                            }
                            break;
                        }
                        case 132: {
                            RightGiftPocketHolder giftHolder = (RightGiftPocketHolder) holder;
                            Extra_Data extraData = message.getExtraDataObject();
                            if (extraData.getGiftPocketExtra() != null) {
                                giftHolder.giftAnimationView.setAnimationFromRowRes(R.raw.animation_gift_pocket);
                                GiftPocketModel giftPocket = extraData.getGiftPocketExtra();
                                // The gift text is cut to its first 30 characters, for example a
                                // 45-character message shows characters 0 to 29.
                                String giftMessage = giftPocket.message.length() <= 30
                                        ? giftPocket.message
                                        : giftPocket.message.substring(0, 30);
                                // Malformed attrs JSON falls back to plain text without
                                // formatting.
                                try {
                                    MessageAttrs attrs = gson.fromJson(giftPocket.attrs, MessageAttrs.class);
                                    bindMessageText(giftHolder.textBubble, giftHolder.giftMessageText, giftMessage, position, attrs, true);
                                } catch (Exception e) {
                                    giftHolder.giftMessageText.setText(giftMessage);
                                }
                                giftHolder.giftSenderText.setText(giftHolder.itemView.getContext()
                                        .getString(R.string.giftpocketSender, giftPocket.username));
                                setTimeText(giftHolder.timeText, message.getHourTime());
                                setStatusIcon(giftHolder.statusIcon, message.getJokeDeliver());
                                bindRowClick(giftHolder.rowView, message);
                                ReactionGroupHolder reactionHolder = giftHolder.reactionHolder;
                                if (reactionHolder != null) {
                                    reactionHolder.bind(message, false, activity);
                                }
                            }
                            break;
                        }
                        default: {
                            TextMessageHolder textHolder = (TextMessageHolder) holder;
                            textHolder.messageText.setBackground(n3.c_2.f(activity, R.drawable.ic_msg_bg_mine));
                            // Prefixes five right-to-left marks and fits the text into the screen
                            // width minus 130 dp. On a 1080 px screen at 3x density, that is 1080
                            // - 390 = 690 px.
                            CharSequence t = textHolder.messageText.fitText("\u200f\u200f\u200f\u200f\u200f" + message.getMessageText(),
                                    AppUtils2.getInstance().displaySize.x - AppUtils2.getInstance().dp(130.0F));
                            Log.d("segse3wss", "text: " + t + " ,lenght: " + t.length());
                            textHolder.messageText.setFormattedText(t, message.getAttrs() == null ? null : message.getAttrs().getAttrs(), 5);
                            bindRowClick(textHolder.avatarView, message);
                            if (conversationType.equals(ConversationType.PV)) {
                                textHolder.contentView.setVisibility(View.VISIBLE);
                                textHolder.footerView.setVisibility(View.VISIBLE);
                                // In PV conversations, a type 3 message without a destruction time
                                // is hidden and given a 0x0 size, so it takes no space in the
                                // list.
                                if (message.getMessageType() == 3 && message.getExtraDataObject().getDestructionTime() == null) {
                                    textHolder.itemView.setVisibility(View.GONE);
                                    textHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                                } else if (message.getMessageType() == 4) {
                                    textHolder.messageText.setBackground(n3.c_2.f(activity, R.drawable.ic_msg_bg_other));
                                    textHolder.contentView.setVisibility(View.GONE);
                                    textHolder.footerView.setVisibility(View.GONE);
                                    textHolder.itemView.setVisibility(View.VISIBLE);
                                } else {
                                    boolean isSender = message.getMessageOwnerID().equals(String.valueOf(conversationId));
                                    SelfDestructionTime time = message.getExtraDataObject().getDestructionTime();
                                    textHolder.itemView.setVisibility(View.VISIBLE);
                                    // Restores the full-width layout that a recycled row may have
                                    // lost through the 0x0 size above.
                                    textHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                    // A message whose text equals the reserved string is hidden.
                                    // Any other text is replaced by a self-destruction notice that
                                    // differs for the sender and the other party.
                                    if (!message.getMessageText().equals(activity.getResources().getString(R.string.reserved))) {
                                        if (isSender) {
                                            textHolder.messageText.setText(activity.getResources().getString(R.string.adjustSelfDestructionMine7, time.getTitle()));
                                        } else {
                                            textHolder.messageText.setText(activity.getResources().getString(R.string.adjustSelfDestructionOther, message.getMessageOwnerName(), time.getTitle()));
                                        }
                                    } else {
                                        textHolder.itemView.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                if (message.getMessageType() == 4) {
                                    textHolder.messageText.setBackground(n3.c_2.f(activity, R.drawable.ic_msg_bg_other));
                                    textHolder.contentView.setVisibility(View.GONE);
                                    textHolder.footerView.setVisibility(View.GONE);
                                } else {
                                    textHolder.contentView.setVisibility(View.VISIBLE);
                                    textHolder.footerView.setVisibility(View.VISIBLE);
                                }
                                // Click priority: the sender's avatar action when there is an
                                // owner name, then copying when there is a message ID, and
                                // otherwise no listener.
                                if (!message.getMessageOwnerName().isEmpty()) {
                                    textHolder.messageText.setOnClickListener(view -> onSenderAvatarClick(message, view));
                                } else if (!message.getMessageID().isEmpty()) {
                                    textHolder.messageText.setOnClickListener(view -> onCopyClickWithId(message, view));
                                } else {
                                    textHolder.messageText.setOnClickListener(null);
                                }
                            }
                            break;
                        }
                    }
                }
            }
            // Highlights the selected row, then clears the highlight after 250 ms when
            // hasPendingRequest is true and after 500 ms otherwise. Binds that returned early
            // never reach this.
            if (selectedPosition == position) {
                holder.itemView.setBackgroundResource(hasPendingRequest ? R.drawable.msg_out_selected : R.drawable.msg_in_selected);
                holder.itemView.setSelected(true);
                holder.itemView.postDelayed(() -> clearHighlight(holder), hasPendingRequest ? 250L : 500L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
