/*
 * Ranking for a medal: the ranked users and the current user's rank. The list getter returns a new
 * empty list when none is set.
 */
package ir.melvono.baham.model;

import java.util.ArrayList;

public class MedalDetail {
    private ArrayList<LikerList> RankList;

    public ArrayList<LikerList> getRankList() {
        return RankList == null ? new ArrayList<>() : RankList;
    }

    public int getUserRank() {
        return UserRank;
    }

    private int UserRank;
}
