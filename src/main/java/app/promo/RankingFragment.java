/*
 * Shows a quiz ranking list in a RecyclerView. onViewCreated binds the progress and list views and
 * attaches the click listener, then calls loadRanking, which queues the request with
 * rankingCallback and errorCallback; subclasses override it to choose another RankingRate. A
 * successful response is rebuilt with a blank QuizUser at index 0 ahead of the server's entries.
 * Failures from the request and from parsing both end in showLoadError.
 */
package app.promo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiService;
import app.api.ErrorCallback;
import app.api.ResponseCallback;
import app.api.TextHolder;
import ir.melvono.baham.enums.RankingRate;
import ir.melvono.baham.model.RankingData;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.tools.RecyclerClickSupport;
import ir.melvono.baham.ui.game.adapters.RankingAdapter;
import ir.melvono.baham.ui.game.models.QuizUser;

public class RankingFragment extends Fragment implements RecyclerClickSupport.OnItemClickListener {
    public RankingAdapter adapter;
    public RecyclerView recyclerView;
    public View progressView;
    public View rootView;
    public int rankRate = 0;

    public RankingFragment() {
        // Required empty public constructor
    }

    /**
     * Field initializers run during construction, so both callbacks exist before onViewCreated
     * starts a request. The error handler keeps a reference to this fragment.
     */
    public ResponseCallback rankingCallback = response -> {
        onRankingLoaded((TextHolder) response);
    };

    public ErrorCallback errorCallback = new RankingErrorHandler(this);

    /**
     * Static entry point that lets RankingErrorHandler reach the private showLoadError.
     */
    public static void onLoadFailed(RankingFragment presenter, Throwable err) {
        presenter.showLoadError(err);
    }

    private void onRankingLoaded(TextHolder resp) {
        // A response that arrives after the fragment is detached is dropped, because its views and
        // activity may be gone.
        if (isAdded()) {
            try {
                RankingData obj = (RankingData) resp.getValue();
                // The result is copied into a fresh RankingData so that the placeholder can go
                // first. applyMyRank runs on the response before its rank is copied, so in the
                // base class a rank supplied by the intent replaces the server's.
                RankingData rd = new RankingData();
                applyMyRank(obj);
                rd.setMyRank(obj.getMyRank());
                //placeholder entry at the top of the list
                QuizUser user2 = new QuizUser();
                rd.getRankList().add(user2);
                rd.getRankList().addAll(obj.getRankList());
                progressView.setVisibility(View.GONE);
                if (rd.getRankList().size() > 0) {
                    showRankList(rd);
                }
            } catch (Exception e) {
                // A null response value or a failed cast throws and ends up here, and it is shown
                // like a network failure.
                showLoadError(e);
            }
        }
    }

    private void showLoadError(Throwable err) {
        if (isAdded()) {
            progressView.setVisibility(View.GONE);
            mToast.ShowQuizHttpError(getActivity());
        }
    }

    public final void showRankList(RankingData rd) {
        // Skipped when there is no activity or no data, which leaves the previous adapter in
        // place.
        if (getActivity() != null && rd != null) {
            adapter = new RankingAdapter(getActivity(), rd);
            recyclerView.setAdapter(adapter);
        }
    }

    public void loadRanking(int rate) {
        ApiService.INSTANCE
                .getQuizRanking(RankingRate.Total)
                .enqueue(getActivity(), rankingCallback, errorCallback);
    }

    public void applyMyRank(RankingData myRank) {
        // Runs only when the hosting intent has extras. A missing MyRank key reads as 0 through
        // Bundle.getInt and becomes "0".
        if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null)
            myRank.setMyRank(String.valueOf(getActivity().getIntent().getExtras().getInt("MyRank")));
    }

    @Override
    public void onItemClicked(RecyclerView parent, int position, View view) {
        // Position 0 is the placeholder row, so only real users open a profile.
        if (position > 0) {
            QuizUser user = adapter.getUser(position);
            user.getProfileRequest().start(requireContext());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(2131559076, container, false);
        rootView = v;
        return v;
    }

    @Override
    public void onDestroy() {
        // If the view was never created, recyclerView is null; the exception is swallowed so that
        // super.onDestroy still runs.
        try {
            recyclerView.removeAllViews();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressView = rootView.findViewById(2131363668);
        recyclerView = (RecyclerView) rootView.findViewById(2131363462);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        RecyclerClickSupport.addTo(recyclerView).setOnItemClickListener(this);
        // The request starts only after the views are bound, because both callbacks touch
        // progressView and recyclerView.
        loadRanking(rankRate);
    }

}
