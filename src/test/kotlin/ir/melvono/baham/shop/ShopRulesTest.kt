package ir.melvono.baham.shop

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.preferences.AppPreferences
import app.sticker.StickerPurchase
import ir.melvono.baham.R
import ir.melvono.baham.ui.game.QuestionsActivity
import ir.melvono.baham.ui.shop.GetBazaarActivity
import ir.melvono.baham.ui.game.models.QuizCatRequiredData
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The coin balance rules and a quiz round's scoring and timer rules, as the shop's code holds them. */
@RunWith(RobolectricTestRunner::class)
class ShopRulesTest {
    private val prefs get() = AppPreferences.getInstance()

    @Before fun clear() = prefs.clear()

    /** A quiz of three questions whose right option is 2, opened as the quiz zone opens it. */
    private fun startQuiz(): QuestionsActivity {
        val data = QuizCatRequiredData()
        data.gameID = "g1"
        data.catInfo = """{"id":1,"title":"Science"}"""
        data.setQuizData((1..3).joinToString(",", "[", "]") {
            """{"Qid":$it,"jsonquiz":{"question":"Q$it","designer":"d","answer":2,"options":[{"id":1,"title":"a"},{"id":2,"title":"b"},{"id":3,"title":"c"},{"id":4,"title":"d"}]}}"""
        })
        val intent = Intent(ApplicationProvider.getApplicationContext(), QuestionsActivity::class.java)
            .putExtra("Data", data).putExtra("S1", "0").putExtra("S2", "0")
        return Robolectric.buildActivity(QuestionsActivity::class.java, intent).setup().get()
    }

    private fun page(quiz: QuestionsActivity, section: Int) = quiz.supportFragmentManager.fragments
        .filterIsInstance<QuestionsActivity.QuestionFragment>().single { it.requireArguments().getInt("section_number") == section }.requireView()

    /** The answer button whose option is (or is not) the right one. */
    private fun option(page: View, right: Boolean) = listOf(R.id.btnAnswer1, R.id.btnAnswer2, R.id.btnAnswer3, R.id.btnAnswer4)
        .map { page.findViewById<View>(it) }.first { (it.tag == 2) == right }

    /**
     * A help is bought with coins: it is taken when the balance covers its price (and the price
     * goes with the answers), refused when a help was already used on the question or the balance
     * is short. A sticker bought with coins is paid from the free coins when they cover the price,
     * else from the coin balance.
     */
    @Test fun coinsAreSpentWhenTheyCoverThePriceAndRefusedWhenShort() {
        prefs.setCoinBalance(50)
        // the help prices as QuizGameIds.loadPaymentServices stores the server's
        prefs.setHelpCount("X2", "30")
        prefs.setHelpCount("AddTime", "30")
        val quiz = startQuiz()
        val first = page(quiz, 0)
        first.findViewById<View>(R.id.btnHelpX2).performClick()
        assertEquals(20, prefs.getCoinBalance())
        assertEquals(30, QuestionsActivity.getQuizInfo().coins)
        assertTrue(QuestionsActivity.isQuestionHelped())
        first.findViewById<View>(R.id.btnHelpAddTime).performClick() // one help a question
        page(quiz, 1).findViewById<View>(R.id.btnHelpAddTime).performClick() // 20 coins < 30
        assertEquals(20, prefs.getCoinBalance())
        assertEquals(30, QuestionsActivity.getQuizInfo().coins)

        prefs.setTimezone("10") // the free coins
        StickerPurchase().updateBalance(4)
        assertEquals("6", prefs.getTimezone())
        assertEquals(20, prefs.getCoinBalance())
        StickerPurchase().updateBalance(8)
        assertEquals("6", prefs.getTimezone())
        assertEquals(12, prefs.getCoinBalance())
    }

    /**
     * Each question has the round's time: when it runs out the question counts as unanswered (-1)
     * and the next one starts with a fresh timer. A right answer scores one, a wrong one scores
     * nothing and shows the right option; the next question follows a second later.
     */
    @Test fun aQuizRoundScoresRightAnswersAndTimesOutUnansweredOnes() {
        val quiz = startQuiz()
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        assertEquals(20_000f, quiz.progressBar.max)
        val firstTimer = QuestionsActivity.getCountDownTimer()
        assertEquals(0, QuestionsActivity.getQuizInfo().quizAnswers.answers.size)
        firstTimer.onFinish() // the question's time runs out
        looper.idle()
        assertTrue(firstTimer !== QuestionsActivity.getCountDownTimer())
        val answers = QuestionsActivity.getQuizInfo().quizAnswers.answers
        assertEquals(1 to -1, answers[0].qid to answers[0].selectedOption)
        assertEquals(1, QuestionsActivity.getPager().currentItem)

        option(page(quiz, 1), right = true).performClick()
        assertEquals(1, QuestionsActivity.getQuizInfo().ansCounter)
        assertEquals(2 to 2, answers[1].qid to answers[1].selectedOption)
        looper.idleFor(Duration.ofMillis(1_000))
        assertEquals(2, QuestionsActivity.getPager().currentItem)
        assertEquals(2, answers.size)

        val third = page(quiz, 2)
        val wrong = option(third, right = false)
        wrong.performClick()
        assertEquals(1, QuestionsActivity.getQuizInfo().ansCounter)
        assertEquals(3, answers[2].qid)
        assertFalse(answers[2].selectedOption == 2)
        assertEquals(R.drawable.option_correct, shadowOf(option(third, right = true).findViewById<android.widget.ImageView>(R.id.AnswerOptionIndecator).drawable).createdFromResId)
    }

    /** With the store app installed, its billing stand-in answers: no purchase is made, the payment is declined and the screen closes unpaid. */
    @Test fun theStoresBillingDeclinesAPurchase() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        shadowOf(context.packageManager).installPackage(android.content.pm.PackageInfo().apply {
            packageName = "com.farsitel.bazaar"
            applicationInfo = android.content.pm.ApplicationInfo().apply { packageName = "com.farsitel.bazaar" }
        })
        val intent = Intent(context, GetBazaarActivity::class.java).putExtra("SKU", "coins_500").putExtra("Price", 20000)
        val payment = Robolectric.buildActivity(GetBazaarActivity::class.java, intent).setup().get()
        assertTrue(payment.isFinishing)
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(payment).resultCode)
        val toast = ShadowToast.getLatestToast().view!!.findViewById<android.widget.TextView>(R.id.tvmassages)
        assertEquals(context.getString(R.string.your_payment_declined), toast.text.toString())
    }
}
