package overlay

import androidx.fragment.app.Fragment

/** A fragment shown over a screen under [tag]; [hide] takes it off again. */
class OverlayFragment : Fragment() {

    fun hide() {
        parentFragmentManager.beginTransaction().remove(this).commit()
    }

    companion object {
        fun tag(): String = OverlayFragment::class.java.simpleName
    }
}
