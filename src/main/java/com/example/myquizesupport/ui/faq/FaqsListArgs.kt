package com.example.myquizesupport.ui.faq

import android.os.Bundle
import androidx.navigation.NavArgs

/** The navigation arguments of the FAQ list: the category's id and title. */
data class FaqsListArgs(val faqId: String?, val faqTitle: String?) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = FaqsListArgs(bundle.getString("faqId"), bundle.getString("faqTitle"))
    }
}
