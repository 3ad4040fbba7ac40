/*
 * Lists who liked an item: setupTitle stores the "ID" extra, and each loadPage call passes it with
 * the page number and search text to getMessageLikers.
 */
package ir.melvono.baham.ui.search;

import android.content.Intent;

import app.api.ApiService;
import ir.melvono.baham.R;

public class LikerListActivity extends BaseSearchActivity {


    public String userId;

    @Override
    public void setupTitle() {
        title = getString(R.string.likerlist);
        Intent intent = getIntent();
        userId = intent.getExtras().getString("ID");
    }

    @Override
    public void loadPage(int nextPage, String searchText) {
        ApiService.INSTANCE.getMessageLikers(userId, String.valueOf(nextPage), searchText).subscribe(this, responseListener, errorListener);
    }
}
