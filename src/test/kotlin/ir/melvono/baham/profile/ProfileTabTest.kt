package ir.melvono.baham.profile

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.admin.menu.ActionSheetDialog
import app.api.ApiService
import app.config.DeveloperOptionValue
import app.databinding.ProfileDrawerBinding
import app.dialog.MessageDialog
import app.editprofile.EditProfileFragment
import app.liked.posts.LikedPostsFragment
import app.profile.action.ProfileAction
import app.profile.action.ProfileEditIntent
import app.profile.intent.UiState
import app.profile.intent.UserAction
import app.profile2.MedalsFragment
import app.profile2.ProfileFragment
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import ir.melvono.baham.R
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.enums.PostArea
import ir.melvono.baham.feed.shows
import ir.melvono.baham.model.LikerList
import ir.melvono.baham.model.newV.GenderTypeServer
import ir.melvono.baham.model.newV.MarriedTypeServer
import ir.melvono.baham.model.newV.ShowAgeTypeServer
import ir.melvono.baham.model.newV.UserServer
import ir.melvono.baham.supervision.ReportProfileActivity
import ir.melvono.baham.ui.base.ActivityWithFragment
import ir.melvono.baham.ui.editProfile.EditProfileActivity
import ir.melvono.baham.ui.feed.message.MessageActivity
import ir.melvono.baham.ui.main.MainActivity
import ir.melvono.baham.ui.about.AboutActivity
import ir.melvono.baham.ui.rules.PoliceActivity
import ir.melvono.baham.ui.ticket.TicketManagerActivity
import org.robolectric.RuntimeEnvironment
import ir.melvono.baham.ui.profile.newProfile.ProfileActivity
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.GenderType
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.MarriedType
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequest
import ir.melvono.baham.ui.profileEdit.EditAgeUiModel
import ir.melvono.baham.ui.profileEdit.domin.model.DisplayAgeType
import ir.melvono.baham.ui.search.FollowersActivity
import ir.melvono.baham.ui.search.MyFriendsListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ir.melvono.baham.chat.faintTexts
import ir.melvono.baham.chat.tap
import ir.melvono.baham.chat.tapTheReason
import ir.melvono.baham.chat.views
import ir.melvono.baham.chat.assertApart
import ir.melvono.baham.chat.positionInWindow
import ir.melvono.baham.chat.showsWithSize
import ir.melvono.baham.chat.insideWindow
import app.admin.menu.ShareSheetDialog
import ir.melvono.baham.ui.profile.fav.FavoriteProfileActivity
import ir.melvono.baham.ui.medal.MedalsListActivity
import ir.melvono.baham.ui.search.FollowingsActivity
import org.junit.Assert.assertTrue
import profile.adapters.MedalAdapter
import java.net.ServerSocket

/** The profile's edit screen and the profile tab's own lists and actions, each from where the profile opens it, with the stand-in answering. */
@RunWith(RobolectricTestRunner::class)
class ProfileTabTest : WithStandIn() {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var fx: ProfileFixture

    @Before fun start() { fx = ProfileFixture(server) }

    private fun userOf(id: Long) = fx.call(ApiService.getUserProfile(id.toString(), false)).value as UserServer

    /** The profile screen of [id], loaded. */
    private fun profile(id: Long): Pair<ProfileActivity, ProfileFragment> {
        val screen = Robolectric.buildActivity(ProfileActivity::class.java, ProfileRequest(id.toString(), "", null).createIntent(context)).setup().get()
        val fragment = screen.supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().single()
        fx.until { fragment.viewModel.profileData.value != null }
        return screen to fragment
    }

    /** The screen the profile started, opened. */
    private fun <A : android.app.Activity> opened(from: android.app.Activity, type: Class<A>): A {
        fx.until { shadowOf(from).peekNextStartedActivity() != null }
        return Robolectric.buildActivity(type, shadowOf(from).nextStartedActivity).setup().get()
    }

