/*
 * Hosts the chatting screen and times its use with a Firebase Performance trace tagged with the
 * private area type. The trace starts in onCreate and stops in onDestroy. The location passed in
 * the launching intent is kept in a public field that FragmentChattingV2 reads through a cast to
 * this class. The layout and toolbar are set up only when that location is present.
 */
package ir.melvono.baham.chatting;

import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import ir.melvono.baham.R;
import ir.melvono.baham.base.BaseActivity;
import ir.melvono.baham.enums.AreaType;

public class ChattingActivity extends BaseActivity {
    Toolbar toolbar;
    public Location location;
    public String city;
    private Trace trace;

    /**
     * Sets the content view as well as the toolbar, so the layout is inflated only when onCreate
     * reaches this call.
     */
    private void setupToolbar() {
        setContentView(R.layout.activity_chatting);
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.chatting_title);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The trace starts before the extras are checked, so it is always started by the time
        // onDestroy stops it, even if onCreate returns early.
        trace = FirebasePerformance.getInstance().newTrace("Area_Used");
        trace.start();
        trace.putAttribute("Type", AreaType.Private.toString());

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            location = extras.getParcelable("location");
            // Returning here skips setupToolbar, so no content view is set when the extras carry
            // no location.
            if (location == null) return;
            setupToolbar();
        }


    }
    @Override
    protected void onDestroy() {
        trace.stop();
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow closes the activity.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
