package app.ui.viewext

import ir.melvono.baham.util.Application
import ir.melvono.baham.util.utils.AppUtils2

/**
 * Uses the application context, so no per-screen configuration is applied.
 */
fun getStringRes (resId:Int):String{
    return Application.getContext().getString(resId)
}
fun getFormattedStringRes (resId:Int,vararg formatArgs:String):String{
    return Application.getContext().getString(resId,*formatArgs)
}

inline fun CharSequence?.ifNotEmpty(block: (CharSequence) -> Unit) {
    if (!this.isNullOrEmpty()) {
        block(this)
    }
}
/**
 * Translates a string resource id through the app translator, using the id's
 * decimal text as the lookup key.
 */
fun Int.translateResId(): String = AppUtils2.instance.translate(this.toString())

/**
 * Translates this lookup key through the app translator, as [translateResId] does
 * for resource ids.
 */
fun String.translate(): String = AppUtils2.instance.translate(this)
