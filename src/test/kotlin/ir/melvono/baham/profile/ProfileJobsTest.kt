package ir.melvono.baham.profile

import android.content.Context
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import app.invite.ContactsAdapter
import app.invite.InviteContactsFragment
import ir.melvono.baham.model.Contact
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.dialog.MessageDialog
import app.profile.intent.UiState
import app.profile.intent.UserAction
import app.profile2.ProfileViewModel
import app.api.ApiService
import app.editprofile.EditProfileFragment
import app.profile.action.ProfileAction
import ir.melvono.baham.model.newV.UserServer
import ir.melvono.baham.ui.editProfile.EditProfileActivity
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.ActionType
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequest
import ir.melvono.baham.ui.search.BlockUsersActivity
import ir.melvono.baham.ui.search.SearchActivity
import ir.melvono.baham.enums.AreaType
import app.search.results.UserSearchFragment
import android.widget.TextView
import android.view.ViewGroup
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ListSearchBinding
import ir.melvono.baham.chat.positionInWindow
import ir.melvono.baham.chat.views
import org.junit.Assert.assertTrue
import ir.melvono.baham.R
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.ui.profile.newProfile.ProfileActivity
import app.profile2.ProfileFragment
import app.stories.StoriesFragment
import app.profile.feed.ProfileFeedFragment
import ir.melvono.baham.enums.StoryType
import ir.melvono.baham.model.Story
import org.junit.Before
import ir.melvono.baham.ui.base.ActivityWithFragment
import app.referral.ReferralFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import ir.melvono.baham.ui.profile.fav.FavoriteProfileActivity
import ir.melvono.baham.ui.profile.fav.state.EditFavoriteRequest
import ui.profile.favorite.FavoriteProfileFragment
import app.favorites.FavoriteIntent
import app.favorites.ItemsAction
import app.databinding.EditFormBinding
import app.databinding.FavoriteItemBinding
import app.databinding.ProfileDrawerBinding
import app.profile2.MedalsFragment
import profile.adapters.FavoriteAdapter
import ir.melvono.baham.ui.profileEdit.EditCityUiModel
import ui.cityselect.SelectCityDialog

