/*
 * Feeds a RecyclerView with group cards for one category, binding each Group's name, view count
 * and rounded picture, and opening the group's chat profile on tap. The ListType given to the
 * constructor fixes the layout: snap sizes each card from the screen width, while grid appends an
 * empty Group so the last position becomes a footer whose clicks go to a listener set through
 * setFooterClickListener. getItemViewType, onCreateViewHolder and onBindViewHolder all branch on
 * that last-position rule, so the footer is whichever element is last in items.
 */
package app.chat3;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.melvono.baham.R;
import ir.melvono.baham.enums.ListType;
import ir.melvono.baham.model.Group;
import ir.melvono.baham.navigation.ComposeScreen;
import ir.melvono.baham.ui.chatprofile.domain.model.ChatProfileType;
import ir.melvono.baham.ui.compose.ComposeHostActivity;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.List;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import imageoptions.ImageRequestOptions;

import imageconfig.ImageLoaderConfig;

public class GroupListAdapter extends RecyclerView.Adapter {
    /**
     * The list passed to the constructor: in grid mode the constructor appends its placeholder to
     * it, so the caller's list grows by one.
     */
    public List items;
    public Context context;

    public ListType listType = ListType.grid;
    public float heightRatio = .51f;
    public float widthRatio = .94f;
    /**
     * Card size in pixels, set only in snap mode; at zero the inflated layout keeps its own size.
     */
    public float itemWidth = 0, itemHeight = 0;


    public final int viewTypeItem = 10;
    public final int viewTypeFooter = 11;
    public View.OnClickListener footerClickListener;

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        public View groupContainer;
        public TextView views, group_name;
        public ImageView groupImg;
        public View snap_container;

        public GroupViewHolder(View itemView) {
            super(itemView);
            groupContainer = itemView.findViewById(R.id.item_sp_ab_container);
            views = itemView.findViewById(R.id.item_sp_ab_down_views);
            group_name = itemView.findViewById(R.id.item_sp_ab_name);
            groupImg = itemView.findViewById(R.id.item_sp_ab_img);
            // Only snap cards are resized: on a 1080-pixel-wide display the card becomes 1080 ×
            // 0.94 = 1015.2, cast to 1015 pixels wide, and 1015.2 × 0.51 ≈ 517 pixels high.
            if (listType == ListType.snap && itemWidth > 0) {
                snap_container = itemView.findViewById(R.id.snap_container);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) snap_container.getLayoutParams();
                params.width = (int) itemWidth;
                params.height = (int) itemHeight;
                snap_container.setLayoutParams(params);
            }
        }

        public void bind(Group item) {
            String url = item.getGpic();
            // getGpic() must not be null here, since contains runs outside any try; a value
            // containing "http" goes through the URL helper, anything else is appended to the
            // avatar base from Public_Data.
            if (url.contains("http"))
                url = AppUtils2.getUrlHelper().buildUrl(url);
            else {
                String domain = Public_Data.getUserAvatar();
                url = domain + item.getGpic();
            }

            group_name.setTypeface(Typeface.DEFAULT);
            group_name.setText(AppUtils2.getNumberFormatter().localizeDigits(item.getGname()));
            // An empty or null view count hides the counter container instead of showing zero.
            if (!TextUtils.isEmpty(item.getViewCount())) {
                groupContainer.setVisibility(View.VISIBLE);
                views.setText(AppUtils2.getNumberFormatter().formatCountString(item.getViewCount()));
            } else {
                groupContainer.setVisibility(View.GONE);
            }

            // A picture path of 4 characters or fewer gets the grey placeholder, with the same crop and 6
            // dp rounding as a loaded image.
            if (item.getGpic().length() > 4) {
                try {
                    if (item.getGpic().contains("http")) {
                        url = AppUtils2.getUrlHelper().buildUrl(item.getGpic());
                    } else {
                        String domain = Public_Data.getUserAvatar();
                        url = domain + item.getGpic();
                    }
                    // A per-request config with caching enabled is applied on top of Glide's
                    // automatic disk cache strategy; the grey drawable shows while loading and
                    // after a failed load.
                    ImageLoaderConfig config = new ImageLoaderConfig.ImageLoaderConfigBuilder().enableCache(true).build();

                    Glide.with(context)
                            .load(url)
                            .placeholder(R.drawable.drawable_grey)
                            .error(R.drawable.drawable_grey)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .transform(new CenterCrop(), new RoundedCorners(AppUtils2.getInstance().dp(6.0F)))
                            .apply(ImageRequestOptions.of(config))
                            .into(groupImg);
                } catch (Exception e) {
                    // Any exception while building the URL or the request falls back to the bare
                    // grey image.
                    Glide.with(context)
                            .load(R.drawable.drawable_grey)
                            .transform(new CenterCrop(), new RoundedCorners(AppUtils2.getInstance().dp(6.0F)))
                            .into(groupImg);
                }
            } else
                Glide.with(context)
                        .load(R.drawable.drawable_grey)
                        .transform(new CenterCrop(), new RoundedCorners(AppUtils2.getInstance().dp(6.0F)))
                        .into(groupImg);

            // The listener is replaced on every bind, so a recycled holder opens the group it
            // currently shows.
            itemView.setOnClickListener((v) -> openChat(item, v));
        }

        /**
         * Opens the group's chat profile in the Compose host, passing its id, name, picture and
         * owner id.
         */
        public final void openChat(Group item, View v) {
            ComposeHostActivity.launch(
                    context,
                    new ComposeScreen.ChatProfile(
                            item.gid,
                            ChatProfileType.GROUP,
                            item.gname,
                            item.gpic,
                            item.getGownerid(),
                            false
                    )
            );
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * footerClickListener is read at click time, so a listener set after binding still
         * applies, and a null one makes the tap do nothing.
         */
        public void bind() {
            itemView.setOnClickListener((v) -> onFooterClick(v));
        }

        private void onFooterClick(View v) {
            if (footerClickListener != null)
                footerClickListener.onClick(v);
        }
    }

    public GroupListAdapter(Activity context, List dataset, ListType _listType) {
        // Grid mode adds a slot for the footer: 5 groups become 6 items, positions 0–4 cards and 5
        // the footer.
        if (_listType == ListType.grid)
            dataset.add(new Group());
        this.items = dataset;
        this.context = context;
        listType = _listType;
        if (_listType == ListType.snap) {
            itemWidth = AppUtils2.getInstance().displaySize.x * widthRatio;
            itemHeight = itemWidth * heightRatio;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Snap cards use their own layout, other cards share the grid layout, and the footer type
        // gets the more-groups layout.
        if (viewType == viewTypeItem) {
            View view = LayoutInflater.from(parent.getContext()).inflate(listType == ListType.snap ? R.layout.item_group_category_grid_2 : R.layout.item_group_category_grid, parent, false);
            return new GroupViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more_group, parent, false);
            return new FooterViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // position is always below getItemCount(), which is items.size(), so the modulo leaves it
        // as is, e.g. 3 of 6 stays 3.
        if (getItemViewType(position) == viewTypeItem) {
            ((GroupViewHolder) holder).bind((Group) items.get(position % items.size()));
        } else {
            ((FooterViewHolder) holder).bind();
        }
    }

    public void setFooterClickListener(View.OnClickListener footerClickListener) {
        this.footerClickListener = footerClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only grid lists have a footer, at the last position; row and snap lists show every
        // element as a card.
        return listType == ListType.grid && position == items.size() - 1 ? viewTypeFooter : viewTypeItem;
    }
}
