/*
 * Drives a RecyclerView grid that shows an optional search box at position 0, followed by
 * CustomAttr items drawn as section titles or emoji cells. View types come from each item's emoji
 * text and pid, and onCreateViewHolder builds every view in code. The search box holder stores its
 * edit text, icon and progress bar on the adapter and debounces typing through a main-looper
 * Handler, so onQuery fires once typing pauses for 500 ms. Emoji taps, focus changes and queries
 * all go to the one SearchCallback.
 */
package app.lornelio;

import static android.util.TypedValue.COMPLEX_UNIT_PX;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.melvono.baham.R;
import ir.melvono.baham.model.CustomAttr;
import ir.melvono.baham.tools.EmojiconTextView;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.ArrayList;
import java.util.List;

import app.helpers.Logger;

public class SearchAdapter extends RecyclerView.Adapter {
    /**
     * View type codes; getItemViewType maps every position to exactly one of these.
     */
    public final int
            TYPE_LARGE_EMOJI = 0x9,
            TYPE_SMALL_EMOJI = 0xA,
            TYPE_TITLE =        0xB,
            TYPE_SEARCH_BOX =   0xC;
    /**
     * Receives every event from the adapter; isEnabled decides whether typing schedules searches
     * and whether binding the box requests focus.
     */
    public interface SearchCallback {
        /**
         * Called when the search box content was changed
         */
        void onQuery(CharSequence query);

        /**
         * Called when the search box focus changed
         */
        void onFocusChanged(boolean hasFocus, EditText editText);

        /**
         * Searching only when View is enabled
         */
        boolean isEnabled();

        void onEmojiSelected(CustomAttr pid);
    }

    /**
     * Stay null until a search box view has been built; SearchInputHolder then sets them, and the
     * text watcher and runSearch read them from here.
     */
    public AppCompatEditText searchEdit = null;
    public ImageView searchIcon = null;
    public ProgressBar progressBar = null;
    /**
     * Created once, by the first SearchInputHolder, on the main looper; later holders reuse it,
     * and its messages update the adapter's current icon and progress bar.
     */
    @Nullable
    public Handler searchHandler = null;
    public SearchAdapter.SearchCallback listener;

    @NonNull
    public Context context;
    public AssetManager assets;

    public int emojiSize;
    public int smallEmojiSize;

    public int smallPadding;
    public int largePadding;


    /**
     * Raw list of CustomAttr; index i is shown at adapter position i+1 while headerEnabled is
     * true.
     */
    public List items = new ArrayList<>();

    /**
     * Set true by runSearch each time a query is sent; nothing in this class sets it back to
     * false.
     */
    public boolean hasResults = false;
    /**
     * When true, position 0 is the search box and every item position is shifted by one.
     */
    public boolean headerEnabled = true;

    public class EmojiHolder extends RecyclerView.ViewHolder {
        public EmojiHolder(@NonNull View itemView) {
            super(itemView);
            emojiView = (EmojiconTextView) itemView;
        }

        public EmojiconTextView emojiView;

        public void bind(CustomAttr emoji) {
            // Marks the holder as not recyclable, so RecyclerView makes a new view rather than
            // reusing this one.
            setIsRecyclable(false);
            // An id of 0 passes no attribute list, so the emoji text is shown plainly; any other
            // id passes the item itself as the only attribute.
            emojiView.setTextWithAttrs(emoji.emoji, emoji.id==0 ? null : java.util.Collections.singletonList(emoji), null);

            // The lambda captures the item bound most recently, so a tap reports the item the cell
            // currently shows.
            emojiView.setOnClickListener(v -> onItemClick(emoji,v));

        }
        public final void onItemClick(CustomAttr pid,View v)
        {
            getListener(SearchAdapter.this).onEmojiSelected(pid);
        }
    }

    public class TitleHolder extends RecyclerView.ViewHolder {
        public TitleHolder(@NonNull View itemView) {
            super(itemView);
            titleView = (TextView) itemView;
        }

        public TextView titleView;

        public void bindTitle(String title) {
            // Drops the first two characters, which getItemViewType requires to be "h_"; for
            // example, "h_Smileys" is shown as "Smileys".
            titleView.setText(title.substring(2));
        }
    }

    public class SearchInputHolder extends RecyclerView.ViewHolder {

