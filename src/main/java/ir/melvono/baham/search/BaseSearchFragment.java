/*
 * Supplies the search box shared by the search tabs: once the options menu is built it sets up a
 * SearchView, and each submitted query of at least minLength characters goes to SearchNow, which
 * subclasses override to run their own request. A valid query is also stored on the hosting
 * SearchActivity, and a stored query is put back into the box when the menu is built, so every
 * fragment here expects to live inside a SearchActivity.
 */
package ir.melvono.baham.search;

import app.helpers.Logger;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.appcompat.widget.SearchView;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import ir.melvono.baham.R;
import ir.melvono.baham.model.mToast;

public class BaseSearchFragment extends Fragment {
    protected String SearchText;
    protected int minLength =3;
    SearchView searchView ;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Without this call onCreateOptionsMenu is not invoked, searchView stays null and
        // SetupSearchView is never reached.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }
    protected void SearchNow(String searchtext){
        Logger.log("base");
    }
    /**
     * Must run only after searchView is assigned in onCreateOptionsMenu; getActivity() must be a
     * SearchActivity or the casts below throw.
     */
    protected void SetupSearchView(){
        searchView.setGravity(Gravity.END);
        searchView.setDrawingCacheBackgroundColor(getResources().getColor(R.color.White));
        searchView.setQueryHint(getString(R.string.Search));

        /**
         * Reuse a query already held by the search activity
         */

        if(((SearchActivity) getActivity()).searchQuery!=null && ((SearchActivity) getActivity()).searchQuery.length()>=minLength){
            searchView.setIconified(false);
            searchView.setQuery(((SearchActivity) getActivity()).searchQuery,true);
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                SearchText = newText;
                // Submissions shorter than minLength (3 by default) only show a toast. They reach
                // neither SearchNow nor the activity's searchQuery.
                if (SearchText.length() >= minLength) {
                    SearchNow(newText);
                    ((SearchActivity) getActivity()).searchQuery = newText;
                } else
                    mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.TextIsShort));
                // Returning false leaves the event unhandled, so the SearchView still carries out
                // its own default submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                return false;
            }
        });
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_friend_, menu);
        MenuItem item = menu.findItem(R.id.action_search);
         // The search item's action view becomes searchView; it is opened and expanded before
         // SetupSearchView configures it.
         searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setIconified(false);
        MenuItemCompat.expandActionView(item);
        SetupSearchView();
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())  {
            case android.R.id.home:
                // The home button first collapses an open search box; only a press with the box
                // already iconified finishes the activity.
                if(!searchView.isIconified()){
                    searchView.setIconified(true);
                }
                else {
                    getActivity().finish();
                }
                break;

        }
        return super.onOptionsItemSelected(item);
    }

}
