/*
 * Extends ChatActionListener with callbacks for loaded LikerList items, page and position changes,
 * and the end of a selection.
 */
package soltetra;

import java.util.ArrayList;

import ir.melvono.baham.model.LikerList;

import app.dialog.ChatActionListener;

public interface SelectionCallback extends ChatActionListener {
    void onItemsLoaded(ArrayList<LikerList> items);

    void onPageChanged(int page);

    void onPositionChanged(int position);

    void onSelectionDone();
}
