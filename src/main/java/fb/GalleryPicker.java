package fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.esafirm.imagepicker.features.ReturnMode;

import java.util.ArrayList;

/**
 * Stands in for the gallery picker library: the settings are kept, and the picker is the system's
 * own image chooser, asked for one picture in single mode and for several otherwise.
 */
public class GalleryPicker {

    private static final GalleryPicker instance = new GalleryPicker();

    private boolean multiple = true;
    private boolean includeVideo = false;

    public static GalleryPicker getInstance() {
        return instance;
    }

    public static GalleryPicker create(Activity activity) {
        return new GalleryPicker();
    }

    public GalleryPicker setTheme(int theme) {
        return this;
    }

    public GalleryPicker setReturnMode(ReturnMode mode) {
        return this;
    }

    public GalleryPicker setFolderMode(boolean folderMode) {
        return this;
    }

    public GalleryPicker withDefaults() {
        return this;
    }

    public GalleryPicker showCamera(boolean show) {
        return this;
    }

    public GalleryPicker setIncludeVideo(boolean include) {
        includeVideo = include;
        return this;
    }

    public GalleryPicker setShowTitle(boolean show) {
        return this;
    }

    public GalleryPicker setAccentColor(int color) {
        return this;
    }

    public GalleryPicker single() {
        multiple = false;
        return this;
    }

    public GalleryPicker multi() {
        multiple = true;
        return this;
    }

    public GalleryPicker setLimit(int limit) {
        return this;
    }

    /** The system chooser keeps no selection of its own, so there is nothing to clear. */
    public void clear(Context context) {
    }

    public Intent getIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(includeVideo ? "*/*" : "image/*");
        if (includeVideo) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        }
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        return intent;
    }

    /** The system chooser can't be handed a selection; it starts empty. */
    public Intent getIntentWithSelection(Context context, ArrayList images) {
        return getIntent(context);
    }
}
