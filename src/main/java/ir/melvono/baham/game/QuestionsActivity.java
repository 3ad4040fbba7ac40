/*
 * Runs a timed multiple-choice quiz round in which each question is a page in a ViewPager, and
 * every page shares one countdown, one progress bar and one answer pack held in static fields of
 * the activity. The activity reads the round's data and scores from the intent, and the first
 * page's fragment restores or creates the offline record of the round. Each answer or timeout
 * appends one QuizAnswer and advances the pager, and paid helps can pause, extend or change a
 * question. When the last slot is filled, the answers are saved as answered and sent to the
 * server, with a retry dialog on failure.
 */
package ir.melvono.baham.game;

import app.promo.QuizGameIds;

import app.promo.WizardHelper;

import app.helpers.UserSession;

import ir.melvono.baham.util.utils.AppUtils2;

import ir.melvono.baham.share.Public_Function;

import app.helpers.AppHelper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.android.volley.VolleyError;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.AddTrace;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import ir.melvono.baham.R;
import ir.melvono.baham.classes.ServerJson;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.enums.AppEvents;
import ir.melvono.baham.enums.AreaType;
import ir.melvono.baham.enums.HelpType;
import ir.melvono.baham.enums.ScreenEvent;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.game.enums.OfflineManagerStatus;
import ir.melvono.baham.ui.game.enums.WizardState;
import ir.melvono.baham.game.models.Answers;
import ir.melvono.baham.ui.game.models.Option;
import ir.melvono.baham.ui.game.models.Question;
import ir.melvono.baham.game.models.QuizAnswer;
import ir.melvono.baham.ui.game.models.QuizCat;
import ir.melvono.baham.game.models.QuizCatRequiredData;
import ir.melvono.baham.game.models.QuizInfoPack;
import ir.melvono.baham.tools.LoadingDialog;
import app.callbacks.ConfirmListener;
import app.dialog.MessageDialog;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.share.AppUtils;
import app.helpers.AnalyticsLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@AddTrace(name = "Use_Quiz")
public class QuestionsActivity extends AppCompatActivity {
    /**
     * Static so that every QuizFragment page can move the same pager from its own timer and answer
     * callbacks.
     */
    private static ViewPager pager;
    /**
     * Only one countdown is referenced at a time: each startCountdown call replaces it, and the
     * help and answer handlers treat null as the quiz being stopped.
     */
    private static CountDownTimer timer;
    private static QuizOfflineStore quizStorage;
    private RoundCornerProgressBar progressBar;
    /**
     * The answers, counters, spent coins and status of the current round, shared by all pages; it
     * is replaced by the stored copy when a seen or answered round is restored.
     */
    private static QuizInfoPack quizInfo;
    /**
     * Reset in onCreate so that only the first page whose view is created opens the offline store
     * and decides between restoring and starting fresh.
     */
    private static boolean storageLoaded;
    /**
     * True while the X2 help is armed for the current question, so that handleAnswer allows one
     * wrong answer without recording it; it is cleared after each answer and on timeout.
     */
    private static boolean helpUsed;
    Trace areaTrace;
    private static LoadingDialog progressDialog;

    private void setHeaderImage() {
        ((SimpleDraweeView) findViewById(R.id.raw_header)).setImageURI(new Uri.Builder()
                .scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
                .path(String.valueOf(R.drawable.world_1)).build()
        );
    }

    /**
     * Moves the guided tour past this screen when the activity closes: from s2 it steps once, and
     * from any help step (s4, s5 or s6) it first jumps to s6 and then steps, so leaving mid-tour
     * skips the remaining help steps.
     */
    private void applyWizardState() {
        WizardState currentState = WizardHelper.getState();
        if (currentState == WizardState.none) {
            return;
        }
        if (currentState == WizardState.s2_answerQuestions) {
            WizardState nextState = WizardHelper.getNextState();
            WizardHelper.setState(this, nextState);
        } else if (currentState == WizardState.s4_useHelp1 || currentState == WizardState.s5_useHelp2 || currentState == WizardState.s6_useHelp3) {
            WizardHelper.setState(this, WizardState.s6_useHelp3);
            WizardState nextState = WizardHelper.getNextState();
            WizardHelper.setState(this, nextState);
        }
    }

