/*
 * Draws a pinned section header over a RecyclerView. On each frame it gets the header position for
 * the first visible child from the ConversationListener, then inflates, binds and measures a fresh
 * header. It then looks for a child that overlaps the header's bottom edge. If that child is
 * itself a sticky header, the pinned header is shifted up so the incoming one pushes it off;
 * otherwise it is drawn at the top.
 */
package stickyheader;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class DateDecoration extends RecyclerView.ItemDecoration {
    public ConversationListener callbacks;
    /**
     * Height of the last measured header. measureHeader writes it, and findStickyView reads it to
     * size header rows.
     */
    public int headerHeight;

    public DateDecoration(ConversationListener callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        View firstView = parent.getChildAt(0);
        if (firstView == null) return;
        int firstViewPosition = parent.getChildAdapterPosition(firstView);
        // A child with no adapter position yet gets no header this frame.
        if (firstViewPosition == RecyclerView.NO_POSITION) return;
        int headerPosition = callbacks.getHeaderPosition(firstViewPosition);
        // A new header view is inflated and bound on every draw call; nothing is cached between
        // frames.
        View headerView = createHeaderView(headerPosition, parent);
        measureHeader(parent, headerView);
        View currentHeader = null;
        try {
            currentHeader = findStickyView(parent, headerView.getBottom(), headerPosition);
        } catch (Exception e) {
            // ignored, the header is then drawn at the top
        }
        if (currentHeader != null && callbacks.isStickyPosition(parent.getChildAdapterPosition(currentHeader)))    //push view
        {
            drawPushedHeader(c, headerView, currentHeader);
        } else                                            //no next header found
        {
            drawHeader(c, headerView);
        }
    }

    public final void drawHeader(Canvas c, View headerView) {
        c.save();
        c.translate(0, 0);
        headerView.draw(c);
        c.restore();
    }

    public final void drawPushedHeader(Canvas c, View headerView, View nextHeaderView) {
        c.save();
        // Example: with the next header's top at 30 and a header height of 48, the shift is -18,
        // so the lower 30 pixels of the pinned header stay visible.
        c.translate(0, nextHeaderView.getTop() - headerView.getHeight());
        headerView.draw(c);
        c.restore();
    }

    public final void measureHeader(ViewGroup parent, View headerView) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        // The width is forced to the list width, and the height is left unconstrained so that the
        // header takes its natural height.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), headerView.getLayoutParams().width);
        int childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), headerView.getLayoutParams().height);
        headerView.measure(childWidth, childHeight);
        // Laying the header out at the origin makes getBottom equal its measured height, and
        // onDrawOver passes that value as the edge to test.
        headerView.layout(0, 0, headerView.getMeasuredWidth(), headerHeight = headerView.getMeasuredHeight());
    }

    public final View findStickyView(RecyclerView parent, int currentHeaderBottom, int currentHeaderPosition) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View currentView = parent.getChildAt(i);
            int heightTolerance = 0;
            int position = parent.getChildAdapterPosition(currentView);
            boolean isCurrentHeader = currentHeaderPosition == position;
            if (!isCurrentHeader && callbacks.isStickyPosition(position))  //different header row
            {
                // For a different header row, the bottom is adjusted by the pinned header's height
                // minus the row's own, so that rows of another height are compared as if they
                // matched.
                heightTolerance = headerHeight - currentView.getHeight();
            }
            // Example: with headerHeight 48, a header row 40 tall at top 20 with bottom 60 becomes
            // 60 plus 8, which is 68.
            int currentBottom = currentView.getTop() > 0 ? currentView.getBottom() + heightTolerance : currentView.getBottom();
            if (currentBottom > currentHeaderBottom) {
                // Children are scanned in layout order, and the first one that straddles the
                // header's bottom edge is returned.
                if (currentView.getTop() <= currentHeaderBottom) {
                    return currentView;
                }
            }
        }
        return null;
    }

    public final View createHeaderView(int headerPosition, RecyclerView parent) {
        View header = LayoutInflater.from(parent.getContext()).inflate(callbacks.getHeaderLayout(headerPosition), parent, false);
        callbacks.bindHeader(header, headerPosition);
        return header;
    }
}
