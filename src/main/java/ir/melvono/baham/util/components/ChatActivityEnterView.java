package ir.melvono.baham.util.components;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.esafirm.imagepicker.helper.permission.Permission;

import app.callback.PermissionCallback;
import app.recorder.AudioRecorder;
import events.EventBus;
import emojispans.EmojiSpan;
import ir.melvono.baham.R;
import ir.melvono.baham.model.CustomAttr;
import ir.melvono.baham.tools.EmojiconEditText;
import ir.melvono.baham.util.MediaController;
import video.UploadCallback;

/**
 * The input bar under a chat or comment list: emoji button, message field, attach and record
 * buttons, and a send button that hands the field's text, with its spans, to the listener.
 * Holding the mic button records a voice message; letting go hands its file to the listener.
 */
public class ChatActivityEnterView extends LinearLayout implements EventBus.EventListener {

    /** The screen the bar sits in; a comment bar has no attach or record buttons. */
    public enum ChatActivityEnterViewType {
        CHAT,
        COMMENT
    }

    /** What the bar reports to its screen. */
    public interface Listener {
        void onSendMessage(CharSequence message, boolean needAnimation, int stickerId);

        void onEmojiClicked();

        /** The chat screens take these too; a screen that doesn't, gets the no-op defaults. */
        default void onFocusChanged(View view, boolean hasFocus, CharSequence text) {
            ChatEnterViewDelegateDefaults.onFocusChanged(this, view, hasFocus, text);
        }

        default void onEditTextChanged(Editable editable) {
            ChatEnterViewDelegateDefaults.onEditTextChanged(this, editable);
        }

        default void onTextChanged(CharSequence text, int start, int before, int count) {
            ChatEnterViewDelegateDefaults.onTextChanged(this, text, start, before, count);
        }

        default void onPermissionRequested(Permission permission, PermissionCallback callback) {
            ChatEnterViewDelegateDefaults.onPermissionRequested(this, permission, callback);
        }

        default void onMediaSelected(String path, boolean isVideo, UploadCallback callback) {
            ChatEnterViewDelegateDefaults.onMediaSelected(this, path, isVideo, callback);
        }

        default void onStateChanged(int state) {
            ChatEnterViewDelegateDefaults.onStateChanged(this, state);
        }

        default void onAnimationProgress(int time, float progress) {
            ChatEnterViewDelegateDefaults.onAnimationProgress(this, time, progress);
        }

