/*
 * Custom view for a four-digit PIN keypad with four dot indicators. Digits build up in enteredPin,
 * and the fourth one triggers onPinComplete. In RequestPassword and ChangePassPassword mode that
 * checks the PIN against the stored password; in other modes it asks for the PIN twice and passes
 * it on when both entries match. Results go to the AuthenticationListener, which has to be set
 * before a PIN is completed. A wrong PIN flashes the keypad, and the keys are disabled while it
 * flashes.
 */
package ir.melvono.baham.ui.security;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.melvono.baham.R;
import ir.melvono.baham.share.AppSettings;
import ir.melvono.baham.enums.PasswordViewAction;
import ir.melvono.baham.interfaces.AuthenticationListener;

public class PasswordView extends RelativeLayout {
    private TextView messageView;
    private String firstEntry;
    private PasswordViewAction action=PasswordViewAction.RequestPassword;
    /**
     * Counts wrong PINs in verify mode; neither a correct PIN nor setAction resets it.
     */
    private int failedAttempts=0;
    /**
     * True between the first and second entry of a new PIN, while firstEntry holds the first.
     */
    private boolean confirming=false;
    View[] pinDots;
    View[] keypadButtons;
    private String enteredPin = "";
    private AuthenticationListener listener;

    public PasswordView(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    private void onPinComplete() {
        // Create flow example: 1234 is saved and the prompt asks for confirmation; a second 1234
        // reports onPasswordSet with 1234, while 1235 discards both and starts over.
        if (action != PasswordViewAction.RequestPassword && action != PasswordViewAction.ChangePassPassword) {
            if (!confirming) {
                confirming=true;
                firstEntry = enteredPin;
                enteredPin = "";
                resetDots();
                messageView.setText(R.string.confirm_password);
            } else {
                if (firstEntry.equals(enteredPin)){
                    listener.onPasswordSet(firstEntry);
                }else{
                    enteredPin = "";
                    confirming=false;
                    resetDots();
                    messageView.setText(R.string.enter_password);
                }
            }
        } else {
            if (enteredPin.equals(AppSettings.getPassword(getContext()))) {
                    listener.onPasswordSuccess();
            } else {
                // after ten failed attempts the keypad stays locked
                if (failedAttempts==10){
                    // The eleventh wrong PIN lands here, since the first ten raise the count from
                    // 0 to 10; enteredPin stays full, so more digits are ignored as well.
                    listener.onFingerprintStarted();
                    setKeypadEnabled(true);
                } else {
                    failedAttempts++;
                    enteredPin = "";
                    // The PIN is cleared at once but the dots stay filled until the flash ends,
                    // when onShakeEnd empties them and turns the keys back on.
                    YoYo.with(Techniques.Flash).duration(500).repeat(0)
                            .onStart(animator -> onShakeStart(animator))
                            .onEnd(animator -> onShakeEnd(animator))
                            .playOn(findViewById(R.id.numberPad));
                }
            }
        }
    }

    private void resetDots(){
        for (View v : pinDots) {
            v.setBackgroundResource(R.drawable.pin_dot_empty);
        }
    }
    /**
     * Passing true disables the ten digits plus backspace and clear, and false enables them.
     */
    private void setKeypadEnabled(boolean enabled){
        for (View view : keypadButtons){
            view.setEnabled(!enabled);
        }
        // Found through this view, which works because init adds the inflated layout as a child.
        findViewById(R.id.backspace).setEnabled(!enabled);
        findViewById(R.id.clear).setEnabled(!enabled);
    }

    private void onShakeStart(Animator animator){
        setKeypadEnabled(true);
    }
    private void onShakeEnd(Animator animator){
        setKeypadEnabled(false);
        resetDots();
    }
    private void onDigitPressed(int digit, View view) {
        // Presses past four digits are ignored; the dot filled is at the new length minus one, so
        // the third digit fills dot 2.
        if (enteredPin.length() < 4) {
            enteredPin += String.valueOf(digit);
            pinDots[enteredPin.length() - 1].setBackgroundResource(R.drawable.pin_dot_filled);
            if (enteredPin.length() == 4) {
                onPinComplete();
            }
        }
    }

    private void onBackspace(View view) {
        if (enteredPin.length() > 0) {
            enteredPin = enteredPin.substring(0, enteredPin.length() - 1);
            // Empties the dot at the new length, so 123 becomes 12 and dot 2 is cleared.
            pinDots[enteredPin.length()].setBackgroundResource(R.drawable.pin_dot_empty);
        }
    }

    private void onClear(View view) {
        if (enteredPin.length() > 0) {
            enteredPin = "";
            resetDots();
        }
    }
    public void init(){
        // Inflated without a parent and attached only at the end at full size, so child views are
        // looked up on mView until then.
        View mView = inflate(getContext(), R.layout.sqaure_lock_pattern,null);
        messageView=mView.findViewById(R.id.lockMessage);
        showActionMessage();
        pinDots = new View[4];
        pinDots[0] = mView.findViewById(R.id.pinDot1b);
        pinDots[1] = mView.findViewById(R.id.pinDot2b);
        pinDots[2] = mView.findViewById(R.id.pinDot3b);
        pinDots[3] = mView.findViewById(R.id.pinDot4b);
        View backspace = mView.findViewById(R.id.backspace);
        View clear = mView.findViewById(R.id.clear);
        keypadButtons = new View[10];
        keypadButtons[0] = mView.findViewById(R.id.key0);
        keypadButtons[1] = mView.findViewById(R.id.key1);
        keypadButtons[2] = mView.findViewById(R.id.key2);
        keypadButtons[3] = mView.findViewById(R.id.key3);
        keypadButtons[4] = mView.findViewById(R.id.key4);
        keypadButtons[5] = mView.findViewById(R.id.key5);
        keypadButtons[6] = mView.findViewById(R.id.key6);
        keypadButtons[7] = mView.findViewById(R.id.key7);
        keypadButtons[8] = mView.findViewById(R.id.key8);
        keypadButtons[9] = mView.findViewById(R.id.key9);
        // A key's index is the digit it types.
        for (int i = 0; i < keypadButtons.length; i++) {
            final int digit = i;
            keypadButtons[i].setOnClickListener(v -> onDigitPressed(digit, v));
        }
        backspace.setOnClickListener(view -> onBackspace(view));
        clear.setOnClickListener(view -> onClear(view));

        super.addView(mView,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    public void setAction(PasswordViewAction action) {
        this.action = action;
        // RequestPassword sets no text here, so the layout's own message stays.
        showActionMessage();
    }

    /** The prompt that the action asks for, shown in the message view init() made. */
    private void showActionMessage() {
        if (action == PasswordViewAction.CreatePassword) {
            messageView.setText(R.string.enter_createpassword);
            firstEntry = "";
        }
        else if (action == PasswordViewAction.ChangePassPassword) {
            messageView.setText(R.string.change_password);
            firstEntry = "";
        }
    }
    public void setAuthenticationListener(AuthenticationListener authenticationListener){
        this.listener=authenticationListener;
    }
}
