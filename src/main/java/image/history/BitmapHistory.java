/*
 * Keeps a bounded undo/redo list of bitmaps with a cursor on the one currently shown. pushBitmap
 * drops entries after the cursor, appends the bitmap or moves an already held one to the end,
 * evicts the oldest past maxSize and points the cursor at the newest; undo and redo only move the
 * cursor. Bitmaps leaving the list are recycled, and push, undo, redo and clear each notify every
 * registered HistoryListener.
 */
package image.history;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class BitmapHistory {
	public LinkedList history = new LinkedList();
	/**
	 * -1 means empty; otherwise it is the index in history of the current bitmap, with the oldest
	 * at 0.
	 */
	public int cursor = -1;
	public final int maxSize;
	public List listeners = new ArrayList(2);

	public BitmapHistory() {
		this(10);
	}

	public BitmapHistory(int historySize) {
		// Zero or negative sizes fall back to 10.
		maxSize = historySize > 0 ? historySize : 10;
	}

	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	public void addListener(HistoryListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * True only when an older entry exists, that is, when cursor is at least 1.
	 */
	public boolean canUndo() {
		int undoPosition = cursor - 1;
		return undoPosition >= 0 && undoPosition < history.size();
	}

	public boolean canRedo() {
		int redoPosition = cursor + 1;
		return redoPosition >= 0 && redoPosition < history.size();
	}

	public Bitmap getCurrentBitmap() {
		if (cursor >= 0 && cursor < history.size()) {
			Bitmap bitmap = (Bitmap) history.get(cursor);
			return bitmap != null && !bitmap.isRecycled() ? bitmap : null;
		} else {
			return null;
		}
	}

	public synchronized Bitmap undo() {
		--cursor;
		Bitmap current = getCurrentBitmap();
		notifyListeners();
		return current;
	}

	public synchronized Bitmap redo() {
		++cursor;
		Bitmap current = getCurrentBitmap();
		notifyListeners();
		return current;
	}

	public synchronized boolean isAtNewest() {
		return cursor == history.size() - 1;
	}

	public void notifyListeners() {
		Iterator<HistoryListener> iterator = listeners.iterator();
		while (iterator.hasNext()) {
			HistoryListener listener = (HistoryListener) iterator.next();
			listener.onHistoryChanged(this);
		}
	}

	public synchronized boolean pushBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			// Discards the redo entries first: with 5 entries and cursor 2, entries 4 and 3 are
			// polled and recycled.
			while (!isAtNewest()) { // now let's trim the end of the history
				Bitmap last = (Bitmap) history.pollLast();
				recycleBitmap(last);
			}
			// now lets see if we already have this bitmap in our history
			Bitmap match = null;
			// Matching is by reference, so the same Bitmap object is moved to the end rather than
			// stored twice.
			Iterator<Bitmap> iterator = history.iterator();
			while (iterator.hasNext()) {
				Bitmap current = iterator.next();
				if (bitmap == current && !bitmap.isRecycled()) {
					match = bitmap;
					break;
				}
			}
			if (match != null) {
				history.remove(match);
				history.addLast(match);
				trimToMaxSize();
			} else {
				history.addLast(bitmap);
				trimToMaxSize();
			}
			cursor = history.size() - 1;
			notifyListeners();
			return true;
		}

		return false;
	}

	/**
	 * The cursor is reset to -1 here, so once the list is empty getCurrentBitmap returns null.
	 */
	public synchronized void clear() {
		Iterator<Bitmap> iterator = history.iterator();
		while (iterator.hasNext()) {
			Bitmap bitmap = iterator.next();
			recycleBitmap(bitmap);
		}
		history.clear();
		cursor = -1;
		notifyListeners();
	}

	public void removeListener(HistoryListener listener) {
		if (listener != null && listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	/**
	 * Drops and recycles the oldest entries: with maxSize 10 and 11 entries, index 0 goes.
	 * pushBitmap resets the cursor afterwards.
	 */
	public final synchronized void trimToMaxSize() {
		while (history.size() > maxSize) {
			Bitmap first = (Bitmap) history.pollFirst();
			recycleBitmap(first);
		}
	}

	public interface HistoryListener {
		void onHistoryChanged(BitmapHistory history);
	}
}
