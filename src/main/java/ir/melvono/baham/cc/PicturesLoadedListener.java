package ir.melvono.baham.cc;

import java.util.ArrayList;

import ir.melvono.baham.classes.Picture;

/**
 * The picture viewer, as the screen that opened it sees it: a further page of pictures goes to it here.
 */
public interface PicturesLoadedListener {
    void addPictures(ArrayList<Picture> pictures);
}
