/*
 * Holds a rank list of LikerList entries and the user's rank. getRankList returns a new empty list
 * rather than null, and that list is not stored back.
 */
package ir.melvono.baham.classes;

import java.util.ArrayList;

public class MedalDetail {
    private ArrayList<LikerList> RankList;
    private int UserRank;

    public ArrayList<LikerList> getRankList() {
        return RankList != null ? RankList : new ArrayList<>();
    }

    public int getUserRank() {
        return UserRank;
    }

}
