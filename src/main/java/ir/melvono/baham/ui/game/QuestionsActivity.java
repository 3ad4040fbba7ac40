/*
 * Runs a timed multiple-choice quiz round. The activity hosts a ViewPager whose pages are
 * QuestionFragments, one per question. The fragments drive the round through static state shared
 * with the activity: the answer pack, a single countdown timer, the pager, the loading dialog and
 * the offline store. Each question's countdown ends in either a chosen answer or a skipped one
 * (option -1), and the pager then moves on until the answer list is full. The answers are then
 * saved locally and sent to the server; on success the local copy is removed and the opponent may
 * be notified. If a round is left or reopened before it is sent, the missing answers are padded as
 * skipped and submitted.
 */
package ir.melvono.baham.ui.game;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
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
import androidx.viewpager.widget.ViewPager;

import app.api.ApiService;
import app.api.NetworkStatus;
import app.api.TextHolder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.callbacks.ConfirmListener;
import app.dialog.MessageDialog;
import app.chat.ApiServices;
import app.helpers.AnalyticsLogger;
import app.helpers.AppHelper;
import app.helpers.UserSession;
import app.preferences.AppPreferences;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.perf.metrics.AddTrace;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.promo.QuizGameIds;
import app.promo.QuizInfoStore;
import app.promo.WizardHelper;

import ir.melvono.baham.tools.LoadingDialog;

import ir.melvono.baham.R;
import ir.melvono.baham.enums.AppEvents;
import ir.melvono.baham.enums.CloudFn;
import ir.melvono.baham.enums.HelpType;
import ir.melvono.baham.enums.ScreenEvent;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.model.Cloud;
import ir.melvono.baham.model.ServerJson;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.ui.game.enums.OfflineManagerStatus;
import ir.melvono.baham.ui.game.enums.WizardState;
import ir.melvono.baham.ui.game.models.Answers;
import ir.melvono.baham.ui.game.models.Option;
import ir.melvono.baham.ui.game.models.Question;
import ir.melvono.baham.ui.game.models.QuizAnswer;
import ir.melvono.baham.ui.game.models.QuizCat;
import ir.melvono.baham.ui.game.models.QuizCatRequiredData;
import ir.melvono.baham.ui.game.models.QuizInfoPack;
import ir.melvono.baham.ui.game.models.QuizObject;
import ir.melvono.baham.util.utils.AppUtils;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@AddTrace(name = "Use_Quiz")
public class QuestionsActivity extends AppCompatActivity {

    /**
     * These fields are static so the nested fragments can reach them through the static getters
     * without an activity reference. They outlive a single activity instance, which is why
     * onCreate resets quizInfo and dataLoaded for each new round.
     */
    public static ViewPager pager;
    public static CountDownTimer countDownTimer;
    public RoundCornerProgressBar progressBar;
    /**
     * Holds the round's question data, the answer list, both scores, the correct-answer counter,
     * the coins spent on help and the offline status. setQuizInfo replaces it wholesale when a
     * saved round is restored.
     */
    public static QuizInfoPack quizInfo;
    public static LoadingDialog loadingDialog;
    /**
     * Set by the X2 help and cleared on timeout and at the end of every answer click. While it is
     * set, a wrong pick does not end the question.
     */
    public static boolean isQuestionHelped;
    /**
     * Created by the first fragment view that runs the restore check in onCreateView. Until then
     * it is null, so updateAnswerIcons and submitAnswers rely on that check having run first.
     */
    public static QuizInfoStore quizOfflineManager;
    /**
     * Guards the one-time restore check in onCreateView so that only the first page built for the
     * round performs it.
     */
    public static boolean dataLoaded;

    public QuestionsActivity() {
    }

    /**
     * Page count comes from getCount(). Each page is a new QuestionFragment for its position.
     */
    public static class SectionsPagerAdapter extends FragmentPagerAdapter {
        /**
         * Holds the fragment most recently built by getItem. onPause uses it to trigger a submit
         * when the activity pauses.
         */
        public Fragment currentFragment;


        public SectionsPagerAdapter(FragmentManager fm) {
            // The behaviour flag 1 lets only the current page reach the resumed state, so the
            // onResume work (answer icons, help animation) runs for that page alone.
            super(fm, 1);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Labels exist only for positions 0 to 2; any other position gets null.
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
            // Each position gets a new fragment that reads its question index from its arguments.
            // The reference is kept for getCurrentFragment.
            this.currentFragment = QuestionFragment.newInstance(position);
            return this.currentFragment;
        }

        @Override
        public int getCount() {
            // The page count equals the number of answers a round needs. The same constant decides
            // when onFinish submits.
            return QuizGameIds.maxRetries;
        }

