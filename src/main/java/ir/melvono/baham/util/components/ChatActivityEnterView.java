package ir.melvono.baham.util.components;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.esafirm.imagepicker.helper.permission.Permission;

import app.callback.PermissionCallback;
import emojispans.EmojiSpan;
import ir.melvono.baham.R;
import ir.melvono.baham.model.CustomAttr;
import ir.melvono.baham.tools.EmojiconEditText;
import ir.melvono.baham.util.MediaController;
import video.UploadCallback;

/**
 * The input bar under a chat or comment list: emoji button, message field, attach and record
 * buttons, and a send button that hands the field's text, with its spans, to the listener.
 */
public class ChatActivityEnterView extends LinearLayout {

    /** The screen the bar sits in; a comment bar has no attach or record buttons. */
    public enum ChatActivityEnterViewType {
        CHAT,
        COMMENT
    }

    /** What the bar reports to its screen. */
    public interface Listener {
        void onSendMessage(CharSequence message, boolean needAnimation, int stickerId);

        void onEmojiClicked();

        // The callbacks a chat screen may take; ChatEnterViewDelegateDefaults holds their defaults.
        default void onStateChanged(int state) {
            ChatEnterViewDelegateDefaults.onStateChanged(this, state);
        }

        default void onPanelVisibilityChanged(int type, boolean opened, int requestId) {
            ChatEnterViewDelegateDefaults.onPanelVisibilityChanged(this, type, opened, requestId);
        }

        default void onAnimationProgress(int state, float progress) {
            ChatEnterViewDelegateDefaults.onAnimationProgress(this, state, progress);
        }

        default void onMediaSelected(String path, boolean isRound, UploadCallback callback) {
            ChatEnterViewDelegateDefaults.onMediaSelected(this, path, isRound, callback);
        }

        default void onAttachClicked() {
            ChatEnterViewDelegateDefaults.onAttachClicked(this);
        }

        default void onSendClicked() {
            ChatEnterViewDelegateDefaults.onSendClicked(this);
        }

        default void onRecordStarted() {
            ChatEnterViewDelegateDefaults.onRecordStarted(this);
        }

        default void onRecordCancelled() {
            ChatEnterViewDelegateDefaults.onRecordCancelled(this);
        }

        default void onFocusChanged(View v, boolean hasFocus, CharSequence text) {
            ChatEnterViewDelegateDefaults.onFocusChanged(this, v, hasFocus, text);
        }

        default void onKeyboardVisibilityChanged(boolean visible) {
            ChatEnterViewDelegateDefaults.onKeyboardVisibilityChanged(this, visible);
        }

        default void onTextChanged(CharSequence text, int start, int before, int count) {
            ChatEnterViewDelegateDefaults.onTextChanged(this, text, start, before, count);
        }

        default void onEditTextChanged(Editable editable) {
            ChatEnterViewDelegateDefaults.onEditTextChanged(this, editable);
        }

        default void onPermissionRequested(Permission permission, PermissionCallback callback) {
            ChatEnterViewDelegateDefaults.onPermissionRequested(this, permission, callback);
        }

        default boolean shouldAllowSend() {
            return ChatEnterViewDelegateDefaults.shouldAllowSend(this);
        }
    }

    /** The message field; custom emojis are put in at the cursor. */
    public static class MessageEditText extends EmojiconEditText {
        public MessageEditText(Context context) {
            super(context);
        }

        /** Replaces the selection with the emoji's text and marks it with the emoji's attribute. */
        public void insertAttr(CustomAttr attr) {
            Editable text = getText();
            if (attr == null || attr.emoji == null || text == null) return;
            int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
            int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
            text.replace(start, end, attr.emoji);
            CustomAttr placed = new CustomAttr(attr.emoji, attr.id, attr.pid, attr.emoji.length(), start, attr.url, -1);
            text.setSpan(new EmojiSpan(placed), start, start + attr.emoji.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setSelection(start + attr.emoji.length());
        }
    }

