package ir.melvono.baham.tools.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list under an action button; the screen fills the list and says what the action does and
 * when it shows.
 */
public class ActionTitleRecyclerView extends LinearLayout {
    public final ImageView actionView;
    public final RecyclerView recyclerView;

    public ActionTitleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        actionView = new ImageView(context);
        recyclerView = new RecyclerView(context);
        addView(actionView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setActionCall(View.OnClickListener listener) {
        actionView.setOnClickListener(listener);
    }

    public void setActionVisibility(boolean visible) {
        actionView.setVisibility(visible ? VISIBLE : GONE);
    }
}
