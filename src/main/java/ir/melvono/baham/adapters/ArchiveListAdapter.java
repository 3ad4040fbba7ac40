/*
 * Binds a list of Tag objects to list rows that show each tag's title in the tag's own colour. The
 * constructor keeps the caller's list itself rather than a copy, so add and the caller work on the
 * same list, and add does not call notifyDataSetChanged. getView reuses a recycled row when one is
 * passed in and rebinds the title and count on it each time.
 */
package ir.melvono.baham.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.melvono.baham.R;
import ir.melvono.baham.model.Tag;

import java.util.ArrayList;
import java.util.List;

public class ArchiveListAdapter extends BaseAdapter {
    public static MenuInflater MyMenu;
    private List<Tag> tags = new ArrayList<Tag>();
    private Context context;
    public ArchiveListAdapter(Context context, List<Tag> con) {
        this.context = context;
        tags=con;
    }
    public void add(List<Tag> con)
    {
        tags.addAll(con);
    }
    public int getCount() {
        return tags.size();
    }

    public Object getItem(int position) {
        return tags.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {

        if (view == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.activity_archive_list_detail, parent,false);

        }

        TextView txtTitle = (TextView) view.findViewById(R.id.txt_title);
        // The title's original colours are saved in its view tag only on the first bind, before
        // any recolouring. The fallback can then restore them even on a recycled row that was
        // showing another tag's colour.
        if (txtTitle.getTag() == null) txtTitle.setTag(txtTitle.getTextColors());
        TextView txtCount = (TextView) view.findViewById(R.id.txt_count);

        txtTitle.setText(tags.get(position).Get_TagTitle());
        txtCount.setText(String.valueOf(tags.get(position).Get_MCount()));
        // The count is still written but hidden, and INVISIBLE keeps its space in the row layout.
        txtCount.setVisibility(View.INVISIBLE);
        try {
            // The tag colour is parsed as a color resource ID; a non-numeric value or an unknown
            // ID throws, is logged, and the layout's default colour is restored.
            txtTitle.setTextColor(context.getResources().getColor(Integer.valueOf(tags.get(position).Get_TagColor())));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            txtTitle.setTextColor((ColorStateList) txtTitle.getTag());
        }

        return view;
    }


}
