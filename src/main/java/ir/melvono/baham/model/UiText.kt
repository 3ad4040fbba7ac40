/*
 * Holds text for the UI as a literal string, a string resource id, or a resource id with format
 * arguments, and turns it into a String either through a Context or, from composable code, through
 * stringResource. Throwable.toUiText makes a literal from the error message.
 */
package ir.melvono.baham.model

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.ui.viewext.getStringRes
import ir.melvono.baham.R

sealed class UiText {
    data class DynamicString(val value: String) : UiText()
    data class StringResource(val resId: Int) : UiText()

    /**
     * Kotlin's generated equality compares arrays by reference, so equals and hashCode are written
     * here to compare args by content.
     */
    data class StringResourceWithArgs(val resId: Int, val args: Array<Any>) : UiText() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as StringResourceWithArgs

            if (resId != other.resId) return false
            if (!args.contentEquals(other.args)) return false

            return true
        }

        override fun hashCode(): Int {
            var result = resId
            result = 31 * result + args.contentHashCode()
            return result
        }
    }

    fun asString(context: Context): String {
        return when (this) {
            is DynamicString -> value
            is StringResource -> context.getString(resId)
            is StringResourceWithArgs -> context.getString(resId, *args)
        }
    }

    @Composable
    fun asString(): String {
        return when (this) {
            is DynamicString -> value
            is StringResource -> stringResource(resId)
            is StringResourceWithArgs -> stringResource(
                resId,
                *args,
            )
        }
    }


}

fun Throwable.toUiText(): UiText {
    // With a null message the text comes from getStringRes for R.string.error_on_get_data instead.
    return UiText.DynamicString(message ?: getStringRes(R.string.error_on_get_data))
}
