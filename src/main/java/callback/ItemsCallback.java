package callback;

import java.util.ArrayList;

import app.dialog.ChatActionListener;

public interface ItemsCallback extends ChatActionListener {
    /**
     * Receives the loaded items as a raw list of unspecified element type.
     */
    void onItemsLoaded(ArrayList objs);



}
