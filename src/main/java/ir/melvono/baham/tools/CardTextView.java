/*
 * A clickable card with rounded corners that wraps an inflated layout holding a text view and an
 * optional icon. The constructor inflates that layout, reads the CardTextView attributes and
 * applies them through the public setters. It then sets compat padding and a 10dp corner radius
 * and adds the layout as the card's child. The setters can be called later to change the content.
 */
package ir.melvono.baham.tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import ir.melvono.baham.R;

import ir.melvono.baham.util.utils.AppUtils2;

public class CardTextView extends CardView {

    public TextView textView;
    public ImageView iconView;


    public CardTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public final void initViews(Context context, AttributeSet attrs) {
        // Inflated without a parent and attached only at the end, after it is configured.
        View view = LayoutInflater.from(context).inflate(R.layout.card_text_view_008e, null);
        textView = view.findViewById(R.id.text);
        iconView = view.findViewById(R.id.icon);

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, ir.melvono.baham.R.styleable.CardTextView);

            // Attributes are read by index: 0 icon, 1 tint, 2 text, 3 text color. These indices
            // must match the order in the CardTextView styleable.
            setText(ta.getString(2));

            // 0 means no icon, which setIcon turns into GONE.
            int iconResId = ta.getResourceId(0, 0);
            setIcon(iconResId);

            int iconTint = ta.getInt(1, 0);
            setIconTint(iconTint);

            // Defaults to opaque white when the attribute is absent.
            int textColor = ta.getInt(3, 0xffffffff);
            setTextColor(textColor);


            // Must come after all reads, since the TypedArray is released for reuse.
            ta.recycle();
        }


        applyCardStyle();

        super.setClickable(true);
        super.setFocusable(true);

        super.addView(view);
    }

    public final void applyCardStyle() {
        super.setUseCompatPadding(true);
        super.setRadius(AppUtils2.getInstance().dp(10.0F));
    }

    public void setText(int resId) {
        // Unlike the color setters, this does not check textView for null.
        textView.setText(resId);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setIcon(int resId) {
        if (iconView != null) {
            if (resId == 0) {
                iconView.setVisibility(GONE);
            } else {
                iconView.setVisibility(VISIBLE);
                iconView.setImageResource(resId);
            }
        }
    }

    public void setIconTint(int color) {
        if (iconView != null)
            iconView.setColorFilter(color);
    }

    public void setTextColor(int color) {
        if (textView != null)
            textView.setTextColor(color);
    }
}
