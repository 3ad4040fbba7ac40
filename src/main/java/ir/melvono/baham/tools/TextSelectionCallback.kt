/*
 * Provides the action-mode menu for a text selection in an EmojiconEditText, replacing the default
 * items with menu_text_selection and handling select-all, sharing the selected range and colouring
 * it through a colour-picker dialog.
 */
package ir.melvono.baham.tools

import android.app.Activity
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import com.flask.colorpicker.ColorPickerView
import app.helpers.AppHelper
import ir.melvono.baham.R
import ir.melvono.baham.tools.EmojiconEditText
import app.colorpicker.ColorDialogBuilder

class TextSelectionCallback constructor(val activity: Activity, val editText: EmojiconEditText) :
        ActionMode.Callback {
    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
    }

    /**
     * The items the system placed in the menu are cleared before inflating the custom ones;
     * returning true keeps the mode open even when no mode or inflater is available.
     */
    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        if (menu != null) {
            menu.clear()
        }
        if (mode != null) {
            val menuInflater = mode.menuInflater
            if (menuInflater != null) {
                menuInflater.inflate(R.menu.menu_text_selection, menu)
            }
        }
        return true


    }


    /**
     * The selection bounds are read once, before the item is dispatched, so sharing uses the range
     * selected at the moment of the tap.
     */
    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        val min = editText!!.selectionStart
        val max = editText!!.selectionEnd

        when (item?.itemId) {
            android.R.id.selectAll -> {
                editText?.setSelection(0, editText?.text!!.length)
                return true
            }
            R.id.menu_item_share_selection -> {
                // An empty selection, where start equals end, shares nothing but still counts the
                // click as handled.
                if (min != max)
                    AppHelper.shareText(activity, editText?.text!!.subSequence(min, max).toString(), null)
                return true
            }
            // The colour is applied to the selection only from the positive button; the negative
            // button closes the dialog with no change.
            R.id.menu_item_set_text_color_selection -> {
                ColorDialogBuilder.with(editText?.context)
                        .setTitle(editText?.context!!.getString(R.string.choose_text_color))
                        .initialColor(editText?.context!!.resources.getColor(R.color.chosing_color))
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .showAlphaSlider(false)
                        .density(12)
                        .setPositiveButton(editText?.context!!.getString(R.string.choose)) { dialog, selected, allSelectedColors ->
                            editText?.setSelectionTextColor(selected)
                        }
                        .setNegativeButton(editText?.context!!.getString(R.string.ignore)) { _, _ ->
                        }
                        .build()
                        .show()
                // Every branch returns true, so any item id, known or not, is reported as handled.
                return true
            }
            else -> return true

        }
    }
}
