package navigation

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

/** Navigation of one fragment: reload opens its destination anew with the same arguments. */
class NavigationHelper private constructor(private val fragment: Fragment) {
    fun reload() {
        val controller = fragment.findNavController()
        val destination = controller.currentDestination?.id ?: return
        controller.popBackStack()
        controller.navigate(destination, fragment.arguments)
    }

    companion object {
        fun get(fragment: Fragment) = NavigationHelper(fragment)
    }
}
