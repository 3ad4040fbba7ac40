package app.callback3;

import android.app.Activity;

/**
 * The screen that opened the picture viewer: it hands the viewer its pictures, a page at a time,
 * and hears which picture is shown and when the viewer closes.
 */
public interface ActionCallback3 {
    /** The viewer is starting; the first pictures go back to it through its list callback. */
    void loadList(Activity viewer);

    /** The picture of this message, sent at this time, is now shown. */
    void onPair(String messageId, String time);

    /** The viewer reached the end of its count pictures; token marks the request for the next page. */
    void onProgressTick(int count, long token);

    /** The viewer is closing. */
    void onRefresh();
}
