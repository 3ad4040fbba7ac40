/*
 * Callback contract that receives an ArrayList result through its single onResult method.
 */
package app.callback2;

import java.util.ArrayList;

public interface ListCallback {

    void onResult(ArrayList list);
}
