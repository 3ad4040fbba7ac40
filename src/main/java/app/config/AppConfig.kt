/*
 * Gives the developer options typed getters and setters over fixed preference keys: five texts and
 * three numbers. Each getter reads from AppPreferences on every call, so nothing is cached here.
 * The fifth text falls back to Public_Data.defaultValue, the other texts to an empty default, and
 * the numbers to 100.
 */
package app.config

import app.preferences.AppPreferences
import ir.melvono.baham.util.Public_Data

/** The free test values of the developer options, kept in the app's preferences. */
object AppConfig {
    /**
     * A getter, so the preferences instance is fetched on every access rather than held.
     */
    private val prefs get() = AppPreferences.getInstance()

    fun getFirstText(): String = prefs.getRawString("AppConfigFirstText", "")
    fun setFirstText(value: String) = prefs.putString("AppConfigFirstText", value)
    fun getSecondText(): String = prefs.getRawString("AppConfigSecondText", "")
    fun setSecondText(value: String) = prefs.putString("AppConfigSecondText", value)
    fun getThirdText(): String = prefs.getRawString("AppConfigThirdText", "")
    fun setThirdText(value: String) = prefs.putString("AppConfigThirdText", value)
    fun getFourthValue(): String = prefs.getRawString("AppConfigFourthValue", "")
    fun setFourthValue(value: String) = prefs.putString("AppConfigFourthValue", value)
    fun getFifthText(): String = prefs.getRawString("AppConfigFifthText", Public_Data.defaultValue)
    fun setFifthText(value: String) = prefs.putString("AppConfigFifthText", value)
    fun getFirstNumber(): Int = prefs.getInt("AppConfigFirstNumber", 100)
    fun setFirstNumber(value: Int) = prefs.putInt("AppConfigFirstNumber", value)
    fun getSecondNumber(): Int = prefs.getInt("AppConfigSecondNumber", 100)
    fun setSecondNumber(value: Int) = prefs.putInt("AppConfigSecondNumber", value)
    fun getThirdNumber(): Int = prefs.getInt("AppConfigThirdNumber", 100)
    fun setThirdNumber(value: Int) = prefs.putInt("AppConfigThirdNumber", value)
}
