/*
 * Builds the navigation actions that leave the FAQ category screen, each an action id with its
 * arguments in a Bundle.
 */
package com.example.myquizesupport.ui.faq

import android.os.Bundle
import androidx.navigation.NavDirections
import ir.shahab_zarrin.support.R

/** Where the FAQ categories lead: a category's questions, or the support chat. */
class FAQSCategoryFragmentDirections private constructor() {
    private data class Action(override val actionId: Int, override val arguments: Bundle) : NavDirections

    companion object {
        fun actionToFaqs(faqId: String, faqTitle: String): NavDirections =
            Action(R.id.action_to_faqs, Bundle().apply { putString("faqId", faqId); putString("faqTitle", faqTitle) })

        /**
         * All three values may be null; a null is stored under its key as it is, and the chat
         * screen reads it back as null.
         */
        fun actionToChat(faqId: String?, categoryTitle: String?, sendMessage: String?): NavDirections =
            Action(R.id.action_to_chat, Bundle().apply {
                putString("faqId", faqId)
                putString("categoryTitle", categoryTitle)
                putString("sendMessage", sendMessage)
            })
    }
}
