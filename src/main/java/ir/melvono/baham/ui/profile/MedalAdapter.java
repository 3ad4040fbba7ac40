/*
 * Shows medal records in a RecyclerView, using a static row layout or an animated one per medal,
 * and gives each row one tap behaviour: open a medal detail screen, show a tooltip with the
 * medal's second value, or open a popup menu. The menu's delete entry asks for confirmation, then
 * shows a progress dialog and calls MainNetwork.DeleteMedal. A readable reply is shown as a JSON
 * dialog whose first callback broadcasts RefreshProfile locally. Which behaviour a row gets
 * depends on clickEnabled, the adapter's removable flag and the medal's own fields, while Parent
 * changes sizing and whether a tooltip appears on bind.
 */
package ir.melvono.baham.ui.profile;

import ir.melvono.baham.util.utils.AppUtils2;

import ir.melvono.baham.share.Public_Function;

import app.helpers.AppHelper;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;

import ir.melvono.baham.R;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.enums.BroadcastAction;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.model.medals;
import ir.melvono.baham.tools.tooltip.BahamTooltip;
import ir.melvono.baham.ui.base.ActivityWithFragment;
import app.dialog.MessageDialog;
import ir.melvono.baham.ui.extra.LinkActivity;
import ir.melvono.baham.util.animation.BahamAnimationView;
import ir.melvono.baham.share.AppUtils;

