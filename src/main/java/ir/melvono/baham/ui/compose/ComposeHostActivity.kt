/*
 * Hosts a Compose navigation graph whose first screen arrives as a parcelable "start_screen"
 * extra, and finishes at once when that extra is missing. attachBaseContext runs before onCreate
 * and may swap in a context whose night mode follows the app's stored setting. Screens start other
 * activities through a launcher provided to the composition, which keeps one pending result
 * callback. Lifecycle callbacks are forwarded to two lazily built helpers.
 */
package ir.melvono.baham.ui.compose

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import app.helpers.ShakeDetector
import app.launcher.ActivityLauncher
import app.launcher.LocalActivityLauncher
import app.preferences.BadgeUtils
import app.receiver.LockRegistry
import app.ui.theme.AppTheme
import ir.melvono.baham.navigation.ComposeScreen
import ir.melvono.baham.navigation.ComposeNavHost

class ComposeHostActivity : ComponentActivity() {

    /**
     * Holds the callback of the latest launch, which the result handler invokes once and then
     * clears.
     */
    private var pendingResultCallback: ((ActivityResult) -> Unit)? = null
    private val activityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        pendingResultCallback?.invoke(result)
        pendingResultCallback = null
    }

    /**
     * Stores onResult before launching so the result handler above can send the outcome back to
     * the screen that asked.
     */
    private val screenLauncher = object : ActivityLauncher {
        override fun launch(intent: Intent, onResult: (ActivityResult) -> Unit) {
            pendingResultCallback = onResult
            activityLauncher.launch(intent)
        }
    }

    /**
     * Both helpers are built on first use, which is onCreate.
     */
    private val activityHolder by lazy { LockRegistry { this } }
    private val secondaryHolder by lazy { ShakeDetector { this } }

    // Applies the app's own day/night setting unless automatic day/night is enabled
    fun applyThemeConfiguration(context: Context): Context {
        val badgeUtils = BadgeUtils(context)
        if (badgeUtils.isAutoDayNight()) return context

        val expectedDayNight = if (badgeUtils.isNightMode())
            android.content.res.Configuration.UI_MODE_NIGHT_YES
        else
            android.content.res.Configuration.UI_MODE_NIGHT_NO

        // Keeps only the night bits of uiMode, so the comparison ignores the other bits stored in
        // the same field.
        val current = context.resources.configuration.uiMode and
                android.content.res.Configuration.UI_MODE_NIGHT_MASK

        if (current == expectedDayNight) return context

        // Copies the configuration and replaces only the night bits: clearing them with the
        // inverted mask and then OR-ing in the expected value leaves every other uiMode bit
        // intact.
        val overridden = android.content.res.Configuration(context.resources.configuration).apply {
            uiMode = (uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK.inv()) or
                    expectedDayNight
        }
        return context.createConfigurationContext(overridden)
    }

    /**
     * Android 13 and later use the typed getParcelableExtra overload, and older versions fall back
     * to the deprecated untyped one.
     */
    fun getStartScreen(intent: Intent): ComposeScreen? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("start_screen", ComposeScreen::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra("start_screen")
        }
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(applyThemeConfiguration(newBase))
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityHolder.onActivityCreate()
        secondaryHolder.registerSensor()
        enableEdgeToEdge()

        // Without a start screen there is nothing to show, so the activity finishes and returns
        // before setContent runs.
        val startScreen: ComposeScreen = getStartScreen(intent) ?: run {
            finish()
            return
        }



        setContent {
            AppTheme {
                // Provides screenLauncher to every composable below, so screens launch activities
                // through this host.
                CompositionLocalProvider(LocalActivityLauncher provides screenLauncher) {
                    Surface(
                        modifier = Modifier.fillMaxSize(),
                        color = MaterialTheme.colorScheme.background,
                    ) {
                        ComposeNavHost(
                            startScreen = startScreen,
                            onExit = { finish() },
                        )
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        activityHolder.onActivityDestroy()
        super.onDestroy()
        secondaryHolder.stop()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    override fun onUserInteraction() {
        activityHolder.onUserInteraction()
        super.onUserInteraction()
    }

    override fun onResume() {
        activityHolder.onActivityResume()
        super.onResume()
        secondaryHolder.arm()
    }

    override fun onPause() {
        activityHolder.onActivityPause()
        super.onPause()
        secondaryHolder.dismissSheet()
    }

    companion object {
        fun createIntent(context: Context, screen: ComposeScreen): Intent {
            return Intent(context, ComposeHostActivity::class.java).apply {
                putExtra("start_screen", screen)
                // SINGLE_TOP reuses an instance already on top of the stack and delivers the
                // intent to onNewIntent instead of onCreate. onNewIntent here only calls super, so
                // the screen already shown stays unchanged.
                flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
        }

        @JvmStatic
        fun launch(context: Context, screen: ComposeScreen) {
            context.startActivity(createIntent(context, screen))
        }
    }
}
