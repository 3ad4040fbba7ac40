/*
 * Shows the free-coins screen, sets its toolbar title and makes the toolbar the action bar with an
 * up arrow, which closes the activity when pressed.
 */
package ir.melvono.baham.ui.shop

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import ir.melvono.baham.R
import ir.melvono.baham.ui.base.BaseActivity

class FreeCoinsActivity : BaseActivity() {
    private var useAltTitle = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.free_coins_activity)
        useAltTitle = false
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        if (toolbar != null) {
            if (useAltTitle) {
                toolbar.title = getString(R.string.free_coins)
            } else {
                toolbar.title = getString(R.string.earn_free_coins_activity_title)
            }
            // The toolbar has to be installed as the support action bar before supportActionBar is
            // read, so that the up arrow is enabled on this toolbar.
            setSupportActionBar(toolbar)
            val actionBar = supportActionBar
            actionBar!!.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Pressing the up arrow finishes the activity, and the item still goes to the
            // superclass, whose result is returned.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
