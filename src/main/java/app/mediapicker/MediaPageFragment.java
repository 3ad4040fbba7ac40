/*
 * Shows one selected media item inside MediaSelectorActivity's pager. It reads the item index from
 * the "pos" argument, previews the item by type, and binds the activity's caption field, emoji and
 * file buttons, selection checkbox and close button to that index. The media list, the player, the
 * caption editor and the emoji popup all live on the activity and are shared by every page, so
 * each page rebinds listeners when it is created or resumed. Captions flow from mediaItems into
 * the editor on resume and back into mediaItems when the left button is tapped. Emoji picks arrive
 * through the two listener classes and are inserted at the caption cursor.
 */
package app.mediapicker;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;

import audio.AttachmentInfo;

import ir.melvono.baham.R;
import ir.melvono.baham.enums.MediaTypes;
import ir.melvono.baham.model.CustomAttr;
import ir.melvono.baham.model.MessageAttrs;
import ir.melvono.baham.tools.EmojiconEditText;
import ir.melvono.baham.tools.TextSelectionCallback;
import ir.melvono.baham.ui.conversation.channel.classes.MediaData;
import ir.melvono.baham.ui.imageeditor.ImageEditorActivity;
import ir.melvono.baham.ui.media.MediaSelectorActivity;
import ir.melvono.baham.util.emoji.popup.EmojiPopup;
import ir.melvono.baham.util.utils.AppUtils;
import ir.melvono.baham.util.utils.AppUtils2;

import app.helpers.AppHelper;

import java.io.File;

import app.api.GsonHolder;

public class MediaPageFragment extends Fragment {
    public EmojiconEditText captionInput;
    public ImageView leftArrow, rightArrow;
    public EmojiPopup emojiPopup;
    public SimpleDraweeView imageView;
    public PlayerView playerView;
    /**
     * Source given to loadMedia: the item URL for video, image and file items. Sound items never
     * take it from the URL here, so without cover art they fall through to the audio placeholder.
     */
    public String mediaUrl = "";

    public boolean initialized = false;

