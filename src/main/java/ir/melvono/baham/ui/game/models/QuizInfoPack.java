/*
 * Saves the state of an offline quiz round so that it can be serialized and resumed. The state
 * covers the OfflineManagerStatus step, the answer counter, coins, both scores, the category data
 * (QuizCatRequiredData), the categories already seen and the collected Answers. Field initializers
 * run before each constructor body, so every instance starts with a None status, zero coins and
 * counter, an empty category list and new Answers and QuizCatRequiredData objects. The
 * constructors then replace only the fields they take.
 */
package ir.melvono.baham.ui.game.models;

import ir.melvono.baham.ui.game.enums.OfflineManagerStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class QuizInfoPack implements Serializable {
    private int AnsCounter;
    /**
     * The setter and the constructors can store null here, so read it through
     * getOfflineManagerStatus(), which turns null into None.
     */
    private OfflineManagerStatus offlineManagerStatus = OfflineManagerStatus.None;
    private int Coins = 0;

    private QuizCatRequiredData quizCatRequiredData = new QuizCatRequiredData();
    private ArrayList<QuizCat> SeenCats = new ArrayList<>();
    private Answers QuizAnswers = new Answers();
    /**
     * Both scores are Strings with no default, so they are null unless the second constructor or
     * the setters assign them.
     */
    private String Score1, Score2;

    public QuizInfoPack() {
    }

    /**
     * Keeps the default empty SeenCats list and new Answers. Passing a null quizCatRequiredData
     * replaces the default object with null.
     */
    public QuizInfoPack(OfflineManagerStatus offlineManagerStatus, String score1, String score2, QuizCatRequiredData quizCatRequiredData) {
        this.offlineManagerStatus = offlineManagerStatus;
        Score1 = score1;
        Score2 = score2;
        this.quizCatRequiredData = quizCatRequiredData;
    }

    /**
     * Keeps the default QuizCatRequiredData and Answers, and leaves the scores null. A null
     * seenCats is stored as null, with no empty-list fallback.
     */
    public QuizInfoPack(OfflineManagerStatus offlineManagerStatus, ArrayList<QuizCat> seenCats) {
        this.offlineManagerStatus = offlineManagerStatus;
        SeenCats = seenCats;
    }

    public int getAnsCounter() {
        return AnsCounter;
    }

    public int getCoins() {
        return Coins;
    }

    /**
     * Maps a stored null to None, so callers can switch on the result without a null check.
     */
    public OfflineManagerStatus getOfflineManagerStatus() {
        if (offlineManagerStatus == null)
            return OfflineManagerStatus.None;

        return offlineManagerStatus;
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
        AnsCounter = ansCounter;
    }

    public void setCoins(int coins) {
        Coins = coins;
    }

    public void setOfflineManagerStatus(OfflineManagerStatus offlineManagerStatus) {
        this.offlineManagerStatus = offlineManagerStatus;
    }

    public void setQuizAnswers(Answers answers) {
        QuizAnswers = answers;
    }

    public void setQuizCatRequiredData(QuizCatRequiredData quizCatRequiredData) {
        this.quizCatRequiredData = quizCatRequiredData;
    }

    public void setScore1(String score1) {
        Score1 = score1;
    }

    public void setScore2(String score2) {
        Score2 = score2;
    }

    public void setSeenCats(ArrayList<QuizCat> seenCats) {
        SeenCats = seenCats;
    }
}
