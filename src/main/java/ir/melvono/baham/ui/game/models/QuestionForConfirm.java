/*
 * Describes a question waiting for a confirm decision: the Question itself, its category id and
 * title, question id, reason, report id and an int status.
 */
package ir.melvono.baham.ui.game.models;

import java.io.Serializable;

public class QuestionForConfirm implements Serializable {
    private Question JsonQuiz;
    private String CategoryID;
    private String Qid;
    private String Reason;
    private String ReportID;
    private String CatTitle;
    /**
     * Only CategoryID has a setter. Every other field keeps whatever value it was given when the
     * object was built.
     */
    private int QStatus;

    public String getCatTitle() {
        return CatTitle;
    }

    public String getCategoryID() {
        return CategoryID;
    }

    public Question getJsonQuiz() {
        return JsonQuiz;
    }

    public int getQStatus() {
        return QStatus;
    }

    public String getQid() {
        return Qid;
    }

    public String getReason() {
        return Reason;
    }

    public String getReportID() {
        return ReportID;
    }

    /**
     * This is the only mutator, so a caller can move a question to another category without
     * touching the other fields.
     */
    public void setCategoryID(String categoryID) {
        CategoryID = categoryID;
    }
}
