package ir.melvono.baham.cc;

/**
 * The screen that opened the picture viewer: it gets the viewer to hand further pages to, the eye
 * taps on a picture's message, the requests for the next page and the viewer's closing.
 */
public interface PictureActionListener {
    void setLoadedListener(PicturesLoadedListener loadedListener);

    void onEyeClick(String messageId, String time);

    /** The viewer holds count pictures and nears the end; the next page starts after them. */
    void loadMore(int count);

    void onClose();
}
