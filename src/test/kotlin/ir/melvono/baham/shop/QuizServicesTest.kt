package ir.melvono.baham.shop

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.api.RefreshThrottle
import app.helpers.UserSession
import app.preferences.AppPreferences
import io.AlertDialogFragment
import ir.melvono.baham.R
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.auth.next
import ir.melvono.baham.auth.open
import ir.melvono.baham.auth.waitFor
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.support.form
import ir.melvono.baham.ui.base.ActivityWithFragment
import ir.melvono.baham.ui.game.AllCatsActivity
import ir.melvono.baham.ui.game.MyQuestionsActivity
import ir.melvono.baham.ui.game.QuizAcceleratorActivity
import ir.melvono.baham.ui.game.QuizQuestionsManager
import ir.melvono.baham.ui.game.QuizZoneActivity
import ir.melvono.baham.ui.game.SelectPlayerActivity
import ir.melvono.baham.ui.game.SendQuestionActivity
import jalsabex.QuizHelpDialog
import jalsabex.UnlimitedPlayDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import ir.melvono.baham.chat.faintTexts
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import app.promo.QuizPromoDialog
import ir.melvono.baham.chat.positionInWindow
import ir.melvono.baham.chat.tap

/** The quiz's services from the quiz zone: accelerators, questions sent and listed, the rules, giving up a game, unlimited games. */
@RunWith(RobolectricTestRunner::class)
class QuizServicesTest : WithStandIn() {
    private val app = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var sara: com.google.gson.JsonObject

    @Before fun start() {
        RefreshThrottle.reset()
        sara = server.signUpAndSignIn("sara", "09121234567")
        server.setCoins("sara", 100)
    }

    private fun status() = server.form("fnname" to "Quiz_Status", "username" to "sara", "password" to sara["PWD"].asString)

    /** The quiz zone, as the services page opens it, once it shows the user's standing. */
    private fun quizZone(): ActivityWithFragment {
        val zone = Robolectric.buildActivity(ActivityWithFragment::class.java, ActivityWithFragment.newIntent(app)).setup().get()
        waitFor("the quiz zone") { zone.findViewById<TextView>(R.id.tvCoins)?.text?.takeIf { it.isNotEmpty() } }
        return zone
    }

    private fun laidOut(list: RecyclerView) = list.apply { measure(800, 1600); layout(0, 0, 800, 1600) }

    /** The shown alert (AlertDialogFragment) whose message is [text], or any when null. */
    private fun alert(on: FragmentActivity, text: String? = null): AlertDialog = waitFor("the alert ${text.orEmpty()}") {
        on.supportFragmentManager.fragments.filterIsInstance<AlertDialogFragment>().mapNotNull { it.dialog as AlertDialog? }
            .lastOrNull { it.isShowing && (text == null || it.findViewById<TextView>(android.R.id.message)?.text?.toString() == text) }
    }

