package ir.melvono.baham.start

import ir.melvono.baham.model.BahamUrlType
import app.link.UrlParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules the deep-link router reads a link by. */
class DeepLinkRulesTest {

    @Test
    fun onlyTheAppsOwnHostsAndSchemesAreKnown() {
        assertEquals("main-site.example", UrlParser.findKnownHost("https://www.Main-Site.example/ali"))
        assertEquals("short-site.example", UrlParser.findKnownHost("short-site.example/ch/7"))
        assertTrue(UrlParser.isKnownUrl("baham://main-site.example/ali"))
        assertNull(UrlParser.findKnownHost("ftp://main-site.example/ali"))
        assertFalse(UrlParser.isKnownUrl("https://other.example/ali"))
        assertFalse(UrlParser.isKnownUrl(""))
        assertEquals("http://main-site.example/ali", UrlParser.normalizeUrl("https://main-site.example/ali"))
        assertEquals("https://other.example/x", UrlParser.normalizeUrl("https://other.example/x"))
    }

    @Test
    fun thePathNamesWhatTheLinkOpens() {
        assertEquals(BahamUrlType.Post(postId = "99", ownerName = "ali"),
            UrlParser.parseUrlType("https://main-site.example/post/ali/99"))
        assertEquals(BahamUrlType.Channel(channelLink = "7"),
            UrlParser.parseUrlType("https://main-site.example/open/ch/7?x=1"))
        assertEquals(BahamUrlType.Group(groupId = "g1"),
            UrlParser.parseUrlType("https://main-site.example/grouplink/g1/"))
        assertEquals(BahamUrlType.Profile("ali"), UrlParser.parseUrlType("https://main-site.example/ali#top"))
        assertEquals(BahamUrlType.Unknown, UrlParser.parseUrlType("https://main-site.example/post/ali"))
    }
}
