package net.melsafen.jhub.jstore.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the vendor billing SDK's bank payment page (not the SDK): there is no bank page
 * here, so it closes at once with RESULT_CANCELED and nothing is paid.
 */
public class BuyBankWebActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
