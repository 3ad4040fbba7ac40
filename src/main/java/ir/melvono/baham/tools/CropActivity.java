/*
 * Hosts a screen whose layout holds a container that is filled by a fragment transaction on a
 * fresh start. When a result arrives for request code 553 with RESULT_OK, the first returned
 * image's path is written as a file URI onto the activity's own intent, and two further
 * transactions run on the container. Any other result for that code cancels and closes the
 * activity.
 */
package ir.melvono.baham.tools;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.q;

import com.esafirm.imagepicker.features.k_2;
import com.esafirm.imagepicker.model.Image;
import com.google.android.material.R;

import java.io.File;
import java.util.ArrayList;

public class CropActivity extends AppCompatActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the image picker
        if (requestCode == 553) {
            if (resultCode == RESULT_OK) {
                // Unchecked cast of the picker result to a list of Image.
                ArrayList<Image> images = (ArrayList<Image>) k_2.f(data);
                // A null or empty list leaves the activity as it is, with no result set.
                if (images != null && images.size() > 0) {
                    String mpath = images.get(0).getPath();
                    // Only the first image is used, so anything reading getIntent().getData()
                    // afterwards sees this file.
                    getIntent().setData(Uri.fromFile(new File(mpath)));
                    // Swap in a fresh crop fragment for the newly picked image
                    q fragmentManager = getSupportFragmentManager().j();
                    fragmentManager.m(r0.a3());
                    fragmentManager.i();

                    q Fragmanager = getSupportFragmentManager().j();
                    Fragmanager.b(R.id.container, r0.a3());
                    Fragmanager.i();
                }
            } else {
                // Any non-OK result for code 553, such as the user backing out, ends the activity
                // as cancelled.
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558449);
        // This runs only on a fresh start; on recreation the saved state is relied on instead.
        if (savedInstanceState == null) {
            q Fragmanager = getSupportFragmentManager().j();
            Fragmanager.b(R.id.container, r0.a3());
            Fragmanager.i();
        }
    }
}
