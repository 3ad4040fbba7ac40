/*
 * Initializes Firebase for push messaging from values kept in AppPreferences and records success
 * in the shared initialized flag. configure first reads the seven stored values. It then writes
 * any non-empty fields of the new PushConfig back under the same keys, and only after that passes
 * the earlier values to initFirebase. initFirebase always attempts the default initialization from
 * resources, then builds explicit FirebaseOptions when the API key, app id and project id are all
 * present. Callers reach the single shared object through obtainInstance or getOrCreate in the
 * companion.
 */
package app.helpers

import android.content.Context

import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions

import ir.melvono.baham.model.PushConfig

import app.preferences.AppPreferences

import androidx.databinding.ObservableField

class PushServicesManager {
    private val TAG:String = "PushServicesImpl"

    /**
     * A null config skips all writes, and an empty string in a non-null config leaves the stored
     * value untouched, so a field cannot be cleared this way. Example: a config with only apiKey
     * set stores that key, yet initFirebase still receives the apiKey that was read before the
     * write.
     */
    fun configure(context: Context,config: PushConfig?) {
        // Each value is stored under its own key; this run initializes with the ones stored earlier.
        var appId:String? = AppPreferences.getInstance().getString("pushAppId", "")
        var apiKey:String? = AppPreferences.getInstance().getString("pushApiKey", "")
        var databaseUrl:String? = AppPreferences.getInstance().getString("pushDatabaseUrl", "");
        var projectId:String? = AppPreferences.getInstance().getString("pushProjectId", "")
        var gcmSenderId:String? = AppPreferences.getInstance().getString("pushGcmSenderId", "")
        var storageBucket:String? = AppPreferences.getInstance().getString("pushStorageBucket", "")
        var gaTrackingId:String? = AppPreferences.getInstance().getString("pushGaTrackingId", "")
        // New values are only stored; this run initializes with the previously stored ones
        if (config != null) {
            if((config.applicationId.length > 0)) {
                AppPreferences.getInstance().putString("pushAppId", config.applicationId);
            }
            if((config.apiKey.length > 0)) {
                AppPreferences.getInstance().putString("pushApiKey", config.apiKey);
            }
            if((config.dataBaseUrl.length > 0)) {
                AppPreferences.getInstance().putString("pushDatabaseUrl", config.dataBaseUrl);
            }
            if((config.projectId.length > 0)) {
                AppPreferences.getInstance().putString("pushProjectId", config.projectId);
            }
            if((config.gcmSenderId.length > 0)) {
                AppPreferences.getInstance().putString("pushGcmSenderId", config.gcmSenderId);
            }
            if((config.storageBucket.length > 0)) {
                AppPreferences.getInstance().putString("pushStorageBucket", config.storageBucket);
            }
            if((config.gaTrackingId.length > 0)) {
                AppPreferences.getInstance().putString("pushGaTrackingId", config.gaTrackingId)
            }
        };
      initFirebase(context,appId, apiKey, databaseUrl, projectId, storageBucket, gcmSenderId, gaTrackingId);
    }

     /**
      * Runs in two stages. The first initializeApp(context) uses the options from the app's
      * resources; any exception there is swallowed and initialized keeps its old value. The second
      * stage runs only if apiKey, appId and projectId are all non-null and non-empty. The other
      * fields are set on the builder only when they are non-empty.
      */
     fun initFirebase(context: Context,appId:String?, apiKey:String?, databaseUrl:String?, projectId:String?, storageBucket:String?, gcmSenderId:String?, gaTrackingId:String?) {
        try {
            Logger.log(TAG, "default firebase initializeApp()");
            FirebaseApp.initializeApp(context)
           initialized.set( true);
        } catch (e:Exception) {}
        if (apiKey!=null && apiKey.isNotEmpty()) {
            if (appId!=null && appId.isNotEmpty()) {
               if (projectId!=null && projectId.isNotEmpty()) {
                   val options = FirebaseOptions.Builder()
                    if (appId!=null && appId.isNotEmpty()) {
                        options.setApplicationId(appId)
                    }
                    if (apiKey!=null && apiKey.isNotEmpty()) {
                        options.setApiKey(apiKey)
                    }
                    if (gaTrackingId!=null && gaTrackingId.isNotEmpty()) {
                        options.setGaTrackingId(gaTrackingId)
                    }
                    if (gcmSenderId!=null && gcmSenderId.isNotEmpty()) {
                        options.setGcmSenderId(gcmSenderId)
                    }
                    if (databaseUrl!=null && databaseUrl.isNotEmpty()) {
                        options.setDatabaseUrl(databaseUrl)
                    }
                    if (projectId!=null && projectId.isNotEmpty()) {
                        options.setProjectId(projectId)
                    }
                    if (storageBucket!=null && storageBucket.isNotEmpty()) {
                        options.setStorageBucket(storageBucket)
                    }
                    // FirebaseApp.getInstance throws when no default app exists, and that picks
                    // the branch. With a default app present, the custom options create a second
                    // app named after the package name. Without one, the catch block makes them
                    // the default app.
                    try {
                        FirebaseApp.getInstance()
                        Logger.log(TAG, "default firebase initializeApp()");
                        FirebaseApp.initializeApp(context, options.build(),context.packageName)
                        initialized.set( true);
                    } catch (e:Exception) {
                        Logger.log(TAG, "no default firebase initializeApp()");
                        FirebaseApp.initializeApp(context, options.build());
                        initialized.set( true);
                    }
                }
            }
        }

    }



    companion object{
        /**
         * Holds the shared object; it is public and mutable, so assigning it replaces what
         * getOrCreate returns afterwards.
         */
        var instance: PushServicesManager? = null
           val obtainInstance: PushServicesManager get() = getOrCreate

        /**
         * Creates the manager on first read and stores it through storeInstance; later reads
         * return the stored object. checkNotNull finds the value that storeInstance has just
         * written.
         */
        val getOrCreate: PushServicesManager
            get() {
                if (currentInstance == null) {
                    storeInstance(PushServicesManager())
                }
                return checkNotNull(currentInstance)
            }
        private val currentInstance: PushServicesManager?
            get() = instance

        private fun storeInstance(instance: PushServicesManager?) {
            this.instance = instance
        }

        /**
         * Set to true after any initializeApp call in initFirebase returns without throwing;
         * nothing here sets it back to false. Observers of this data-binding field are told when
         * it changes.
         */
        var initialized: ObservableField<Boolean> = ObservableField<Boolean>(false);

    }

}
