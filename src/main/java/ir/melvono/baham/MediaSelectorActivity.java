/*
 * Shows a swipeable preview of the media items passed in by the caller, and lets the user caption
 * each one, mark items as selected and open an image editor before the list is returned. The
 * activity owns mediaList, and each MediaPageFragment reads and writes that same list through its
 * host activity, using the page index stored in its arguments. The header texts, the select
 * checkbox and the editor button belong to the activity and are rebound by whichever page fragment
 * last resumed. The editor round trip runs through the static selectedIndex: openEditor stores the
 * page index, and onActivityResult writes the returned path into that item and rebuilds the pager.
 */
package ir.melvono.baham;

import ir.melvono.baham.util.utils.AppUtils2;

import app.helpers.AppHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.o_2;
import androidx.viewpager.widget.ViewPager;

import com.esafirm.imagepicker.helper.c;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import github.ankushsachdeva.emojicon.g;

import ir.melvono.baham.base.BaseActivity;
import ir.melvono.baham.channel.classes.MediaData;
import ir.melvono.baham.enums.MediaTypes;
import ir.melvono.baham.share.AppUtils;
import ir.melvono.baham.tools.CircleCheckBox;
import ir.melvono.baham.tools.EmojiconEditText;
import ir.melvono.baham.tools.EmojiconSelectionCallback;
import ir.melvono.baham.ui.imageeditor.ImageEditorActivity;

import java.io.File;
import java.util.ArrayList;

public class MediaSelectorActivity extends BaseActivity {

