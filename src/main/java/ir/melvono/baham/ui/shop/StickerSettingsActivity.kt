package ir.melvono.baham.ui.shop

import android.content.ContentValues
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import ir.melvono.baham.data.database.BahamContentProvider

/**
 * The sticker panel's settings: every installed pack, in the panel's order (SSort), checked while
 * the panel shows it (SActive is not "0"); a tap turns the pack on or off.
 */
class StickerSettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = ListView(this).apply { choiceMode = ListView.CHOICE_MODE_MULTIPLE }
        setContentView(list)
        val ids = ArrayList<String>()
        val active = ArrayList<Boolean>()
        contentResolver.query(BahamContentProvider.stickersUri, arrayOf("SID", "SActive"), null, null, "SSort")?.use { c ->
            while (c.moveToNext()) {
                ids += c.getString(0)
                active += c.getString(1) != "0"
            }
        }
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, ids)
        active.forEachIndexed { i, on -> list.setItemChecked(i, on) }
        list.setOnItemClickListener { _, _, position, _ ->
            val values = ContentValues().apply { put("SActive", if (list.isItemChecked(position)) "1" else "0") }
            contentResolver.update(BahamContentProvider.stickersUri, values, "SID=?", arrayOf(ids[position]))
        }
    }
}
