/*
 * Moves LoadMediaPagesAction onto the IO dispatcher and returns its pair: the picture items and
 * the index of targetPic. Every conversation type is passed through, not only channels.
 */
package app.database

import ir.melvono.baham.enums.ConversationType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LoadChannelImagesCoroutine(
    private val type: ConversationType,
    private val ownerId: String,
    private val repo: ChatRepository,
    private val extraKey: String,
    private val targetPic: String,
) {

    suspend operator fun invoke() = withContext(Dispatchers.IO) {
        LoadMediaPagesAction(
            type,
            ownerId,
            repo,
            extraKey,
            targetPic
        ).invoke()
    }
}
