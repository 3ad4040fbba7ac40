/*
 * Runs an EditProfileState built from the stored flag, always passing false.
 */
package ir.melvono.baham.ui.main

import vh.EditProfileState

class FlagEmitCoroutine(
    private val flag: Boolean
) {
    suspend fun execute(): Any? {
        return EditProfileState(flag).execute(false)
    }
}
