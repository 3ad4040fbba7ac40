package app.callback3;

import java.util.ArrayList;

import ir.melvono.baham.model.Picture;

/**
 * Receives a further page of pictures for a gallery being shown.
 */
public interface ListCallback {
    void onListLoaded(ArrayList<Picture> items);
}
