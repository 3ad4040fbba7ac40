/*
 * Shows the free-coins screen and picks its toolbar title by build flavor: the "PlayStore" flavor
 * gets one string and every other flavor another. The toolbar becomes the action bar with an up
 * arrow, and tapping that arrow finishes the activity.
 */
package ir.melvono.baham.shop

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import ir.melvono.baham.BuildConfig
import ir.melvono.baham.R
import ir.melvono.baham.base.BaseActivity

class FreeCoinsActivity : BaseActivity() {

    private var isPlayStore = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_free_coins)
        // The flavor name must match "PlayStore" exactly, including case.
        isPlayStore = (BuildConfig.FLAVOR == "PlayStore")
        // When the layout has no toolbar view, the title and action bar setup are skipped
        // entirely.
        if (findViewById<Toolbar>(R.id.toolbar) != null) {
            if (isPlayStore)
                findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.freecoindesc)
            else
                findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.markazeldardadina)
            setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // After finish, the item is still passed to the superclass and its result is returned.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
