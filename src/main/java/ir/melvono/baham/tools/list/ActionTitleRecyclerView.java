package ir.melvono.baham.tools.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import ir.melvono.baham.util.utils.AppUtils2;

/**
 * A list under an action button; the screen fills the list and says what the action does and
 * when it shows. The action is a 48dp picture button (the placeholder picture), named by the
 * view's own content description, and hidden until the screen shows it.
 */
public class ActionTitleRecyclerView extends LinearLayout {
    public final ImageView actionView;
    public final RecyclerView recyclerView;

    public ActionTitleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        actionView = new ImageView(context);
        actionView.setImageResource(ir.melvono.baham.R.drawable.control_placeholder);
        actionView.setContentDescription(getContentDescription());
        actionView.setVisibility(GONE);
        recyclerView = new RecyclerView(context);
        int size = AppUtils2.getInstance().dp(48);
        addView(actionView, new LayoutParams(size, size));
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setActionCall(View.OnClickListener listener) {
        actionView.setOnClickListener(listener);
    }

    public void setActionVisibility(boolean visible) {
        actionView.setVisibility(visible ? VISIBLE : GONE);
    }
}
