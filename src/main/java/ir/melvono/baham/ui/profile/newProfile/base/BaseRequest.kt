/*
 * Base for parcelable screen launches: a subclass supplies toBundle, and the request either builds
 * its fragment directly or starts its activity with the same bundle as extras.
 */
package ir.melvono.baham.ui.profile.newProfile.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import app.paging.adapter.BaseViewModelFragment
import ir.melvono.baham.ui.base.vm.BaseActivity
import java.lang.reflect.ParameterizedType

abstract class BaseRequest<F : BaseViewModelFragment<*>, A : BaseActivity<F>> : Parcelable {
    // Both classes are read from the type arguments the concrete subclass passes to BaseRequest.
    val activityClass: Class<A>
        get() = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1] as Class<A>
    /**
     * Index 0 is F and index 1 is A; the casts only hold when the concrete class extends
     * BaseRequest directly with concrete type arguments.
     */
    val fragmentClass: Class<F>
        get() {
            return (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<F>
        }

    abstract fun toBundle(): Bundle

    fun createFragment(): F {
        val frag = fragmentClass.getDeclaredConstructor().newInstance()
        frag.arguments = toBundle()
        return frag
    }

    fun createIntent(context: Context) =
        Intent(context, activityClass).apply { putExtras(toBundle()) }

    open fun start(context: Context?) = startWithOptions(context, null)

    open fun startWithOptions(context: Context?, options: Bundle?) {
        // A null context starts nothing.
        context?.startActivity(createIntent(context), options)
    }
}
