/*
 * Asks the view model for notification permission only on Android 13 (API 33, TIRAMISU) or newer;
 * older versions do nothing.
 */
package com.example.myquizesupport.ui.chat

import android.os.Build
import kotlinx.coroutines.CoroutineScope

class PermissionRequestAction(private val fragment: ChatFragment) {
    suspend fun invokeWith(scope: CoroutineScope) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            fragment.viewModel.requestNotificationPermission(fragment.requireContext())
        }
    }
}
