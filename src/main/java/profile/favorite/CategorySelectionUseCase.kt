/*
 * Builds the category list for choosing favorites and keeps an optional leading "selected" header
 * row, with id -1, in step with the caller's state. loadCategorySelection fetches the categories
 * and the selection limit in one call. toggleSelectedHeader later inserts or removes the header as
 * the selection changes and returns the adjusted count. Both expect the header, when present, to
 * sit at index 0.
 */
package profile.favorite

import android.util.Log
import app.api.ApiService
import app.api.TextHolder
import app.helpers.AnalyticsLogger
import app.profile.favorite.toEdit
import ir.melvono.baham.R
import errors.ApiException2
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.newV.CategoryFavoriteListResponse
import ir.melvono.baham.ui.profile.fav.domin.model.EditFavoriteUiModel
import ir.melvono.baham.util.Application

class CategorySelectionUseCase() {

    sealed class SelectionResult {
        class Success(
            val data: ArrayList<EditFavoriteUiModel>,
            val selectedLimit: Int
        ) : SelectionResult()

        class Failure(val e: Exception) : SelectionResult()
    }

    suspend fun loadCategorySelection(additionalSize: Int): SelectionResult {
        return try {
            val result = ApiService.getInterestCategories().executeSuspend() as TextHolder
            // When checked is set, the holder's text is wrapped as the failure instead of reading
            // the value.
            if (result.checked)
                return SelectionResult.Failure(ApiException2(result.text))
            AnalyticsLogger.logEventWithKey(AppEvents.Friendship, "follow")
            Log.i("TAGITEM", "invoke: "+(result.value!! as CategoryFavoriteListResponse).data!!.selectionCountLimit)
            SelectionResult.Success(
                ArrayList((result.value!! as CategoryFavoriteListResponse).data!!.categories!!.toEdit()).apply {
                    // With additionalSize 0 no header is added, so the first real category becomes
                    // selected; with 2 the header at index 0 is selected instead. An empty
                    // category list with no header throws here and comes back as Failure.
                    if (additionalSize>0)
                        this.add(0, EditFavoriteUiModel(-1, Application.getInstance().getString(R.string.selected), false))
                    this[0].isSelected = true
                },
                (result.value!! as CategoryFavoriteListResponse).data!!.selectionCountLimit
            )
        } catch (e: Exception) {
            SelectionResult.Failure(e)
        }

    }
    /**
     * additionalSize moves by one with the header. For example, 2 becomes 3 when the header is
     * added and 1 when it is removed. Otherwise the same list and count return unchanged.
     */
    suspend fun toggleSelectedHeader(
        list: List<EditFavoriteUiModel>,
        hasSelected: Boolean,
        currentCategoryId: Long,
        additionalSize: Int
    ): Pair<List<EditFavoriteUiModel>, Int> {
        val hasSelectedHeader = list.firstOrNull()?.id == -1L
        // The inserted header starts selected only when the current category is the header itself.
        val categoryIsSelected = currentCategoryId == -1L

        return when {
            hasSelected && !hasSelectedHeader -> Pair(
                ArrayList(list).apply {
                    add(
                        0,
                        EditFavoriteUiModel(
                            -1,
                            Application.getInstance().getString(R.string.selected),
                            categoryIsSelected
                        )
                    )
                },
                additionalSize + 1
            )

            !hasSelected && hasSelectedHeader -> Pair(
                ArrayList(list).apply {
                    removeAt(0)
                },
                additionalSize - 1
            )

            else -> Pair(list, additionalSize)
        }
    }

}
