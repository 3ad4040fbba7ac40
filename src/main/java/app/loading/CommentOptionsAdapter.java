/*
 * Builds the option labels shown in the comment options dialog and renders each label as one list
 * row. The constructor chooses the labels once, using the session user id, the comment and message
 * owner ids, the owner mode, the comment text and the reaction count. The order in which labels
 * are added is the display order. The dialog's click handler finds an option by its label text, so
 * each label string also serves as that option's identity.
 */
package app.loading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.helpers.DebugFlags;
import app.helpers.UserSession;
import ir.melvono.baham.R;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.ArrayList;
import java.util.List;

public class CommentOptionsAdapter extends BaseAdapter {
    public Context context;
    public List items = new ArrayList();

    /**
     * Labels are added in this order: the reactions entry, copy, share, delete, then invite/report
     * or delete-bad. Share is the only label added in every case.
     */
    public CommentOptionsAdapter(Context context, long commentOwnerId, long messageOwnerId, int ownerMode, String comment, int reactions) {
        this.context = context;
        // For example, 12 reactions give the reactions label, then " (", the formatted "12+", the
        // voters label and ")". The dialog matches this row with contains() because of that
        // suffix.
        if (reactions > 0)
            items.add(context.getString(R.string.reactions) +
                    " (" + AppUtils2.getNumberFormatter().formatNumber(reactions + "+") + " " + context.getString(R.string.voters) + ")"
            );
        if (comment != null && comment.length() > 0)
            items.add(context.getResources().getString(R.string.cmt_op_copy));
        items.add(context.getResources().getString(R.string.cmt_op_share));
        long userId=UserSession.getUserIdValue();
        // Delete is offered when the viewer owns either the message or the comment. A viewer who
        // owns both still gets a single delete entry.
        if (messageOwnerId == userId || commentOwnerId == userId) {
            items.add(context.getResources().getString(R.string.cmt_op_delete));
        }
        // In mode 0, invite appears only when DebugFlags.DEBUG is set. Other modes get the
        // delete-bad label instead.
        if (commentOwnerId != userId) {
            if (ownerMode == 0) {
                if(DebugFlags.DEBUG){
                    items.add(context.getResources().getString(R.string.cmt_op_invite));
                }
                items.add(context.getResources().getString(R.string.cmt_op_reportbad));
            } else {
                items.add(context.getResources().getString(R.string.cmt_op_deletebad));
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled row is reused when one is passed in, and comment_option_item is inflated only
     * when rowView is null. The dialog reads the label back from txt_cmt_option_list when the row
     * is clicked.
     */
    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.comment_option_item, parent, false);
        }
        TextView optName = (TextView) rowView.findViewById(R.id.txt_cmt_option_list);
        optName.setText((CharSequence) items.get(position));
        return rowView;
    }
}
