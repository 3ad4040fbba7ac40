/*
 * Abstract Fragment base whose onSetup hook does nothing until a subclass overrides it.
 */
package app.dialog;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment3 extends Fragment {
    public void onSetup() {

    }
}
