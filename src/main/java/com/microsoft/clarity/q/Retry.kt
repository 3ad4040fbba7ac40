/*
 * Runs a task for up to three attempts and returns its first Success.
 */
package com.microsoft.clarity.q

import com.microsoft.clarity.c.RetriesExhaustedException

/**
 * A Failure or a thrown exception uses up one attempt, and any other Outcome retries without
 * counting. For example, Failure, exception, Failure ends in RetriesExhaustedException(3), while
 * an exception on the third attempt is rethrown as is.
 */
internal inline fun retry(task: () -> Outcome): Success {
    var attempt = 0
    while (attempt < 3) {
        try {
            val result = task()
            if (result is Success) return result
            if (result is Failure) attempt++
        } catch (e: Exception) {
            if (++attempt >= 3) throw e
        }
    }
    throw RetriesExhaustedException(3)
}
