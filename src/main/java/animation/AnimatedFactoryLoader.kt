/*
 * Tries to build the animated image factory at runtime by loading its implementation class through
 * reflection and calling the constructor that takes the bitmap factory, executor supplier, cache,
 * two flags, two frame limits and an executor. A successful instance goes to b0_2.a and is
 * returned as an AnimatedFactory. Any throwable during lookup, construction or the cast is
 * swallowed and the caller gets null. The isLoaded flag decides whether the attempt is made at
 * all.
 */
package animation

import androidx.appcompat.app.b0_2
import bitmap.PlatformBitmapFactory
import com.facebook.imagepipeline.cache.m_2
import concurrent.ExecutorProvider
import executors.DefaultExecutorSupplier
import java.util.concurrent.ExecutorService

object AnimatedFactoryLoader {
    /**
     * While true, createFactory skips reflection and returns null directly.
     */
    private var isLoaded = false

    @JvmStatic
    fun createFactory(platformBitmapFactory: PlatformBitmapFactory, executorSupplier: DefaultExecutorSupplier, bitmapCountingMemoryCache: m_2, useGifAnimatedImageFactory: Boolean, shouldDecodePreviewFrame: Boolean, maxNumberOfFramesToCache: Int, maxNumberOfAnimationFramesToCache: Int, executorService: ExecutorService): AnimatedFactory? {
        if (!isLoaded) {
            try {
                // Resolving by name at runtime means a missing implementation class throws here
                // and lands in the catch, instead of failing when this object is linked.
                val clazz = Class.forName("com.facebook.fresco.animation.factory.AnimatedFactoryV2Impl")
                // Parameter types must match the target constructor exactly and in order.
                // Boolean.TYPE and Integer.TYPE pick primitive boolean and int parameters, not
                // their boxed classes.
                val constructor = clazz.getConstructor(
                        PlatformBitmapFactory::class.java,
                        DefaultExecutorSupplier::class.java,
                        m_2::class.java,
                        java.lang.Boolean.TYPE,
                        java.lang.Boolean.TYPE,
                        Integer.TYPE,
                        Integer.TYPE,
                        ExecutorProvider::class.java)
                // The Kotlin Boolean and Int arguments are boxed for newInstance and unboxed by
                // reflection to fit the primitive parameters.
                val instance = constructor.newInstance(platformBitmapFactory, executorSupplier, bitmapCountingMemoryCache, useGifAnimatedImageFactory, shouldDecodePreviewFrame, maxNumberOfFramesToCache, maxNumberOfAnimationFramesToCache, executorService)
                b0_2.a(instance as AnimatedFactory)
                return instance as AnimatedFactory
            } catch (e: Throwable) {
                // ignore.
            }
        }
        // Null only when the implementation could not be loaded or constructed.
        return null
    }
}
