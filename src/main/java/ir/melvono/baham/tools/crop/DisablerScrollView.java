package ir.melvono.baham.tools.crop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView whose listener may take a touch before the views inside see it: when the listener
 * answers true for a touch down, that touch goes no further in.
 */
public class DisablerScrollView extends ScrollView {

    public interface InterceptTouchListener {
        /** Whether the listener used the touch that is starting. */
        boolean onInterceptTouch();
    }

    private InterceptTouchListener interceptTouch;

    public DisablerScrollView(Context context) {
        super(context);
    }

    public DisablerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptTouch(InterceptTouchListener listener) {
        interceptTouch = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && interceptTouch != null && interceptTouch.onInterceptTouch()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
