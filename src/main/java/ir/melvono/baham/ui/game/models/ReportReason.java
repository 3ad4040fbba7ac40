/*
 * Turns a string-array resource into a fixed list of report reasons. Each reason pairs a
 * ReportReasonType with its text, and getReason looks up the text for one type.
 */
package ir.melvono.baham.ui.game.models;

import android.content.Context;

import ir.melvono.baham.R;

import java.io.Serializable;
import java.util.ArrayList;

public class ReportReason implements Serializable {
    /**
     * The constants are in the same order as the string-array entries, from index 0 to 4.
     */
    public enum ReportReasonType {
        Wrong_Category,
        Misspelling,
        Wrong_Answer,
        Simple_Question,
        Inappropriate_Question,


    }
    private ReportReasonType type;
    private String Text;

    /**
     * Rebuilds the whole list on every call and scans it in order. It returns "" when type1 is
     * null, because every item has a non-null type.
     */
    public static String getReason(Context context, ReportReasonType type1) {
        for (ReportReason item : getReasons(context)) {
            if (type1 == item.getType())
                return item.getText();
        }
        return "";
    }

    /**
     * Builds one entry per constant, with text taken by fixed index: Wrong_Category uses s[0] and
     * Inappropriate_Question uses s[4].
     */
    public static ArrayList<ReportReason> getReasons(Context context) {
        ArrayList<ReportReason> res = new ArrayList<>();
        // The array must have at least five items. A shorter array makes the indexing below throw
        // ArrayIndexOutOfBoundsException. Any items beyond the fifth are ignored.
        String[] s = context.getResources().getStringArray(R.array.game_reported_items);
        res.add(new ReportReason(ReportReasonType.Wrong_Category, s[0]));
        res.add(new ReportReason(ReportReasonType.Misspelling, s[1]));
        res.add(new ReportReason(ReportReasonType.Wrong_Answer, s[2]));
        res.add(new ReportReason(ReportReasonType.Simple_Question, s[3]));
        res.add(new ReportReason(ReportReasonType.Inappropriate_Question, s[4]));

        return res;
    }

    private ReportReason(ReportReasonType type, String text) {
        this.type = type;
        Text = text;
    }

    public String getText() {
        return Text;
    }

    public ReportReasonType getType() {
        return type;
    }
}
