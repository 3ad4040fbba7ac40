/*
 * Pairs each ReportReasonType with its label from a string array resource. getReasons builds five
 * pairs in enum order from array indices 0 to 4, and getReason scans that list for one type.
 */
package ir.melvono.baham.game.models;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;

public class ReportReason implements Serializable {
    private ReportReasonType type;
    private String Text;

    /**
     * Private, so instances only come from getReasons.
     */
    private ReportReason(ReportReasonType type, String text) {
        this.type = type;
        Text = text;
    }

    /**
     * Rebuilds the whole list on every call, and returns an empty string when type is null or has
     * no matching entry.
     */
    public static String getReason(Context context, ReportReasonType type) {
        ArrayList<ReportReason> list = getReasons(context);
        for (ReportReason reasons : list)
            if (type == reasons.getType())
                return reasons.getText();
        return "";
    }

    public static ArrayList<ReportReason> getReasons(Context context) {
        ArrayList<ReportReason> list = new ArrayList<>();
        // The array must hold at least five entries in enum order; with fewer, the indexing below
        // throws ArrayIndexOutOfBoundsException.
        String array[] = context.getResources().getStringArray(2130903063);
        list.add(new ReportReason(ReportReasonType.Wrong_Category, array[0]));
        list.add(new ReportReason(ReportReasonType.Misspelling, array[1]));
        list.add(new ReportReason(ReportReasonType.Wrong_Answer, array[2]));
        list.add(new ReportReason(ReportReasonType.Simple_Question, array[3]));
        list.add(new ReportReason(ReportReasonType.Inappropriate_Question, array[4]));
        return list;
    }

    public String getText() {
        return Text;
    }

    public ReportReasonType getType() {
        return type;
    }

    public enum ReportReasonType {
        Wrong_Category,
        Misspelling,
        Wrong_Answer,
        Simple_Question,
        Inappropriate_Question
    }


}
