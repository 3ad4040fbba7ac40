package ir.melvono.baham.ui.conversation;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import chat.ChatStateHelper;
import chat.LikerClickListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import ir.melvono.baham.model.DataSet;
import ir.melvono.baham.model.Extra_Data;
import ir.melvono.baham.tools.ReactionGroupHolder;
import ir.melvono.baham.tools.progress.CircularProgressBar;
import ir.melvono.baham.ui.StrokeTextView;
import ir.melvono.baham.tools.EmojiconTextView;
import ir.melvono.baham.util.emoji.emojicon.EmojiconTextViewLink;
import ir.melvono.baham.util.lottie.BahamAnimationView;
import ir.melvono.baham.util.utils.AppUtils2;
import java.util.List;
import listener.ConversationListener;
import media.MediaCache;

// Adapter of the chat screen; the view holders below bind the chat message layouts.
public class ConversationAdapter extends RecyclerView.Adapter implements ConversationListener {
    public LikerClickListener emojiHelper;
    /**
     * Because the field is volatile, a newly assigned list is seen at once by click handlers
     * reading messages on another thread. The contents of the list get no such guarantee.
     */
    public volatile List messages;
    public boolean isPure;
    public Pair pair;
    public String currentUserId;
    // Set once opening a gift pocket is requested; further taps are ignored
    public boolean giftOpening;
    public ChatStateHelper dataLoader;
    public chatActivity activity;
    public ProgressDialog progressDialog;
    public RoundingParams bubbleRounding;
    public RoundingParams avatarRounding;
    public long conversationId;
    public MediaCache eventListener;

    /**
     * The class is static, so it holds no reference to the adapter and cannot reach messages or
     * listeners.
     */
    public static class TextMessageHolder extends RecyclerView.ViewHolder {
        public EmojiconTextView messageText;
        public View bodyView;
        public View sideViewStart;
        public View sideViewEnd;

        public TextMessageHolder(View v) {
            super(v);
            messageText = v.findViewById(2131364331);
            bodyView = v.findViewById(2131363746);
            sideViewStart = v.findViewById(2131364525);
            sideViewEnd = v.findViewById(2131364526);
        }
    }

    /**
     * Inner (non-static) holders can reach the adapter's messages, activity and listeners through
     * ConversationAdapter.this.
     */
    public abstract class BaseMessageHolder extends RecyclerView.ViewHolder {
        public ViewGroup bubbleLayout;
        public SimpleDraweeView avatarView;
        public SimpleDraweeView avatarBadgeView;
        public TextView dateText;
        public TextView statusText;
        public TextView descriptionView;
        public ImageView actionIcon;
        public TextView titleView;
        public View headerView;
        public View footerView;
        public ReactionGroupHolder reactionHolder;

        /**
         * Only views shared by all message layouts are looked up here. Subclasses fill the rest,
         * and any field stays null when its id is absent.
         */
        public BaseMessageHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(2131361857);

            headerView = itemView.findViewById(2131361944);
            footerView = itemView.findViewById(2131361945);

