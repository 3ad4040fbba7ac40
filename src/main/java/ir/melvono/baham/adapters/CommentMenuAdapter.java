/*
 * Builds the action list for a comment's menu from the comment type, the Public_Data.ISSupervisor
 * flag, the stored MyID and the stored admin level, all read once in the constructor. Items are
 * appended in a fixed order, so an entry's position depends on which conditions held, and getView
 * only shows each string. For example, a non-supervisor, non-admin viewing their own type-0
 * comment gets Copy, Share, Delete, Report. A supervisor on a type-1 comment gets Copy, Share,
 * Comment_Report, Delete, Edit, Block_Score.
 */
package ir.melvono.baham.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.melvono.baham.R;
import ir.melvono.baham.util.Public_Data;
import app.preferences.SecureSharedData;

import java.util.ArrayList;
import java.util.List;

public class CommentMenuAdapter extends BaseAdapter {
    private List<String> items = new ArrayList<String>();
    private Context context;
    public CommentMenuAdapter(Context context,long postownerid,long ownerid,int commentType) {
        this.context = context;
        items.add(context.getResources().getString(R.string.Copy_Message));
        items.add(context.getResources().getString(R.string.Share_Comment));
        // Type 0 offers Checked to supervisors only, while any other type offers Comment_Report to
        // everyone.
        if(commentType==0) {
            if (Public_Data.ISSupervisor)
                items.add(context.getResources().getString(R.string.Checked));
        }
        else
            items.add(context.getResources().getString(R.string.Comment_Report));
        if(!Public_Data.ISSupervisor) {
            // MyID is stored as text and defaults to "0", and the user may delete when they wrote
            // the comment or own the post.
            long myid = Long.valueOf(SecureSharedData.getData(context, "MyID", "0"));
            if (ownerid == myid || postownerid == myid)
                items.add(context.getResources().getString(R.string.Delete_Comment));
        }
        else {
            // Supervisors may delete only comments whose type is above zero, but they always get
            // Edit and Block_Score.
            if(commentType>0)
            items.add(context.getResources().getString(R.string.Delete_Comment));
            items.add(context.getResources().getString(R.string.Edit_Comment));
            items.add(context.getResources().getString(R.string.Block_Score));
        }
        if (!Public_Data.ISSupervisor) {
            if(commentType==0)
            items.add(context.getResources().getString(R.string.report_message));
        }
        try
        {
            // Admins get an Edit entry here as well, unless the supervisor branch above already
            // added one.
            if(!Public_Data.ISSupervisor && Integer.valueOf(SecureSharedData.getData(context,"admin","0"))>0)
            {
                items.add(context.getResources().getString(R.string.Edit_Comment));
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
     }
    /**
     * Appends after the entries built in the constructor, and the view is not notified.
     */
    public void add(List<String> con)
    {
        items.addAll(con);
    }
    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View vi, ViewGroup parent) {

        if (vi == null) {
            LayoutInflater vi1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = vi1.inflate(R.layout.commentmenu, parent,false);

        }
        TextView txtTitle = (TextView) vi.findViewById(R.id.txt_menu_title);
        txtTitle.setText(items.get(position));
        return vi;
    }


}
