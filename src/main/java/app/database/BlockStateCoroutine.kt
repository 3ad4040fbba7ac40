/*
 * Runs BlockStateQuery on the IO dispatcher and returns its block state value.
 */
package app.database

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BlockStateCoroutine(private val id: String) {
    suspend operator fun invoke(): Int = withContext(Dispatchers.IO) { BlockStateQuery(id).invoke() }
}
