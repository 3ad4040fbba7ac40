/*
 * Configures and launches the GalleryPicker image picker through startActivityForResult, so
 * results come back to the activity's onActivityResult under the given request code. Every
 * configuration is image-only, uses folder mode, shows a title, and takes its theme and accent
 * colour from fixed resource ids. singleMode and maxCount are read only when a config is built, so
 * enableSingleMode and maxCount changes must come before a start call. The start methods differ
 * only in camera handling and in preselected images.
 */
package ir.melvono.baham.tools;

import android.app.Activity;

import com.esafirm.imagepicker.features.ReturnMode;

import fb.GalleryPicker;

import java.util.ArrayList;

public class MediaPickerBuilder {

    public Activity activity;
    public boolean singleMode = false;
    /**
     * Applied as the picker limit only in multi mode. Single mode ignores it.
     */
    public int maxCount = 10;

    public MediaPickerBuilder(Activity activity) {
        this.activity = activity;
    }

    public void clearSelection() {
        GalleryPicker.getInstance().clear(activity);
    }

    public void startPicker(int requestCode) {
        GalleryPicker config = buildConfig();
        activity.startActivityForResult(config.getIntent(activity), requestCode);
    }


    public void startPickerWithoutCamera(int requestCode) {
        GalleryPicker config = buildConfigWithCamera(false);
        activity.startActivityForResult(config.getIntent(activity), requestCode);
    }

    /**
     * Opens the picker without the camera, with the passed images already selected. The raw list
     * goes straight to the picker.
     */
    public void startPickerWithSelected(int requestCode, ArrayList images) {
        GalleryPicker config = buildConfigWithCamera(false);
        activity.startActivityForResult(config.getIntentWithSelection(activity, images), requestCode);
    }

    public void startPickerWithCamera(int requestCode) {
        GalleryPicker config = buildConfigWithCamera(true);
        activity.startActivityForResult(config.getIntent(activity), requestCode);
    }

    /**
     * Returns this so it can be chained before a start call.
     */
    public MediaPickerBuilder enableSingleMode() {
        singleMode = true;
        return this;
    }

    /**
     * Unlike buildConfigWithCamera, this uses withDefaults instead of an explicit camera flag.
     * startPicker is its only caller here.
     */
    public final GalleryPicker buildConfig() {
        GalleryPicker picker = GalleryPicker.create(activity)
                .setTheme(2132017568)
                .setReturnMode(ReturnMode.NONE)
                .setFolderMode(true)
                .withDefaults()
                .setIncludeVideo(false)
                .setShowTitle(true)
                .setAccentColor(activity.getResources().getColor(2131099729));
        if (singleMode) {
            picker.single();
        } else {
            picker.multi();
            picker.setLimit(maxCount);
        }
        return picker;
    }

    public GalleryPicker buildConfigWithCamera(boolean b) {

        GalleryPicker picker = GalleryPicker.create(activity)
                .setTheme(2132017568)
                .setReturnMode(ReturnMode.NONE)
                .setFolderMode(true)
                .showCamera(b)
                .setIncludeVideo(false)
                .setShowTitle(true)
                .setAccentColor(activity.getResources().getColor(2131099729));
        if (singleMode) {
            picker.single();
        } else {
            picker.multi();
            picker.setLimit(maxCount);
        }
        return picker;
    }
}
