package ir.melvono.baham.shop

import android.content.Context
import android.view.View
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.api.RefreshThrottle
import app.promo.QuizGameIds
import app.promo.RankingFragment
import app.promo.WeeklyRankingFragment
import com.google.android.material.tabs.TabLayout
import ir.melvono.baham.R
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.auth.next
import ir.melvono.baham.auth.open
import ir.melvono.baham.auth.waitFor
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.support.form
import ir.melvono.baham.ui.base.ActivityWithFragment
import ir.melvono.baham.ui.game.QuestionsActivity
import ir.melvono.baham.ui.game.QuizZoneActivity
import ir.melvono.baham.ui.game.RankingActivity
import ir.melvono.baham.ui.game.SelectPlayerActivity
import ir.melvono.baham.ui.game.SelectQuizCategory
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/** The quiz zone's rankings and a game with a friend, played from the quiz zone against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class QuizGameTest : WithStandIn() {
    private val app = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var reza: com.google.gson.JsonObject
    private lateinit var sara: com.google.gson.JsonObject

    @Before fun start() {
        RefreshThrottle.reset()
        reza = server.signUpAndSignIn("reza", "09121111111")
        sara = server.signUpAndSignIn("sara", "09121234567")
    }

    /** The quiz zone (as the services page opens it), once it shows the user's standing. */
    private fun quizZone(): ActivityWithFragment {
        val zone = Robolectric.buildActivity(ActivityWithFragment::class.java, ActivityWithFragment.newIntent(app)).setup().get()
        waitFor("the quiz zone") { zone.findViewById<TextView>(R.id.tvCoins)?.text?.takeIf { it.isNotEmpty() } }
        return zone
    }

    /** The list's rows once laid out: each user's name and score. */
    private fun rows(list: RecyclerView) = waitFor("the ranking") {
        list.measure(800, 1600); list.layout(0, 0, 800, 1600)
        val count = list.adapter?.itemCount ?: 0
        (1 until count).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }.takeIf { count > 1 && it.size == count - 1 }
            ?.map { it.findViewById<TextView>(R.id.name).text.toString() to it.findViewById<TextView>(R.id.score).text.toString() }
    }

    /** The ranking button opens the rankings on the weekly tab; each tab lists the users by their points, highest first. */
    @Test fun theRankingListsTheUsersByTheirPoints() {
        server.addQuizPoints("reza", 250)
        server.addQuizPoints("sara", 120)
        val zone = quizZone()
        assertEquals("2", zone.findViewById<TextView>(R.id.btnRanking).text.toString())
        zone.findViewById<View>(R.id.btnRanking).performClick()
        val ranking = open(RankingActivity::class.java, next(zone))
        val tabs = ranking.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(3, tabs.tabCount)
        assertEquals(2, tabs.selectedTabPosition)
        val pages = ranking.supportFragmentManager.fragments
        assertEquals(listOf("reza" to "250", "sara" to "120"), rows(pages.filterIsInstance<WeeklyRankingFragment>().single().recyclerView))
        val total = pages.single { it.javaClass == RankingFragment::class.java } as RankingFragment
        assertEquals(listOf("reza" to "250", "sara" to "120"), rows(total.recyclerView))
        // the header tells the user's own rank, the one the quiz zone showed
        val header = total.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.txt)
        assertEquals(ranking.getString(R.string.yourRank) + " 2", header.text.toString())
    }

    /**
     * sara starts a game with reza, a friend (they follow each other), from the quiz zone: she picks a category and
     * answers its three questions, two of them right. Her step reaches the server, one answer a question, and it is
     * reza's turn.
     */
    @Test fun aGameWithAFriendIsPlayedAndItsStepReachesTheServer() {
        // frames come at their time only: else, while anything animates, each wait runs the clock on frame by frame, through a question's countdown
        ShadowChoreographer.setPaused(true)
        server.form("fnname" to "addrequest", "username" to "reza", "password" to reza["PWD"].asString, "accepterid" to sara["MID"].asString)
        server.form("fnname" to "addrequest", "username" to "sara", "password" to sara["PWD"].asString, "accepterid" to reza["MID"].asString)
        val zone = quizZone()
        zone.findViewById<View>(R.id.btnNewGame).performClick()
        val players = open(SelectPlayerActivity::class.java, next(zone))
        val friend = waitFor("the friends") {
            players.playerList.measure(800, 1600); players.playerList.layout(0, 0, 800, 1600)
            players.playerList.findViewHolderForAdapterPosition(0)?.itemView
        }
        assertEquals("reza", friend.findViewById<TextView>(R.id.name).text.toString())
        friend.performClick()

        val categories = open(SelectQuizCategory::class.java, next(players))
        val science = waitFor("the categories") { categories.findViewById<TextView>(R.id.ans1).takeIf { it.text == "Science" } }
        science.performClick()
        val quiz = open(QuestionsActivity::class.java, next(categories))
        for ((section, right) in listOf(0 to true, 1 to false, 2 to true)) {
            val page = waitFor("question ${section + 1}") {
                quiz.supportFragmentManager.fragments.filterIsInstance<QuestionsActivity.QuestionFragment>()
                    .firstOrNull { it.requireArguments().getInt("section_number") == section && QuestionsActivity.getPager().currentItem == section }?.requireView()
            }
            val answer = QuestionsActivity.getQuizInfo().quizCatRequiredData.quizData[section].jsonquiz.answer
            listOf(R.id.btnAnswer1, R.id.btnAnswer2, R.id.btnAnswer3, R.id.btnAnswer4).map { page.findViewById<View>(it) }
                .first { (it.tag == answer) == right }.performClick()
        }
        val game = open(QuizZoneActivity::class.java, next(quiz))

        val steps = server.form("fnname" to "Quiz_Get_Steps", "username" to "reza", "password" to reza["PWD"].asString, "gameid" to game.gameId)
        assertEquals("waiting1", steps["status"].asString)
        assertEquals("2", steps["score1"].asString)
        val answers = steps["steps"].asJsonArray.single().asJsonObject["answer1"].asJsonObject["Answers"].asJsonArray
        assertEquals(listOf(501, 502, 503), answers.map { it.asJsonObject["Qid"].asInt })
        waitFor("the game") { game.findViewById<TextView>(R.id.buttonContinue).text.takeIf { it == game.getString(R.string.wait) } }
        assertEquals("2", game.findViewById<TextView>(R.id.userScore1).text.toString())
        game.onBackPressed() // sara leaves the game screen, which then no longer counts as open (QuizGameIds.helpShown, kept for the process)
        // the quiz zone lists the game, waiting for reza
        val games = quizZone().findViewById<RecyclerView>(R.id.openGamesList)
        val row = waitFor("the open games") { games.measure(800, 1600); games.layout(0, 0, 800, 1600); games.findViewHolderForAdapterPosition(1)?.itemView }
        assertEquals(game.gameId.toLong(), games.adapter!!.getItemId(1))
        assertEquals("reza", row.findViewById<TextView>(R.id.txtUserName).text.toString())
    }

    /**
     * sara, with coins for a help, takes the second chance on the first question of her game with reza and lets its time
     * run out; the help goes with that question: on the second one a wrong answer counts at once, the right option is
     * shown and the step is marked wrong.
     */
    @Test fun aSecondChanceLeftWhenTheTimeRunsOutIsNotCarriedToTheNextQuestion() {
        ShadowChoreographer.setPaused(true) // as above: the clock moves only as the test says
        server.setCoins("sara", 100)
        server.form("fnname" to "addrequest", "username" to "reza", "password" to reza["PWD"].asString, "accepterid" to sara["MID"].asString)
        server.form("fnname" to "addrequest", "username" to "sara", "password" to sara["PWD"].asString, "accepterid" to reza["MID"].asString)
        val zone = quizZone()
        zone.findViewById<View>(R.id.btnNewGame).performClick()
        val players = open(SelectPlayerActivity::class.java, next(zone))
        waitFor("the friends") {
            players.playerList.measure(800, 1600); players.playerList.layout(0, 0, 800, 1600)
            players.playerList.findViewHolderForAdapterPosition(0)?.itemView
        }.performClick()
        val categories = open(SelectQuizCategory::class.java, next(players))
        waitFor("the categories") { categories.findViewById<TextView>(R.id.ans1).takeIf { it.text == "Science" } }.performClick()
        val quiz = open(QuestionsActivity::class.java, next(categories))
        fun page(section: Int) = waitFor("question ${section + 1}") {
            quiz.supportFragmentManager.fragments.filterIsInstance<QuestionsActivity.QuestionFragment>()
                .firstOrNull { it.requireArguments().getInt("section_number") == section && QuestionsActivity.getPager().currentItem == section }?.requireView()
        }
        page(0).findViewById<View>(R.id.btnHelpX2).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(QuizGameIds.timeoutMs)) // question 1 is left unanswered
        val second = page(1)
        val answer = QuestionsActivity.getQuizInfo().quizCatRequiredData.quizData[1].jsonquiz.answer
        val options = listOf(R.id.btnAnswer1, R.id.btnAnswer2, R.id.btnAnswer3, R.id.btnAnswer4).map { second.findViewById<View>(it) }
        options.first { it.tag != answer }.performClick()
        fun mark(view: ImageView) = view.drawable?.let { shadowOf(it).createdFromResId }
        // the right option marked right, and the step's second answer marked wrong
        assertEquals(listOf(R.drawable.option_correct, R.drawable.wrong),
            listOf(mark(options.single { it.tag == answer }.findViewById(R.id.AnswerOptionIndecator)), mark(second.findViewById(R.id.answer2))))
    }

    /**
     * sara answered a step of her game with reza, the first and last questions right; a tap on the step on the game screen
     * opens its questionnaire, which lists the step's questions one under another with her answers and the right ones marked.
     */
    @Test fun aStepsQuestionnaireListsItsQuestionsWithTheAnswers() {
        val game = server.form("fnname" to "Quiz_Create_Game", "username" to "sara", "password" to sara["PWD"].asString, "competitor" to reza["MID"].asString)["gameid"].asString
        server.form("fnname" to "Quiz_Set_Step", "username" to "sara", "password" to sara["PWD"].asString, "gameid" to game, "category" to """{"id":5,"title":"Science"}""",
            "answers" to """{"Answers":[{"Qid":501,"SelectedOption":1},{"Qid":502,"SelectedOption":1},{"Qid":503,"SelectedOption":2}],"UserID":"${sara["MID"].asString}"}""")
        val zone = Robolectric.buildActivity(QuizZoneActivity::class.java, android.content.Intent(app, QuizZoneActivity::class.java).putExtra("GameID", game)).setup().get()
        val steps = zone.findViewById<RecyclerView>(R.id.quiz_steps)
        val step = waitFor("the step") { steps.measure(800, 1600); steps.layout(0, 0, 800, 1600); steps.findViewHolderForAdapterPosition(0)?.itemView }
        step.performClick()
        val survey = open(ir.melvono.baham.ui.game.SurveyActivity::class.java, next(zone))
        assertEquals(survey.getString(R.string.questionnaire), survey.findViewById<TextView>(R.id.quiz_confirm_title).text.toString())
        val list = survey.findViewById<RecyclerView>(R.id.recycler_view)
        list.measure(800, 4000); list.layout(0, 0, 800, 4000)
        val rows = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
        assertEquals(listOf("Which planet is nearest the sun?", "What does a thermometer measure?", "Which gas do plants take in?"),
            rows.map { it.findViewById<TextView>(R.id.question).text.toString() })
        assertEquals((1 until rows.size).map { true }, (1 until rows.size).map { rows[it].top >= rows[it - 1].bottom })
        // the second question: sara's answer (Weight) wrong, the right one (Heat) marked
        val marks = listOf(R.id.option1, R.id.option3).map { org.robolectric.Shadows.shadowOf(rows[1].findViewById<View>(it).findViewById<android.widget.ImageView>(R.id.icon).drawable).createdFromResId }
        assertEquals(listOf(R.drawable.q_btn_opt_red, R.drawable.q_btn_opt_green), marks)
        zone.onBackPressed() // the game screen no longer counts as open (QuizGameIds, kept for the process)
    }
}
