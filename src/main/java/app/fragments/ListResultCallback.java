/*
 * A chat action listener that also receives a finished list of LikerList items.
 */
package app.fragments;

import java.util.ArrayList;

import ir.melvono.baham.model.LikerList;

import app.dialog.ChatActionListener;

public interface ListResultCallback extends ChatActionListener {
    void onItemsReady(ArrayList<LikerList> list);
}
