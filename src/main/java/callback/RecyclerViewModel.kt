/*
 * Loads the list of reported hashtags and submits hashtags for review, reporting back to the
 * attached view as an ItemsCallback. The loading field acts as a single-request guard: both entry
 * points return at once while it is true, set it before calling, and the success handlers clear
 * it. A server result with isChecked is shown as a dialog whose two buttons both finish the
 * activity. Otherwise, loadHashTags delivers the parsed list, and fetchHashTagsFor empties the
 * list and reloads it.
 */
package callback

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import app.api.TextHolder
import app.api.ApiService
import api.call
import app.dialog.BaseListPresenter
import app.dialog.MessageDialog
import app.helpers.AppHelper
import ir.melvono.baham.model.HashTag
import androidx.databinding.ObservableField

class RecyclerViewModel : BaseListPresenter<Any>() {


    /**
     * The fragment also observes this flag to show its divider during a request.
     */
    val loading: ObservableField<Boolean> = ObservableField(false)
    fun loadHashTags(ctx: FragmentActivity) {
        val isLoading = loading.get()
        if (isLoading == true) return
        loading.set(true)
        call(
            ApiService.getReportedHashtags(),
            viewModelScope,
            { handleResponse(this, ctx, it) },
            { handleError(ctx, this, it) }
        )
    }

    private fun handleError(ctx: FragmentActivity, presenter: RecyclerViewModel, t: Throwable) {
        try {
            // The flag is cleared and onRefresh called only while the activity is not finishing;
            // no list is delivered on failure.
            if (!ctx.isFinishing) {
                presenter.loading.set(false)
                (presenter.view as ItemsCallback?)?.onRefresh()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun fetchHashTagsFor(ctx: FragmentActivity, users: String) {
        val isLoading = loading.get()
        if (isLoading == true) return
        loading.set(true)
        call(
            ApiService.reviewHashtags(users),
            viewModelScope,
            { handleLoadResponse(this, ctx, it) },
            { handleFailure(ctx, this, it) }
        )
    }

    private fun handleFailure(ctx: FragmentActivity, presenter: RecyclerViewModel, t: Throwable) {
        try {
            if (!ctx.isFinishing) {
                presenter.loading.set(false)
                (presenter.view as ItemsCallback?)?.onRefresh()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun handleLoadResponse(presenter: RecyclerViewModel, ctx: FragmentActivity, it: TextHolder) {
        try {
            // Cleared first on every response, which is also what lets the reload below start.
            presenter.loading.set(false)
            if (it.isChecked) {
                AppHelper.showJsonResultDialog(ctx, it.text, { onRetryFinish(ctx, it) }, { onCancelFinish(ctx, it) })
            } else {
                (presenter.view as ItemsCallback?)?.onItemsLoaded(ArrayList())
                // The view was just given an empty list, so the grid stays blank until this reload
                // delivers fresh data.
                presenter.loadHashTags(ctx)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onRetryFinish(ctx: FragmentActivity, dialog: MessageDialog) {
        ctx.finish()
    }

    private fun onCancelFinish(ctx: FragmentActivity, dialog: MessageDialog) {
        ctx.finish()
    }

    private fun handleResponse(presenter: RecyclerViewModel, ctx: FragmentActivity, it: TextHolder) {
        try {
            presenter.loading.set(false)
            if (it.isChecked) {
                AppHelper.showJsonResultDialog(ctx, it.text, { onDialogOkFinish(ctx, it) }, { onDialogCancelFinish(ctx, it) })
            } else {
                val gson = GsonBuilder().create()
                // Takes the array under the "list" key of the response text; a null Gson result is
                // delivered as an empty list.
                val list = AppHelper.parseReturnArray(it.text, "list")
                val arrayList = gson.fromJson<ArrayList<HashTag>>(
                    list,
                    TypeToken.getParameterized(ArrayList::class.java, HashTag::class.java).type
                )
                (presenter.view as ItemsCallback?)?.onItemsLoaded(arrayList ?: ArrayList())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onDialogOkFinish(ctx: FragmentActivity, dialog: MessageDialog) {
        ctx.finish()
    }

    private fun onDialogCancelFinish(ctx: FragmentActivity, dialog: MessageDialog) {
        ctx.finish()
    }

}
