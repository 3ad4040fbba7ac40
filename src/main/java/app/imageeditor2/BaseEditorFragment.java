/*
 * Editor fragment base that caches its host as an ImageEditorActivity once the activity is
 * created, for subclasses to use through the field.
 */
package app.imageeditor2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ir.melvono.baham.ui.imageeditor.ImageEditorActivity;

public abstract class BaseEditorFragment extends Fragment {
    public ImageEditorActivity activity;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getEditorActivity();
    }

    public ImageEditorActivity getEditorActivity() {
        // The cast is done once; a host of another type throws ClassCastException.
        if (activity == null) {
            this.activity = (ImageEditorActivity) getActivity();
        }
        return this.activity;
    }
}
