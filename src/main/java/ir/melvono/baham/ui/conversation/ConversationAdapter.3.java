package ir.melvono.baham.ui.conversation;

import android.animation.Animator;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import app.chat.media.GiftErrorHandler;
import com.esafirm.imagepicker.helper.permission.Permission;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import ir.melvono.baham.R;
import ir.melvono.baham.enums.ConversationType;
import ir.melvono.baham.model.DataSet;
import ir.melvono.baham.model.Extra_Data;
import ir.melvono.baham.model.GiftPocketModel;
import ir.melvono.baham.model.MessageAttrs;
import ir.melvono.baham.model.ServerJson;
import ir.melvono.baham.model.SimpleForwardData;
import ir.melvono.baham.tools.MessageTextChecker;
import ir.melvono.baham.tools.ReactionGroupHolder;
import ir.melvono.baham.ui.StrokeTextView;
import ir.melvono.baham.util.Application;
import ir.melvono.baham.tools.EmojiconTextView;
import ir.melvono.baham.util.emoji.emojicon.EmojiconTextViewLink;
import ir.melvono.baham.util.lottie.BahamAnimationView;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.regex.Pattern;

import app.api.ApiService;
import app.api.TextHolder;
import avatar.AvatarLoader;
import chat.ChatStateHelper;
import app.ui.viewext.ViewExtensionsKt;
import app.helpers.AppHelper;
import listeners.ConversationListener;
import media.MediaCache;

public class ConversationAdapter extends RecyclerView.Adapter implements ConversationListener {

    public int bubbleRadius;
    public boolean canDownload;
    public ProgressDialog progressDialog;
    public chatActivity activity;
    public ActionListener actionListener;
    public MediaCache eventListener;
    public long conversationId;
    public RoundingParams avatarRounding;
    public RoundingParams bubbleRounding;
    public ConversationType conversationType;
    public String currentChatId;
    public Drawable downloadDrawable;
    public Pair pairfindWords;
    public int selectedPosition = -1;
    public boolean hasPendingRequest;
    public boolean hasHeader;
    public Gson gson;
    public boolean giftOpening;
    public ChatStateHelper chatStateHelper;
    public int lastPosition;


    public static class TextMessageHolder extends RecyclerView.ViewHolder {
        public EmojiconTextView messageText;
        public View avatarView;
        public View contentView;
        public View footerView;

