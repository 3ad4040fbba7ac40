/*
 * Lists the people who liked a message, whose id comes from the "ID" extra, loading each page with
 * the current search text.
 */
package ir.melvono.baham;

import ir.melvono.baham.network.MainNetwork;

public class LikerListActivity extends BaseSearchActivity {

    private String likerId;

    @Override
    protected void initTitle() {
        title = getString(R.string.liked_people);
        likerId = getIntent().getExtras().getString("ID");
    }

    @Override
    protected void loadItems(int p, String searchStr) {
        MainNetwork.Get_Message_Likers(this, successListener, errorListener, likerId, String.valueOf(p), searchStr);
    }
}
