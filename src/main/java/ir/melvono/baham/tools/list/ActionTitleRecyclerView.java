package ir.melvono.baham.tools.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.melvono.baham.util.utils.AppUtils2;

/**
 * A list under an action button; the screen fills the list and says what the action does and
 * when it shows. The action is 48dp high: its word, the view's own content description, beside
 * its picture (the placeholder picture), and hidden until the screen shows it.
 */
public class ActionTitleRecyclerView extends LinearLayout {
    public final TextView actionView;
    public final RecyclerView recyclerView;

    public ActionTitleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        actionView = new TextView(context);
        int size = AppUtils2.getInstance().dp(48);
        Drawable picture = context.getDrawable(ir.melvono.baham.R.drawable.control_placeholder);
        picture.setBounds(0, 0, size / 2, size / 2);
        actionView.setCompoundDrawablesRelative(picture, null, null, null);
        actionView.setCompoundDrawablePadding(size / 4);
        actionView.setGravity(Gravity.CENTER_VERTICAL);
        actionView.setPaddingRelative(size / 3, 0, size / 3, 0);
        actionView.setText(getContentDescription());
        actionView.setContentDescription(getContentDescription());
        actionView.setVisibility(GONE);
        recyclerView = new RecyclerView(context);
        addView(actionView, new LayoutParams(LayoutParams.WRAP_CONTENT, size));
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setActionCall(View.OnClickListener listener) {
        actionView.setOnClickListener(listener);
    }

    public void setActionVisibility(boolean visible) {
        actionView.setVisibility(visible ? VISIBLE : GONE);
    }
}
