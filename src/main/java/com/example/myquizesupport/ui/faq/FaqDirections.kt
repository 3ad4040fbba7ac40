/*
 * Builds the navigation actions that leave the FAQ list: the answer screen, whose argument goes
 * through FaqsAnswerArgs, or the support screen.
 */
package com.example.myquizesupport.ui.faq

import android.os.Bundle
import androidx.navigation.NavDirections
import ir.shahab_zarrin.support.R

/** Where the FAQ list leads: a question's answer, or the support chat. */
class FaqDirections private constructor() {
    private data class Action(override val actionId: Int, override val arguments: Bundle) : NavDirections

    companion object {
        /**
         * FaqsAnswerArgs.toBundle writes the same key its fromBundle requires, so the answer
         * screen can read the text back.
         */
        fun actionToAnswer(answer: String): NavDirections =
            Action(R.id.action_to_answer, FaqsAnswerArgs(answer).toBundle())

        fun actionToSupport(faqId: String?, categoryTitle: String?, sendMessage: String?): NavDirections =
            Action(R.id.action_to_support, Bundle().apply {
                putString("faqId", faqId)
                putString("categoryTitle", categoryTitle)
                putString("sendMessage", sendMessage)
            })
    }
}
