/*
 * Supplies a RecyclerView with channel cards in one of two modes. Grid mode ends in a footer row;
 * snap mode sizes its cards from the display width. The constructor fixes the mode.
 * getItemViewType picks a card or footer holder for each position, and both kinds of holder read
 * the shared chanels list by index. Tapping a card opens that channel's profile screen; tapping
 * the footer calls the listener set through setOnItemClickListener.
 */
package app.channel.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.drawee.generic.RoundingParams;

import ir.melvono.baham.R;
import ir.melvono.baham.enums.ListType;
import ir.melvono.baham.navigation.ComposeScreen;
import ir.melvono.baham.ui.chatprofile.domain.model.ChatProfileType;
import ir.melvono.baham.ui.compose.ComposeHostActivity;
import ir.melvono.baham.ui.conversation.channel.classes.Chanel;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.List;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;



public class ChannelListAdapter extends RecyclerView.Adapter {
    public Context context;
    public ListType listType = ListType.grid;
    /**
     * Card height as a fraction of card width; widthRatio is card width as a fraction of display
     * width. For a display 1080 px wide: width 1080*0.94=1015.2 and height 1015.2*0.51≈517.7, cast
     * to 1015 x 517 when applied.
     */
    public float heightRatio = 0.51f;
    public float widthRatio = 0.94f;
    /**
     * 0 means not computed. Only snap mode with a non-null context sets these, and holders skip
     * resizing while the width is 0.
     */
    public float itemWidth = 0.0f;
    public float itemHeight = 0.0f;
    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    public final int gridType = 10;
    public final int footerType = 11;
    public List chanels;
    public View.OnClickListener footerClickListener;
    /**
     * Built lazily in the first bind and then shared by every holder of this adapter.
     */
    public RoundingParams roundingParams;

    public ChannelListAdapter(Activity context, List chanels, ListType listType) {
        this.context = context;
        this.chanels = chanels;
        // Grid mode appends a blank Chanel to the caller's own list so that its last index becomes
        // the footer row. Building another grid adapter on the same list appends another one.
        if (listType == ListType.grid) {
            chanels.add(new Chanel());
        }
        this.chanels = chanels;
        this.listType = listType;

        // Only snap cards get fixed dimensions; grid cards keep their layout's size.
        if (context != null && listType == ListType.snap) {
            itemWidth = AppUtils2.getInstance().displaySize.x * widthRatio;
            itemHeight = itemWidth * heightRatio;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItemCount equals the list size, so the position is already in range and stays as it
        // is, e.g. 5 of 6 stays 5.
        position = position % chanels.size();

        if (getItemViewType(position) == gridType) {
            ((ChannelViewHolder) holder).bind((Chanel) chanels.get(position), position);
        } else {
            ((ChannelFooterViewHolder) holder).bindClick();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Card views use the snap or grid layout depending on the mode; footerType gets the footer
        // layout.
        if (viewType == gridType) {
            return new ChannelViewHolder(LayoutInflater.from(context)
                    .inflate(listType == ListType.snap ? R.layout.snap_item_channel : R.layout.list_item_chanel, parent, false));
        }
        return new ChannelFooterViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.channel_list_footer, parent, false));
    }

