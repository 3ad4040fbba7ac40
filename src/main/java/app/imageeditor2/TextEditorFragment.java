/*
 * Editor panel for adding a text sticker over the main bitmap. Text typed into the EditText is
 * trimmed and pushed to the activity's TextStickerView after each change, and the color button
 * opens a color dialog whose choice recolors both the button and the sticker text. applyFilter
 * starts a StickerDrawTask on the main bitmap; drawSticker paints the sticker text with the
 * translation and scale of the matrix it receives, and onRendered clears the sticker, stores the
 * result as the new main bitmap and leaves the panel through cancelEditing. showTextPanel sets
 * mode 5 and cancelEditing returns to mode 0.
 */
package app.imageeditor2;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.flask.colorpicker.ColorPickerView;

import app.colorpicker.ColorDialogBuilder;
import app.colorpicker.ColorSelectedListener;
import app.sticker.StickerRenderTask;
import ir.melvono.baham.ui.imageeditor.ImageEditorActivity;
import ir.melvono.baham.ui.imageeditor.view.TextStickerView;

public class TextEditorFragment extends BaseEditorFragment implements TextWatcher {
    public View cancelButton;
    public EditText editText;
    public View view;
    public InputMethodManager inputMethodManager;
    /**
     * Holds the last color picked in the dialog; the starting color set in onActivityCreated is
     * colorAccent, so this white value is not used at startup.
     */
    public int defaultTextColor = Color.WHITE;
    public ImageView textColorButton;
    /**
     * The current render task; applyFilter cancels the previous one before replacing it.
     */
    public StickerDrawTask stickerDrawTask;
    /**
     * Found in the activity layout rather than this fragment's view, so releaseViews never clears
     * it.
     */
    public TextStickerView textStickerView;

    public static TextEditorFragment newInstance() {
        return new TextEditorFragment();
    }

    /**
     * Static helpers for inner classes; setTextColorOf is the route to the private setTextColor.
     */
    public static void setTextColorOf(TextEditorFragment textEditorFragment, int colorSelected) {
        textEditorFragment.setTextColor(colorSelected);
    }

