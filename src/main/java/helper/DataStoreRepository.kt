package helper

import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * What the support screens keep between visits: the user's support id, the ticket and category in
 * use, the ready answers and the last received message (both as JSON), and the login answer.
 */
class DataStoreRepository @Inject constructor(@ApplicationContext context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("support_store", Context.MODE_PRIVATE)

    suspend fun loginRemote(json: String) = prefs.edit().putString(KEY_LOGIN, json).apply()

    suspend fun fetchProfileById(id: Int) = prefs.edit().putInt(KEY_USER_ID, id).apply()

    /** No profile id came with the user data, so none is kept. */
    suspend fun fetchDefaultProfile() = prefs.edit().remove(KEY_USER_ID).apply()

    fun userIdFlow(): Flow<Int?> = observe { if (it.contains(KEY_USER_ID)) it.getInt(KEY_USER_ID, 0) else null }

    suspend fun saveAnswers(json: String) = prefs.edit().putString(KEY_ANSWERS, json).apply()

    fun answersFlow(): Flow<String?> = observe { it.getString(KEY_ANSWERS, null) }

    suspend fun saveMessages(json: String) = prefs.edit().putString(KEY_LAST_MESSAGE, json).apply()

    fun loadChatMessages(): Flow<String?> = observe { it.getString(KEY_LAST_MESSAGE, null) }

    /** The ticket opened for the chosen category. */
    suspend fun saveCategoryId(ticketId: Int) = prefs.edit().putInt(KEY_TICKET, ticketId).apply()

    fun ticketIdFlow(): Flow<Int?> = observe { if (it.contains(KEY_TICKET)) it.getInt(KEY_TICKET, 0) else null }

    suspend fun fetchCategoryIndex(): Int? = if (prefs.contains(KEY_TICKET)) prefs.getInt(KEY_TICKET, 0) else null

    /** The category the user chose. */
    suspend fun saveCategory(categoryId: Int) = prefs.edit().putInt(KEY_CATEGORY, categoryId).apply()

    suspend fun fetchCategoryTitle(): Int? = if (prefs.contains(KEY_CATEGORY)) prefs.getInt(KEY_CATEGORY, 0) else null

    /** Forgets the chosen category once its messages have been handed on. */
    suspend fun clearPending() = prefs.edit().remove(KEY_CATEGORY).apply()

    suspend fun saveToken(token: String) = prefs.edit().putString(KEY_TOKEN, token).apply()

    suspend fun loadToken(): String? = prefs.getString(KEY_TOKEN, null)

    fun tokenFlow(): Flow<String?> = observe { it.getString(KEY_TOKEN, null) }

    /** The user's status code, which the support screens show as their status bar colour. */
    suspend fun saveStatusBarColor(code: Int) = prefs.edit().putInt(KEY_CODE, code).apply()

    suspend fun loadStatusBarColor(): Int? = if (prefs.contains(KEY_CODE)) prefs.getInt(KEY_CODE, 0) else null

    fun codeFlow(): Flow<Int?> = observe { if (it.contains(KEY_CODE)) it.getInt(KEY_CODE, 0) else null }

    suspend fun saveLoginState(loggedIn: Boolean) = prefs.edit().putBoolean(KEY_LOGGED_IN, loggedIn).apply()

    suspend fun isLoggedIn(): Boolean? = if (prefs.contains(KEY_LOGGED_IN)) prefs.getBoolean(KEY_LOGGED_IN, false) else null

    /** The current value, then each new one whenever the store changes. */
    private fun <T> observe(read: (SharedPreferences) -> T): Flow<T> = callbackFlow {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { p, _ -> trySend(read(p)) }
        trySend(read(prefs))
        prefs.registerOnSharedPreferenceChangeListener(listener)
        awaitClose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
    }

    private companion object {
        const val KEY_LOGIN = "login"
        const val KEY_USER_ID = "user_id"
        const val KEY_ANSWERS = "answers"
        const val KEY_LAST_MESSAGE = "last_message"
        const val KEY_TICKET = "ticket_id"
        const val KEY_CATEGORY = "category_id"
        const val KEY_TOKEN = "token"
        const val KEY_CODE = "status_code"
        const val KEY_LOGGED_IN = "logged_in"
    }
}
