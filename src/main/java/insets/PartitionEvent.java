package insets;

import android.view.View;
import android.view.WindowInsets;

/**
 * Window insets listener that hands the keyboard's height at the bottom of the window to a
 * predicate; the insets then go on to the view's own handling.
 */
public class PartitionEvent implements View.OnApplyWindowInsetsListener {
    public final InsetsPredicate predicate;

    public PartitionEvent(InsetsPredicate predicate) {
        this.predicate = predicate;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        predicate.accepts(insets.getInsets(WindowInsets.Type.ime()).bottom);
        return view.onApplyWindowInsets(insets);
    }
}
