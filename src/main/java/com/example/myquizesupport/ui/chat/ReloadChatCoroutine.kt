/*
 * Reloads the chat screen through NavigationHelper for the given fragment.
 */
package com.example.myquizesupport.ui.chat

import navigation.NavigationHelper

class ReloadChatCoroutine(private val fragment: ChatFragment) {
    suspend fun run(){
        NavigationHelper.get(fragment).reload()
    }
}
