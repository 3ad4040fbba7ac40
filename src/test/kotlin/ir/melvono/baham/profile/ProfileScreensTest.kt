package ir.melvono.baham.profile

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.api.ApiService
import app.databinding.RadioSelectionBinding
import app.dialog.MessageDialog
import android.view.View
import app.databinding.AvatarImageBinding
import app.databinding.EditProfileBinding2
import app.databinding.ProfileHeaderBinding5
import app.databinding.ProfileDrawerBinding
import app.editprofile.EditProfileFragment
import app.profile2.MedalsFragment
import app.profile2.ProfileFragment
import com.google.android.material.tabs.TabLayout
import app.profile.action.ProfileAction
import app.profile.ui.EmojiPackAdapter
import app.profile.ui.EmojiPurchaseDialog
import app.profile.ui.ItemsFragment
import app.ui.viewext.translate
import ir.melvono.baham.R
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.auth.next
import ir.melvono.baham.auth.open
import ir.melvono.baham.auth.waitFor
import ir.melvono.baham.auth.windowRoots
import ir.melvono.baham.chat.positionInWindow
import ir.melvono.baham.chat.views
import ir.melvono.baham.chat.tap
import ir.melvono.baham.chat.assertApart
import ir.melvono.baham.chat.shownChildren
import ir.melvono.baham.chat.showsWithSize
import android.view.ViewGroup
import ir.melvono.baham.model.newV.UserServer
import ir.melvono.baham.ui.conversation.PrivateMessage_Activity
import ir.melvono.baham.ui.notification.NotificationActivity
import ir.melvono.baham.ui.notification.state.NotificationRequest
import ir.melvono.baham.ui.profileEdit.EditAgeUiModel
import ir.melvono.baham.ui.profileEdit.EditProfileActivity
import ir.melvono.baham.ui.main.MainActivity
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.ActionType
import ir.melvono.baham.ui.profile.newProfile.ProfileActivity
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequest
import ir.melvono.baham.ui.profileEdit.domin.model.DisplayAgeType
import ir.melvono.baham.ui.profileEdit.sheets.DisplayDateSheet
import ir.melvono.baham.ui.profileEdit.sheets.PersianDatePickerSheet
import ir.melvono.baham.ui.users.UsersActivity
import ir.melvono.baham.util.date.PersianDate
import ir.melvono.baham.util.emoji.popup.EmojiPackCatView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import android.widget.EditText
import app.databinding.EditFormBinding
import app.helpers.UserSession
import ir.melvono.baham.chat.faintTexts
import ir.melvono.baham.chat.insideWindow
import ui.cityselect.SelectCityDialog
import java.time.Duration

/** Sheets and lists the profile part opens: the edit screen's date sheets, a grouped follow's users, an emoji pack's sheet. */
@RunWith(RobolectricTestRunner::class)
class ProfileScreensTest : WithStandIn() {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var fx: ProfileFixture

    @Before fun start() { fx = ProfileFixture(server) }

