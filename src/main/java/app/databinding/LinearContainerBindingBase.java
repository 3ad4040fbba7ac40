/*
 * Abstract binding base with no views or variables of its own; it only forwards the constructor
 * arguments.
 */
package app.databinding;

import android.view.View;

public abstract class LinearContainerBindingBase extends androidx.databinding.ViewDataBinding {

    public LinearContainerBindingBase(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

}