    private fun press(dialog: AlertDialog) = dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    /** The zone's accelerator button lists the accelerators on sale and the coins; the one tapped and confirmed is bought. */
    @Test fun anAcceleratorIsBought() {
        val zone = quizZone()
        zone.findViewById<View>(R.id.quizAcceleratorButton).performClick()
        val shop = open(QuizAcceleratorActivity::class.java, next(zone))
        val list = shop.findViewById<RecyclerView>(R.id.recycler_view)
        val row = waitFor("the accelerators") { laidOut(list).takeIf { it.adapter?.itemCount == 2 }?.findViewHolderForAdapterPosition(0)?.itemView }
        assertEquals("Double points for an hour", row.findViewById<TextView>(R.id.txtTitle).text.toString())
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, action, row.left + 10f, row.top + 10f, 0))
        press(alert(shop, shop.getString(R.string.txt_msg_purchase_accelerator)))
        alert(shop, "Double points for an hour is yours")
        assertEquals(60, server.coinsOf("sara"))
        assertEquals("2", status()["AcceleratorRatio"].asString)
    }

    /**
     * On a 360x760 dp screen the quiz zone's accelerator button and its quiz app button are reached by a finger: the one
     * opens the accelerators, the other the quiz app's offer (both lay below the window, with nothing to scroll).
     */
    @Test @Config(qualifiers = "w360dp-h760dp")
    fun theZonesAcceleratorAndQuizAppButtonsAreReached() {
        val zone = quizZone()
        val scroll = zone.findViewById<View>(R.id.contentView).parent as androidx.core.widget.NestedScrollView
        fun reach(button: View) {
            // the zone scrolls to the button, as a finger's swipe would, if it lies below the window
            val top = button.positionInWindow()[1]
            if (top + button.height > zone.window.decorView.height) scroll.scrollBy(0, top + button.height - zone.window.decorView.height)
            shadowOf(android.os.Looper.getMainLooper()).idle()
            tap(button)
        }
        reach(zone.findViewById(R.id.quizAcceleratorButton))
        open(QuizAcceleratorActivity::class.java, next(zone))
        reach(zone.findViewById(R.id.quizOpenYoutubeButton))
        waitFor("the quiz app's offer") { zone.supportFragmentManager.fragments.firstOrNull { it is QuizPromoDialog && it.isResumed } }
    }

    /** The zone's questions button: a question sent for a category picked from the list is then among one's questions. */
    @Test fun aQuestionSentIsListedAsOnesOwn() {
        val zone = quizZone()
        zone.findViewById<View>(R.id.btnAddQuestion).performClick()
        val manager = open(QuizQuestionsManager::class.java, next(zone))
        manager.findViewById<View>(R.id.btn_all_cats).performClick()
        val cats = open(AllCatsActivity::class.java, next(manager))
        val list = cats.findViewById<RecyclerView>(R.id.all_cats_list)
        val history = waitFor("the categories") { laidOut(list).takeIf { it.adapter?.itemCount == 4 }?.findViewHolderForAdapterPosition(1)?.itemView }
        assertEquals("History", history.findViewById<TextView>(R.id.txtOption).text.toString())
        history.performClick()
        val send = open(SendQuestionActivity::class.java, next(cats))
        send.findViewById<EditText>(R.id.question).setText("Who wrote the Shahnameh?")
        for ((box, answer) in listOf(R.id.ans1 to "Ferdowsi", R.id.ans2 to "Hafez", R.id.ans3 to "Saadi", R.id.ans4 to "Rumi"))
            send.findViewById<View>(box).findViewById<EditText>(R.id.editBox).setText(answer)
        send.findViewById<View>(R.id.sendBtn).performClick()
        alert(send, "Your question was sent for review")

        manager.findViewById<View>(R.id.btn_my_questions).performClick()
        val mine = open(MyQuestionsActivity::class.java, next(manager))
        val row = waitFor("my questions") { laidOut(mine.recyclerView).findViewHolderForAdapterPosition(0)?.itemView }
        assertEquals(listOf("History", "Who wrote the Shahnameh?"), listOf(R.id.title, R.id.qst_title).map { row.findViewById<TextView>(it).text.toString() })
    }

    /** A game's screen shows the server's rules from its help button, and its white flag ends the game. */
    @Test fun aGameShowsTheRulesAndIsGivenUp() {
        server.setDescription("quiz_rules", "Answer three questions a round.")
        val reza = server.signUpAndSignIn("reza", "09127654321")
        val game = server.form("fnname" to "Quiz_Create_Game", "username" to "sara", "password" to sara["PWD"].asString, "competitor" to reza["MID"].asString)["gameid"].asString
        // back to sara's session on this device
        UserSession.userIdValue = sara["MID"].asLong
        AppPreferences.getInstance().setUserName("sara")
        AppPreferences.getInstance().setPassword(sara["PWD"].asString)
        val screen = Robolectric.buildActivity(QuizZoneActivity::class.java, Intent(app, QuizZoneActivity::class.java).putExtra("GameID", game)).setup().get()
        waitFor("the game") { screen.quizInfo }
        screen.findViewById<View>(R.id.helpBtn).performClick()
        waitFor("the rules") { screen.supportFragmentManager.fragments.filterIsInstance<QuizHelpDialog>().singleOrNull()?.view?.findViewById<TextView>(R.id.text)
            ?.text?.toString()?.takeIf { it == "Answer three questions a round." } }
        screen.findViewById<View>(R.id.whiteFlag).performClick()
        press(alert(screen, screen.getString(R.string.youWantToCloseGame)))
        alert(screen, "You left the game")
        assertEquals("finished", server.form("fnname" to "Quiz_Get_Steps", "username" to "reza", "password" to reza["PWD"].asString, "gameid" to game)["status"].asString)
    }

    /** The player list's free game card, once the server's rules for unlimited games are loaded, buys a day of them for coins. */
    @Test fun unlimitedGamesAreBought() {
        server.setDescription("quiz_unlimited", "A day of games for 50 coins.")
        val zone = quizZone()
        zone.findViewById<View>(R.id.btnNewGame).performClick()
        val players = open(SelectPlayerActivity::class.java, next(zone))
        waitFor("the rules") { players.helpModel }
        players.findViewById<View>(R.id.free_game_icon_container).performClick()
        press(alert(players, "A day of games for 50 coins."))
        alert(players, "You play unlimited games for a day")
        assertEquals(50, server.coinsOf("sara"))
        assertTrue(status()["UnlimitedPlayTime"].asLong * 1000 > System.currentTimeMillis())
    }

    /** The unlimited games offer, made and shown as the player list makes it for the server's refusal, shows the server's message. */
    @Test fun theUnlimitedGamesOfferShowsTheServersMessage() {
        val players = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val offer = UnlimitedPlayDialog.create(object : UnlimitedPlayDialog.ConfirmListener { override fun onConfirm() {} }, "No free games left today.")
        offer.showDialog(players.supportFragmentManager)
        waitFor("the message") { offer.view?.let { ir.melvono.baham.chat.views(it) }?.firstOrNull { it is TextView && it.isShown && it.text.toString() == "No free games left today." } }
    }

    /**
     * Drawn natively on a 360x760 dp screen, the quiz zone's texts read at least 4.5:1 on what lies behind them: sara's
     * score, coins and the level's progress, "0/100" (in yellow, #FFDD3A, it read 1.3:1 on white).
     */
    @Test @Config(qualifiers = "w360dp-h760dp-xhdpi") @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theZonesTextsRead() {
        val zone = quizZone()
        val texts = ir.melvono.baham.chat.views(zone.findViewById(R.id.contentView)).filterIsInstance<TextView>().filter { it.isShown && it.text.isNotBlank() && it.positionInWindow()[1] < zone.window.decorView.height }.toList()
        assertEquals("0/100", zone.findViewById<TextView>(R.id.progressText).text.toString())
        assertEquals(emptyList<String>(), faintTexts(zone.window.decorView, texts))
    }
}
