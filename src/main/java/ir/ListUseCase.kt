package ir

import app.api.ApiService
import ir.melvono.baham.R
import ir.melvono.baham.ui.base.vm.UseCaseStrategyType
import app.sticker2.StickerUiMapper
import app.paging.adapter.BaseUseCase
import app.ui.viewext.getStringRes

class ListUseCase : BaseUseCase(UseCaseStrategyType.SINGLETON) {

    override suspend fun execute(param: Any?): Any? {
        // Only Unit is accepted; any other param fails this cast with ClassCastException before
        // the request is sent.
        return loadList(param as Unit)
    }

    suspend fun loadList(unit: Unit): Any? {
        val result = ApiService.getStickerCategories().executeSuspend()
        val list = result.value as ArrayList<*>?
        if (list.isNullOrEmpty()) {
            throw Exception(getStringRes(R.string.list_is_empty))
        }
        return StickerUiMapper.toCategoryUiModels(list)
    }

    // Runs through the base class's strategy and wraps the outcome; only Exceptions become failures.
    suspend fun fetchAll(): Result<List<*>> = try {
        Result.success(run(Unit) as List<*>)
    } catch (e: Exception) {
        Result.failure(e)
    }
}
