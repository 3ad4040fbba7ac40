/*
 * Base for parcelable requests that build and show a DialogFragment by reflection: fragmentClass
 * needs a no-argument constructor and must be a DialogFragment, arguments come from
 * createArguments, and the class simple name serves as the fragment tag.
 */
package ir.melvono.baham.ui.profile.newProfile.base

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

abstract class BaseDialogRequest<D : DialogFragment>(val fragmentClass: Class<*>) : Parcelable {
    fun createFragment(): DialogFragment {
        val frag = fragmentClass.getDeclaredConstructor().newInstance() as DialogFragment
        frag.arguments = createArguments()
        return frag
    }

    abstract fun createArguments(): Bundle

    fun show(fragmentManager: FragmentManager): DialogFragment {
        val newFrag = createFragment()
        newFrag.show(fragmentManager, fragmentClass.simpleName)
        return newFrag
    }

    /**
     * Returns null and shows nothing when a fragment with that tag already exists.
     */
    fun showIfNotShown(fragmentManager: FragmentManager) =
        if (fragmentManager.findFragmentByTag(fragmentClass.simpleName) == null)
            show(fragmentManager) else null
}