        public TextMessageHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.messageText);
            avatarView = itemView.findViewById(R.id.bodyContainer);
            contentView = itemView.findViewById(R.id.messageContent);
            footerView = itemView.findViewById(R.id.messageFooter);
        }


    }

    public abstract class BaseMessageHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public View headerView;
        public View footerView;
        public SimpleDraweeView avatarView;
        public SimpleDraweeView avatarBadgeView;
        public ImageView actionIcon;
        public ViewGroup bubbleLayout;
        public TextView descriptionView;
        public TextView dateView;
        public TextView dateText;
        public ReactionGroupHolder reactionHolder;

        public BaseMessageHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.titleView);
            headerView = itemView.findViewById(R.id.headerView);

            footerView = itemView.findViewById(R.id.footerView);
            reactionHolder = itemView.findViewById(R.id.reactionHolder);
        }
    }

    public abstract class BaseBubbleHolder extends BaseMessageHolder {
        public TextView subtitleText;
        public StrokeTextView nameView;
        public LinearLayout infoLayout;
        public ImageView avatarView2;
        public View contentView;
        public View bottomRow;
        public ViewGroup bodyContainer;
        public ConstraintLayout bubbleLayout2;
        public RelativeLayout container;

        public BaseBubbleHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            avatarView2 = itemView.findViewById(R.id.avatarView);
            nameView = itemView.findViewById(R.id.nameView);
            bubbleLayout2 = itemView.findViewById(R.id.bubbleLayout);
            bodyContainer = itemView.findViewById(R.id.bodyContainer);

            contentView = itemView.findViewById(R.id.contentView);
            bottomRow = contentView.findViewById(R.id.bottomRow);

            subtitleText = itemView.findViewById(R.id.subtitleText);

            infoLayout = itemView.findViewById(R.id.infoLayout);

            if (titleView != null) {
                titleView.setTextColor(Color.parseColor("#FFFFFF"));
            }
        }
    }

    public class CallMessageHolder extends BodyMessageHolder {

        public View callButton;

        public CallMessageHolder(View itemView) {
            super(itemView);
            callButton = itemView.findViewById(R.id.clickArea);
        }
    }

    public class LocationMessageHolder extends BaseBubbleHolder {
        public View clickArea;


        public LocationMessageHolder(View itemView) {
            super(itemView);
            clickArea = itemView.findViewById(R.id.clickArea);
        }
    }

    public class DocumentHolder extends AttachmentMessageHolder {

        public LinearLayout fileLayout;
        public TextView fileNameView;
        public TextView fileSizeView;
        public TextView statusView;
        public ImageView actionIcon2;

        public DocumentHolder(View view) {
            super(view, null);

            fileLayout = itemView.findViewById(R.id.fileLayout);
            fileNameView = itemView.findViewById(R.id.fileNameView);
            fileSizeView = itemView.findViewById(R.id.fileSizeView);
            statusView = itemView.findViewById(R.id.statusView);
            actionIcon2 = itemView.findViewById(R.id.actionIcon);
        }
    }

    public final boolean onMessageLongClick(int adapterPosition, View v) {
        if (eventListener != null) {
            return eventListener.onItemLongClick(null, adapterPosition, v);
        }
        return false;
    }

    public final void onDownloadClick(DataSet obj, DocumentHolder h, View v) {

        actionListener.onPermissionResult(Permission.WRITE_MEDIA,
                isPermissionGranted -> onVideoDownloadFinished(obj, h, isPermissionGranted));
    }

    /**
     * Stores the search term to highlight; returns true when the list has to be redrawn.
     */
    public boolean setSearchHighlight(int ad, String textAd) {
        boolean qwq = false;
        try {
            // Whether a term was active is read before the field is reset, so dropping an old term
            // still asks for a redraw.
            qwq = pairfindWords != null;
            pairfindWords = null;
            // A term is stored only when it is non-empty and the position is below the visible
            // count. Otherwise the highlight stays cleared.
            if (!TextUtils.isEmpty(textAd) && ad < getVisibleCount()) {
                pairfindWords = new Pair(ad, textAd);
                return true;
            }
            return qwq;

        } catch (Exception e) {
            e.printStackTrace();
            return qwq;
        }
    }

    /**
     * Binds exactly one of three header states: a story, a reply preview or a forward label.
     * Otherwise header, footer and title are hidden. Any parse or binding exception is only
     * printed, so the holder can be left partly bound.
     */
    public final void bindExtraData(DataSet obj, BaseMessageHolder vh1, boolean isMe) {
        String ex = obj.getExtra_Data();
        try {
            Extra_Data ex1 = gson.fromJson(ex, Extra_Data.class);
            // A story returns early. The reply, forward and edited-marker steps below are then
            // skipped for this holder.
            if (ex1.getStoryExtra() != null && !TextUtils.isEmpty(ex1.getStoryExtra().getId())) {
                bindStory(ex1.getStoryExtra(), vh1, isMe);
                return;
            }
            View viewInclude = vh1.headerView;
            // Reply wins over forward when both are present.
            if (ex1.getReply_Username() != null) {
                vh1.titleView.setVisibility(View.GONE);
                viewInclude.setVisibility(View.VISIBLE);


                vh1.footerView.setVisibility(View.VISIBLE);
                bindExtraClick(vh1.footerView, ex1);
                TextView titleView = viewInclude.findViewById(R.id.replyTitleView);
                EmojiconTextView messageView = viewInclude.findViewById(R.id.messageView);

                // The footer background follows the message side before the side-specific text
                // colours are applied.
                setBubbleBackground(isMe, vh1.footerView);
                if (isMe) {
                    int color = activity.getResources().getColor(R.color.light_sky_blue);
                    titleView.setTextColor(color);
                    int colorText = activity.getResources().getColor(R.color.white);
                    messageView.setTextColor(colorText);
                } else {
                    int color = activity.getResources().getColor(R.color.dark_sky_blue);
                    titleView.setTextColor(color);
                    int colorText = activity.getResources().getColor(R.color.dark_grey_blue);
                    messageView.setTextColor(colorText);
                }

                SimpleDraweeView imageView = viewInclude.findViewById(R.id.imageView);
                SimpleDraweeView videoView = viewInclude.findViewById(R.id.videoView);
                BahamAnimationView image_stihker = viewInclude.findViewById(R.id.image_stihker);
                // All three preview views are reset first because holders are recycled. Each reply
                // type below re-shows only the one it uses.
                image_stihker.setVisibility(View.GONE);
                imageView.setVisibility(View.INVISIBLE);
                videoView.setVisibility(View.INVISIBLE);
                titleView.setText(ex1.getReply_Username());


                switch (ex1.getReply_type()) {
                    case Text:
                        // A Text reply may still be a file, gift pocket or quiz. Those get a fixed
                        // label instead of the reply text.
                        if (ex1.isFileType()) {
                            messageView.setText(activity.getString(R.string.txtSendadFile));
                            imageView.setImageResource(R.drawable.ic_open_file);
                            imageView.setVisibility(View.VISIBLE);
                        } else if (ex1.isGiftPocket()) {
                            messageView.setText(activity.getString(R.string.txt_txtTypeGiftPocket));
                            imageView.setVisibility(View.GONE);
                        } else if (ex1.isQuizGame()) {
                            messageView.setText(activity.getString(R.string.txt_typeةuiz));
                            imageView.setVisibility(View.GONE);
                        } else {
                            messageView.setTextWithAttrs(Html.fromHtml((ex1.getReply_message())), ex1.getReplyMessageAttr() == null ? null : ex1.getReplyMessageAttr().getAttrs(), null);
                            imageView.setVisibility(View.GONE);

                        }
                        break;

                    case Video:
                        if (ex1.getInfo().isReplyTypeRoundedVideo) {
                            messageView.setText(activity.getString(R.string.roundedVideo));
                            // Video thumbnails come from the file URL with ".mp4" replaced by
                            // ".jpg", so "a/b.mp4" loads "a/b.jpg".
                            videoView.setImageURI(ex1.getReply_FileURL().replace(".mp4", ".jpg"));
                            videoView.setVisibility(View.VISIBLE);
                        } else {
                            messageView.setText(activity.getString(R.string.txtVoice));
                            imageView.setImageURI(ex1.getReply_FileURL().replace(".mp4", ".jpg"));
                            imageView.setVisibility(View.VISIBLE);
                        }
                        break;

                    case Pic:
                        messageView.setText(activity.getString(R.string.txtPic));
                        imageView.setImageURI(ex1.getReply_FileURL());
                        imageView.setVisibility(View.VISIBLE);
                        break;
                    case Audio:
                        messageView.setText(activity.getString(R.string.txtAudio));
                        imageView.setImageResource(R.drawable.ic_voice_white);
                        imageView.setVisibility(View.VISIBLE);
                        break;
                    case Sticker:
                        // "bas" files are animated stickers played by the animation view
                        if (AppUtils2.getFileUtils().getFileExtension(ex1.getReply_FileURL()).equals("bas")) {
                            image_stihker.setVisibility(View.VISIBLE);
                            imageView.setVisibility(View.INVISIBLE);
                            image_stihker.setPlayOptions(true, false);
                            image_stihker.setAnimationFromUrl(ex1.getReply_FileURL());
                        } else {
                            imageView.setImageURI(ex1.getReply_FileURL());
                            imageView.setVisibility(View.VISIBLE);
                        }
                        messageView.setText(activity.getString(R.string.txtSticker));
                        break;
                    case Poll:
                        messageView.setText(Html.fromHtml(ex1.getReply_message()));
                        imageView.setImageDrawable(ViewExtensionsKt.getDrawableCompat(activity, R.drawable.ic_poll_18, null, isMe ? null : Color.WHITE, true));
                        imageView.setVisibility(View.VISIBLE);
                        break;
                    case QIZE_GAME:
                        messageView.setText(Html.fromHtml(ex1.getReply_message()));
                        imageView.setVisibility(View.GONE);
                        break;
                    case GIFT_POCKET:
                        messageView.setText(Html.fromHtml(ex1.getReply_message()));
                        imageView.setVisibility(View.GONE);
                        break;
                }
                // The tag keeps the reply file URL on the preview image for later lookups. It is
                // set only when a URL exists.
                if (ex1.getReply_FileURL() != null)
                    imageView.setTag(ex1.getReply_FileURL());
            } else if (ex1.getForward() != null) {
                viewInclude.setVisibility(View.GONE);
                vh1.footerView.setVisibility(View.GONE);
                vh1.titleView.setVisibility(View.VISIBLE);
                SimpleForwardData forward = ex1.getForward();
                String text;
                // Private-chat forwards get a generic label. Other types add the source name after
                // the prefix.
                if (forward.getForwardType().equals(ConversationType.PV)) {
                    text = activity.getResources().getString(R.string.txtForward);
                } else {
                    text = activity.getString(R.string.txtForwardFrom) + " " + forward.getName();
                }
                SpannableString content = new SpannableString(text);
                // The underline spans the whole label, since the label is the click target that
                // opens the source profile.
                content.setSpan(new UnderlineSpan(), 0, text.length(), 0);
                vh1.titleView.setText(content);
                vh1.titleView.setOnClickListener(v -> forwardToProfile(forward, v));
            } else {
                viewInclude.setVisibility(View.GONE);
                vh1.footerView.setVisibility(View.GONE);
                vh1.titleView.setVisibility(View.GONE);
            }
            // The marker view depends on isMe. bindBodyHolder passes true, so the body holder's
            // badge is used. bindBubbleHolder passes false, so the bubble holder's name view is
            // used. The casts rely on that pairing.
            if (ex1.getEditedMessage() != null) {
                StrokeTextView messageTimeView;

                if (isMe) {
                    messageTimeView = ((BodyMessageHolder) vh1).badgeView;

                } else {
                    messageTimeView = ((BaseBubbleHolder) vh1).nameView;
                }
                messageTimeView.setCompoundDrawablesWithIntrinsicBounds(isMe ? 0 : R.drawable.ic_ban_24, 0, isMe ? R.drawable.ic_ban_edited : 0, 0);
                // The tag is read later by the channel view-count branches to keep the marker
                // visible when the count is zero.
                messageTimeView.setTag("EditedMessage");
                messageTimeView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void onGiftPocketResult(GiftPocketModel giftPocket, View v, TextHolder textHolder) {
        // The opening flag is cleared first, on success and on error, so the user can try another
        // gift.
        giftOpening = false;
        // An unchecked result is logged with an empty string. A checked one logs the server string
        // from its value.
        if (!textHolder.isChecked()) {
            logGiftPocketOpened(giftPocket, "");
            AppHelper.showJsonResultDialog((AppCompatActivity) v.getContext(), textHolder.getText(), c -> {
            }, null);
            return;
        }
        logGiftPocketOpened(giftPocket, ((ServerJson) textHolder.getValue()).getStr());
        AppHelper.showJsonResultDialog((AppCompatActivity) v.getContext(), textHolder.getText(), c -> {
        }, null);
    }

    public final void onProfileClick(DataSet obj, View v) {

        obj.getProfileRequest().start(activity);
    }

    public final void resetMessageText(ViewGroup stikerPanel, EmojiconTextViewLink messageView, String message, int ad, MessageAttrs messageAttrs, boolean isFocus) {
        // A recycled sticker panel may still hold an animation view from an earlier message. It is
        // removed before the text is set again.
        View v = stikerPanel.findViewWithTag("animation");
        if (v != null)
            stikerPanel.removeView(v);
        setMessageText(messageView, message, ad, messageAttrs, isFocus);

    }

    public final void bindBodyHolder(BodyMessageHolder vh2, DataSet obj, boolean isMe) {
        // Call holders keep their own background and are left out of the emoji check.
        if (vh2.rootLayout != null && !(vh2 instanceof CallMessageHolder)) {
            // A picture string over 4 characters or extra data over 7 characters counts as media.
            // Media always keeps the bubble.
            boolean isMediaMessage = (obj.get_Pic() != null && obj.get_Pic().length() > 4) || (obj.getExtra_Data() != null && obj.getExtra_Data().length() > 7);
            boolean checkDirection = obj.getAttrs() == null || obj.getAttrs().getAttrs() == null || obj.getAttrs().getAttrs().isEmpty();
            boolean f = MessageTextChecker.INSTANCE.hasOnlyEmoji(obj.getMessageText(), obj.getAttrs());
            boolean d = MessageTextChecker.INSTANCE.isEmojiText(obj.getMessageText());
            // stickers and emoji-only texts are drawn without a bubble background
            boolean conditionEmoji = obj.get_Sticker().length() > 2 || (!isMediaMessage && (f || (d && checkDirection)));
            vh2.rootLayout.setBackgroundResource(conditionEmoji ? 0 : R.drawable.bubble_in);
        }

        bindMessageBody(vh2.bodyContainer, obj);
        // Compound drawables are cleared before bindExtraData, which may add the edited icon back.
        // Reversing the order would wipe the marker.
        vh2.badgeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);


        if (isMe) {
            // Only this branch can set the edited tag. The channel branch below depends on it
            // having run.
            bindExtraData(obj, vh2, true);
        } else {
            vh2.titleView.setVisibility(View.GONE);
            vh2.headerView.setVisibility(View.GONE);
            vh2.footerView.setVisibility(View.GONE);
        }
        setHourTime(vh2.badgeView, obj.getHourTime());
        if (conversationType == ConversationType.Channel) {
            // With zero views, the view counter is hidden, unless the edited marker must stay
            // visible. In that case the time text is blanked but the badge stays.
            if (obj.getMessageView() == 0) {
                if (vh2.badgeView.getTag() != null && vh2.badgeView.getTag().equals("EditedMessage")) {
                    vh2.badgeView.setText("");
                    vh2.badgeView.setVisibility(View.VISIBLE);
                } else {
                    vh2.buttonRow.setVisibility(View.GONE);
                    vh2.badgeView.setVisibility(View.INVISIBLE);
                }


            } else {
                vh2.badgeView.setVisibility(View.VISIBLE);
                vh2.buttonRow.setVisibility(View.VISIBLE);
                vh2.timeStamp.setText(AppUtils2.getNumberFormatter().formatNumber(obj.getMessageView()));
            }
        }

        if (conversationType == ConversationType.PV) {
            // Message type 1 in a private chat is bound as a link message, and the holder is cast
            // to LinkMessageHolder. Any other holder here would throw.
            if (obj.getMessageType() == 1) {
                LinkMessageHolder vh = (LinkMessageHolder) vh2;
                try {
                    setMessageText(vh.messageText, obj.Content, vh2.getAbsoluteAdapterPosition(), obj.getAttrs(), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                setHourTime(vh.badgeView, obj.getHourTime());
                vh.messageText.setVisibility(View.VISIBLE);
            }


        } else if (conversationType == ConversationType.Channel) {
            // Channels put the sender on the right image, other group types on the left.
            bindSender(obj, vh2.senderView, vh2.rightImage);
        } else {
            bindSender(obj, vh2.senderView, vh2.leftImage);

        }

        if (vh2.reactionHolder != null) {
            vh2.reactionHolder.bind(obj, true, activity);
        }


    }

    public final void onGiftPocketError(GiftPocketModel giftPocket, Throwable thr) {
        giftOpening = false;
        logGiftPocketOpened(giftPocket, "server error: volley error catched");
    }

    public final void onPinnedMessageClick(DataSet obj, View v) {
        if (eventListener != null) {
            Extra_Data extraDataObject = obj.getExtraDataObject();
            if (extraDataObject != null && extraDataObject.getPinnedMessageExtra() != null) {
                eventListener.scrollToMessage(extraDataObject.getPinnedMessageExtra().MID);
            }
        }
    }

    /**
     * Newlines become <br/> before HTML parsing, because parsing would otherwise fold them into
     * spaces.
     */
    public final void setMessageText(EmojiconTextViewLink messageView, String str, int ad, MessageAttrs attDb, Boolean isFocus) {

        messageView.setVisibility(View.VISIBLE);
        Spanned spannedMessage = Html.fromHtml(str.replaceAll("\n", "<br/>"));

        try {
            // highlight every occurrence of the current search term
            if (pairfindWords != null) {
                String text = spannedMessage.toString();
                if (text.contains(((String) pairfindWords.second))) {
                    // Limit -1 keeps trailing empty pieces, so the piece count is always matches +
                    // 1. For "abab" with term "ab" the pieces are "", "", "" and the spans are
                    // 0..2 and 2..4.
                    String[] strings = text.split(Pattern.quote((String) pairfindWords.second), -1);
                    int color = Color.parseColor("#4D055968");
                    SpannableString spannableString = new SpannableString(text);
                    spannedMessage = spannableString;
                    int start = 0;
                    if (strings.length == 0) {
                        strings = new String[]{"", ""};
                    }
                    // Each pass skips the text before a match, marks the match, then moves past
                    // it. The last piece is text after the final match.
                    for (int i = 0; i < strings.length - 1; i++) {
                        start += strings[i].length();
                        int end = start + ((String) pairfindWords.second).length();
                        spannableString.setSpan(new BackgroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        start += ((String) pairfindWords.second).length();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        messageView.setIncludeFontPadding(false);
        messageView.setImeOptions(268435456);
        messageView.setTextSize(0, Application.getInstance().getResources().getDimension(R.dimen.defult_message_font_size));
        messageView.setGravity(Gravity.BOTTOM);
        messageView.setBackgroundDrawable(null);
        // Attributes are passed on only when present. A null set binds the link text without them.
        if (attDb == null) {


            messageView.setLinkText(spannedMessage, null, null, isFocus);
        } else {

            messageView.setLinkText(spannedMessage, attDb.getAttrs(), null, isFocus);
        }
    }

    public final void bindBubbleHolder(BaseBubbleHolder vh2, DataSet obj, boolean isMe) {
        // Location holders keep their own background and are left out of the emoji check.
        if (vh2.bubbleLayout2 != null && !(vh2 instanceof LocationMessageHolder)) {
            boolean isMediaMessage = (obj.get_Pic() != null && obj.get_Pic().length() > 4) || (obj.getExtra_Data() != null && obj.getExtra_Data().length() > 7);
            boolean checkDirection = obj.getAttrs() == null || obj.getAttrs().getAttrs() == null || obj.getAttrs().getAttrs().isEmpty();
            boolean f = MessageTextChecker.INSTANCE.hasOnlyEmoji(obj.getMessageText(), obj.getAttrs());
            boolean d = MessageTextChecker.INSTANCE.isEmojiText(obj.getMessageText());
            // Same rule as the body holder: stickers, and emoji-only text without media, lose the
            // bubble background.
            boolean conditionEmoji = obj.get_Sticker().length() > 2 || (!isMediaMessage && (f || (d && checkDirection)));
            vh2.bubbleLayout2.setBackgroundResource(conditionEmoji ? 0 : R.drawable.msg_in_bubble_4);

        }
        bindMessageBody(vh2.bodyContainer, obj);
        vh2.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        if (isMe) {
            // False is passed here so bindExtraData picks this holder's name view for the edited
            // marker.
            bindExtraData(obj, vh2, false);

        } else {
            vh2.headerView.setVisibility(View.GONE);
            vh2.footerView.setVisibility(View.GONE);
            vh2.titleView.setVisibility(View.GONE);
        }

        setHourTime(vh2.nameView, obj.getHourTime());
        if (conversationType == ConversationType.Channel) {
            // Zero views hides the info row. The name view stays visible, blank, only while it
            // carries the edited tag.
            if (obj.getMessageView() == 0) {
                vh2.infoLayout.setVisibility(View.GONE);
                if (vh2.nameView.getTag() != null && vh2.nameView.getTag().equals("EditedMessage")) {
                    vh2.nameView.setText("");
                    vh2.nameView.setVisibility(View.VISIBLE);
                } else
                    vh2.nameView.setVisibility(View.INVISIBLE);
            } else {
                vh2.infoLayout.setVisibility(View.VISIBLE);
                vh2.nameView.setVisibility(View.VISIBLE);
                vh2.subtitleText.setText(AppUtils2.getNumberFormatter().formatNumber(obj.getMessageView()));
            }
        }
        setStatusIcon(vh2.contentView, obj.getJokeDeliver());

        if (vh2.reactionHolder != null) {
            vh2.reactionHolder.bind(obj, false, activity);
        }


    }

    public final void onGiftAnimationEnd(GiftPocketModel giftPocket, View v, Animator animator) {
        // The server call starts only after the opening animation ends. Success and error both end
        // in handlers that clear the opening flag.
        ApiService.INSTANCE.openGiftPocket(giftPocket).enqueue(activity,
                result -> onGiftOpened(this, giftPocket, v, (TextHolder) result),
                new GiftErrorHandler(this, giftPocket));
    }

    public final void clearSelection(RecyclerView.ViewHolder holder) {
        // -1 means no row is selected. The pending-request flag is dropped with the selection.
        selectedPosition = -1;
        hasPendingRequest = false;
        holder.itemView.setSelected(false);
    }

    public void setCurrentChatId(String currentChatId) {
        this.currentChatId = currentChatId;
        // Setting a chat id always marks the list as having a header.
        hasHeader = true;
    }

    public final void bindSender(DataSet obj, TextView senderView, SimpleDraweeView rightImage) {
        // A generated avatar from the owner name, at 23dp, is used while the real picture loads.
        Drawable avatar = AvatarLoader.createAvatar(activity, obj.getMessageOwnerName(), AppUtils2.getInstance().dp(23.0F));
        GenericDraweeHierarchy rightHierarchy = rightImage.getHierarchy();
        rightHierarchy.v(avatar);
        rightHierarchy.y(avatar);
        rightImage.setVisibility(View.VISIBLE);
        senderView.setText(obj.getMessageOwnerName());
        // Channels use the bubble rounding for the sender image, other conversations the avatar
        // rounding.
        if (conversationType == ConversationType.Channel)
            rightImage.getHierarchy().A(bubbleRounding);
        else
            rightImage.getHierarchy().A(avatarRounding);
        rightImage.setController(
                ((kc.e_2) kc.c_2.g()
                        .A(new oc.b_2() {
                            @Override
                            public void b(String id, Throwable throwable) {
                                super.b(id, throwable);
                            }
                        })).M(obj.getMessageOwnerPic())
                        .build());
        rightImage.setOnClickListener(v -> onItemClick(obj, v));
    }
}
