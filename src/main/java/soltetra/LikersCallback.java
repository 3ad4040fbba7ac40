/*
 * Callback that reports either cancellation or a loaded, untyped list.
 */
package soltetra;

import java.util.List;

public interface LikersCallback {
    void onCancel();

    void onLoaded(List list);
}
