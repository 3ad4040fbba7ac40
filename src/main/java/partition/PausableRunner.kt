/*
 * Runs suspend blocks one at a time under a mutex, delaying each while a volatile pause flag is
 * set, polled every 10 ms.
 */
package partition

import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class PausableRunner {

    @Volatile
    private var paused = false

    private val mutex = Mutex()

    fun pause() {
        paused = true
    }

    fun resume() {
        paused = false
    }

    suspend fun <T> runGated(block: suspend () -> T): T {
        while (paused) {
            delay(10)
        }

        return mutex.withLock {
            // Checked again inside the lock, since a pause may arrive while waiting for it.
            while (paused) {
                delay(10)
            }
            block()
        }
    }
}
