/*
 * Fetches a JSON list of special entries from the API and renders each one as a block in a
 * vertical container. A load starts on the first onResume inside MainActivity, which sets loaded.
 * It also starts on view creation once loaded is set, and on pull-to-refresh. The response reaches
 * populateSpecials through dataCallback, and failures reach showErrorToast through
 * SpecialErrorListener. Entries of type 1 open a tags screen, type 2 opens a link, and type 3
 * shows a horizontal sticker strip.
 */
package app.special;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import ir.melvono.baham.R;
import ir.melvono.baham.model.Special;
import ir.melvono.baham.model.Sticker;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.tools.customSwipeRefresh.LottieSwipeRefreshLayout;
import ir.melvono.baham.SpecialTagsActivity;
import ir.melvono.baham.ui.main.MainActivity;
import ir.melvono.baham.util.utils.AppUtils;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api.TextHolder;
import app.api.ApiService;
import app.api.ErrorCallback;
import app.api.ResponseCallback;
import app.dialog.BaseFragment3;
import imageoptions.ImageRequestOptions;
import app.preferences.AppPreferences;

import kotlin.Unit;

public class SpecialFragment extends BaseFragment3 {
    public View loadingView;
    /**
     * Set on the first resume in MainActivity and cleared in onDestroy; loadSpecials runs only
     * while it is true, so later resumes do not fetch again.
     */
    public boolean loaded = false;
    public LinearLayout specialsContainer;
    /**
     * Rebuilt from scratch on each response; click handlers look entries up by index, so it must
     * match the order in which blocks were rendered.
     */
    public List<Special> specials = new ArrayList();
    public LottieSwipeRefreshLayout swipeRefresh;
    public View rootView;
    public ResponseCallback dataCallback = response -> {
        populateSpecials((TextHolder)response);
    };
    public ErrorCallback errorListener = new SpecialErrorListener(this);

    public static void handleError(SpecialFragment fragment, Throwable it) {
        fragment.showErrorToast(it);
    }