    public MediaPageFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_slide_page, container, false);
        // Everything below casts to MediaSelectorActivity and reads its shared views, so under any
        // other host the page is returned blank.
        if (getActivity() == null || !(getActivity() instanceof MediaSelectorActivity)) return view;
        imageView = view.findViewById(R.id.selectedImage);
        playerView = view.findViewById(R.id.playerview);
        // Index into activity.mediaItems; getArguments() is not null-checked here, unlike in
        // onResume.
        int pos = getArguments().getInt("pos");
        MediaSelectorActivity activity = (MediaSelectorActivity) getActivity();
        // The arrows belong to the activity rather than this page: its emoji button becomes the
        // save-caption control and its file icon opens the emoji popup.
        leftArrow = activity.emojiButton;
        rightArrow = activity.fileIcon;
        captionInput = activity.captionEditText;
        if (activity.mediaItems.get(pos).getMediaType() == MediaTypes.Video) {
            mediaUrl = activity.mediaItems.get(pos).getUrl();
        } else if (activity.mediaItems.get(pos).getMediaType() == MediaTypes.Sound) {
            String url = activity.mediaItems.get(pos).getUrl();
            try {
                // Sound items show embedded cover art when AttachmentInfo reads one from the file;
                // any exception while reading leaves mediaUrl empty, so loadMedia shows the audio
                // placeholder.
                AttachmentInfo attachmentInfo = AttachmentInfo.create(AppUtils2.getInstance().getFilePath(url), AppUtils2.getInstance().getFileName(url), AppUtils2.getFileUtils().getFileExtension(url));
                if (attachmentInfo != null && attachmentInfo.getCover() != null) {
                    Glide.with(requireContext()).load(attachmentInfo.getCoverData()).into(imageView);
                } else
                    mediaUrl = "";
            } catch (Exception ex) {
                ex.printStackTrace();
                mediaUrl = "";
            }
        } else {
            mediaUrl = activity.mediaItems.get(pos).getUrl();
        }
        if (pos == 0 && initialized) {
            loadMediaText();
            initialized = true;
        } else {
            // Routes the shared close button to this fragment's openImageEditor.
            bindCloseClick(pos);
        }

        // Focusing or tapping the caption reveals both arrows; saveCaption hides them again.
        captionInput.setOnFocusChangeListener(this::onCaptionFocusChanged);
        captionInput.setOnClickListener(this::showArrows);
        leftArrow.setOnClickListener(view1 -> saveCaption(activity, pos, view1));
        loadMedia(mediaUrl, activity.mediaItems.get(pos).getMediaType());
        setupEmojiPopup();
        // With HTML captions allowed, the text selection menu is driven by TextSelectionCallback
        // on the caption field.
        if (MediaSelectorActivity.allowHtml && getActivity() != null)
            captionInput.setCustomSelectionActionModeCallback(new TextSelectionCallback(getActivity(), captionInput));
        return view;
    }

    /**
     * Creates the popup at most once per fragment, anchored to the activity's rootView, and stores
     * it on the activity so both refer to the same instance. The later MediaAttrSendListener and
     * sendBackspace registrations follow the insert-listener ones.
     */
    private void setupEmojiPopup() {
        if (emojiPopup == null && getActivity() != null)
            emojiPopup = new EmojiPopup((ViewGroup) getActivity().findViewById(R.id.rootView), getActivity(), null, true);
        if (getActivity() != null && getActivity() instanceof MediaSelectorActivity)
            ((MediaSelectorActivity) getActivity()).emojiPopup = emojiPopup;

        emojiPopup.setCallback(new MediaAttrInsertListener(this));
        emojiPopup.setCatClickListener(this::onBackspaceClicked);
        emojiPopup.setDismissListener(this::showPlaceholder);
        emojiPopup.setCallback(new MediaAttrSendListener(this));
        emojiPopup.setCatClickListener(this::sendBackspace);
        rightArrow.setOnClickListener(this::toggleEmoji);
        emojiPopup.addViewPadding(getActivity().findViewById(R.id.caption_input_layout));
    }

    private void sendBackspace(View view) {
        // Builds a single key-down (action 0) DEL event flagged as coming from the soft keyboard.
        // The caption editor therefore deletes one character as if backspace were pressed.
        KeyEvent key = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0
                , KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);

        captionInput.dispatchKeyEvent(key);
    }

    private void showArrows(View view) {
        if (leftArrow != null) leftArrow.setVisibility(View.VISIBLE);
        if (rightArrow != null) rightArrow.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the soft keyboard through the window token of the focused view, then closes the emoji
     * popup. Both input surfaces are gone before the caption is saved or the editor opens. Errors
     * such as a detached context are printed and skipped.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getActivity() != null && getActivity().getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // hide emoji popup if visible
        if (emojiPopup != null && emojiPopup.isShowing()) {
            emojiPopup.hideAll();
        }
    }

    public final void bindCloseClick(int pos) {
        if (getActivity() == null) return;
        // The index edited is read later from the close button's tag, which loadMediaText sets,
        // rather than from this call.
        getActivity().findViewById(R.id.closeButton).setOnClickListener(this::openImageEditor);

    }

    /**
     * Chooses the preview by media type. Video uses the activity's shared player, sound and image
     * load a local file URI, and File always shows a generic placeholder. Types other than these
     * four leave the image untouched.
     */
    public final void loadMedia(String uri, MediaTypes mediaTypes) {
        if (mediaTypes == MediaTypes.Video) {
            // A URI shorter than three characters, empty included, counts as missing; a res: URI
            // built from the drawable id shows a placeholder instead.
            if (uri.length() < 3) {
                Uri placeholder = new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.ic_game)).build();
                imageView.setImageURI(placeholder);
                return;
            }
            final MediaSelectorActivity activity = ((MediaSelectorActivity) getActivity());
            // The activity keeps the video URI and prepares the player; this page only attaches
            // that shared player to its PlayerView with controls hidden.
            activity.videoUri = Uri.parse(uri);
            activity.headerView.setVisibility(View.VISIBLE);
            activity.preparePlayer(Uri.parse(uri));
            activity.loadMedia(mediaUrl, false, 0f, 1f);

            playerView.setUseController(false);
            final ExoPlayer player = activity.player;
            playerView.setPlayer(player);
            // On tap, the player is re-prepared with the edited preview when one exists, otherwise
            // with the original video. Only after that does the visible progress bar cause an
            // early return.
            imageView.setOnClickListener(v -> {
                Uri u;
                if (activity.previewUri != null)
                    u = activity.previewUri;
                else
                    u = activity.videoUri;
                activity.preparePlayer(u);
                if (activity.progressBar.getVisibility() == View.VISIBLE) return;
                player.q(!player.G());
            });
        } else if (mediaTypes == MediaTypes.Sound) {
            // An empty path, as set for sound items without cover art, shows the audio
            // placeholder.
            if (!TextUtils.isEmpty(uri))
                imageView.setImageURI(Uri.fromFile(new File(uri)));
            else {
                Uri placeholder = new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.ic_audiotrack)).build();
                imageView.setImageURI(placeholder);
            }
        } else if (mediaTypes == MediaTypes.Image)
            imageView.setImageURI(Uri.fromFile(new File(uri)));
        else if (mediaTypes == MediaTypes.File) {
            Uri placeholder = new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.ic_insert_drive_file)).build();
            imageView.setImageURI(placeholder);
        }
    }

    /**
     * Stops the activity's progress timer and releases the shared player. Any exception, such as a
     * null or differently typed host, is swallowed. It runs from both onDestroy and onDetach.
     */
    public final void releasePlayer() {
        try {
            MediaSelectorActivity activity = (MediaSelectorActivity) getActivity();
            activity.setProgressTimerEnabled(false);
            activity.player.release();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onPause() {
        // Errors from a missing activity or player are ignored, so pausing always reaches
        // super.onPause.
        try {
            ((MediaSelectorActivity) getActivity()).player.q(false);

        } catch (Exception e) {

        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The checkbox and close button are shared by all pages, so each page rebinds them to its
        // own index whenever it becomes visible.
        if (getActivity() != null && getArguments() != null) {
            try {
                int pos = getArguments().getInt("pos");

                // On the first page, a set captionEnabled flag is consumed once instead of syncing
                // the checkbox. Otherwise the checkbox is set to this item's selection before its
                // listener is replaced.
                if (pos == 0 && ((MediaSelectorActivity) getActivity()).captionEnabled) {
                    ((MediaSelectorActivity) getActivity()).captionEnabled = false;
                } else {
                    boolean isSelected = ((MediaSelectorActivity) getActivity()).mediaItems.get(pos).isSelected();
                    ((MediaSelectorActivity) getActivity()).selectCheckBox.setChecked(isSelected, false);
                }

                ((MediaSelectorActivity) getActivity()).selectCheckBox.setOnCheckedChangeListener(
                        checked -> MediaPageFragment.this.onSelectionChanged(pos, checked)
                );
                bindCloseClick(pos);
            } catch (Exception ignored) {
            }
        }
        // Caption and header text reload on every resume, whatever happened in the block above.
        loadMediaText();

    }

    /**
     * Fills the activity header with the 1-based position, so pos 0 shows "1" via the number
     * formatter. It also fills the size label and tags the close button with pos for
     * openImageEditor. The caption is then loaded into the editor.
     */
    public final void loadMediaText() {
        if (getActivity() != null && getActivity() instanceof MediaSelectorActivity) {
            int pos = getArguments().getInt("pos");
            MediaSelectorActivity activity = (MediaSelectorActivity) getActivity();
            try {
                activity.titleView.setText(AppUtils2.getNumberFormatter().formatNumber(String.valueOf(pos + 1)));
                String size = getActivity().getString(R.string.file_size) + AppHelper.formatFileSize(activity.mediaItems.get(pos).getFileSize());
                activity.infoText.setText(size);
                getActivity().findViewById(R.id.closeButton).setTag(pos);
            } catch (Exception ignored) {
            }
            try {
                String caption = activity.mediaItems.get(pos).getText();
                MessageAttrs messageAttrs = null;
                try {
                    // Attributes are stored as JSON on the item; if parsing fails, the caption
                    // still loads with null attributes.
                    messageAttrs = GsonHolder.getGson().fromJson(activity.mediaItems.get(pos).messageAttrs, MessageAttrs.class);
                } catch (Exception err) {
                    err.printStackTrace();
                }
                // In HTML mode the parsed attributes are not used and the caption text is rendered
                // as HTML.
                if (MediaSelectorActivity.allowHtml)
                    captionInput.setHtmlText(caption);
                else
                    captionInput.setTextWithAttrs(caption, messageAttrs != null ? messageAttrs.getAttrs() : null, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void openImageEditor(View view) {
        if (getActivity() == null || !(getActivity() instanceof MediaSelectorActivity)) return;
        // Without a tag on the view, the first item (index 0) is edited.
        int pos = 0;
        if (view.getTag() != null) {
            pos = Integer.valueOf(String.valueOf(view.getTag()));
        }
        String newUrl = ((MediaSelectorActivity) getActivity()).mediaItems.get(pos).getUrl();
        if (newUrl != null) {
            try {
                // content: URIs are resolved to a filesystem path for the editor; if resolving
                // throws, the content URI is passed unchanged.
                if (newUrl.startsWith("content"))
                    newUrl = AppUtils2.getFileUtils().getRealPath(getActivity(), Uri.parse(newUrl));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        hideKeyboard();
        ImageEditorActivity.startForResult(getActivity(), newUrl, 43528, 10);
        // Records the edited item's index in the static selectedIndex on MediaSelectorActivity.
        MediaSelectorActivity.selectedIndex = pos;
    }

    /**
     * Sends the same single DEL key-down event as sendBackspace.
     */
    public final void onBackspaceClicked(View view) {
        KeyEvent key = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0
                , KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        captionInput.dispatchKeyEvent(key);
    }

    public static void onAttrInserted(MediaPageFragment owner, CustomAttr selectedItem) {
        owner.insertAttr(selectedItem);
    }

    /**
     * Registered as the popup's dismiss listener; it resets the emoji button's icon.
     */
    public final void showPlaceholder() {
        rightArrow.setImageResource(R.drawable.ic_facepalm);
    }

    /**
     * Inserts the attribute into the caption through the editor's insertCustomAttr.
     */
    public final void insertAttr(CustomAttr selectedItem) {
        captionInput.insertCustomAttr(selectedItem);
    }

    public static void onAttrInsertedFromPopup(MediaPageFragment owner, CustomAttr selectedItem) {
        owner.insertAttrFromPicker(selectedItem);
    }

    public final void toggleEmoji(View view) {
        emojiPopup.show(captionInput, rightArrow);
    }

    /**
     * Same insertion as insertAttr, reached through MediaAttrSendListener.
     */
    public final void insertAttrFromPicker(CustomAttr selected) {
        captionInput.insertCustomAttr(selected);
    }

    public final void onCaptionFocusChanged(View view, boolean hasFocus) {
        // Only gaining focus shows the arrows; losing it leaves them as they are.
        if (!hasFocus) return;
        if (leftArrow != null) leftArrow.setVisibility(View.VISIBLE);
        if (rightArrow != null) rightArrow.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the arrows and keyboard, then stores the caption's plain text and its attributes from
     * the editable on the item. A null list or out-of-range pos skips the save; for example, pos 3
     * with two items saves nothing.
     */
    public final void saveCaption(MediaSelectorActivity activity, int pos, View view) {
        if (leftArrow != null) leftArrow.setVisibility(View.GONE);
        if (rightArrow != null) rightArrow.setVisibility(View.GONE);
        hideKeyboard();
        if (activity.mediaItems != null && pos < activity.mediaItems.size()) {
            activity.mediaItems.get(pos).setText(captionInput.getText().toString());
            activity.mediaItems.get(pos).setMessageAttrs(captionInput.getText());
        }
    }

    /**
     * Marks the item and recounts every selected item for the counter, rather than keeping a
     * running total. For example, selections [true, false, true] show 2. Failures, such as a
     * detached host, are printed and skipped.
     */
    public final void onSelectionChanged(int pos, boolean checked) {
        try {
            ((MediaSelectorActivity) getActivity()).mediaItems.get(pos).setSelected(checked);
            int count = 0;
            for (MediaData item : ((MediaSelectorActivity) getActivity()).mediaItems) {
                if (item.isSelected()) count++;
            }
            ((MediaSelectorActivity) getActivity()).counterView.setText(
                    AppUtils2.getNumberFormatter().formatNumber(String.valueOf(count)));
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        releasePlayer();
        super.onDetach();
    }
}