    public static TextStickerView getStickerView(TextEditorFragment textEditorFragment) {
        return textEditorFragment.textStickerView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fetched before the view exists; hideKeyboard and isKeyboardActive both depend on it.
        this.inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        view = inflater.inflate(ir.melvono.baham.R.layout.text_editor_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looked up through the activity because the sticker view lives in its layout; the lookups
        // after it need the view from onCreateView.
        textStickerView = getActivity().findViewById(ir.melvono.baham.R.id.sticker_view);
        cancelButton = view.findViewById(ir.melvono.baham.R.id.btn_cancel);
        editText = view.findViewById(ir.melvono.baham.R.id.add_text_edit);
        textColorButton = view.findViewById(ir.melvono.baham.R.id.text_color_selector);

        cancelButton.setOnClickListener(new CancelClickListener());
        textColorButton.setOnClickListener(new ColorPickClickListener());
        editText.addTextChangedListener(this);
        textStickerView.setEditText(editText);

        // The button and the sticker both start with colorAccent, while defaultTextColor stays
        // white until a color is picked.
        textColorButton.setBackgroundColor(getActivity().getResources().getColor(ir.melvono.baham.R.color.colorAccent));
        textStickerView.setTextColor(getActivity().getResources().getColor(ir.melvono.baham.R.color.colorAccent));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A task still marked as running is cancelled with interruption before the views are
        // released.
        if (stickerDrawTask != null && !stickerDrawTask.isCancelled()) {
            stickerDrawTask.cancel(true);
        }
        // releaseViews also runs from onDestroyView, so a normal teardown calls it twice; the
        // second call meets a null editText.
        releaseViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseViews();
    }

    public final void releaseViews() {
        view = null;
        cancelButton = null;
        // Any exception from removing the listener is swallowed, including the
        // NullPointerException when editText is already null; the two assignments after it are
        // then skipped.
        try {
            editText.removeTextChangedListener(this);
            editText = null;
            textColorButton = null;
        } catch (Exception e) {
        }
    }

    public void cancelEditing() {
        // The keyboard is hidden first, while the focused view is still known, then mode 0, page 0
        // and the previous banner come back and the sticker view is hidden.
        hideKeyboard();
        activity.mode = 0;
        activity.bottomPager.setCurrentItem(0);
        activity.mainImage.setVisibility(View.VISIBLE);
        activity.bannerFlipper.showPrevious();
        textStickerView.setVisibility(View.GONE);
    }

    public void showTextPanel() {
        // Mode 5 marks text editing; the main image is refreshed from the main bitmap before the
        // sticker view appears.
        activity.mode = 5;
        activity.mainImage.setImageBitmap(activity.getMainBitmap());
        activity.bannerFlipper.showNext();
        textStickerView.setVisibility(View.VISIBLE);
        editText.clearFocus();
    }

    public void hideKeyboard() {
        // Nothing to hide when there is no activity, no focused view, or no active input method;
        // each check also avoids a null dereference.
        if (getActivity() != null && getActivity().getCurrentFocus() != null && isKeyboardActive()) {
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public boolean isKeyboardActive() {
        return inputMethodManager.isActive();
    }

    /**
     * Private, so the dialog callback reaches it through the enclosing instance; field, button and
     * sticker are updated together.
     */
    private void setTextColor(int textColor) {
        this.defaultTextColor = textColor;
        textColorButton.setBackgroundColor(textColor);
        textStickerView.setTextColor(defaultTextColor);
    }

    public final class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            cancelEditing();
        }
    }

    public final class ColorPickClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // On every open the dialog starts at colorAccent, not the last chosen color, using a
            // flower wheel of density 12 with no alpha slider; OK applies the color and Cancel
            // does nothing.
            ColorDialogBuilder.with(getActivity())
                    .setTitle(getActivity().getString(ir.melvono.baham.R.string.choose))
                    .initialColor(getActivity().getResources().getColor(ir.melvono.baham.R.color.colorAccent))
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .showAlphaSlider(false)
                    .density(12)
                    .setPositiveButton(getActivity().getString(ir.melvono.baham.R.string.ok), new ColorSelectedListener() {
                        @Override
                        public void onColorSelected(DialogInterface dialog, int colorSelected, Integer[] colors) {
                            setTextColor(colorSelected);
                        }
                    })
                    .setNegativeButton(getActivity().getString(ir.melvono.baham.R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .build().show();
        }
    }

    public void applyFilter() {
        // The old task is cancelled whatever its state; cancelling one that has already finished
        // has no effect.
        if (stickerDrawTask != null) {
            stickerDrawTask.cancel(true);
        }
        stickerDrawTask = new StickerDrawTask(activity);
        // Renders on the current main bitmap; the finished bitmap arrives in onRendered.
        stickerDrawTask.execute(activity.getMainBitmap());
    }

    public final class StickerDrawTask extends StickerRenderTask {
        public StickerDrawTask(ImageEditorActivity context) {
            super(context);
        }

        @Override
        public void drawSticker(Canvas canvas, Matrix unifiedMatrix) {
            // Matrix values are row-major: indexes 2 and 5 are the x and y translation, 0 and 4
            // the x and y scale, and the skew entries 1 and 3 are not read. Example: {2,0,40.7,
            // 0,2,60, 0,0,1} gives a translation of (40,60) after the int cast, and a scale of 2.
            float[] m = new float[9];
            unifiedMatrix.getValues(m);
            int trans_x = (int) m[2];
            int trans_y = (int) m[5];
            float scale_x = m[0];
            float scale_y = m[4];
            // save and restore keep this transform from affecting anything drawn on the canvas
            // afterwards.
            canvas.save();
            canvas.translate(trans_x, trans_y);
            canvas.scale(scale_x, scale_y);
            // The text is drawn at the sticker view's own position, scale and angle, so view
            // coordinates reach the bitmap through the transform above.
            getStickerView(TextEditorFragment.this).drawText(
                    canvas,
                    getStickerView(TextEditorFragment.this).layoutX,
                    getStickerView(TextEditorFragment.this).layoutY,
                    getStickerView(TextEditorFragment.this).textScale,
                    getStickerView(TextEditorFragment.this).rotateAngle
            );
            canvas.restore();
        }

        @Override
        public void onRendered(Bitmap result) {
            // The sticker is cleared and reset before the swap, so the overlay no longer shows
            // text that is now part of the new bitmap.
            getStickerView(TextEditorFragment.this).clearText();
            getStickerView(TextEditorFragment.this).resetView();
            activity.setMainBitmap(result, true);
            cancelEditing();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Trimmed, so '  hi ' shows as 'hi' and input made only of spaces becomes an empty string.
        final String text = editable.toString().trim();
        textStickerView.setText(text);
    }
}
