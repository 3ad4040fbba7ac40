package cache

import com.airbnb.lottie.LottieCompositionFactory
import ir.melvono.baham.util.Application

/** The cache of loaded animations that every image receiver shares. */
class AnimationCache private constructor() {
    /** Drops every cached animation, in memory and on disk. */
    fun clear() {
        LottieCompositionFactory.clearCache(Application.getContext())
    }

    companion object {
        private val instance = AnimationCache()

        @JvmStatic
        fun getInstance(): AnimationCache = instance
    }
}
