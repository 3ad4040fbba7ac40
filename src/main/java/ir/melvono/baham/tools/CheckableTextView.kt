/*
 * A checked text view that adds no behaviour of its own and only forwards the AppCompat
 * constructors, with default arguments for inflation.
 */
package ir.melvono.baham.tools

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatCheckedTextView

class CheckableTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatCheckedTextView(context, attrs, defStyleAttr) {

}
