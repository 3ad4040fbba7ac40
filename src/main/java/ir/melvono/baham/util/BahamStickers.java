/*
 * Shows a strip of sticker-pack icons read from the stickers content provider, followed by shop
 * and settings buttons, with a RecyclerView below that shows the stickers of the chosen pack.
 * After inflation, init must be called: it finds the child views, builds the strip through
 * loadStickers, and registers a ContentObserver that rebuilds the strip when the stickers URI
 * changes. release undoes that registration. Each icon's tag holds its row position in the shared
 * cursor, and a click passes that position to showStickers, which reads the pack from the cursor
 * and sets a new StickerAdapter. The isComment attribute switches on filtering of packs and the
 * empty view.
 */
package ir.melvono.baham.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

import ir.melvono.baham.R;
import ir.melvono.baham.adapters.StickerAdapter;
import ir.melvono.baham.animation.BahamAnimationView;
import ir.melvono.baham.classes.Sticker;
import ir.melvono.baham.contentprovider.BahamContentProvider;
import ir.melvono.baham.dialogs.LoginOrRegister;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.share.PrefsHelper;
import app.helpers.UserSession;
import ir.melvono.baham.shop.StickerSettingsActivity;
import ir.melvono.baham.shop.StickerShop;
import ir.melvono.baham.shop.RecyclerItemClickListener;
import ir.melvono.baham.tools.EncryptionTool;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class BahamStickers extends RelativeLayout {

    StickerAdapter adapter;
    /**
     * True while no pack has been listed. In comment mode loadStickers resets it to true at the
     * start of each load, and any listed pack clears it; showStickers shows the empty view only
     * when it is still true in comment mode.
     */
    boolean loaded = true;
    TextView emptyView;
    ContentObserver contentObserver;
    LinearLayout containerLayout;
    RecyclerView recyclerView;
    /**
     * Shared by loadStickers and showStickers, and icon tags are positions in it, so it must stay
     * open while the strip is shown; each reload closes it and replaces it.
     */
    private Cursor cursor;
    View.OnClickListener stickerClickListener = this::onStickerClick;
    /**
     * Read once in the constructor from the BahamIsComment styleable; defaults to false.
     */
    boolean isComment;

    /**
     * Only inflates the layout into this view; the child views are looked up later in init.
     */
    public BahamStickers(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) context.getSystemService(infService);
        li.inflate(R.layout.layout_bahamstickers, this);
        setAttrs(context, attrs);
    }

    private void setAttrs(Context context, @Nullable AttributeSet attrs) {
        // Reads index 0 of the styleable. The finally block recycles the TypedArray even when
        // reading throws, and in that case the value falls back to false.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BahamIsComment, 0, 0);
        try {
            isComment = a.getBoolean(0, false);
        } catch (Exception e) {
            isComment = false;
        } finally {
            a.recycle();
        }
    }

    /**
     * Rebuilds the icon strip from the active packs and then selects the first listed one. The
     * context must be an Activity, because of the cast used to get display metrics.
     */
    private void loadStickers(Context context) {
        if (isComment) {
            loaded = true;
        }

        // Empties the sticker grid until showStickers, at the end of this method, sets a new
        // adapter.
        recyclerView.setAdapter(null);

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int ScreenSize = metrics.densityDpi;
        // Sizes scale with densityDpi against 640, using integer division. For example, 480 dpi
        // gives icon 120, button 97 (from 97.5), margin 22 and thumb 472.
        int iconSize = (ScreenSize * 160) / 640;
        int btnSize = (ScreenSize * 130) / 640;
        int margin = (ScreenSize * 30) / 640;
        Public_Data.thumbSize = (ScreenSize * 630) / 640;
        // The test is on iconSize, not dpi, so it holds for any densityDpi below 2560. At 480 dpi
        // the values become icon 135, button 107, margin 27 and thumb 492.
        if (iconSize < 640) {
            Public_Data.thumbSize += 20;
            iconSize += 15;
            btnSize += 10;
            margin += 5;
        }
        // Rows with SActive "0" are excluded and the rest are ordered by SSort.
        String[] sc = {"SID", "SCount", "SSpecial", "SActive"};
        // The previous cursor is closed before it is replaced, because this method runs again on
        // every observer change.
        if (cursor != null)
            cursor.close();
        cursor =
                context.getContentResolver().
                        query(BahamContentProvider.stickersUri,
                                sc,
                                "SActive!=?", new String[]{"0"}, "SSort");
        // In normal mode, when no active pack exists, a default pack row is inserted with SID 100,
        // SCount 36 and SSpecial set to the encrypted "1006". That is the same id-plus-"6" form
        // the loop below compares against. If encryption throws, the plain "1006" is stored. The
        // cursor is then requeried for that single row.
        if (!isComment && cursor != null && cursor.getCount() <= 0) {
            ContentValues cvbujhvj = new ContentValues();
            cvbujhvj.put("SID", 100);
            String sTex = "100" + String.valueOf(6);
            try {
                sTex = new EncryptionTool().encrypt(sTex.trim(), Public_Data.apiKey, Public_Data.clientKey);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }
            cvbujhvj.put("SSpecial", sTex);
            cvbujhvj.put("SCount", 36);

            context.getContentResolver().
                    insert(BahamContentProvider.stickersUri, cvbujhvj);

            cursor.close();
            cursor =
                    context.getContentResolver().
                            query(BahamContentProvider.stickersUri,
                                    sc,
                                    "SID=?", new String[]{"100"}, null);
        }

        // Clears the icons from the previous load so that a reload does not add them again.
        containerLayout.removeAllViews();

        // Position of the first listed pack, handed to showStickers. Stays 0 when no pack is
        // listed.
        int c = 0;
        // Set to false when the first pack is listed, so c records only that pack's position.
        boolean first = true;
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            String res = cursor.getString(cursor.getColumnIndex("SID"));
            String sticker_special_price = cursor.getString(cursor.getColumnIndex("SSpecial"));
            if (sticker_special_price == null)
                sticker_special_price = "";
            // ssp becomes the id with "6" appended, then that string encrypted; for example, SID
            // 2005 gives the encrypted "20056". If encryption throws, ssp keeps the plain "20056".
            String ssp = "";
            try {
                ssp = res + "6";
                ssp = new EncryptionTool().encrypt(ssp.trim(), Public_Data.apiKey, Public_Data.clientKey);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }
            // in comment mode only packs whose stored code matches their encrypted id are listed
            if (!sticker_special_price.equals(ssp) && isComment) {
                cursor.moveToNext();
                continue;
            }
            loaded = false;
            if (first) {
                c = cursor.getPosition();
                first = false;
            }
            // Every pack icon is a square of iconSize with margin on its right side.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iconSize, iconSize);
            lp.rightMargin = margin;
            // Ids below 2000 get a static image loaded with Glide from the sticker host at
            // "<id>/<id>.png", so id 150 loads "150/150.png". Larger ids get a BahamAnimationView
            // filled by ImageLoader.loadIcon. Both kinds of view are tagged with the row position
            // for onStickerClick.
            if (Integer.parseInt(res) < 2000) {
                try {
                    ImageView imgView = new ImageView(context);
                    imgView.setAdjustViewBounds(true);
                    imgView.setTag(cursor.getPosition());
                    imgView.setLayoutParams(lp);
                    imgView.setOnClickListener(stickerClickListener);
                    // The view is added before the Glide request is built, so if that request
                    // throws, an empty icon stays in the strip.
                    containerLayout.addView(imgView);
                    DrawableCrossFadeFactory.Builder fadeBuilder = new DrawableCrossFadeFactory.Builder();
                    fadeBuilder.setCrossFadeEnabled(true);
                    RequestBuilder<Drawable> requestBuilder =
                            Glide.with(context)
                                    .load(Public_Data.getStickerHost() + res + "/" + res + ".png")
                                    .transition(DrawableTransitionOptions.withCrossFade()).diskCacheStrategy(DiskCacheStrategy.c);
                    // This transition call, with the explicit cross-fade factory, replaces the one
                    // already set on the builder.
                    requestBuilder.transition(DrawableTransitionOptions.withCrossFade(fadeBuilder.build())).into(imgView);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            } else {
                BahamAnimationView lottieAnimationView = new BahamAnimationView(context);
                lottieAnimationView.setTag(cursor.getPosition());
                ImageLoader.loadIcon(lottieAnimationView, new Sticker(Integer.parseInt(res)).getIcon());
                lottieAnimationView.setLayoutParams(lp);

                lottieAnimationView.setOnClickListener(stickerClickListener);
                containerLayout.addView(lottieAnimationView);
            }
            cursor.moveToNext();
        }

        // After the packs, the shop and settings buttons are appended at btnSize.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(btnSize, btnSize);
        ImageView imgShop = new ImageView(context);
        imgShop.setAdjustViewBounds(true);
        // Both preferences are parsed as ints with a default of "0", so a non-numeric stored value
        // throws NumberFormatException. When the two values differ, the white shop image is used.
        if (Integer.parseInt(PrefsHelper.getString(context, "LSID", "0")) != Integer.parseInt(PrefsHelper.getString(context, "MyLSID", "0"))) {
            imgShop.setImageResource(R.drawable.imgshopwhite);
        } else {
            imgShop.setImageResource(R.drawable.imgshop);
        }
        imgShop.setLayoutParams(lp);
        imgShop.setOnClickListener(this::openShop);
        containerLayout.addView(imgShop);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(btnSize, btnSize);
        ImageView imgSetting = new ImageView(context);
        imgSetting.setAdjustViewBounds(true);
        imgSetting.setImageResource(R.drawable.settingsfull);
        imgSetting.setLayoutParams(lp1);
        imgSetting.setOnClickListener(this::openSettings);
        containerLayout.addView(imgSetting);
        // Shows the first listed pack, or position 0 when none was listed.
        showStickers(c);
    }

    /**
     * In comment mode with no listed pack, only the empty view is shown. Otherwise the shared
     * cursor is moved to cc, SID and SCount are read from that row, and they become a Sticker for
     * a new StickerAdapter. cc must therefore be a valid row of the current cursor.
     */
    private void showStickers(int cc) {
        if (loaded && isComment) {
            emptyView.setVisibility(VISIBLE);
        } else {
            emptyView.setVisibility(GONE);
            cursor.moveToPosition(cc);
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemViewCacheSize(30);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
            int id = cursor.getInt(cursor.getColumnIndex("SID"));
            int scs = cursor.getInt(cursor.getColumnIndex("SCount"));
            Sticker st = new Sticker(id, scs);
            adapter = new StickerAdapter(getContext(), st, true);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * A user token shorter than 2 characters counts as not logged in, and the LoginOrRegister
     * dialog is shown instead. This path needs a FragmentActivity context.
     */
    private void openShop(View view) {
        if (UserSession.getUserToken().length() < 2) {
            FragmentManager fm = ((FragmentActivity) getContext()).getSupportFragmentManager();
            LoginOrRegister alert = new LoginOrRegister();
            alert.show(fm, "LoginOrRegister");

        } else {
            Intent intent = new Intent(getContext(), StickerShop.class);
            getContext().startActivity(intent);
        }
    }

    /**
     * Same login check as openShop; it opens StickerSettingsActivity instead.
     */
    private void openSettings(View view) {
        if (UserSession.getUserToken().length() < 2) {
            FragmentManager fm = ((FragmentActivity) getContext()).getSupportFragmentManager();
            LoginOrRegister alert = new LoginOrRegister();
            alert.show(fm, "LoginOrRegister");

        } else {
            Intent intent = new Intent(getContext(), StickerSettingsActivity.class);
            getContext().startActivity(intent);
        }
    }

    /**
     * The tag is the cursor position stored by loadStickers; it is converted back to an int
     * through its string form.
     */
    private void onStickerClick(View view) {
        showStickers(Integer.parseInt(view.getTag().toString()));
        if (view instanceof BahamAnimationView) {
            ((LottieAnimationView) view).s();
        }
    }

    /**
     * Pairs with the observer registration in init. Any exception while clearing the grid or
     * closing the cursor is swallowed.
     */
    public void release(Context context) {
        context.getContentResolver().unregisterContentObserver(contentObserver);
        try {
            this.recyclerView.setAdapter(null);
            this.recyclerView.removeAllViews();

            if (this.cursor != null)
                this.cursor.close();
        } catch (Exception ex) {
        }
    }

    /**
     * The child views must be found before loadStickers uses them. The observer is registered
     * after the first load and watches descendant URIs too, so any change under the stickers URI
     * rebuilds the strip.
     */
    public void init(Context context) {
        containerLayout = findViewById(R.id.container);
        recyclerView = findViewById(R.id.recyclerview);
        emptyView = findViewById(R.id.empty_view);
        loadStickers(getContext());
        // Handler() binds to the calling thread's Looper, so onChange runs on that thread. init
        // must therefore be called on a thread that has a Looper.
        contentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                loadStickers(getContext());
                super.onChange(selfChange);
            }
        };
        context.getContentResolver().registerContentObserver(BahamContentProvider.stickersUri, true, contentObserver);
        // In normal mode the pack at position 0 is shown again, with loaded forced to false so the
        // empty view stays hidden.
        if (!isComment) {
            loaded = false;
            showStickers(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Each detach adds a one-shot listener. When the RecyclerView itself detaches, the
        // listener clears its adapter and then removes itself.
        if (recyclerView != null) {
            recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    view.removeOnAttachStateChangeListener(this);
                    if (recyclerView != null)
                        recyclerView.setAdapter(null);
                }
            });
        }
    }

    /**
     * Each call adds another touch listener, so repeated calls stack up and every listener
     * receives each touch.
     */
    public void set_sticker_selected(RecyclerItemClickListener.OnStickerSelectedListener onStickerSelectedListener) {
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), onStickerSelectedListener));
    }
}