            reactionHolder = itemView.findViewById(2131363726);
        }
    }

    /**
     * Which views exist depends on the inflated layout, so some lookups below may return null.
     */
    public class LinkRightHolder2 extends BubbleHolder {
        public EmojiconTextViewLink linkText;
        public SimpleDraweeView linkImage;
        public TextView linkTitle;

        public LinkRightHolder2(View v) {
            super(v);
            linkText = v.findViewById(2131364406);
            linkImage = v.findViewById(2131364004);
            linkTitle = v.findViewById(2131364024);
            bubbleLayout = v.findViewById(2131363227);
            avatarView = v.findViewById(2131363005);
            avatarBadgeView = v.findViewById(2131363006);
            dateText = v.findViewById(2131363939);
            statusText = v.findViewById(2131364203);
            descriptionView = v.findViewById(2131362549);
            actionIcon = v.findViewById(2131363131);

            // Each listener is attached only when its view exists, because findViewById returns
            // null for ids missing from the inflated layout.
            if (bubbleLayout != null) bubbleLayout.setOnClickListener(v1 -> openLinkPreview(v1));
            if (actionIcon != null) actionIcon.setOnClickListener(v12 -> onActionIconClick(v12));
            if (avatarView != null) avatarView.setOnClickListener(v13 -> onAvatarClick(v13));
            if (avatarBadgeView != null) avatarBadgeView.setOnClickListener(v14 -> onAvatarBadgeClick(v14));
            // This runs after linkText has been looked up, so the helper receives the inflated
            // view and not null.
            ConversationAdapter.showLinkPreview(ConversationAdapter.this, linkText);
        }

        private void openLinkPreview(View view) {
            // The item is looked up with the current binding position when the bubble is tapped,
            // so it matches the row as it is now.
            Extra_Data extra_data = ((DataSet) ConversationAdapter.this.messages.get(getBindingAdapterPosition()))
                    .getExtraDataObject();
            // Only messages that carry a link preview open the browser. A tap on any other bubble
            // does nothing here.
            if (extra_data.getLinkPreview() != null) {
                AppUtils2.getInstance().openLinkInBrowser(
                        ConversationAdapter.this.activity,
                        extra_data.getLinkPreview().getUrl(),
                        ConversationAdapter.getConversationType(ConversationAdapter.this).toString(),
                        ConversationAdapter.getChatId(ConversationAdapter.this)
                );
            }
        }

        private void onActionIconClick(View view) {
            // The action icon, the avatar and the avatar badge all forward to the bubble's click,
            // so each of them opens the same link preview.
            bubbleLayout.performClick();
        }

        private void onAvatarClick(View view) {
            bubbleLayout.performClick();
        }

        private void onAvatarBadgeClick(View view) {
            bubbleLayout.performClick();
        }
    }

    public abstract class BubbleHolder extends BaseMessageHolder {
        public RelativeLayout messageLayout;
        public ImageView avatarIcon;
        public StrokeTextView nameView;
        public ConstraintLayout bubbleLayout2;
        public ViewGroup bodyLayout;
        public View contentView;
        public View bottomRow;
        public TextView dateView;
        public LinearLayout infoLayout;

        public BubbleHolder(View itemView) {
            super(itemView);
            messageLayout = itemView.findViewById(2131364572);
            avatarIcon = itemView.findViewById(2131363126);
            nameView = itemView.findViewById(2131364433);
            bubbleLayout2 = itemView.findViewById(2131363750);
            bodyLayout = itemView.findViewById(2131363746);
            contentView = itemView.findViewById(2131364160);
            // bottomRow is searched for inside contentView, not the whole item. A layout without
            // contentView throws here.
            bottomRow = contentView.findViewById(2131363754);
            dateView = itemView.findViewById(2131364470);
            infoLayout = itemView.findViewById(2131363306);
            // titleView was set by the BaseMessageHolder constructor, which has already run, so it
            // can be styled here. Layouts without a title are skipped.
            if (titleView != null)
                titleView.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    public class CardLeftHolder extends BodyMessageHolder {
        public RelativeLayout cardLayout;

        public CardLeftHolder(View v) {
            super(v);
            cardLayout = v.findViewById(2131363624);
        }
    }

    public class CardRightHolder extends BubbleHolder {
        public RelativeLayout cardLayout;

        public CardRightHolder(View v) {
            super(v);
            cardLayout = v.findViewById(2131363624);
        }
    }

    public class ImageRighttMessageHolder extends BubbleHolder {
        public SimpleDraweeView imagePreviewBubble;
        public EmojiconTextViewLink messageText;
        public CircularProgressBar pv;
        public ImageView stateIcon;
        public ImageView controlIcon;
        public TextView progressText;

        public ImageRighttMessageHolder(View v) {
            super(v);
            imagePreviewBubble = v.findViewById(2131363138);
            messageText = v.findViewById(2131364406);
            pv = v.findViewById(2131362822);
            stateIcon = v.findViewById(2131364484);
            controlIcon = v.findViewById(2131361989);
            progressText = v.findViewById(2131364349);
            // The link helper is applied to the caption right after the caption is found, so any
            // text set on it later shows with links.
            ConversationAdapter.showLinkPreview(ConversationAdapter.this, messageText);
        }
    }

    public class AnimatedProgressViewHolder extends BubbleHolder {
        public SimpleDraweeView imagePreviewTypeBubble;
        public BahamAnimationView imageLoadingBubble;

        public AnimatedProgressViewHolder(View v) {
            super(v);
            imagePreviewTypeBubble = v.findViewById(2131363138);
            imageLoadingBubble = v.findViewById(2131362148);
        }
    }

    public class ContactRightMessageHolder extends AttachmentPvContainer {
        public View dividerView;
        public LinearLayout contactLayout;

        public ContactRightMessageHolder(View v) {
            super(v);
            dividerView = v.findViewById(2131362406);
            contactLayout = v.findViewById(2131363380);
        }
    }

    public class VideoRightMessageHolder extends AttachmentPvContainer {
        public SimpleDraweeView imageView;
        public View bubbleImageHolder;
        public ImageView arrow;
        public View overlayView;

        public VideoRightMessageHolder(View v) {
            super(v);
            imageView = v.findViewById(2131363068);
            bubbleImageHolder = v.findViewById(2131363667);
            arrow = v.findViewById(2131363045);
            overlayView = v.findViewById(2131364513);
        }
    }

    public class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ImageHolder(View v) {
            super(v);
            imageView = v.findViewById(2131363049);
        }
    }

    public class RightCallMessageHolder extends BubbleHolder {
        public View callLayout;

        public RightCallMessageHolder(View v) {
            super(v);
            callLayout = v.findViewById(2131362337);
        }
    }

    public class CallMessageHolder extends BodyMessageHolder {
        public View callLayout;

        public CallMessageHolder(View v) {
            super(v);
            callLayout = v.findViewById(2131362337);
        }
    }

    public class AudioRightMessageHolder extends AttachmentPvContainer {
        public SimpleDraweeView imageView;
        public View bubbleImageHolder;
        public TextView imageViewText;
        public ImageView arrow;

        public AudioRightMessageHolder(View v) {
            super(v);
            imageView = v.findViewById(2131363068);
            bubbleImageHolder = v.findViewById(2131363667);
            imageViewText = v.findViewById(2131364434);
            arrow = v.findViewById(2131363045);
        }
    }

    public class AudioLeftMessageHolder extends BodyAttachmentHolder {
        public TextView imageViewText;
        public SimpleDraweeView imageView;
        public ImageView arrow;
        public View bubbleImageHolder;

        public AudioLeftMessageHolder(View v) {
            super(v);
            imageViewText = v.findViewById(2131364434);
            imageView = v.findViewById(2131363020);
            arrow = v.findViewById(2131363043);
            bubbleImageHolder = v.findViewById(2131363667);
        }
    }

    public class DocumentRightMessageHolder extends AttachmentPvContainer {
        public View dividerView;
        public LinearLayout fileContain;
        public TextView fileNameText;
        public TextView fileSizeText;
        public ImageView fileIcon;

        public DocumentRightMessageHolder(View v) {
            super(v);
            dividerView = v.findViewById(2131362406);
            fileContain = v.findViewById(2131363380);
            fileNameText = v.findViewById(2131364304);
            fileSizeText = v.findViewById(2131364295);
            fileIcon = v.findViewById(2131363040);
        }
    }

    /**
     * The two size fields map to separate ids, so the layout must contain both text views, or
     * either field stays null.
     */
    public class DocumentLeftMessageHolder extends BodyAttachmentHolder {
        public LinearLayout fileContain;
        public TextView fileNameText;
        public TextView fileSizeText2;
        public TextView fileSizeText;
        public ImageView fileIcon;

        public DocumentLeftMessageHolder(View v) {
            super(v);
            fileContain = v.findViewById(2131363380);
            fileNameText = v.findViewById(2131364298);
            fileSizeText2 = v.findViewById(2131364293);
            fileSizeText = v.findViewById(2131364294);
            fileIcon = v.findViewById(2131363040);
        }
    }

    public class ProfileMessageHolder extends BubbleHolder {
        public SimpleDraweeView profileLeft;
        public SimpleDraweeView profileRight;
        public TextView leftText;
        public TextView rightText;

        public ProfileMessageHolder(View v) {
            super(v);
            profileLeft = v.findViewById(2131363132);
            profileRight = v.findViewById(2131363133);
            leftText = v.findViewById(2131364157);
            rightText = v.findViewById(2131364158);
            // The content view is dereferenced at once, so every layout used with this holder must
            // contain it.
            v.findViewById(2131362470).setOnClickListener(v1 -> onContentClick(v1));
        }

        private void onContentClick(View view) {
            // Taps are dropped while no liker listener is set. The tapped item is resolved from
            // the current position.
            if (emojiHelper != null) {
                emojiHelper.onLikerClick((DataSet) messages.get(getBindingAdapterPosition()));
            }
        }
    }

    public class ReactionMessageHolder extends BodyMessageHolder {
        public SimpleDraweeView profileLeft;
        public SimpleDraweeView profileRight;
        public TextView leftNameText;
        public TextView rightNameText;

        public ReactionMessageHolder(View v) {
            super(v);
            profileLeft = v.findViewById(2131363132);
            profileRight = v.findViewById(2131363133);
            leftNameText = v.findViewById(2131364157);
            rightNameText = v.findViewById(2131364158);
            // Like ProfileMessageHolder, the content view must be present, and taps do nothing
            // until emojiHelper is set.
            v.findViewById(2131362470).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (emojiHelper != null) {
                        emojiHelper.onLikerClick((DataSet) messages.get(getBindingAdapterPosition()));
                    }
                }
            });
        }
    }

    public class GiftPocketHolder extends BubbleHolder {
        public boolean clickLocked = false;
        public TextView giftTitle;
        public TextView giftHint;
        public ConstraintLayout giftContainer;
        public EmojiconTextViewLink giftMessage;
        public BahamAnimationView giftImage;

        public GiftPocketHolder(View v) {
            super(v);
            giftTitle = v.findViewById(2131364193);
            giftHint = v.findViewById(2131362880);
            giftContainer = v.findViewById(2131362469);
            giftMessage = v.findViewById(2131363413);
            // The link helper receives giftMessage before giftImage is looked up. The order does
            // not matter, because each call touches only its own view.
            ConversationAdapter.showLinkPreview(ConversationAdapter.this, giftMessage);
            giftImage = v.findViewById(2131363049);
            // Taps are ignored for half a second after one is handled
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The lock belongs to this holder, not the adapter. When a recycled holder is
                    // bound to another gift within the 500 ms window, the first tap on it is still
                    // ignored.
                    if (clickLocked) return;
                    clickLocked = true;
                    // openGiftPocket is called only when an event listener is set and the message
                    // carries a gift extra. The lock still starts in either case.
                    if (ConversationAdapter.getEventListener(ConversationAdapter.this) != null) {
                        DataSet f = (DataSet) ConversationAdapter.this.messages.get(getBindingAdapterPosition());
                        Extra_Data extra_data = null;
                        extra_data = f.getExtraDataObject();
                        if (extra_data != null && extra_data.getGiftPocketExtra() != null) {
                            ConversationAdapter.getEventListener(ConversationAdapter.this)
                                    .openGiftPocket(extra_data.getGiftPocketExtra().id, extra_data.getGiftPocketExtra());
                        }
                    }
                    // The unlock is posted to the main looper, so it runs on the UI thread that
                    // handles the taps. It also runs when no listener is set or the message has no
                    // gift extra, so the lock can never stick.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickLocked = false;
                        }
                    }, 500L);
                }
            };
            // Only the image and the title respond to taps. The rest of the gift bubble is not
            // clickable here.
            giftImage.setOnClickListener(clickListener);
            giftTitle.setOnClickListener(clickListener);
        }
    }

    public class GiftPocketOpenHolder extends BodyMessageHolder {
        public TextView giftTitle;
        public TextView giftHint;
        public TextView giftMessage;
        public BahamAnimationView giftImage;

        public GiftPocketOpenHolder(View v) {
            super(v);
            giftTitle = v.findViewById(2131364193);
            giftHint = v.findViewById(2131362880);
            giftMessage = v.findViewById(2131363413);
            giftImage = v.findViewById(2131363049);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike clickLocked, this flag is shared by the whole adapter. It is set
                    // before the gift extra is checked, so any tap on any opened-gift row blocks
                    // further taps on every row. Nothing in this class clears it again.
                    if (giftOpening) return;
                    giftOpening = true;
                    // The position is read at tap time, not captured at bind time, so the lookup
                    // follows inserts and removals made since binding.
                    DataSet f = (DataSet) messages.get(getBindingAdapterPosition());
                    Extra_Data extra_data = f.getExtraDataObject();
                    if (extra_data != null && extra_data.getGiftPocketExtra() != null) {
                        // The animation plays on this holder's own giftImage, the view that
                        // belongs to the tapped row.
                        ConversationAdapter.this.animateGiftPocket(giftImage, extra_data.getGiftPocketExtra());
                    }
                }
            };
            giftImage.setOnClickListener(clickListener);
            giftTitle.setOnClickListener(clickListener);
        }
    }

    public static class EmptyMessageHolder extends RecyclerView.ViewHolder {
        public EmptyMessageHolder(View v) {
            super(v);
        }
    }

    /**
     * Attachment views for holders on the BodyMessageHolder chain. These ids differ from
     * AttachmentPvContainer for the same role, so the two layout families cannot share a holder.
     */
    public abstract class BodyAttachmentHolder extends BodyMessageHolder {
        public RelativeLayout attachmentLayout;
        public TextView titleText;
        public TextView subtitleText;
        public SimpleDraweeView previewImage;
        public EmojiconTextViewLink captionText;
        public CircularProgressBar pv;
        public ImageView stateIcon;
        public ImageView controlIcon;
        public TextView progressText;
        public TextView infoText;
        public ImageView typeIcon;
        public RelativeLayout captionLayout;
        public View dividerView;

        public BodyAttachmentHolder(View v) {
            super(v);
            attachmentLayout = v.findViewById(2131361929);
            titleText = v.findViewById(2131364292);
            subtitleText = v.findViewById(2131364298);
            previewImage = v.findViewById(2131363042);
            captionText = v.findViewById(2131364406);
            pv = v.findViewById(2131362822);
            stateIcon = v.findViewById(2131364484);
            controlIcon = v.findViewById(2131361989);
            progressText = v.findViewById(2131364349);
            infoText = v.findViewById(2131364296);
            typeIcon = v.findViewById(2131363066);
            captionLayout = v.findViewById(2131362171);
            dividerView = v.findViewById(2131362406);
            ConversationAdapter.showLinkPreview(ConversationAdapter.this, captionText);
        }
    }

    /**
     * Attachment views for holders on the BubbleHolder chain. Its subclasses add their own
     * type-specific views on top of these.
     */
    public abstract class AttachmentPvContainer extends BubbleHolder {
        public RelativeLayout attachmentLayout;
        public TextView titleText;
        public SimpleDraweeView previewImage;
        public EmojiconTextViewLink captionText;
        public TextView subtitleText;
        public TextView infoText;
        public ImageView stateIcon;
        public ImageView controlIcon;
        public TextView progressText;
        public CircularProgressBar pv;
        public ImageView typeIcon;
        public RelativeLayout captionLayout;

        public AttachmentPvContainer(View v) {
            super(v);
            attachmentLayout = v.findViewById(2131361930);
            titleText = v.findViewById(2131364265);
            previewImage = v.findViewById(2131363044);
            captionText = v.findViewById(2131364406);
            // The caption is wired before the remaining lookups because the helper needs only
            // captionText.
            ConversationAdapter.showLinkPreview(ConversationAdapter.this, captionText);
            subtitleText = v.findViewById(2131364299);
            infoText = v.findViewById(2131364297);
            stateIcon = v.findViewById(2131364484);
            controlIcon = v.findViewById(2131361989);
            progressText = v.findViewById(2131364349);
            pv = v.findViewById(2131362822);
            typeIcon = v.findViewById(2131363066);
            captionLayout = v.findViewById(2131362171);
        }
    }
}
