/*
 * Shows the user's own quiz questions in pages, fetching the next page as the list is scrolled to
 * its end. Each request passes loadOffset. Each non-empty page is appended to the questions list,
 * and the adapter is told which range was inserted. canLoadMore gates the scroll trigger so only
 * one page request is pending at a time, and progressView marks a page load under way.
 */
package ir.melvono.baham.ui.game;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.perf.metrics.AddTrace;

import app.api.TextHolder;
import app.api.ApiService;
import app.api.ErrorCallback;
import app.api.ResponseCallback;
import app.promo.MyQuestionsErrorHandler;

import ir.melvono.baham.R;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.tools.LoadingDialog;
import ir.melvono.baham.tools.RecyclerClickSupport;
import ir.melvono.baham.ui.base.BaseActivity;
import ir.melvono.baham.ui.game.adapters.ConfirmAdapter;

import java.util.ArrayList;
import java.util.List;

@AddTrace(name = "Use_Quiz")
public class MyQuestionsActivity extends BaseActivity implements RecyclerClickSupport.OnItemClickListener {

    public RecyclerView recyclerView;
    public RecyclerView.Adapter adapter;
    public View emptyView;
    public View progressView;
    public ProgressDialog progressDialog;
    /**
     * Offset sent with the next request; it grows by 25 per non-empty page, whatever that page's
     * size.
     */
    public int loadOffset = 0;
    /**
     * Set true only after a non-empty page arrives; the scroll listener clears it before each
     * request, and no error path sets it back.
     */
    public boolean canLoadMore = false;
    /**
     * Accumulates every page in arrival order; the insert positions sent to the adapter are
     * computed from its size.
     */
    public List questions = new ArrayList<>();

    public ResponseCallback successCallback = result -> onQuestionsLoaded((TextHolder) result);
    public ErrorCallback errorCallback = new MyQuestionsErrorHandler(this);

    // Called by the error callback when loading the questions fails.
    public static void forwardLoadError(MyQuestionsActivity ctx, Throwable error) {
        ctx.onQuestionsError(error);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_questions);
        initViews();
        // First page at offset 0; the scroll listener requests later pages.
        loadQuestions(loadOffset);
    }

    @Override
    public void onDestroy() {
        try {
            recyclerView.removeAllViews();
        } catch (Exception ignored) {}
        super.onDestroy();
    }

    private void initViews() {
        progressDialog = LoadingDialog.create(this);
        emptyView = findViewById(R.id.empty_text);
        progressView = findViewById(R.id.quiz_progressBar);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerClickSupport.addTo(recyclerView).setOnItemClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Load the next page once the end of the list is reached
                if (dy > 0) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) MyQuestionsActivity.this.recyclerView.getLayoutManager();
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    // Example: a first page of 25 sets loadOffset to 25, and 25 >= 25 lets the
                    // next page load; a first page of only 10 also sets loadOffset to 25, and 10 <
                    // 25 blocks any further request.
                    if ((visibleItemCount + firstVisibleItemPosition >= totalItemCount) && MyQuestionsActivity.this.canLoadMore && (MyQuestionsActivity.this.questions.size() >= loadOffset)) {
                        // Cleared before enqueuing so further scroll events do not start a second
                        // request for the same offset.
                        MyQuestionsActivity.this.canLoadMore = false;
                        MyQuestionsActivity.this.progressView.setVisibility(View.VISIBLE);
                        MyQuestionsActivity.this.loadQuestions(MyQuestionsActivity.this.loadOffset);
                    }
                }
            }
        });
        // The adapter is attached empty here, before the first response arrives.
        setupAdapter();
    }

    public void loadQuestions(int offset) {
        ApiService.INSTANCE.getMyQuizQuestions(offset).enqueue(this, successCallback, errorCallback);
    }

    public final void onQuestionsLoaded(TextHolder result) {
        if (isFinishing())
            return;

        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // A value that is not a List throws here, and the catch reports it as a load error.
            List questions = (List) result.getValue();

            progressView.setVisibility(View.GONE);
            if (questions.size() > 0) {
                emptyView.setVisibility(View.GONE);
                loadOffset += 25;
                this.questions.addAll(questions);
                // Example: with 25 items listed and a new page of 25, the size becomes 50, so the
                // inserted range starts at 50 - 25 = 25 and holds 25 items.
                adapter.notifyItemRangeInserted(this.questions.size() - questions.size(), questions.size());
                canLoadMore = true;
            } else {
                // This also runs when a later page is empty; the empty text only shows when
                // no items are listed.
                if (this.questions.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            // Any exception in this block goes through the same error path, so the toast is shown
            // and canLoadMore stays false, which stops paging.
            onQuestionsError(e);
        }
    }

    public final void onQuestionsError(Throwable error) {
        if (isFinishing())
            return;

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressView.setVisibility(View.GONE);
        mToast.ShowQuizHttpError(this);
    }

    @Override
    public void onItemClicked(RecyclerView parent, int position, View view) {

    }

    public void setupAdapter() {
        adapter = new ConfirmAdapter(this, questions);
        recyclerView.setAdapter(adapter);
    }

    public void onClick(View v) {
        finish();
    }
}
