/*
 * Builds a specials page from a JSON array fetched from the server. The response listener first
 * turns every entry into a Special. It then appends a spacer and a view for each entry to the
 * container LinearLayout. Types 1 and 2 become banners half the screen wide in height: type 1
 * opens SpecialTagsActivity with the entry's data, and type 2 opens its Data as a URI. Type 3
 * holds a sticker list, shown as a horizontal row of cards built by createStickerView. A tap on a
 * card opens login or the sticker detail screen. onCreateView also recolours the status bar and
 * toolbar, and copies the stored LSpecialID value into OldLSpecialID.
 */
package ir.melvono.baham.fragments;

import ir.melvono.baham.util.utils.AppUtils2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Picasso;

import ir.melvono.baham.ui.base.ActivityWithFragment;
import ir.melvono.baham.R;
import ir.melvono.baham.SpecialTagsActivity;
import ir.melvono.baham.model.Special;
import ir.melvono.baham.classes.Sticker;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.dialogs.LoginOrRegister;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.share.Public_Function;
import app.preferences.SecureSharedData;
import ir.melvono.baham.navigation.ComposeScreen;
import ir.melvono.baham.ui.compose.ComposeHostActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialsFragment extends Fragment {

    /**
     * Cleared and refilled on each response. The click lambdas look entries up here by the index
     * they captured when their view was built.
     */
    public List<Special> SpecialList = new ArrayList<>();
    LinearLayout container;
    ProgressBar progressBar;
    Response.Listener<String> responseListener = new Response.Listener<String>() {
        @SuppressLint("InflateParams")
        @Override
        public void onResponse(String response) {
            if (!isAdded()) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            try {
                SpecialList.clear();
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json_data = jsonArray.getJSONObject(i);
                    int Type = json_data.getInt("Type");
                    String Data;
                    // For types 1 and 3, Data arrives as a JSON array and is stored as its JSON
                    // text so that Special always holds a string. The other types read Data as a
                    // plain string.
                    if (Type == 1 || Type == 3) {
                        Data = new JSONArray(json_data.getJSONArray("Data").toString()).toString();
                    } else {
                        Data = (json_data.getString("Data"));
                    }
                    String PicURL = json_data.getString("PicURL");
                    String Title = json_data.getString("Title");
                    SpecialList.add(new Special(PicURL, Data, Type, Title));
                }
                // Each entry, whatever its type, is preceded by a spacer view. An entry of an
                // unknown type adds only the spacer.
                for (int i = 0; i < SpecialList.size(); i++) {
                    container.addView(LayoutInflater.from(getActivity()).inflate(R.layout.space, null));
                    ImageView img = null;
                    View p = null;
                    // A final copy of i is needed because the click lambdas capture it.
                    final int index = i;
                    switch (SpecialList.get(i).getType()) {
                        case 1:
                            p = LayoutInflater.from(getActivity()).inflate(R.layout.special_v1, null);
                            img = (ImageView) p.findViewById(R.id.IMG);
                            // Until the image arrives, the banner is half the display width tall,
                            // for example 540 px on a display 1080 px wide. onLoadingComplete then
                            // switches to wrap_content so the bitmap's own height applies.
                            img.getLayoutParams().height = Integer.valueOf(AppUtils2.getInstance().displaySize.x) / 2;
                            // A type 1 banner opens the tags page for this entry.
                            img.setOnClickListener(v -> openTagsPage(index, v));
                            ImageLoader.getInstance().displayImage(SpecialList.get(i).getPicURL(), img, imageOptions, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {

                                }

                                @Override
                                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                    view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {

                                }
                            });
                            container.addView(p);
                            break;
                        case 2:
                            p = LayoutInflater.from(getActivity()).inflate(R.layout.special_v1, null);
                            img = (ImageView) p.findViewById(R.id.IMG);
                            img.getLayoutParams().height = Integer.valueOf(AppUtils2.getInstance().displaySize.x) / 2;
                            ImageLoader.getInstance().displayImage(SpecialList.get(i).getPicURL(), img, imageOptions, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {

                                }

                                @Override
                                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                    view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {

                                }
                            });
                            // A type 2 banner opens the entry's Data as a link.
                            img.setOnClickListener(v -> openLink(index, v));
                            container.addView(p);
                            break;
                        case 3:
                            try {

                                Gson gson = new GsonBuilder().create();
                                // Parses the stored JSON text back into Sticker objects. A failure
                                // here is caught inside the case, so only this row is lost and
                                // later entries still render.
                                List<Sticker> stickers = gson.fromJson(SpecialList.get(i).getData(), new TypeToken<List<Sticker>>() {
                                }.getType());
                                View s = LayoutInflater.from(getActivity()).inflate(R.layout.main_stickers_row, null);
                                s.findViewById(R.id.line).setVisibility(View.GONE);
                                TextView t = (TextView) s.findViewById(R.id.TxtRowTitle);
                                s.findViewById(R.id.txtAll).setVisibility(View.INVISIBLE);

                                // The row title comes from the entry's PicURL field.
                                t.setText(SpecialList.get(i).getPicURL());
                                View viewlist[] = new View[stickers.size()];
                                // The cards are added last sticker first, so LinearRow holds them
                                // in reverse list order, for example 2, 1, 0 for three stickers.
                                for (int j = stickers.size() - 1; j >= 0; j--) {
                                    viewlist[j] = LayoutInflater.from(getActivity()).inflate(R.layout.card_striker_on_main, null);
                                    View v = viewlist[j].findViewById(R.id.card_view);
                                    ViewGroup.LayoutParams labelLayout = v.getLayoutParams();
                                    String width = String.valueOf(AppUtils2.getInstance().displaySize.x);
                                    // The width defaults to 500 if parsing fails. A card is a
                                    // third of the display width when that width is between 500
                                    // and 2560, for example 1080 gives 360; otherwise it is 166.
                                    int w_width = 500;
                                    try {
                                        if (!width.isEmpty()) {
                                            w_width = Integer.valueOf(width);
                                        }
                                    } catch (Exception ignored) {
                                    }
                                    if (w_width > 499 && w_width < 2561) {
                                        labelLayout.width = w_width / 3;
                                    } else {
                                        labelLayout.width = 166;
                                    }
                                    v.setLayoutParams(labelLayout);
                                    viewlist[j] = createStickerView(viewlist[j], j, stickers);
                                    ((LinearLayout) s.findViewById(R.id.LinearRow)).addView(viewlist[j]);

                                }

                                s.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
                                container.addView(s);
                                HorizontalScrollView h_scroll = (HorizontalScrollView) s.findViewById(R.id.HScroll);
                                // The scroll waits 100 ms so the row has been laid out and has a
                                // scroll range by then.
                                h_scroll.postDelayed(() -> {
                                    scrollToEnd(h_scroll);
                                }, 100);
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Passes the entry's Title, Data and PicURL to SpecialTagsActivity, with FromSpecial set
        // to true.
        private void openTagsPage(int i, View v) {
            Intent intent = new Intent(getActivity(), SpecialTagsActivity.class);
            intent.putExtra("Title", SpecialList.get(i).getTitle());
            intent.putExtra("Data", SpecialList.get(i).getData());
            intent.putExtra("PicURL", SpecialList.get(i).getPicURL());
            intent.putExtra("FromSpecial", true);
            startActivity(intent);
        }

        private void openLink(int i, View v) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The entry's Data string is parsed as the URI for a generic ACTION_VIEW intent.
            intent.setData(Uri.parse(SpecialList.get(i).getData()));
            startActivity(intent);
        }

        // scrolls far right so the row starts at its end
        private void scrollToEnd(final HorizontalScrollView scrollView) {
            // 10000 is larger than any real content width, and HorizontalScrollView clamps
            // scrollTo to its maximum scroll, so the position ends at the far edge.
            scrollView.scrollTo(10000, scrollView.getBottom());
        }
    };
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // The reply can arrive after the fragment has been detached, and the toast and
            // resources would then be unavailable.
            if (!isAdded()) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.http_error));
        }

    };
    private DisplayImageOptions imageOptions;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.specials, container, false);
        getActivity().setTitle(getString(R.string.Specials));
        applyColors(R.color.SpecialColor, R.color.SpecialColorStatus);

        this.container = (LinearLayout) v.findViewById(R.id.Parent);

        progressBar = (ProgressBar) v.findViewById(R.id.pb);

        // The request goes out before imageOptions is built. Volley delivers replies on the main
        // thread after onCreateView has returned, so the listener finds the options set.
        MainNetwork.GetSpecials(getActivity(), responseListener, errorListener);
        // Copies the stored LSpecialID into OldLSpecialID, using 0 when no value has been saved.
        SecureSharedData.saveIntData(getActivity(), "OldLSpecialID",
                SecureSharedData.getIntData(getActivity(), "LSpecialID", 0));
        // Images are cached in memory and on disk and honour their EXIF orientation. They use
        // RGB_565, which takes 2 bytes per pixel, and fade in over 2000 ms.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(2000))
                .build();
        return v;
    }

    private void applyColors(int colorId, int colorIdStatus) {
        // Only API 21 and later can set the status bar colour. The toolbar is coloured on every
        // version, which requires the host activity to be an ActivityWithFragment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(colorIdStatus));
        }
        ((ActivityWithFragment) getActivity()).toolbar.setBackgroundColor(getResources().getColor(colorId));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Fills the card r for sticker j and sets its click action. The image URL is the sticker host
     * followed by id/id.png, so id 42 gives the host plus "42/42.png".
     */
    private View createStickerView(View r, int j, List<Sticker> stickerList) {
        TextView txtStickerName = (TextView) r.findViewById(R.id.txtStickerName);
        TextView txtStickerPrice = (TextView) r.findViewById(R.id.txtStickerPrice);
        TextView txt_NewPrice = (TextView) r.findViewById(R.id.txtNewPrice);
        ImageView imgSticker = (ImageView) r.findViewById(R.id.img_Stiker);

        ImageView imgSpecial = (ImageView) r.findViewById(R.id.imgStar);
        String my_text_url = String.format(Locale.US, "%s%s/%s.png",
                Public_Data.getStickerHost(), String.valueOf(stickerList.get(j).getID()),
                String.valueOf(stickerList.get(j).getID()));

        // Sets the default look first: normal typeface, green price with no strike-through, and
        // the second price hidden. Only the discount branch below changes these.
        txtStickerName.setTypeface(Typeface.DEFAULT);
        txtStickerName.setText(stickerList.get(j).getName());
        txt_NewPrice.setVisibility(View.GONE);
        txtStickerPrice.setPaintFlags(txtStickerPrice.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        txtStickerPrice.setTextColor(getResources().getColor(R.color.tag_Green));

        // A positive price is shown with localized digits. A price of 0 or less shows the "free"
        // string instead.
        if (stickerList.get(j).getPrice() > 0) {
            txtStickerPrice.setText(AppUtils2.getNumberFormatter().localizeDigits(String.valueOf(stickerList.get(j).getPrice())));
            // With a discount, this text shows the price struck through in red, while the second
            // text shows the discounted price.
            if (stickerList.get(j).getDiscount() > 0) {
                txtStickerPrice.setPaintFlags(txtStickerPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                txt_NewPrice.setVisibility(View.VISIBLE);
                txt_NewPrice.setText(AppUtils2.getNumberFormatter().localizeDigits(
                        String.valueOf(stickerList.get(j).getDiscount())));
                txtStickerPrice.setTextColor(getResources().getColor(R.color.tag_Red));

                txtStickerPrice.setText(AppUtils2.getNumberFormatter().localizeDigits(
                        String.valueOf(stickerList.get(j).getPrice())));
            }
        } else {
            txtStickerPrice.setText(getString(R.string.free));
        }

        Picasso.get()
                .load(my_text_url)
                .placeholder(R.drawable.attach_camera)
                .into(imgSticker);
        // The star icon shows only when getSpecial() returns exactly 1.
        if (stickerList.get(j).getSpecial() == 1) {
            imgSpecial.setVisibility(View.VISIBLE);

        } else {
            imgSpecial.setVisibility(View.GONE);
        }
        r.setOnClickListener(v -> openSticker(stickerList, j, v));
        return r;
    }

    /**
     * A user who is not logged in gets the LoginOrRegister dialog. Otherwise the sticker detail
     * screen opens for the sticker's id.
     */
    private void openSticker(List stickerList, int j, View v) {
        if (!Public_Function.IsLogin(getActivity())) {
            LoginOrRegister loginOrRegister = new LoginOrRegister();
            loginOrRegister.show(getFragmentManager(), "LoginOrRegister");
        } else {
            // The sticker detail screen is a compose screen, opened by the sticker's id.
            ComposeHostActivity.launch(getActivity(), new ComposeScreen.StickerDetail(String.valueOf(((Sticker) stickerList.get(j)).getID()), null, null, null));
        }
    }

}