        /** Round video recording: 0 starts, 1, 3 and 4 update, 2 and 5 stop (2 sends), 6 cancels. */
        default void onPanelVisibilityChanged(int state, boolean locked, int value) {
            ChatEnterViewDelegateDefaults.onPanelVisibilityChanged(this, state, locked, value);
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

        default void onKeyboardVisibilityChanged(boolean visible) {
            ChatEnterViewDelegateDefaults.onKeyboardVisibilityChanged(this, visible);
        }

        default void onAttachClicked() {
            ChatEnterViewDelegateDefaults.onAttachClicked(this);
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

    /** The recorder the bars share, made on the first press of a mic button. */
    private static AudioRecorder audioRecorder;

    private Listener listener;
    private final MessageEditText messageEditText;
    private final ImageView emojiButton;
    private final ImageView attachButton;
    private final ImageView recodingAudioImageView;
    private final ImageView recodingVideoImageView;
    private final ImageView sendButton;
    private CharSequence disabledText;
    private CharSequence hint;
    private boolean inputEnabled = true;
    /** The mic button is held down. */
    private boolean micHeld;
    /** This bar's voice recording runs (its recorder events are awaited). */
    private boolean audioRecording;
    /** The recorder said this bar's recording started (until then a stop only cancels the start). */
    private boolean audioStarted;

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
        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (ChatActivityEnterView.this.listener != null) {
                    ChatActivityEnterView.this.listener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (ChatActivityEnterView.this.listener != null) {
                    ChatActivityEnterView.this.listener.onEditTextChanged(s);
                }
            }
        });
        messageEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (this.listener != null) this.listener.onFocusChanged(v, hasFocus, messageEditText.getText());
        });

        attachButton = new ImageView(activity);
        attachButton.setImageResource(R.drawable.attach_file);
        attachButton.setOnClickListener(v -> {
            if (inputEnabled && this.listener != null) this.listener.onAttachClicked();
        });
        recodingAudioImageView = new ImageView(activity);
        recodingAudioImageView.setImageResource(R.drawable.ic_mic);
        recodingAudioImageView.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                micHeld = true;
                if (inputEnabled && this.listener != null) {
                    this.listener.onPermissionRequested(Permission.RECORD_AUDIO, granted -> {
                        if (granted && micHeld) startAudioRecording();
                    });
                }
            } else if (action == MotionEvent.ACTION_UP) {
                micHeld = false;
                if (audioStarted) audioRecorder.requestStop(1, false, 0);
                else cancelAudioRecording();
            } else if (action == MotionEvent.ACTION_CANCEL) {
                micHeld = false;
                cancelAudioRecording();
            }
            return true;
        });
        recodingVideoImageView = new ImageView(activity);
        recodingVideoImageView.setImageResource(R.drawable.attach_video);
        if (type == ChatActivityEnterViewType.COMMENT) {
            attachButton.setVisibility(GONE);
            recodingAudioImageView.setVisibility(GONE);
            recodingVideoImageView.setVisibility(GONE);
        }

        sendButton = new ImageView(activity);
        sendButton.setImageResource(android.R.drawable.ic_menu_send);
        // An empty field is nothing to send (the chats empty a field that holds nothing visible).
        sendButton.setOnClickListener(v -> {
            if (inputEnabled && this.listener != null && messageEditText.length() > 0 && this.listener.shouldAllowSend()) {
                this.listener.onSendMessage(messageEditText.getText(), true, 0);
            }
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

    /**
     * Whether the running recording is locked (it goes on without the button held). This bar has
     * no lock control, so a recording never is.
     */
    public boolean isRecordLocked() {
        return false;
    }

    /**
     * Starts recording a voice message; the recorder tells how it goes through its events
     * (onEvent).
     */
    private void startAudioRecording() {
        if (MediaController.getInstance().isRecording()) return;
        if (audioRecorder == null) audioRecorder = new AudioRecorder();
        observeRecorder(true);
        MediaController.getInstance().setRecording(true);
        audioRecorder.startRecordingDelayed(0);
        if (listener != null) listener.onRecordStarted();
    }

    private void observeRecorder(boolean observe) {
        EventBus bus = EventBus.getInstance();
        for (int id : new int[]{EventBus.RECORD_STARTED, EventBus.RECORD_START_ERROR, EventBus.RECORD_FINISHED, EventBus.RECORD_TOO_SHORT}) {
            if (observe) bus.addObserver(this, id);
            else bus.removeObserver(this, id);
        }
        audioRecording = observe;
        audioStarted = false;
    }

    /**
     * The recorder's news of this bar's recording. Once it has started, a stop finishes it; a
     * finished one (args: id, message, path, stop value) hands its file to the screen as a voice
     * message. One that failed to start or was too short just ends.
     */
    @Override
    public void onEvent(int id, int account, Object... args) {
        if (id == EventBus.RECORD_STARTED) {
            audioStarted = true;
            return;
        }
        observeRecorder(false);
        MediaController.getInstance().setRecording(false);
        if (id == EventBus.RECORD_FINISHED && args[2] != null && listener != null) {
            listener.onMediaSelected((String) args[2], false, null);
        }
    }

    /** Drops the voice message being recorded; the screen hears that the recording was cancelled. */
    public void cancelAudioRecording() {
        if (audioRecording) {
            audioRecorder.requestStop(0, false, 0);
            observeRecorder(false);
            MediaController.getInstance().setRecording(false);
            if (listener != null) listener.onRecordCancelled();
        }
    }

    /** Drops the round video being recorded: the screen hears the cancel state (6). */
    public void cancelVideoRecording() {
        if (listener != null) listener.onPanelVisibilityChanged(6, false, 0);
    }

    /** The screen goes to the background: a recording that isn't locked is dropped. */
    public void pause() {
        if (!isRecordLocked()) cancelAudioRecording();
        messageEditText.clearFocus();
    }

    /** The screen is back: the field shows the hint of its state again. */
    public void resume() {
        messageEditText.setHint(inputEnabled ? hint : disabledText);
    }

    /** The screen is gone: any recording is dropped and the screen hears nothing more. */
    public void release() {
        cancelAudioRecording();
        listener = null;
    }
}
