/*
 * Skin panel with two seek bars, one for smoothing and one for whitening, that previews a
 * processed copy of the activity's main bitmap. Releasing either bar cancels any running
 * SkinSmoothTask, reads both bars and, unless both are zero, starts a new task that processes a
 * copy with PhotoProcessing.handleSmoothAndWhiteSkin and shows the result on the main image. The
 * preview is held only through a weak reference; onConfirm commits it with setMainBitmap if it is
 * still reachable and a level is non-zero. showSkinPanel enters the panel by setting mode 7 with
 * scaling off, and resetSkin undoes this, returning to mode 0.
 */
package app.imageeditor2;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import ir.melvono.baham.ui.imageeditor.ImageEditorActivity;
import ir.melvono.baham.ui.imageeditor.fliter.PhotoProcessing;
import ir.melvono.baham.ui.imageeditor.view.imagezoom.ImageViewTouchBase;

import java.lang.ref.WeakReference;

public class SkinSmoothFragment extends BaseEditorFragment implements SeekBar.OnSeekBarChangeListener {
    public View cancelButton;
    public SeekBar smoothSeekBar;
    public SeekBar whitenSeekBar;
    public View view;
    /**
     * Last values read from the bars by startSmoothing; both zero means no edit, and onConfirm
     * then skips the commit.
     */
    public int smoothProgress = 0;
    public int whitenProgress = 0;
    public SkinSmoothTask smoothTask;
    /**
     * Weak reference to the latest preview; the bitmap may be collected at any time, so each use
     * checks get() for null.
     */
    public WeakReference<Bitmap> resultBitmapRef;

    public static SkinSmoothFragment newInstance() {
        return new SkinSmoothFragment();
    }

    /**
     * Static accessors the inner task uses to read and replace the fragment's weak preview
     * reference.
     */
    public static WeakReference<Bitmap> getResultRef(SkinSmoothFragment skinSmoothFragment) {
        return skinSmoothFragment.resultBitmapRef;
    }

    public static void setResultRef(SkinSmoothFragment skinSmoothFragment, WeakReference<Bitmap> bitmapRef) {
        skinSmoothFragment.resultBitmapRef = bitmapRef;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the XML root are not resolved against
        // the container.
        view = inflater.inflate(ir.melvono.baham.R.layout.skin_smooth_layout, null);
        smoothSeekBar = view.findViewById(ir.melvono.baham.R.id.sb_smooth);
        whitenSeekBar = view.findViewById(ir.melvono.baham.R.id.sb_whiten);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views come from the view kept by onCreateView, which therefore has to have run; the
        // fragment itself listens to both bars.
        cancelButton = view.findViewById(ir.melvono.baham.R.id.btn_cancel);
        cancelButton.setOnClickListener(new ResetClickListener());
        smoothSeekBar.setOnSeekBarChangeListener(this);
        whitenSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Processing starts only when a drag ends, so moving a bar does not start a task for every
     * step.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        startSmoothing();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels with interruption so the running task ends in onCancelled, which dismisses its
        // loading dialog.
        if (smoothTask != null && !smoothTask.isCancelled()) {
            smoothTask.cancel(true);
        }
    }

    public void onConfirm() {
        // Example: smooth 40 and whiten 0 with a live preview commits it; if the preview was
        // collected or both levels are 0, only the reset runs.
        if (resultBitmapRef != null && resultBitmapRef.get() != null
                && (smoothProgress != 0 || whitenProgress != 0)) {
            activity.setMainBitmap(resultBitmapRef.get(), true);
        }
        resetSkin();
    }

    public void resetSkin() {
        smoothProgress = 0;
        whitenProgress = 0;
        // setProgress reaches onProgressChanged, which is empty, so resetting never starts a task.
        smoothSeekBar.setProgress(0);
        whitenSeekBar.setProgress(0);
        // Returns to mode 0, page 0 and the previous banner, and shows the main bitmap again,
        // dropping any preview on screen.
        activity.mode = 0;
        activity.bottomPager.setCurrentItem(0);
        activity.mainImage.setImageBitmap(activity.getMainBitmap());
        activity.mainImage.setVisibility(View.VISIBLE);
        activity.mainImage.setScaleEnabled(true);
        activity.bannerFlipper.showPrevious();
    }

    public void showSkinPanel() {
        activity.mode = 7;
        activity.mainImage.setImageBitmap(activity.getMainBitmap());
        activity.mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        activity.mainImage.setScaleEnabled(false);
        activity.bannerFlipper.showNext();
    }

    public void startSmoothing() {
        // The previous task is cancelled before the bars are read, so only the newest task is kept
        // in smoothTask.
        if (smoothTask != null && !smoothTask.isCancelled()) {
            smoothTask.cancel(true);
        }
        smoothProgress = smoothSeekBar.getProgress();
        whitenProgress = whitenSeekBar.getProgress();
        // Both levels zero, e.g. after dragging both bars back to 0: show the untouched main
        // bitmap and start nothing.
        if (smoothProgress == 0 && whitenProgress == 0) {
            activity.mainImage.setImageBitmap(activity.getMainBitmap());
            return;
        }
        // The int bar values widen to float levels as they are, e.g. progress 25 becomes 25.0f; no
        // scaling is applied.
        smoothTask = new SkinSmoothTask(smoothProgress, whitenProgress);
        // doInBackground never reads this argument.
        smoothTask.execute(0);
    }

    public final class ResetClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            resetSkin();
        }
    }

    public final class SkinSmoothTask extends AsyncTask<Integer, Void, Bitmap> {
        public float smoothLevel;
        public float whitenLevel;
        public Bitmap resultBitmap;
        public Dialog progressDialog;

        public SkinSmoothTask(float smooth, float whiten) {
            this.smoothLevel = smooth;
            this.whitenLevel = whiten;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown on the UI thread before work starts; it is dismissed on
            // completion and in both cancel callbacks.
            progressDialog = ImageEditorActivity.createLoadingDialog(getActivity(), ir.melvono.baham.R.string.loading, false);
            progressDialog.show();
        }

        @Override
        public Bitmap doInBackground(Integer... params) {
            // Without an activity or main bitmap the task returns null, and onPostExecute then
            // returns at once.
            if (activity != null && activity.getMainBitmap() != null) {
                // Processing runs on a bitmap derived from an ARGB_8888 copy, so the main bitmap
                // itself is left as is.
                resultBitmap = Bitmap.createBitmap(activity.getMainBitmap().copy(Bitmap.Config.ARGB_8888, true));
                PhotoProcessing.handleSmoothAndWhiteSkin(resultBitmap, smoothLevel, whitenLevel);
            }
            return resultBitmap;
        }

        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (result == null) {
                return;
            }
            // Only a weak reference is stored, so onConfirm can commit this bitmap only while it
            // is still reachable elsewhere.
            setResultRef(SkinSmoothFragment.this, new WeakReference<>(result));
            activity.mainImage.setImageBitmap(getResultRef(SkinSmoothFragment.this).get());
        }

        /**
         * Both cancel callbacks dismiss the dialog, so it closes however the task is cancelled.
         */
        @Override
        public void onCancelled() {
            super.onCancelled();
            progressDialog.dismiss();
        }

        @Override
        public void onCancelled(Bitmap result) {
            super.onCancelled(result);
            progressDialog.dismiss();
        }
    }
}
