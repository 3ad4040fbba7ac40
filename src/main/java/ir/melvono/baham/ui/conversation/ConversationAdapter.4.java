package ir.melvono.baham.ui.conversation;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.core.content.ContextCompat;
import androidx.media3.ui.DefaultTimeBar;
import androidx.recyclerview.widget.RecyclerView;
import com.esafirm.imagepicker.helper.permission.Permission;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.gson.Gson;

import database.MessageDbExecutor;
import decoration.ConversationListener;
import app.dialog.MessageDialog;
import downloads.DownloadTracker;
import app.chat.media.ConversationLogErrorHandler;
import app.chat.media.ConversationRefreshErrorHandler;
import app.chat.media.ConversationWarnErrorHandler;
import ir.melvono.baham.R;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.enums.ConversationType;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.model.ChatMsgDbResult;
import ir.melvono.baham.model.CustomAttr;
import ir.melvono.baham.model.DataSet;
import ir.melvono.baham.model.Extra_Data;
import ir.melvono.baham.model.MessageAttrs;
import ir.melvono.baham.model.MessageDbAction;
import ir.melvono.baham.model.Sticker;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.tools.MessageTextChecker;
import ir.melvono.baham.tools.waveSeekbar.SeekBarWaveform;
import ir.melvono.baham.ui.conversation.channel.Channel_MSG_Activity;
import ir.melvono.baham.ui.media.VideoPlayer;
import ir.melvono.baham.util.Application;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.tools.EmojiconTextView;
import ir.melvono.baham.util.emoji.emojicon.EmojiconTextViewLink;
import ir.melvono.baham.util.lottie.BahamAnimationView;
import ir.melvono.baham.util.utils.AppUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import listeners.MessageClickListener;
import chat.messages.convert.MessageMapper;
import models.IndexPair;
import network.ChatService;
import presenter.ChatStateHelper;
import presenter.PermissionCallback;
import repository.ChatRepository;
import app.api.TextHolder;

import saman.zamani.persiandate.PersianDate;
import saman.zamani.persiandate.PersianDateFormat;

import app.helpers.ChatTransfer;

