/*
 * Shows the login layout when created; it keeps no state and handles no input of its own.
 */
package ir.melvono.baham.ui.auth;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class LoginActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558462);
    }
}