    private final Listener listener;
    private final MessageEditText messageEditText;
    private final ImageView emojiButton;
    private final ImageView attachButton;
    private final ImageView recodingAudioImageView;
    private final ImageView recodingVideoImageView;
    private final ImageView sendButton;
    private CharSequence disabledText;
    private CharSequence hint;
    private boolean inputEnabled = true;

    public ChatActivityEnterView(Activity activity, Listener listener, FrameLayout container, ChatActivityEnterViewType type) {
        super(activity);
        this.listener = listener;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        emojiButton = new ImageView(activity);
        emojiButton.setImageResource(R.drawable.ic_smile_r);
        emojiButton.setOnClickListener(v -> {
            if (this.listener != null) this.listener.onEmojiClicked();
        });

        messageEditText = new MessageEditText(activity);
        hint = messageEditText.getHint();

        attachButton = new ImageView(activity);
        attachButton.setImageResource(R.drawable.attach_file);
        recodingAudioImageView = new ImageView(activity);
        recodingAudioImageView.setImageResource(R.drawable.ic_mic);
        recodingVideoImageView = new ImageView(activity);
        recodingVideoImageView.setImageResource(R.drawable.attach_video);
        if (type == ChatActivityEnterViewType.COMMENT) {
            attachButton.setVisibility(GONE);
            recodingAudioImageView.setVisibility(GONE);
            recodingVideoImageView.setVisibility(GONE);
        }

        sendButton = new ImageView(activity);
        sendButton.setImageResource(android.R.drawable.ic_menu_send);
        sendButton.setOnClickListener(v -> {
            if (inputEnabled && this.listener != null) {
                this.listener.onSendMessage(messageEditText.getText(), true, 0);
            }
        });

        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                if (ChatActivityEnterView.this.listener != null) {
                    ChatActivityEnterView.this.listener.onTextChanged(text, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (ChatActivityEnterView.this.listener != null) {
                    ChatActivityEnterView.this.listener.onEditTextChanged(editable);
                }
            }
        });
        attachButton.setOnClickListener(v -> {
            if (this.listener != null) this.listener.onAttachClicked();
        });

        addView(emojiButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(messageEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(attachButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(recodingAudioImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(recodingVideoImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public MessageEditText getMessageEditText() {
        return messageEditText;
    }

    public ImageView getEmojiButton() {
        return emojiButton;
    }

    public ImageView getAttachButton() {
        return attachButton;
    }

    public ImageView getRecodingAudioImageView() {
        return recodingAudioImageView;
    }

    public ImageView getRecodingVideoImageView() {
        return recodingVideoImageView;
    }

    public void setFieldText(String text) {
        messageEditText.setText(text);
    }

    /** The text the field shows while input is disabled. */
    public void setDisabledText(String text) {
        disabledText = text;
        if (!inputEnabled) messageEditText.setHint(text);
    }

    public boolean isInputEnabled() {
        return inputEnabled;
    }

    /** A disabled bar shows the disabled text and takes no typing, emoji or send. */
    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
        messageEditText.setEnabled(enabled);
        emojiButton.setEnabled(enabled);
        sendButton.setEnabled(enabled);
        messageEditText.setHint(enabled ? hint : disabledText);
    }

    /** Whether a recording was locked to go on hands-free; this bar records nothing itself. */
    public boolean isRecordLocked() {
        return false;
    }

    /** Drops the voice message being recorded: the recording state ends and the screen hears it. */
    public void cancelAudioRecording() {
        MediaController.getInstance().setRecording(false);
        if (listener != null) listener.onRecordCancelled();
    }

    /** Drops the round video being recorded: the screen's video panel is told to cancel (6). */
    public void cancelVideoRecording() {
        if (listener != null) {
            listener.onPanelVisibilityChanged(6, false, 0);
            listener.onRecordCancelled();
        }
    }

    /** The screen goes to the background: a recording in progress is dropped. */
    public void pause() {
        if (MediaController.getInstance().isRecording()) cancelAudioRecording();
    }

    /** The screen is back in front; the bar holds no recorder, so there is nothing to restart. */
    public void resume() {
    }

    /** The screen is destroyed: any recording is dropped and the field gives up focus. */
    public void release() {
        pause();
        messageEditText.clearFocus();
    }
}
