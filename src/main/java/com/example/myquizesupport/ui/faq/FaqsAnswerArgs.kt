package com.example.myquizesupport.ui.faq

import android.os.Bundle
import androidx.navigation.NavArgs

/** The navigation arguments of the FAQ answer screen: the answer to show. */
data class FaqsAnswerArgs(val answer: String) : NavArgs {
    fun toBundle() = Bundle().apply { putString("answer", answer) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): FaqsAnswerArgs =
            FaqsAnswerArgs(requireNotNull(bundle.getString("answer")) { "Argument \"answer\" is missing" })
    }
}
