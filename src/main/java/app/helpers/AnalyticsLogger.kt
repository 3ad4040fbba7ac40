/*
 * Sends app analytics to AppMetrica and Firebase Analytics and swallows every exception, so a
 * reporting failure never reaches the caller. Most parameterised methods first write a JSON form
 * of their parameters to Logger under the "AppAnalytics" tag. They then send the event to
 * AppMetrica and/or Firebase, where parameters are flattened into a Bundle of strings. The shared
 * metricaEnabled flag gates AppMetrica in several methods but never the Firebase sends; the error,
 * revenue and reportMetricaEventWithParams calls send to AppMetrica without checking it.
 */
package app.helpers

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.api.GsonHolder
import com.google.firebase.analytics.FirebaseAnalytics
import io.appmetrica.analytics.AppMetrica
import io.appmetrica.analytics.Revenue
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.enums.EventToken
import ir.melvono.baham.enums.ScreenEvent
import ir.melvono.baham.model.RequestEvent
import ir.melvono.baham.util.Application
import java.util.Currency

object AnalyticsLogger {
    /**
     * Global switch that is read on every call, so changing it affects only later reports;
     * Firebase sends ignore it.
     */
    @JvmField
    var metricaEnabled = true

    /**
     * The location string serves both as part of the error identifier and as the message.
     */
    @JvmStatic
    fun logError(source: String, location: String, e: Throwable?) {
        try {
            AppMetrica.reportError("file : $source \n fun : $location", location, e)
        } catch (_: Exception) {
        }
    }

    /**
     * Same identifier as logError, but with a message supplied by the caller.
     */
    @JvmStatic
    fun logErrorWithMessage(source: String, location: String, message: String, e: Throwable?) {
        try {
            AppMetrica.reportError("file : $source \n fun : $location", message, e)
        } catch (_: Exception) {
        }
    }

