/*
 * RankingFragment variant that queues the weekly ranking request. Its empty applyMyRank keeps the
 * server's rank instead of one taken from the intent.
 */
package app.promo;

import app.api.ApiService;
import ir.melvono.baham.enums.RankingRate;
import ir.melvono.baham.model.RankingData;

public class WeeklyRankingFragment extends RankingFragment {
    @Override
    public void loadRanking(int rate) {
        ApiService.INSTANCE
                .getQuizRanking(RankingRate.Weekly)
                .enqueue(getActivity(), rankingCallback, errorCallback);
    }

    public WeeklyRankingFragment() {
    }

    @Override
    public void applyMyRank(RankingData data) {
        //not used
    }
}
