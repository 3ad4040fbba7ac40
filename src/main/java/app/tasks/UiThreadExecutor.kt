/*
 * Posts runnables to the main thread, with an optional delay. For a non-empty id, every post with
 * that id carries one shared, reference-counted Token as its Handler token, so the group can be
 * identified on the Handler. `acquire` creates or reuses the token under the id and counts it up.
 * The posted wrapper runs the task and then calls `release`. Once no posts remain, `release` drops
 * the token from the map. An empty id posts with no token.
 */
package app.tasks

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

object UiThreadExecutor {

    class Token(
        val id: String
    ) {
        var refCount = 0
    }

    private val tokens = HashMap<String, Token>()

    fun release(token: Token) {
        synchronized(tokens) {
            token.refCount -= 1
            if (token.refCount == 0) {
                // Removes the mapping only if it still points to this token. A different token
                // tracked under the same id is put back.
                val trackedToken: Token? = tokens.remove(token.id)
                if (trackedToken != token && trackedToken != null) {
                    tokens[token.id] = trackedToken
                }
            }
        }
    }

    private val handler = Handler(Looper.getMainLooper())

    fun acquire(id: String): Token {
        synchronized(tokens) {
            var token: Token? = tokens[id]
            if (token == null) {
                token = Token(id)
                tokens[id] = token
            }

            token.refCount += 1


            return token
        }
    }

    fun postTask(id: String, task: Runnable, delayMillis: Long) {
        if (id == "") {
            handler.postDelayed(task, delayMillis)
        } else {
            val token = acquire(id)
            handler.postAtTime(
                Runnable {
                    task.run()
                    release(token)
                },
                token,
                SystemClock.uptimeMillis() + delayMillis
            )
        }
    }
}
