package app.gift2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.callback3.StringListener;

import ir.melvono.baham.model.DataSet;
import ir.melvono.baham.model.GiftPocketModel;

/**
 * Callback contract for a screen that shows messages, receives loaded data sets, handles gift
 * choices and item taps, and also takes StringListener's callbacks.
 */
public interface MediaCache extends StringListener {
    void showMessage(String message);

    void onDataLoaded(DataSet dataSet);

    void onGiftChosen(String receiverUid, GiftPocketModel gift);

    void onItemClick(RecyclerView recyclerView, int position, View view);

    boolean onItemLongClick(RecyclerView recyclerView, int position, View view);
}
