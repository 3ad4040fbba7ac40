/*
 * Turns single taps on a RecyclerView row into a callback with the row and its adapter position,
 * without consuming the touch. A GestureDetector decides what counts as a tap.
 * onInterceptTouchEvent feeds it every event and returns false, so scrolling and the rows' own
 * clicks still work.
 */
package ir.melvono.baham.ui.shop;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports a tap on a list row as the row's view and its adapter position.
 */
public class CoinItemTouchListener implements RecyclerView.OnItemTouchListener {

    public interface StickerSelectListener {
        void onItemClick(View view, int position);
    }

    private final StickerSelectListener listener;
    private final GestureDetector gestureDetector;

    public CoinItemTouchListener(Context context, StickerSelectListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(@NonNull MotionEvent e) {
                // Returning true here makes onTouchEvent report true on the up event of a single
                // tap, which is when the callback fires.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        if (child != null && listener != null && gestureDetector.onTouchEvent(e))
            listener.onItemClick(child, view.getChildAdapterPosition(child));
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
