/*
 * Forces numeric input and watches every text change, including those made by setOTP. It tells the
 * listener when the field becomes empty or reaches its length limit.
 */
package ir.melvono.baham.tools.otptextview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Field for a one-time code. The listener hears the code once it is as long as the field's
 * android:maxLength allows, and hears when the field is emptied.
 */
public class OtpTextView extends AppCompatEditText {
    private OtpListener otpListener;

    public OtpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Replaces any inputType given in XML.
        setInputType(InputType.TYPE_CLASS_NUMBER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits made before a listener is set are never reported later.
                if (otpListener == null) {
                    return;
                }
                if (s.length() == 0) {
                    otpListener.onCodeCleared();
                } else if (s.length() == maxLength()) {
                    otpListener.onCodeEntered(s.toString());
                }
            }
        });
    }

    private int maxLength() {
        for (InputFilter filter : getFilters()) {
            if (filter instanceof InputFilter.LengthFilter) {
                return ((InputFilter.LengthFilter) filter).getMax();
            }
        }
        return -1;
    }

    public String getOtp() {
        Editable text = getText();
        // Gives an empty string rather than null.
        return text == null ? "" : text.toString();
    }

    public void setOTP(String otp) {
        setText(otp);
    }

    public void setOtpListener(OtpListener otpListener) {
        this.otpListener = otpListener;
    }
}
