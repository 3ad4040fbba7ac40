package ir.melvono.baham.tools.waveSeekbar

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckedTextView

/** A label that is checked and unchecked by toggle(), showing its state with the check mark. */
class LottieCheckableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatCheckedTextView(context, attrs)
