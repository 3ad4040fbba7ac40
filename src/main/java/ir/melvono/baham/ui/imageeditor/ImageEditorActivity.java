/*
 * Loads the file named by the path extra into mainImage and keeps it as mainBitmap, which every
 * tool reads and replaces through getMainBitmap and setMainBitmap. A replacement made with
 * pushHistory hands the old and new bitmaps to ImageEditorControls, which owns the undo history
 * and is released in onDestroy. ToolsFragment's buttons move the pager to a tool's page and ask
 * that fragment to show its panel. The banner's back and apply buttons, and the system back key,
 * dispatch on mode to whichever tool is open. Save crops if a ratio was given, writes a JPEG into
 * the cache directory and returns its URI.
 */
package ir.melvono.baham.ui.imageeditor;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.imageeditor2.SkinSmoothFragment;
import app.imageeditor2.TextEditorFragment;
import image.history.ImageEditorControls;
import ir.melvono.baham.R;
import ir.melvono.baham.ui.imageeditor.view.imagezoom.ImageViewTouchBase;

/**
 * Edits one image file and answers RESULT_OK with the edited copy's file URI as its data. The
 * bottom pager holds the tools page, then the skin smoothing and text editor fragments; the
 * banner flipper shows the editor's bar (close, save) or, while a tool is open, the tool's bar
 * (back, apply). With an aspect ratio the saved picture is cropped to it around the centre.
 */
public class ImageEditorActivity extends AppCompatActivity {
    /**
     * EXTRA_PATH is read once in onCreate and EXTRA_RATIO in save, so the caller must set both
     * before the activity starts.
     */
    public static final String EXTRA_PATH = "file_path";
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_RATIO = "aspect_ratio";
    public static final String EXTRA_CROP = "crop";
    /**
     * The limit for the longer side after decoding. A 5000-pixel side gives sample sizes 1 (5000),
     * then 2 (2500), then 4 (1250), which stops the loop.
     */
    private static final int MAX_SIDE = 2048;

    /** 0 while no tool is open; a tool sets its own number (5 text, 7 skin). */
    public int mode = 0;
    public ImageViewTouchBase mainImage;
    public ViewFlipper bannerFlipper;
    public ViewPager bottomPager;
    private Bitmap mainBitmap;
    private ImageEditorControls controls;
    private SkinSmoothFragment skinFragment;
    private TextEditorFragment textFragment;

    /**
     * This overload always asks for crop = true and sets no ratio, so save crops nothing for it.
     */
    public static void start(Activity activity, String path, int requestCode, int mode) {
        start(activity, path, requestCode, mode, true);
    }

    public static void start(Activity activity, String path, int requestCode, int mode, boolean crop) {
        activity.startActivityForResult(new Intent(activity, ImageEditorActivity.class)
                .putExtra(EXTRA_PATH, path).putExtra(EXTRA_MODE, mode).putExtra(EXTRA_CROP, crop), requestCode);
    }

    /**
     * A ratio of 0 is what save reads as "keep the whole picture".
     */
    public static void startForResult(Activity activity, String path, int requestCode, int mode) {
        startForResult(activity, path, requestCode, mode, 0f);
    }

    public static void startForResult(Activity activity, String path, int requestCode, int mode, float aspectRatio) {
        activity.startActivityForResult(new Intent(activity, ImageEditorActivity.class)
                .putExtra(EXTRA_PATH, path).putExtra(EXTRA_MODE, mode).putExtra(EXTRA_RATIO, aspectRatio), requestCode);
    }

