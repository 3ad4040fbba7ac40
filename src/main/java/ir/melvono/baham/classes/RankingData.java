/*
 * Holds the own rank as a String and a list of QuizUser entries. getMyRank gives "0" when MyRank
 * is null, and getRankList gives a new empty list when RankList is null. That fallback list is not
 * stored, so items added to it are lost.
 */
package ir.melvono.baham.classes;

import ir.melvono.baham.game.models.QuizUser;

import java.util.ArrayList;

public class RankingData {
    private String MyRank;

    public ArrayList<QuizUser> getRankList() {
        return RankList==null?new ArrayList<>():RankList;
    }

    public String getMyRank() {
        return MyRank==null?"0":MyRank;
    }

    private ArrayList<QuizUser> RankList = new ArrayList<>();

    public void setMyRank(String myRank) {
        MyRank = myRank;
    }
}
