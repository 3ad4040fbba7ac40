package ir.melvono.baham.zarinpal;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the bank gateway screen: no gateway is reachable, so every payment comes back
 * unpaid (RESULT_CANCELED, PAYMENT_RESULT left empty).
 */
public class ZarinPaymentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