    private fun laidOut(list: RecyclerView) = list.apply {
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 800)
    }

    /** The dialog showing [text] on [activity], its positive button pressed. */
    private fun confirm(activity: androidx.fragment.app.FragmentActivity, text: String? = null) {
        fx.until { activity.supportFragmentManager.fragments.any { it is MessageDialog && it.isResumed && (text == null || it.messageText?.toString() == text) } }
        activity.supportFragmentManager.fragments.filterIsInstance<MessageDialog>().last { it.isResumed }.positiveButton.performClick()
    }

    /**
     * The own profile's Edit opens the edit screen the manifest declares; the gender, job, study, birthday, status,
     * gallery and cover saved there are what the server's profile then holds.
     */
    @Test fun theEditScreenSavesEachField() {
        val sara = fx.signUp("sara")
        val (screen, fragment) = profile(sara)
        fragment.viewModel.onAction(UserAction.ManageAccountAction)
        fx.until { shadowOf(screen).peekNextStartedActivity() != null }
        val intent = shadowOf(screen).nextStartedActivity
        assertNotNull("the edit screen is declared", context.packageManager.resolveActivity(intent, 0))
        val model = (Robolectric.buildActivity(EditProfileActivity::class.java, intent).setup().get().fragment as EditProfileFragment).viewModel
        model.genderItem.item.value = GenderType.WOMAN
        model.dispatchAction(ProfileAction.SubmitGender)
        model.marriedItem.item.value = MarriedType.MARRIED
        model.dispatchAction(ProfileAction.SubmitCivil)
        model.jobItem.item.value = "Teacher"
        model.dispatchAction(ProfileAction.SubmitJob)
        model.studyItem.item.value = "Physics"
        model.dispatchAction(ProfileAction.SubmitStudy)
        model.ageItem.item.value = EditAgeUiModel("", DisplayAgeType.YEAR, "951868800000")
        model.dispatchAction(ProfileAction.SubmitAge)
        fx.until { userOf(sara).let { it.userImage.gender == GenderTypeServer.WOMAN && it.profileInfo!!.marriedStatus == MarriedTypeServer.MARRIED &&
            it.profileInfo!!.work == "Teacher" && it.profileInfo!!.study == "Physics" &&
            it.profileInfo!!.birthDayTimeStamp == "951868800000" && it.profileInfo!!.birthdayStatus == ShowAgeTypeServer.YEAR } }
        // the pictures as the upload hands them on: two added, the first replaced, the second deleted; a cover set, then removed
        for ((step, gallery) in listOf(ProfileEditIntent.SubmitGalleryIntent("a.jpg", 0) to listOf("a.jpg"),
                ProfileEditIntent.SubmitGalleryIntent("b.jpg", 1) to listOf("a.jpg", "b.jpg"),
                ProfileEditIntent.ReplaceImageGalleryIntent(0, "c.jpg") to listOf("c.jpg", "b.jpg"),
                ProfileEditIntent.DeleteImageGalleryIntent(1) to listOf("c.jpg"))) {
            model.handleState(step)
            fx.until { userOf(sara).gallery?.map { it.url } == gallery && model.mediaItems.toList() == gallery }
        }
        assertEquals("c.jpg", userOf(sara).userImage.imageProfileUri)
        model.handleState(ProfileEditIntent.SubmitCoverIntent("cover.jpg"))
        fx.until { userOf(sara).userImage.coverProfileUri == "cover.jpg" && model.coverImage.value == "cover.jpg" }
        model.handleState(ProfileEditIntent.DeleteCoverIntent)
        fx.until { userOf(sara).userImage.coverProfileUri == "" && model.coverImage.value == "" }
    }

    /** A follow tapped with the server out of reach asks to connect and try again; its Try again, once it is back, follows. */
    @Test fun aFollowThatFailedIsSentAgainOnTryAgain() {
        val reza = fx.signUp("reza")
        fx.signUp("sara")
        val (screen, rezas) = profile(reza)
        DeveloperOptionValue.setBaseUrl("http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/")
        (rezas.binding as ProfileDrawerBinding).actionButton.performClick()
        fun asked() = screen.supportFragmentManager.fragments.filterIsInstance<MessageDialog>().filter { it.isResumed && it.messageText == context.getString(R.string.connectAndRetry) }
        fx.until { asked().isNotEmpty() }
        DeveloperOptionValue.setBaseUrl(server.apiUrl())
        asked().single().positiveButton.performClick()
        fx.until { rezas.viewModel.followersCount.value == 1 && asked().isEmpty() }
    }

    /** The profile's medals tab, selected; its medal list, once it shows a medal. */
    private fun medalsTab(fragment: ProfileFragment): () -> RecyclerView? {
        val tabs = fragment.requireView().findViewById<TabLayout>(R.id.tabLayoutProfile)
        fx.until { tabs.tabCount == 2 }
        tabs.getTabAt(1)!!.select()
        val medals = { fragment.childFragmentManager.fragments.filterIsInstance<MedalsFragment>().singleOrNull { it.view != null }?.binding?.bottomList?.recyclerView }
        fx.until { medals()?.let { laidOut(it).findViewHolderForAdapterPosition(0) } is MedalAdapter.AdvanceViewHolder }
        return medals
    }

    /** A medal tapped on the own profile's content tab is removed: the server holds it no more and the row goes. */
    @Test fun aMedalRemovedFromTheProfileIsGone() {
        server.addMedal("3", "Star", "star.png", "")
        val sara = fx.signUp("sara")
        server.giveMedal("sara", "3")
        val (_, fragment) = profile(sara)
        val medals = medalsTab(fragment)
        medals()!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        fx.until { userOf(sara).medals.isEmpty() && laidOut(medals()!!).findViewHolderForAdapterPosition(0) !is MedalAdapter.AdvanceViewHolder }
    }

    /**
     * A finger on the own profile's follower count (360x760 dp) opens the followers; removing one of the two there leaves
     * the user unfollowed and the count line reads "1 people" (it kept "2 people").
     */
    @Test @Config(qualifiers = "w360dp-h760dp")
    fun aFollowerRemovedFromTheListNoLongerFollows() {
        val sara = fx.signUp("sara")
        for (name in listOf("reza", "ali")) {
            fx.signUp(name)
            fx.call(ApiService.followUser(sara.toString()))
        }
        fx.signIn("sara")
        val (screen, _) = profile(sara)
        val count = screen.findViewById<android.widget.TextView>(R.id.fragment_profile_v3_binding_7)
        fx.until { count.text.toString() == "2" }
        tap(count)
        val followers = opened(screen, FollowersActivity::class.java)
        fx.until { followers.items.map { (it as LikerList).user_username } == listOf("reza", "ali") }
        assertEquals("2 people", followers.statusText.text.toString())
        followers.onItemClicked(followers.recyclerView, 0, null)
        fx.until { followers.supportFragmentManager.fragments.any { it is ActionSheetDialog && it.isResumed } }
        val sheet = followers.supportFragmentManager.fragments.filterIsInstance<ActionSheetDialog>().single()
        // the sheet's second row: remove the follower
        laidOut(sheet.root.findViewById<RecyclerView>(R.id.recycler_view)).findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.container).performClick()
        confirm(followers, context.getString(R.string.remove_follower_message))
        confirm(followers, "reza no longer follows you")
        fx.until { followers.items.map { (it as LikerList).user_username } == listOf("ali") && userOf(sara).countFollower == 1 }
        assertEquals("1 people", followers.statusText.text.toString())
    }

    /**
     * On a 360x760 dp screen a finger on the supervision icon of sara's profile opens the supervision sheet, and on her
     * medals tab (selected by a finger) a finger on each of its four actions, found by its word, opens its screen: the
     * favourites, the close friends, the profile editor and the medals (each action was 0x0 px, the icon too; then a
     * picture alone, the four one blue bar).
     */
    @Test @Config(qualifiers = "w360dp-h760dp")
    fun theSupervisionIconAndTheMedalsTabsActionsOpenTheirScreens() {
        fx.server.addInterest(1, "Sport", 11, "Football")
        val sara = fx.signUp("sara")
        fx.call(ApiService.addUserInterests(listOf(11L)))
        val (screen, fragment) = profile(sara)
        tap((fragment.binding as ProfileDrawerBinding).badgeImage)
        fx.until { screen.supportFragmentManager.fragments.any { it is ShareSheetDialog && it.isResumed } }
        screen.supportFragmentManager.fragments.filterIsInstance<ShareSheetDialog>().single().dismiss()
        val tabs = fragment.requireView().findViewById<TabLayout>(R.id.tabLayoutProfile)
        fx.until { tabs.tabCount == 2 }
        tap(tabs.getTabAt(1)!!.view)
        val medals = { fragment.childFragmentManager.fragments.filterIsInstance<MedalsFragment>().singleOrNull { it.view != null }?.binding }
        fx.until { medals()?.topList?.actionView?.isShown == true }
        val page = medals()!!
        for ((word, opens) in listOf(R.string.change_favourites to FavoriteProfileActivity::class.java, R.string.AddFreiend to MyFriendsListActivity::class.java,
                R.string.edit_profile to EditProfileActivity::class.java, R.string.manage_medals to MedalsListActivity::class.java)) {
            val action = views(page.root).filterIsInstance<android.widget.TextView>().single { it.isShown && it.text.toString() == context.getString(word) }
            // the tab's page scrolls to the action, as a finger's swipe would
            page.scrollView.scrollTo(0, (action.parent as View).top)
            fx.until { action.insideWindow() }
            tap(action)
            fx.until { shadowOf(screen).peekNextStartedActivity() != null }
            assertEquals(opens.name, shadowOf(screen).nextStartedActivity.component!!.className)
        }
    }

    /**
     * On a 360x760 dp screen laleh's details, Man and Single, show on the medals page (selected by a finger) of her own
     * profile, the main screen's profile tab, and of farhad's, each under the tabs inside the page: on hers they lay at
     * 694 dp, under the bottom bar, and on his on the tabs' underline, flush with the right edge.
     */
    @Test @Config(qualifiers = "w360dp-h760dp")
    fun theDetailsShowUnderTheTabsInsideTheMedalsPage() {
        val farhad = fx.signUp("farhad")
        fx.signUp("laleh")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        tap(main.findViewById(R.id.navigation_profile))
        var own: ProfileFragment? = null
        fx.until { own = main.supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().firstOrNull { it.viewModel.profileData.value != null }; own != null }
        for (fragment in listOf(own!!, profile(farhad).second)) {
            val header = fragment.binding as ProfileDrawerBinding
            fx.until { header.tabLayout.tabCount == 2 }
            tap(header.tabLayout.getTabAt(1)!!.view)
            val details = { views(header.viewPager).filterIsInstance<android.widget.TextView>().filter { it.isShown && it.text.toString() in setOf("Man", "Single") }.toList() }
            fx.until { details().size == 2 }
            val page = header.viewPager.positionInWindow().let { android.graphics.Rect(it[0], it[1], it[0] + header.viewPager.width, it[1] + header.viewPager.height) }
            for (detail in details()) {
                val at = detail.positionInWindow().let { android.graphics.Rect(it[0], it[1], it[0] + detail.width, it[1] + detail.height) }
                assertTrue("${detail.text} $at in the page $page", at.left > page.left && at.top > page.top && at.right < page.right && at.bottom < page.bottom)
            }
        }
    }

    /**
     * On a 360x760 dp screen a profile still loading (the server out of reach) shows its picture, its action button (the
     * loader, within the button's height) and its tabs inside the window: the loader filled the button's whole height
     * and pushed the picture and the tabs below the window.
     */
    @Test @Config(qualifiers = "w360dp-h760dp")
    fun aLoadingProfileShowsItsPictureAndTabsInTheWindow() {
        val reza = fx.signUp("reza")
        fx.signUp("sara")
        DeveloperOptionValue.setBaseUrl("http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/")
        val screen = Robolectric.buildActivity(ProfileActivity::class.java, ProfileRequest(reza.toString(), "reza", null).createIntent(context)).setup().get()
        val fragment = screen.supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().single()
        val header = fragment.binding as ProfileDrawerBinding
        fx.until { header.tabLayout.showsWithSize() }
        assertEquals(null, fragment.viewModel.profileData.value)
        val parts = listOf(header.multiStateAvatar, header.actionButton, header.tabLayout)
        assertTrue(parts.joinToString { "${it.javaClass.simpleName} ${it.positionInWindow().toList()} ${it.width}x${it.height}" }, parts.all { it.insideWindow() })
        assertEquals((48 * context.resources.displayMetrics.density).toInt(), header.actionButton.height)
        DeveloperOptionValue.setBaseUrl(server.apiUrl())
    }

    /**
     * On a 360x760 dp screen mina's finger on her following count opens her followings: the bar, the search and the count
     * line "3 people" (it read "3 followers"), on one line inside the list's width, then the three users, each row its
     * picture beside its name, 56 to 72 dp high, inside the window (the rows were about 300 dp high).
     */
    @Test @Config(qualifiers = "w360dp-h760dp") @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    fun threeFollowingsShowInTheWindowWithTheirCount() {
        val users = listOf("omid", "reza", "ali").map { fx.signUp(it) }
        val mina = fx.signUp("mina")
        for (id in users) fx.call(ApiService.followUser(id.toString()))
        val (screen, _) = profile(mina)
        val count = screen.findViewById<android.widget.TextView>(R.id.fragment_profile_v3_binding_9)
        fx.until { count.text.toString() == "3" }
        tap(count)
        val followings = opened(screen, FollowingsActivity::class.java)
        val list = followings.recyclerView
        fx.until { list.childCount == 3 && (0 until 3).all { list.getChildAt(it).insideWindow() } }
        val dp = context.resources.displayMetrics.density
        val rows = (0 until 3).map(list::getChildAt)
        assertEquals(setOf("omid", "reza", "ali"), rows.map { it.findViewById<android.widget.TextView>(R.id.textView9).text.toString() }.toSet())
        for (row in rows) {
            assertTrue("a row ${row.height / dp} dp high", row.height in (56 * dp).toInt()..(72 * dp).toInt())
            assertApart(row.findViewById(R.id.imageView3), row.findViewById(R.id.textView9))
        }
        val status = followings.statusText
        assertEquals("3 people", status.text.toString())
        assertTrue(status.insideWindow() && status.lineCount == 1 && status.layout.getLineWidth(0) <= status.width - status.totalPaddingLeft - status.totalPaddingRight)
        val order = listOf(followings.toolbar, followings.searchView, status, list)
        assertApart(*order.toTypedArray())
        assertEquals(order, order.sortedBy { it.positionInWindow()[1] })
    }

    /**
     * On a 360x760 dp screen, drawn natively, sara's profile tab, opened by a finger on the main screen's bottom bar,
     * reads: each text on its header (her name, the counts and their words, Edit profile) contrasts at least 4.5:1 with
     * what is drawn behind it (the light theme's dark text lay on the bar's #212121, about 1.3:1).
     */
    @Test @Config(qualifiers = "w360dp-h760dp") @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theProfileTabsHeaderReads() {
        fx.signUp("sara")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        tap(main.findViewById(R.id.navigation_profile))
        val header = main.findViewById<View>(R.id.appBarProfile)
        fun texts() = views(header).filterIsInstance<TextView>().filter { it.showsWithSize() && it.text.isNotBlank() }.toList()
        fx.until { texts().map { it.text.toString() }.containsAll(listOf("sara", "0", "Posts", "Followers", "Following", "Edit profile")) }
        assertEquals(emptyList<String>(), faintTexts(header, texts()))
    }

    /** The own profile's friends open the close-friends list; the two friends picked there are the profile's friends. */
    @Test fun closeFriendsPickedAreKept() {
        val sara = fx.signUp("sara")
        for (name in listOf("reza", "ali")) {
            val id = fx.signUp(name)
            fx.call(ApiService.followUser(sara.toString()))
            fx.signIn("sara")
            fx.call(ApiService.followUser(id.toString()))
        }
        val (screen, fragment) = profile(sara)
        fragment.viewModel.onAction(UserAction.AddFriendAction)
        val friends = opened(screen, MyFriendsListActivity::class.java)
        fx.until { friends.items.size == 2 }
        friends.onItemClicked(friends.recyclerView, 0, null)
        friends.onItemClicked(friends.recyclerView, 1, null)
        friends.findViewById<View>(R.id.btnInvite).performClick()
        confirm(friends, "Your close friends were saved")
        fx.until { friends.isFinishing }
        assertEquals(setOf("reza", "ali"), userOf(sara).profileInfo!!.friends!!.map { it.userName }.toSet())
    }

    /** A post liked on the post screen is listed by the page the profile's "more likes" medal opens. */
    @Test fun likedPostsAreListed() {
        server.addMedal("4", "Liker", "like.png", "more_like")
        fx.signUp("reza")
        val postId = JsonParser.parseString(fx.call(ApiService.sendMessage2("sea at dawn", "", "", "", "1", 0, "", null, "", "", "")).text).asJsonObject["MID"].asLong
        val sara = fx.signUp("sara")
        server.giveMedal("sara", "4")
        val post = Robolectric.buildActivity(MessageActivity::class.java, Intent(context, MessageActivity::class.java)
            .putExtra("id", postId).putExtra("PostArea", PostArea.Notification)).setup().get()
        fx.until { post.shows(postId) }
        post.findViewById<View>(R.id.LikeArea).performClick()
        fx.until { post.message.MLikeCount == 1 }
        val (screen, fragment) = profile(sara)
        medalsTab(fragment)()!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val liked = opened(screen, ActivityWithFragment::class.java).supportFragmentManager.fragments.filterIsInstance<LikedPostsFragment>().single()
        fx.until { liked.adapter?.getItems()?.map { it.text } == listOf("sea at dawn") }
    }

    /** Another's profile menu → Report: the reason a finger picks on its screen (360x760 dp) reaches the server, whose answer the screen shows. */
    @Test @Config(qualifiers = "w360dp-h760dp")
    fun aProfileIsReportedFromItsMenu() {
        server.setReportReasons("profile", "Fake", "fake", "Pretends to be someone else")
        val reza = fx.signUp("reza")
        fx.signUp("sara")
        val (screen, fragment) = profile(reza)
        fragment.viewModel.onAction(UserAction.ToolbarMenuAction)
        fx.until { fragment.viewModel.pendingEvents.value is UiState.MenuState }
        (fragment.viewModel.pendingEvents.value as UiState.MenuState).items.first().perform()
        val report = opened(screen, ReportProfileActivity::class.java)
        tapTheReason(report, "Report profile", "Fake")
        fx.until { report.supportFragmentManager.fragments.any { it is MessageDialog && it.messageText?.toString() == "Your report was sent" } }
        assertEquals(listOf("fake"), server.reportReasonsOf("profile", reza))
    }

    /**
     * On a 360x760 dp screen shahrzad's finger on her profile tab's menu button (the main screen's bottom bar), then on
     * About us, Rules and Support tickets, opens each screen, which shows the version, the server's rules and the tickets'
     * title; Back from it returns to her profile (no menu offered the three screens).
     */
    @Test @Config(qualifiers = "w360dp-h760dp")
    fun theProfileMenuOpensAboutRulesAndTickets() {
        server.setDescription("app_rules", "Be kind to one another.")
        fx.signUp("shahrzad")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        tap(main.findViewById(R.id.navigation_profile))
        var own: ProfileFragment? = null
        fx.until { own = main.supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().firstOrNull { it.viewModel.profileData.value != null }; own != null }
        val menuButton = (own!!.binding as ProfileDrawerBinding).menuButton
        for ((entry, type, text) in listOf(Triple(R.string.about_us, AboutActivity::class.java, context.getString(R.string.version)),
                Triple(R.string.Rules, PoliceActivity::class.java, "Be kind to one another."), Triple(R.string.TicketManager, TicketManagerActivity::class.java, "Support tickets"))) {
            tap(menuButton)
            val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
            var row: TextView? = null
            fx.until { row = views(menu.contentView).filterIsInstance<TextView>().firstOrNull { it.text == context.getString(entry) }; menu.isShowing && row != null }
            tap(row!!)
            fx.until { shadowOf(main).peekNextStartedActivity() != null }
            assertEquals(type.name, shadowOf(main).peekNextStartedActivity().component!!.className)
            val screen = opened(main, type)
            fx.until { views(screen.window.decorView).any { it is TextView && it.isShown && it.text.startsWith(text) } }
            screen.onBackPressedDispatcher.onBackPressed()
            assertTrue(screen.isFinishing && own!!.isResumed && menuButton.isShown)
        }
    }
}
