package app.cache

import app.api.GsonHolder
import app.cards.ServicePageState
import ir.melvono.baham.util.Application
import java.io.File

/**
 * Keeps the last services page the server sent, as JSON in the app's cache directory, so the tab
 * can show it when a later request fails.
 */
class ServicesCache private constructor(private val file: File) {

    fun save(state: ServicePageState) {
        try {
            file.writeText(GsonHolder.gson.toJson(state))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** The stored page, or null when none was stored or it cannot be read. */
    fun load(): ServicePageState? = try {
        if (file.exists()) GsonHolder.gson.fromJson(file.readText(), ServicePageState::class.java) else null
    } catch (e: Exception) {
        null
    }

    companion object {
        @Volatile
        private var instance: ServicesCache? = null

        fun getInstance(): ServicesCache = instance ?: synchronized(this) {
            instance ?: ServicesCache(File(Application.getInstance().cacheDir, "services_page.json")).also { instance = it }
        }
    }
}
