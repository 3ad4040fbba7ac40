/*
 * RankingFragment variant that requests the monthly ranking. Its applyMyRank is empty, so the rank
 * in the received data is left as the server sent it.
 */
package app.promo;

import app.api.ApiService;
import ir.melvono.baham.enums.RankingRate;
import ir.melvono.baham.model.RankingData;

public class MonthlyRankingFragment extends RankingFragment {
    public MonthlyRankingFragment() {
    }

    @Override
    public void loadRanking(int rate) {
        ApiService.INSTANCE
                .getQuizRanking(RankingRate.Monthly)
                .enqueue(getActivity(), rankingCallback, errorCallback);
    }

    @Override
    public void applyMyRank(RankingData data) {
        //not used
    }
}
