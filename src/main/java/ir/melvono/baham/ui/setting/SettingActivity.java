/*
 * Hosts the app settings screen. On first creation it puts an AccountSettingsFragment into the
 * container, then installs the toolbar with an up arrow. A back-stack listener retitles the
 * toolbar from the tag of the fragment now in the container. Activity results go to that fragment
 * only when it is the background picker.
 */
package ir.melvono.baham.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import ir.melvono.baham.R;
import ir.melvono.baham.ui.base.BaseActivity;

import app.backup.settings.AccountSettingsFragment;
import app.backup.settings.BackgroundPickerFragment;

public class SettingActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs only on first creation; after recreation the restored fragment is kept.
        // The commit is asynchronous and executes after setContentView
        // below has created the container.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.FRContainer, new AccountSettingsFragment(), AccountSettingsFragment.Companion.getTAG())
                    .commit();

        setContentView(R.layout.activity_setting);


        Toolbar toolbar = findViewById(R.id.toolbar);

        // The listener keeps the toolbar found above, which may be null. The title changes only
        // when the back stack changes, not when the screen first opens.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> updateToolbarTitle(toolbar));

        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow uses the same path as the system back key, so a pushed fragment is popped
        // before the activity closes.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any tagged fragment other than the background picker, the account fragment included, gets
     * the general settings title. Nothing changes when the container is empty, the fragment has no
     * tag, or the toolbar is null.
     */
    public final void updateToolbarTitle(@Nullable Toolbar toolbar) {
        Fragment fm = getSupportFragmentManager().findFragmentById(R.id.FRContainer);
        if (fm != null && fm.getTag() != null && toolbar != null) {
            if (fm.getTag().equals(BackgroundPickerFragment.Companion.getTAG()))
                toolbar.setTitle(getString(R.string.Background));
            else
                toolbar.setTitle(getString(R.string.AppSettings));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment fm = getSupportFragmentManager().findFragmentById(R.id.FRContainer);
        // Only the background picker gets the result forwarded. An untagged fragment or any other
        // fragment falls back to the default handling.
        if (fm != null && fm.getTag() != null && fm.getTag().equals(BackgroundPickerFragment.Companion.getTAG()))
            fm.onActivityResult(requestCode, resultCode, data);
        else
            super.onActivityResult(requestCode, resultCode, data);
    }
}
