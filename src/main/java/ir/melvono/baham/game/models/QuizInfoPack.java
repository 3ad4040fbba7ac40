/*
 * Serializable snapshot of a game in progress: the categories already seen, the category step
 * data, the user's answers, both scores, an answer counter, coins and the current
 * OfflineManagerStatus stage. The no-argument constructor keeps every initializer. The
 * two-argument one sets the stage and seen categories, and the four-argument one sets the stage,
 * both scores and the category data. Fields a constructor does not set keep their initializers, so
 * the seen list, category data and answers start non-null, the scores start null and the counter
 * starts at 0. Setters, including setSeenCats(null), can still replace any of these with null.
 */
package ir.melvono.baham.game.models;

import ir.melvono.baham.ui.game.models.QuizCat;

import ir.melvono.baham.game.enums.OfflineManagerStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class QuizInfoPack implements Serializable {
    private ArrayList<QuizCat> SeenCats = new ArrayList<>();
    private QuizCatRequiredData quizCatRequiredData = new QuizCatRequiredData();
    private Answers QuizAnswers = new Answers();
    /**
     * Starts at None, and the getter also turns a null stored by a setter or constructor back into
     * None, so callers never see null here.
     */
    private OfflineManagerStatus offlineManagerStatus = OfflineManagerStatus.None;
    private String Score2;
    private String Score1;
    private int AnsCounter;
    private int Coins = 0;

    public int getAnsCounter() {
        return AnsCounter;
    }

    public int getCoins() {
        return Coins;
    }

    public OfflineManagerStatus getOfflineManagerStatus() {
        return offlineManagerStatus == null ? OfflineManagerStatus.None : offlineManagerStatus;
    }

    public Answers getQuizAnswers() {
        return QuizAnswers;
    }

    public QuizCatRequiredData getQuizCatRequiredData() {
        return quizCatRequiredData;
    }

    public String getScore1() {
        return Score1;
    }

    public String getScore2() {
        return Score2;
    }

    public ArrayList<QuizCat> getSeenCats() {
        return SeenCats;
    }

    public void setAnsCounter(int ansCounter) {
        this.AnsCounter = ansCounter;
    }

    public void setCoins(int coins) {
        this.Coins = coins;
    }

    public void setOfflineManagerStatus(OfflineManagerStatus offlineManagerStatus) {
        this.offlineManagerStatus = offlineManagerStatus;
    }

    public void setQuizAnswers(Answers quizAnswers) {
        this.QuizAnswers = quizAnswers;
    }

    public void setQuizCatRequiredData(QuizCatRequiredData quizCatRequiredData) {
        this.quizCatRequiredData = quizCatRequiredData;
    }

    public void setScore1(String score1) {
        this.Score1 = score1;
    }

    public void setScore2(String score2) {
        this.Score2 = score2;
    }

    public void setSeenCats(ArrayList<QuizCat> seenCats) {
        this.SeenCats = seenCats;
    }

    /**
     * The scores stay null, while the category data and answers keep their empty defaults.
     */
    public QuizInfoPack(OfflineManagerStatus offlineManagerStatus, ArrayList<QuizCat> seenCats) {
        this.offlineManagerStatus = offlineManagerStatus;
        this.SeenCats = seenCats;
    }

    /**
     * The seen categories keep their empty list and the answers keep an empty Answers.
     */
    public QuizInfoPack(OfflineManagerStatus offlineManagerStatus, String score1, String score2, QuizCatRequiredData quizCatRequiredData) {
        this.offlineManagerStatus = offlineManagerStatus;
        this.Score1 = score1;
        this.Score2 = score2;
        this.quizCatRequiredData = quizCatRequiredData;
    }

    public QuizInfoPack() {
    }
}
