/*
 * Sealed hierarchy of one-shot UI commands: toasts, error handling, dialogs, the loading state,
 * keyboard hiding, closing the screen and opening links. Being sealed, a when over it can be
 * exhaustive. Data variants get equality from their constructor values, and ItemDialog overrides
 * equality so its array is compared by content.
 */
package ir.melvono.baham.model

import app.paging.adapter.UiEvent
import app.dialog.MessageDialog
import ir.melvono.baham.enums.ToastType
import ui.menu.MenuItem2

sealed class UIEvent {
    data class Toast(val message: Any, val toastType: ToastType): UIEvent()
    data class ToastErrorHandle( val exception: Exception): UIEvent()
    /**
     * UiEvent here is the imported type, not this sealed class.
     */
    data class ErrorHandle( val exception: Exception,  val intent: UiEvent): UIEvent()
    data object HideKeyboard: UIEvent()
    object DismissSwipeRefresh: UIEvent()
    data class Finish(val isOk:Boolean): UIEvent()
    data class LoadingDialog( val show:Boolean,  val message:String?=null): UIEvent()
    data class JsonDialog( val response:String?, val successListener: MessageDialog.OnButtonClickListener?=null, val errorListener: MessageDialog.OnButtonClickListener?=null): UIEvent()
    data class RunAction( val action: MenuItem2): UIEvent()
    data class OpenLink(val link: String): UIEvent()
    /**
     * Listener lambdas compare by identity, so separately created callbacks make otherwise
     * identical events unequal.
     */
    data class Dialog(val title:String?=null, val message:String, val confirmButton:String?=null, val successClickListener:(()->Unit)?=null, val cancelButton:String?=null, val cancelClickListener:(()->Unit)?=null, val cancelable:Boolean): UIEvent()
    data class ItemDialog(val title:String?, val message:String, val items:Array<String>, val itemClickListener:((index: Int)->Unit)?, val cancelable:Boolean): UIEvent(){
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as ItemDialog

            if (title != other.title) return false
            if (message != other.message) return false
            // Arrays default to identity equality, so contentEquals makes separately built but
            // identical item lists match.
            if (!items.contentEquals(other.items)) return false
            if (itemClickListener != other.itemClickListener) return false
            if (cancelable != other.cancelable) return false

            return true
        }

        /**
         * Mirrors equals field by field, with contentHashCode for items; a null title or listener
         * contributes 0.
         */
        override fun hashCode(): Int {
            var result = title?.hashCode() ?: 0
            result = 31 * result + message.hashCode()
            result = 31 * result + items.contentHashCode()
            result = 31 * result + (itemClickListener?.hashCode() ?: 0)
            result = 31 * result + cancelable.hashCode()
            return result
        }
    }
}
