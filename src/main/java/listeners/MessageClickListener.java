package listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ir.melvono.baham.model.GiftPocketModel;

/**
 * The chat screen as the conversation adapter sees it: taps and long presses on a row (or on a
 * view inside it), a jump to a message by its id, and opening a gift pocket.
 */
public interface MessageClickListener {
    void onItemClick(RecyclerView view, int position, View v);

    boolean onItemLongClick(RecyclerView view, int position, View v);

    void scrollToMessage(String messageId);

    void openGiftPocket(String giftPocketId, GiftPocketModel giftPocket);
}
