/*
 * Recolors the send button as the message input changes: lengths from 3 to 1000 get the card
 * background color, and all others get the card stroke color, applied as a SRC_ATOP tint.
 */
package com.example.myquizesupport.ui.chat

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.Editable
import android.text.TextWatcher
import com.example.myquizesupport.config.Support
import databinding.FragmentChatBinding

class SearchTextWatcher(private val binding: FragmentChatBinding) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        (binding.messageInput.text?.length)?.let { len ->
            if (len in 3..1000) {
                // If the configured color is null, the button keeps its current tint.
                Support.cardBackgroundColor?.let { color ->
                    binding.sendButton.setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP))
                }
            } else {
                Support.cardStrokeColor?.let { color ->
                    binding.sendButton.setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP))
                }
            }
        }
    }
    override fun afterTextChanged(s: Editable?) {}
}
