package ir.melvono.baham.auth

import ir.melvono.baham.chat.showsWithSize
import ir.melvono.baham.chat.tap
import ir.melvono.baham.chat.views
import androidx.preference.PreferenceGroup
import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.test.core.app.ApplicationProvider
import app.backup.settings.AccountSettingsFragment
import app.databinding.PagerBinding
import app.helpers.UserSession
import app.lock.AppLockImpl
import app.lock.LockManagerHolder
import app.preferences.AppPreferences
import app.receiver.LockRegistry
import ir.melvono.baham.R
import ir.melvono.baham.slieder.SlideGivePhoneNumber
import ir.melvono.baham.ui.auth.EnterPasswordActivity
import ir.melvono.baham.ui.main.MainActivity
import ir.melvono.baham.ui.setting.SettingActivity
import ir.melvono.baham.ui.welcome.WelcomeFragment
import ir.melvono.baham.ui.welcome.WelcomeScreen
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers

/** Runs the main thread, its clock moving (frames and delays fall due), until [done] gives a value (the stand-in answers on its own threads). */
internal fun <T> waitFor(what: String, done: () -> T?): T {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        done()?.let { return it }
        Thread.sleep(10)
    }
    throw AssertionError("waited in vain for $what")
}

/** The next screen the activity started (the platform's permission requests are passed over). */
internal fun started(activity: Activity) = generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component != null }

internal fun next(activity: Activity) = waitFor("a screen after ${activity.javaClass.simpleName}") { started(activity) }

/** Starts the screen [intent] names, checking that it is [type]. */
internal fun <A : Activity> open(type: Class<A>, intent: Intent): A {
    assertEquals(type.name, intent.component!!.className)
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** The welcome screen's phone page, reached from the launcher, with storage and phone state granted. */
internal fun phonePage(): Pair<WelcomeScreen, View> {
    val app = ApplicationProvider.getApplicationContext<Application>()
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    val welcome = Robolectric.buildActivity(WelcomeScreen::class.java, launch).setup().get()
    val pages = DataBindingUtil.getBinding<PagerBinding>((welcome.supportFragmentManager.fragments.single() as WelcomeFragment).requireView())!!
    pages.pager.setCurrentItem(5, false)
    val slide = waitFor("the phone page") {
        welcome.supportFragmentManager.fragments.single().childFragmentManager.fragments.filterIsInstance<SlideGivePhoneNumber>().firstOrNull()?.view?.takeIf { it.height > 0 }
    }
    // the page shows its field and buttons, each with its word, and asks for storage and phone state once: the user accepts
    for (id in listOf(R.id.EdtPhone, R.id.btnStart, R.id.TraditionalWay, R.id.UseAsGuest))
        slide.findViewById<TextView>(id).let { assertTrue(it.isShown && it.height > 0 && "${it.text}${it.hint}".isNotBlank()) }
    shadowOf(welcome).lastRequestedPermission?.takeIf { Manifest.permission.READ_PHONE_STATE in it.requestedPermissions }?.let {
        shadowOf(app).grantPermissions(*it.requestedPermissions)
        welcome.onRequestPermissionsResult(it.requestCode, it.requestedPermissions, IntArray(it.requestedPermissions.size))
    }
    return welcome to slide
}

/** The welcome screen's phone page with [number] typed and sent. */
internal fun enterPhone(number: String): WelcomeScreen {
    val (welcome, slide) = phonePage()
    slide.findViewById<EditText>(R.id.EdtPhone).setText(number)
    slide.findViewById<View>(R.id.btnStart).performClick()
    return welcome
}

/** Logs [name] in with [password] on the password screen, as the phone page opens it for an account with a password. */
internal fun logIn(name: String, password: String = "secret1") {
    val app = ApplicationProvider.getApplicationContext<Application>()
    val login = Robolectric.buildActivity(EnterPasswordActivity::class.java,
        Intent(app, EnterPasswordActivity::class.java).putExtra("UserNAME", name)).setup().get()
    login.findViewById<EditText>(R.id.passwordEt).setText(password)
    login.findViewById<View>(R.id.submitButton).performClick()
    assertEquals(MainActivity::class.java.name, next(login).component!!.className)
}

/** Forgets what the process holds in memory (the copies of the preferences and the session, the app lock); the stored values stay. */
internal fun forgetTheProcess() {
    val fresh = AppPreferences()
    AppPreferences::class.java.declaredFields.filter { it.name.startsWith("cached") }
        .forEach { it.isAccessible = true; it.set(AppPreferences.getInstance(), it.get(fresh)) }
    UserSession::class.java.getDeclaredField("cachedUserId").apply { isAccessible = true }.set(null, "")
    LockManagerHolder.current = null
    AppLockImpl.instance = null
    AppLockImpl.mustLock = true
    LockRegistry.callbacks.setCallback(null)
}

/** A new start of the app: a new process's memory, then the application's own start. */
internal fun newStart() {
    forgetTheProcess()
    ApplicationProvider.getApplicationContext<Application>().onCreate()
}

/** Opens the settings screen; gives it (to destroy when done, for its rows listen to app-wide broadcasts) and its account rows. */
internal fun openSettings(): Pair<ActivityController<SettingActivity>, AccountSettingsFragment> {
    val screen = Robolectric.buildActivity(SettingActivity::class.java).setup()
    return screen to waitFor("the account settings") { screen.get().supportFragmentManager.findFragmentById(R.id.FRContainer) as? AccountSettingsFragment }
}

/** A finger on the settings' row [key] (scrolled to), which must show with its size. */
internal fun tapSettingsRow(rows: AccountSettingsFragment, key: String) {
    val position = (rows.listView.adapter as PreferenceGroup.PreferencePositionCallback).getPreferenceAdapterPosition(key)
    rows.listView.scrollToPosition(position)
    tap(waitFor("the row $key") { rows.listView.findViewHolderForAdapterPosition(position)?.itemView?.takeIf { it.showsWithSize() } })
}

/** The root view of every window (the screens, their menus and dialogs). */
internal fun windowRoots(): List<View> =
    ReflectionHelpers.getField(Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null), "mViews")

/** The Compose views in every window. */
internal fun composeRoots(): List<ViewRootForTest> = windowRoots().flatMap { views(it) }.filterIsInstance<ViewRootForTest>()

/** Taps the Compose node that reads (or is described as) [text], in whichever window shows it: the screen, its menu or a dialog. */
internal fun press(text: String) {
    // Stepped one task at a time: an open menu (a Compose popup) asks for a frame after each frame, so idling would not end.
    val button = (0..5000).firstNotNullOfOrNull { step ->
        if (step > 0) shadowOf(Looper.getMainLooper()).runOneTask()
        composeRoots().flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
            .firstOrNull { n -> text in n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
                && n.config.getOrNull(SemanticsActions.OnClick) != null }
    } ?: throw AssertionError("no button $text")
    button.config[SemanticsActions.OnClick].action!!()
}
