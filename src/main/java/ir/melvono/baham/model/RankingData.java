/*
 * Carries the current user's rank as a string and a list of ranked quiz users, with getters that
 * replace missing values by defaults.
 */
package ir.melvono.baham.model;

import ir.melvono.baham.ui.game.models.QuizUser;

import java.util.ArrayList;

public class RankingData {

    private String MyRank;
    private ArrayList<QuizUser> RankList = new ArrayList<>();

    public String getMyRank() {
        // A null rank reads as "0".
        return MyRank == null ? "0" : MyRank;
    }

    public ArrayList<QuizUser> getRankList() {
        // A null list field yields a fresh empty list that is not stored, so items added to it are
        // lost.
        return RankList == null ? new ArrayList<>() : RankList;
    }

    public void setMyRank(String myRank) {
        MyRank = myRank;
    }

}
