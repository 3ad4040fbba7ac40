/*
 * Checks deep-link handling in three layers. First, UrlParser's recognition of hosts and schemes
 * and its URL normalising. Second, its reading of a link's path into a BahamUrlType. Third, under
 * Robolectric, which activity the package manager resolves for a browsable VIEW intent and which
 * screen LinkActivity starts next.
 */
package ir.melvono.baham.start

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import ir.melvono.baham.auth.next
import ir.melvono.baham.model.BahamUrlType
import app.link.UrlParser
import ir.melvono.baham.ui.extra.LinkActivity
import ir.melvono.baham.ui.profile.newProfile.ProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The rules the deep-link router reads a link by, and the links the app claims from the system. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkRulesTest {

    @Test
    fun onlyTheAppsOwnHostsAndSchemesAreKnown() {
        assertEquals("main-site.example", UrlParser.findKnownHost("https://www.Main-Site.example/ali"))
        // A link with no scheme still yields its host.
        assertEquals("short-site.example", UrlParser.findKnownHost("short-site.example/ch/7"))
        assertTrue(UrlParser.isKnownUrl("baham://main-site.example/ali"))
        // An ftp scheme gives null even for a known host, so the scheme is checked as well as the
        // host.
        assertNull(UrlParser.findKnownHost("ftp://main-site.example/ali"))
        assertFalse(UrlParser.isKnownUrl("https://other.example/ali"))
        assertFalse(UrlParser.isKnownUrl(""))
        // Normalising turns a known host's https link into http, while an unknown host's link
        // comes back unchanged.
        assertEquals("http://main-site.example/ali", UrlParser.normalizeUrl("https://main-site.example/ali"))
        assertEquals("https://other.example/x", UrlParser.normalizeUrl("https://other.example/x"))
    }

    @Test
    fun thePathNamesWhatTheLinkOpens() {
        // A post path reads owner then id: /post/ali/99 gives owner ali and post 99.
        assertEquals(BahamUrlType.Post(postId = "99", ownerName = "ali"),
            UrlParser.parseUrlType("https://main-site.example/post/ali/99"))
        // The open/ segment before ch/7 is skipped and the query string is dropped.
        assertEquals(BahamUrlType.Channel(channelLink = "7"),
            UrlParser.parseUrlType("https://main-site.example/open/ch/7?x=1"))
        // A trailing slash does not leave an empty segment that changes the type.
        assertEquals(BahamUrlType.Group(groupId = "g1"),
            UrlParser.parseUrlType("https://main-site.example/grouplink/g1/"))
        // A single segment names a profile, with the #top fragment dropped.
        assertEquals(BahamUrlType.Profile("ali"), UrlParser.parseUrlType("https://main-site.example/ali#top"))
        // A post path missing its id gives Unknown rather than falling back to a profile.
        assertEquals(BahamUrlType.Unknown, UrlParser.parseUrlType("https://main-site.example/post/ali"))
    }

    @Test
    fun aBahamLinkOfTheAppsHostsOpensItsScreenAndNoOtherIsClaimed() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // CATEGORY_BROWSABLE limits the query to intent filters that accept links opened from
        // browsers and other apps.
        fun view(link: String) = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
        fun claimedBy(link: String) = context.packageManager.queryIntentActivities(view(link), 0).map { it.activityInfo.name }
        assertEquals(listOf(LinkActivity::class.java.name), claimedBy("baham://main-site.example/ali"))
        // Here ali is parsed as the host, so no filter declared for the app's hosts matches.
        assertEquals(emptyList<String>(), claimedBy("baham://ali"))

        // setClass makes the intent explicit, so LinkActivity is built directly, and setup() runs
        // it through create, start and resume.
        val router = Robolectric.buildActivity(LinkActivity::class.java, view("baham://main-site.example/ali").setClass(context, LinkActivity::class.java)).setup().get()
        // The router's result is read as the intent it started, whose component and User_Name
        // extra are checked below.
        val profile = next(router)
        assertEquals(ProfileActivity::class.java.name, profile.component!!.className)
        assertEquals("ali", profile.getStringExtra("User_Name"))
    }
}
