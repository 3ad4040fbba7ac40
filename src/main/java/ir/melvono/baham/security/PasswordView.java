/*
 * A four-digit PIN keypad view. init inflates the keypad and wires each digit, backspace and
 * clear; each digit fills one dot, and the fourth digit runs checkPin. In RequestPassword and
 * ChangePassPassword modes, checkPin compares the PIN with the stored password and either reports
 * onPasswordVerified or counts a failure and flashes the dots. In any other mode it asks for the
 * PIN twice and reports onPasswordConfirmed when both entries match. The listener must be set
 * before the fourth digit is typed.
 */
package ir.melvono.baham.security;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.melvono.baham.R;
import ir.melvono.baham.enums.PasswordViewAction;
import ir.melvono.baham.interfaces.PasswordAuthListener;
import ir.melvono.baham.share.AppSettings;

public class PasswordView extends RelativeLayout {
    /**
     * pinDots[i] shows whether position i is filled. keypadButtons[i] types digit i.
     */
    View[] pinDots;
    View[] keypadButtons;

    /**
     * Holds zero to four digit characters; onDigitClick stops accepting input at four.
     */
    private String enteredPin = "";
    /**
     * Holds the first entry in the create flow until the second entry is compared with it.
     */
    private String firstPassword;
    private PasswordAuthListener authListener;
    private PasswordViewAction action = PasswordViewAction.RequestPassword;
    private TextView messageView;
    /**
     * Counts wrong PINs: the first ten failures raise it from 0 to 10, so the eleventh wrong PIN
     * is the one that reports onTooManyAttempts.
     */
    private int failCount = 0;
    /**
     * false while the first PIN of the create flow is being typed, true while the re-entry is
     * being typed.
     */
    private boolean confirmStage = false;

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void checkPin() {
        if (action == PasswordViewAction.RequestPassword
                || action == PasswordViewAction.ChangePassPassword) {
            if (enteredPin.equals(AppSettings.getPassword(super.getContext()))) {
                //Pass entered
                authListener.onPasswordVerified();
            } else {
                // enteredPin is left at four digits here and the keypad is disabled, so no further
                // input reaches checkPin.
                if (failCount == 10) {
                    //Too many attempts
                    authListener.onTooManyAttempts();
                    setKeysEnabled(true); //Disable keyboard
                } else {
                    // The dots stay filled during the 500 ms flash; onShakeStart disables the
                    // keys, and onShakeEnd re-enables them and empties the dots.
                    failCount++;
                    enteredPin = "";
                    YoYo.with(Techniques.Flash).duration(500).repeat(0)
                            .onStart(animator -> onShakeStart(animator))
                            .onEnd(animator -> onShakeEnd(animator))
                            .playOn(findViewById(R.id.pins));
                }
            }
        } else {
            // First entry in the create flow: it is kept in firstPassword, the dots are cleared
            // and the user is asked to type it again.
            if (!confirmStage) {
                confirmStage = true;
                firstPassword = enteredPin;
                enteredPin = "";
                resetDots();
                messageView.setText(R.string.re_enter_password);
            } else {
                if (firstPassword.equals(enteredPin)) {
                    //Passwords match
                    authListener.onPasswordConfirmed(firstPassword);
                } else {
                    //Passwords don't match
                    enteredPin = "";
                    // On a mismatch the flow returns to the first stage, so the user must type
                    // both entries again.
                    confirmStage = false;
                    resetDots();
                    messageView.setText(R.string.password_not_match);
                }
            }
        }

    }

    private void resetDots() {
        for (View pinDot : pinDots) {
            pinDot.setBackgroundResource(R.drawable.pin_dot_empty);
        }
    }

    /**
     * The argument is inverted: true disables all ten digits plus backspace and clear, and false
     * enables them.
     */
    private void setKeysEnabled(boolean status) {
        for (View button : keypadButtons) button.setEnabled(!status);
        findViewById(R.id.backspace).setEnabled(!status);
        findViewById(R.id.clear).setEnabled(!status);
    }

