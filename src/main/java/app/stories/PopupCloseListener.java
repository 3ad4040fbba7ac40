/*
 * Single-method callback interface; implementers supply the onRefresh behaviour.
 */
package app.stories;

public interface PopupCloseListener {

    void onRefresh();
}
