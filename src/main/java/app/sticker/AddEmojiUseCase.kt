package app.sticker

import app.api.ApiService
import app.paging.adapter.BaseUseCase
import app.ui.viewext.fromJsonSafe
import ir.melvono.baham.model.JsonDialog
import ir.melvono.baham.ui.base.vm.UseCaseStrategyType

/**
 * A blank emoji is rejected before any network call is made.
 */
class AddEmojiUseCase : BaseUseCase<AddEmojiToStickerParams, AddEmojiResult>(
    strategyType = UseCaseStrategyType.SINGLETON
) {
    override suspend operator fun invoke(params: AddEmojiToStickerParams): AddEmojiResult {
        if (params.emoji.isBlank()) {
            return AddEmojiResult(success = false, message = "Emoji cannot be empty")
        }
        return try {
            val response = ApiService.addEmojiToSticker(
                stickerId = params.stickerItemId.toString(),
                stickerParentId = params.stickerParentId.toString(),
                emoji = params.emoji
            ).executeSuspend()
            // A parse failure only drops the message and never turns the result into a failure.
            val msg = try { response.text.fromJsonSafe<JsonDialog>()?.str } catch (e: Exception) { null }
            // Success is the inverse of isChecked, so a set flag means the server rejected the
            // emoji.
            AddEmojiResult(success = !response.isChecked, message = msg)
        } catch (e: Exception) {
            // With no exception message, a fixed Persian connection-error text is returned.
            AddEmojiResult(success = false, message = e.message ?: "خطا در ارتباط با سرور")
        }
    }

    /** Runs add-emoji through the base use case and wraps the outcome in a Result. */
    suspend fun addEmojiToSticker(
        stickerItemId: Int,
        stickerParentId: Int,
        emoji: String
    ): Result<AddEmojiResult> = try {
        // Exceptions from execute become Result.failure, while invoke's own failures still arrive
        // as success with success=false.
        Result.success(execute(AddEmojiToStickerParams(stickerItemId, stickerParentId, emoji)))
    } catch (e: Exception) {
        Result.failure(e)
    }
}
