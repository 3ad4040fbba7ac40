package ir.melvono.baham.ui.conversation;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import ci.MediaCache;
import com.esafirm.imagepicker.helper.permission.Permission;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import gj.ConversationListener;
import ir.melvono.baham.enums.AreaType;
import ir.melvono.baham.enums.ConversationType;
import ir.melvono.baham.enums.StoryShowing;
import ir.melvono.baham.enums.StoryType;
import ir.melvono.baham.model.DataSet;
import ir.melvono.baham.model.Extra_Data;
import ir.melvono.baham.model.StoryAttrs;
import ir.melvono.baham.model.StoryExtra;
import ir.melvono.baham.tools.ReactionGroupHolder;
import ir.melvono.baham.tools.autolinklibrary.AutoLinkMode;
import ir.melvono.baham.ui.StrokeTextView;
import ir.melvono.baham.tools.EmojiconTextView;
import ir.melvono.baham.util.emoji.emojicon.EmojiconTextViewLink;
import ir.melvono.baham.util.lottie.BahamAnimationView;
import ir.melvono.baham.util.utils.AppUtils;
import ir.melvono.baham.util.utils.AppUtils2;
import app.stories.PollEventListenerDefaults;
import app.stories.PollViewFactory;
import n3.ColorResolver;
import nh.ChatStateHelper;
import nh.LikerClickListener;
import nh.PermissionCallback;
import app.preferences.BadgeUtils;
import app.helpers.FormatUtils;
import app.helpers.TransferOps;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ConversationAdapter extends RecyclerView.Adapter implements ConversationListener {

    public volatile List messages;
    public ProgressDialog progressDialog;
    public chatActivity activity;
    public MediaCache eventListener;

    public ChatStateHelper dataLoader;
    public ConversationType conversationType;
    public Drawable cancelDrawable;
    public Gson gson;
    public ActionListener actionListener;
    public String currentUserId;
    public int lastBoundPosition;
    public LikerClickListener emojiHelper;


    public boolean hasHeader2;
    public boolean hasFooter;

    public long conversationId;
    public RoundingParams avatarRounding;
    public RoundingParams bubbleRounding;


    public Pair pendingPair;

    public ConversationListener asListener() {
        return this;
    }


    public final void bindFileInfo(
            TextView infoView,
            TextView sizeView,
            TextView durationView,
            TextView timeView,
            View viewsLayout,
            TextView viewsView,
            EmojiconTextViewLink linkView,
            DataSet dataSet,
            boolean useStoredExtraData,
            boolean useCachedExtraData,
            boolean showShareLink,
            int shareLinkTarget) {
        // Title is read before the branch so both layouts can show it; neither branch checks it
        // for null, so a DataSet must always carry a file title, even an empty one.
        String title = dataSet.getFileTitle();
        // With either extra-data flag set, the title gets its own row and the secondary line shows
        // the artist or the size; with neither flag, the title goes in infoView and the size in
        // sizeView.
        if (useStoredExtraData || useCachedExtraData) {
            // Only stored extra data is parsed here; when only the cached flag is set, extra stays
            // null and the code falls through to the file-size text.
            Extra_Data extra = useStoredExtraData
                    ? gson.fromJson(dataSet.getExtra_Data(), Extra_Data.class)
                    : null;
            // A recorded audio has no title row, so its sizeView is hidden and the artist or size
            // text goes to infoView instead.
            boolean isFileInChannel = extra != null && extra.getInfo() != null && extra.getInfo().isRecordedAudio();
            if (title.length() != 0 && !isFileInChannel) {
                sizeView.setVisibility(View.VISIBLE);
                infoView.setText(title);
                // From here on infoView points at sizeView, so the artist or size line below is
                // written under the title rather than over it.
                infoView = sizeView;
            } else {
                sizeView.setVisibility(View.GONE);
                // The text is cleared as well as hidden, so a recycled holder cannot carry an old
                // value into the hidden row.
                sizeView.setText("");
            }
            if (extra != null && extra.getMusicInfo() != null && !TextUtils.isEmpty(extra.getMusicInfo().getArtist())) {
                infoView.setText(extra.getMusicInfo().getArtist());
            } else {
                infoView.setText(FormatUtils.formatFileSize(dataSet.getFileSize()));
            }
        } else {
            sizeView.setVisibility(View.VISIBLE);
            sizeView.setText(FormatUtils.formatFileSize(dataSet.getFileSize()));
            infoView.setText(title);
        }
        durationView.setText(AppUtils2.getInstance().formatDuration(dataSet.getFileLength(), true));
        timeView.setText(dataSet.getHourTime());
        // The views row is only ever made visible here and never hidden, so a recycled row keeps
        // the visibility its last bind left.
        if (dataSet.getMessageView() > 0) {
            viewsLayout.setVisibility(View.VISIBLE);
            viewsView.setText(AppUtils2.getNumberFormatter().formatNumber(dataSet.getMessageView()));
        }
        // The extra-data argument is null here; only the stored-data flag is passed, so the link
        // preview handles its own data.
        bindLinkPreview(linkView, dataSet, null, useStoredExtraData, showShareLink, shareLinkTarget);
    }


    /**
     * Does nothing when permission is denied; the UI only changes when the download queue returns
     * a valid id.
     */
    public final void startDownload(DataSet item, AudioMessageViewHolder holder, boolean granted) {
        if (granted) {
            // path is worked out, but the enqueue call below reads the item itself and is not
            // given it.
            String path = item.getRealMediaUrl().isEmpty()
                    ? item.get_Pic()
                    : item.getRealMediaUrl();
            long downloadId = TransferOps.Companion.enqueueDownload(activity, item, getContentUri(), getMessageIdColumn());
            // -1 is the failed-enqueue value; in that case the holder keeps its download icon and
            // no progress is shown.
            if (downloadId != -1L) {
                queueDownload(downloadId, item);
                holder.documentProgress.setVisibility(View.VISIBLE);
                holder.playIcon.setVisibility(View.VISIBLE);
                // Progress starts at zero so a recycled holder does not show an old percentage
                // before the first update comes in.
                holder.documentProgress.setProgress(0f);
                holder.downloadIcon.setVisibility(View.INVISIBLE);
            }
        }
    }


    public final void setupLinkHandler(EmojiconTextViewLink target) {
        if (target != null) {
            // Channels also link hashtags and mentions; every other conversation type links URLs
            // only.
            if (conversationType.equals(ConversationType.Channel)) {
                target.addAutoLinkModes(AutoLinkMode.MODE_URL, AutoLinkMode.MODE_HASHTAG, AutoLinkMode.MODE_MENTION);
            } else {
                target.addAutoLinkModes(AutoLinkMode.MODE_URL);
            }
            // The click listener gets the conversation type and chat id, so links open in the
            // context of this chat.
            target.setAutoLinkOnClickListener(AppUtils2.getNumberFormatter().createLinkClickListener(activity, eventListener, conversationType.toString(), getChatIdFromActivity()));
        }
    }

    public final GradientDrawable createRoundedBackground(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        float radius = AppUtils2.getInstance().dp(12);
        // GradientDrawable takes two radii (x, y) per corner in the order top-left, top-right,
        // bottom-right, bottom-left, so eight equal values round all four corners by 12dp.
        drawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        return drawable;
    }

    /**
     * The download only starts from the permission callback, so the granted flag decides whether
     * anything is queued.
     */
    public final void requestMediaPermission(DataSet item, AudioMessageViewHolder holder, View view) {
        actionListener.onPermissionResult(Permission.WRITE_MEDIA,
                granted -> {
                    startDownload(item, holder, granted);
                });
    }

    public void setHighlight(View view, boolean highlight) {
        // 0 is fully transparent, so clearing the highlight removes the background colour.
        view.setBackgroundColor(highlight ? activity.getResources().getColor(2131099772) : 0);
    }

    /**
     * Existing children are removed first so a recycled layout never holds two poll views.
     */
    public final void bindPoll(RelativeLayout pollipollLayout, Extra_Data extra_data, boolean isRTL, String messgeID, String messageText) {
        try {
            pollipollLayout.removeAllViews();
            // Text alignment follows reading direction, with 3 for right-to-left layouts and 5
            // otherwise.
            pollipollLayout.addView(PollViewFactory.Companion.createPollView(activity, extra_data.getPoll(), AreaType.Channels, null, StoryShowing.Final, isRTL ? 3 : 5, messgeID, new PollViewFactory.PollEventListener() {
                @Override
                public View.OnFocusChangeListener getFocusChangeListener() {
                    return null;
                }

                @Override
                public void onOptionsChosen(String t, ArrayList chosen) {
                    // A failed vote is only logged, so the poll view stays in place and the list
                    // keeps working.
                    try {
                        activity.submitPollVote(getConversationType(ConversationAdapter.this), messgeID, messageText, chosen, extra_data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStateChanged(boolean b) {
                    PollEventListenerDefaults.onStateChanged(this, b);
                }
            }));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void openImage(DataSet item, View view) {
        stopAudioPlayback();
        actionListener.downloadMedia(item.get_Pic(), item.getStanzaId(), false);
    }


    /**
     * State 1, 2 and -1 each get their own icon; every other value falls through to the default
     * icon.
     */
    public final void setStatusIcon(View root, int state) {
        ImageView icon = root.findViewById(2131363126);
        switch (state) {
            case 1:
                icon.setImageDrawable(activity.getResources().getDrawable(2131231047));
                break;
            case 2:
                icon.setImageDrawable(activity.getResources().getDrawable(2131231105));
                break;
            case -1:
                icon.setImageDrawable(activity.getResources().getDrawable(2131231143));
                break;
            default:
                icon.setImageDrawable(activity.getResources().getDrawable(2131231970));
                break;
        }

    }

    /**
     * Incoming messages bind to LinkMessageHolder and outgoing ones to LinkMessageHolder2; a
     * holder of the other type would throw a ClassCastException on these casts.
     */
    public final void bindStory(StoryExtra m, BaseMessageHolder baseHolder, boolean incoming) {
        TextView titleView = incoming ? ((LinkMessageHolder) baseHolder).captionText : ((LinkMessageHolder2) baseHolder).linkTitle;
        SimpleDraweeView imageView = incoming ? ((LinkMessageHolder) baseHolder).imageView : ((LinkMessageHolder2) baseHolder).linkImage;
        View mbox1 = incoming ? ((LinkMessageHolder) baseHolder).footerView : ((LinkMessageHolder2) baseHolder).footerView;
        EmojiconTextViewLink descView = incoming ? ((LinkMessageHolder) baseHolder).messageText : ((LinkMessageHolder2) baseHolder).linkText;
        View backgroundView = incoming ? ((LinkMessageHolder) baseHolder).rootLayout : ((LinkMessageHolder2) baseHolder).bubbleLayout2;
        // Clicks are set on both the inner view and the background, so a tap anywhere on the
        // bubble opens the same story id.
        setupTextClick(backgroundView.findViewById(2131363550), m.getId());
        setupTextClick(backgroundView, m.getId());
        switch (m.getTp()) {
            case VIDEO:
                imageView.setVisibility(View.VISIBLE);
                //noinspection ClickableViewAccessibility
                titleView.setOnTouchListener(null);
                titleView.setVisibility(View.INVISIBLE);
                String model2 = m.getImg();
                // The video thumbnail path is the media path with its extension swapped for jpg.
                // Every match of the extension text is replaced, not only the last one, so
                // a.mp4/b.mp4 becomes a.jpg/b.jpg.
                String url5 = model2.replace(AppUtils2.getFileUtils().getFileExtension(model2), "jpg");
                imageView.setImageURI(url5);
                setupTextClick(imageView, m.getId());
                setupTextClick(mbox1, m.getId());
                break;
            case PIC:
            case OBJECTIVE:
            case VIDEO_OBJECTIVE:
                imageView.setVisibility(View.VISIBLE);
                //noinspection ClickableViewAccessibility
                titleView.setOnTouchListener(null);
                titleView.setVisibility(View.INVISIBLE);
                String imageUri;
                if (m.getTp() == StoryType.PIC) {
                    String imageUrl = m.getImg();
                    // Picture thumbnails sit next to the full image under a "tn_" prefix, for
                    // example x/y/p.jpg becomes x/y/tn_p.jpg; when there is no slash, lastIndexOf
                    // gives -1, dir is empty and the result is tn_p.jpg.
                    String dir = imageUrl.substring(0, imageUrl.lastIndexOf("/") + 1);
                    String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
                    imageUri = dir + "tn_" + fileName;

                } else {
                    // The user id is loaded once and kept in the adapter field, so later binds
                    // skip the lookup.
                    if (TextUtils.isEmpty(currentUserId))
                        currentUserId = BadgeUtils.getUserId(activity);

                    String key = m.getImg();
                    // 200 is the size passed in for the preview image.
                    imageUri = AppUtils2.getFileUtils().buildMediaUrl(currentUserId, key, 200, false);
                }
                // The empty-URI path draws the story background from its attrs JSON instead of an
                // image.
                if (imageUri != null && !imageUri.isEmpty()) {
                    GradientDrawable drawable = new GradientDrawable();
                    // An empty GradientDrawable is set on both hierarchy slots so an old
                    // placeholder does not show through a recycled view.
                    imageView.getHierarchy().y(drawable);
                    imageView.getHierarchy().v(drawable);
                    imageView.setImageURI(imageUri);

                } else {
                    try {
                        Gson gson = new GsonBuilder().create();
                        StoryAttrs attrs = gson.fromJson(m.getAttrsString(), StoryAttrs.class);
                        int[] drawable2 = PollViewFactory.Companion.getGradientColors(attrs.getBgColors(), attrs.getBgColor());
                        // With no gradient colours, the same blank drawable and empty URI are used
                        // as in the catch branch below.
                        if (drawable2.length > 0) {
                            GradientDrawable storyGDrawable = new GradientDrawable();
                            storyGDrawable.setShape(GradientDrawable.RECTANGLE);
                            storyGDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);
                            storyGDrawable.setColors(drawable2);
                            float radius = AppUtils2.getInstance().dp(12);
                            storyGDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});

                            RoundingParams.fromCornersRadius(AppUtils2.getInstance().dp(12));
                            imageView.getHierarchy().y(storyGDrawable);
                            imageView.getHierarchy().v(storyGDrawable);
                            // The empty URI clears any image an earlier bind loaded, so only the
                            // gradient shows.
                            imageView.setImageURI("");
                        } else {
                            GradientDrawable drawable = new GradientDrawable();
                            imageView.getHierarchy().y(drawable);
                            imageView.getHierarchy().v(drawable);
                            imageView.setImageURI("");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        GradientDrawable drawable = new GradientDrawable();
                        imageView.getHierarchy().y(drawable);
                        imageView.getHierarchy().v(drawable);
                        imageView.setImageURI("");
                    }
                }
                setupTextClick(imageView, m.getId());
                setupTextClick(mbox1, m.getId());
                break;
            case TEXT:
                imageView.setVisibility(View.INVISIBLE);
                //noinspection ClickableViewAccessibility
                imageView.setOnTouchListener(null);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(m.getTxt());
                // A background of 0 means none is set, so the theme colour is used.
                int color = m.getBg() != 0 ? m.getBg() : ColorResolver.getColor(activity, 2131099831);
                titleView.setBackground(createRoundedBackground(color));
                // A text colour of -1 means none is set, and the view keeps its current colour.
                if (m.gettColor() != -1)
                    titleView.setTextColor(m.gettColor());
                setupTextClick(titleView, m.getId());
                setupTextClick(mbox1, m.getId());
                break;
            default:
                imageView.setVisibility(View.INVISIBLE);
                //noinspection ClickableViewAccessibility
                imageView.setOnTouchListener(null);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(activity.getString(2131954192));
                titleView.setBackground(createRoundedBackground((ColorResolver.getColor(activity, 2131099831))));
                imageView.setVisibility(View.INVISIBLE);
                setupTextClick(titleView, m.getId());
                setupTextClick(mbox1, m.getId());
                break;
        }
    }

    /**
     * The DataSet is given its download info before it is added to the queue, so queued entries
     * always carry their id.
     */
    public void queueDownload(long downloadId, DataSet dataSet) {
        dataSet.setDownloadInfo(conversationType, String.valueOf(dataSet.chatId), downloadId);
        activity.downloadQueue.add(dataSet);
        // Progress starts at 0, and the last argument marks the transfer as running.
        TransferOps.Companion.updateProgress(Long.parseLong(dataSet.getMessageID()), downloadId, 0F, true);
    }

    /**
     * Negative positions and view types 2 and 3 cannot be selected.
     */
    public boolean isSelectable(int position) {
        if (position < 0) {
            return false;
        }
        int type = getItemViewType(position);
        return type != 2 && type != 3;
    }

    /**
     * Despite the name, this cancels the transfer for the item and does not forward it.
     */
    public final void forwardMessage2(DataSet item, View view) {
        TransferOps.Companion.cancelTransfer(
                activity,
                Long.parseLong(item.getMessageID()),
                parseMessageId(item.getMessageID()),
                getContentUri(),
                getMessageIdColumn()
        );
    }

    /**
     * Keeps at most one "-400" row at the front, while the header flag is set, and one at the end,
     * while the footer flag is set.
     */
    public void updateLoadingRow(boolean updateImages) {
        try {
            // The front row is only added or removed when the activity is alive and the list is
            // not empty; the end row is handled either way.
            if (activity != null && !activity.isFinishing() && !messages.isEmpty()) {
                if (hasHeader2) {
                    if (!hasLoadingRow()) {
                        // "-400" marks a placeholder row
                        DataSet loadingMsg = new DataSet();
                        loadingMsg.MessageID = "-400";
                        messages.add(0, loadingMsg);
                    }

                } else if (hasLoadingRow()) {
                    messages.remove(0);
                    // Taking out the front row shifts every index down by one, so the last bound
                    // position moves with it to stay on the same item.
                    if (updateImages && lastBoundPosition > 0) {
                        lastBoundPosition--;
                    }
                }
            }
            if (hasFooter) {
                if (!hasTrailingNotice()) {
                    DataSet loadingMsg = new DataSet();
                    loadingMsg.MessageID = "-400";
                    messages.add(loadingMsg);
                }
            } else {
                if (hasTrailingNotice()) {
                    messages.remove(messages.size() - 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class TextMessageHolder extends RecyclerView.ViewHolder {

        public EmojiconTextView messageText;
        public View avatarView;
        public View contentView;
        public View footerView;

        public TextMessageHolder(View v) {
            super(v);
            messageText = v.findViewById(2131364331);
            avatarView = v.findViewById(2131363746);
            contentView = v.findViewById(2131364525);
            footerView = v.findViewById(2131364526);
        }
    }

    public abstract class BaseMessageHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView avatarView;
        public SimpleDraweeView avatarBadgeView;
        public TextView titleView;
        public TextView descriptionView;
        public ImageView actionIcon;
        public TextView dateText;
        public TextView dateView;
        public View headerView;
        public ReactionGroupHolder reactionHolder;
        public View footerView;
        public ViewGroup bubbleLayout;

        public BaseMessageHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(2131361857);
            headerView = itemView.findViewById(2131361944);
            footerView = itemView.findViewById(2131361945);
            reactionHolder = itemView.findViewById(2131363726);
        }
    }

    public class AnimatedMediaViewHolder extends BodyMessageHolder {
        public SimpleDraweeView picture;
        public LinearLayout actionsRow;
        public BahamAnimationView animationView;
        public View animationContainer;

        public AnimatedMediaViewHolder(View itemView) {
            super(itemView);
            picture = itemView.findViewById(2131363120);
            actionsRow = itemView.findViewById(2131363306);
            animationContainer = itemView.findViewById(2131362892);
            animationView = itemView.findViewById(2131362148);
        }
    }

    public class ImageLinkHolder extends BodyMessageHolder {
        public SimpleDraweeView imageView;
        public EmojiconTextViewLink linkTextView;

        public ImageLinkHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(2131363120);
            linkTextView = itemView.findViewById(2131364406);
            // The link preview is set up once when the holder is built, not on each bind.
            ConversationAdapter.showLinkPreview(ConversationAdapter.this, linkTextView);
        }
    }

    public class AudioMessageViewHolder extends DocumentMessageHolder {
        public View bubbleView;
        public TextView captionView;
        public ImageView downloadIcon;
        public SimpleDraweeView imageView;

        public AudioMessageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(2131363068);
            bubbleView = itemView.findViewById(2131363667);
            captionView = itemView.findViewById(2131364434);
            downloadIcon = itemView.findViewById(2131363045);
        }
    }

    public class AudioHolder extends AttachmentMessageHolder {
        public LinearLayout linkContainer;

        public AudioHolder(View itemView) {
            super(itemView, null);
            linkContainer = itemView.findViewById(2131363380);
        }
    }

    public class MediaHolder extends AttachmentMessageHolder {
        public SimpleDraweeView mediaView;
        public ImageView playButton;
        public View loadingView;
        public View durationView;

        public MediaHolder(View itemView) {
            super(itemView, null);
            mediaView = itemView.findViewById(2131363020);
            playButton = itemView.findViewById(2131363043);
            durationView = itemView.findViewById(2131364513);
            loadingView = itemView.findViewById(2131363667);
        }
    }

    public class LinkMessageHolder extends BodyMessageHolder {
        public EmojiconTextViewLink messageText;
        public SimpleDraweeView imageView;
        public TextView captionText;

        public LinkMessageHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(2131364406);
            imageView = itemView.findViewById(2131364004);
            captionText = itemView.findViewById(2131364024);
            ConversationAdapter.showLinkPreview(ConversationAdapter.this, messageText);
            bubbleLayout = itemView.findViewById(2131363227);
            avatarView = itemView.findViewById(2131363005);
            avatarBadgeView = itemView.findViewById(2131363006);
            dateText = itemView.findViewById(2131363939);
            dateView = itemView.findViewById(2131364203);
            descriptionView = itemView.findViewById(2131362549);
            actionIcon = itemView.findViewById(2131363131);
            // The lookup runs twice; a null result leaves the default background.
            if (itemView.findViewById(2131363248) != null)
                itemView.findViewById(2131363248).setBackground(ColorResolver.getDrawable(activity, 2131231463));
            if (dateText != null)
                dateText.setTextColor(ColorResolver.getColor(activity, 2131099683));
            if (dateView != null)
                dateView.setTextColor(ColorResolver.getColor(activity, 2131099683));
            if (descriptionView != null)
                descriptionView.setTextColor(ColorResolver.getColor(activity, 2131099683));
            // Each view is null-checked because this holder is used with layouts that leave some
            // of them out.
            if (bubbleLayout != null)
                bubbleLayout.setOnClickListener(this::onLinkPreviewClick);
            if (actionIcon != null)
                actionIcon.setOnClickListener(this::onShareClick);
            if (avatarView != null)
                avatarView.setOnClickListener(this::onImageClick);
            if (avatarBadgeView != null)
                avatarBadgeView.setOnClickListener(this::onAvatarClick);
        }

        private void onLinkPreviewClick(View v) {
            // The binding position is read at click time, so the click reaches the item shown now
            // and not the one bound when the listener was set.
            DataSet item = (DataSet) messages.get(getBindingAdapterPosition());
            Extra_Data data = item.getExtraDataObject();
            // The link only opens when the item carries a link preview.
            if (data.getLinkPreview() != null) {
                AppUtils2.getFileUtils().openLink(activity, data.getLinkPreview().getUrl(), getConversationType(ConversationAdapter.this).toString(), getChatId(ConversationAdapter.this));
            }
        }

        private void onShareClick(View v) {
            // The share, avatar and image clicks all pass through to the bubble click.
            bubbleLayout.performClick();
        }

        private void onAvatarClick(View v) {
            bubbleLayout.performClick();
        }

        public final void onImageClick(View v) {
            bubbleLayout.performClick();
        }
    }

    public abstract class BodyMessageHolder extends BaseMessageHolder {
        public ConstraintLayout rootLayout;
        public SimpleDraweeView leftImage;
        public SimpleDraweeView rightImage;
        public TextView timeStamp;
        public StrokeTextView badgeView;
        public TextView senderView;
        public ViewGroup bodyContainer;
        public LinearLayout buttonRow;

        public BodyMessageHolder(View itemView) {
            super(itemView);
            bodyContainer = itemView.findViewById(2131363746);
            rootLayout = itemView.findViewById(2131361933);
            leftImage = itemView.findViewById(2131363149);
            rightImage = itemView.findViewById(2131363150);
            senderView = itemView.findViewById(2131364471);
            badgeView = itemView.findViewById(2131364433);
            // Private chats hide the left avatar and the sender name; channels show only the right
            // image.
            if (getConversationType(ConversationAdapter.this) == ConversationType.PV) {
                leftImage.setVisibility(View.GONE);
                senderView.setVisibility(View.GONE);
            } else if (getConversationType(ConversationAdapter.this) == ConversationType.Channel) {
                leftImage.setVisibility(View.GONE);
                rightImage.setVisibility(View.VISIBLE);
            }
            buttonRow = itemView.findViewById(2131363306);
            timeStamp = itemView.findViewById(2131364470);
        }
    }

    public interface ActionListener {
        int getMode();

        void clearSelection();

        void downloadMedia(String k, String txtID, boolean shouldDismiss);

        void onPermissionResult(Permission permission, PermissionCallback callback);

        void onCancel();

        void onFileReady(File file, int eventType, String mediaKey, boolean shouldShowDialog);
    }
}
