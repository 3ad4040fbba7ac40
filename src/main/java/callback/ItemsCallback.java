/*
 * Extends ChatActionListener with one callback that receives an ArrayList of HashTag objects.
 */
package callback;

import java.util.ArrayList;

import app.dialog.ChatActionListener;
import ir.melvono.baham.model.HashTag;

public interface ItemsCallback extends ChatActionListener {
    /**
     * Receives the loaded hashtags.
     */
    void onItemsLoaded(ArrayList<HashTag> objs);



}
