/*
 * Gives Gson a reusable type token that resolves to AppInfo.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.AppInfo

/**
 * Subclassing lets TypeToken read AppInfo from its generic superclass.
 */
class AppInfoTypeToken : TypeToken<AppInfo>()