import java.util.ArrayList;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class MedalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * The first constructor replaces this with the caller's own list, so a Feeling medal it drops
     * is also removed from the caller's list; the layout constructor copies items into this fresh
     * list instead.
     */
    private ArrayList<medals> medals=new ArrayList<>();
    private FragmentActivity activity;
    private Typeface typeface;
    private ProgressDialog progressDialog;
    private boolean removable;
    private int medalSize;
    private BahamTooltip tooltip;
    /**
     * Set once binding has shown a tooltip and not reset afterwards, so a Profile adapter shows at
     * most one tooltip by itself in its lifetime.
     */
    private boolean tooltipShown=false;
    /**
     * Read by bindClick at bind time; rows already bound keep the listener they were given, so set
     * this before rows are bound.
     */
    public boolean clickEnabled=false;
    private int itemLayoutRes;
    private Parent parent;
    public enum Parent{
        Chatting,Profile,FreeHome,SelectAccount
    }
    /**
     * Uses the default medal layout and drops a leading Feeling medal whatever removable is; with
     * a null list or activity, setup leaves the list empty and the activity unset.
     */
    public MedalAdapter(FragmentActivity act, ArrayList<medals> medalsArrayList, boolean removable, MedalAdapter.Parent parent){
        setup(act,medalsArrayList,removable);
        removeFeelingMedal();
        itemLayoutRes=R.layout.medal_layout;
        this.parent=parent;
    }
    /**
     * Here removable only decides whether a leading Feeling medal is dropped; the adapter's own
     * removable flag ends up false.
     */
    public MedalAdapter(FragmentActivity act, ArrayList<medals> medalsArrayList, int medalLayoutID, boolean removable, MedalAdapter.Parent parent){
        setupWithLayout(act,medalsArrayList,medalLayoutID,removable);
        this.parent=parent;
    }

    private void setupWithLayout(FragmentActivity act, ArrayList<medals> medalsArrayList, int layoutRes, boolean removable){
        // With a null list only the layout is set, so activity, typeface and progress dialog stay
        // null.
        if (medalsArrayList != null ) {
            medals.addAll(medalsArrayList);
            if (removable) {
                removeFeelingMedal();
            }
            this.removable = false;
            this.activity = act;
            this.typeface = Typeface.createFromAsset(act.getAssets(), "Jersey.ttf");
            progressDialog = Public_Function.DefinePD(activity);
            // Default side length in pixels: 60dp converted for the screen density; setMedalSize
            // can override it.
            medalSize = AppUtils2.getInstance().dp(60);
        }
        itemLayoutRes=layoutRes;
    }

    private void setup(FragmentActivity act, ArrayList<medals> medalsArrayList, boolean removable){

        if (medalsArrayList != null && act!=null) {
            this.medals = medalsArrayList;
            this.removable = removable;
            this.activity = act;
            this.typeface = Typeface.createFromAsset(act.getAssets(), "Jersey.ttf");
            progressDialog = Public_Function.DefinePD(activity);
            medalSize = AppUtils2.getInstance().dp(60);
        }
    }

    // drops a leading "Feeling" medal from the list
    private void removeFeelingMedal(){
        if (!medals.isEmpty() && medals.get(0).getMPic().contains("Feeling"))
            medals.remove(0);
    }


    @Override
    public int getItemViewType(int position) {
        // MID 1 gives type 0, a shape medal gives 1 and anything else 2; for example MID 5 with
        // type shape gives 1. Types 0 and 1 are created and bound the same way.
        medals medal = medals.get(position);
        return medal.getMID() == 1? 0:medal.getMType().equals(ir.melvono.baham.model.medals.MedalType.shape)? 1:2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    class MedalViewHolder extends RecyclerView.ViewHolder {
        TextView valueView;
        SimpleDraweeView backgroundView;
        TextView nameView;
        private MedalViewHolder(View view) {
            super(view);
            valueView = view.findViewById(R.id.txtMedalValue);
            backgroundView =  view.findViewById(R.id.imgMedal);
            nameView =  view.findViewById(R.id.txtMedalName);
        }
    }
    private class AnimatedMedalViewHolder extends MedalViewHolder{
        BahamAnimationView animationView;
        private AnimatedMedalViewHolder(View view) {
            super(view);
            animationView =  view.findViewById(R.id.medalAnimView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, int viewType) {
        RecyclerView.ViewHolder mh = null;
        if (viewType==0 || viewType==1)
            mh = new MedalViewHolder(LayoutInflater.from(activity).inflate(itemLayoutRes, arg0, false));
        else
            mh = new AnimatedMedalViewHolder(LayoutInflater.from(activity).inflate(R.layout.medal_animated_layout, arg0, false));
        return mh;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)){
            case 0:
            case 1:
                MedalViewHolder mViewHolder = (MedalViewHolder) holder;
                bindClick(mViewHolder.backgroundView,position);
                mViewHolder.backgroundView.setImageURI(medals.get(position).getMBackground());
                mViewHolder.valueView.setText(AppUtils2.getNumberFormatter().formatNumber(medals.get(position).getMValue()));
                mViewHolder.nameView.setText(medals.get(position).getMName());
                applyLayoutParams(mViewHolder.backgroundView);
                break;
            case 2:
                AnimatedMedalViewHolder animatedHolder = (AnimatedMedalViewHolder)holder;
                // An animated row shows its value after an X, so value 3 becomes X3; an empty
                // value makes the text invisible but keeps its space.
                if (medals.get(position).getMValue().length()>0){
                    animatedHolder.valueView.setTypeface(typeface);
                    animatedHolder.valueView.setVisibility(View.VISIBLE);
                    animatedHolder.valueView.setText(String.format("X%s",medals.get(position).getMValue()));
                }else
                    animatedHolder.valueView.setVisibility(View.INVISIBLE);

                // A pic with the bam extension plays as an animation from its URL, and any other
                // pic loads as an image; the view not used is set GONE so a recycled holder never
                // shows both.
                if (AppUtils2.getFileUtils().getFileExtension(medals.get(position).getMPic()).equals("bam")){
                    animatedHolder.animationView.setAnimationFromUrl(medals.get(position).getMPic());
                    bindClick(animatedHolder.animationView,position);
                    applyLayoutParams(animatedHolder.animationView);
                    animatedHolder.animationView.setVisibility(View.VISIBLE);
                    animatedHolder.backgroundView.setVisibility(View.GONE);
                }else {
                    animatedHolder.backgroundView.setImageURI(medals.get(position).getMPic());
                    bindClick(animatedHolder.backgroundView,position);
                    applyLayoutParams(animatedHolder.backgroundView);
                    animatedHolder.animationView.setVisibility(View.GONE);
                    animatedHolder.backgroundView.setVisibility(View.VISIBLE);
                }
                break;
        }
        // In Profile, the first bound medal that has a second value gets it shown as a tooltip
        // anchored to the whole row.
        if (!medals.get(position).getMValue2().isEmpty() && !tooltipShown && parent!=null && parent.equals(Parent.Profile)) {
            tooltipShown = true;
            showTooltip(holder.itemView,medals.get(position).getMValue2());
        }
    }

    /**
     * Order of choice: the detail page when clicks are enabled and the medal has a kind; else the
     * shared onClick for a medal that is removable in a removable adapter, or one with a second
     * value; else the listener is cleared so a recycled view loses an old one.
     */
    private void bindClick(View view, int position){
        medals medal = medals.get(position);
        if (clickEnabled && !medal.getMKind().isEmpty()) {
            // The user id for the detail page comes from the hosting activity's launch intent.
            String userID = activity.getIntent().getStringExtra("userID");
            view.setOnClickListener(v -> openMedalPage(medal,userID,v));
        }
        else if ((medal.isRemovable() && removable) || !medal.getMValue2().isEmpty()) {
            view.setClickable(true);
            // onClick reads the medal back from this tag.
            view.setTag(medal);
            view.setOnClickListener(this);
        }else
            view.setOnClickListener(null);
    }

    private void applyLayoutParams(View view){
        int finalSize;
        // animated medals in chat are drawn 20% larger
        if (parent == Parent.Chatting && view instanceof BahamAnimationView){
            finalSize = (int) Math.round(medalSize + medalSize*0.2);
        }else
            finalSize = medalSize;
        // Replaces the view's layout params with a square of the chosen pixel size; with medalSize
        // 150, an animation view in Chatting gets 150 + 30 = 180.
        view.setLayoutParams(new ConstraintLayout.LayoutParams(finalSize,finalSize));
    }

    @Override
    public int getItemCount() {
        return medals.size();
    }

    @Override
    public void onClick(View v) {
        // Only views given this listener by bindClick's second branch get here, so the tag holds a
        // medal.
        medals medal = (medals)v.getTag();
        // A second value takes precedence: the tooltip is shown and no delete menu appears.
        if (!medal.getMValue2().isEmpty()){
            showTooltip(v,medal.getMValue2());
        }
        else {
            PopupMenu popup = new PopupMenu(activity, v);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.del_menu, popup.getMenu());

            popup.setOnMenuItemClickListener(menuItem -> {
                if (menuItem.getItemId() == R.id.delete) {
                    final MessageDialog confirmDialog = MessageDialog.newInstance();
                    confirmDialog.setMessage(activity.getString(R.string.del_confirm));
                    confirmDialog.setCancelable(false);
                    confirmDialog.setPositiveButton(activity.getString(R.string.Yes), v1 -> requestMedal(medal, v1));
                    confirmDialog.setNegativeButton(activity.getString(R.string.no), v2 -> v2.dismiss());
                    confirmDialog.showDialog(activity.getSupportFragmentManager());

                } else {
                    // Any menu entry other than delete opens LinkActivity on a fixed medal link.
                    Intent intent = new Intent(activity, LinkActivity.class);
                    intent.setData(Uri.parse("http://links.example/medal/feeling"));
                    activity.startActivity(intent);
                }
                return true;
            });
            popup.show();
        }
    }

    private void requestMedal(final medals medal, final MessageDialog confirmDialog){
        progressDialog.show();
        // The server identifies the medal by its MID, sent as a string; the progress dialog stays
        // up until showResult or showError dismisses it.
        MainNetwork.DeleteMedal(activity,response -> showResult(response),
                this::showError,String.valueOf(medal.getMID()));
    }
    private void showError(VolleyError error) {
        progressDialog.dismiss();
        mToast.ShowToast(activity,android.R.drawable.ic_dialog_alert, activity.getString(R.string.errorInSave));
    }

    private void showResult(String response){
        try {
            progressDialog.dismiss();
            // If showing the reply throws, the user sees the same error toast as for a network
            // failure.
            AppHelper.showJsonDialog(activity ,response, dialog -> {
                Intent intent = new Intent(BroadcastAction.RefreshProfile.toString());
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            }, dialog -> {
            });
        } catch (Exception ignore) {
            mToast.ShowToast(activity,android.R.drawable.ic_dialog_alert, activity.getString(R.string.errorInSave));
        }
    }
    private void openMedalPage(medals medal,String userID,View v){
        // Known kinds get a screen title and other kinds open with an empty one; the kind itself
        // is passed on to the new screen.
        String title="";
        switch (medal.getMKind()){
            case "more_like":
                title=activity.getResources().getString(R.string.EvenLikesMedal);
                break;
            case "hot_post":
                title=activity.getResources().getString(R.string.MedalHotPost);
                break;
        }
        activity.startActivity(ActivityWithFragment.createIntent(activity, title, medal.getMKind(), userID));
    }

    private void showTooltip(View view,String value){
        // Each call builds a new tooltip that closes after 5 seconds and sits above the view
        // inside the activity's mainContent view; only the latest one is kept for hideTooltip.
        BahamTooltip bahamTooltip=new BahamTooltip(activity);
        bahamTooltip.setDismissDelay(5000L);
        bahamTooltip.setBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, R.color.bg_blackTrans50));
        bahamTooltip.setGravity(Gravity.TOP);
        bahamTooltip.show(activity.findViewById(R.id.mainContent),view,value);
        tooltip = bahamTooltip;
    }
    public void hideTooltip() {
        if (tooltip!=null)
            tooltip.dismiss(true);
    }
    public void setMedalSize(int medalSize) {
        // Only rows bound after this call get the new size.
        this.medalSize = medalSize;
    }
}