    /**
     * The listener serves only the footer; card taps are handled in ChannelViewHolder.
     */
    public void setOnItemClickListener(View.OnClickListener listener) {
        footerClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return chanels.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the index, so it follows the row's position and not the channel shown there.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (listType == ListType.grid) {
            // With 4 channels plus the appended blank item there are 5 rows, and position 4 is the
            // footer. Snap mode has no footer.
            if (position == chanels.size() - 1) {
                return footerType;
            }
        }
        return gridType;
    }

    public class ChannelViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView imageView;
        public View cardView;
        public View snapCard;
        public View viewCountContainer;
        public TextView viewCountText;

        public ChannelViewHolder(View itemView) {
            super(itemView);

            viewCountContainer = itemView.findViewById(R.id.view_count_container);
            viewCountText = itemView.findViewById(R.id.view_count_text);

            nameText = itemView.findViewById(R.id.name);
            imageView = itemView.findViewById(R.id.image);
            cardView = itemView.findViewById(R.id.card_view);
            // Size is forced only in snap mode and only once itemWidth has been computed.
            if (listType == ListType.snap) {
                if (itemWidth > 0) {
                    snapCard = itemView.findViewById(R.id.card_view);
                    // The cast needs card_view to be the inflated root, because only direct
                    // children of the RecyclerView carry RecyclerView.LayoutParams.
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) snapCard.getLayoutParams();
                    layoutParams.width = (int) itemWidth;
                    layoutParams.height = (int) itemHeight;
                    snapCard.setLayoutParams(layoutParams);
                }
            }
        }

        public void bind(Chanel chanel, int position) {
            String url = "";
            // A picture value containing "http" anywhere goes through the URL resolver. Any other
            // value is taken as a file name, e.g. "a.jpg" becomes the avatar server base plus
            // "tn_a.jpg".
            if (((Chanel) chanels.get(position)).getCpic().contains("http")) {
                url = AppUtils2.getUrlHelper().resolveUrl(((Chanel) chanels.get(position)).getCpic());
            } else {
                url = Public_Data.getAvatarServerUrl() + "tn_" + ((Chanel) chanels.get(position)).getCpic();
            }
            nameText.setTypeface(Typeface.DEFAULT);
            nameText.setText(AppUtils2.getNumberFormatter().localizeDigits(((Chanel) chanels.get(position)).getCname()));
            if (roundingParams == null) {
                roundingParams = RoundingParams.fromCornersRadius(AppUtils2.getInstance().dp((float) 6));
            }
            // Hiding the count when it is empty clears a value left from the previous row this
            // recycled holder showed.
            if (viewCountContainer != null && !TextUtils.isEmpty(chanel.getViewCount())) {
                viewCountContainer.setVisibility(View.VISIBLE);
                viewCountText.setText(AppUtils2.getNumberFormatter().formatCountString(chanel.getViewCount()));
            } else if (viewCountContainer != null) {
                viewCountContainer.setVisibility(View.GONE);
            }

            Glide.with(context).load(url).placeholder(R.drawable.channel_default).into(imageView);

            // URLs of 3 characters or fewer get the default drawable with the same 6dp rounded
            // crop as a loaded picture.
            if (url.length() > 3) {
                try {
                    Glide.with(context).load(url)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .placeholder(R.drawable.channel_default)
                            .error(R.drawable.channel_default)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .transform(new CenterCrop(), new RoundedCorners(AppUtils2.getInstance().dp((float) 6)))
                            .transition(DrawableTransitionOptions.withCrossFade(new DrawableCrossFadeFactory.Builder()
                                    .setCrossFadeEnabled(true)
                                    .build()))
                            .into(imageView);
                } catch (Exception ignored) {
                    // If building the request throws, the default drawable is shown with the same
                    // crop and corners.
                    Glide.with(context).load(R.drawable.channel_default)
                            .transform(new CenterCrop(), new RoundedCorners(AppUtils2.getInstance().dp((float) 6)))
                            .into(imageView);
                }
            } else {
                Glide.with(context).load(R.drawable.channel_default)
                        .transform(new CenterCrop(), new RoundedCorners(AppUtils2.getInstance().dp((float) 6)))
                        .into(imageView);
            }

            // The lambda captures the position from bind time, so a tap opens the channel that was
            // at that index then.
            cardView.setOnClickListener(v -> {
                openProfile(position, v);
            });

        }

        /**
         * Looks the channel up again by index and opens its channel profile with id, name, picture
         * and owner id, passing false as the last argument.
         */
        public final void openProfile(int position, View v) {
            Chanel item = (Chanel) chanels.get(position);
            ComposeHostActivity.launch(context,
                            new ComposeScreen.ChatProfile(item.getCid(), ChatProfileType.CHANNEL,
                                    item.getCname(), item.getCpic(), item.getCownerid(), false));
        }
    }

    public class ChannelFooterViewHolder extends RecyclerView.ViewHolder {

        public ChannelFooterViewHolder(View itemView) {
            super(itemView);
        }

        public void bindClick() {
            // The listener is set on every bind; onFooterClick does nothing until a footer
            // listener has been set.
            itemView.setOnClickListener(v -> {
                onFooterClick(v);
            });
        }

        public final void onFooterClick(View v) {
            if (footerClickListener != null) {
                footerClickListener.onClick(v);
            }
        }
    }

}
