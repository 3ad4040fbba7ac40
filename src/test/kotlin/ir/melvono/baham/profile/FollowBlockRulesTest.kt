package ir.melvono.baham.profile

import app.api.ApiService
import app.profile.intent.ProfileIntent
import app.profile.intent.UserAction
import app.profile2.ProfileViewModel
import errors.ApiException2
import ir.melvono.baham.model.UIEvent
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.ActionType
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequest
import ir.melvono.baham.WithStandIn
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The follow and block rules the profile screen rests on, as its view model meets them. */
@RunWith(RobolectricTestRunner::class)
class FollowBlockRulesTest : WithStandIn() {
    private lateinit var fx: ProfileFixture

    @Before fun start() { fx = ProfileFixture(server) }

    /**
     * A block ends the follows between the two users; the blocked user's profile of the blocker
     * says so and a follow from there is refused with the server's message; after the unblock
     * both may follow again, and the follow shows as a friend once it goes both ways.
     */
    @Test fun blockEndsFollowsAndRefusesNewOnesUntilTheUnblock() {
        val reza = fx.signUp("reza")
        val sara = fx.signUp("sara")
        fx.call(ApiService.followUser(reza.toString()))
        fx.signIn("reza")
        fx.call(ApiService.followUser(sara.toString()))
        fx.call(ApiService.blockUser(sara.toString(), null))
        fx.signIn("sara")
        val profile = ProfileViewModel().apply { request = ProfileRequest(reza.toString(), null, null); loadData() }
        // the load ends with its DismissSwipeRefresh, which would otherwise replace the follow's answer
        fx.until { profile.actionState.value == ActionType.USER_BLOCKED_ME && profile.uiEvents.value == UIEvent.DismissSwipeRefresh }
        assertEquals(0, profile.followersCount.value)
        assertEquals(0, profile.followingsCount.value)
        profile.onAction(UserAction.AddFollowAction)
        fx.until { profile.uiEvents.value is UIEvent.ErrorHandle }
        // the screen shows the server's answer (AppHelper.showJsonDialog reads its message)
        assertTrue(((profile.uiEvents.value as UIEvent.ErrorHandle).exception as ApiException2).message!!.contains("You cannot follow reza"))

        fx.signIn("reza")
        fx.call(ApiService.unblockUser(sara.toString()))
        fx.call(ApiService.followUser(sara.toString()))
        fx.signIn("sara")
        profile.onAction(UserAction.AddFollowAction)
        fx.until { profile.actionState.value == ActionType.FRIEND_FOLLOWER }
        profile.handleState(ProfileIntent.RefreshProfileInfoIntent)
        fx.until { profile.followersCount.value == 1 }
    }
}
