package app.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;

import ir.melvono.baham.tools.otptextview.OtpTextView;

import input.InputViewModel;

/**
 * Base for a one-time code entry layout with timer and resend texts, bound to the same input view
 * model type as the text input binding.
 */
abstract public class OtpBinding extends androidx.databinding.ViewDataBinding {

    public InputViewModel viewModel;

    @NonNull
    public final TextInputLayout inputLayout;

    @NonNull
    public final OtpTextView otpView;

    @NonNull
    public final TextView resendText;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final TextView timerText;

    /**
     * Creates an instance of <code>OtpBinding</code>.
     *
     * @param bindingComponent The binding component to be used.
     * @param root The root view on which the binding will be applied.
     * @param localFieldCount Number of observed fields of this binding.
     */
    public OtpBinding(
            @NonNull
            java.lang.Object bindingComponent,
            @NonNull
            android.view.View root,
            int localFieldCount,
            @NonNull
            ir.melvono.baham.tools.otptextview.OtpTextView otpView,
            @NonNull
            com.google.android.material.textfield.TextInputLayout inputLayout,
            @NonNull
            android.widget.TextView messageText,
            @NonNull
            android.widget.TextView timerText,
            @NonNull
            android.widget.TextView resendText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.inputLayout = inputLayout;
        this.otpView = otpView;
        this.resendText = resendText;
        this.messageText = messageText;
        this.timerText = timerText;
    }

    /**
     * Updates the ViewModel used by the data binding class.
     *
     * @param viewModel The ViewModel content to be assigned. This ViewModel provides the data
     *                  and state to be displayed in the corresponding view.
     */
    public abstract void setViewModel(@Nullable InputViewModel viewModel);
}