    private fun texts(v: android.view.View) = views(v).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }.toList()

    /** [id]'s edit screen, as the profile the server gives opens it. */
    private fun editor(id: Long): EditProfileFragment {
        val profile = fx.call(ApiService.getUserProfile(id.toString(), false)).value as UserServer
        return Robolectric.buildActivity(EditProfileActivity::class.java, profile.getEditProfileRequest(null).createIntent(context)).setup().get().fragment as EditProfileFragment
    }

    /** The date picker that the age row of [edit] opens (the row tapped, then its date). */
    private fun picker(edit: EditProfileFragment): PersianDatePickerSheet {
        (edit.views as EditProfileBinding2).ageLabel.performClick()
        edit.views.headerAction.titleView.performClick()
        fx.until { edit.childFragmentManager.fragments.any { it is PersianDatePickerSheet && it.isResumed } }
        return edit.childFragmentManager.fragments.filterIsInstance<PersianDatePickerSheet>().single()
    }

    /** The sheet of how to show the date that [picker] confirms, once it lists its choices. */
    private fun displaySheet(edit: EditProfileFragment, picker: PersianDatePickerSheet): RadioSelectionBinding {
        picker.binding.negativeButton.performClick()
        fx.until { edit.childFragmentManager.fragments.any { it is DisplayDateSheet && it.isResumed } }
        val sheet = DataBindingUtil.findBinding<RadioSelectionBinding>(edit.childFragmentManager.fragments.filterIsInstance<DisplayDateSheet>().single().requireView())!!
        fx.until { sheet.optionGroup.childCount == 7 }
        return sheet
    }

    /** The words of a sheet's two buttons, which show side by side, [cancel] first. */
    private fun words(cancel: TextView, confirm: TextView): List<String> {
        assertTrue(cancel.isShown && cancel.width > 0 && cancel.positionInWindow()[0] + cancel.width <= confirm.positionInWindow()[0])
        return listOf(cancel.text.toString(), confirm.text.toString())
    }

    /**
     * The edit screen's age opens the date picker; its date, a year before the one it starts on, goes on to the sheet of
     * how to show it, which lists its choices; the full date chosen there is the age the edit screen then holds (and
     * sends, as update_age), shown as that choice's text; the age opens the picker again on the date picked. The
     * sheets' buttons read what they do.
     */
    @Test fun theAgeSheetsSetTheDatePickedShownAsChosen() {
        val sara = fx.signUp("sara")
        val edit = editor(sara)
        val picker = picker(edit)
        assertEquals(listOf("Cancel", "Confirm"), words(picker.binding.positiveButton, picker.binding.negativeButton))
        views(picker.binding.datePicker).filterIsInstance<NumberPicker>().last().value -= 1   // the year's wheel
        val picked = picker.binding.datePicker.getPersianFormat1()
        val sheet = displaySheet(edit, picker)
        assertEquals(listOf("Cancel", "Confirm"), words(sheet.positiveButton, sheet.negativeButton))
        assertEquals(picked, sheet.titleView.text.toString())
        assertTrue(views(sheet.optionGroup).filterIsInstance<RadioButton>().all { it.isShown && it.text.isNotBlank() })
        val full = sheet.optionGroup.findViewById<RadioButton>(6)
        full.performClick()
        sheet.negativeButton.performClick()
        fx.until { (edit.viewModel.ageItem.item.value as EditAgeUiModel?)?.displayType == DisplayAgeType.FULL && edit.viewModel.ageItem.isProcessing.value == false }
        val age = edit.viewModel.ageItem.item.value as EditAgeUiModel
        assertEquals(full.text.toString(), age.displayAge)
        assertEquals(PersianDate().year - 15, PersianDate(age.timeStampAsLong!!).year)
        assertEquals(picked, picker(edit).binding.datePicker.getPersianFormat1())
    }

    /**
     * Each way of showing her birthday that sara chooses on the age sheets is kept: her edit screen opened again shows
     * the choice's text (the hidden one as not shown), and on her profile reza sees that text, or no birthday when hidden.
     */
    @Test fun eachBirthdayDisplayChosenIsKeptAndIsWhatOthersSee() {
        fx.signUp("reza")
        val sara = fx.signUp("sara")
        for (choice in listOf(0, 1, 2, 3, 4, 6, 5)) {
            fx.signIn("sara")
            val edit = editor(sara)
            val picker = picker(edit)
            views(picker.binding.datePicker).filterIsInstance<NumberPicker>().toList().let { it[0].value = 12; it[1].value = 9; it[2].value = PersianDate().year - 20 }   // day, month, year
            val sheet = displaySheet(edit, picker)
            val choices = views(sheet.optionGroup).filterIsInstance<RadioButton>().map { it.text.toString() }.toList()
            val chosen = sheet.optionGroup.findViewById<RadioButton>(choice).apply { performClick() }.text.toString()
            sheet.negativeButton.performClick()
            fx.until { (edit.viewModel.ageItem.item.value as EditAgeUiModel?)?.displayAge == chosen && edit.viewModel.ageItem.isProcessing.value == false }
            val row = (editor(sara).views as EditProfileBinding2).ageLabel.text.toString()
            assertTrue(row, row.endsWith(if (choice == 5) context.getString(R.string.may_not_display) else chosen))
            fx.signIn("reza")
            assertEquals(if (choice == 5) emptyList() else listOf(chosen), details(sara).filter { it in choices })
        }
    }

    /** sara's main screen, with [pictures] in her gallery, its profile tab tapped, once the tab shows her own profile. */
    private fun profileTab(vararg pictures: String): Pair<MainActivity, ProfileFragment> {
        fx.signUp("sara")
        pictures.forEach { fx.call(ApiService.addProfileGalleryPicture(it)) }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.navigation_profile).performClick()
        return main to waitFor("the profile tab") { main.supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().firstOrNull { it.viewModel.actionState.value == ActionType.MANGE_ACCOUNT } }
    }

    /** The editor that the tab's Edit starts. */
    private fun edit(main: MainActivity, tab: ProfileFragment): EditProfileFragment {
        (tab.binding as ProfileDrawerBinding).actionButton.performClick()
        return open(ir.melvono.baham.ui.editProfile.EditProfileActivity::class.java, next(main)).fragment as EditProfileFragment
    }

    /** Back on [edit]: its result, handed to the main screen that started it. */
    private fun back(main: MainActivity, edit: EditProfileFragment) {
        val editor = edit.requireActivity()
        editor.onBackPressedDispatcher.onBackPressed()
        waitFor("the editor to close") { editor.isFinishing.takeIf { it } }
        shadowOf(main).receiveResult(editor.intent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
    }

    /**
     * Back from the editor the profile tab's Edit starts leaves it for the tab, which starts nothing more; after sara
     * saves a name, a bio and how to show her birthday there, Back leaves it the same way, and the tab shows them.
     */
    @Test fun backFromTheEditorShowsTheProfileTabWithTheEdits() {
        val (main, tab) = profileTab()
        back(main, edit(main, tab))
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25)) }
        assertNull(shadowOf(main).peekNextStartedActivity())
        val edit = edit(main, tab)
        edit.viewModel.firstNameItem.item.value = "Sara Ahmadi"
        edit.viewModel.dispatchAction(ProfileAction.SubmitName)
        edit.viewModel.bioItem.item.value = "Sea and books"
        edit.viewModel.dispatchAction(ProfileAction.SubmitBio)
        val sheet = displaySheet(edit, picker(edit))
        val chosen = sheet.optionGroup.findViewById<RadioButton>(6).apply { performClick() }.text.toString()
        sheet.negativeButton.performClick()
        fx.until { (edit.viewModel.ageItem.item.value as EditAgeUiModel?)?.displayAge == chosen && listOf(edit.viewModel.ageItem, edit.viewModel.bioItem, edit.viewModel.firstNameItem).all { it.isProcessing.value == false } }
        back(main, edit)
        fx.until { (tab.binding as ProfileDrawerBinding).titleText.text.toString() == "Sea and books" }
        assertTrue(details(tab).containsAll(listOf("Sara Ahmadi", chosen)))
        assertNull(shadowOf(main).peekNextStartedActivity())
    }

    /**
     * On a 360x760 dp screen the age row's date sheet shows its three wheels and its two buttons inside the window, each
     * with its height; Cancel closes it. Opened again, a tap above the year picks the year before; Confirm opens the
     * sheet of how to show it, whose seven choices and two buttons show the same way; the choice tapped and Confirmed
     * is the age.
     */
    @Test @Config(qualifiers = "w360dp-h760dp") fun theAgeSheetsShowTheirWheelsChoicesAndButtonsInTheWindow() {
        val (main, tab) = profileTab()
        val edit = edit(main, tab)
        fun inWindow(vararg shown: View) = shown.forEach { v -> val top = v.positionInWindow()[1]
            assertTrue("${v.javaClass.simpleName} at $top, ${v.height} px high", v.isShown && v.height > 0 && top >= 0 && top + v.height <= v.rootView.height) }
        val first = picker(edit)
        inWindow(*views(first.binding.datePicker).filterIsInstance<NumberPicker>().toList().toTypedArray(), first.binding.positiveButton, first.binding.negativeButton)
        first.binding.positiveButton.performClick()
        fx.until { !first.isAdded }
        val picker = picker(edit)
        val year = views(picker.binding.datePicker).filterIsInstance<NumberPicker>().last()
        val before = year.value
        val now = SystemClock.uptimeMillis()
        year.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, year.width / 2f, year.height / 6f, 0))
        year.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, year.width / 2f, year.height / 6f, 0))
        val frame = Canvas(Bitmap.createBitmap(year.rootView.width, year.rootView.height, Bitmap.Config.ARGB_8888))
        fx.until { year.rootView.draw(frame); year.value == before - 1 }   // the wheel turns as the window's frames are drawn
        val sheet = displaySheet(edit, picker)
        inWindow(*views(sheet.optionGroup).filterIsInstance<RadioButton>().toList().toTypedArray(), sheet.positiveButton, sheet.negativeButton)
        val chosen = sheet.optionGroup.findViewById<RadioButton>(0).apply { performClick() }.text.toString()
        sheet.negativeButton.performClick()
        fx.until { (edit.viewModel.ageItem.item.value as EditAgeUiModel?)?.displayAge == chosen }
    }

    /**
     * On a 360x760 dp screen sara's finger on the editor's Name, About me and Age rows opens each one's field, whose
     * parts show apart.
     */
    @Test @Config(qualifiers = "w360dp-h760dp") fun theEditorsRowsOpenTheirFields() {
        val (main, tab) = profileTab()
        val edit = edit(main, tab).views as EditProfileBinding2
        for ((row, field) in listOf(edit.nameLabel to edit.composeBar, edit.bioLabel to edit.inputBar, edit.ageLabel to edit.headerAction)) {
            tap(row)
            fx.until { field.root.isShown && field.root.height > 0 }
            assertApart(*shownChildren(field.root as ViewGroup).toTypedArray())
        }
    }

    /**
     * On a 360x760 dp screen sara's profile tab shows its parts apart, one under another: the bar, her picture, her name,
     * the counts, her Edit, the tabs and their pages.
     */
    @Test @Config(qualifiers = "w360dp-h760dp") fun theProfileTabShowsItsPartsApart() {
        val (_, tab) = profileTab()
        val screen = tab.binding as ProfileDrawerBinding
        val parts = listOf(screen.toolbar, screen.multiStateAvatar, screen.subtitleText, screen.footerLayout, screen.actionButton, screen.tabLayout, screen.viewPager)
        assertApart(*parts.toTypedArray())
        assertEquals(parts, parts.sortedBy { it.positionInWindow()[1] })
    }

    /**
     * On a 360x760 dp screen, drawn natively, sara's finger on the editor's "Choose your city" opens the city sheet: its
     * title, a search field across it with its hint, the cities at once, and Save, its word drawn readable. Save with no
     * city touched is refused; the city she types, touches and saves is stored as hers, and the editor shows it.
     */
    @Test @Config(qualifiers = "w360dp-h760dp-xhdpi") @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aCitySearchedTouchedAndSavedOnTheSheetIsStored() {
        listOf("Tabriz", "Tehran", "Shiraz").forEachIndexed { i, city -> fx.server.addCity("${i + 11}", city, "Iran") }
        val edit = profileTab().let { (main, tab) -> edit(main, tab) }
        tap((edit.views as EditProfileBinding2).cityLabel)
        tap(waitFor("the city row") { views(edit.requireView()).firstOrNull { it is TextView && it.isShown && it.text.toString() == "Choose your city" } })
        val sheet = waitFor("the city sheet") { edit.childFragmentManager.fragments.filterIsInstance<SelectCityDialog>().firstOrNull { it.isResumed } }.binding as EditFormBinding
        fun rows() = views(sheet.listView).filterIsInstance<TextView>().filter { it !is RadioButton && it.insideWindow() }.toList()
        fx.until { rows().map { it.text.toString() } == listOf("Tabriz", "Tehran", "Shiraz") }
        assertEquals(listOf("Choose your city", "Search for a city", "Save"), listOf(sheet.secondLabel.text, sheet.inputField.hint, sheet.actionButton.actionView.text).map { it.toString() })
        assertTrue(sheet.inputField.insideWindow() && sheet.inputField.width == sheet.listView.width && sheet.actionButton.insideWindow())
        assertEquals(emptyList<String>(), faintTexts(sheet.root.rootView, rows() + sheet.secondLabel + sheet.root.findViewById<TextView>(R.id.tvToggleLabel) + sheet.actionButton.actionView))
        tap(sheet.actionButton)
        assertEquals(context.getString(R.string.please_select_city), ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tvmassages)?.text?.toString())
        tap(sheet.inputField)
        (sheet.root.rootView.findFocus() as EditText).append("Shi")
        fx.until { rows().map { it.text.toString() } == listOf("Shiraz") }
        tap(rows().single())
        tap(sheet.actionButton)
        fx.until { (fx.call(ApiService.getUserProfile(UserSession.userIdValue.toString(), false)).value as UserServer).profileInfo?.cityId == "13" && "Location : Shiraz" in texts(edit.requireView()) }
    }

    /**
     * sara's finger on the second of her two gallery pictures in the editor, on the sheet's "Delete photo", then on the
     * dialog's Yes under its question, deletes it: the stand-in keeps only the first, and its place in the editor shows the add sign.
     */
    @Test fun aGalleryPictureDeletedFromTheEditorsSheetIsGone() {
        val (sea, books) = listOf("sea", "books").map { "${server.origin()}/media/$it.jpg" }
        val edit = profileTab(sea, books).let { (main, tab) -> edit(main, tab) }
        val second = (edit.views as EditProfileBinding2).nameItem as AvatarImageBinding   // the first picture is her profile picture
        fun shown(text: String) = waitFor(text) { windowRoots().flatMap { views(it).toList() }.firstOrNull { it is TextView && it.showsWithSize() && it.text.toString() == text } }
        tap(second.avatarView)
        tap(shown("Delete photo"))
        shown("Do you want to delete this photo?")
        tap(shown("Yes"))
        fx.until { (fx.call(ApiService.getUserProfile(UserSession.userIdValue.toString(), false)).value as UserServer).gallery?.map { it.url } == listOf(sea)
            && shadowOf(second.avatarImage.drawable).createdFromResId == R.drawable.ic_plus_v2 }
    }

    /** With no cover the editor shows the cover's empty place and hides the cover's camera button; a cover set shows the button, with its click, and hides that place. */
    @Test fun theEditorsCoverButtonShowsWithACover() {
        val edit = editor(fx.signUp("sara"))
        val views = edit.views as EditProfileBinding2
        val button = (views as ProfileHeaderBinding5).coverImage
        fx.until { views.coverImage.visibility == View.VISIBLE && button.visibility == View.GONE }
        edit.viewModel.coverImage.value = "cover.jpg"
        fx.until { views.coverImage.visibility == View.GONE && button.visibility == View.VISIBLE }
        assertTrue(button.hasOnClickListeners())
    }

    /** The lines of [id]'s profile (its details under the medals tab) as the profile screen shows them, married status among them. */
    private fun details(id: Long) = details(Robolectric.buildActivity(ProfileActivity::class.java, ProfileRequest(id.toString(), "", null).createIntent(context))
        .setup().get().supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().single())

    private fun details(fragment: ProfileFragment): List<String> {
        val tabs = fragment.requireView().findViewById<TabLayout>(R.id.tabLayoutProfile)
        fx.until { tabs.tabCount == 2 }
        tabs.getTabAt(1)!!.select()
        var lines = emptyList<String>()
        fx.until {
            val list = fragment.childFragmentManager.fragments.filterIsInstance<MedalsFragment>().singleOrNull { it.view != null }?.binding?.footerList?.recyclerView
            list?.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            list?.layout(0, 0, 480, 800)
            lines = list?.let { views(it).filterIsInstance<TextView>().map { t -> t.text.toString() }.toList() }.orEmpty()
            context.getString(R.string.single) in lines
        }
        return lines
    }

    /** omid and reza follow sara: her notifications group the two follows in one row, which opens the list of both. */
    @Test fun aGroupedFollowOpensTheListOfItsUsers() {
        val sara = fx.signUp("sara").toString()
        fx.signUp("omid")
        fx.call(ApiService.followUser(sara))
        fx.signUp("reza")
        fx.call(ApiService.followUser(sara))
        fx.signIn("sara")
        val notifications = Robolectric.buildActivity(NotificationActivity::class.java, NotificationRequest().createIntent(context)).setup().get()
        val list = notifications.findViewById<RecyclerView>(R.id.list)
        // one row for both follows, naming both
        waitFor("the grouped row") { list.getChildAt(0)?.takeIf { list.childCount == 1 && texts(it).any { t -> "omid" in t && "reza" in t } } }.performClick()

        val users = open(UsersActivity::class.java, next(notifications))
        waitFor("the two users") { texts(users.window.decorView).takeIf { it.containsAll(listOf("omid", "reza")) } }
    }

    /**
     * In a chat the emoji panel's store lists the stand-in's packs; a pack's sheet shows its price,
     * and its purchase is refused while sara's coins are short (nothing is paid) and goes through once
     * they are enough, the price taken from them.
     */
    @Test fun anEmojiPacksSheetShowsItsPriceAndSellsItForCoins() {
        val omid = fx.signUp("omid")
        fx.signUp("sara")
        val chat = Robolectric.buildActivity(PrivateMessage_Activity::class.java, Intent(context, PrivateMessage_Activity::class.java)
            .putExtra("userid", omid.toString()).putExtra("User_Name", "omid").putExtra("ProfilePic", "")).setup().visible().get()
        chat.enterView.emojiButton.performClick()
        // a tap on the panel's store tab, the third (no pack is stored yet): tabs are 34 dp apart, 4 dp from each other
        val tabs = waitFor("the panel's tabs") { views(chat.emojiPopup.getContentView()).filterIsInstance<EmojiPackCatView>().firstOrNull() }
        val dp = context.resources.displayMetrics.density
        tabs.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, (2 * 34 + 3 * 4 + 17) * dp, 17 * dp, 0))
        val store = waitFor("the store") { chat.supportFragmentManager.fragments.filterIsInstance<ItemsFragment>().firstOrNull { it.isResumed } }
        val pack = waitFor("the packs") { store.viewDataBinding.recyclerView.findViewHolderForAdapterPosition(0) as EmojiPackAdapter.PackViewHolder? }
        assertEquals("Animals", pack.title.text.toString())
        pack.button.performClick()

        val sheet = waitFor("the pack's sheet") { chat.supportFragmentManager.fragments.filterIsInstance<EmojiPurchaseDialog>().firstOrNull { it.isResumed } }
        assertEquals(listOf("Animals", "${"40".translate()} ${context.getString(2131952826)}"),
            listOf(sheet.viewDataBinding.priceText, sheet.viewDataBinding.titleText).map { assertTrue(it.isShown); it.text.toString() })
        fun dialog(text: String) = waitFor(text) { chat.supportFragmentManager.fragments.filterIsInstance<MessageDialog>().lastOrNull { it.isResumed && it.messageText?.toString() == text } }
        fun buy() {
            sheet.viewDataBinding.titleText.performClick()
            dialog(context.getString(2131951664)).positiveButton.performClick()
        }
        buy()
        dialog("You have 0 coins; this pack costs 40").positiveButton.performClick()
        assertEquals(0, server.coinsOf("sara"))

        server.setCoins("sara", 50)
        buy()
        waitFor("the sheet to close") { (!sheet.isAdded).takeIf { it } }
        assertEquals(10, server.coinsOf("sara"))
    }
}
