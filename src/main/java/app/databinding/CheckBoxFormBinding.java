package app.databinding;

import androidx.annotation.NonNull;

/**
 * Base for a form holding a check box, text input, list and submit button; it binds no variables
 * itself.
 */
abstract public class CheckBoxFormBinding extends androidx.databinding.ViewDataBinding {

    public final android.widget.CheckBox checkBox;

    public final android.widget.EditText inputField;

    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    public final com.google.android.material.textfield.TextInputLayout inputLayout;

    public final android.widget.Button submitButton;

    /**
     * Creates an instance of <code>CheckBoxFormBinding</code>.
     *
     * @param bindingComponent The binding component to be used.
     * @param root The root view on which the binding will be applied.
     * @param localFieldCount Number of observed fields of this binding.
     */
    public CheckBoxFormBinding(
            @NonNull
            java.lang.Object bindingComponent,
            @NonNull
            android.view.View root,
            int localFieldCount,
            @NonNull
            android.widget.CheckBox checkBox,
            @NonNull
            android.widget.EditText inputField,
            @NonNull
            androidx.recyclerview.widget.RecyclerView recyclerView,
            @NonNull
            com.google.android.material.textfield.TextInputLayout inputLayout,
            @NonNull
            android.widget.Button submitButton
    ) {
        // The views are stored as given; the subclass supplies them from its bindings array.
        super(bindingComponent, root, localFieldCount);
        this.checkBox = checkBox;
        this.inputField = inputField;
        this.recyclerView = recyclerView;
        this.inputLayout = inputLayout;
        this.submitButton = submitButton;
    }
}