        public Fragment getCurrentFragment() {
            return currentFragment;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questions);
        // A fresh pack per creation replaces whatever the static field held from an earlier round.
        // Clearing dataLoaded makes the next first-built page redo the offline restore check.
        quizInfo = new QuizInfoPack();
        dataLoaded = false;
        // The round's questions, game id, step id and category JSON arrive as a Serializable extra
        // under "Data". The two scores arrive as strings under S1 and S2.
        QuizCatRequiredData data = (QuizCatRequiredData) getIntent().getExtras().getSerializable("Data");
        quizInfo.setQuizCatRequiredData(data);
        progressBar = findViewById(R.id.progressBar);
        // The bar is measured in milliseconds. It starts full at the whole question time, and each
        // timer tick sets it to the time remaining, so getProgress later reads the remaining time.
        progressBar.setMax(QuizGameIds.timeoutMs);
        progressBar.setProgress(QuizGameIds.timeoutMs);
        loadingDialog = LoadingDialog.create(this);
        quizInfo.setQuizAnswers(new Answers());
        // The answer list is created empty and tagged with the current user before any fragment
        // adds to it.
        quizInfo.getQuizAnswers().setUserID(UserSession.getUserId());
        Bundle b = getIntent().getExtras();
        quizInfo.setScore1(b.getString("S1"));
        quizInfo.setScore2(b.getString("S2"));
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.container);
        pager.setAdapter(mSectionsPagerAdapter);
        setHeaderImage();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_questions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * progressBar is an instance field, so the static accessor needs the activity. Fragments pass
     * their host cast to QuestionsActivity.
     */
    public static RoundCornerProgressBar getProgressBar(QuestionsActivity activity) {
        return activity.progressBar;
    }

    public static boolean isQuestionHelped() {
        return isQuestionHelped;
    }

    public static boolean isDataLoaded() {
        return dataLoaded;
    }

    public static ViewPager getPager() {
        return pager;
    }

    public static QuizInfoStore getOfflineStore() {
        return quizOfflineManager;
    }

    public static LoadingDialog getLoadingDialog() {
        return loadingDialog;
    }

    public static QuizInfoPack getQuizInfo() {
        return quizInfo;
    }

    public static CountDownTimer getCountDownTimer() {
        return countDownTimer;
    }

    private void setHeaderImage() {


        // Fresco is given a local resource URI built from the drawable id, which is how a
        // SimpleDraweeView shows a bundled image.
        SimpleDraweeView imgIcon = findViewById(R.id.imgHeader);
        Uri uri = new Uri.Builder()
                .scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
                .path(String.valueOf(R.drawable.cup))
                .build();
        imgIcon.setImageURI(uri);
    }

    public static class QuestionFragment extends Fragment {
        /**
         * These three fields are filled from the activity intent in onCreateView.
         * handleSubmitResult uses them to decide whether and what to tell the opponent.
         */
        public String OpUserID = null;
        public boolean TellStepPlayed = false;
        public int step = 0;
        /**
         * This is per page, so each question allows at most one of the three helps.
         */
        public boolean isHelpUsed = false;

        /**
         * Runs submitAnswers right away when called on the main thread and otherwise posts it to
         * the UI thread. It does nothing once the fragment is detached.
         */
        public final void submitOnUiThread() {
            if (getActivity() != null) {
                if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                    submitAnswers();
                } else {
                    getActivity().runOnUiThread(this::submitAnswers);
                }
            }

        }

        /**
         * Each icon is loaded through a local resource URI built from its drawable id, the same
         * way as the header image.
         */
        private void setIconImages(View rootView) {


            SimpleDraweeView imgIcon = rootView.findViewById(R.id.imgClock);
            Uri uri = new Uri.Builder()
                    .scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
                    .path(String.valueOf(R.drawable.clock))
                    .build();
            imgIcon.setImageURI(uri);

            imgIcon = rootView.findViewById(R.id.imgCoin);
            uri = new Uri.Builder()
                    .scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
                    .path(String.valueOf(R.drawable.coin))
                    .build();
            imgIcon.setImageURI(uri);


            imgIcon = rootView.findViewById(R.id.imgHelpClock);
            uri = new Uri.Builder()
                    .scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
                    .path(String.valueOf(R.drawable.ic_alarm_clock))
                    .build();
            imgIcon.setImageURI(uri);


            imgIcon = rootView.findViewById(R.id.imgHelpBomb);
            uri = new Uri.Builder()
                    .scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
                    .path(String.valueOf(R.drawable.ic_bomb))
                    .build();
            imgIcon.setImageURI(uri);

            imgIcon = rootView.findViewById(R.id.imgHelpX2);
            uri = new Uri.Builder()
                    .scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
                    .path(String.valueOf(R.drawable.ic_x2))
                    .build();
            imgIcon.setImageURI(uri);
        }

        /**
         * Replaces the shared static timer with a new one of timeoutMs and starts it. Any caller
         * that wants to stop an older timer must cancel it first, as the help handlers do. It
         * returns early when the host activity is gone or finishing.
         */
        public final void startCountdown(View rootView, long timeoutMs) {
            if (getActivity() == null || getActivity().isFinishing()) return;
            RoundCornerProgressBar progressBar = getProgressBar((QuestionsActivity) getActivity());
            // With a 1 ms interval, onTick fires as often as the main looper allows, so the bar
            // drains smoothly. For example, with 3500 ms left the bar shows 3500 out of timeoutMs.
            countDownTimer = new CountDownTimer(timeoutMs, 1L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    progressBar.setProgress(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    // A timeout consumes any pending second chance, so the next question starts
                    // without it.
                    isQuestionHelped = false;
                    try {
                        // The question that timed out is taken as the one at index answers.size().
                        // With one answer recorded, question 1 gets option -1 and the list grows
                        // to two.
                        quizInfo.getQuizAnswers().getAnswers().add(
                                new QuizAnswer(quizInfo.getQuizCatRequiredData().getQuizData().get(quizInfo.getQuizAnswers().getAnswers().size()).getQid(), -1));
                        // When the list reaches maxRetries, the round is submitted; otherwise the
                        // next question's timer starts and the pager moves to the page matching
                        // the new answer count. Any exception here, such as a missing question
                        // entry, is swallowed and stops the chain.
                        if (quizInfo.getQuizAnswers().getAnswers().size() == QuizGameIds.maxRetries) {
                            submitOnUiThread();
                        } else {
                            startCountdown(rootView, QuizGameIds.timeoutMs);
                            getPager().setCurrentItem(quizInfo.getQuizAnswers().getAnswers().size());
                            showWizardHelp(rootView);
                        }
                    } catch (Exception ignore) {

                    }
                }
            };
            countDownTimer.start();
        }

