package app.fragments;

import java.util.ArrayList;

import app.dialog.ChatActionListener;

/**
 * Adds a single list delivery callback on top of chat actions.
 */
public interface ListResultCallback extends ChatActionListener {
    void onItemsReady(ArrayList<String> list);
}
