/*
 * Fetches sticker categories from the API, throws with a localized message when none come back,
 * and maps the Stickers entries to category UI models; execute is the BaseUseCase entry point, and
 * fetchAll wraps dispatch(Unit) in a Result.
 */
package ir

import app.api.ApiService
import ir.melvono.baham.R
import ir.melvono.baham.ui.base.vm.UseCaseStrategyType
import app.sticker2.toCategoryUiModels
import ir.melvono.baham.model.Stickers
import app.paging.adapter.BaseUseCase
import app.ui.viewext.getStringRes

class ListUseCase : BaseUseCase<Any?, Any?>(UseCaseStrategyType.SINGLETON) {

    override suspend fun execute(param: Any?): Any? {
        // Any argument other than Unit fails this cast with a ClassCastException.
        return loadList(param as Unit)
    }

    suspend fun loadList(unit: Unit): Any? {
        val result = ApiService.getStickerCategories().executeSuspend()
        val list = result.value as ArrayList<*>?
        if (list.isNullOrEmpty()) {
            throw Exception(getStringRes(R.string.list_is_empty))
        }
        return list.filterIsInstance<Stickers>().toCategoryUiModels()
    }

    // Runs through the base class's strategy and wraps the outcome; only Exceptions become failures.
    suspend fun fetchAll(): Result<List<*>> = try {
        Result.success(dispatch(Unit) as List<*>)
    } catch (e: Exception) {
        Result.failure(e)
    }
}
