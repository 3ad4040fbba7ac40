/*
 * Builds a nine-column emoji grid inside a FrameLayout and answers popup events (shown, hidden,
 * category clicks, focus, selection) and search queries from its adapter. The constructor sets up
 * the grid and starts a background thread in loadEmojis, which stores the emoji list and section
 * start positions and then posts scroll tracking and item submission to the main thread. While
 * scrolling, the first visible position is mapped through sectionStarts to a category index that
 * goes to the controller; category clicks use the same array to scroll the other way. Tapping an
 * emoji from a pack that is not active opens a purchase dialog and does not forward the emoji.
 */
package ir.melvono.baham.util.emoji.popup;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.EmojiDatabaseHelper;
import app.profile.ui.EmojiPurchaseDialog;
import lornelio.EmojiSectionLoader;
import app.lornelio.RecentEmojiStore;
import app.lornelio.SearchAdapter;

import ir.melvono.baham.R;
import ir.melvono.baham.model.CustomAttr;
import ir.melvono.baham.model.CustomEmojiPack;
import ir.melvono.baham.util.utils.AppUtils;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class EmojiGridView implements SearchAdapter.SearchCallback, EmojiPopup.EmojiPopupListener {
    public Context context;
    /**
     * This is the full list shown when not searching. It stays null until loadEmojis has run on
     * its background thread, which is why onShown checks it.
     */
    public List emojis;
    /**
     * These are adapter positions where each category begins, and the scroll search relies on them
     * ascending. They stay as eight zeros when an explicit list is passed, because only the loader
     * path replaces them.
     */
    public int[] sectionStarts = new int[8];
    /**
     * Starting at -1 makes the first setCurrentSection(0) differ from the stored value, so it
     * reaches the controller.
     */
    public int currentSection = -1;
    public RecyclerView recyclerView;

    public SearchAdapter adapter;
    public EmojiLinearLayoutManager layoutManager;
    public EmojiPopup controller;
    public FrameLayout container;
    /**
     * Set by onCatClick, where null means the full list. A pack whose getActive() is null turns
     * taps into purchase prompts.
     */
    public CustomEmojiPack emojiPack;
    public boolean withTopPadding;

    /**
     * A non-empty list is shown as given, without sections. A null or empty list loads sectioned
     * emojis from RecentEmojiStore, using loadRecent.
     */
    public EmojiGridView(Context context, boolean withTopPadding, final List list, EmojiPopup controller, boolean loadRecent) {
        this.context = context;
        this.withTopPadding = withTopPadding;
        this.controller = controller;
        container = new FrameLayout(context);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The adapter rebinds its rows when the list attaches; any failure there is only logged so
        // attaching still completes.
        recyclerView = new RecyclerView(context){
            @Override
            public void onAttachedToWindow() {
                super.onAttachedToWindow();
                try {
                    adapter.notifyDataSetChanged();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        container.addView(recyclerView);


        // The top padding grows to 40dp with withTopPadding, and the bottom is 52dp. onShown
        // reapplies these values after onHidden shrinks them.
        recyclerView.setPadding(AppUtils2.getInstance().dp(8.0f), AppUtils2.getInstance().dp(withTopPadding ? 40.0f : 8.0f), AppUtils2.getInstance().dp(8.0f), AppUtils2.getInstance().dp(52.0f));
        recyclerView.setClipToPadding(false);
        // Any touch hides the keyboard for the search field. Returning false lets the RecyclerView
        // still handle scrolling and taps.
        recyclerView.setOnTouchListener((view, motionEvent) -> onTouch2(view, motionEvent));
        this.adapter = new SearchAdapter(this, context);
        this.layoutManager = new EmojiLinearLayoutManager(context, 9);
        this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType;

                // the header and section titles take the full row
                if (adapter.headerEnabled && position == 0) {
                    return 9;
                }
                // Only view type 11 spans all 9 columns, and every other item takes one cell.
                viewType = adapter.getItemViewType(position);
                if (viewType != 11) {
                    return 1;
                }
                return 9;
            }
        });
        recyclerView.setLayoutManager(this.layoutManager);
        // Allows up to 500 recycled views of type 10 to be pooled.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(10, 500);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(this.adapter);
        // The adapter stays empty until submitEmojis is posted back from this thread.
        new Thread(() -> loadEmojis(context, list, loadRecent)).start();
    }

    public EmojiPopup.EmojiPopupListener asCallback() {
        return this;
    }

    // keeps the selected category in sync with the first visible section
    public final void addScrollListener() {

        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Example with sectionStarts {10, 50, 90}: position 5 gives section 0, 60 gives 2,
                // and 95 gives 3. Sections therefore run from 0 to length, one above the array
                // index, matching catIndex - 1 in onCatDefaultClick.
                int firstVisible = EmojiGridView.this.layoutManager.findFirstVisibleItemPosition();
                int length = EmojiGridView.this.sectionStarts.length;
                int startIndex = 0;
                if (firstVisible < EmojiGridView.this.sectionStarts[0]) {
                    EmojiGridView.this.setCurrentSection(0);
                    return;
                } else if (firstVisible >= EmojiGridView.this.sectionStarts[length - 1]) {
                    // This is one past the last index, meaning the final category.
                    EmojiGridView.this.setCurrentSection(length);
                    return;
                } else {
                    // The last index never matches because the branch above already covers
                    // positions past the final start, so startIndex + 1 stays in range.
                    while (startIndex < length) {
                        if (firstVisible >= EmojiGridView.this.sectionStarts[startIndex] && firstVisible < EmojiGridView.this.sectionStarts[startIndex + 1]) {
                            EmojiGridView.this.setCurrentSection(startIndex + 1);
                            return;
                        }
                        startIndex++;
                    }
                }
            }
        });
    }

    /**
     * Runs on the main thread only after loadEmojis has set sectionStarts. Exceptions are logged
     * so the posted task does not crash.
     */
    public final void startScrollTracking() {
        try {
            setCurrentSection(0);
            addScrollListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeated scroll events inside one section reach setDefaultCat only once.
     */
    public final void setCurrentSection(int i) {
        if (currentSection != i) {
            currentSection = i;

            controller.setDefaultCat(this.currentSection);
        }
    }

    /**
     * The top margin is the search field height plus 32dp, so the label sits below the field.
     * Without a search field it is just 32dp.
     */
    public final TextView createEmptyView() {
        TextView textView = new TextView(context);
        textView.setId(R.id.id_emptyView);
        textView.setText(context.getString(R.string.noResult));
        textView.setTextColor(ContextCompat.getColor(context, R.color.colorShadeTextDark));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int i = 0;
        View searchEdit = this.adapter.searchEdit;
        if (searchEdit != null) {
            i = searchEdit.getHeight();
        }
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = i + AppUtils2.getInstance().dp(32.0f);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    /**
     * The id lookup keeps this to at most one empty view. It is added only while isEnabled is
     * true.
     */
    public final void addEmptyView() {
        TextView findViewById = this.container.findViewById(R.id.id_emptyView);
        if (findViewById == null) {
            if (isEnabled()) {
                container.addView(createEmptyView());
            }
        }
    }

    public final void removeEmptyView() {
        TextView findViewById = this.container.findViewById(R.id.id_emptyView);
        if (findViewById != null) {
            this.container.removeView(findViewById);
        }
    }

    /**
     * When isSearch is false the given list is ignored and the full emoji list is restored.
     */
    public void showEmojis(List list, Boolean isSearch) {
        if (isSearch) {
            adapter.setItems(list);
        } else {
            adapter.setItems(emojis);
        }
    }

    @Override
    public void onQuery(CharSequence editText) {
        // The database search runs on the calling thread even for an empty query, whose result is
        // then discarded.
        List searchEmojis = EmojiDatabaseHelper.getInstance(recyclerView.getContext()).searchEmojis(editText.toString());
        // An empty query restores the full list, a query with hits shows them, and a query with no
        // hits shows an empty grid plus the no-result label.
        if (editText.length() == 0) {
            showEmojis(new ArrayList(), false);
            removeEmptyView();
        } else if (searchEmojis.size() > 0) {
            showEmojis(searchEmojis, true);
            removeEmptyView();
        } else {
            showEmojis(searchEmojis, true);
            addEmptyView();
        }
    }

    @Override
    public boolean isEnabled() {
        // Uses the controller's hidden-by-keyboard flag, which onFocusChanged sets, and which
        // gates addEmptyView.
        return this.controller.isHiddenByKeyboard();
    }

    @Override
    public void onShown() {
        recyclerView.setPadding(AppUtils2.getInstance().dp(8.0f), AppUtils2.getInstance().dp(withTopPadding ? 40.0f : 8.0f), AppUtils2.getInstance().dp(8.0f), AppUtils2.getInstance().dp(52.0f));
        recyclerView.setClipToPadding(false);

        List loaded = emojis;
        if (loaded != null) {
            adapter.setItems(loaded);
            // Position 0 is left out of the range; skipped until the emojis are loaded, since
            // submitEmojis sets them afterwards.
            adapter.notifyItemRangeChanged(1, loaded.size() - 1);
        }
        // Each time the popup shows, it returns to the top with a cleared search and no empty
        // label.
        layoutManager.scrollToPosition(0);
        adapter.searchEdit.setText("");
        removeEmptyView();
    }

    /**
     * Example with sectionStarts {10, 50, 90}: catIndex 3 scrolls to position 90, and an index
     * past the end is clamped to the last start. An index of 0 or below goes to the top. The
     * negative offset also subtracts the search field height.
     */
    @Override
    public void onCatDefaultClick(int catIndex) {

        recyclerView.stopScroll();
        if (catIndex <= 0 || this.sectionStarts.length == 0) {
            layoutManager.scrollToPositionWithOffset(0, AppUtils2.getInstance().dp(8.0f) - 20);
        } else {
            layoutManager.scrollToPositionWithOffset(this.sectionStarts[Math.min(catIndex - 1, this.sectionStarts.length - 1)],-20-((adapter.searchEdit!=null) ? adapter.searchEdit.getHeight() : 0));
        }
        // The header is re-enabled and row 0 rebound, since onCatClick may have turned it off.
        adapter.headerEnabled = true;
        adapter.notifyItemChanged(0);
    }

    @Override
    public void onHidden() {
        // Drops to 8dp on all sides, replacing the larger top and bottom padding used while shown.
        recyclerView.setPadding(AppUtils2.getInstance().dp(8.0f), AppUtils2.getInstance().dp(8.0f), AppUtils2.getInstance().dp(8.0f), AppUtils2.getInstance().dp(8.0f));
        recyclerView.setClipToPadding(false);
        recyclerView.setClipToPadding(false);
    }

    @Override
    public void onCatClick(CustomEmojiPack pack) {
        // The pack is remembered so onEmojiSelected can check whether it is active.
        this.emojiPack = pack;
        // A null pack means the full sectioned list with the header, while a pack shows only its
        // own emojis without the header.
        if (pack == null) {
            adapter.headerEnabled = true;
            adapter.setItems(emojis);
        } else {
            adapter.headerEnabled = false;
            adapter.setItems(pack.getEmojies());
        }
    }

    @Override
    public void onFocusChanged(boolean z, EditText editText) {
        // On focus the popup is marked hidden by the keyboard; setBackgroundHelper runs only when that state
        // actually changes.
        if (z) {
            boolean isHiddenByKeyboard = this.controller.isHiddenByKeyboard();
            this.controller.setHiddenByKeyboard(true);
            if (!isHiddenByKeyboard) {
                this.controller.setBackgroundHelper();
            }
        }
    }

    @Override
    public void onEmojiSelected(CustomAttr emoji) {
        // a pack that is not active yet has to be purchased first
        if (this.emojiPack != null && this.emojiPack.getActive() == null) {
            try {
                EmojiPurchaseDialog newInstance = EmojiPurchaseDialog.Companion.newInstance(emojiPack);
                // A successful purchase marks the pack active, so the next tap passes the check
                // above.
                newInstance.setPurchaseCallback(isPurchased -> updateActivePack((Boolean) isPurchased));
                // The list's context must be a FragmentActivity, and a failed cast or show is only
                // logged.
                newInstance.show(((FragmentActivity) recyclerView.getContext()).getSupportFragmentManager(), EmojiPurchaseDialog.Companion.getDialogTag());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A blocked tap is neither forwarded nor added to recents.
            return;
        }
        SearchAdapter.SearchCallback callback = this.controller.getCallback();
        if (callback != null) {
            callback.onEmojiSelected(emoji);
        }
        // Recording the recent is posted to the current thread's looper, so it runs after the
        // callback returns.
        new Handler().post(() -> RecentEmojiStore.getInstance().add(emoji));
    }

    public final boolean onTouch2(View view, MotionEvent motionEvent) {
        controller.hideKeyboard(adapter.searchEdit);
        return false;
    }

    public final void submitEmojis() {
        try {
            adapter.setItems(emojis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs off the main thread, while the handler is bound to the main looper. Because tasks run
     * in post order, scroll tracking starts before the items are submitted.
     */
    public final void loadEmojis(Context context, List list, boolean isRecent) {
        Handler handler = new Handler(context.getApplicationContext().getMainLooper());
        if (list == null || list.isEmpty()) {
            // The pair holds the emoji list first and the section start positions second.
            Pair result = EmojiSectionLoader.load(context, RecentEmojiStore.getInstance().getEmojis(isRecent));

            this.emojis = (List) result.first;
            this.sectionStarts = (int[]) result.second;
            handler.post(() -> startScrollTracking());
        } else {
            // sectionStarts is left unchanged here, and no scroll tracking is started.
            this.emojis = EmojiSectionLoader.fromEmojis(list);
        }
        handler.post(() -> submitEmojis());
    }

    /**
     * Returns Unit so it can serve as the Kotlin purchase callback. A false flag or a null pack
     * changes nothing.
     */
    public final Unit updateActivePack(Boolean isUpdated) {
        if (isUpdated && this.emojiPack != null) {
            this.emojiPack.setActive(true);
        }

        return Unit.INSTANCE;
    }

    public class EmojiLinearLayoutManager extends GridLayoutManager {
        public boolean scrollEnabled = true;


        @Override
        public boolean canScrollVertically() {
            // Setting scrollEnabled to false blocks vertical scrolling. Otherwise the grid's own
            // check applies.
            return this.scrollEnabled && super.canScrollVertically();
        }

        public EmojiLinearLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }
    }
}