        /**
         * searchClear is not kept here, because its click handler was set when the view was built.
         * The views are stored on the adapter before the listeners are wired, since the watcher
         * and runSearch read them through the adapter fields.
         */
        public SearchInputHolder(@NonNull View itemView, AppCompatEditText searchEdit, ImageView searchClear, ImageView searchIcon, ProgressBar progressBar) {
            super(itemView);
            SearchAdapter.this.progressBar = progressBar;
            SearchAdapter.this.searchIcon = searchIcon;
            if(searchHandler == null)
                searchHandler = new Handler(Looper.getMainLooper(), this::handleMessage);
            SearchAdapter.this.searchEdit = searchEdit;


            searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    getListener(SearchAdapter.this).onFocusChanged(hasFocus, SearchAdapter.this.searchEdit);
                }
            });
            SearchAdapter.this.searchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // While the callback is disabled, typing schedules no query and the icons stay
                    // as they are.
                    if (getListener(SearchAdapter.this).isEnabled()) {
                        // run the query 500 ms after the last change
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = s.toString();
                        // Removing any pending message first makes this a debounce: typing "a",
                        // "ab" and "abc" within 500 ms leaves only the "abc" message, so onQuery
                        // runs once.
                        searchHandler.removeMessages(1);
                        searchHandler.sendMessageDelayed(msg, 500);
                        // While a query is pending, the search icon is swapped for the progress
                        // bar; runSearch swaps them back.
                        if (SearchAdapter.this.searchIcon.getVisibility() != View.GONE)
                            SearchAdapter.this.searchIcon.setVisibility(View.GONE);
                        if (SearchAdapter.this.progressBar.getVisibility() != View.VISIBLE)
                            SearchAdapter.this.progressBar.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

        public void focusInput() {
            // Runs on each bind of position 0, so binding the header can pull focus into the box
            // while searching is enabled.
            if (listener.isEnabled())
                searchEdit.requestFocus();
        }

        /**
         * Runs on the main thread after the delay. A message without a CharSequence payload is
         * consumed without a search, and returning true marks every message as handled.
         */
        public final boolean handleMessage(Message message) {
            if (message.obj instanceof CharSequence) {
                runSearch((CharSequence) message.obj);
            }
            return true;
        }

        /**
         * Restores the idle icon before handing the query to the callback, so the spinner is
         * hidden as soon as the query is sent.
         */
        public void runSearch(CharSequence charSequence) {
            if (searchIcon.getVisibility() != View.VISIBLE)
                searchIcon.setVisibility(View.VISIBLE);
            if (progressBar.getVisibility() != View.GONE)
                progressBar.setVisibility(View.GONE);
            hasResults = true;
            getListener(SearchAdapter.this).onQuery(charSequence);
        }


    }

    /**
     * Converts dp to pixels once here; the emoji text sizes are later applied with
     * COMPLEX_UNIT_PX, so they are not scaled a second time.
     */
    public SearchAdapter(@NonNull final SearchCallback listener, @NonNull final Context context) {
        super();
        this.listener = listener;
        this.context = context;
        assets = context.getAssets();
        AppUtils2 appUtils2 = AppUtils2.getInstance();
        emojiSize = appUtils2.dp(20f);
        smallEmojiSize = appUtils2.dp(18f);
        smallPadding = appUtils2.dp(1f);
        largePadding = appUtils2.dp(4f);
    }

    public void setItems(List items) {
        // Keeps the given reference rather than a copy and redraws every row; it must be non-null,
        // because getItemCount calls size on it.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra position for the header: 3 items with headerEnabled give 4 positions, numbered
        // 0 to 3.
        return items.size() + (headerEnabled ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (headerEnabled && position == 0) // header
            return TYPE_SEARCH_BOX;
        // With the header on, position 1 maps to items index 0; every item is cast to CustomAttr.
        CustomAttr emoji = ((CustomAttr) items.get(position - (headerEnabled ? 1 : 0)));
        String e=emoji.emoji;
        // Null text can't be a title, so such an item falls through to the pid check.
        if(e!=null)
        {
            if (e.startsWith("h_")) {
                return TYPE_TITLE;
            }
        }
        // Only pid 1110 selects the large cell; every other pid gets the small cell.
        if(emoji.pid==1110)
        {
            return TYPE_LARGE_EMOJI;
        }else
        {
            return TYPE_SMALL_EMOJI;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View v;
        // Both emoji cells fill their grid column and wrap their height; the two types differ only
        // in padding and text size.
        if (type == TYPE_LARGE_EMOJI) {
            EmojiconTextView textView = new EmojiconTextView(parent.getContext());
            textView.setLayoutParams(new GridLayoutManager.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            final int spacing = largePadding;
            textView.setPadding(spacing, spacing, spacing, spacing);
            textView.setClickable(true);
            textView.setTextSize(COMPLEX_UNIT_PX, this.smallEmojiSize);
            textView.setTextColor(Color.BLACK);
            v = textView;

            return new EmojiHolder(v);
        } else if (type == TYPE_SMALL_EMOJI) {
            EmojiconTextView textView = new EmojiconTextView(parent.getContext());
            textView.setLayoutParams(new GridLayoutManager.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            final int spacing = smallPadding;
            textView.setPadding(spacing, spacing, spacing, spacing);
            textView.setClickable(true);
            textView.setTextSize(COMPLEX_UNIT_PX, this.emojiSize);
            textView.setTextColor(Color.BLACK);
            v = textView;

            return new EmojiHolder(v);
        } else if (type == TYPE_SEARCH_BOX) {

            // The box is a FrameLayout in which the edit text spans the width, with a clear button
            // on the right and the search icon and progress bar stacked in one left slot. The edit
            // text's 33 dp side padding keeps the text clear of these 20 dp icons, which sit
            // behind 5 dp margins.
            AppCompatEditText editText = null;

            AppUtils2 appUtils2 = AppUtils2.getInstance();
            final int boxMargin = appUtils2.dp(10f);
            final int boxTopMargin = appUtils2.dp(6f);
            final int boxBottomMargin = appUtils2.dp(10f);
            final int verticalPadding = appUtils2.dp(6f);
            final int cancelWidth = appUtils2.dp(20f);
            final int cancelRightMargin = appUtils2.dp(5f);
            final int searchLeftPadding = appUtils2.dp(33f);

            FrameLayout lay = new FrameLayout(context);
            {
                GridLayoutManager.LayoutParams layoutParams = new GridLayoutManager.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(boxMargin, boxTopMargin, boxMargin, 0);
                lay.setLayoutParams(layoutParams);
            }
            {
                editText = new AppCompatEditText(context);
                {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, appUtils2.dp(2f), 0, appUtils2.dp(3f));
                    editText.setLayoutParams(layoutParams);
                }
                editText.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_box_round));
                editText.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.colorWhiteOrBlack));
                editText.setHint(context.getString(R.string.search_gif_gif_box));
                editText.setPadding(searchLeftPadding, verticalPadding, searchLeftPadding, verticalPadding);
                editText.setTextSize(15);
                editText.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimaryInverse));
                editText.setHintTextColor(ContextCompat.getColor(context, R.color.textColorPrimaryInverseNoDisable));
                lay.addView(editText);
            }
            ImageView cancelImg = new ImageView(context);
            ImageView searchIcon = null;
            {

                cancelImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_close));
                FrameLayout.LayoutParams searchLayoutParams = new FrameLayout.LayoutParams(cancelWidth, cancelWidth);
                searchLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                searchLayoutParams.rightMargin = cancelRightMargin;
                cancelImg.setLayoutParams(searchLayoutParams);
                AppCompatEditText finalEditText = editText;
                // Setting empty text fires the text watcher, so clearing the box schedules an
                // empty query like any other edit.
                cancelImg.setOnClickListener(view ->
                {
                    if (finalEditText.getText().toString().length() > 0)
                        finalEditText.setText("");
                });
                lay.addView(cancelImg);
            }
            {
                searchIcon = new ImageView(context);
                searchIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_search));

                FrameLayout.LayoutParams searchLayoutParams = new FrameLayout.LayoutParams(cancelWidth, cancelWidth);
                searchLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                searchLayoutParams.leftMargin = cancelRightMargin;
                searchIcon.setLayoutParams(searchLayoutParams);
                lay.addView(searchIcon);
            }
            ProgressBar progressBar = null;
            {
                progressBar = new ProgressBar(context);
                progressBar.setVisibility(View.GONE);
                FrameLayout.LayoutParams searchLayoutParams = new FrameLayout.LayoutParams(cancelWidth, cancelWidth);
                searchLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                searchLayoutParams.leftMargin = cancelRightMargin;
                progressBar.setLayoutParams(searchLayoutParams);
                lay.addView(progressBar);
            }
            // Building this holder is what stores these views, and the handler if it is not yet
            // made, on the adapter.
            return new SearchInputHolder(lay, editText, cancelImg, searchIcon, progressBar);

        } else {
            // Any other type reaching here is TYPE_TITLE, which is shown as a bold single-line
            // grey label.
            TextView textView = new TextView(parent.getContext());
            textView.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.colorGrey));
            textView.setTextSize(14);
            textView.setSingleLine(true);
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
            final int spacingH = AppUtils2.getInstance().dp(8f);
            final int spacingV = AppUtils2.getInstance().dp(6f);
            textView.setPadding(spacingH, spacingV, spacingH, spacingV);
            v = textView;

            return new TitleHolder(v);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Logger.log("SearchViewHolder: bind: " + holder.getItemViewType() + " | " + position);

        // The position is shifted back by one for the header, matching getItemViewType.
        if (holder.getItemViewType() == TYPE_SMALL_EMOJI || holder.getItemViewType() == TYPE_LARGE_EMOJI) {
            EmojiHolder emojiHolder = (EmojiHolder) holder;
            emojiHolder.bind(((CustomAttr) items.get(position - (headerEnabled ? 1 : 0))));
        } else if (holder.getItemViewType() == TYPE_TITLE) {
            TitleHolder titleHolder = (TitleHolder) holder;
            titleHolder.bindTitle(((CustomAttr) items.get(position - (headerEnabled ? 1 : 0))).emoji);
        } else {
            // The only remaining type is the search box, which holds no item data, so binding only
            // requests focus.
            SearchInputHolder inputHolder = (SearchInputHolder) holder;
            inputHolder.focusInput();
        }
    }
    /**
     * Static accessor through which the inner holders reach the adapter's callback.
     */
    public static SearchCallback getListener(SearchAdapter s) {
        return s.listener;
    }
}