public class ConversationAdapter extends RecyclerView.Adapter
        implements ConversationListener {

    public volatile List messages;
    public boolean hasHeader;
    public int lastBoundPosition;
    public String currentChatId;
    public Gson gson;
    public ChatStateHelper dataLoader;
    public ConversationType conversationType;
    public chatActivity activity;
    public ProgressDialog progressDialog;
    public RoundingParams roundingParams;
    public long conversationId;
    public MessageClickListener eventListener;
    public Drawable iconDelivered;
    public Drawable iconSent;
    public Drawable cancelDrawable;
    public ActionListener actionListener;
    public RecyclerView recyclerView;

    /**
     * True only when the list is non-empty and its first row has view type 2. An empty list
     * returns false without asking for a view type.
     */
    public boolean startsWithHeader() {
        return !messages.isEmpty() && getItemViewType(0) == 2;
    }

    /**
     * Does nothing unless hasHeader is set. Scans from the end, so only the last message whose ID
     * equals currentChatId gets a marker. A marker row with MessageID "-401" goes in at that
     * index, pushing the matched message down one slot. lastBoundPosition keeps the index the
     * marker now holds.
     */
    public void insertHeaderBeforeMessage() {
        if (!hasHeader) return;
        for (int i = messages.size() - 1; i >= 0; i--) {
            DataSet item = (DataSet) messages.get(i);
            if (item.getMessageID().equals(currentChatId)) {
                lastBoundPosition = i;
                DataSet header = new DataSet();
                header.MessageID = "-401";
                messages.add(i, header);
                // Stopping here means one marker at most. Going on would also revisit the shifted
                // message after the list has changed.
                break; // stop loop after inserting
            }
        }
    }

    /**
     * Maps a position to account for a leading header. Negative input clamps to 0. If row 0 is a
     * header, 5 becomes 6; otherwise the position is unchanged.
     */
    public int getHeaderOffsetPosition(int position) {
        if (position < 0) return 0;
        if (startsWithHeader()) return position + 1;
        return position;
    }

    @Override
    public int getHeaderPositionForItem(int startPosition) {
        try {
            int position = startPosition;
            while (true) {
                if (isHeader(position)) {
                    return position;
                }

                position--;

                if (position < 0) {
                    return -1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Turns every cursor row into a DataSet and inserts a date row before each run of messages
     * whose formatted Shamsi date differs from the row before. Only adjacent rows are compared, so
     * the cursor must already be in time order or the same date heading can appear more than once.
     * The first element of the returned Pair is always FALSE. The second is an empty list for a
     * null or empty cursor, and null if mapping throws or the cursor ends up closed.
     */
    public Pair groupMessagesByDate(Cursor cursor) {

        // Locale.ENGLISH gives ASCII digits for the hour and minute set below. The time zone is
        // still the device default.
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        ArrayList<DataSet> messageList = new ArrayList<>();

        PersianDate today = PersianDate.today();
        int currentYear = today.getShYear();

        try {
            if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0 && cursor.moveToFirst()) {
                // Starts empty so the very first message always gets a date row.
                String lastDateText = "";

                do {
                    DataSet data = toDataSet(cursor);

                    calendar.setTimeInMillis(data.getMessageTime());

                    PersianDate messageDate = new PersianDate(data.getMessageTime());

                    //convert to shamsi
                    String shamsi;
                    // Messages from the current Shamsi year show only day and month ("j F"); older
                    // ones add the year ("j F Y"). Two messages on the same day in another year
                    // therefore share one heading that includes the year.
                    if (messageDate.getShYear() == currentYear) {
                        PersianDateFormat dateFormat = new PersianDateFormat("j F");
                        shamsi = dateFormat.format(messageDate);
                    } else {
                        PersianDateFormat dateFormat = new PersianDateFormat("j F Y");
                        shamsi = dateFormat.format(messageDate);
                    }

                    // Check date change
                    if (!lastDateText.equals(shamsi)) {
                        // Date rows carry type 4, which is what isHeader tests. Owner ID -100 and
                        // MessageID "-401" keep them apart from real messages.
                        DataSet dateHeader = new DataSet("-401");
                        // مقداردهی آیدی ثابت
                        String idString2 = String.valueOf(-100);
                        dateHeader.setMessageOwnerID(idString2);
                        dateHeader.setMessageText(shamsi);
                        dateHeader.setMessageType(4);
                        messageList.add(dateHeader);
                        lastDateText = shamsi;
                    }

                    // Uses the calendar set from the same timestamp, so a message at 09:05 gets
                    // the HourTime "09:05". The %02d pads single digits.
                    int minute = calendar.get(Calendar.MINUTE);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    data.setHourTime(
                            String.format("%02d:%02d", hour, minute)
                    );

                    messageList.add(data);

                } while (cursor.moveToNext());
            }

        } catch (Exception exception) {
            exception.printStackTrace();
            messageList = null;
        }

        // A cursor that was closed yields no list
        if (cursor != null && cursor.isClosed()) {
            messageList = null;
        }

        return new Pair<Boolean, ArrayList<DataSet>>(Boolean.FALSE, messageList);
    }

    /**
     * The view type is computed once here and stored on the DataSet, so binding does not have to
     * work it out again.
     */
    public DataSet toDataSet(Cursor cursor) {
        DataSet data = MessageMapper.fromCursor(cursor, activity.getChatType());
        data.messageViewType = computeViewType(data);
        return data;
    }

    /**
     * Positions at or past the end return null. A negative position still throws from
     * messages.get.
     */
    public DataSet getMessageAt(int position) {
        if (position < messages.size()) {
            return (DataSet) messages.get(position);
        }
        return null;
    }

    /**
     * Clears the container first so a rebound row does not stack a second time bar. Own messages
     * get a white unplayed track; the played colour and scrubber share one colour. Layout params
     * are set after addView, giving full width and a height of 20dp.
     */
    public final DefaultTimeBar createTimeBar(LinearLayout container, boolean isMyMessage) {
        container.removeAllViews();

        DefaultTimeBar timeBar = new DefaultTimeBar(activity);
        timeBar.setUnplayedColor(isMyMessage ? Color.WHITE : ContextCompat.getColor(activity, 2131101133));
        int playedColor = ContextCompat.getColor(activity, 2131099821);
        timeBar.setPlayedColor(playedColor);
        timeBar.setScrubberColor(playedColor);

        container.addView(timeBar);
        timeBar.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtils2.getInstance().dp(20)
        ));
        timeBar.setVisibility(View.VISIBLE);
        return timeBar;
    }

    /**
     * Same pattern as createTimeBar. For own messages the first and third colours are white.
     */
    public final SeekBarWaveform createWaveform(LinearLayout container, boolean isMyMessage) {
        container.removeAllViews();

        SeekBarWaveform waveform = new SeekBarWaveform(activity);
        int color = isMyMessage ? Color.WHITE : ContextCompat.getColor(activity, 2131101133);
        waveform.setColors(color, ContextCompat.getColor(activity, 2131099821), color);

        container.addView(waveform);
        waveform.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils2.getInstance().dp(20)));
        waveform.setVisibility(View.VISIBLE);
        return waveform;
    }

    /**
     * Outside selection mode every row is un-highlighted. Inside it, the message ID is parsed as a
     * Long to match selectedMessageIds, so a non-numeric ID would throw.
     */
    public void applySelectionState(View itemView, DataSet message) {
        if (!Channel_MSG_Activity.selectionMode) {
            setHighlight(itemView, false);
            return;
        }

        setHighlight(itemView, Channel_MSG_Activity.selectedMessageIds.contains(Long.valueOf(message.getMessageID())));
    }

    /**
     * Skipped while the activity is finishing so no dialog or toast is touched on a dying window.
     * Any failure is only logged.
     */
    public final void showHttpError(Throwable error) {
        if (activity != null && !activity.isFinishing()) {
            try {
                activity.loadingDialog.dismiss();
                mToast.ShowHttpError(activity);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    public final void scrollTo(int position) {
        recyclerView.scrollToPosition(position);
    }

    /**
     * Returns whether audio at this path is playing; the icon follows that state.
     */
    public final boolean applyAudioIcon(ImageView icon, String audioPath) {
        boolean playing = isAudioPlayingFor(audioPath);
        icon.setImageDrawable(playing ? iconSent : iconDelivered);
        return playing;
    }

    /**
     * Audio is stopped before the null check, so it stops even when no video opens. A non-empty
     * downloadPath is used as the URI; otherwise one is built from source.
     */
    public final void openVideo(String source, DataSet message, View anchor) {
        stopAudioPlayback();
        if (source == null) return;
        Uri videoUri = TextUtils.isEmpty(message.downloadPath) ? AppUtils2.getFileUtils().resolveUri(source, true) : Uri.parse(message.downloadPath);
        activity.startActivity(new Intent(activity, VideoPlayer.class)
                .putExtra("MID", message.getMessageID())
                .putExtra("uri", videoUri)
                .putExtra("video_caption", message.getMessageText())
                .putExtra("sender", activity.getSender())
                .putExtra("attrs", gson.toJson(message.getAttrs()))
                .putExtra("time", message.getMessageTime()));
    }

    public final void openUrl(String url, View anchor) {
        if (TextUtils.isEmpty(url)) {
            mToast.ShowToast(activity, ToastType.Info, activity.getString(2131954192));
        } else {
            activity.openLink(url);
        }
    }

    /**
     * Deletes only files under the app's files directory in "BaHamFile/". Null, empty or other
     * paths are left alone.
     */
    public final void deleteLocalFile(String path) {
        if (path != null && !path.isEmpty() && path.startsWith(Application.getInstance().getFilesDir().getPath() + "/BaHamFile/")) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * The local file and tracked download are removed before the database delete runs. The chat ID
     * and message ID must parse as longs.
     */
    public final void deleteMessage(DataSet message, long downloadId, View anchor) {
        deleteLocalFile(message.get_Pic());
        DownloadTracker.INSTANCE.remove(downloadId);
        MessageDbAction.Delete delete = new MessageDbAction.Delete(false, activity.getChatType(), Long.parseLong(activity.getChatId()), activity.chatInfo,
                Long.parseLong(message.getMessageID()), message.getStanzaId(), message, true);
        MessageDbExecutor.INSTANCE.execute(delete).subscribe(null, result -> handleDeleteResult((ChatMsgDbResult) result), new ConversationWarnErrorHandler());
    }

    /**
     * Looks in activity.messageList, not this adapter's list. Returns 0 when no message matches.
     */
    public final long getDownloadIdFor(String messageId) {
        for (DataSet item : (ArrayList<DataSet>) activity.messageList) {
            if (item.getMessageID().equals(messageId)) {
                return item.getDownloadID();
            }
        }
        return 0L;
    }

    public final void onInfoClicked(DataSet message, View anchor) {
        ChatTransfer.INSTANCE.handleTransferClick(activity, Long.parseLong(message.getMessageID()), getDownloadIdFor(message.getMessageID()), getContentUri(), getMessageIdColumn());
    }

    public final void onDetailClicked(DataSet message, boolean outgoing, View anchor) {
        openMessageDetail(message, outgoing);
    }

    public final void onSaveClicked(DataSet message, View anchor) {
        ChatTransfer.INSTANCE.handleTransferClick(activity, Long.parseLong(message.getMessageID()), getDownloadIdFor(message.getMessageID()), getContentUri(), getMessageIdColumn());
    }

    public final void onFileClicked(DataSet message, View anchor) {
        ChatTransfer.INSTANCE.handleTransferClick(activity, Long.parseLong(message.getMessageID()), getDownloadIdFor(message.getMessageID()), getContentUri(), getMessageIdColumn());
    }

    public final void onShareClicked(DataSet message, View anchor) {
        requestPicDetails(message, getChatIdFromActivity());
    }

    public final void requestPicDetails(DataSet message, String chatId) {
        ChatRepository.Companion.getInstance().loadPicDetails(chatId, conversationType, activity.getSender(), message.get_Pic())
                .subscribe(activity, result -> onPicDetailsLoaded(this, message, (IndexPair) result), new ConversationLogErrorHandler());
    }

    /**
     * Always returns true, so the menu click counts as handled even for items with neither ID. One
     * ID shows a confirm dialog first; the action runs only from its positive button.
     */
    public final boolean onMessageMenuItemClick(String targetId, DataSet message, MenuItem item) {
        int itemId = item.getItemId();
        if (itemId != 2131361817) {
            if (itemId == 2131361971) {
                message.getProfileRequest().start(activity);
            }
        } else {
            MessageDialog confirmDialog = MessageDialog.newInstance();
            confirmDialog.setMessage(activity.getString(2131951676));
            confirmDialog.setCancelable(true);
            confirmDialog.setButton(-1, activity.getString(2131954396), dialog -> onUserActionConfirmed(targetId, dialog));
            confirmDialog.setButton(-2, activity.getString(2131953760), dialog -> dialog.dismiss());
            confirmDialog.show(activity.getSupportFragmentManager());
        }
        return true;
    }

    /**
     * The loading dialog is shown before the request; the result and error handlers run
     * afterwards.
     */
    public final void onUserActionConfirmed(String targetId, MessageDialog dialog) {
        activity.loadingDialog.show();
        ChatService.INSTANCE.sendUserAction(activity.getChatId(), targetId)
                .subscribe(activity, result -> onChatMessageLoaded(this, (TextHolder) result), new ConversationRefreshErrorHandler(this));
    }

    public final void onReplyClicked(Extra_Data extraData, View anchor) {
        activity.openReplyMessage(null, extraData.getReply_messageID(), extraData.getReply_messageStanzaID(), false, false);
    }

    public final void onMediaPermissionRequest(DataSet message, MediaHolder holder, View anchor) {
        actionListener.onPermissionResult(Permission.WRITE_MEDIA, hasPermission -> startMediaDownload(message, holder, hasPermission));
    }

    /**
     * Nothing happens without permission. A download ID of -1 means no download started, so the UI
     * is left as it was. Otherwise progress restarts at 0 and the play button is hidden but keeps
     * its space.
     */
    public final void startMediaDownload(DataSet message, MediaHolder holder, boolean hasPermission) {
        if (!hasPermission) return;
        long downloadId = ChatTransfer.INSTANCE.downloadMedia(activity, message, getContentUri(), getMessageIdColumn());
        if (downloadId != -1) {
            queueDownload(downloadId, message);
            holder.progressView.setVisibility(View.VISIBLE);
            holder.progressContainer.setVisibility(View.VISIBLE);
            holder.progressView.setProgress(0);
            holder.playButton.setVisibility(View.INVISIBLE);
        }
    }

    public final boolean onMediaLongPressed(int position, View anchor) {
        if (eventListener == null) return false;
        return eventListener.onItemLongClick(null, position, anchor);
    }

    /**
     * Looks up the tag as a sticker ID in the local stickers table. With no match the pack is
     * shown; with a match the click goes to eventListener. The cursor is closed on both branches.
     */
    public final void onMediaItemClicked(SimpleDraweeView mediaView, int position, View anchor) {
        Cursor cursor = anchor.getContext().getContentResolver().query(BahamContentProvider.STICKERS_URI, null, "SID=?", new String[]{(String) mediaView.getTag()}, null);
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) cursor.close();
            dataLoader.showStickerPack((String) mediaView.getTag());
        } else {
            cursor.close();
            if (eventListener != null) eventListener.onItemClick(null, position, anchor);
        }
    }

    public final boolean onFileLongPressed(int position, View anchor) {
        if (eventListener == null) return false;
        return eventListener.onItemLongClick(null, position, anchor);
    }

    public final boolean onCardLongPressed(int position, View anchor) {
        if (eventListener == null) return false;
        return eventListener.onItemLongClick(null, position, anchor);
    }

    public final void onCardPermissionRequest(DataSet message, CardHolder holder, View anchor) {
        actionListener.onPermissionResult(Permission.WRITE_MEDIA, hasPermission -> startCardDownload(message, holder, hasPermission));
    }

    /**
     * Same rule as startMediaDownload. On success the thumbnail switches to the cancel drawable
     * and progress resets to 0.
     */
    public final void startCardDownload(DataSet message, CardHolder holder, boolean hasPermission) {
        if (!hasPermission) return;
        long downloadId = ChatTransfer.INSTANCE.downloadDocument(activity, message, getContentUri(), getMessageIdColumn());
        if (downloadId != -1) {
            queueDownload(downloadId, message);
            holder.thumbIcon.setImageDrawable(cancelDrawable);
            holder.actionRow.setVisibility(View.VISIBLE);
            holder.documentProgress.setVisibility(View.VISIBLE);
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.documentProgress.setProgress(0);
        }
    }

    public final void onRetryClicked(DataSet message, View anchor) {
        requestPicDetails(message, getChatIdFromActivity());
    }

    public final void bindLinkClicks(EmojiconTextViewLink linkOwner, int position) {
        if (linkOwner == null) return;
        linkOwner.setOnClickListener(anchor -> onItemAction(position, anchor));
        linkOwner.setOnLongClickListener(anchor -> onItemLongAction(position, anchor));
    }

    /**
     * The t_ thumbnail loads first as the low-res image, then the full PNG. The controller reuses
     * the view's current one.
     */
    public final void loadImage(SimpleDraweeView imageView, String packId, String stickerId) {
        String imageUrl = Public_Data.getStickerHost() + packId + "/" + stickerId + ".png";
        Uri thumbUri = Uri.parse(Public_Data.getStickerHost() + packId + "/t_" + stickerId + ".png");
        Uri imageUri = Uri.parse(imageUrl);
        imageView.setController(kc.c_2.g()
                .a(imageView.getController())
                .C(ImageRequest.fromUri(thumbUri))
                .B(ImageRequest.fromUri(imageUri))
                .A(new oc.c_2() {
                    @Override
                    public void a(String imageId, Object imageInfo) {
                        onIntermediateImage(imageId, (id.m_2) imageInfo);
                    }

                    @Override
                    public void b(String imageId, Throwable error) {
                        // fall back to the thumbnail
                        imageView.setImageURI(thumbUri);
                    }

                    @Override
                    public void c(String imageId) {}

                    @Override
                    public void d(String imageId, Object imageInfo, Animatable animatable) {
                        onFinalImage(imageId, (id.m_2) imageInfo, animatable);
                    }

                    @Override
                    public void e(String imageId, Object callerContext) {}

                    @Override
                    public void f(String imageId, Throwable error) {}

                    public void onFinalImage(String imageId, id.m_2 imageInfo, Animatable animatable) {
                        // Fits the view to the final image; a 200x100 image gives a ratio of 2.0.
                        float ratio = (float) imageInfo.getWidth() / imageInfo.getHeight();
                        imageView.setAspectRatio(ratio);
                    }

                    public void onIntermediateImage(String imageId, id.m_2 imageInfo) {}
                })
                .build());
    }

    /**
     * An empty animationId means the sticker comes from the first custom attribute, or from
     * stickerFileId when there are no attributes. A non-empty animationId is split into a pack
     * part and an item part.
     */
    public final void bindAnimation(String animationId, String stickerFileId, SimpleDraweeView stickerFallback, BahamAnimationView animationPlayer, boolean checkFavorites, int position, MessageAttrs attrs) {
        animationPlayer.invalidate();
        if (TextUtils.isEmpty(animationId)) {
            animationPlayer.setVisibility(View.VISIBLE);
            stickerFallback.setVisibility(View.GONE);
            animationPlayer.configure(true, false);
            if (attrs != null && attrs.getAttrs() != null && !attrs.getAttrs().isEmpty()) {
                CustomAttr customAttr = (CustomAttr) attrs.getAttrs().get(0);
                // A positive id plays an animation. Zero or negative shows a static PNG built from
                // its absolute value, with the animation view hidden.
                if (customAttr.id > 0) {
                    animationPlayer.setAnimationFromUrl(Public_Data.getServerHost() + customAttr.pid + "/2_" + customAttr.id + ".bae");
                } else {
                    stickerFallback.setImageURI(Public_Data.getServerHost() + customAttr.pid + "/-" + Math.abs(customAttr.id) + "_" + customAttr.pid + ".png");
                    animationPlayer.setVisibility(View.GONE);
                    stickerFallback.setVisibility(View.VISIBLE);
                }
            } else {
                animationPlayer.setAnimationFromUrl(MessageTextChecker.INSTANCE.getAnimationUrl(stickerFileId));
            }
            animationPlayer.setOnTouchListener((view, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) animationPlayer.play();
                return false;
            });
            if (!checkFavorites) {
                animationPlayer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Failures here, including null attrs, are swallowed so a tap never
                        // crashes.
                        try {
                            CustomAttr customAttr = (CustomAttr) attrs.getAttrs().get(0);
                            getMessageSource(ConversationAdapter.this).showCustomSticker(customAttr);
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
            animationPlayer.setTag(stickerFileId);
            return;
        }

        // Eight characters split 4+4; any other length splits at 3. For example "12345678" gives
        // pack "1234" and item "5678", and "1234567" gives "123" and "4567".
        int split = animationId.length() == 8 ? 4 : 3;
        String packId = animationId.substring(0, split);
        String embeddedAnimationId = animationId.substring(split);
        stickerFallback.setTag(packId);

        // Four-character packs play as animations; shorter ones fall through to a static image.
        if (packId.length() == 4) {
            String previousAnimationId = (String) animationPlayer.getTag();
            animationPlayer.setVisibility(View.VISIBLE);
            stickerFallback.setVisibility(View.GONE);
            // The tag holds the item already loaded, so rebinding the same sticker keeps its
            // playback and skips reloading.
            if (previousAnimationId != null && previousAnimationId.equals(embeddedAnimationId)) return;
            animationPlayer.configure(true, false);
            animationPlayer.setAnimationFromUrl(new Sticker(Integer.parseInt(packId)).getBigItem(Integer.parseInt(embeddedAnimationId)));
            animationPlayer.setOnTouchListener((view, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) animationPlayer.play();
                return false;
            });
            animationPlayer.setVisibility(View.VISIBLE);
            stickerFallback.setVisibility(View.GONE);
            if (!checkFavorites) {
                animationPlayer.setOnClickListener(v -> onMediaItemClicked(stickerFallback, position, v));
                animationPlayer.setOnLongClickListener(v -> onItemLongClick2(position, v));
            }
            animationPlayer.setTag(embeddedAnimationId);
            return;
        }

        loadImage(stickerFallback, packId, embeddedAnimationId);
        animationPlayer.setVisibility(View.GONE);
        stickerFallback.setVisibility(View.VISIBLE);
    }

    @Override
    public void bindHeaderData(View headerView, int position) {
        TextMessageHolder holder = new TextMessageHolder(headerView.getRootView());
        if (position == -1) {
            holder.contentView.setVisibility(View.GONE);
            holder.footerView.setVisibility(View.GONE);
            holder.messageText.setVisibility(View.GONE);
            return;
        }
        DataSet message = (DataSet) messages.get(position);
        // The leading right-to-left marks set the text direction. The text is ellipsized to the
        // screen width minus 130dp.
        CharSequence formattedText = holder.messageText.ellipsizeText("\u200f\u200f\u200f\u200f\u200f" + message.getMessageText(), AppUtils2.getInstance().displaySize.x - AppUtils2.getInstance().dp(130));
        Log.d("segse3wss", "text: " + formattedText + " ,lenght: " + formattedText.length());
        holder.messageText.setEmojiText(formattedText, message.getAttrs() == null ? null : message.getAttrs().getAttrs(), 5);
        holder.messageText.setBackground(ContextCompat.getDrawable(activity, 2131231031));
        holder.contentView.setVisibility(View.GONE);
        holder.footerView.setVisibility(View.GONE);
        // With no actionListener the top padding is 0.
        int topPadding = actionListener == null ? 0 : actionListener.getMode();
        holder.avatarView.setPadding(0, topPadding, 0, 0);
    }

    @Override
    public int getHeaderLayout(int position) {
        return 2131558568;
    }

    @Override
    public boolean isHeader(int position) {
        DataSet message = (DataSet) messages.get(position);
        return message.getMessageType() == 4;
    }

    public interface ActionListener {
        void onLoadMore();

        int getMode();

        void onPermissionResult(Permission permission, PermissionCallback callback);

        void onSelectionChanged();

        void sendFile(File file, int type, String caption, boolean flag);

        void downloadMedia(String url, String fileName, boolean openOnComplete);

    }

    public static class TextMessageHolder extends RecyclerView.ViewHolder {
        public ir.melvono.baham.tools.EmojiconTextView messageText;
        public View contentView;
        public View footerView;
        public View avatarView;

        public TextMessageHolder(View view) {
            super(view);
            messageText = view.findViewById(R.id.msgTv);
            avatarView = view.findViewById(R.id.irc);
            contentView = view.findViewById(R.id.cro);
            footerView = view.findViewById(R.id.cre);
        }
    }

    public class MediaHolder extends AttachmentMessageHolder {
        public SimpleDraweeView mediaView;
        public ImageView playButton;
        public View loadingView;
        public View durationView;

        public MediaHolder(View itemView) {
            // The second argument to the parent constructor is null for this holder.
            super(itemView, null);
            mediaView = (SimpleDraweeView) itemView.findViewById(R.id.Pic);
            playButton = (ImageView) itemView.findViewById(R.id.btn_play);
            durationView = itemView.findViewById(R.id.tV);
            loadingView = itemView.findViewById(R.id.blue_play_button);
        }
    }

    public class CardHolder extends DocumentMessageHolder {
        public android.view.View actionRow;
        public LinearLayout captionContainer;

        public CardHolder(android.view.View contentView) {
            super(contentView);
            actionRow = contentView.findViewById(R.id.LL2);
            captionContainer = (LinearLayout) contentView.findViewById(R.id.more_container);
        }
    }
}
