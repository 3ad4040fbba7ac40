package app.story;

import java.util.ArrayList;

import app.dialog.ChatActionListener;

public interface ResponseListener extends ChatActionListener {
    void onIdReceived(String string);

    /**
     * The list is a raw ArrayList, so its element type is not checked at compile time.
     */
    void onItemsLoaded(ArrayList arrayList, boolean bl);
}