    private void onShakeStart(Animator animation) {
        setKeysEnabled(true); //Disable keyboard
    }

    private void onShakeEnd(Animator animation) {
        setKeysEnabled(false); //Enable keyboard
        resetDots();
    }

    /**
     * Example: with "12" entered, tapping 7 makes "127" and fills dot index 2. The next digit
     * makes four and triggers checkPin; taps beyond four are ignored.
     */
    private void onDigitClick(int id, View view) {
        if (enteredPin.length() < 4) {
            enteredPin += String.valueOf(id);
            pinDots[enteredPin.length() - 1].setBackgroundResource(R.drawable.pin_dot_filled);

            if (enteredPin.length() == 4) checkPin();
        }
    }

    private void onBackspaceClick(View view) {
        if (enteredPin.length() > 0) {
            enteredPin = enteredPin.substring(0, enteredPin.length() - 1);
            // After one digit is removed, the new length equals the index of the dot to empty; for
            // example, "127" becomes "12" and dot 2 is emptied.
            pinDots[enteredPin.length()].setBackgroundResource(R.drawable.pin_dot_empty);
        }
    }

    private void onClearClick(View view) {
        if (enteredPin.length() > 0) {
            enteredPin = "";
            resetDots();
        }
    }

    /**
     * The message text depends on action, and setAction updates it when the action changes;
     * calling init again adds a second inflated layout.
     */
    public void init() {
        // Inflated without a parent and then added below with MATCH_PARENT params. Later
        // findViewById calls on this view reach its buttons through that child.
        View containerView = inflate(super.getContext(), R.layout.password_view, null);
        messageView = containerView.findViewById(R.id.message);
        // From the constructor the action is still RequestPassword, so these branches only apply
        // when init is run again after setAction.
        if (action == PasswordViewAction.CreatePassword) {
            messageView.setText(R.string.enter_new_password);
            firstPassword = "";
        } else if (action == PasswordViewAction.ChangePassPassword) {
            messageView.setText(R.string.change_password_message);
            firstPassword = "";
        }
        pinDots = new View[4];
        pinDots[0] = containerView.findViewById(R.id.p1);
        pinDots[1] = containerView.findViewById(R.id.p2);
        pinDots[2] = containerView.findViewById(R.id.p3);
        pinDots[3] = containerView.findViewById(R.id.p4);

        View clear = containerView.findViewById(R.id.clear);
        View backspace = containerView.findViewById(R.id.backspace);

        keypadButtons = new View[10];
        keypadButtons[0] = containerView.findViewById(R.id.zero);
        keypadButtons[1] = containerView.findViewById(R.id.one);
        keypadButtons[2] = containerView.findViewById(R.id.two);
        keypadButtons[3] = containerView.findViewById(R.id.three);
        keypadButtons[4] = containerView.findViewById(R.id.four);
        keypadButtons[5] = containerView.findViewById(R.id.five);
        keypadButtons[6] = containerView.findViewById(R.id.six);
        keypadButtons[7] = containerView.findViewById(R.id.seven);
        keypadButtons[8] = containerView.findViewById(R.id.eight);
        keypadButtons[9] = containerView.findViewById(R.id.nine);

        // The final copy of i is captured by the lambda, so each button reports its own digit.
        for (int i = 0; i < keypadButtons.length; i++) {
            final int id = i;
            keypadButtons[i].setOnClickListener(view -> onDigitClick(id, view));
        }

        backspace.setOnClickListener(view -> onBackspaceClick(view));
        clear.setOnClickListener(view -> onClearClick(view));

        super.addView(containerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAction(PasswordViewAction action) {
        this.action = action;
        // RequestPassword leaves the current message text unchanged.
        if (action == PasswordViewAction.CreatePassword) {
            messageView.setText(R.string.enter_new_password);
        } else if (action == PasswordViewAction.ChangePassPassword) {
            messageView.setText(R.string.change_password_message);
        }
    }


    public void setAuthenticationListener(PasswordAuthListener authListener) {
        this.authListener = authListener;
    }
}