/** The part's jobs, each through its screen or view model with the backend stand-in answering. */
@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest : WithStandIn() {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var fx: ProfileFixture

    @Before fun start() { fx = ProfileFixture(server) }

    /** The profile screen's view model, loaded as the screen loads it for [userId]. */
    private fun profileOf(userId: Long) = ProfileViewModel().apply {
        request = ProfileRequest(userId.toString(), null, null)
        loadData()
        fx.until { actionState.value != null }
    }

    /** Presses the positive button of the dialog the screen shows. */
    private fun confirm(activity: FragmentActivity) {
        fx.until { activity.supportFragmentManager.fragments.any { it is MessageDialog && it.isResumed } }
        activity.supportFragmentManager.fragments.filterIsInstance<MessageDialog>().last().positiveButton.performClick()
    }

    /** Another user's profile screen loads the name, counts and highlights the server holds, offers a follow, and has its feed page. */
    @Test fun aUsersProfileShowsItsData() {
        val reza = fx.signUp("reza")
        fx.call(ApiService.setStories(Story().apply { type = StoryType.TEXT; text = "sea"; title = "trip" }, null))
        fx.signUp("sara")
        val screen = Robolectric.buildActivity(ProfileActivity::class.java, ProfileRequest(reza.toString(), "reza", null).createIntent(context)).setup().get()
        val fragment = screen.supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().single()
        val profile = fragment.viewModel
        fx.until { profile.actionState.value != null && fragment.childFragmentManager.fragments.any { it is ProfileFeedFragment && it.isAdded } }
        assertEquals("reza", profile.name.value)
        assertEquals(ActionType.FOLLOW, profile.actionState.value)
        assertEquals(0, profile.followersCount.value)
        fx.until { profile.stories.value != null }
        assertEquals(listOf("trip"), profile.stories.value!!.flatMap { it!!.stories }.map { it.title })
    }

    /** Another user's profile shows its story button while the user has a story, and none without one. */
    @Test fun aProfileShowsItsStoryButtonOnlyWithAStory() {
        val reza = fx.signUp("reza")
        fx.call(ApiService.setStories(Story().apply { type = StoryType.TEXT; text = "sea"; isPublic = "1" }, null))
        val omid = fx.signUp("omid")
        fx.signUp("sara")
        fun profileOf(user: Long) = Robolectric.buildActivity(ProfileActivity::class.java, ProfileRequest(user.toString(), null, null).createIntent(context))
            .setup().get().supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().single()
        fun ProfileFragment.storyButton() = (binding as ProfileDrawerBinding).searchButton
        val rezas = profileOf(reza)
        fx.until { rezas.viewModel.hasStory.value == true && rezas.storyButton().isShown }
        val omids = profileOf(omid)
        fx.until { omids.viewModel.hasStory.value == false && !omids.storyButton().isShown }
    }

    /** A tap on the story button of another user's profile plays the user's story over the profile, under the user's name; Back returns to it. */
    @Test fun aProfilesStoryButtonPlaysItsStory() {
        val reza = fx.signUp("reza")
        for (text in listOf("sea", "hills")) fx.call(ApiService.setStories(Story().apply { type = StoryType.TEXT; this.text = text; isPublic = "1"; time = 600_000 }, null))
        fx.signUp("sara")
        val screen = Robolectric.buildActivity(ProfileActivity::class.java, ProfileRequest(reza.toString(), "reza", null).createIntent(context)).setup().get()
        val rezas = screen.supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().single()
        val button = (rezas.binding as ProfileDrawerBinding).searchButton
        fx.until { button.isShown }
        ShadowChoreographer.setPaused(true) // frames held, so the story stays
        button.performClick()
        fun shows(text: List<String>) = screen.supportFragmentManager.findFragmentByTag(StoriesFragment.getTagName())?.view?.let { v -> views(v).any { it is TextView && it.isShown && it.text.toString() in text } } == true
        fx.until { shows(listOf("sea", "hills")) && shows(listOf("reza")) }
        screen.onBackPressedDispatcher.onBackPressed()
        fx.until { screen.supportFragmentManager.findFragmentByTag(StoriesFragment.getTagName())?.isAdded != true && !screen.isFinishing && rezas.isResumed && button.isShown }
    }

    /**
     * A profile's highlights show side by side in the window: on one's own profile after the slot for adding one,
     * on another's alone.
     */
    @Test fun aProfileShowsItsHighlightsInARow() {
        val sara = fx.signUp("sara")
        fx.call(ApiService.setStories(Story().apply { type = StoryType.TEXT; text = "sea"; title = "trip" }, null))
        fx.call(ApiService.setStories(Story().apply { type = StoryType.TEXT; text = "hills"; title = "hike" }, null))
        /** sara's profile's highlight row, once it holds [count] entries, each inside the window, all on one line. */
        fun saras(count: Int): List<View> {
            val screen = Robolectric.buildActivity(ProfileActivity::class.java, ProfileRequest(sara.toString(), "sara", null).createIntent(context)).setup().get()
            val list = screen.findViewById<RecyclerView>(R.id.highlightListProfile)
            fx.until { list.childCount == count }
            val row = (0 until count).map(list::getChildAt)
            assertTrue(row.all { it.width > 0 && it.positionInWindow()[0] >= 0 && it.positionInWindow()[0] + it.width <= screen.window.decorView.width })
            assertEquals(1, row.map { it.positionInWindow()[1] }.distinct().size)
            return row
        }
        fun titles(row: List<View>) = row.map { views(it).filterIsInstance<TextView>().single().text.toString() }.sorted()
        val own = saras(3)
        assertTrue(own[0] is ImageView)
        assertEquals(listOf("hike", "trip"), titles(own.drop(1)))
        fx.signUp("reza")
        assertEquals(listOf("hike", "trip"), titles(saras(2)))
    }

    /** One's own profile screen lists, on its feed page, the post one made. */
    @Test fun ownProfileShowsOwnPost() {
        val sara = fx.signUp("sara")
        fx.call(ApiService.sendMessage2("hello from sara", "", "", "", "1", 0, "", null, "", "", ""))
        val screen = Robolectric.buildActivity(ProfileActivity::class.java, ProfileRequest(sara.toString(), "sara", null).createIntent(context)).setup().get()
        val fragment = screen.supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().single()
        // the posts tab, first of the two
        val tabs = fragment.requireView().findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayoutProfile)
        fx.until { tabs.tabCount == 2 }
        tabs.getTabAt(0)!!.select()
        fx.until { fragment.childFragmentManager.fragments.filterIsInstance<ProfileFeedFragment>().any { feed ->
            feed.adapter?.getItems()?.map { it.text } == listOf("hello from sara") } }
    }

    /** The profile's favourites open the favourites screen; an interest picked there is saved and is on the profile. */
    @Test fun pickAFavouriteFromTheProfile() {
        fx.server.addInterest(1, "Sport", 11, "Football")
        val sara = fx.signUp("sara")
        val screen = Robolectric.buildActivity(ProfileActivity::class.java, ProfileRequest(sara.toString(), "sara", null).createIntent(context)).setup().get()
        val profile = screen.supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().single().viewModel
        fx.until { profile.profileData.value != null }
        // what a tap on the content tab's favourites does
        profile.onAction(UserAction.ChangeFavAction)
        fx.until { shadowOf(screen).peekNextStartedActivity() != null }
        val favourites = Robolectric.buildActivity(FavoriteProfileActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        val model = (favourites.fragment as FavoriteProfileFragment).viewModel
        fx.until { model.displayedItems.value.orEmpty().any { it?.text == "Football" } }
        // the category list shows its categories in the window
        val categories = ((favourites.fragment as FavoriteProfileFragment).binding as ListSearchBinding).recyclerView
        fx.until { views(categories).any { it is TextView && it.text == "Sport" && it.width > 0 && it.positionInWindow()[1] in 0 until favourites.window.decorView.height } }
        model.handleState(FavoriteIntent.ToggleFavorite(model.displayedItems.value!!.single()!!))
        model.onAction(ItemsAction.SaveAction)
        fx.until { userOf(sara).interest?.map { it.title } == listOf("Football") }
    }

    /** A search typed on the favourites screen hides the category strip, which stays hidden under the interests it finds. */
    @Test fun aFavouriteSearchHidesTheCategories() {
        fx.server.addInterest(1, "Sport", 11, "Football")
        fx.server.addInterest(1, "Sport", 12, "Tennis")
        fx.signUp("sara")
        val fragment = Robolectric.buildActivity(FavoriteProfileActivity::class.java, EditFavoriteRequest(emptyList()).createIntent(context)).setup().get().fragment as FavoriteProfileFragment
        val binding = fragment.binding as ListSearchBinding
        fx.until { fragment.viewModel.items.value.orEmpty().any { it?.text == "Sport" } && binding.recyclerView.visibility == View.VISIBLE }
        binding.editText.setText("Foot")
        fx.until { fragment.viewModel.displayedItems.value?.map { it?.text } == listOf("Football") && fragment.viewModel.loading.value == false }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertEquals(View.GONE, binding.recyclerView.visibility)
    }

    /** A bio saved on the edit screen shows in the profile's header, and the user's favourites on its content tab. */
    @Test fun aProfileShowsItsBioAndItsFavourites() {
        fx.server.addInterest(1, "Sport", 11, "Football")
        val sara = fx.signUp("sara")
        fx.call(ApiService.addUserInterests(listOf(11L)))
        val edit = Robolectric.buildActivity(EditProfileActivity::class.java, userOf(sara).getEditProfileRequest(null).createIntent(context)).setup().get().fragment as EditProfileFragment
        edit.viewModel.bioItem.item.value = "Sea and books"
        edit.viewModel.dispatchAction(ProfileAction.SubmitBio)
        fx.until { userOf(sara).userImage.bio == "Sea and books" && edit.viewModel.bioItem.isProcessing.value == false }
        val screen = Robolectric.buildActivity(ProfileActivity::class.java, ProfileRequest(sara.toString(), "sara", null).createIntent(context)).setup().get()
        val fragment = screen.supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().single()
        fx.until { (fragment.binding as ProfileDrawerBinding).titleText.text.toString() == "Sea and books" }
        val tabs = fragment.requireView().findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayoutProfile)
        fx.until { tabs.tabCount == 2 }
        tabs.getTabAt(1)!!.select()
        val row = { fragment.childFragmentManager.fragments.filterIsInstance<MedalsFragment>().singleOrNull { it.view != null }
            ?.binding?.topList?.recyclerView?.findViewHolderForAdapterPosition(0) as? FavoriteAdapter.FavoriteItemHolder }
        fx.until { (row()?.binding as FavoriteItemBinding?)?.nameText?.text?.toString() == "Football" }
    }

    /** The own profile's menu opens the drawer, whose invite row opens the referral screen, which shows the code the server gives. */
    @Test fun inviteFromTheProfileOpensTheReferral() {
        val sara = fx.signUp("sara")
        val screen = Robolectric.buildActivity(ProfileActivity::class.java, ProfileRequest(sara.toString(), "sara", null).createIntent(context)).setup().get()
        val fragment = screen.supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().single()
        fx.until { fragment.viewModel.isMyProfile.value == true }
        fragment.viewModel.onAction(UserAction.ToolbarMenuAction)
        // the drawer's menu rows
        val row = { fragment.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.lst_menu_items)?.findViewHolderForAdapterPosition(0) }
        fx.until { row() != null }
        row()!!.itemView.performClick()
        fx.until { shadowOf(screen).peekNextStartedActivity() != null }
        val host = Robolectric.buildActivity(ActivityWithFragment::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        val referral = host.supportFragmentManager.fragments.filterIsInstance<ReferralFragment>().single()
        fx.until { referral.binding.nameText.text.toString() == "Invite code: sara" }
    }

    /** The chat list's contacts entry (ActivityWithFragment "Contacts"): with the permission and the consent given, the invite list holds the phone-book contact who uses the app. */
    @Test fun aContactWhoUsesTheAppIsOnTheInviteList() {
        fx.signUp("reza")
        fx.signUp("sara")
        PhoneBook.rows = listOf(arrayOf("Reza", "0912 123 4500"), arrayOf("Aunt", "+98 935 000 0000"))
        Robolectric.setupContentProvider(PhoneBook::class.java, ContactsContract.AUTHORITY)
        shadowOf(context as android.app.Application).grantPermissions(android.Manifest.permission.READ_CONTACTS)
        val host = Robolectric.buildActivity(ActivityWithFragment::class.java, ActivityWithFragment.newIntent(context, "Contacts", false, false, "")).setup().get()
        confirm(host)
        val invite = host.supportFragmentManager.fragments.filterIsInstance<InviteContactsFragment>().single()
        // the share row, then the user
        fx.until { invite.recyclerView.adapter?.let { (it as ContactsAdapter).items.map { c -> (c as Contact).user_username } } == listOf("", "reza") }
    }

    /** The phone's contacts: a name and a number a row. */
    class PhoneBook : ContentProvider() {
        companion object { var rows = listOf<Array<Any>>() }
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER)).apply { rows.forEach { addRow(it) } }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, v: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /** The profile's button follows the user, then takes the follow back; the count follows the server. */
    @Test fun followAndUnfollowFromTheProfile() {
        val reza = fx.signUp("reza")
        fx.signUp("sara")
        val profile = profileOf(reza)
        profile.onAction(UserAction.AddFollowAction)
        fx.until { profile.actionState.value == ActionType.FRIEND }
        assertEquals(1, profile.followersCount.value)
        profile.onAction(UserAction.RemoveFollowAction)
        fx.until { profile.actionState.value == ActionType.FOLLOW }
        assertEquals(0, profile.followersCount.value)
    }

    /** Blocked from the profile's menu, the user is on the black list, and unblocking there takes them off. */
    @Test fun blockFromTheProfileAndUnblockFromTheBlackList() {
        val reza = fx.signUp("reza")
        fx.signUp("sara")
        val profile = profileOf(reza)
        profile.onAction(UserAction.ToolbarMenuAction)
        fx.until { profile.pendingEvents.value is UiState.MenuState }
        (profile.pendingEvents.value as UiState.MenuState).items.last().perform()
        fx.until { profile.pendingEvents.value is UiState.LoginRequiredState }
        // the profile screen hands the block to AppHelper.blockUser, from its activity
        val blockedId = (profile.pendingEvents.value as UiState.LoginRequiredState).userId
        val list = Robolectric.buildActivity(BlockUsersActivity::class.java).setup().get()
        app.helpers.AppHelper.blockUser(list, blockedId, null, false, null)
        confirm(list)
        profile.handleState(app.profile.intent.ProfileIntent.RefreshProfileInfoIntent)
        fx.until { profile.actionState.value == ActionType.I_BLOCKED_USER }

        val blackList = Robolectric.buildActivity(BlockUsersActivity::class.java).setup().get()
        fx.until { blackList.items.size == 1 }
        blackList.onItemClicked(blackList.recyclerView, 0, null)
        confirm(blackList)
        confirm(blackList)
        fx.until { blackList.items.isEmpty() }
        profile.handleState(app.profile.intent.ProfileIntent.RefreshProfileInfoIntent)
        fx.until { profile.actionState.value == ActionType.FOLLOW }
    }

    private fun userOf(id: Long) = fx.call(ApiService.getUserProfile(id.toString(), false)).value as UserServer

    /** The edit screen opens on the own profile and saves a new name on the server; the session keeps its user name. */
    @Test fun editTheProfileAndSave() {
        val sara = fx.signUp("sara")
        val intent = userOf(sara).getEditProfileRequest(null).createIntent(context)
        val fragment = Robolectric.buildActivity(EditProfileActivity::class.java, intent).setup().get().fragment as EditProfileFragment
        fragment.viewModel.firstNameItem.item.value = "Sara Ahmadi"
        fragment.viewModel.dispatchAction(ProfileAction.SubmitName)
        fx.until { userOf(sara).profileInfo?.displayName == "Sara Ahmadi" && fragment.viewModel.firstNameItem.isProcessing.value == false }
        // the requests' "username" stays the login's
        assertEquals("sara", app.helpers.UserSession.userName)
    }

    /** The profile's search (area Users) opens on the user tab, which asks the server and lists the match. */
    @Test fun searchUsersFromTheProfile() {
        fx.signUp("reza")
        fx.signUp("sara")
        val search = Robolectric.buildActivity(SearchActivity::class.java, SearchActivity.newIntent(context, AreaType.Users)).setup().get()
        val users = search.getFragmentAt(search.viewPager.currentItem) as UserSearchFragment
        search.searchView.setQuery("reza", true)
        fx.until { users.items.map { it.user_username } == listOf("reza") }
    }

    /** The edit screen's city opens the city list the server gives; the city picked there is saved as the user's. */
    @Test fun pickTheCityOnTheEditScreen() {
        fx.server.addCity("12", "Tabriz", "East Azerbaijan")
        val sara = fx.signUp("sara")
        val activity = Robolectric.buildActivity(EditProfileActivity::class.java, userOf(sara).getEditProfileRequest(null).createIntent(context)).setup().get()
        val edit = activity.fragment as EditProfileFragment
        edit.viewModel.dispatchAction(ProfileAction.ChangeCity)
        fx.until { edit.childFragmentManager.fragments.any { it is SelectCityDialog && it.isResumed } }
        val form = edit.childFragmentManager.fragments.filterIsInstance<SelectCityDialog>().single().binding as EditFormBinding
        fx.until { form.listView.findViewHolderForAdapterPosition(0) != null }
        form.listView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        form.actionButton.performClick()
        fx.until { userOf(sara).profileInfo?.cityId == "12" && (edit.viewModel.cityItem.item.value as EditCityUiModel?)?.cityName == "Tabriz" }
    }

    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())

    /** An emptied name shows the field's error and may not be saved; a name or a taken user name the server refuses shows its message. */
    @Test fun anEmptyOrRefusedEditShowsTheError() {
        fx.signUp("reza")
        val sara = fx.signUp("sara")
        val intent = userOf(sara).getEditProfileRequest(null).createIntent(context)
        val activity = Robolectric.buildActivity(EditProfileActivity::class.java, intent).setup().get()
        val model = (activity.fragment as EditProfileFragment).viewModel
        model.firstNameItem.item.value = ""
        fx.until { model.firstNameItem.error.value == context.getString(R.string.error_this_field_should_be_at_least_one_characters) }
        assertEquals(false, model.firstNameItem.allowUpdate.value)
        // three letters for the app, two once the server trims the space
        model.firstNameItem.item.value = "Al "
        model.dispatchAction(ProfileAction.SubmitName)
        fx.until { activity.supportFragmentManager.fragments.any { it is MessageDialog && it.dialog?.window?.decorView?.let(::texts)?.contains("A name has 3 to 32 letters") == true } }
        model.userNameItem.item.value = "reza"
        model.dispatchAction(ProfileAction.SubmitUserName)
        fx.until { activity.supportFragmentManager.fragments.any { it is MessageDialog && it.dialog?.window?.decorView?.let(::texts)?.contains("This user name is taken") == true } }
    }
}