    /**
     * Logs the parameters and sends them only to AppMetrica, whatever metricaEnabled is set to;
     * nothing goes to Firebase.
     */
    @JvmStatic
    fun reportMetricaEventWithParams(key: AppEvents, eventParameters: HashMap<String, Any>) {

        try {
            // The log step and the send below sit in separate try blocks, so a Gson failure is
            // printed but still lets the event go out.
            val paramsStr = GsonHolder.gson.toJson(eventParameters)
            Logger.log("AppAnalytics", "$key =>$paramsStr")
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        try {
            AppMetrica.reportEvent(key.toString(), eventParameters as Map<String, Any>)
        } catch (_: Exception) {
        }
    }

    /**
     * Both sends share one try, so if AppMetrica throws, the Firebase event is skipped.
     */
    @JvmStatic
    fun reportEvent(key: AppEvents) {
        try {
            if (metricaEnabled)
                AppMetrica.reportEvent(key.toString())
            FirebaseAnalytics.getInstance(Application.getContext()).logEvent(key.toString(), Bundle())
        } catch (_: Exception) {
        }
    }

    /**
     * Wraps the key as a one-entry flag map {s: true}; a null s reaches Firebase as "param_0" with
     * the value "true".
     */
    @JvmStatic
    fun reportEventWithKey(key: AppEvents, s: String?) {
        try {

            val hashMap = HashMap<String?, Any>()
            hashMap[s] = true
            reportEventWithParams(key, hashMap)
        } catch (_: Exception) {
        }
    }

    @JvmStatic
    fun reportEventWithParams(events: AppEvents, map: Map<out String?, Any?>) {
        try {
            val paramsStr = GsonHolder.gson.toJson(map)
            Logger.log("AppAnalytics", "$events =>$paramsStr")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            if (metricaEnabled) {
                // AppMetrica receives the map as it is, with values not converted to strings.
                AppMetrica.reportEvent(events.toString(), map as Map<String, Any?>)
            }
            val bundle = Bundle()
            // A null key is sent under a positional name
            for ((i, key) in map.keys.withIndex()) {
                // Values are stringified with toString, so a null value is sent as the text
                // "null"; for example {null: 5} becomes param_0 = "5".
                bundle.putString(key ?: "param_$i", map[key].toString())
            }

            FirebaseAnalytics.getInstance(Application.getContext()).logEvent(events.toString(), bundle)
        } catch (_: Exception) {
        }
    }


    /**
     * Goes only to AppMetrica, with value as the second argument; there is no local log and no
     * Firebase event.
     */
    @JvmStatic
    fun reportTokenEvent(eventToken: EventToken, value: String?) {
        try {
            if (metricaEnabled)
                AppMetrica.reportEvent(eventToken.toString(), value)

        } catch (_: Exception) {
        }
    }

    /**
     * Takes a free-form event name instead of an AppEvents key.
     */
    @JvmStatic
    fun reportNamedEvent(key: String) {
        try {
            if (metricaEnabled)
                AppMetrica.reportEvent(key)
            FirebaseAnalytics.getInstance(Application.getContext()).logEvent(key, Bundle())
        } catch (_: Exception) {
        }
    }

    /**
     * Firebase-only counterpart of reportEventWithKey.
     */
    @JvmStatic
    fun logEventWithKey(key: AppEvents, s: String?) {
        try {

            val hashMap = HashMap<String?, Any>()
            hashMap[s] = true
            logFirebaseEventWithParams(key, hashMap)
        } catch (_: Exception) {
        }
    }

    @JvmStatic
    fun logFirebaseEventWithParams(events: AppEvents, map: HashMap<String?, Any>) {
        try {
            val paramsStr = GsonHolder.gson.toJson(map)
            Logger.log("AppAnalytics", "$events =>$paramsStr")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // The counter advances once per key, so it matches the loop index and gives null keys
            // positional names the way reportEventWithParams does.
            var i = 0
            val bundle: Bundle = Bundle()
            for (s in map.keys.withIndex()) {
                bundle.putString(s.value ?: "param_${i}", map[s.value].toString())
                i++
            }

            FirebaseAnalytics.getInstance(Application.getContext()).logEvent(events.toString(), bundle)
        } catch (_: Exception) {
        }
    }

    /**
     * The event is named after AppEvents.Fraud.value rather than toString, and the fraud kind is
     * its single parameter.
     */
    @JvmStatic
    fun reportFraud(f: AppEvents.Fraunds) {
        try {
            if (metricaEnabled)
                AppMetrica.reportEvent(AppEvents.Fraud.value, f.value)
            FirebaseAnalytics.getInstance(Application.getContext()).logEvent(AppEvents.Fraud.value, Bundle().apply {
                putString("param", f.value)
            })
        } catch (_: Exception) {
        }
    }

    /**
     * Gated AppMetrica send with no local log and no Firebase event.
     */
    @JvmStatic
    fun reportMetricaEvent(key: AppEvents, eventParameters: Map<String, Any?>) {
        try {
            if (metricaEnabled)
                AppMetrica.reportEvent(key.toString(), eventParameters)
        } catch (_: Exception) {
        }
    }

    /**
     * Sends a Firebase screen_view built from the fragment's class, e.g. app.ui.HomeFragment gives
     * "HomeFragment" and "app.ui.HomeFragment".
     */
    @JvmStatic
    fun logScreenView(screen: Fragment) {
        try {
            val bundle = Bundle()
            bundle.putString("screen_name", screen.javaClass.simpleName)
            bundle.putString("screen_class", screen.javaClass.name)
            FirebaseAnalytics.getInstance(Application.getContext()).logEvent("screen_view", bundle)
        } catch (_: Exception) {
        }

    }

    /**
     * Puts the enum's toString in the screen_name slot and its value in the screen_class slot.
     */
    @JvmStatic
    fun logScreenEvent(screenEvent: ScreenEvent) {
        try {
            val bundle = Bundle()
            bundle.putString("screen_name", screenEvent.toString())
            bundle.putString("screen_class", screenEvent.value)
            FirebaseAnalytics.getInstance(Application.getContext()).logEvent("screen_view", bundle)
        } catch (_: Exception) {
        }


    }

    @JvmStatic
    fun reportRevenue2(eventToken: EventToken, key: String?, amount: Float, productId: String?) {
        // The amount is scaled by 1000 and truncated, e.g. 2.5f becomes 2500; it is computed
        // outside both try blocks so the two sends share it.
        val longValue = (amount * 1000).toLong()
        try {
            val revenue: Revenue =
                Revenue.newBuilder(longValue, Currency.getInstance("USD"))
                    .withProductID(productId)
                    .build()

            val reporter = AppMetrica.getReporter(Application.getContext(), "YOUR_APPMETRICA_API_KEY")
            reporter.reportRevenue(revenue)
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // Runs even when the AppMetrica revenue report fails, since it has its own try block.
        try {
            var params = Bundle()
            params.putLong("Revenue", longValue)
            FirebaseAnalytics.getInstance(Application.getContext()).logEvent(eventToken.toString(), params)
        } catch (_: Exception) {
        }
    }


    /**
     * Only writes a local log line; the request event is not sent to either analytics service.
     */
    @JvmStatic
    fun logRequest(fnname: String, flag: Boolean, detail: String? = null) {
        val events = AppEvents.Requests
        val event = RequestEvent(fnname, flag, detail)
        try {
            Logger.log(
                "AppAnalytics",
                "$events =>${event}"
            )
        } catch (ex: Exception) {
            ex.printStackTrace()

        }
    }


}