        /**
         * Sends the game id, the question data string, the answers as JSON, the correct count as a
         * string, the category info, the step id and the coins spent. The result goes to
         * handleSubmitResult and a failure to handleSubmitError.
         */
        public final void sendAnswers(String QuizData) {
            ApiService.INSTANCE.setQuizStep(quizInfo.getQuizCatRequiredData().getGameID(), QuizData,
                    new Gson().toJson(quizInfo.getQuizAnswers()), String.valueOf(quizInfo.getAnsCounter()), quizInfo.getQuizCatRequiredData().getCatInfo(), quizInfo.getQuizCatRequiredData().getStepID(), quizInfo.getCoins())
                    .execute(getActivity(), result -> {
                        QuestionFragment.this.handleSubmitResult(QuizData, (TextHolder) result);
                    }, throwable -> handleSubmitError(QuizData, throwable));
        }

        /**
         * If the fragment has left its activity or the activity is finishing, nothing is shown.
         * Otherwise a retry dialog is posted to the UI thread, because the failure callback may
         * arrive off it.
         */
        public final void handleSubmitError(String quizData, Throwable e) {
            try {
                if (!isAdded() || getActivity().isFinishing()) {
                    return;
                }
                if (getActivity() == null) return;
                getActivity().runOnUiThread(() -> retrySubmitOnUi(quizData));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        /**
         * Each help's label text comes from QuizGameIds for its HelpType.
         */
        public final void setHelpLabels(View rootView) {
            TextView h2x = rootView.findViewById(R.id.txtGotoX2);
            h2x.setText(QuizGameIds.getHelpText(getActivity(), HelpType.X2));
            TextView Ha = rootView.findViewById(R.id.txtAddTime);
            Ha.setText(QuizGameIds.getHelpText(getActivity(), HelpType.AddTime));
            TextView Hb = rootView.findViewById(R.id.txtBomb);
            Hb.setText(QuizGameIds.getHelpText(getActivity(), HelpType.Bomb));
        }

        /**
         * Each button i shows the option at shuffled index poss.get(i) and carries that option's
         * id as its tag. onAnswerClicked, useBombHelp and highlightCorrectOption compare the tag
         * with Question.getAnswer, so answers are matched by option id, not by button position.
         * shuffledIndices(4) supplies the index order, so four buttons and at least four options
         * are expected.
         */
        public final void fillOptions(ArrayList<Option> option, View... btnAnswers) {

            // Random order in which the options are placed on the buttons
            List<Integer> poss = AppUtils2.getAppUtils().shuffledIndices(4);
            for (int i = 0; i < btnAnswers.length; i++) {
                btnAnswers[i].setTag(option.get(poss.get(i)).getId());
                TextView AnswerOptionTitle = btnAnswers[i].findViewById(R.id.AnswerOptionTitle);
                AnswerOptionTitle.setText(option.get(poss.get(i)).getTitle());
            }
        }

        /**
         * A wizard state of s3_newGame2 is moved one step forward first, so a round that opens in
         * that state shows the first help step at once.
         */
        public final void showWizardHelp(View rootView) {
            WizardState wizardState = WizardHelper.getState();
            if (wizardState == WizardState.s3_newGame2) {
                wizardState = WizardHelper.getNextState();
                WizardHelper.setState(getActivity(), wizardState);
            }

            if (wizardState == WizardState.s4_useHelp1) {
                // For each help step, the remaining time is read from the bar before the timer is
                // cancelled. Closing the wizard restarts the countdown from exactly that remaining
                // time, so the overlay does not use up question time.
                final float progress = getProgressBar((QuestionsActivity) getActivity()).getProgress();
                getCountDownTimer().cancel();
                WizardHelper.showWizardForActivity(getActivity(), rootView.findViewById(R.id.btnHelpX2), true, view -> {
                    startCountdownAfterHelp1(rootView, progress, view);
                }, true);
            } else if (wizardState == WizardState.s5_useHelp2) {
                final float progress = getProgressBar((QuestionsActivity) getActivity()).getProgress();
                getCountDownTimer().cancel();
                WizardHelper.showWizardForActivity(getActivity(), rootView.findViewById(R.id.btnHelpBomb), true, view -> {
                    startCountdownAfterHelp2(rootView, progress, view);
                }, true);
            } else if (wizardState == WizardState.s6_useHelp3) {
                final float progress = getProgressBar((QuestionsActivity) getActivity()).getProgress();
                getCountDownTimer().cancel();
                WizardHelper.showWizardForActivity(getActivity(), rootView.findViewById(R.id.btnHelpAddTime), true, view -> {
                    startCountdownAfterHelp3(rootView, progress, view);
                }, true);
            }
        }

        /**
         * For every recorded answer i, image i turns correct or wrong by comparing the selected
         * option id with question i's answer. Only three images exist, and any exception in the
         * loop is swallowed. The pack is saved to the offline store afterwards, even when no
         * answers exist yet.
         */
        public final void updateAnswerIcons(View rootView) {
            ImageView img1 = rootView.findViewById(R.id.answer1);
            ImageView img2 = rootView.findViewById(R.id.answer2);
            ImageView img3 = rootView.findViewById(R.id.answer3);
            ImageView[] imgAnswers = {img1, img2, img3};
            try {
                for (int i = 0; i < quizInfo.getQuizAnswers().getAnswers().size(); i++) {
                    imgAnswers[i].setImageResource(quizInfo.getQuizAnswers().getAnswers().get(i).getSelectedOption() == quizInfo.getQuizCatRequiredData().getQuizData().get(i).getJsonquiz().getAnswer() ? R.drawable.correct : R.drawable.wrong);
                }
            } catch (Exception ignore) {

            }
            quizOfflineManager.saveQuizInfo(quizInfo.getQuizCatRequiredData().getGameID(), quizInfo);
        }

        /**
         * All three help labels and icons are greyed out together, because a page allows only one
         * help.
         */
        public final void disableHelpButtons(View rootView) {

            TextView helptext = rootView.findViewById(R.id.txtGotoX2);
            helptext.setTextColor(getResources().getColor(R.color.gray_light));
            ImageView helpicon = rootView.findViewById(R.id.imgHelpX2);
            helpicon.setImageResource(R.drawable.ic_x2_disable);

            helptext = rootView.findViewById(R.id.txtBomb);
            helptext.setTextColor(getResources().getColor(R.color.gray_light));
            helpicon = rootView.findViewById(R.id.imgHelpBomb);
            helpicon.setImageResource(R.drawable.ic_bomb_disable);

            helptext = rootView.findViewById(R.id.txtAddTime);
            helptext.setTextColor(getResources().getColor(R.color.gray_light));
            helpicon = rootView.findViewById(R.id.imgHelpClock);
            helpicon.setImageResource(R.drawable.ic_alarm_clock_disable);
        }

        /**
         * Two checks apply in order: the balance from getTotalCount must cover this help's cost,
         * and the page must not have used a help yet. Each failure shows its own alert.
         */
        public final void useX2Help(View rootView, View view) {
            int myHelpCount = AppPreferences.getInstance().getTotalCount();
            if (myHelpCount >= QuizGameIds.getHelpCount(getActivity(), HelpType.X2)) {
                if (!isHelpUsed) {
                    isHelpUsed = true;
                    disableHelpButtons(rootView);
                    // The cost is taken from the stored balance and added to the coins spent in
                    // this round, which sendAnswers reports. For example, with a balance of 10 and
                    // a cost of 3, the balance becomes 7 and the coins rise by 3.
                    AppPreferences.getInstance().setLaunchCount(myHelpCount - QuizGameIds.getHelpCount(getActivity(), HelpType.X2));
                    quizInfo.setCoins(quizInfo.getCoins() + QuizGameIds.getHelpCount(getActivity(), HelpType.X2));
                    // With this flag set, the next wrong pick on this question is shown as wrong
                    // but not recorded, and the flag clears so a second pick is possible.
                    isQuestionHelped = true;
                    AnalyticsLogger.reportEventWithKey(AppEvents.QuizHelpClick,"X2");

                } else
                    mToast.ShowQuizToast(getActivity(), ToastType.Alert, getActivity().getString(R.string.HelpAlreadyUsed));


            } else
                mToast.ShowQuizToast(getActivity(), ToastType.Alert, getActivity().getString(R.string.lowbalance));
        }

        /**
         * Uses the same balance and one-help checks and the same charging as useX2Help. It then
         * removes two wrong options from the screen.
         */
        public final void useBombHelp(View rootView, View[] btnAnswers, Question jsonquiz, View view) {
            int myHelpCount = AppPreferences.getInstance().getTotalCount();
            if (myHelpCount >= QuizGameIds.getHelpCount(getActivity(), HelpType.Bomb)) {
                if (!isHelpUsed) {
                    AnalyticsLogger.reportEventWithKey(AppEvents.QuizHelpClick,"BOMB");
                    isHelpUsed = true;
                    disableHelpButtons(rootView);
                    AppPreferences.getInstance().setLaunchCount(myHelpCount - QuizGameIds.getHelpCount(getActivity(), HelpType.Bomb));
                    quizInfo.setCoins(quizInfo.getCoins() + QuizGameIds.getHelpCount(getActivity(), HelpType.Bomb));
                    int boombcnt = 0;
                    // Buttons are picked at random until two distinct wrong ones are hidden. A
                    // hidden button's tag becomes -1, so it cannot be picked again or match the
                    // answer. Each one flies off and is made invisible when its animation ends.
                    do {
                        int random = new Random().nextInt(btnAnswers.length);
                        if (jsonquiz.getAnswer() != (int) btnAnswers[random].getTag() && (int) btnAnswers[random].getTag() != -1) {
                            btnAnswers[random].setTag(-1);
                            YoYo.with(Techniques.TakingOff).duration(1500).repeat(0)
                                    .onEnd(animator -> btnAnswers[random].setVisibility(View.INVISIBLE)).playOn(btnAnswers[random]);
                            boombcnt++;
                        }
                    } while (boombcnt != 2);
                } else
                    mToast.ShowQuizToast(getActivity(), ToastType.Alert, getActivity().getString(R.string.HelpAlreadyUsed));

            } else
                mToast.ShowQuizToast(getActivity(), ToastType.Alert, getActivity().getString(R.string.lowbalance));
        }

        /**
         * The timer must exist as well as the help being unused; either failure shows the
         * already-used alert.
         */
        public final void useAddTimeHelp(View rootView, View view) {
            int myHelpCount = AppPreferences.getInstance().getTotalCount();
            if (myHelpCount >= QuizGameIds.getHelpCount(getActivity(), HelpType.AddTime)) {
                if (!isHelpUsed && getCountDownTimer() != null) {
                    isHelpUsed = true;
                    AnalyticsLogger.reportEventWithKey(AppEvents.QuizHelpClick,"TIME");
                    disableHelpButtons(rootView);
                    AppPreferences.getInstance().setLaunchCount(myHelpCount - QuizGameIds.getHelpCount(getActivity(), HelpType.AddTime));
                    quizInfo.setCoins(quizInfo.getCoins() + QuizGameIds.getHelpCount(getActivity(), HelpType.AddTime));
                    final float progress1 = getProgressBar((QuestionsActivity) getActivity()).getProgress();
                    getCountDownTimer().cancel();
                    // The new timer runs for the remaining time plus retryDelayMs. For example,
                    // with 4200 ms left it runs 4200 + retryDelayMs ms, starting from the bar's
                    // current value.
                    startCountdown(rootView, (long) progress1 + QuizGameIds.retryDelayMs);
                } else
                    mToast.ShowQuizToast(getActivity(), ToastType.Alert, getActivity().getString(R.string.HelpAlreadyUsed));

            } else
                mToast.ShowQuizToast(getActivity(), ToastType.Alert, getActivity().getString(R.string.lowbalance));
        }

        /**
         * Passing null as the listener removes click handling from the given views, which
         * onAnswerClicked uses to lock a page after an answer.
         */
        public final void setClickListeners(View.OnClickListener listener, View... views) {
            for (View v : views) {
                v.setOnClickListener(listener);
            }
        }

        /**
         * The section number stored here becomes the page's question index, the root view tag and
         * the help-animation choice.
         */
        public static QuestionFragment newInstance(int sectionNumber) {
            QuestionFragment fragment = new QuestionFragment();
            Bundle args = new Bundle();
            args.putInt("section_number", sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * On the last page the round is submitted; otherwise the next page's timer starts, the
         * pager advances, and any pending wizard help step is shown.
         */
        public final void goToNextQuestion(int section, View rootView) {
            if (section == QuizGameIds.maxRetries - 1) {
                // No more questions, finish the quiz
                submitOnUiThread();
            } else {
                // Proceed to the next question
                startCountdown(rootView, QuizGameIds.timeoutMs);
                getPager().setCurrentItem(section + 1);
                showWizardHelp(rootView);
            }
        }

        public final void onAnswerClicked(Question jsonquiz, View btnAnswer1, View btnAnswer2, View btnAnswer3, View btnAnswer4, int SectionNumber, View rootView, View view) {

            // The tag is the option id set by fillOptions, or -1 for a button removed by the bomb
            // help.
            int answer = Integer.valueOf(String.valueOf(view.getTag()));
            if (answer == jsonquiz.getAnswer()) {
                // A correct pick counts only when a timer exists. It stops the clock, raises the
                // correct counter and clears any second chance so the answer is recorded below.
                if (getCountDownTimer() != null) {
                    getCountDownTimer().cancel();
                    quizInfo.setAnsCounter(quizInfo.getAnsCounter() + 1);
                    isQuestionHelped = false;
                    ImageView corans = view.findViewById(R.id.AnswerOptionIndecator);
                    corans.setImageResource(R.drawable.option_correct);
                }
            } else {
                ImageView wronans = view.findViewById(R.id.AnswerOptionIndecator);
                wronans.setImageResource(R.drawable.option_wrong);
                // A wrong pick with a second chance pending leaves the timer running and reveals
                // nothing, so the player can pick again. Without one, the correct option is
                // flashed and the timer stops.
                if (!isQuestionHelped && getCountDownTimer() != null) {
                    highlightCorrectOption(jsonquiz.getAnswer(), btnAnswer1, btnAnswer2, btnAnswer3, btnAnswer4);
                    getCountDownTimer().cancel();
                }
            }
            // Unless a second chance was just consumed, the page is locked, the pick is stored for
            // this page's question, and the icons and offline copy are updated. Moving on is
            // delayed by one second so the result stays visible.
            if (!isQuestionHelped) {
                setClickListeners(null, btnAnswer1, btnAnswer2, btnAnswer3, btnAnswer4);
                quizInfo.getQuizAnswers().getAnswers().add(
                        new QuizAnswer(quizInfo.getQuizCatRequiredData().getQuizData().get(SectionNumber).getQid(), answer));
                updateAnswerIcons(rootView);
                Handler handler = new Handler();
                handler.postDelayed(() -> goToNextQuestion(SectionNumber, rootView), 1000);
            }
            // Clearing the flag here means any second chance lasts for a single wrong pick.
            isQuestionHelped = false;
        }

        /**
         * Finds the button whose tag equals the correct option id, marks it correct and flashes
         * it. A button removed by the bomb help carries -1 and is never matched.
         */
        public final void highlightCorrectOption(int correctAnswerId, View... buttons) {
            for (View button : buttons) {
                if ((int) button.getTag() == correctAnswerId) {
                    ImageView corans = button.findViewById(R.id.AnswerOptionIndecator);
                    corans.setImageResource(R.drawable.option_correct);
                    YoYo.with(Techniques.Flash).duration(500).repeat(0).playOn(button);
                    break;
                }
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // The section number is the question index within the round's question list.
            int SectionNumber = getArguments().getInt("section_number");
            if (getActivity() != null) {
                OpUserID = getActivity().getIntent().getStringExtra("OpponentUserId");
                TellStepPlayed = getActivity().getIntent().getBooleanExtra("tellStepPlayed", false);
                step = getActivity().getIntent().getIntExtra("Step", 0);
            }
            // Inflate the layout for this fragment
            View rootView = inflater.inflate(R.layout.fragment_questions, container, false);
            // Storing the section number on the view lets animateHelpButton and onResume know
            // which page this is.
            rootView.setTag(SectionNumber);
            // Only the first page starts the timer here; later pages get theirs from
            // goToNextQuestion or a timeout.
            if (SectionNumber == 0) {
                startCountdown(rootView, QuizGameIds.timeoutMs);
                animateHelpButton(rootView);
            }
            setIconImages(rootView);

            if (!isDataLoaded()) {
                setDataLoaded(true);
                quizOfflineManager = new QuizInfoStore(getActivity());
                QuizInfoPack lasttime = getOfflineStore().getQuizInfo(getQuizInfo().getQuizCatRequiredData().getGameID());
                // A saved round counts as resumable when it reached SeenQuestions or
                // AnsweredQuestions and still holds a first question with content. Such a round is
                // not replayed.
                if (lasttime != null && (lasttime.getOfflineManagerStatus() == OfflineManagerStatus.SeenQuestions || lasttime.getOfflineManagerStatus() == OfflineManagerStatus.AnsweredQuestions) && lasttime.getQuizCatRequiredData().getQuizData() != null && !lasttime.getQuizCatRequiredData().getQuizData().isEmpty() && lasttime.getQuizCatRequiredData().getQuizData().get(0).getJsonquiz() != null) {
                    setQuizInfo(lasttime);
                    // Pads the restored answers up to three, marking each missing question as
                    // skipped (-1) by the index equal to the current size, and then submits
                    // immediately.
                    for (int i = getQuizInfo().getQuizAnswers().getAnswers().size(); i < 3; i++) {
                        getQuizInfo().getQuizAnswers().getAnswers().add(new QuizAnswer(getQuizInfo().getQuizCatRequiredData().getQuizData().get(getQuizInfo().getQuizAnswers().getAnswers().size()).getQid(), -1));
                    }
                    submitOnUiThread();
                } else {
                    // A new round is marked as seen and saved at once, so leaving it and coming
                    // back counts as a resumable round.
                    getQuizInfo().setOfflineManagerStatus(OfflineManagerStatus.SeenQuestions);
                    getOfflineStore().saveQuizInfo(getQuizInfo().getQuizCatRequiredData().getGameID(), getQuizInfo());
                }
            }
            setHelpLabels(rootView);
            TextView question = (TextView) rootView.findViewById(R.id.txtQuestion);
            TextView category = (TextView) rootView.findViewById(R.id.txtDesignerName);
            TextView txtCounter1 = rootView.findViewById(R.id.txtCounter1);
            // Both scores are stored as strings and formatted for display.
            txtCounter1.setText(AppUtils2.getNumberFormatter().formatNumber(getQuizInfo().getScore1()));
            TextView txtCounter2 = rootView.findViewById(R.id.txtCounter2);
            txtCounter2.setText(AppUtils2.getNumberFormatter().formatNumber(getQuizInfo().getScore2()));
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();
            // The category arrives as a JSON string and is parsed only to show its title.
            QuizCat cat = gson.fromJson(getQuizInfo().getQuizCatRequiredData().getCatInfo(), QuizCat.class);
            TextView txtCategory = rootView.findViewById(R.id.txtCategory);
            txtCategory.setText(cat.getTitle());
            View btnAnswer1 = rootView.findViewById(R.id.btnAnswer1);
            View btnAnswer2 = rootView.findViewById(R.id.btnAnswer2);
            View btnAnswer3 = rootView.findViewById(R.id.btnAnswer3);
            View btnAnswer4 = rootView.findViewById(R.id.btnAnswer4);

            // A missing question body leaves the texts empty and the buttons unfilled, but click
            // handlers are still attached.
            Question jsonquiz = getQuizInfo().getQuizCatRequiredData().getQuizData().get(SectionNumber).getJsonquiz();
            question.setText(jsonquiz == null ? "" : jsonquiz.getQuestion());
            category.setText(jsonquiz != null ? jsonquiz.getDesigner() : "");
            if (jsonquiz != null && jsonquiz.getOptions() != null) {
                fillOptions(jsonquiz.getOptions(), btnAnswer1, btnAnswer2, btnAnswer3, btnAnswer4);
            }
            setClickListeners(view -> onAnswerClicked(jsonquiz, btnAnswer1, btnAnswer2, btnAnswer3, btnAnswer4, SectionNumber, rootView, view),
                    btnAnswer1, btnAnswer2, btnAnswer3, btnAnswer4);
            setHelpClickListeners(rootView, jsonquiz, btnAnswer1, btnAnswer2, btnAnswer3, btnAnswer4);
            if (SectionNumber == 0) {
                showWizardHelp(rootView);
            }
            return rootView;
        }

        public final void setHelpClickListeners(View rootView, Question jsonquiz, View... btnAnswers) {
            rootView.findViewById(R.id.btnHelpX2).setOnClickListener(view -> useX2Help(rootView, view));
            rootView.findViewById(R.id.btnHelpBomb).setOnClickListener(view -> useBombHelp(rootView, btnAnswers, jsonquiz, view));
            rootView.findViewById(R.id.btnHelpAddTime).setOnClickListener(view -> useAddTimeHelp(rootView, view));
        }

        /**
         * All pages share one timer, so destroying any page stops the running countdown and clears
         * the static reference.
         */
        @Override
        public void onDestroy() {
            try {
                // The shared timer is cancelled and its reference dropped.
                if (getCountDownTimer() != null)
                    getCountDownTimer().cancel();
                setCountDownTimer(null);
            } catch (Exception ignored) {
            }
            super.onDestroy();

        }

        @Override
        public void onResume() {
            super.onResume();
            // Icons are refreshed from the shared answer list, and the help hint animates again
            // whenever the page resumes.
            if (getView() != null) {
                updateAnswerIcons(getView());
                if (getView().getTag() != null) {
                    animateHelpButton(getView());
                }
            }
            AnalyticsLogger.logScreenEvent(ScreenEvent.quizArea);

        }

        /**
         * The section number picks which help button is animated and how: 0 shakes add-time, 1
         * animates the bomb with Tada and 2 bounces X2.
         */
        public final void animateHelpButton(View rootView) {
            int buttonType = (int) rootView.getTag();
            View view = null;
            Techniques techniques = Techniques.Shake;
            switch (buttonType) {
                case 0:
                      view = rootView.findViewById(R.id.btnHelpAddTime);
                      break;
                case 1:
                     view = rootView.findViewById(R.id.btnHelpBomb);
                      techniques = Techniques.Tada;
                    break;
                case 2:
                    view = rootView.findViewById(R.id.btnHelpX2);
                    techniques = Techniques.Bounce;
                    break;
            }

            YoYo.with(techniques).delay(500).duration(500).playOn(view);
        }

        /**
         * Shows the loading dialog unless the activity is finishing, then resends with the same
         * question data. The dialog argument is not used.
         */
        public final void retrySendAnswers(String QuizData, MessageDialog dialog) {
            try {
                if (!getActivity().isFinishing())
                    getLoadingDialog().show();
                sendAnswers(QuizData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void showRetryDialog(ConfirmListener retry) {
            // The dialog cannot be cancelled from outside; the listener runs when the player
            // confirms a retry.
            AppHelper.showCancelableConfirmDialog(getActivity(), false, retry);
        }

        /**
         * This retry path is used after an exception while handling a server result.
         */
        public final void askRetry(String QuizData) {
            this.showRetryDialog(dialog -> retrySendAnswers(QuizData, dialog));
        }

        public final void closeOnError(View view) {
            getActivity().finish();
        }

        public final void exitQuiz(View view) {
            getActivity().finish();
        }

        /**
         * A value of -1 in the error field shows the server's message text, and both of its
         * actions close the activity. Any other value counts as success. A null server value
         * leaves the dialog dismissed and the activity open. Any exception leads to a retry
         * prompt.
         */
        public final void handleSubmitResult(String QuizData, TextHolder result) {
            try {
                getLoadingDialog().dismiss();
                ServerJson serverResult = (ServerJson) result.getValue();
                if (serverResult != null) {
                    if (serverResult.getError() == -1) {
                        AppHelper.showServerMessage(getActivity(), result.getText(), this::closeOnError, this::exitQuiz);
                    } else {
                        try {
                            // The opponent is notified only when an opponent id exists and
                            // NetworkStatus reports 1. The send's outcome is ignored apart from
                            // logging errors.
                            if (getActivity() != null && (!TextUtils.isEmpty(OpUserID)) && NetworkStatus.getStatus(getActivity()) == 1) {
                                Cloud cloud = new Cloud();
                                String message = null;
                                cloud.FN = CloudFn.Quiz.toString();
                                cloud.myid = Long.parseLong(OpUserID);
                                cloud.GID = QuestionsActivity.getQuizInfo().getQuizCatRequiredData().getGameID();
                                cloud.UPic = AppUtils2.getPartition().stripThumbPrefix(AppPreferences.getInstance().getDisplayName());
                                // A text message is attached only when the intent asked for it or
                                // the step is 6; otherwise the cloud message stays null.
                                if (TellStepPlayed || step == 6) {
                                    message = getString(R.string.QuizRunned, UserSession.getUserName());
                                }
                                cloud.Message = message;
                                ApiServices.Companion.getInstance().sendQuiz(OpUserID, cloud).enqueue(null, pack -> {
                                }, e -> {
                                    e.printStackTrace();
                                });
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // After success the saved copy is removed, so reopening this game does not
                        // trigger another restore and submit.
                        getOfflineStore().removeQuizInfo(getQuizInfo().getQuizCatRequiredData().getGameID());
                        // Depending on the helpShown flag, QuizZoneActivity is either opened for
                        // this game or told through a local broadcast that the answers are in.
                        if (!QuizGameIds.helpShown) {
                            Intent i = new Intent(getActivity(), QuizZoneActivity.class).putExtra("GameID", getQuizInfo().getQuizCatRequiredData().getGameID());
                            startActivity(i);
                        } else {
                            LocalBroadcastManager.getInstance(getActivity())
                                    .sendBroadcast(new Intent(QuizZoneActivity.refreshAction).putExtra("Status", OfflineManagerStatus.AnsweredQuestions).putExtra("Data", getQuizInfo()));
                        }
                        getActivity().finish();
                    }
                }
            } catch (Exception e) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(() -> askRetry(QuizData));
                }
            }
        }

        /**
         * This retry path is used after a network failure from sendAnswers.
         */
        public final void retrySubmitOnUi(String quizData) {
            this.showRetryDialog(dialog -> retrySendIfAdded(quizData, dialog));
        }

        /**
         * Resending is skipped if the fragment has detached or the activity is finishing by the
         * time the player confirms.
         */
        public final void retrySendIfAdded(String quizData, MessageDialog dialog) {
            if (!isAdded() || getActivity().isFinishing()) {
                return;
            }
            getLoadingDialog().show();
            sendAnswers(quizData);
        }

        /**
         * Resumes the countdown after the help-3 wizard, from the remaining time saved before it
         * opened.
         */
        public final void startCountdownAfterHelp3(View rootView, float progress, View view) {
            startCountdown(rootView, (long) progress);
        }

        /**
         * Resumes the countdown after the help-2 wizard, from the saved remaining time.
         */
        public final void startCountdownAfterHelp2(View rootView, float progress, View view) {
            startCountdown(rootView, (long) progress);
        }

        /**
         * Resumes the countdown after the help-1 wizard, from the saved remaining time.
         */
        public final void startCountdownAfterHelp1(View rootView, float progress, View view) {
            startCountdown(rootView, (long) progress);
        }

        /**
         * Marking the pack as AnsweredQuestions before sending means onPause will not submit it
         * again. If the app dies mid-send, the restore check in onCreateView resubmits the saved
         * copy.
         */
        public final void submitAnswers() {
            getLoadingDialog().show();
            // The full question list is sent as JSON only when the step id is empty; otherwise an
            // empty string is sent.
            String quizData = getQuizInfo().getQuizCatRequiredData().getStepID().isEmpty() ? new Gson().toJson(getQuizInfo().getQuizCatRequiredData().getQuizData()) : "";
            getQuizInfo().setOfflineManagerStatus(OfflineManagerStatus.AnsweredQuestions);
            getOfflineStore().saveQuizInfo(getQuizInfo().getQuizCatRequiredData().getGameID(), getQuizInfo());
            sendAnswers(quizData);
        }
    }

    /**
     * When the activity pauses while the round is still only seen, the round is finished on the
     * spot so that leaving cannot be used to dodge questions.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (pager != null && pager.getAdapter() != null && pager.getAdapter() instanceof SectionsPagerAdapter) {
            SectionsPagerAdapter adapter = (SectionsPagerAdapter) pager.getAdapter();
            Fragment f = adapter.getCurrentFragment();
            if (f instanceof QuestionFragment) {
                if (getQuizInfo() != null && getQuizInfo().getOfflineManagerStatus() == OfflineManagerStatus.SeenQuestions) {
                    // Unanswered questions are recorded as skipped before submitting
                    for (int i = getQuizInfo().getQuizAnswers().getAnswers().size(); i < 3; i++) {
                        // Each unanswered question, from the current answer count up to three, is
                        // recorded as skipped (-1) by its index before the submit.
                        getQuizInfo().getQuizAnswers().getAnswers().add(new QuizAnswer(getQuizInfo().getQuizCatRequiredData().getQuizData().get(getQuizInfo().getQuizAnswers().getAnswers().size()).getQid(), -1));
                    }
                    ((QuestionFragment) f).submitOnUiThread();
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        // Runs on both finish and destroy, so the wizard state is moved forward whichever way the
        // activity ends.
        resetWizard();
        super.onDestroy();
    }

    @Override
    public void finish() {
        resetWizard();
        super.finish();
    }

    /**
     * Moves the wizard forward only from the states this screen handles. s2 goes to its next
     * state. Any help step (s4 to s6) is first set to s6 and then to the state after it, so
     * remaining help steps are skipped.
     */
    public final void resetWizard() {
        WizardState wizardState = WizardHelper.getState();
        if (wizardState != WizardState.none) {
            if (wizardState == WizardState.s2_answerQuestions) {
                WizardHelper.setState(this, WizardHelper.getNextState());
            } else if (wizardState == WizardState.s4_useHelp1 || wizardState == WizardState.s5_useHelp2 || wizardState == WizardState.s6_useHelp3) {
                WizardHelper.setState(this, WizardState.s6_useHelp3);
                WizardHelper.setState(this, WizardHelper.getNextState());
            }
        }
    }

    /**
     * Resets or sets the second-chance flag from outside the activity.
     */
    public static void setQuestionHelped(boolean b) {
        isQuestionHelped = b;
    }

    /**
     * Clearing this makes the next first-built page repeat the offline restore check.
     */
    public static void setDataLoaded(boolean b) {
        dataLoaded = b;
    }

    /**
     * Replaces the store that updateAnswerIcons, submitAnswers and handleSubmitResult use.
     */
    public static void setOfflineStore(QuizInfoStore quizInfoStore) {
        quizOfflineManager = quizInfoStore;
    }

    /**
     * Replaces the shared answer pack that every page and the submit path read.
     */
    public static void setQuizInfo(QuizInfoPack quizInfoPack) {
        quizInfo = quizInfoPack;
    }

    /**
     * Replacing the reference does not stop a running timer; the fragment's onDestroy cancels it
     * before clearing it through this setter.
     */
    public static void setCountDownTimer(CountDownTimer countDownTimer) {
        QuestionsActivity.countDownTimer = countDownTimer;
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled during the quiz
    }
}
