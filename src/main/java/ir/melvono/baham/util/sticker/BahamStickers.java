/*
 * Builds the sticker panel: a horizontal row of pack icons above a RecyclerView that shows the
 * stickers of the chosen pack. The constructor inflates the layout, reads the comment flag and
 * calls initViews. initViews starts a background query of active packs through createMenus and
 * registers a ContentObserver that repeats the query whenever the stickers table changes.
 * createMenus hands the new cursor to the UI thread, where buildMenu turns each row into an icon
 * tagged with its cursor position and then selects the first listed pack through showStickerAt.
 * The cursor field is shared by these steps and by icon clicks, which reposition it; release
 * unregisters the observer and closes the cursor.
 */
package ir.melvono.baham.util.sticker;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.melvono.baham.R;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.model.Sticker;
import ir.melvono.baham.navigation.ComposeScreen;
import ir.melvono.baham.ui.compose.ComposeHostActivity;
import ir.melvono.baham.ui.shop.StickerSettingsActivity;
import ir.melvono.baham.ui.shop.CoinItemTouchListener;
import ir.melvono.baham.util.Application;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.util.lottie.BahamAnimationView;
import ir.melvono.baham.util.utils.AppUtils2;

import app.sticker.StickerAdapter;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import app.preferences.AppPreferences;

import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

public class BahamStickers extends RelativeLayout {
    /**
     * Current result of createMenus; buildMenu and showStickerAt move its position, and it is
     * replaced on every reload.
     */
    public Cursor cursor;
    public LinearLayout menuContainer;
    public RecyclerView recycler;
    public StickerAdapter adapter;
    public TextView emptyText;
    /**
     * Set from the BahamIsComment attribute. In comment mode only packs whose SSpecial marker
     * matches are listed, and no default pack is inserted.
     */
    public boolean isComment;
    /**
     * True until buildMenu lists a pack; while it and isComment are both true, showStickerAt shows
     * emptyText instead of stickers.
     */
    public boolean showingAll = true;
    public boolean initialized = false;
    public ContentObserver observer;

    public CoinItemTouchListener.StickerSelectListener listener;

    public BahamStickers(Context context) {
        this(context, null);
    }

    public static void refresh(BahamStickers parent, Context context) {
        parent.loadStickers(context);
    }

    /**
     * Runs the query off the UI thread; createMenus posts the view work back to the UI thread
     * itself.
     */
    public final void loadStickers(Context context) {
        Application.getExecutor().execute(() -> createMenus(context));
    }

