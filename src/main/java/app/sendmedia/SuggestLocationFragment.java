/*
 * Lets the user pick a place for a message in SendMessageActivity. It starts with suggestions
 * passed in through newInstance, runs text searches through ApiService.searchLocation, and loads
 * further pages as the list scrolls to its end. The search methods share state: loading blocks
 * overlapping requests, page is the offset sent to the server, pageSize is the step learned from
 * the first result, and hasFlag marks that search results have replaced the initial suggestions. A
 * new search starts from the end icon or the keyboard Done action, and emptying the query restores
 * the initial suggestions. Picking a row hands the location and hasFlag to
 * SendMessageActivity.applyLocation.
 */
package app.sendmedia;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import app.api.TextHolder;
import app.api.ApiService;

import ir.melvono.baham.R;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.model.SuggestLocationResponse;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.tools.LoadingDialog;
import ir.melvono.baham.ui.feed.send.SendMessageActivity;

import java.lang.reflect.Type;
import java.util.List;

public class SuggestLocationFragment extends Fragment implements
        LocationSuggestAdapter.LocationSelectionListener {

    public static final String TAG = "n";

    public View rootView;
    public View loadingView;
    public LocationSuggestAdapter adapter;
    public EditText searchInput;
    public String lat;
    public String lng;
    /**
     * Initial suggestions from the arguments, kept so they can be restored after a search.
     */
    public SuggestLocationResponse response;
    /**
     * Set once a search result is shown; it is sent with the picked location and lets an emptied
     * query restore the initial list.
     */
    public Boolean hasFlag = false;
    public LinearLayoutManager layoutManager;
    /**
     * Offset sent as the page argument; it grows by pageSize per further page, e.g. 0, 10, 20 when
     * pageSize is 10.
     */
    public int page = 0;
    /**
     * Zero means no further pages are fetched: either no search has returned results yet, or the
     * last page was smaller than the first.
     */
    public int pageSize = 0;
    /**
     * True while a request is in flight; performSearch does nothing while it is set.
     */
    public boolean loading = false;
    public LoadingDialog progressDialog;
    /**
     * Latest parsed search result, replaced on each response.
     */
    public SuggestLocationResponse searchResponse;

    public SuggestLocationFragment() {
        // Required empty public constructor
    }

    /**
     * Packs coordinates and initial suggestions into arguments that readArguments reads back when
     * the view is set up.
     */
    public static SuggestLocationFragment newInstance(String lat, String lng, SuggestLocationResponse response) {
        SuggestLocationFragment fragment = new SuggestLocationFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_LAT", lat);
        args.putString("EXTRA_LONG", lng);
        args.putSerializable("EXTRA_DATA", response);
        fragment.setArguments(args);
        return fragment;
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            try {
                lat = arguments.getString("EXTRA_LAT");
                lng = arguments.getString("EXTRA_LONG");
                response = (SuggestLocationResponse) arguments.getSerializable("EXTRA_DATA");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setupViews() {
        readArguments();
        progressDialog = LoadingDialog.create(getActivity());
        loadingView = rootView.findViewById(R.id.loading);
        RecyclerView recyclerView = rootView.findViewById(R.id.locationSuggestlist);
        searchInput = rootView.findViewById(R.id.searchInput);
        TextInputLayout inputLayout = rootView.findViewById(R.id.searchInputLayout);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new LocationSuggestAdapter(getActivity(), this);
        // Initial suggestions are shown only when the passed response carries a non-empty list.
        if (response != null && response.getResponse() != null && !response.getResponse().getSuggestLocation().isEmpty()) {
            adapter.addLocations(response.getResponse().getSuggestLocation());
        }
        recyclerView.setAdapter(adapter);
        if (getActivity() != null) {
            // With both coordinates missing, a GPS hint toast is shown, but the passed suggestions
            // are still listed.
            if (lat == null && lng == null) {
                mToast.ShowToast(getActivity(), ToastType.Alert, getString(R.string.gps_suggest_message));
            }
            // search icon to perform search
            inputLayout.setEndIconOnClickListener(this::onClearClicked);
            // search on enter keyboard action
            searchInput.setOnEditorActionListener(this::onEditorAction);
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Emptying the query after a search restores the initial suggestions and
                    // clears hasFlag, so further empty edits do nothing until another search.
                    if (charSequence.length() == 0 && hasFlag && response != null
                            && response.getResponse() != null && !response.getResponse().getSuggestLocation().isEmpty()) {
                        hasFlag = false;
                        adapter.setLocations(response.getResponse().getSuggestLocation());
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                super.onScrollStateChanged(recyclerView, i);
                // A further page is requested when the last visible position is within one of the
                // item count. For example, with 20 items and position 19 visible, 20 - 19 = 1 < 2.
                if (pageSize != 0) {
                    int pastVisibleItems = layoutManager.findLastVisibleItemPosition();
                    int visibleItemCount = layoutManager.getItemCount();

                    try {
                        if (!loading) {
                            if (visibleItemCount - pastVisibleItems < 2) {
                                page = page + pageSize;
                                performSearch();
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }

    @Override
    public void onLocationSelected(SuggestLocationResponse.SuggestLocation location) {
        if (getActivity() != null) {
            ((SendMessageActivity) getActivity()).applyLocation(location, hasFlag);
        }
    }

    @Override
    public void onAttach(Context context) {
        // Keeps this instance, and so its paging and result fields, across activity recreation.
        setRetainInstance(true);
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_suggest_location, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    private void onClearClicked(View view) {
        // Restarts at offset 0 with paging off, so the result replaces the list.
        pageSize = 0;
        page = 0;
        performSearch();
    }

    // call api for search like suggest location
    public final void performSearch() {
        if (searchInput.getText() != null && !loading) {
            String inputText = searchInput.getText().toString();
            // Needs a trimmed query of at least two characters, so " a " is ignored. The first
            // page shows a blocking dialog, later pages the inline loading view.
            if (inputText.trim().length() > 1) {
                if (page == 0) {
                    progressDialog.show();
                } else {
                    loadingView.setVisibility(View.VISIBLE);
                }
                loading = true;
                // Captured so the handler receives the exact query that produced the result.
                String searchText = inputText.trim();
                ApiService.INSTANCE.searchLocation(inputText.trim(), page)
                        .subscribe(this
                                , response -> { handleSearchResult(searchText, (TextHolder) response); }
                                , this::showSearchError
                        );
            }
        }
    }

    // search callback
    public final void handleSearchResult(final String searchedText, TextHolder result) {
        try {
            // Cleared first, so another request is allowed even if parsing below fails.
            loading = false;
            // Results arriving after the fragment is detached are dropped.
            if (getActivity() != null && isAdded()) {
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.setVisibility(View.GONE);
                }
                if (progressDialog.isShowing()) {
                    progressDialog.hide();
                }
                Gson gson = new GsonBuilder().create();

                try {
                    // The text is first parsed as a plain list of SearchData and converted into
                    // suggestions using the query. If that throws, it is parsed as a whole
                    // SuggestLocationResponse.
                    Type type = TypeToken.getParameterized(List.class, SuggestLocationResponse.SearchData.class).getType();
                    searchResponse = new SuggestLocationResponse(null, null);
                    searchResponse.setSearchData(gson.fromJson(result.getText(), type));
                    searchResponse.convertToSuggestLocation(searchedText);
                } catch (Exception ex) {
                    searchResponse = gson.fromJson(result.getText(), SuggestLocationResponse.class);
                }
                if (searchResponse != null && searchResponse.getResponse() != null) {
                    hasFlag = true;
                    // pageSize is learned from the first non-empty result, and a later smaller
                    // page turns paging off. For example, a first page of 10 sets pageSize to 10,
                    // and a later page of 4 resets it to 0.
                    if (pageSize == 0 || searchResponse.getResponse().getSuggestLocation().size() >= pageSize) {
                        if (pageSize == 0 && !searchResponse.getResponse().getSuggestLocation().isEmpty()) {
                            pageSize = searchResponse.getResponse().getSuggestLocation().size();
                        }
                    } else {
                        pageSize = 0;
                    }
                    // The first page replaces the list; later pages append to it.
                    if (page == 0) {
                        adapter.setLocations(searchResponse.getResponse().getSuggestLocation());
                    } else {
                        adapter.addLocations(searchResponse.getResponse().getSuggestLocation());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showSearchError(Throwable err) {
        // Clears the same loading state as a success before showing a generic HTTP error toast.
        loading = false;
        if (getActivity() != null && isAdded()) {
            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }
            if (progressDialog.isShowing()) {
                progressDialog.hide();
            }
            mToast.ShowHttpError(getActivity());
        }
    }

    public void onSearchReset() {

    }

    // called when an action is triggered on the search input event
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the Done action searches, restarting from offset 0. Returning true consumes it,
        // while other actions get the default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            pageSize = 0;
            page = 0;
            performSearch();
            return true;
        }
        return false;
    }
}
