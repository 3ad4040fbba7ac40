/*
 * Opens a screen that only inflates the login layout; it keeps no state and adds no listeners
 * itself.
 */
package ir.melvono.baham.authentication;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ir.melvono.baham.R;

public class LoginActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

    }
}
