/*
 * Record of a reported question: the question content, the report and question ids, the category
 * id and title, a reason text and a numeric status. Only the category id has a setter; the other
 * fields have no setter or constructor in this class.
 */
package ir.melvono.baham.game.models;

import ir.melvono.baham.ui.game.models.Question;

import java.io.Serializable;

public class QuestionForConfirm implements Serializable {
    private Question JsonQuiz;
    private String ReportID;
    private String CatTitle;
    private String Qid;
    private String Reason;
    private String CategoryID;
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

    public void setCategoryID(String categoryID) {
        this.CategoryID = categoryID;
    }
}
