/*
 * Shows one user's profile pictures in a three-column grid, loaded the first time the fragment
 * becomes visible and again from the refresh menu item or after a delete. The server response
 * reaches picturesListener, which tells apart a literal null (no pictures), an empty body (locked
 * gallery) and a JSON array of arrays. It parses that array off the main thread into Picture
 * thumbnails, then builds a new adapter on the UI thread. A tap outside selection mode opens the
 * zoom pager, which reads the list from Public_Data.MyPictures. A long press, honoured only when
 * the viewed user name equals the stored login name, starts a delete action mode; the IsSelected
 * flags on the shared pictures list and the static MultiSelect flag carry the selection.
 */
package ir.melvono.baham.fragments;

import ir.melvono.baham.util.utils.AppUtils2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import ir.melvono.baham.R;
import ir.melvono.baham.ViewPagerZoomPictures;
import ir.melvono.baham.classes.Picture;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.share.Public_Function;
import app.preferences.SecureSharedData;
import ir.melvono.baham.shop.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ConstantConditions")
public class ProfilePictures_Fragment extends Fragment {

    View rootView;
    mPicturesAdapter adapter;
    /**
     * Replaced in onCreateView by the "UserID" argument and sent with every profile-pictures
     * request.
     */
    String userId = "0";
    /**
     * Compared with the stored "uname" value to decide whether long presses may select pictures
     * for deletion.
     */
    String userName = "";

