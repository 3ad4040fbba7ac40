package story2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import app.stories.PollViewFactory
import ir.melvono.baham.enums.StoryObjectType

/**
 * The story being composed: the objects picked for it, one tile each, up to
 * [PollViewFactory.maxObjectCount], on the background gradient picked for it.
 */
class SendStoryFragment : Fragment() {
    private val objectTypes = ArrayList<StoryObjectType>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }

    fun addObjectOfType(type: StoryObjectType) {
        val layout = view as? ViewGroup ?: return
        if (objectTypes.size >= PollViewFactory.maxObjectCount) return
        objectTypes.add(type)
        layout.addView(PollViewFactory.createObjectView(layout.context, type.value))
    }

    /** Sets the config gradient at [position] as the story's background. */
    fun applyGradient(position: Int) {
        view?.background = PollViewFactory.createGradient(
            PollViewFactory.gradientColors(null, position), 0f, 0f, 0f, 0f
        )
    }

    companion object {
        /** The tag the composer is added under. */
        fun getTag(): String = SendStoryFragment::class.java.simpleName
    }
}