    /**
     * Stops observer-driven reloads and closes the current cursor; errors while closing are
     * ignored.
     */
    public void release(Context context) {
        context.getContentResolver().unregisterContentObserver(observer);
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
        }
    }

    public final void showStickerAt(int position) {
        try {
            // Positions past the end, and a cursor that has not loaded yet, are ignored without
            // touching the views.
            if (cursor == null || position >= cursor.getCount()) return;
            if (showingAll && isComment) {
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
                cursor.moveToPosition(position);
                {
                    recycler.setItemViewCacheSize(30);
                    recycler.setDrawingCacheEnabled(true);
                    recycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
                    // Every selection builds a fresh adapter from the row's SID and SCount, so the
                    // cursor must already sit on that row.
                    adapter = new StickerAdapter(getContext(), new Sticker(cursor.getInt(cursor.getColumnIndexOrThrow("SID")), cursor.getInt(cursor.getColumnIndexOrThrow("SCount"))), true);
                    recycler.setAdapter(adapter);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void initViews(Context context) {
        menuContainer = findViewById(R.id.list_stickers);
        recycler = findViewById(R.id.recycler);
        emptyText = findViewById(R.id.empty_text);
        // The first load starts before the observer exists; later changes to the table reload
        // through the observer.
        loadStickers(getContext());
        observer = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                refresh(BahamStickers.this, getContext());
                super.onChange(selfChange);
            }
        };
        context.getContentResolver().registerContentObserver(BahamContentProvider.stickersUri, true, observer);
        // Outside comment mode the first pack is requested at once. If the background query has
        // not delivered a cursor yet, showStickerAt returns early and buildMenu selects the pack
        // later.
        if (!isComment) {
            showingAll = false;
            showStickerAt(0);
        }
        if (recycler != null)
            recycler.addOnItemTouchListener(new CoinItemTouchListener(getContext(), listener));
    }

    /**
     * Icon clicks read the cursor position stored as each icon's tag.
     */
    public View.OnClickListener itemClickListener = v -> onStickerMenuClick(v);

    public final void onStickerShopClick(View v) {
        ComposeHostActivity.launch(getContext(), new ComposeScreen.StickerShop());
    }

    public final void onSettingsClick(View v) {
        Intent intent = new Intent(getContext(), StickerSettingsActivity.class);
        getContext().startActivity(intent);
    }

    public final void buildMenu(Context context) {
        try {
            // Sizes scale with densityDpi over 640. At 480 dpi the icon is 95*480/640 = 71,
            // settings 63, margin 22 and preview 472. Since 71 is under 640, the block below adds
            // 15, 10, 5 and 20, giving 86, 73, 27 and 492.
            int metric = AppUtils2.getInstance().getDisplayMetrics().densityDpi;
            int iconWidth = (95 * metric) / 640;
            int settingsWidth = (85 * metric) / 640;
            int iconMargin = (30 * metric) / 640;
            Public_Data.previewWidth = (630 * metric) / 640;
            if (iconWidth < 640) {
                Public_Data.previewWidth += 20;
                iconWidth += 15;
                settingsWidth += 10;
                iconMargin += 5;
            }
            // Clears the old icons so that reloads from the observer don't stack rows.
            menuContainer.removeAllViews();
            cursor.moveToFirst();
            int pos = 0;
            // pos keeps the cursor position of the first pack actually listed, so rows skipped in
            // comment mode are not selected; it stays 0 if no pack is listed.
            boolean first = true;
            while (!cursor.isAfterLast()) {
                String stickerId = cursor.getString(cursor.getColumnIndexOrThrow("SID"));
                String special = cursor.getString(cursor.getColumnIndexOrThrow("SSpecial"));
                String expected = "";
                if (special == null) special = "";
                try {
                    // The expected marker is the id with "6" appended, encrypted with the API and
                    // client keys. If encryption throws one of the caught exceptions, expected
                    // keeps the unencrypted string.
                    expected = stickerId + "6";
                    expected = AppUtils2.getEncryptionHelper().encryptWithKey(expected.trim(), Public_Data.getApiKey(), Public_Data.getClientKey());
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
                // In comment mode only stickers whose stored marker matches the encrypted id are shown
                if (!special.equals(expected) && isComment) {
                    cursor.moveToNext();
                    continue;
                }
                // Listing any pack ends the empty state for showStickerAt.
                showingAll = false;
                if (first) {
                    pos = cursor.getPosition();
                    first = false;
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iconWidth, iconWidth);
                lp.rightMargin = iconMargin;
                // Ids below 2000 get a static PNG from the API base URL, so id 105 loads base +
                // "105/105.png"; other ids get an animated icon from Sticker.getIcon.
                if (Integer.parseInt(stickerId) < 2000) {
                    try {
                        ImageView iv = new ImageView(context);
                        iv.setAdjustViewBounds(true);
                        iv.setTag(cursor.getPosition());
                        iv.setLayoutParams(lp);
                        iv.setOnClickListener(itemClickListener);
                        menuContainer.addView(iv);
                        String imageUrl = Public_Data.getApiBaseUrl() + stickerId + "/" + stickerId + ".png";
                        Glide.with(context)
                                .load(imageUrl)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .transition(DrawableTransitionOptions.withCrossFade(new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()))
                                .into(iv);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    BahamAnimationView iv = new BahamAnimationView(context);
                    iv.setTag(cursor.getPosition());
                    iv.setAnimationFromUrl(new Sticker(Integer.parseInt(stickerId)).getIcon());
                    iv.setLayoutParams(lp);
                    iv.setOnClickListener(itemClickListener);
                    menuContainer.addView(iv);
                }
                cursor.moveToNext();
            }
            // The two trailing buttons open the sticker shop and the sticker settings; they carry
            // no tag, and their own click handlers bypass onStickerMenuClick.
            ImageView iv;
            iv = new ImageView(context);
            iv.setAdjustViewBounds(true);
            // Chooses between the two add icons by whether the getPingInterval and getCurrentRoom
            // preferences parse to the same integer. A non-numeric value throws into the outer
            // catch, leaving the settings button and showStickerAt undone.
            if (Integer.parseInt(AppPreferences.getInstance().getPingInterval()) != Integer.parseInt(AppPreferences.getInstance().getCurrentRoom())) {
                iv.setImageResource(R.drawable.ic_add_sticker);
            } else {
                iv.setImageResource(R.drawable.ic_add_sticker_seen);
            }
            iv.setLayoutParams(new LinearLayout.LayoutParams(settingsWidth, settingsWidth));
            iv.setOnClickListener(this::onStickerShopClick);
            menuContainer.addView(iv);
            iv = new ImageView(context);
            iv.setAdjustViewBounds(true);
            iv.setImageResource(R.drawable.ic_settings);
            iv.setLayoutParams(new LinearLayout.LayoutParams(settingsWidth, settingsWidth));
            iv.setOnClickListener(this::onSettingsClick);
            menuContainer.addView(iv);
            // Selects the first listed pack; in comment mode with no pack listed, showingAll is
            // still true, so emptyText is shown instead.
            showStickerAt(pos);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs on the executor and queries packs whose SActive is not "0", ordered by SSort.
     */
    public final void createMenus(Context context) {
        try {
            Log.d("aefasfcasc", "Create_Sticker_Menus: ");
            String[] projection = {"SID",
					"SCount", "SSpecial",
					"SActive"};
            Cursor result = context.getContentResolver().query(
					BahamContentProvider.stickersUri, projection,
					"SActive!=?",
					new String[]{"0"}, "SSort");
            // Outside comment mode, an empty result seeds the table with pack 100 holding 36
            // stickers. Its SSpecial marker is built the same way buildMenu expects, and
            // afterwards only that row is queried again.
            if (!isComment && result != null && result.getCount() <= 0) {
                ContentValues values = new ContentValues();
                values.put("SID", 100);
                String sp = "100" + String.valueOf(6);
                try {
                    sp = AppUtils2.getEncryptionHelper().encryptWithKey((sp).trim(),
                            Public_Data.getApiKey(), Public_Data.getClientKey());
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
                values.put("SSpecial", sp);
                values.put("SCount", 36);
                context.getContentResolver().insert(BahamContentProvider.stickersUri,
						values);
                result.close();
                result = context.getContentResolver().query(BahamContentProvider.stickersUri, projection,
						"SID=?",
						new String[]{"100"}, null);
            }
            final Cursor loaded = result;
            // The cursor swap and the view work run on the UI thread. The old cursor is closed
            // only when the query returned a different object, so the cursor just loaded is never
            // closed.
            AppUtils2.getInstance().runOnUiThread(() -> {
                if (isComment) showingAll = true;
                if (cursor != null && cursor != loaded) cursor.close();
                cursor = loaded;
                buildMenu(context);
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void onStickerMenuClick(View v) {
        // The tag must be the Integer cursor position set in buildMenu; a view without a tag would
        // throw here.
        int pos = Integer.parseInt(v.getTag().toString());
        showStickerAt(pos);
    }

    @Override
    public void onDetachedFromWindow() {
        // Adds a listener to the recycler that removes itself at the recycler's next detach and
        // does nothing on attach.
        super.onDetachedFromWindow();
        if (recycler != null) {
			recycler.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                @Override
                public void onViewDetachedFromWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                }

                @Override
                public void onViewAttachedToWindow(View v) {

                }
            });
        }
    }

    /**
     * Every call adds another CoinItemTouchListener to the recycler, in addition to the one
     * initViews added with the listener held at construction.
     */
    public void set_sticker_selected(CoinItemTouchListener.StickerSelectListener listener) {
        this.listener = listener;
        if (recycler != null) {
            recycler.addOnItemTouchListener(new CoinItemTouchListener(getContext(), this.listener));
        }
    }

    public BahamStickers(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.stickers, this);
        // isComment must be read before initViews, because initViews and the queries it starts
        // branch on it; a failed read falls back to false.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.BahamIsComment, 0, 0);
        try {
            isComment = arr.getBoolean(0, false);
        } catch (Exception e) {
            isComment = false;
        } finally {
			arr.recycle();
        }
		initViews(getContext());
        initialized = true;
    }

}