    ProgressBar progressBar;
    RecyclerView gridPictures;
    TextView noResultText;
    LinearLayout galleryLockedView;
    /**
     * Set only in onCreateOptionsMenu; while a request runs its action view is the indeterminate
     * progress layout, and both response listeners put it back to null.
     */
    MenuItem refreshMenuItem;
    /**
     * Stays null until the first response that parses to at least one picture, then is replaced as
     * a whole on each reload; the adapter holds this same list, so IsSelected flags toggled here
     * show in its rows.
     */
    List<Picture> pictures;
    private ActionMode actionMode;
    /**
     * Static, so every instance of this fragment sees one value; true from the first accepted long
     * press until onDestroyActionMode, and it decides whether a tap opens the viewer or toggles
     * selection.
     */
    public static boolean MultiSelect;
    private DisplayImageOptions imageOptions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.activity_photos, container, false);
        setHasOptionsMenu(true);
        // getArguments() must return a bundle, since both keys are read from it with no null
        // check.
        userId = getArguments().getString("UserID");
        userName = getArguments().getString("User_Name");

        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.user_photo)
                .showImageForEmptyUri(R.drawable.user_photo)
                .showImageOnFail(R.drawable.user_photo)
                .build();


        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_photo);
        gridPictures = (RecyclerView) rootView.findViewById(R.id.grid_pictures);
        // Three columns, so for example picture 4 (index 3) starts the second row.
        gridPictures.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        noResultText = (TextView) rootView.findViewById(R.id.txt_NoResult);
        galleryLockedView = (LinearLayout) rootView.findViewById(R.id.txt_GalleyIsLocked);

        try {
            // refreshMenuItem is assigned only in onCreateOptionsMenu, so this call sits inside a
            // catch that just prints the exception.
            MenuItemCompat.setActionView(refreshMenuItem, R.layout.indeterminate_progress_action);
        } catch (Exception Ex) {
            Ex.printStackTrace();
        }

        gridPictures.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The viewer gets an empty BaseURL because each Picture Name already holds the
                // full thumbnail URL; isPP marks the list as profile pictures.
                if (!MultiSelect) {
                    Intent intent = new Intent(getActivity(), ViewPagerZoomPictures.class);
                    intent.putExtra("BaseURL", "");
                    intent.putExtra("position", position);
                    intent.putExtra("isPP", true);
                    // The viewer reads the pictures from this static list, not from the intent, so
                    // it is cleared and refilled right before the start.
                    Public_Data.MyPictures.clear();
                    Public_Data.MyPictures.addAll(pictures);
                    startActivity(intent);
                } else {
                    // Checks the tapped index against the list size before the flag is flipped.
                    if (Public_Function.isValidPos(position, pictures.size())) {
                        pictures.get(position).IsSelected = !pictures.get(position).IsSelected;
                        adapter.notifyDataSetChanged();
                        // leave selection mode once nothing is selected
                        boolean allFalse = true;
                        // For example, with two pictures selected, untapping both makes the second
                        // pass find none, and finish() runs onDestroyActionMode, which clears
                        // MultiSelect.
                        for (int j = 0; j < pictures.size(); j++) {
                            if (pictures.get(j).IsSelected) {
                                allFalse = false;
                                break;
                            }
                        }
                        if (allFalse)
                            actionMode.finish();
                    }
                }
            }
        }));

        // This builder replaces the options built above, so adapter thumbnails show the white
        // background while loading, for empty URIs and on failure.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.white_bg)
                .showImageForEmptyUri(R.drawable.white_bg)
                .showImageOnFail(R.drawable.white_bg)
                .build();

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.profile_picture, menu);
        // Kept so that requests can swap this item's action view to a progress spinner and back.
        refreshMenuItem = menu.findItem(R.id.action_picture_refresh);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_picture_refresh) {
            // The spinner stays until picturesListener or errorListener resets the action view to
            // null.
            MenuItemCompat.setActionView(refreshMenuItem, R.layout.indeterminate_progress_action);
            MainNetwork.Get_Profile_Pictures(getActivity(), picturesListener, errorListener, userId);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The loaded flag makes only the first visible moment trigger a request; later visibility
        // changes reuse the grid, and the refresh item is what reloads it.
        if (isVisibleToUser && !loaded) {
            loadPictures();
            loaded = true;
        }
    }

    private void loadPictures() {
        MainNetwork.Get_Profile_Pictures(getActivity(), picturesListener, errorListener, userId);
    }

    boolean loaded = false;

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError e) {
            // The view and resources are touched only while attached, since the reply may come
            // after the fragment left its activity; the menu item is reset either way.
            if (isAdded()) {
                progressBar.setVisibility(View.GONE);
                mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.http_error));
            }
            try {
                MenuItemCompat.setActionView(refreshMenuItem, null);
            } catch (Exception Ex) {
            }
        }
    };

    Response.Listener<String> picturesListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                // Spinner and menu progress are cleared before the isAdded check, inside a catch,
                // so they stop even for a detached fragment.
                progressBar.setVisibility(View.GONE);
                MenuItemCompat.setActionView(refreshMenuItem, null);
            } catch (Exception Ex) {
            }
            if (!isAdded())
                return;
            // Three response shapes: the literal text null clears the grid and shows the no-result
            // text, an empty or blank body shows the locked-gallery view, and anything else is
            // parsed as JSON.
            if (response.trim().equals("null")) {
                gridPictures.setAdapter(null);
                noResultText.setVisibility(View.VISIBLE);
            } else if (response.trim().equals("")) {
                galleryLockedView.setVisibility(View.VISIBLE);
            } else {
                // Parsing runs on a new thread; the fields pictures and adapter are set only
                // inside the runOnUiThread block below.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final List<Picture> parsed = new ArrayList<>();
                            // Expected shape is an outer array of arrays of objects, each with a
                            // string Name; for example
                            // [[{"Name":"a"},{"Name":"b"}],[{"Name":"c"}]] yields three pictures
                            // in the order a, b, c.
                            JsonElement je = new JsonParser().parse(response);
                            JsonArray jArray = je.getAsJsonArray();
                            for (int i = 0; i < jArray.size(); i++) {
                                JsonArray oneNode = jArray.get(i).getAsJsonArray();
                                for (int ii = 0; ii < oneNode.size(); ii++) {
                                    JsonObject jobj = oneNode.get(ii).getAsJsonObject();
                                    String imgName = jobj.get("Name").getAsString();

                                    // The stored name becomes the thumbnail URL that the adapter
                                    // later hands to the image loader.
                                    imgName = AppUtils2.getPartition().toThumbUrl(imgName);

                                    Picture picItem = new Picture(imgName);
                                    parsed.add(picItem);
                                }
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // An empty parse leaves the previous list and adapter in
                                        // place and shows no no-result text.
                                        if (parsed.size() > 0) {
                                            pictures = parsed;
                                            adapter = new mPicturesAdapter(pictures, userId, getActivity());
                                            gridPictures.setAdapter(adapter);
                                        }
                                    } catch (Exception Ex) {
                                        Ex.printStackTrace();
                                    }
                                }
                            });

                        } catch (Exception Ex) {
                            // Any parse failure, such as an outer value that is not an array or an
                            // object without Name, ends here and shows the HTTP error toast.
                            if (isAdded())
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.http_error));
                                            }
                                        });
                                    }
                                });
                        }
                    }
                }).start();
            }
        }
    };

    /**
     * Grid adapter over the list it is given; long presses on its rows start or extend selection
     * through the fragment's pictures, actionMode and adapter fields.
     */
    class mPicturesAdapter extends RecyclerView.Adapter<mPicturesAdapter.ViewHolder> {

        private List<Picture> items;
        Context context;
        String userId;

        public mPicturesAdapter(List<Picture> items, String userId, Context context) {
            this.items = items;
            this.userId = userId;
            this.context = context;
        }

        public ViewHolder createRowHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_photo, parent, false);
            return new ViewHolder(row);
        }

        public void bindRow(ViewHolder holder, final int position) {

            // A selected picture gets the dark blue background and the rest white, so
            // notifyDataSetChanged after a toggle repaints the selection.
            if (items.get(position).IsSelected)
                holder.container.setBackgroundColor(context.getResources().getColor(R.color.holo_blue_dark));
            else
                holder.container.setBackgroundColor(context.getResources().getColor(R.color.MyWhite));

            try {
                String pictureURL_tn = items.get(position).Name;
                // Name holds the thumbnail URL; the fragment's imageOptions supply caching and
                // placeholders.
                ImageLoader.getInstance().displayImage(pictureURL_tn, holder.thumbnail, imageOptions);
            } catch (Exception e) {
            }

            // Attached again on every bind and captures this row's position, which the toggle
            // below uses as the index into pictures.
            holder.v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    try {
                        String myUsername = SecureSharedData.getData(getActivity(), "uname", "");
                        // Only the owner of the gallery can enter selection mode; for any other
                        // profile the long press does nothing but still consumes the event.
                        if (userName.equals(myUsername)) {
                            // The action mode starts only on the first long press; later long
                            // presses while MultiSelect is true just toggle the flag.
                            if (!MultiSelect)
                                actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new DeletePictureActionCallback());
                            MultiSelect = true;
                            pictures.get(position).IsSelected = !pictures.get(position).IsSelected;
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception ignored) {
                    }
                    // Returning true consumes the long press.
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindRow(holder, position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createRowHolder(parent, viewType);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public View v;
            ImageView thumbnail;
            RelativeLayout container;

            public ViewHolder(View v) {
                super(v);
                this.v = v;

                thumbnail = (ImageView) v.findViewById(R.id.img_photos);
                container = (RelativeLayout) v.findViewById(R.id.rel_image);
            }
        }
    }

    /**
     * Ignores the delete reply's content and, when still attached, requests the picture list again
     * so the grid shows what remains.
     */
    Response.Listener<String> deleteSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            requestPictures(response);
        }

        public void requestPictures(String response) {
            if (!isAdded())
                return;
            MainNetwork.Get_Profile_Pictures(getActivity(), picturesListener, errorListener, userId);
        }
    };

    private final class DeletePictureActionCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflates the delete menu into the action bar while selection mode is active.
            getActivity().getMenuInflater().inflate(R.menu.delete, menu);
            return true;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setMessage(getResources().getString(R.string.Delete_Pictures_confrim));
            alertDialog.setTitle(getResources().getString(R.string.Delete_Pictures));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.Sure),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Builds the id list with a leading bar, then drops it; for
                                // example names x/tn_a.jpg and x/tn_b.jpg give x/a.jpg|x/b.jpg
                                // after the substring and the removal of every tn_.
                                String ids = "";
                                for (int i = 0; i < pictures.size(); i++) {
                                    if (pictures.get(i).IsSelected)
                                        ids += ("|" + pictures.get(i).Name);
                                }
                                ids = ids.substring(1);
                                ids = ids.replaceAll("tn_", "");
                                MainNetwork.Delete_My_Pics(getActivity(), deleteSuccessListener, errorListener, ids);
                                // Finishing the action mode runs onDestroyActionMode, which clears
                                // selection before the reloaded list arrives.
                                actionMode.finish();
                            } catch (Exception Ex) {
                            }
                        }
                    });
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.No),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            actionMode.finish();
                        }
                    });
            alertDialog.show();
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the menu was not changed here.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clears every flag and MultiSelect so that the next tap opens the viewer again.
            for (int i = 0; i < pictures.size(); i++) {
                pictures.get(i).IsSelected = false;
            }
            adapter.notifyDataSetChanged();
            MultiSelect = false;
        }
    }

    Response.ErrorListener deleteErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError e) {
            if (isAdded())
                mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.http_error));
        }
    };

}
