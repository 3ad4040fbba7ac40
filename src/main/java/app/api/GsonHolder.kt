package app.api

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import ir.melvono.baham.di.adapter.EventContentStateAdapter
import ir.melvono.baham.di.adapter.SealedClassTypeAdapterFactory
import ir.melvono.baham.ui.notification.domin.models.EventContentState

/**
 * The one Gson the app parses server replies and stored JSON with.
 */
object GsonHolder {
    @JvmStatic
    val gson: Gson = GsonBuilder().registerTypeHierarchyAdapter(EventContentState::class.java, EventContentStateAdapter())
        .registerTypeAdapterFactory(SealedClassTypeAdapterFactory()).create()
}
