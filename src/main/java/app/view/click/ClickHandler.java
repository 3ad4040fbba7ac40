/*
 * Click listener that carries a fixed position. Every click is forwarded to the ClickListener as
 * onClick(position, view), so the listener gets the item index along with the view.
 */
package app.view.click;

import android.view.View;

public final class ClickHandler implements View.OnClickListener {
    public final ClickListener handler;
    public final int position;

    public interface ClickListener {
        void onClick(int position, View view);
    }

    public ClickHandler(ClickListener clickListener, int position) {
        this.handler = clickListener;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        this.handler.onClick(this.position, view);
    }
}
