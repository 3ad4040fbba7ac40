/*
 * Switches to the Default dispatcher, runs the flag-driven EditProfileState call there, and
 * returns its result.
 */
package ir.melvono.baham.ui.main

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FlagLaunchCoroutine(
    private val flag: Boolean
) {
    suspend fun execute(): Any? {
        return withContext(Dispatchers.Default) {
            FlagEmitCoroutine(flag).execute()
        }
    }
}