    /**
     * Only builds the dialog; the caller must call show and dismiss.
     */
    public static Dialog createLoadingDialog(Context context, int messageRes, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(messageRes));
        dialog.setCancelable(cancelable);
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editor);
        mainImage = findViewById(R.id.main_image);
        bannerFlipper = findViewById(R.id.banner_flipper);
        bottomPager = findViewById(R.id.bottom_gallery);
        // Built before the file is decoded, so onDestroy finds it even when onCreate finishes
        // early.
        controls = new ImageEditorControls(this, findViewById(R.id.work_space));
        skinFragment = SkinSmoothFragment.newInstance();
        textFragment = new TextEditorFragment();
        // Only the current page is resumed; the pages not shown stay at most started.
        bottomPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Page 0 is a new ToolsFragment on each call, while pages 1 and 2 hand back the
                // fields.
                return position == 0 ? new ToolsFragment() : position == 1 ? skinFragment : textFragment;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // After recreation the fragment manager returns its restored fragment and never
                // calls getItem. Re-pointing the fields here makes openSkinTool, openTextTool,
                // closeTool and applyTool reach the fragments actually shown rather than the
                // unattached ones made in onCreate.
                Object item = super.instantiateItem(container, position);
                if (position == 1) {
                    skinFragment = (SkinSmoothFragment) item;
                } else if (position == 2) {
                    textFragment = (TextEditorFragment) item;
                }
                return item;
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
        // No result is set here, so the caller receives RESULT_CANCELED.
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        findViewById(R.id.save_btn).setOnClickListener(v -> save());
        findViewById(R.id.back_to_main).setOnClickListener(v -> closeTool());
        findViewById(R.id.apply).setOnClickListener(v -> applyTool());

        // The first picture is shown with pushHistory false, so it is not an undo step.
        Bitmap bitmap = decode(getIntent().getStringExtra(EXTRA_PATH));
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setMainBitmap(bitmap, false);
    }

    private static Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the size. For an unreadable file the sizes come back as -1,
        // so the loop below stops at once and the second decode returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // A mutable bitmap allows its pixels to be rewritten in place, as Bitmap.setPixels
        // requires.
        options.inMutable = true;
        return BitmapFactory.decodeFile(path, options);
    }

    public Bitmap getMainBitmap() {
        return mainBitmap;
    }

    /** Shows bitmap as the picture being edited; with pushHistory the change can be undone. */
    public void setMainBitmap(Bitmap bitmap, boolean pushHistory) {
        // A null bitmap is ignored, so the current picture and its history stay unchanged.
        if (bitmap == null) {
            return;
        }
        if (pushHistory) {
            // This must run before mainBitmap is replaced, because the old bitmap is passed along
            // with the new one.
            controls.pushBitmaps(mainBitmap, bitmap);
        }
        mainBitmap = bitmap;
        mainImage.setImageBitmap(bitmap);
    }

    /** Shows a bitmap from the undo history. */
    public void showBitmap(Bitmap bitmap, boolean pushHistory) {
        setMainBitmap(bitmap, pushHistory);
    }

    void openSkinTool() {
        // The pager page must be current before the fragment's panel is shown.
        bottomPager.setCurrentItem(1);
        skinFragment.showSkinPanel();
    }

    void openTextTool() {
        bottomPager.setCurrentItem(2);
        textFragment.showTextPanel();
    }

    private void closeTool() {
        // For mode 0 or any other number nothing happens, which onBackPressed relies on.
        if (mode == 7) {
            skinFragment.resetSkin();
        } else if (mode == 5) {
            textFragment.cancelEditing();
        }
    }

    private void applyTool() {
        if (mode == 7) {
            skinFragment.onConfirm();
        } else if (mode == 5) {
            textFragment.applyFilter();
        }
    }

    @Override
    public void onBackPressed() {
        // While a tool is open, back only closes the tool; with mode 0 the default back finishes
        // without a result.
        if (mode != 0) {
            closeTool();
        } else {
            super.onBackPressed();
        }
    }

    private void save() {
        Bitmap result = mainBitmap;
        float ratio = getIntent().getFloatExtra(EXTRA_RATIO, 0f);
        if (ratio > 0f) {
            int w = result.getWidth(), h = result.getHeight();
            // The crop takes the largest window of the ratio, centred. For 3000x3000 at ratio 2:
            // cw = min(3000, 6000) = 3000, ch = min(3000, 1500) = 1500, offsets (0, 750).
            int cw = Math.min(w, Math.round(h * ratio));
            int ch = Math.min(h, Math.round(cw / ratio));
            result = Bitmap.createBitmap(result, (w - cw) / 2, (h - ch) / 2, cw, ch);
        }
        // The timestamp gives each save a new name in the cache directory. JPEG keeps no alpha, so
        // transparent pixels do not survive.
        File file = new File(getCacheDir(), "edited_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            result.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        finish();
    }

    @Override
    protected void onDestroy() {
        if (controls != null) {
            controls.release();
        }
        super.onDestroy();
    }

    /** The first page of the bottom pager: a button per tool. */
    public static class ToolsFragment extends Fragment {
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.image_editor_tools, container, false);
            // The cast holds only while the fragment lives in ImageEditorActivity's pager.
            ImageEditorActivity host = (ImageEditorActivity) requireActivity();
            view.findViewById(R.id.btn_beauty).setOnClickListener(v -> host.openSkinTool());
            view.findViewById(R.id.btn_text).setOnClickListener(v -> host.openTextTool());
            return view;
        }
    }
}
