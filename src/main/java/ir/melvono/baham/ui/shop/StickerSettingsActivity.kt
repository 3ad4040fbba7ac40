package ir.melvono.baham.ui.shop

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.pricing.StickerAdapter
import app.pricing.StickerSync
import ir.melvono.baham.R

/**
 * The user's stickers, synced from the server and listed with the menu that turns each on or off.
 */
class StickerSettingsActivity : AppCompatActivity() {
    private lateinit var recycler: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sticker_settings)
        recycler = findViewById(R.id.recycler)
        recycler.layoutManager = LinearLayoutManager(this)
        StickerSync().requestSync(this) { showStickers(it) }
    }

    /** A failed sync hands null, and the list stays empty. */
    private fun showStickers(result: Any?) {
        val stickers = result as? ArrayList<*> ?: return
        recycler.adapter = StickerAdapter(this, stickers)
    }
}
