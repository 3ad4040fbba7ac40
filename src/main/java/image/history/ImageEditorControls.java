/*
 * Binds the image editor's undo and redo buttons to a BitmapHistory it owns. A click moves the
 * history cursor and shows the resulting bitmap in the activity, and a history listener toggles
 * button visibility after each change.
 */
package image.history;

import android.graphics.Bitmap;
import android.view.View;

import ir.melvono.baham.R;
import ir.melvono.baham.ui.imageeditor.ImageEditorActivity;

public class ImageEditorControls implements View.OnClickListener {
	public ImageEditorActivity activity;
	public BitmapHistory history;
	public View rootView;
	public View undoButton;
	public View redoButton;
	public BitmapHistory.HistoryListener historyListener;

	public ImageEditorControls(ImageEditorActivity activity, View rootView) {
		this.history = new BitmapHistory();
		this.historyListener = new BitmapHistory.HistoryListener() {
			@Override
			public void onHistoryChanged(BitmapHistory history) {
				updateButtonStates();
			}
		};
		this.activity = activity;
		this.rootView = rootView;
		this.undoButton = rootView.findViewById(R.id.undo_btn);
		this.redoButton = this.rootView.findViewById(R.id.redo_btn);
		this.undoButton.setOnClickListener(this);
		this.redoButton.setOnClickListener(this);
		// Runs once before the listener is registered; the new history is empty, so both buttons
		// start invisible.
		this.updateButtonStates();
		this.history.addListener(this.historyListener);
	}

	/**
	 * Clearing recycles every held bitmap, so none of them can be drawn after release.
	 */
	public void release() {
		if (this.history != null) {
			this.history.removeListener(this.historyListener);
			this.history.clear();
		}

	}

	public void redo() {
		Bitmap current = this.history.redo();
		if (current != null && !current.isRecycled()) {
			this.activity.showBitmap(current, false);
		}

	}

	/**
	 * The second bitmap is pushed only when the first is usable. When both are pushed, the cursor
	 * rests on the second, so one undo returns to the first.
	 */
	public void pushBitmaps(Bitmap first, Bitmap second) {
		if (first != null && !first.isRecycled()) {
			this.history.pushBitmap(first);
			this.history.pushBitmap(second);
		}

	}

	public void undo() {
		Bitmap current = this.history.undo();
		if (current != null && !current.isRecycled()) {
			this.activity.showBitmap(current, false);
		}

	}

	public void updateButtonStates() {
		this.undoButton.setVisibility(this.history.canUndo() ? View.VISIBLE : View.INVISIBLE);
		this.redoButton.setVisibility(this.history.canRedo() ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onClick(View view) {
		if (view == this.undoButton) {
			this.undo();
		} else if (view == this.redoButton) {
			this.redo();
		}

	}
}
