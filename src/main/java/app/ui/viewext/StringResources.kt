package app.ui.viewext

import ir.melvono.baham.util.Application
import ir.melvono.baham.util.utils.AppUtils2

/**
 * Uses the application context, so no per-screen configuration is applied.
 */
fun getStringRes (resId:Int):String{
    return Application.getContext().getString(resId)
}
@JvmName("stringResOf")
fun Int.getStringRes(): String = getStringRes(this)

fun getFormattedStringRes (resId:Int,vararg formatArgs:String):String{
    return Application.getContext().getString(resId,*formatArgs)
}

inline fun CharSequence?.ifNotEmpty(block: (CharSequence) -> Unit) {
    if (!this.isNullOrEmpty()) {
        block(this)
    }
}
/**
 * The number's decimal text with its digits in the app's language.
 */
fun Int.translateResId(): String = AppUtils2.numberFormatter.localizeDigits(this.toString())

/**
 * This text with its digits in the app's language, as [translateResId] gives them.
 */
fun String.translate(): String = AppUtils2.numberFormatter.localizeDigits(this)