    /**
     * isAdded is checked because the response can arrive after the fragment is detached, when
     * getActivity and getResources are no longer usable.
     */
    private final void populateSpecials(TextHolder response) {
        if (isAdded()) {
            loadingView.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
            try {
                specials.clear();
                // Expects an array of objects with Type, Data, PicURL and Title; a missing key
                // throws, the outer catch logs it, and the container is left as it was.
                JSONArray j = new JSONArray(response.getText());
                for (int i = 0; i < j.length(); i++) {
                    JSONObject ob = j.getJSONObject(i);
                    String data = "";
                    int type = ob.getInt("Type");
                    if (type == 1 || type == 3) {
                        // Types 1 and 3 carry Data as a JSON array, kept as its serialized string;
                        // other types carry a plain string, which openLink treats as a URI for
                        // type 2.
                        data = new JSONArray(ob.getJSONArray("Data").toString()).toString();
                    } else {
                        data = ob.getString("Data");
                    }
                    String URL = ob.getString("PicURL");
                    String title = ob.getString("Title");
                    this.specials.add(new Special(URL, data, type, title));
                }
                this.specialsContainer.removeAllViews();
                // size is the last index, so an empty array gives -1, skips the loop and leaves
                // the container empty after removeAllViews.
                int size = this.specials.size() - 1;
                if (0 <= size) {
                    int i2 = 0;
                    while (true) {
                        // A separator view is added before every entry, including types the switch
                        // ignores.
                        this.specialsContainer.addView(LayoutInflater.from(getActivity()).inflate(R.layout.alt_view, null));
                        switch (this.specials.get(i2).getType()) {
                            case 1:
                                View v = LayoutInflater.from(getActivity()).inflate(R.layout.alt_view2, null);
                                ImageView img = (ImageView) v.findViewById(R.id.imgSpecial);
                                // Provisional height of half the screen width, e.g. 1080 px wide
                                // gives 540, until PicHeightListener switches it to wrap content.
                                img.getLayoutParams().height = AppUtils2.getInstance().displaySize.x / 2;
                                // Copied into a final local so the click lambda captures this
                                // entry's index rather than the changing loop variable.
                                final int finalI = i2;
                                img.setOnClickListener(v1 -> openTagsScreen(finalI, v1));
                                Glide.with(getActivity()).load(this.specials.get(i2).getPicURL()).apply(ImageRequestOptions.defaultOptions()).listener(new PicHeightListener(this, img)).into(img);
                                specialsContainer.addView(v);
                                break;
                            case 2:
                                View v2 = LayoutInflater.from(getActivity()).inflate(R.layout.alt_view2, null);
                                ImageView img2 = (ImageView) v2.findViewById(R.id.imgSpecial);
                                img2.getLayoutParams().height = AppUtils2.getInstance().displaySize.x / 2;
                                final int finalI3 = i2;
                                img2.setOnClickListener(v12 -> openLink(finalI3, v12));
                                Glide.with(getActivity()).load(this.specials.get(i2).getPicURL()).apply(ImageRequestOptions.defaultOptions()).listener(new PicHeightListenerAlt(this, img2)).into(img2);
                                specialsContainer.addView(v2);
                                break;
                            case 3:
                                try {
                                    // A sticker parse failure only skips this entry; its separator
                                    // stays in place.
                                    ArrayList<Sticker> data1 = (ArrayList) new GsonBuilder().create().fromJson(this.specials.get(i2).getData(), TypeToken.getParameterized(ArrayList.class, Sticker.class).getType());
                                    View v3 = LayoutInflater.from(getActivity()).inflate(R.layout.alt_view3, null);
                                    final RecyclerView RV = (RecyclerView) v3.findViewById(R.id.rv);
                                    ((TextView) v3.findViewById(R.id.txtTitle)).setText(this.specials.get(i2).getPicURL());
                                    specialsContainer.addView(v3);
                                    RV.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true));
                                    RV.setAdapter(new StickerAdapter(data1));
                                    final HorizontalScrollView H = (HorizontalScrollView) v3.findViewById(R.id.hs);
                                    // The 100 ms delay lets the strip lay out first;
                                    // HorizontalScrollView clamps the x of 10000 to its rightmost
                                    // position.
                                    H.postDelayed(() -> H.scrollTo(10000, H.getBottom()), 100);
                                    break;
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    break;
                                }
                            default:
                                break;
                        }
                        // Stops after the last index; returning here exits before the outer catch.
                        if (i2 == size) {
                            return;
                        }
                        i2++;
                    }
                }
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
    }
    }

    /**
     * Stops the refresh spinner and hides the loading view so a failed load does not leave the
     * screen looking busy.
     */
    private void showErrorToast(Throwable t) {
        if (isAdded()) {
            swipeRefresh.setRefreshing(false);
            loadingView.setVisibility(View.GONE);
            mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.errorLoadSpecial));
        }
    }


    private Unit onRefresh() {
        loadSpecials();
        return Unit.INSTANCE;
    }

    private void loadSpecials() {
        // The result goes to dataCallback and a failure goes to errorListener.
        ApiService.INSTANCE.getSpecials().enqueue(this,dataCallback,errorListener);
    }

    /**
     * Needs both the loaded flag and a created view; onResume sets loaded before calling, so the
     * first resume after view creation triggers the load.
     */
    public void reloadIfReady() {
        if (this.loaded && this.rootView != null) {
            loadSpecials();
        }
    }

    /**
     * position indexes specials as rendered; the extras pass the entry's raw fields, with Data
     * being the JSON array string for type 1.
     */
    public final void openTagsScreen(int position, View v) {
        Intent intent = new Intent(getActivity(), SpecialTagsActivity.class);
        intent.putExtra("Title", this.specials.get(position).getTitle());
        intent.putExtra("Data", this.specials.get(position).getData());
        intent.putExtra("PicURL", this.specials.get(position).getPicURL());
        intent.putExtra("FromSpecial", true);
        startActivity(intent);
    }

    public final void openLink(int position, View v) {
        Intent i = new Intent("android.intent.action.VIEW");
        // Data is parsed as the URI handed to the view intent.
        i.setData(Uri.parse(this.specials.get(position).getData()));
        startActivity(i);
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept, so on later calls the same view tree, with its listeners and rendered
        // blocks, is returned without inflating again.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_special, container, false);
            specialsContainer =  rootView.findViewById(R.id.specialsContainer);
            loadingView = rootView.findViewById(R.id.loadingView);
            swipeRefresh = (LottieSwipeRefreshLayout) rootView.findViewById(R.id.swipeRefresh);
            swipeRefresh.setOnRefreshListener(() -> onRefresh());
            // Covers a view created after the first resume, when onResume has already set loaded.
            if(loaded) loadSpecials();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // specialsContainer is null if no view was ever created; the empty catch absorbs that so
        // super.onDestroy still runs.
        try {
            this.loaded = false;
            specialsContainer.removeAllViews();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only hosted in MainActivity and only once per loaded cycle, since loaded stays true
        // until onDestroy.
        if (getActivity() != null && (getActivity() instanceof MainActivity) && !this.loaded) {
            try {
                // Failures here are ignored so they cannot stop the first load below.
                AppPreferences.getInstance().setRetryCount(AppPreferences.getInstance().getRankLevel());
            } catch (Exception e) {
            }
            this.loaded = true;
            reloadIfReady();
        }
    }
}