    @Override
    public void finish() {
        // Runs before super.finish() so the tour state is already advanced when the next screen
        // reads it.
        applyWizardState();
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_page);
        // A fresh pack and a cleared storageLoaded flag are needed because both fields are static
        // and would otherwise keep the previous round's data.
        quizInfo = new QuizInfoPack();
        storageLoaded = false;
        // The extras must hold a serializable QuizCatRequiredData under "Data"; it supplies the
        // questions, game ID, step ID and category JSON used by every page.
        quizInfo.setQuizCatRequiredData((QuizCatRequiredData) getIntent().getExtras().getSerializable("Data"));
        progressBar = findViewById(R.id.progress_1);
        // Max and progress both equal timeoutMs, and onTick writes the remaining milliseconds, so
        // the bar drains from full to empty over one question.
        progressBar.setMax(QuizGameIds.timeoutMs);
        progressBar.setProgress(QuizGameIds.timeoutMs);
        progressDialog = LoadingDialog.create(this);
        quizInfo.setQuizAnswers(new Answers());
        quizInfo.getQuizAnswers().setUserID(UserSession.getUserId());
        Bundle b = getIntent().getExtras();
        quizInfo.setScore1(b.getString("S1"));
        quizInfo.setScore2(b.getString("S2"));
        QuizPagerAdapter mSectionsPagerAdapter = new QuizPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.container);
        pager.setAdapter(mSectionsPagerAdapter);
        // The trace spans the whole quiz screen and is stopped in onDestroy.
        areaTrace = FirebasePerformance.getInstance().newTrace("Area_Used");
        areaTrace.putAttribute("Type", AreaType.Quiz.toString());
        areaTrace.start();
        setHeaderImage();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_quiz_game, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        applyWizardState();
        // Stops the trace started in onCreate; the tour is advanced here as well as in finish so
        // it also moves when the activity is destroyed without finish being called.
        areaTrace.stop();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The exit item is consumed without further action
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_exitQuiz) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled while the quiz is running
    }

    public static class QuizFragment extends Fragment {
        /**
         * Per page, so each question allows at most one help of any kind; markHelpUsed greys all
         * three help buttons once one is taken.
         */
        boolean questionHelpUsed = false;

        public QuizFragment() {
        }

        public static QuizFragment newInstance(int sectionNumber) {
            QuizFragment fragment = new QuizFragment();
            Bundle args = new Bundle();
            args.putInt("section_number", sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Starts a countdown of the given length that ticks every millisecond into the shared
         * progress bar. On expiry it records -1 for the next unanswered question, whose index
         * equals the current answer count; for example, after one answered question a timeout adds
         * the entry for index 1 and moves the pager to page 2, index 2. When the count reaches
         * maxRetries it submits instead. Any exception in the expiry path is swallowed.
         */
        private void startCountdown(View v, long millis) {
            RoundCornerProgressBar progressBar = ((QuestionsActivity)getActivity()).progressBar;
            timer = new CountDownTimer(millis,1) {
                public void onTick(long millisUntilFinished) {
                    progressBar.setProgress(millisUntilFinished);
                }

                public void onFinish() {
                    // A timeout ends the question, so an armed X2 help must not carry over to the
                    // next page.
                    helpUsed = false;
                    try {
                        quizInfo.getQuizAnswers().getAnswers().add(new QuizAnswer(
                                        quizInfo.getQuizCatRequiredData().getQuizData()
                                                .get(quizInfo.getQuizAnswers().getAnswers().size()).getQid()
                                        , -1)
                        );
                        // The count of recorded answers doubles as the index of the next page, and
                        // reaching maxRetries (also the page count) ends the round.
                        if (quizInfo.getQuizAnswers().getAnswers().size() != QuizGameIds.maxRetries) {
                            startCountdown(v,QuizGameIds.timeoutMs);
                            pager.setCurrentItem(quizInfo.getQuizAnswers().getAnswers().size());
                            showHelpWizard(v);
                        } else {
                            finishQuiz();
                        }
                    } catch (Exception ignore) {}
                }
            }.start();
        }

        /**
         * Places the four options in the order given by shuffledIndices(4): view i shows the
         * option at index listnums[i] and gets that option's ID as its tag, which handleAnswer and
         * the bomb help compare with the question's answer.
         */
        private void bindOptions(ArrayList<Option> alloptions, View a, View b, View c, View d) {
            List<Integer> listnums = AppUtils2.getAppUtils().shuffledIndices(4);
            View[] views = {a, b, c, d};
            for (int i = 0; i < views.length; i++) {
                views[i].setTag(alloptions.get(listnums.get(i)).getId());
                ((TextView) views[i].findViewById(R.id.txt_item)).setText(alloptions.get(listnums.get(i)).getTitle());
            }
        }

        /**
         * Passing null as the listener removes click handling, which handleAnswer uses to lock a
         * page after its answer is recorded.
         */
        private void setClickListeners(View.OnClickListener listener, View... views){
            for (View view : views) {
                view.setOnClickListener(listener);
            }
        }

        /**
         * Each image is loaded through a local-resource URI whose path is the drawable's numeric
         * ID, the form SimpleDraweeView accepts for app resources.
         */
        private void setDecorationImages(View v) {
            ((SimpleDraweeView) v.findViewById(R.id.orbA)).setImageURI(new Uri.Builder()
                    .scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
                    .path(String.valueOf(R.drawable.orb_1)).build()
            );
            ((SimpleDraweeView) v.findViewById(R.id.orbB)).setImageURI(new Uri.Builder()
                    .scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
                    .path(String.valueOf(R.drawable.orb_help_10)).build()
            );
            ((SimpleDraweeView) v.findViewById(R.id.imgCoinTime)).setImageURI(new Uri.Builder()
                    .scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
                    .path(String.valueOf(R.drawable.orb_help_3)).build()
            );
            ((SimpleDraweeView) v.findViewById(R.id.imgCoinProbabilityBomb)).setImageURI(new Uri.Builder()
                    .scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
                    .path(String.valueOf(R.drawable.orb_help_1)).build()
            );
            ((SimpleDraweeView) v.findViewById(R.id.imgCoinProbability2)).setImageURI(new Uri.Builder()
                    .scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
                    .path(String.valueOf(R.drawable.orb_help)).build()
            );
        }

        /**
         * The labels come from QuizGameIds.getHelpText for the X2, AddTime and Bomb help types.
         */
        private void setHelpLabels(View v) {
            ((TextView) v.findViewById(R.id.lblProbability2)).setText(
                    QuizGameIds.getHelpText(getActivity(), HelpType.X2)
            );
            ((TextView) v.findViewById(R.id.lblTime)).setText(
                    QuizGameIds.getHelpText(getActivity(), HelpType.AddTime)
            );
            ((TextView) v.findViewById(R.id.lblProbabilityBomb)).setText(
                    QuizGameIds.getHelpText(getActivity(), HelpType.Bomb)
            );
        }

        /**
         * The page view's tag holds its section number, so each page animates a different help
         * button: 0 shakes the time help, 1 plays Tada on the bomb help, 2 bounces the X2 help;
         * any other tag leaves resId at 0 with a shake.
         */
        private void animateHelpButtons(View v) {
            int selected = (int) v.getTag();
            int resId = 0;
            Techniques technique = Techniques.Shake;
            switch (selected) {
                case 0:
                    resId = R.id.timeHolder;
                    break;
                case 1:
                    resId = R.id.bombHolder;
                    technique = Techniques.Tada;
                    break;
                case 2:
                    resId = R.id.probabilityHolder2;
                    technique = Techniques.Bounce;
                    break;
            }
            YoYo.with(technique)
                    .delay(500)
                    .duration(500)
                    .playOn(v.findViewById(resId));
        }

        /**
         * Draws an accept or close icon for each recorded answer by comparing its selected option
         * ID with the answer of the question at the same index, then saves the pack so the offline
         * store follows every change.
         */
        private void refreshAnswerIcons(View v) {
            ImageView[] correctIma = {
                    v.findViewById(R.id.correct_ans1),
                    v.findViewById(R.id.correct_ans2),
                    v.findViewById(R.id.correct_ans3)
            };
            // Any exception in the icon loop is ignored, so the save below still runs.
            try {
                for (int i = 0; i < quizInfo.getQuizAnswers().getAnswers().size(); i++) {
                    int src = quizInfo.getQuizAnswers().getAnswers().get(i).getSelectedOption()
                            == quizInfo.getQuizCatRequiredData().getQuizData().get(i).getJsonquiz().getAnswer()
                            ? R.drawable.ic_accept
                            : R.drawable.ic_close;
                    correctIma[i].setImageResource(src);

                }
            } catch (Exception ignore) {}
            // Saving here is what lets a reopened round see which questions were already answered.
            quizStorage.save(quizInfo.getQuizCatRequiredData().getGameID(), quizInfo);
        }

        /**
         * Drives the tutorial steps for the help buttons. From s3 the tour first steps to the next
         * state and then evaluates that state. In s4, s5 or s6 it reads the remaining time, pauses
         * the countdown and points the tour at the X2, bomb or time help, and the tour's callback
         * restarts the countdown from the saved remaining time so the tutorial costs no quiz time.
         */
        private void showHelpWizard(View v) {
            WizardState currentState = WizardHelper.getState();

            if (currentState == WizardState.s3_newGame2) {
                WizardState nextState = WizardHelper.getNextState();
                WizardHelper.setState(getActivity(), nextState);
                currentState = nextState;
            }
            if (currentState == WizardState.s4_useHelp1) {
                float progress = ((QuestionsActivity)getActivity()).progressBar.getProgress();
                timer.cancel();
                WizardHelper.showWizardForActivity(getActivity(),
                        v.findViewById(R.id.probabilityHolder2),
                        true,
                        v1 -> restartTimerFromHelp1(v, progress, v1),
                        true);
            } else if (currentState == WizardState.s5_useHelp2) {
                float progress = ((QuestionsActivity)getActivity()).progressBar.getProgress();
                timer.cancel();
                WizardHelper.showWizardForActivity(getActivity(),
                        v.findViewById(R.id.bombHolder),
                        true,
                        v1 -> restartTimerFromHelp2(v, progress, v1),
                        true);
            } else if (currentState == WizardState.s6_useHelp3) {
                float progress = ((QuestionsActivity)getActivity()).progressBar.getProgress();
                timer.cancel();
                WizardHelper.showWizardForActivity(getActivity(),
                        v.findViewById(R.id.timeHolder),
                        true,
                        v1 -> restartTimerFromHelp3(v, progress, v1),
                        true);
            }
        }

        /**
         * The option views are handed to the bomb help so it can hide two of them.
         */
        private void setHelpClickListeners(View v, Question question, View... views) {
            v.findViewById(R.id.probabilityHolder2).setOnClickListener(view -> useX2Help(v, view));

            v.findViewById(R.id.bombHolder).setOnClickListener(view -> useBombHelp(v, views, question, view));

            v.findViewById(R.id.timeHolder).setOnClickListener(view -> useAddTimeHelp(v, view));
        }

        /**
         * Greys all three help buttons, marking that this question's single help is spent
         * whichever type was used.
         */
        private void markHelpUsed(View v) {
            ((TextView) v.findViewById(R.id.lblProbability2)).setTextColor(getResources().getColor(R.color.orb_label_text_used));
            ((ImageView) v.findViewById(R.id.imgCoinProbability2)).setImageResource(R.drawable.orb_help_gray);

            ((TextView) v.findViewById(R.id.lblProbabilityBomb)).setTextColor(getResources().getColor(R.color.orb_label_text_used));
            ((ImageView) v.findViewById(R.id.imgCoinProbabilityBomb)).setImageResource(R.drawable.orb_help_1_gray);

            ((TextView) v.findViewById(R.id.lblTime)).setTextColor(getResources().getColor(R.color.orb_label_text_used));
            ((ImageView) v.findViewById(R.id.imgCoinTime)).setImageResource(R.drawable.orb_help_3_gray);
        }

        /**
         * Arms the X2 help when the coin balance covers its cost and no help was taken on this
         * page. The cost is deducted from the stored balance and added to the round's spent coins,
         * which are sent with the answers; for example, a balance of 50 and a cost of 10 store 40
         * and raise the spent coins by 10.
         */
        private void useX2Help(View v, View vw) {
            int balance = Public_Function.GetCoins(getActivity());
            if (balance >= QuizGameIds.getHelpCount(getActivity(), HelpType.X2)) {
                if (!questionHelpUsed) {
                    questionHelpUsed = true;

                    markHelpUsed(v);

                    Public_Function.SetCoin(getActivity(), String.valueOf(balance - QuizGameIds.getHelpCount(getActivity(), HelpType.X2)));
                    quizInfo.setCoins(quizInfo.getCoins() + QuizGameIds.getHelpCount(getActivity(), HelpType.X2));
                    // Read by handleAnswer to let one wrong answer pass without recording it.
                    helpUsed = true;
                    AnalyticsLogger.INSTANCE.logEventWithKey(AppEvents.QuizHelpClick, "X2");
                } else {
                    mToast.ShowQuizToast(getActivity(), ToastType.Alert,
                            getActivity().getString(R.string.useAlreadyHelps));
                }
            } else {
                mToast.ShowQuizToast(getActivity(), ToastType.Alert,
                        getActivity().getString(R.string.noEnoughCoin));
            }
        }

        /**
         * Charges the bomb help like the X2 help, then removes two wrong options. It picks random
         * option views and accepts one only if its tag is neither the correct answer nor -1. The
         * chosen view's tag becomes -1 so it cannot be picked twice, and it is hidden after its
         * exit animation. With four options and one correct, three wrong options are available for
         * the two removals.
         */
        private void useBombHelp(View v, View[] views, Question question, View vw) {
            int balance = Public_Function.GetCoins(getActivity());
            if (balance >= QuizGameIds.getHelpCount(getActivity(), HelpType.Bomb)) {
                if (!questionHelpUsed) {
                    AnalyticsLogger.INSTANCE.logEventWithKey(AppEvents.QuizHelpClick, "BOMB");
                    questionHelpUsed = true;

                    markHelpUsed(v);

                    Public_Function.SetCoin(getActivity(), String.valueOf(balance - QuizGameIds.getHelpCount(getActivity(), HelpType.Bomb)));
                    quizInfo.setCoins(quizInfo.getCoins() + QuizGameIds.getHelpCount(getActivity(), HelpType.Bomb));

                    int removeCount = 0;
                    do {
                        int selected = new Random().nextInt(views.length);
                        if (question.getAnswer() != (int) views[selected].getTag() && ((int) views[selected].getTag() != -1)) {
                            removeCount++;
                            views[selected].setTag(-1);
                            YoYo.with(Techniques.TakingOff)
                                    .duration(1500)
                                    .repeat(0)
                                    .onEnd(animator -> views[selected].setVisibility(View.INVISIBLE))
                                    .playOn(views[selected]);
                        }
                    } while (removeCount != 2);

                } else {
                    mToast.ShowQuizToast(getActivity(), ToastType.Alert,
                            getActivity().getString(R.string.useAlreadyHelps));
                }
            } else {
                mToast.ShowQuizToast(getActivity(), ToastType.Alert,
                        getActivity().getString(R.string.noEnoughCoin));
            }
        }

        /**
         * Charges the time help like the others, but only while a countdown exists. The running
         * timer is replaced by one of the remaining time plus retryDelayMs; for example, 4000 ms
         * left becomes 4000 + retryDelayMs.
         */
        private void useAddTimeHelp(View v, View vw) {
            int balance = Public_Function.GetCoins(getActivity());
            if (balance >= QuizGameIds.getHelpCount(getActivity(), HelpType.AddTime)) {
                // A null timer means the page has stopped, and that case gets the same toast as an
                // already used help.
                if (!questionHelpUsed && timer != null) {
                    questionHelpUsed = true;
                    AnalyticsLogger.INSTANCE.logEventWithKey(AppEvents.QuizHelpClick, "TIME");

                    markHelpUsed(v);

                    Public_Function.SetCoin(getActivity(), String.valueOf(balance - QuizGameIds.getHelpCount(getActivity(), HelpType.AddTime)));
                    quizInfo.setCoins(quizInfo.getCoins() + QuizGameIds.getHelpCount(getActivity(), HelpType.AddTime));

                    RoundCornerProgressBar progressBar = ((QuestionsActivity)getActivity()).progressBar;
                    float progress = progressBar.getProgress();
                    timer.cancel();
                    startCountdown(v, (long) progress + QuizGameIds.retryDelayMs);
                } else {
                    mToast.ShowQuizToast(getActivity(), ToastType.Alert,
                            getActivity().getString(R.string.useAlreadyHelps));
                }
            } else {
                mToast.ShowQuizToast(getActivity(), ToastType.Alert,
                        getActivity().getString(R.string.noEnoughCoin));
            }
        }

        /**
         * Handles a tap on an option whose tag holds the option ID. A correct pick stops the
         * timer, adds one to the correct-answer count and disarms X2. A wrong pick shows the fail
         * icon and, unless X2 is armed, highlights the correct option and stops the timer. If X2
         * is armed on a wrong pick, nothing is recorded and the page stays open for one more tap.
         * Otherwise the options are locked, the answer is stored, icons are refreshed and saved,
         * and the next page follows after 1000 ms.
         */
        private void handleAnswer(Question question, View optionA, View optionB, View optionC, View optionD, int sectionNumber, View v, View vw) {
            int selected = Integer.valueOf(String.valueOf(vw.getTag()));

            if (selected == question.getAnswer()) {
                if (timer != null) {
                    timer.cancel();
                    // Counted only while the timer exists, so a tap after the page has stopped
                    // adds no correct answer.
                    quizInfo.setAnsCounter(quizInfo.getAnsCounter() + 1);
                    helpUsed = false;
                    ((ImageView) vw.findViewById(R.id.indicator)).setImageResource(R.drawable.ic_correct_option);
                }
            } else {
                ((ImageView) vw.findViewById(R.id.indicator)).setImageResource(R.drawable.ic_fail_option);
                if (!helpUsed && timer != null) {
                    highlightCorrectOption(
                            question.getAnswer(),
                            optionA, optionB, optionC, optionD);

                    timer.cancel();
                }
            }

            // With the X2 help active, a wrong answer leaves the question open for a second try
            if (!helpUsed) {
                setClickListeners(null, optionA, optionB, optionC, optionD);

                // The answer is stored under this page's question ID, so the list order follows
                // the page order.
                quizInfo.getQuizAnswers().getAnswers().add(
                                new QuizAnswer(
                                        quizInfo.getQuizCatRequiredData().getQuizData()
                                                .get(sectionNumber).getQid(),
                                        selected)
                );
                refreshAnswerIcons(v);
                // The one-second delay leaves the correct or fail indicator visible before the
                // pager moves.
                new Handler().postDelayed(() -> goToNextQuestion(sectionNumber,v), 1000);
            }
            // Reset on every tap, so an armed X2 allows at most one extra try.
            helpUsed = false;
        }

        /**
         * Stops at the first view whose tag equals the answer ID; bomb-removed views carry -1 and
         * never match.
         */
        private void highlightCorrectOption(int answer, View... views) {
            for (View view : views) {
                if ((int) view.getTag() == answer) {
                    ((ImageView) view.findViewById(R.id.indicator)).setImageResource(R.drawable.ic_correct_option);
                    YoYo.with(Techniques.Flash)
                            .duration(500)
                            .repeat(0)
                            .playOn(view);
                    break;
                }
            }
        }

        /**
         * The last page, index maxRetries - 1, submits the round; any other page restarts the full
         * countdown before moving the pager.
         */
        private void goToNextQuestion(int sectionNumber,View v) {
            if (sectionNumber == QuizGameIds.maxRetries - 1) {
                finishQuiz();
            } else {
                startCountdown(v,QuizGameIds.timeoutMs);
                pager.setCurrentItem(sectionNumber + 1);
                showHelpWizard(v);
            }
        }

        /**
         * The three tour callbacks resume the countdown with the time that was left when
         * showHelpWizard paused it.
         */
        private void restartTimerFromHelp1(View v, float progress, View vw) {
            startCountdown(v, (long) progress);
        }

        private void restartTimerFromHelp2(View v, float progress, View vw) {
            startCountdown(v, (long) progress);
        }

        private void restartTimerFromHelp3(View v, float progress, View vw) {
            startCountdown(v, (long) progress);
        }

        /**
         * Does nothing once the fragment is detached, and moves submission to the main thread when
         * called from elsewhere, since it shows a dialog and touches views.
         */
        private void finishQuiz() {
            if(getActivity()==null)
                return;
            if(Looper.getMainLooper().getThread()==Thread.currentThread())
                submitAnswers();
            else
                getActivity().runOnUiThread(this::submitAnswers);
        }

        /**
         * Marks the round as answered and saves it before the request, so if the send never
         * completes, the restore path in onCreateView finds an answered round and submits again.
         * The questions JSON is sent only when the step ID is empty; otherwise an empty string is
         * sent.
         */
        private void submitAnswers() {
            progressDialog.show();
            String questions = "";
            if (quizInfo.getQuizCatRequiredData().getStepID().isEmpty())
                questions = new Gson().toJson(quizInfo.getQuizCatRequiredData().getQuizData());

            quizInfo.setOfflineManagerStatus(OfflineManagerStatus.AnsweredQuestions);
            quizStorage.save(quizInfo.getQuizCatRequiredData().getGameID(), quizInfo);

            sendAnswers(questions);
        }

        /**
         * Sends the game ID, questions, answers JSON, correct-answer count, category JSON, step ID
         * and spent coins. The same questions string is reused on every retry.
         */
        private void sendAnswers(String questions) {
            MainNetwork.Quiz_Set_Step(getActivity(),
                    response -> onAnswersResponse(questions, response),
                    error -> onAnswersError(questions, error),
                    quizInfo.getQuizCatRequiredData().getGameID(),
                    questions,
                    new Gson().toJson(quizInfo.getQuizAnswers()),
                    String.valueOf(quizInfo.getAnsCounter()),
                    quizInfo.getQuizCatRequiredData().getCatInfo(),
                    quizInfo.getQuizCatRequiredData().getStepID(),
                    quizInfo.getCoins());
        }

        private void showOptionsDialog(ConfirmListener listener) {
            AppHelper.showCancelableConfirmDialog(getActivity(), false, listener);
        }

        /**
         * An error value of -1 shows the server's message in a dialog whose actions both close the
         * quiz. Any other parsed response deletes the stored round and either opens
         * QuizZoneActivity for this game ID or, when QuizGameIds.helpShown is set, broadcasts the
         * answered status and pack to an open QuizZoneActivity, then closes. A response that does
         * not parse to an object does nothing further.
         */
        private void onAnswersResponse(String questions, String response) {
            try {
                progressDialog.dismiss();
                ServerJson json = (ServerJson) Public_Function.CreateObjectFromJson(ServerJson.class, response);
                if (json != null) {
                    if (json.getError() == -1) {
                        AppHelper.showJsonDialog(getActivity(), response, this::exitQuizFromDialog, this::exitQuiz);
                    } else {
                        quizStorage.remove(quizInfo.getQuizCatRequiredData().getGameID());
                        if(!QuizGameIds.helpShown)
                            startActivity(new Intent(getActivity(), QuizZoneActivity.class).
                                    putExtra("GameID",quizInfo.getQuizCatRequiredData().getGameID()));
                        else
                            LocalBroadcastManager.getInstance(getActivity()).
                                sendBroadcast(new Intent(QuizZoneActivity.refreshAction)
                                        .putExtra("Status", OfflineManagerStatus.AnsweredQuestions)
                                        .putExtra("Data", quizInfo));

                        getActivity().finish();
                    }
                }
            } catch (Exception e) {
                if(getActivity()!=null)
                    getActivity().runOnUiThread(() -> showOptionsDialog(dlg -> {
                        progressDialog.show();
                        sendAnswers(questions);
                    }));
            }
        }
        /**
         * Network failures are ignored once the fragment is detached; otherwise a retry dialog
         * resends, checking again that the fragment is still attached when the user confirms.
         */
        private void onAnswersError(String questions, VolleyError error) {
            if(!isAdded()||getActivity()==null)
                return;
            getActivity().runOnUiThread(() -> showOptionsDialog(dlg -> {
                if (isAdded()) {
                    progressDialog.show();
                    sendAnswers(questions);
                }
            }));
        }

        private void exitQuizFromDialog(MessageDialog v) {
            getActivity().finish();
        }

        private void exitQuiz(MessageDialog v) {
            getActivity().finish();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // The section number, which is also the question index, comes from newInstance.
            int sectionNumber = getArguments().getInt("section_number");

            View v = inflater.inflate(R.layout.fragment_quiz_page, container, false);
            // The tag lets animateHelpButtons and onResume know which page this view belongs to.
            v.setTag(sectionNumber);
            // Only page 0 starts the first countdown and plays the tour; later pages get theirs
            // from goToNextQuestion or the timeout path, since the pager may build a neighbouring
            // page before it is shown.
            if (sectionNumber == 0) {
                startCountdown(v,QuizGameIds.timeoutMs);
                animateHelpButtons(v);
            }

            setDecorationImages(v);
            if (!storageLoaded) {
                storageLoaded = true;
                quizStorage = new QuizOfflineStore(getActivity());
                QuizInfoPack temp = quizStorage.load(quizInfo.getQuizCatRequiredData().getGameID());
                // A stored round already marked seen or answered is not replayed: its missing
                // answers are filled with -1 and it is submitted at once. For example, a stored
                // pack with one answer gets entries for questions 1 and 2 before finishQuiz runs.
                if (temp != null && (temp.getOfflineManagerStatus() == OfflineManagerStatus.SeenQuestions ||
                        temp.getOfflineManagerStatus() == OfflineManagerStatus.AnsweredQuestions)) {
                    quizInfo = temp;
                    for (int i = quizInfo.getQuizAnswers().getAnswers().size(); i < 3; i++)
                        quizInfo.getQuizAnswers().getAnswers().add(new QuizAnswer(
                                        quizInfo.getQuizCatRequiredData().getQuizData()
                                                .get(quizInfo.getQuizAnswers().getAnswers().size()).getQid()
                                        , -1));
                    finishQuiz();
                } else {
                    // Marking a fresh round as seen before any answer means that leaving and
                    // reopening it counts the remaining questions as unanswered.
                    quizInfo.setOfflineManagerStatus(OfflineManagerStatus.SeenQuestions);
                    quizStorage.save(quizInfo.getQuizCatRequiredData().getGameID(), quizInfo);
                }
            }

            setHelpLabels(v);

            final TextView question = v.findViewById(R.id.txt_question);
            final TextView designer = v.findViewById(R.id.sectionLabel);
            final TextView newScore1 = v.findViewById(R.id.newScore1);
            final TextView newScore2 = v.findViewById(R.id.newScore2);

            newScore1.setText(AppUtils2.getNumberFormatter().formatNumber(quizInfo.getScore1()));
            newScore2.setText(AppUtils2.getNumberFormatter().formatNumber(quizInfo.getScore2()));

            Gson gson = new GsonBuilder().create();
            // The category info is a JSON string parsed into a QuizCat only for its title.
            QuizCat quizCat = gson.fromJson(quizInfo.getQuizCatRequiredData().getCatInfo(), new TypeToken<QuizCat>() {
            }.getType());

            ((TextView) v.findViewById(R.id.quizMoadeName)).setText(quizCat.getTitle());

            final View option1 = v.findViewById(R.id.option1);
            final View option2 = v.findViewById(R.id.option2);
            final View option3 = v.findViewById(R.id.option3);
            final View option4 = v.findViewById(R.id.option4);
            // Each page shows the question at its own section index, so getQuizData must hold at
            // least maxRetries entries.
            Question jsonquiz = quizInfo.getQuizCatRequiredData().getQuizData().get(sectionNumber).getJsonquiz();
            question.setText(jsonquiz.getQuestion());
            designer.setText(jsonquiz.getDesigner());
            bindOptions(jsonquiz.getOptions(), option1, option2, option3, option4);

            View.OnClickListener answerClickListener;
            setClickListeners(
                    answerClickListener = vw -> onOptionSelected(
                            jsonquiz, option1, option2, option3, option4, sectionNumber, v, vw),
                    option1, option2, option3, option4);

            // The option views are passed so the bomb help can remove two of them.
            setHelpClickListeners(v, jsonquiz, option1, option2, option3, option4);

            if (sectionNumber == 0)
                showHelpWizard(v);

            return v;
        }

        @Override
        public void onDestroy() {
            try {
                // Cancelling and nulling the shared timer stops the countdown and makes the help
                // and answer handlers treat the quiz as stopped.
                if (timer != null)
                    timer.cancel();
                timer = null;
            } catch (Exception ignore) {}
            super.onDestroy();
        }

        @Override
        public void onResume() {
            super.onResume();
            if (getView() != null) {
                refreshAnswerIcons(getView());
                if (getView().getTag() != null) {
                    animateHelpButtons(getView());
                }
            }
            AnalyticsLogger.INSTANCE.logScreenEvent(ScreenEvent.quizArea);
        }

        /**
         * Public entry for the option click listener; it only forwards to handleAnswer.
         */
        public void onOptionSelected(Question question, View optionA, View optionB, View optionC, View optionD, int sectionNumber, View v, View vw) {
            handleAnswer(question, optionA, optionB, optionC, optionD, sectionNumber, v, vw);
        }
    }

    public static class QuizPagerAdapter extends FragmentPagerAdapter {

        QuizPagerAdapter(FragmentManager fm) {
            // Only the visible page reaches onResume, which ties help animations and icon
            // refreshes to the page being shown.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "SECTION 1";
                case 1:
                    return "SECTION 2";
                case 2:
                    return "SECTION 3";
            }
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            return QuizFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // The same constant ends the round in the timeout and answer paths, so the page count
            // and the number of answers needed to submit stay equal.
            return QuizGameIds.maxRetries;
        }
    }
}
