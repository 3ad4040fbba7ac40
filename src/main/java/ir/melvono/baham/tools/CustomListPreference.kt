/*
 * A list preference whose summary is always the off string, whatever entry is selected, so the
 * chosen value never shows under the title; the four constructors pass straight through to
 * ListPreference.
 */
package ir.melvono.baham.tools

import android.content.Context
import android.util.AttributeSet

import androidx.preference.ListPreference

import ir.melvono.baham.R

class CustomListPreference  :ListPreference {
    override fun getSummary(): CharSequence {
        return context.resources.getString(R.string.off)
    }
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)
}