    /**
     * Page the pager opens on; nothing in this class reassigns it, so the first item is shown
     * first.
     */
    int startPosition = 0 ;
    TextView positionText;
    ArrayList<MediaData> mediaList = new ArrayList<>();
    TextView sizeText ;
    TextView selectedCountText ;
    ViewPager viewPager ;
    /**
     * The first onResume of page 0 clears this flag and skips copying that page's selected flag
     * into the checkbox; every later resume copies the flag.
     */
    private boolean firstResume = true;
    MediaPagerAdapter pagerAdapter ;
    CircleCheckBox selectCheckBox ;
    /**
     * Static, so the static page fragments and the activity share it: openEditor stores the edited
     * page index here and onActivityResult reads it back.
     */
    private static int selectedIndex;
    /**
     * Static copy of the AllowHtml extra; it decides whether every page reads and writes captions
     * as HTML or as plain text.
     */
    private static boolean allowHtml;
    Toolbar toolbar ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_media_picker);


        toolbar = findViewById(R.id.XmyToolbar);
        if (toolbar != null) {
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            getSupportActionBar().u(true);
        }

        positionText = findViewById(R.id.title);
        selectedCountText = findViewById(R.id.selectedCountText);
        selectCheckBox = findViewById(R.id.selectCheckBox);
        sizeText = findViewById(R.id.info);
        // With no extras, or if reading them throws, mediaList keeps its empty default and
        // allowHtml keeps its previous static value.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            try {
                mediaList =  bundle.getParcelableArrayList("Data");
                allowHtml =  bundle.getBoolean("AllowHtml");
            }catch (Exception ex){

            }
        }

        // The counter starts at the full list size; it is recounted from the selected flags only
        // when the checkbox changes.
        selectedCountText.setText(AppUtils2.getNumberFormatter().formatNumber(String.valueOf(mediaList.size())));

        // The page count is fixed here, so the adapter builds exactly one page per item in the
        // list as received.
        pagerAdapter = new MediaPagerAdapter(getSupportFragmentManager(),mediaList.size());
        viewPager = findViewById(R.id.recycler);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(startPosition);
        ((TextView)findViewById(R.id.BtnTextView)).setText(AppUtils2.getNumberFormatter().formatNumber(String.valueOf(mediaList.size())));

        String sizeTextStr ;
        // The first item is read with no size check, so the caller must pass at least one item;
        // video and sound items also show their length.
        if(mediaList.get(0).getMediaType() == MediaTypes.Video || mediaList.get(0).getMediaType() == MediaTypes.Sound){
            sizeTextStr = getString(R.string.Size) +AppHelper.formatFileSize(  mediaList.get(0).getFileSize()) + "\n" + getString(R.string.Length) + AppUtils2.getInstance().formatDuration(mediaList.get(0).getVideoLength(), true);
            sizeText.setText(sizeTextStr);
        }else
            sizeTextStr = getString(R.string.Size) + AppHelper.formatFileSize(  mediaList.get(0).getFileSize());

        sizeText.setText(sizeTextStr);

        findViewById(R.id.btnCancel).setOnClickListener(this::onCancelClicked);
        findViewById(R.id.fab).setOnClickListener(this::onDoneClicked);
        findViewById(R.id.closeBtn).setOnClickListener(this::onCloseClicked);

        // With a single item there is nothing to page through or count, so the position, checkbox
        // and counters are hidden.
        if(mediaList.size() == 1){
            hideExtraViews();
        }

        // show edit button if the first item type is image
        if (mediaList.get(0).getMediaType() == MediaTypes.Image)
            findViewById(R.id.editorButton).setVisibility(View.VISIBLE);
    }

    private void hideExtraViews() {
        selectCheckBox.setVisibility(View.GONE);
        findViewById(R.id.title).setVisibility(View.GONE);
        findViewById(R.id.clickView).setVisibility(View.GONE);
        findViewById(R.id.BtnTextView).setVisibility(View.GONE);
        findViewById(R.id.selectedCountText).setVisibility(View.GONE);
    }

    /**
     * Discards any edits: the caller gets RESULT_CANCELED and an intent with no data.
     */
    private void onCloseClicked(View view) {
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    /**
     * Returns the whole list, including unselected items; each item carries its caption, selected
     * flag and any edited path.
     */
    private void onDoneClicked(View view) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("Data", mediaList);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void onCancelClicked(View view) {
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result is taken as the editor's output, whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            Uri imageUri = data.getData();
            String path = AppUtils2.getFileUtils().getRealPath(imageUri);
            mediaList.get(selectedIndex).setUrl(path);
            // Setting the adapter again rebuilds the pages, so the edited item's preview reloads
            // from its new path; the pager is then moved back to the edited page.
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(selectedIndex);
        }
    }

    /**
     * One pager page: it previews a single item, edits its caption and wires the activity's shared
     * header, checkbox and editor button to its own index.
     */
    public static class MediaPageFragment extends Fragment {

        private SimpleDraweeView thumbnail;
        boolean initialized = false;
        /**
         * Path shown in the preview: the screenshot for videos and the item's url for other types.
         */
        String mediaUrl = "";
        ImageView captionDoneButton;
        ImageView emojiButton ;
        EmojiconEditText captionEditor ;

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_media_page, container, false);
            thumbnail = view.findViewById(R.id.thumbnail);

            captionDoneButton = view.findViewById(R.id.doneBtn);
            emojiButton = view.findViewById(R.id.emojiButton);
            captionEditor   = view.findViewById(R.id.captionEditor);

            // Index into the activity's mediaList, set by MediaPagerAdapter.getItem.
            int position = this.getArguments().getInt("pos");

            String desc = ((MediaSelectorActivity)getLifecycleActivity()).mediaList.get(position).getText();
            // A stored caption of two characters or fewer is not loaded into the editor.
            if(desc != null && desc.length() > 2){
                if(allowHtml)
                    captionEditor.setHtmlText(desc);
                else
                    captionEditor.setText(desc);
            }

            if(((MediaSelectorActivity)getLifecycleActivity()).mediaList.get(position).getMediaType() == MediaTypes.Video)
                mediaUrl = ((MediaSelectorActivity)getLifecycleActivity()).mediaList.get(position).getScreenShotURL();
            else
                mediaUrl = ((MediaSelectorActivity)getLifecycleActivity()).mediaList.get(position).getUrl();

            // initialized is false on a new fragment, so a freshly created page takes the else
            // branch and binds the editor button.
            if (position == 0 && initialized) {
                updateHeader();
                initialized = true;
            } else {
                bindSelectButton(position);
            }

            // register click events
            captionEditor.setOnClickListener(this::showCaptionTools);
            captionEditor.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                // Every edit is written straight back to the item, so the caption is kept even if
                // the done button is never pressed.
                @Override
                public void afterTextChanged(Editable s) {
                    ((MediaSelectorActivity)getLifecycleActivity()).mediaList.get(position).setText(allowHtml ? captionEditor.getHtmlText() : captionEditor.getText().toString());
                }
            });
            // The done button hides the caption tools and keyboard and stores the caption once
            // more.
            captionDoneButton.setOnClickListener(view1 -> saveCaption(position, view1));

            // preview
            loadPreview(mediaUrl, ((MediaSelectorActivity)getLifecycleActivity()).mediaList.get(position).getMediaType());

            // register emoji events
            View rootView = view.findViewById(R.id.rootView);
            g popup = new g(rootView, getLifecycleActivity(), null);
            popup.C();

            popup.z(emoji -> insertEmojiPrimary(emoji));
            popup.y(view1 -> backspacePrimary(view1));

            // Puts the emoji icon back whenever the popup closes, undoing the keyboard icon that
            // toggleEmojiPanel sets.
            popup.setOnDismissListener(() -> resetEmojiIcon());

            popup.A(new g.h() {
                @Override
                public void a(int i) {
                }

                @Override
                public void b() {
                    // Closes the popup from this callback only while it is still showing.
                    if (popup.isShowing())
                        popup.dismiss();
                }
            });

            popup.z(emoji -> insertEmojiSecondary(emoji));
            popup.y(view1 -> backspaceSecondary(view1));

            emojiButton.setOnClickListener(view1 -> toggleEmojiPanel(popup, view1));

            // register contextual menu
            if(allowHtml) {
                // The custom selection menu is installed only in HTML mode.
                captionEditor.setCustomSelectionActionModeCallback(new EmojiconSelectionCallback(getLifecycleActivity(), captionEditor));
            }

            return view;
        }

        /**
         * The editor button is shared by all pages, so the last page to bind it owns the listener;
         * the position argument is unused, and openEditor reads the page from the button's tag.
         */
        private void bindSelectButton(int position) {
            getLifecycleActivity().findViewById(R.id.editorButton).setOnClickListener(this::openEditor);
        }

        private void loadPreview(String url, MediaTypes mediaType) {
            if (mediaType == MediaTypes.Video) {
                // A video path shorter than three characters counts as missing, and a bundled
                // video icon is shown in its place.
                if(url.length() < 3){
                    Uri uri = new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME).path(String.valueOf(R.drawable.ic_video_grader)).build();
                    thumbnail.setImageURI(uri);
                }else {
                    thumbnail.setImageURI(Uri.fromFile(new File(url)));
                }
            } else if (mediaType == MediaTypes.Sound) {
                // When c.b yields no bitmap for the sound file, a microphone icon is shown
                // instead; media types not handled here leave the thumbnail unset.
                Bitmap bitmap = c.b(url);
                if (bitmap != null) {
                    thumbnail.setImageBitmap(bitmap);
                } else {
                    Uri uri = new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME).path(String.valueOf(R.drawable.ic_mic)).build();
                    thumbnail.setImageURI(uri);
                }
            } else if (mediaType == MediaTypes.Image) {
                thumbnail.setImageURI(Uri.fromFile(new File(url)));
            }
        }

        /**
         * Shows the one-based position, e.g. page index 2 displays "3", along with the item's
         * size; any exception is swallowed, so a detached fragment leaves the header unchanged.
         */
        private void updateHeader() {
            int position = this.getArguments().getInt("pos");

            // set header data
            try {
                ((MediaSelectorActivity)getLifecycleActivity()).positionText.setText(AppUtils2.getNumberFormatter().formatNumber(String.valueOf(position + 1)));
                String sizeTextStr = getLifecycleActivity().getString(R.string.Size) + AppHelper.formatFileSize(((MediaSelectorActivity) getLifecycleActivity()).mediaList.get(position).getFileSize());
                ((MediaSelectorActivity) getLifecycleActivity()).sizeText.setText(sizeTextStr);
                // Tags the editor button with this page index so openEditor knows which item to
                // edit.
                getLifecycleActivity().findViewById(R.id.editorButton).setTag(position);
            } catch (Exception ex){}
        }
        /**
         * Edits the item named by the button's tag, or item 0 when no tag is set.
         */
        private void openEditor(View v) {
            int selectedPos = 0;
            if(v.getTag() != null)
                selectedPos = Integer.valueOf(String.valueOf(v.getTag()));
            String imagePath = ((MediaSelectorActivity) getLifecycleActivity()).mediaList.get(selectedPos).getUrl();
            if(imagePath != null){
                try {
                    // A content URI is turned into a file path before it is handed to the editor;
                    // if that fails, the error is printed and the original string is passed on.
                    if(imagePath.startsWith("content")) {
                        imagePath = AppUtils2.getFileUtils().getRealPath(Uri.parse(imagePath));
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
            ImageEditorActivity.startForResult(getLifecycleActivity(), imagePath, 217, 10);
            // Stored right after the editor is launched, so the index is in place before
            // onActivityResult runs.
            selectedIndex = selectedPos;
        }

        private void showCaptionTools(View view) {
            captionDoneButton.setVisibility(View.VISIBLE);
            emojiButton.setVisibility(View.VISIBLE);
        }
        /**
         * Hides the caption tools and the soft keyboard, then writes the caption to the item
         * again.
         */
        private void saveCaption(int position, View view) {
            captionDoneButton.setVisibility(View.GONE);
            emojiButton.setVisibility(View.GONE);

            // close keyboard
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getLifecycleActivity().getCurrentFocus().getWindowToken(), 0);
            //save it
            ((MediaSelectorActivity)getLifecycleActivity()).mediaList.get(position).setText(allowHtml ? captionEditor.getHtmlText() : captionEditor.getText().toString());
        }

        private void insertEmojiPrimary(String emoji) {
            captionEditor.insertEmoji(emoji, captionEditor.getSelectionEnd());
        }

        private void backspacePrimary(View view) {
            // Action 0 is a key-down DEL event; sending it to the editor removes the character
            // before the cursor, like the keyboard's delete key.
            KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
            captionEditor.dispatchKeyEvent(event);
        }

        private void resetEmojiIcon() {
            emojiButton.setImageResource(R.drawable.emoji);
        }

        private void insertEmojiSecondary(String emoji) {
            captionEditor.insertEmoji(emoji, captionEditor.getSelectionEnd());
        }

        private void backspaceSecondary(View view) {
            KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
            captionEditor.dispatchKeyEvent(event);
        }

        /**
         * If the popup is showing it is closed; otherwise, if popup.v() is false the editor takes
         * focus, E is called and the soft keyboard is requested, and if it is true D is called;
         * both of these paths switch the button to the keyboard icon.
         */
        private void toggleEmojiPanel(g popup, View view) {
            if (popup.isShowing())
                popup.dismiss();
            else if (!popup.v()) {
                captionEditor.setFocusableInTouchMode(true);
                captionEditor.requestFocus();
                popup.E();
                InputMethodManager imm = (InputMethodManager) getLifecycleActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(captionEditor, InputMethodManager.SHOW_IMPLICIT);
                emojiButton.setImageResource(R.drawable.ic_keyboard);
            } else {
                popup.D();
                emojiButton.setImageResource(R.drawable.ic_keyboard);
            }
        }

        /**
         * Stores the flag on this page's item and recounts the flags across the whole list; for
         * example, three items with two flagged show "2".
         */
        private void onSelectionChanged(int position, boolean isChecked) {
            ((MediaSelectorActivity)getLifecycleActivity()).mediaList.get(position).setSelected(isChecked);
            int selectedCount = 0;
            for(MediaData item : ((MediaSelectorActivity)getLifecycleActivity()).mediaList){
                if(item.isSelected())
                    selectedCount += 1;
            }
            ((MediaSelectorActivity)getLifecycleActivity()).selectedCountText.setText(AppUtils2.getNumberFormatter().formatNumber(String.valueOf(selectedCount)));
        }
        @Override
        public void onResume() {
            super.onResume();

            // Each resumed page takes over the activity's shared checkbox, first loading it with
            // this page's flag and then pointing its listener at this page's index.
            if (getLifecycleActivity() != null && getArguments() != null) {
                try {
                    int position = this.getArguments().getInt("pos");

                    if (position == 0 && ((MediaSelectorActivity) getLifecycleActivity()).firstResume) {
                        ((MediaSelectorActivity) getLifecycleActivity()).firstResume = false;
                    } else {
                        boolean isChecked = ((MediaSelectorActivity) getLifecycleActivity()).mediaList.get(position).isSelected();
                        ((MediaSelectorActivity) getLifecycleActivity()).selectCheckBox.setChecked(isChecked);
                    }
                    ((MediaSelectorActivity) getLifecycleActivity()).selectCheckBox.setOnCheckedChangeListener(isChecked -> onSelectionChanged(position, isChecked));
                    bindSelectButton(position);
                } catch (Exception ex) {

                }
            }
            // Runs on every resume, even when there are no arguments; updateHeader swallows its
            // own exceptions.
            updateHeader();
        }
    }

    /**
     * Creates a new MediaPageFragment for each requested index and passes only the index, under
     * "pos".
     */
    public static class MediaPagerAdapter extends o_2 {
        int pageCount ;
         MediaPagerAdapter(FragmentManager fragment, int pageCount) {
            super(fragment, 1);
            this.pageCount = pageCount;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new MediaPageFragment();
            Bundle args = new Bundle();
            args.putInt("pos", position);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
